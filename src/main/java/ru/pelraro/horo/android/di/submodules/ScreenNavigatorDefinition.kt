/*
 * Creates the Navigator as a ScreenNavigator bound to the Android context held by Koin;
 * androidContext() throws if none was registered when Koin started.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import ru.pelraro.horo.android.ui.Navigator
import ru.pelraro.horo.android.ui.ScreenNavigator

internal object ScreenNavigatorDefinition : (Scope, ParametersHolder) -> Navigator {
    override fun invoke(scope: Scope, params: ParametersHolder): Navigator {
        return ScreenNavigator(scope.androidContext())
    }
}
