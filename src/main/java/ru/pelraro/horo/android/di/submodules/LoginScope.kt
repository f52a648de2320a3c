/*
 * Registers five factory definitions in a Koin scope, each handing construction to a separately
 * declared definition function instead of an inline lambda.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.dsl.ScopeDSL

import ru.pelraro.horo.android.domain.interactor.CreateNonSocialUser
import ru.pelraro.horo.android.domain.interactor.GetZodiac
import ru.pelraro.horo.android.domain.interactor.SaveUserInteractor
import ru.pelraro.horo.android.domain.interactor.settings.GetSettingsInteractor
import ru.pelraro.horo.android.domain.interactor.social.FetchProfileAndFriends

val LoginScope : Function1<ScopeDSL, Unit> = {it: ScopeDSL ->
  with(it) { 
    // The null argument means no qualifier, so consumers resolve these by type alone; the explicit
    // type argument sets the bound type.
    factory<SaveUserInteractor>(null, SaveUserDefinition)
    factory<FetchProfileAndFriends>(null, FetchProfileAndFriendsDefinition)
    factory<CreateNonSocialUser>(null, CreateNonSocialUserDefinition)
    factory<GetZodiac>(null, GetZodiacDefinition)
    factory<GetSettingsInteractor>(null, GetSettingsDefinition)
  }
  
}
