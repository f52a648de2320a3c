// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config is not on Maven Central and
// needs Google's servers): only the members the app calls. The fetched values are those of the app's
// own remote config (ru.pelraro.omicron, served by stubs/server), over the defaults set here.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

import ru.pelraro.omicron.ConfigManager;

public final class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, Object> defaults = new HashMap<>();
    private volatile boolean fetched;
    private volatile boolean activated;

    private FirebaseRemoteConfig() {}

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setDefaults(Map<String, Object> values) {
        defaults.putAll(values);
    }

    /** Fails while the app's remote config has not been loaded. */
    public Task<Void> fetch() {
        try {
            ConfigManager.getInstance().getString("", null);
            fetched = true;
            return Tasks.forResult(null);
        } catch (IllegalStateException notLoaded) {
            return Tasks.forException(notLoaded);
        }
    }

    /** Makes the fetched values the ones read; false when nothing was fetched. */
    public boolean activateFetched() {
        activated = fetched;
        return activated;
    }

    /** The active value, else the default, else "". */
    public String getString(String key) {
        Object fallback = defaults.get(key);
        String value = fallback == null ? "" : String.valueOf(fallback);
        return activated ? ConfigManager.getInstance().getString(key, value) : value;
    }
}
