package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import ru.pelraro.horo.android.HoroApp;

/**
 * Shared preferences manager.
 */
@Deprecated
public class SettingsPrefs {

	private static HashMap<String, SharedPreferences> prefsCache = new HashMap<>();
	
	// =======================================================================
	// ============ Methods for retrieve global shared prefs =================
	// =======================================================================
	
	public static SharedPreferences getDefaultPrefs() {
		return getPrefs("settings_file");
	}

	// Cached per key, but every entry is backed by the same "settings_file" preferences
	protected static SharedPreferences getPrefs(String key) {
		SharedPreferences prefs = prefsCache.get(key);
		if (prefs == null) {
			// The first lookup for each key needs the application instance, so this cannot run
			// before it exists.
			prefs = HoroApp.instance().getSharedPreferences("settings_file", Context.MODE_PRIVATE);
			prefsCache.put(key, prefs);
		}
		return prefs;
	}

	/**
	 * Return stored language
	 * 
	 * @return language code, "ru" by default
	 */
	public static final String getLanguage() {
		return getDefaultPrefs().getString("language", "ru");
	}

	/**
	 * Helper method for quick access do the preferences
	 * 
	 * @param key
	 */
	public static final String getString2(String key){
		// Returns null when the key was never stored.
		return getStringOr(key, null);
	}
	
	public static final String getStringOr(String key, String def){
		return getDefaultPrefs().getString(key, def);
	}
	
	public static final void saveString(Context context, String key, String value){
		storeString(key, value);
	}
	
	public static final void storeString(String key, String value){
		SharedPreferences.Editor editor = getDefaultPrefs().edit();
		editor.putString(key, value);
		// apply() updates memory at once and writes to disk in the background, so later reads see
		// the value even before it is saved.
		editor.apply();
	}
}
