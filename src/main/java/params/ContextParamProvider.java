/*
 * Writes six fixed keys into the given map on every call, replacing any earlier values under those
 * keys; the values come from the application context, Build and the default locale.
 */
package params;

import android.content.Context;
import android.os.Build;

import java.util.Locale;
import java.util.Map;

import info.AppInfo;

/** The app and device the config is asked for. */
public class ContextParamProvider implements ParamProvider {
    private final Context context;

    public ContextParamProvider(Context context) {
        // Only the application context is kept, so this provider does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void provide(Map<String, String> params) {
        params.put("package", context.getPackageName());
        // A package the package manager cannot find gives app_version 0.
        params.put("app_version", String.valueOf(AppInfo.getVersionCode(context)));
        params.put("os", "android");
        // os_version is the SDK level number, such as 29, not the release name.
        params.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
        params.put("device", Build.MANUFACTURER + " " + Build.MODEL);
        // Only the language code of the default locale, such as en, without the country.
        params.put("lang", Locale.getDefault().getLanguage());
    }
}
