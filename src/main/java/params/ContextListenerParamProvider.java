/*
 * Adds the active network's type name as the network parameter each time provide runs, or none
 * when there is no active network or no ConnectivityManager.
 */
package params;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Map;

import ru.pelraro.omicron.Options;

/** The network the request goes out on, read when each request is built. */
public class ContextListenerParamProvider implements ParamProvider {
    private final Context context;

    public ContextListenerParamProvider(Context context, Options.Listener listener) {
        // Keeps only the application context, so holding this provider does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void provide(Map<String, String> params) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        // Example: on Wi-Fi getTypeName gives WIFI, so params gets network=WIFI, replacing any
        // earlier network entry.
        params.put("network", network == null ? "none" : network.getTypeName());
    }
}
