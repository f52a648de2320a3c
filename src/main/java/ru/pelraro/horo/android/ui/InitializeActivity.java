/*
 * Startup screen that decides whether local data is ready before it opens the app.
 * checkPrerequisitesAndStart checks the stored languages, zodiacs, users and accounts. When data
 * is missing, it shows the progress panel and runs Loader in the background. Loader reloads
 * zodiacs and languages, falling back to the hardcoded language list. startAfterLoader then shows
 * the error panel, checks the data again, or opens login or the main screen. runReinit relaunches
 * this screen with REINIT_EXTRA so that the data is reloaded.
 */
package ru.pelraro.horo.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.facebook.FacebookSdk;

import java.util.List;

import ru.pelraro.horo.android.HoroApp;
import ru.pelraro.horo.android.HoroTools;
import ru.pelraro.horo.android.R;
import ru.pelraro.horo.android.api.AppUrls;
import ru.pelraro.horo.android.api.HoroServerApi;
import ru.pelraro.horo.android.db.HoroDataSource;
import ru.pelraro.horo.android.db.LanguagesTable;
import ru.pelraro.horo.android.db.User;
import ru.pelraro.horo.android.domain.model.Zodiac;
import ru.pelraro.logging.AdLogger;
import ru.pelraro.utils.networking.EtagResult;
import ru.pelraro.utils.tasks.TaskRunner;

public class InitializeActivity extends ActivityWithSkyBackground {
	
	public final static String REINIT_EXTRA = "reinit";
	
	private static final String LOG_TAG = InitializeActivity.class.getSimpleName();
	public final static String[] RUSSIAN_CONTENT_LOCALES = new String[] {
	    "az", "be", "et", "hy", "ka", "kk", "lt", "lv", "uk", "uz", "ru", "ro_MD"
	};
	
	private class Loader extends AsyncTask<Void, Void, Void> {
		
		/**
		 * True when the load started because no languages were stored. After loading, the checks
		 * then run again instead of going on to the next screen.
		 */
		boolean mOnlyLangs = false;
		
		/**
		 * Starts as true and becomes false only after HoroTools.init returns, so any Throwable
		 * before that point is reported as an error.
		 */
		boolean mLoadError = true;
		
		public Loader(boolean init) {
			mOnlyLangs = init;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			HoroServerApi api = new HoroServerApi(getApplicationContext());
			try {
				AdLogger.d(LOG_TAG, "start initializaton...");
				HoroDataSource source = ((HoroApp)getApplicationContext()).getHoroDataSource();
				try {
					source.reloadZodiacs();
					// Seeded with the stored etag for the languages URL. When no languages are
					// stored, the value is cleared, so loadLanguages gets no etag in that case.
					EtagResult languages = new EtagResult<>(source.getEtag(AppUrls.GET_LANGUAGES)); 
					
					LanguagesTable langs = new LanguagesTable();
					if (langs.getAllLanguages().isEmpty()) {
						languages.setValue(null);						
					}
					api.loadLanguages(languages);
					// The etag is saved only when loading leaves a non-empty value.
					if (!TextUtils.isEmpty((CharSequence) languages.getValue())) {
						source.setEtag(AppUrls.GET_LANGUAGES, (String) languages.getValue());
					}
				} catch (Exception e) {
					LanguagesTable langs = new LanguagesTable();
					if (langs.getAllLanguages().isEmpty()) {
						langs.saveLanguages(LanguagesTable.getHardcodedLanguages());
					}
				}
				
				HoroTools.init(getApplicationContext());
				
				mLoadError = false;
			} catch (Throwable t) {
				mLoadError = true;
				t.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread, so startAfterLoader can change views and start activities.
			startAfterLoader(mOnlyLangs, mLoadError);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.init_activity);

        findViewById(R.id.init_activity_error_retry_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    ((Vibrator)getSystemService(VIBRATOR_SERVICE)).vibrate(25L);
				checkPrerequisitesAndStart();
			}
		});
        
        // Errors while initializing the Facebook SDK are ignored so that startup can continue.
        try {
            if (!FacebookSdk.isInitialized()) {
        	    FacebookSdk.sdkInitialize(getApplicationContext());
            }
    	} catch (Exception e) {
    	}
		checkPrerequisitesAndStart();
	}
	
	private void checkPrerequisitesAndStart() {
		LanguagesTable langs = new LanguagesTable();
		List<LanguagesTable.Language> list = langs.getAllLanguages();
		boolean init = list == null || list.isEmpty();
		if (init) {
			startInitService(true);
			return;
		}
		boolean isReinit = getIntent().hasExtra(REINIT_EXTRA);
		if (!isReinit) {
			// reinitialize when the stored data is incomplete
			HoroDataSource source = ((HoroApp) getApplicationContext()).getHoroDataSource();
			List<Zodiac> zodiacs = source.getZodiacs();
			List<User> users = source.getUsers(false);
			List<User> accounts = source.getAccoutns();
			// A reload is needed when the zodiac count is not exactly 12, when users is null, or
			// when there are no users and a non-null, empty account list. For example, 0 users
			// with a null account list does not trigger a reload.
			isReinit = zodiacs == null || zodiacs.size() != 12 || users == null
					|| (users.size() == 0 && accounts != null && accounts.size() == 0);
		}
		
		if (isReinit) {
			startInitService(false);
		} else {
			startMain();
		}
	}
	
	private void startInitService(boolean init) {
		showProgress();
		TaskRunner.execute(new Loader(init), new Void[0]);
	}
	
	private void startMain() {
		Intent startMainIntent = new Intent(this, PrognozActivity.class);
		startActivity(startMainIntent);
		// finish removes this screen so that Back does not return to it.
		finish();		
	}
	
	private void startAfterLoader(boolean init, boolean loadError) {
		if (loadError) {
			showError(getString(R.string.error_generic_load_error));
		} else if (init) {
			// This is the languages-only load, so the full checks run again now that languages are
			// stored.
			checkPrerequisitesAndStart();
		} else {
			// No current user after a successful load means the login screen is shown instead of
			// the main screen.
			if (HoroApp.instance().getHoroDataSource().getUser() == null) {
				AdLogger.d(LOG_TAG, "initialization success. staring login activity");
				Intent startLoginIntent = new Intent(this, LoginActivity.class);
				startActivity(startLoginIntent);
				finish();
			} else {
				startMain();
			}
		}
		
	}
	
	private void showError(String errorMessage) {
		// The error and progress panels are shown one at a time. showProgress sets the opposite
		// visibility.
		findViewById(R.id.init_activity_error_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.init_activity_progress_layout).setVisibility(View.GONE);
		((TextView)findViewById(R.id.init_activity_error_message)).setText(errorMessage);
	}
	
	private void showProgress() {
		findViewById(R.id.init_activity_error_layout).setVisibility(View.GONE);
		findViewById(R.id.init_activity_progress_layout).setVisibility(View.VISIBLE);
	}
	
	public static void runReinit() {
		final Context context = HoroApp.instance();
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		// Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK. The
		// reinit extra makes checkPrerequisitesAndStart skip its data checks and reload, unless
		// the languages table is empty.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setClass(context, InitializeActivity.class);
		i.putExtra(REINIT_EXTRA, true);
		context.startActivity(i);
	}
}
