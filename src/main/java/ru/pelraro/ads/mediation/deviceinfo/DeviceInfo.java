/*
 * Takes a snapshot of device and app attributes once, at construction, and writes them as query
 * parameters onto a Uri.Builder. The constructor reads build fields, the package version and the
 * current locale, and computes the hashed identifier through DeviceId. Only the time zone is
 * recomputed, on each appendQueryParameters call, and the static key constants are the parameter
 * names.
 */
package ru.pelraro.ads.mediation.deviceinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfo 
{
	private final static String os = "os";
	private final static String os_version = "os_version";
	private final static String model = "model";
	private final static String country = "country";
	private final static String device_vendor = "device_vendor";
	private final static String ver = "ver";
	private final static String device_type = "device_type";
	private final static String timezone = "timezone";
	private final static String language = "language";
		
	/**
	 * Hashed identifier from DeviceId; exposed through getId but not added to the query
	 * parameters.
	 */
	private String mId;
	private String mOs;
	private String mOsVersion;
	private String mVendor;
	private String mModel;
	private String mAppVersion;
	private String mType;
	private String mCountry;
	private String mLanguage;
	
    public DeviceInfo(final Context context) 
    {
    	mOs = "Android";
    	mType = "Smartphone";
    	mOsVersion = android.os.Build.VERSION.RELEASE;
    	mVendor = android.os.Build.MANUFACTURER;
    	try {
    		 mAppVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0 ).versionName;
    	} catch (Throwable e) {}
    	mModel = android.os.Build.MODEL;
    	Locale locale = context.getResources().getConfiguration().locale;
    	// Joins language and country, e.g. en and US give "en_US"; a locale with no country gives
    	// a trailing underscore, e.g. "en_".
    	mLanguage = locale.getLanguage() + "_" + locale.getCountry();
        mCountry = locale.getCountry();
        mId = new DeviceId().getDeviceId(context);
    }

	public String getId() 
    {
    	return mId;
    }
    
    @SuppressLint("SimpleDateFormat")
	private static String getTimeZone() 
    {
    	// The calendar only supplies the current instant; the formatter below renders the offset
    	// of its own default time zone, not GMT.
    	Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
    	java.util.Date currentTime = cal.getTime();

    	DateFormat outputFormat = new SimpleDateFormat("ZZZZ");
    	return outputFormat.format(currentTime);
    }
    
    /**
     * Same language_country value the constructor builds, but read fresh from the given context
     * instead of the stored snapshot.
     */
    public static final String getLanguage(Context context) 
    {
    	Locale locale = context.getResources().getConfiguration().locale;
    	return locale.getLanguage() + "_" + locale.getCountry();
    }
    
	public String getmOs() {
		return mOs;
	}


	public String getmOsVersion() {
		return mOsVersion;
	}


	public String getmModel() {
		return mModel;
	}


	public String getmCountry() {
		return mCountry;
	}


	public String getmVendor() {
		return mVendor;
	}


	public String getmAppVersion() {
		return mAppVersion;
	}


	public String getmType() {
		return mType;
	}


	public String getmLanguage() {
		return mLanguage;
	}
    
	/**
	 * Adds nine parameters in a fixed order; every value except the time zone comes from the
	 * constructor snapshot, so locale changes after construction are not reflected.
	 */
	public void appendQueryParameters(Uri.Builder builder)
	{
		builder.appendQueryParameter(os, mOs)
			   .appendQueryParameter(os_version, mOsVersion)
			   .appendQueryParameter(ver, mAppVersion)
			   .appendQueryParameter(device_vendor, mVendor)
			   .appendQueryParameter(model, mModel)
			   .appendQueryParameter(device_type, mType)			   
			   .appendQueryParameter(country, mCountry)
			   .appendQueryParameter(language, mLanguage)
			   .appendQueryParameter(timezone, getTimeZone());
	}

}
