/*
 * Builds one hex identifier for the device by joining four platform values (secure Android ID,
 * telephony device ID, build serial, first Google account name) and hashing them with MD5. Each
 * lookup can yield null or an empty string, and getDeviceId hashes whatever it gets, so the result
 * changes whenever any source changes or becomes unavailable.
 */
package ru.pelraro.ads.mediation.deviceinfo;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceId {
	
	public String getDeviceId(Context context) 
	{
	    String id1 = getAndroidId(context);
	    String id2 = getIMEI(context);
	    String id3 = getBuildSerial();
	    String id4 = getGoogleAccountPrimary(context);
	    
	    String res = "INVALID_DEVICE_ID";
	    try {
	        // A null part is concatenated as the text "null", so missing sources still give a
	        // 32-character hash; the fallback string is returned only if hashing throws.
	        res = md5_digest_hex(id1 + id2 + id3 + id4);	    
	    }
	    catch (Throwable throwable) {
	    	
	    }
	    return res;
	}
	
	public String getAndroidId(Context context) {
	    return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); 
	}
	
	public String getGoogleAccountPrimary(Context context) {
		String id = "";
		try {			
	        AccountManager manager = AccountManager.get(context); 
	        Account[] accounts = manager.getAccountsByType("com.google"); 
	        // Only the first returned account is used; no accounts, or any error such as a missing
	        // permission, gives "".
	        id = (accounts.length > 0) ? accounts[0].name : "";
		} catch (Throwable e) {
			
		}		
	    return id;
	}	
	
	public String getIMEI(Context context) {
	    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	 
	    try {
	        return tm.getDeviceId();
	    } catch (SecurityException e) {
	        return null;
	    }
	}
	
	public String getBuildSerial() {
	    if( Build.VERSION.SDK_INT < 9 ) {
	        // Build.SERIAL exists only from API level 9, so older devices contribute this fixed
	        // marker instead.
	        return "sdk < 9";
	    }
	    
	    return android.os.Build.SERIAL;
	}
	
	private static final String md5_digest_hex(String s) throws NoSuchAlgorithmException {
	    MessageDigest digest = MessageDigest.getInstance("MD5");
	    digest.update(s.getBytes());
	    byte messageDigest[] = digest.digest();
	 
	    StringBuffer hexStringBuffer = new StringBuffer();
	    for (int i = 0; i < messageDigest.length; i++)
	    {
	        // Masking with 0xFF maps a signed byte to 0..255, e.g. byte -1 becomes 255 and prints
	        // "ff"; a value such as 0x0a prints "a" and is padded to "0a" below, so each byte is
	        // always two characters.
	        String hex = Integer.toHexString(0xFF & messageDigest[i]);
	        if (hex.length() == 1) {
	            hex = "0" + hex;
	        }
	        hexStringBuffer.append(hex);
	    }
	    return hexStringBuffer.toString();
	}
}
