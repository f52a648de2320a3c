/*
 * Static factory returning a new AppSetClientImpl for the given Context on each create call.
 */
package app.appset;

import android.content.Context;

import appsetimpl.AppSetClientImpl;

public final class AppSetClients {

    public static AppSetClient create(Context context) {
        return new AppSetClientImpl(context);
    }

    private AppSetClients() {
    }
}
