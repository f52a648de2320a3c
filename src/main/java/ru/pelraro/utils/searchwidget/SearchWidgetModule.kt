package ru.pelraro.utils.searchwidget

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import ru.pelraro.search.searchwidget.di.searchWidgetModule

/** The search widget in the app: its own parts and the app's parts in it. */
val horoSearchWidgetModule = module {
    includes(searchWidgetModule)
    single { PromoNotifier(androidContext()) }
}
