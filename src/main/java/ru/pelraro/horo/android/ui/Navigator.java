/*
 * Routes to screens, either by a ScreenType or from a custom Intent, returning a navigation object
 * for each case.
 */
package ru.pelraro.horo.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface Navigator {

    DefaultNavigation doNavigation(ScreenType screenType, Context activity);

    CustomNavigation createCustomNavigation(Intent intent, Context activity);

    ResultNavigation doResultNavigation(ScreenType screenType, Activity activity);
}
