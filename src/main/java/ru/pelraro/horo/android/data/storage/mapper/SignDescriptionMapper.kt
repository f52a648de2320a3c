/*
 * Turns a raw SignCharacteristicTO into the domain SignDescription. Each top-level field is
 * copied, and the nested characteristic is rebuilt as a new Characteristic object instead of
 * reusing the transfer type.
 */
package ru.pelraro.horo.android.data.storage.mapper

import ru.pelraro.horo.android.data.storage.raw.SignCharacteristicTO
import ru.pelraro.horo.android.domain.Function
import ru.pelraro.horo.android.domain.model.Characteristic
import ru.pelraro.horo.android.domain.model.SignDescription

class SignDescriptionMapper : Function<SignCharacteristicTO, SignDescription> {
    override fun apply(t: SignCharacteristicTO): SignDescription {
        // Named arguments bind each value to its parameter by name, so reordering constructor
        // parameters cannot swap fields. A field added to SignCharacteristicTO is not carried over
        // unless it is listed here.
        return SignDescription(
            signGroupId = t.signGroupId,
            signId = t.signId,
            sorting = t.sorting,
            name = t.name,
            alias = t.alias,
            characteristic = Characteristic(
                love = t.characteristic.love,
                career = t.characteristic.career,
                sexuality = t.characteristic.sexuality,
                psychology = t.characteristic.psychology,
                description = t.characteristic.description,
                health = t.characteristic.health,
                culinary = t.characteristic.culinary,
                compatibility = t.characteristic.compatibility,
                kids = t.characteristic.kids,
                element = t.characteristic.element
            ),
            id = t.id
        )
    }
}
