/*
 * Pairs an ad type name with an optional network ad object and its click and shown-on-scroll URLs,
 * and defines the table that stores wrappers between loads. Equality and hashing compare the ad's
 * visible text rather than object identity, so duplicate ads from a network compare equal.
 * Changing the type clears the ad, and replacing the ad requires an object of the same class.
 */
package ru.pelraro.ads.mediation;

import android.text.TextUtils;

import com.my.target.nativeads.NativeAd;
import com.lorlanor.nativeads.model.PeakNativeAdModel;

import ru.pelraro.ads.mediation.ownbanners.GenericBanner;

public class NativeAdWrapper {
	/**
	 * May be null, as in wrappers built by getMediations before a type is assigned.
	 */
	private String type;
	/**
	 * Held as Object so that one wrapper can carry a myTarget, Facebook or Peak ad, or a
	 * GenericBanner.
	 */
	private Object nativeAd;
	private String clickUrl;
	private String shownOnScrollUrl;

	// database table
	public static final String TABLE_NAME 				= "native_ad_wrapper";
	public static final String KEY_ID 					= "_id";
	public static final String KEY_SHOW_ON_SCROLL_URL 	= "shown_on_scroll_url";
	public static final String KEY_CLICK_URL 			= "click_url";
	public static final String KEY_TYPE 				= "type";
	public static final String KEY_STORED_TIME 				= "store_time";

	/**
	 * Only the URLs, type and store time are persisted, not the ad object, so wrappers rebuilt
	 * from rows have no ad attached.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( "
			+ KEY_ID  + " integer primary key autoincrement,  "
			+ KEY_SHOW_ON_SCROLL_URL + " text,  " + KEY_CLICK_URL + " text, " + KEY_TYPE + " text, " + KEY_STORED_TIME +" integer );";

	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;


	public static String TYPE_FACEBOOK = "facebook";
	public static String TYPE_MYTARGET = "myTarget";
	public static String TYPE_MOPUB = "mopub";
	public static String TYPE_RATE = "rate_banner";
	public static String TYPE_PEAK = "peak";
	public static String TYPE_SHARE = "share_banner";
	public static String TYPE_FB_LIKE = "fb_banner";
	public static String TYPE_GPLUS_PLUS = "gplus_banner";

	public NativeAdWrapper(String type, Object nativeAd) {
		this.type = type;
		this.nativeAd = nativeAd;
	}

	public Object getNativeAd() {
		return nativeAd;
	}

	public String getType() {
		return type;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public String getShownOnScrollUrl() {
		return shownOnScrollUrl;
	}

	public void setShownOnScrollUrl(String shownOnScrollUrl) {
		this.shownOnScrollUrl = shownOnScrollUrl;
	}

	/**
	 * Two wrappers are equal when their types are the same instance and both ads are null. They
	 * are also equal when both wrap myTarget or both wrap Facebook ads with equal title and
	 * description, or both wrap Peak ads with equal title and text. Other ad objects are equal
	 * when the wrapped objects are equal.
	 */
	@Override
	public boolean equals(Object o) {
		boolean eq = false;

		if(o != null && o instanceof NativeAdWrapper) {
			NativeAdWrapper ano = (NativeAdWrapper) o;
			if(ano.type == this.type) {
				if(this.nativeAd == null && ano.nativeAd == null) {
					eq = true;
				} else if(this.nativeAd != null && ano.nativeAd != null) {
					if(this.nativeAd instanceof NativeAd && ano.nativeAd instanceof NativeAd) {
						NativeAd a = ((NativeAd) this.nativeAd);
						NativeAd b = ((NativeAd) ano.nativeAd);

						eq = TextUtils.equals(a.getBanner().getTitle(), b.getBanner().getTitle()) &&
								TextUtils.equals(a.getBanner().getDescription(), b.getBanner().getDescription());
					} else if(this.nativeAd instanceof com.facebook.ads.NativeAd && ano.nativeAd instanceof com.facebook.ads.NativeAd) {
						com.facebook.ads.NativeAd a = ((com.facebook.ads.NativeAd) this.nativeAd);
						com.facebook.ads.NativeAd b = ((com.facebook.ads.NativeAd) ano.nativeAd);

						eq = TextUtils.equals(a.getAdTitle(), b.getAdTitle()) &&
								TextUtils.equals(a.getAdBody(), b.getAdBody());
					} else if(this.nativeAd instanceof PeakNativeAdModel && ano.nativeAd instanceof PeakNativeAdModel) {
						PeakNativeAdModel a = ((PeakNativeAdModel) this.nativeAd);
						PeakNativeAdModel b = ((PeakNativeAdModel) ano.nativeAd);

						eq = TextUtils.equals(a.getTitle(), b.getTitle()) &&
								TextUtils.equals(a.getText(), b.getText());
					} else {
						eq = this.nativeAd.equals(ano.nativeAd);
					}
				}
			}
		}

		return eq;
	}

	@Override
	public int hashCode() {
		int h = 0;

		// Mirrors equals by hashing the text that equals compares, such as a myTarget ad's title
		// plus description, or the type when no ad is held. In that last case type must be
		// non-null.
		if(this.nativeAd == null) {
			h = this.type.hashCode();
		} else if(this.nativeAd instanceof NativeAd) {
			NativeAd a = ((NativeAd) this.nativeAd);
			h = (a.getBanner().getTitle() + a.getBanner().getDescription()).hashCode();
		} else if(this.nativeAd instanceof com.facebook.ads.NativeAd) {
			com.facebook.ads.NativeAd a = ((com.facebook.ads.NativeAd) this.nativeAd);
			h = (a.getAdTitle() + a.getAdBody()).hashCode();
		} else if(this.nativeAd instanceof PeakNativeAdModel) {
            PeakNativeAdModel a = ((PeakNativeAdModel) this.nativeAd);
            h = (a.getTitle() + a.getText()).hashCode();
        } else {
			h = this.nativeAd.hashCode();
		}

		return h;
	}

	/**
	 * Fills an empty wrapper with any object, or swaps in another object of exactly the same
	 * class. A different class throws AssertionError, as does null when an ad is held; for
	 * example, putting a Facebook ad over a myTarget ad throws.
	 */
	public void replaceWrappedObject(Object obj) {
		if(this.nativeAd == null) {
			this.nativeAd = obj;
		} else if (obj != null &&obj.getClass().equals(this.nativeAd.getClass())){
			this.nativeAd = obj;
		} else {
			throw new AssertionError("Unexpected ad type: " + this.nativeAd.getClass());
		}
	}

	/**
	 * Clears the ad so the wrapper never pairs the new type with an ad from the old one.
	 */
	public void changeTypeTo(String newType) {
		this.type = newType;
		this.nativeAd = null;
	}

	/**
	 * Wraps a GenericBanner as the ad object under the given type.
	 */
	public static NativeAdWrapper createService(String type, GenericBanner banner){
		NativeAdWrapper nad = new NativeAdWrapper(type, banner);
		return nad;
	}

    /**
     * The fields run together without a separator. For example, a peak wrapper with no click URL
     * gives "TYPE=peakclickURL=null".
     */
    public String dump() {
        StringBuilder sb = new StringBuilder();

        sb.append("TYPE=").append(type);
        sb.append("clickURL=").append(clickUrl);

        return sb.toString();
    }
}
