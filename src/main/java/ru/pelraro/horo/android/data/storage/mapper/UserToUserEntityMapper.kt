package ru.pelraro.horo.android.data.storage.mapper

import ru.pelraro.horo.android.data.storage.db.UserEntity
import ru.pelraro.horo.android.domain.Function
import ru.pelraro.horo.android.domain.model.User

class UserToUserEntityMapper: Function<User, UserEntity> {
    override fun apply(t: User): UserEntity {
        // pType is stored as its toString text in authType. UserEntityToUserMapper parses authType
        // back by that same text, so renaming a type breaks the round trip.
        return UserEntity(
            userId = t.id,
            name = t.name,
            nameLower = t.name?.lowercase(),
            imageHref = t.image,
            birthday = t.bdate,
            bitmap = t.bitmap,
            birthdayDay = t.bdate_day,
            birthdayMonth = t.bdate_month,
            accountRef = t.pAccountRef,
            accountRefType = t.pAccountRefType,
            birthdayYear = t.bdate_year,
            forcedZodiacSign = t.pForceZodiacSignId,
            isAccount = t.pAccount,
            gender = t.sex,
            zodiacName = t.pZodiacName,
            birthdayString = "not needed",
            authType = t.pType.toString())
    }
}
