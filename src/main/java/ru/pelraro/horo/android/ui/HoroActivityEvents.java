/*
 * Lazily created singleton that handles activity lifecycle callbacks and Firebase Remote Config.
 * The static onCreate, onResume, onPause and onDestroy methods start or stop the activity's sky
 * background view, report activation to AdAnalitycs, and pass a numeric action to onActivityEvent.
 * That method forwards every action to AppConfig, keeps the list of created activities, and on
 * resume schedules a Remote Config fetch one second later. Construction sets up Remote Config with
 * defaults and applies values from an earlier successful fetch at once. Fetched values go through
 * processRemoteValues, which, unless the scroll mode is forced, sets
 * ActivityWithSkyBackgroundAndActionBar.SCROLL_INTERFACE and stores the raw value in
 * PreferenceStore.
 */
package ru.pelraro.horo.android.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.talrino.utils.ObjectList;

import java.util.HashMap;

import ru.pelraro.config.AppConfig;
import ru.pelraro.horo.android.R;
import ru.pelraro.horo.android.ui.horobackground.SkyBackground;
import ru.pelraro.logging.AdLogger;
import ru.pelraro.utils.networking.PreferenceStore;

public class HoroActivityEvents {
	
	//remote config values 
	public static final String REMOTE_PROGNOZ_TEXT_COLOR = "prognoz_text_color";
	
	public static final String REMOTE_TEST_STRING = "test_value_string";
	
	public static final String REMOTE_SCROLLTYPE = "scrolltype";
	/**
	 * The format is comma-separated segment:value pairs. parseScrollType uses only the pair whose
	 * segment equals AdAnalitycs.APP_ID_PARAM.
	 */
	public static final String REMOTE_SCROLLTYPE_DEFAULT = "TestSegment1:scroll, TestSegment2:noscroll, TestSegment3:noscroll";
	public static final String REMOTE_SCROLLTYPE_SCROLL = "scroll";
	public static final String REMOTE_SCROLLTYPE_NOSCROLL = "noscroll";
	
	static final String TAG_REMOTE_CONFIG = "FirebaseRemoteConfig";
	
	/**
	 * Passed to fetch() as the cache expiration in seconds. loadRemoteConfigNow also adds it,
	 * converted to milliseconds, to the last fetch time in milliseconds.
	 */
	public static final long REMOTE_FETCH_INTERVAL = 30;
	
	/**
	 * Created on the first call to get().
	 */
	private static HoroActivityEvents INSTANCE;
	
	/**
	 * Holds activities from their create action (1) until their destroy action (4).
	 */
	ObjectList<Activity> mActivityArray = new ObjectList<Activity>();
	
	static public final String[] CHECK_FOR_PERMISSIONS = new String[] {
	    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
	    android.Manifest.permission.GET_ACCOUNTS,
	    android.Manifest.permission.READ_PHONE_STATE
	};
	
	/**
	 * Set to true by the fetch listener after a successful fetch.
	 */
	boolean isRemoteConfigLoaded = false;
	FirebaseRemoteConfig mRemoteConfig;
	/**
	 * Combined with OR with the stored preference each time startSkyBackground starts a
	 * background.
	 */
	static public  boolean mForceSimpleAnimation = false;
	
	/**
	 * The latest fetch task. Both the listener and loadRemoteConfigNow set it back to null once
	 * its result has been handled.
	 */
	Task<Void> mRunnedTask;
	/**
	 * Created once and added to every later fetch task.
	 */
	OnCompleteListener<Void> mListener;
	
	private HoroActivityEvents() {
	    initRemoteConfig();
	}
	
	void initRemoteConfig() {
	    
	    // If getInstance throws, mRemoteConfig stays null and setup stops here.
	    // loadRemoteConfigNow then returns at its null check.
	    try {
	    mRemoteConfig = FirebaseRemoteConfig.getInstance();
	    } catch (Throwable e) {
	        e.printStackTrace();
	        return;
	    }
	    
	    mRemoteConfig.setConfigSettings(
	            new FirebaseRemoteConfigSettings.Builder()
	                    .setDeveloperModeEnabled(true)
	                    .build());
	    
	    // These defaults are returned by getString until fetched values are activated.
	    HashMap<String, Object> defaults = new HashMap<>();
	    defaults.put(REMOTE_PROGNOZ_TEXT_COLOR, "0xffffffff");
        defaults.put(REMOTE_TEST_STRING, "TestString");
        defaults.put(REMOTE_SCROLLTYPE, REMOTE_SCROLLTYPE_DEFAULT);
	    mRemoteConfig.setDefaults(defaults);
	    AdLogger.log(TAG_REMOTE_CONFIG, "DevMode:"+mRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()+" Is log debug:"+ TAG_REMOTE_CONFIG + ":" + Log.isLoggable(TAG_REMOTE_CONFIG, Log.DEBUG));
	    
	    // Applies values that were already fetched successfully earlier, so they take effect
	    // before any new fetch.
	    processRemoteIfSuccess();
	}
	
	private void processRemoteIfSuccess() {
	    if (mRemoteConfig.getInfo().getLastFetchStatus() == FirebaseRemoteConfig.LAST_FETCH_STATUS_SUCCESS) {
		    processRemoteValues();
		}
	}
	
	/**
	 * A keyword value sets the flag directly. Otherwise the value is read as pairs. For example,
	 * with the default value and an APP_ID_PARAM of TestSegment2, the pair "TestSegment2:noscroll"
	 * is found, and the recursive call with "noscroll" sets SCROLL_INTERFACE to false. If no pair
	 * matches, the flag is left unchanged.
	 */
	public void parseScrollType(String type) {
	    if (ActivityWithSkyBackgroundAndActionBar.SCROLL_INTERFACE_FORCE) {
	        return;
	    }
	    if (REMOTE_SCROLLTYPE_SCROLL.equalsIgnoreCase(type)) {
	        ActivityWithSkyBackgroundAndActionBar.SCROLL_INTERFACE = true;
	    } else if (REMOTE_SCROLLTYPE_NOSCROLL.equalsIgnoreCase(type)) {
	        ActivityWithSkyBackgroundAndActionBar.SCROLL_INTERFACE = false;
	    } else {
	        String[] params = type.split(",");
	        for (String param : params) {
	            param = param.trim();
	            if (param.indexOf(':') > -1) {
	                String[] detail = param.split(":");
	                // Only the whole pair is trimmed, so a space before the colon stops the
	                // segment name from matching.
	                if (detail.length == 2 && AdAnalitycs.APP_ID_PARAM.equals(detail[0])) {
	                    parseScrollType(detail[1]);
	                    return;
	                }
	            }
	        }
	    }
	}
	
	private void processRemoteValues() {
	    try {
        String textConfig = mRemoteConfig.getString(REMOTE_PROGNOZ_TEXT_COLOR);
        
        if (!ActivityWithSkyBackgroundAndActionBar.SCROLL_INTERFACE_FORCE) {
            String scrollValue = mRemoteConfig.getString(REMOTE_SCROLLTYPE);
            AdLogger.log(TAG_REMOTE_CONFIG, REMOTE_SCROLLTYPE + ":" + scrollValue);
            if (!TextUtils.isEmpty(scrollValue)) {
                // The scroll value is handled before the colour is decoded, so a colour that fails
                // to parse does not stop the scroll setting from being applied.
                parseScrollType(scrollValue);
                PreferenceStore.setScrolltype(scrollValue);
                
            }
        }
        AdLogger.log(TAG_REMOTE_CONFIG, REMOTE_PROGNOZ_TEXT_COLOR + ":" + textConfig);
        AdLogger.log(TAG_REMOTE_CONFIG, REMOTE_TEST_STRING + ":" + mRemoteConfig.getString(REMOTE_TEST_STRING));
        // Long.decode accepts the 0x prefix. The default 0xffffffff decodes to 4294967295, and
        // intValue turns it into -1. A value with zero alpha, such as 0xffffff, gets 0xff000000
        // added so that its alpha becomes 255.
        Integer remoteVal = Long.decode(textConfig).intValue();
        if (Color.alpha(remoteVal) == 0) {
            remoteVal = Integer.valueOf(remoteVal + 0xff000000);
        }
	    } catch (Throwable t) {
	        AdLogger.d(TAG_REMOTE_CONFIG, "Exception in process remote values", t);
	    }
	}
	
	public ObjectList<Activity> getActivities() {
		return mActivityArray;
	}
	
	public static HoroActivityEvents get() {
		if (INSTANCE == null) {
			INSTANCE = new HoroActivityEvents();
		
		}
		return INSTANCE;
	}
	
    /**
     * Activities without a sky_background view are ignored. On start, the simplified-animation
     * flag is read again each time. A background that is already running is only invalidated, and
     * stop is called only on a background that has started.
     */
    public static void startSkyBackground(Activity activity, boolean isStart) {
		
        SkyBackground skyBg = (SkyBackground)activity.findViewById(R.id.sky_background);
        if (skyBg != null) {
            if (isStart) {
                skyBg.setIsSimplifiedAnimation(mForceSimpleAnimation || PreferenceStore.isSimpleBackground());
                if (!skyBg.isStarted()) {
                    skyBg.onStart();
                } else {
                    skyBg.invalidate();
                }
            } else {
                if (skyBg.isStarted()) {
                    skyBg.onStop();
                }
            }
        }
	}
	
	/**
	 * Action 3 has no case in onActivityEvent, so only AppConfig receives it.
	 */
	public static void onPause(Activity activity) {
		startSkyBackground(activity, false);
		
		AdAnalitycs.sendActivateApp(activity, false);
		
		HoroActivityEvents.get().onActivityEvent(3, activity);
	}
	
	public static void onDestroy(Activity activity) {
		startSkyBackground(activity, false);
		HoroActivityEvents.get().onActivityEvent(4, activity);
	}
	
	public static void onCreate(Activity activity) {
	    HoroActivityEvents.get().onActivityEvent(1, activity);
	}
	
	public static void onResume(Activity activity) {
		startSkyBackground(activity, true);
		
		AdAnalitycs.sendActivateApp(activity, true);
	
		HoroActivityEvents.get().onActivityEvent(2, activity);
	}
	
	// action: 1 - create, 2 - resume, 3 - pause, 4 - destroy
    void onActivityEvent(int action, Activity activity) {
	    // AppConfig receives every action before the local switch runs.
	    AppConfig.getInstance().onActivityEvent(action, activity);
		switch (action) {
		case 1:
			mActivityArray.add(activity);
			break;
        case 2:
            // Each resume schedules one fetch attempt, and loadRemoteConfigNow decides whether a
            // fetch is due.
            loadRemoteConfig();
        break;
		case 4:
			mActivityArray.remove(activity);
			break;
		}
		
	}
    
    /**
     * A task that finished successfully but has not yet been cleared by the listener is activated
     * and applied here first.
     */
    private void loadRemoteConfigNow() {
        if (mRunnedTask != null && mRunnedTask.isComplete() && mRunnedTask.isSuccessful()) {
            mRemoteConfig.activateFetched();
            AdLogger.log(TAG_REMOTE_CONFIG, "Loaded.. Developers is pidars!!!");
            processRemoteIfSuccess();
            mRunnedTask = null;
        }
        if (mRemoteConfig == null || mRemoteConfig.getInfo() == null) {
            return;
        }
        // Fetch if the last fetch did not succeed or the interval has passed
        if (mRemoteConfig.getInfo().getLastFetchStatus() != FirebaseRemoteConfig.LAST_FETCH_STATUS_SUCCESS || (mRemoteConfig.getInfo().getFetchTimeMillis()+REMOTE_FETCH_INTERVAL * 1000L <= System.currentTimeMillis())) {
            AdLogger.log(TAG_REMOTE_CONFIG, "Start load");
            // fetch takes its cache expiration in seconds.
            mRunnedTask = mRemoteConfig.fetch(REMOTE_FETCH_INTERVAL);
            
            if (mListener == null) {
                mListener = new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            AdLogger.log(TAG_REMOTE_CONFIG, "Load success");
                            isRemoteConfigLoaded = true;
                            AdLogger.log(TAG_REMOTE_CONFIG, "ActivateFetched:"+mRemoteConfig.activateFetched());
                            processRemoteValues();
                            mRunnedTask = null;
                        } else {
                            AdLogger.d(TAG_REMOTE_CONFIG, "Remote config exception", task.getException());
                            mRunnedTask = null;
                        }
                    }
                };
            }
            
            // The listener must be added to each new task, because every call to fetch returns a
            // different task.
            mRunnedTask.addOnCompleteListener(mListener);
        } else {
            AdLogger.log(TAG_REMOTE_CONFIG, "It's not time for load");
        }
    }
	
	public void loadRemoteConfig() {
	    // new Handler() binds to the looper of the calling thread, so this must run on a thread
	    // that has one. The fetch check then runs 1000 ms later on that thread.
	    Handler handler = new Handler();
        
	    handler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                loadRemoteConfigNow();
            }
        }, 1000L);
        
	    
	}
	
	
}
