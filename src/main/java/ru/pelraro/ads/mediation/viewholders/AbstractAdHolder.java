/*
 * Base class for native ad view holders. It keeps the inflated root view, tagged with its holder,
 * plus an optional close callback. Subclasses bind child views in invalidateView, fill them from a
 * NativeAdWrapper in safeFill, and release them in clean. The static inflate method picks the
 * holder subclass and layout from the ad type string.
 */
package ru.pelraro.ads.mediation.viewholders;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

import ru.pelraro.logging.AdLogger;
import ru.pelraro.ads.mediation.NativeAdWrapper;
import ru.pelraro.ads.mediation.R;
import ru.pelraro.ads.mediation.views.ServiceBannersSupportActions;

public abstract class AbstractAdHolder {
	
	public static final String TAG = "AbstractAdHolder";
	
	protected View rootView;
	private CloseCallback adClosedCallback;

	public View getRootView() {
		return rootView;
	}

	protected void setRootView(View rootView) {
		this.rootView = rootView;
		// Tagging lets code that only has the view get back its holder through getTag().
		this.rootView.setTag(this);
	}
	
	public CloseCallback getAdClosedCallback() {
		return adClosedCallback;
	}

	public void setAdClosedCallback(CloseCallback adClosedCallback) {
		this.adClosedCallback = adClosedCallback;
	}
	
	public abstract boolean isAdTypeSupported(String adType);
	public abstract void invalidateView(final View rootView);
	public abstract void safeFill(final NativeAdWrapper ad, boolean notifyAdShown, final ServiceBannersSupportActions serviceBannersSupportActions);

	public abstract void clean();

	protected void cleanTextView(TextView txtView) {
		if (txtView != null) {
			txtView.setOnClickListener(null);
			// Passing null to removeCallbacks is meant to drop all pending runnables queued on the
			// view.
			txtView.removeCallbacks(null);
			txtView.setText("");
		}
	}

	/**
	 * Turns HTML entities and markup in the current text into plain characters. The spans are
	 * discarded because only toString() is kept; the text before and after is logged.
	 */
	protected static void decodeCyrText(TextView textView) {
		String body = textView.getText().toString();
		Spanned spanned = Html.fromHtml(body);
		String fromHtml = spanned.toString();
		AdLogger.log(null, TAG, "Mopub body:"+body+"->"+fromHtml);
		textView.setText(fromHtml);
	}
	
	/**
	 * Holder lists are checked in a fixed order, so a type listed in more than one holder goes to
	 * the first match. Unknown types throw AssertionError. Inflating with attachToRoot false uses
	 * the parent only for layout params; the caller must add the view itself.
	 */
	public static AbstractAdHolder inflate(Context context, ViewGroup parent, String adType) {
		AbstractAdHolder holder = null;
		if (Arrays.asList(AdViewHolderFacebook.SUPPORTED_AD_TYPES).contains(adType)) {
			holder = new AdViewHolderFacebook(LayoutInflater.from(context).inflate(R.layout.ad_view_fb, parent, false));
		} else if (Arrays.asList(AdViewHolder.SUPPORTED_AD_TYPES).contains(adType)) {
			holder = new AdViewHolder(LayoutInflater.from(context).inflate(R.layout.ad_view, parent, false));
		} else if (Arrays.asList(AdViewServiceHolder.SUPPORTED_AD_TYPES).contains(adType)) {
			holder = new AdViewServiceHolder(LayoutInflater.from(context).inflate(R.layout.ad_view_service, parent, false));
		} else {
			throw new AssertionError("Unsupported type: "+adType);
		}
		return holder;
	}
	
}
