/*
 * Persists through PreferenceStore the build id the app first ran with, falling back to
 * "googleplay" if the resource cannot be read, and separately reads the current build id.
 */
package ru.pelraro.horo.android.db;

import android.content.Context;
import android.content.SharedPreferences;

import ru.pelraro.horo.android.R;
import ru.pelraro.utils.networking.PreferenceStore;

public class FirstOrigin extends PreferenceStore
{
	public static final String PREFS_ORIGIN_FILE_NAME = "origin_first_settings_file";
	public static final String PREFS_ORIGIN_FIRST = "origin_first";

	public static SharedPreferences getPrefs()
	{
		return PreferenceStore.getPrefs(PREFS_ORIGIN_FILE_NAME);
	}

	public static final String getFirstOrigin(Context context)
	{
		String firstOrigin = getString(PREFS_ORIGIN_FIRST);
		// A value is computed and stored only when none is saved; later calls return the stored
		// value even after the build id changes.
		if (firstOrigin == null)
		{
			firstOrigin = "googleplay";
			try
			{
				firstOrigin = context.getString(R.string.build_id);
			}
			catch (Throwable ignored)
			{
				// keep the default origin
			}
			// The fallback is stored too, so a failed lookup is not retried on later calls.
			setString(PREFS_ORIGIN_FIRST, firstOrigin);
		}
		return firstOrigin;
	}

	public static final String getCurrentOrigin(Context context)
	{
		// This lookup has no catch, so a failure reaches the caller.
		return context.getString(R.string.build_id);
	}
}
