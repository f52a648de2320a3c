/*
 * Fills one shared ad layout from two kinds of native ad: a PeakNativeAdModel or a com.my.target
 * NativeAd. invalidateView binds the child views, and safeFill routes the wrapped ad to the filler
 * for its type. safeFill also reports the impression to AdMediationManager when asked, and hides
 * the adCover placeholder once an ad is present. Clicks go back to AdMediationManager.onAdClicked,
 * through a root-view listener for Peak ads and through the SDK listener for the other kind.
 * clean() detaches listeners and drops view references, so invalidateView must run again before
 * the holder is filled once more.
 */
package ru.pelraro.ads.mediation.viewholders;

import android.app.Activity;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.my.target.nativeads.views.MediaAdView;
import com.lorlanor.nativeads.model.PeakNativeAdModel;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Locale;

import ru.pelraro.CommonUtils;
import ru.pelraro.logging.AdLogger;
import ru.pelraro.ads.mediation.AdMediationManager;
import ru.pelraro.ads.mediation.NativeAdWrapper;
import ru.pelraro.ads.mediation.R;
import ru.pelraro.ads.mediation.utils.ImgLoader;
import ru.pelraro.ads.mediation.views.ServiceBannersSupportActions;
import ru.pelraro.core.ViewAttachUtils;
import ru.pelraro.core.AppConfig;

public class AdViewHolder extends AbstractAdHolder {

	public static final String TAG = "AdViewHolder";

	public static final String[] SUPPORTED_AD_TYPES = new String[] {
			NativeAdWrapper.TYPE_MOPUB,
			NativeAdWrapper.TYPE_MYTARGET,
			NativeAdWrapper.TYPE_PEAK
	};
	
	public TextView txtTitle;
	public TextView txtBody;
	TextView txtButton;
	ImageView imgIcon;
	ImageView imgCover;
	MediaAdView mediaImgCover;

	/**
	 * Only when this container is a ViewGroup does the holder get a MediaAdView; otherwise
	 * mediaImgCover stays null.
	 */
	private View imgCoverContainer;
	
	RatingBar rate;
	TextView txtSocialContext;
	public View adCover;
	private NativeAd nativeAd;
	ImageView imgPrivacy;
	/**
	 * Weak, so the click listener on the root view does not keep the ad wrapper alive.
	 */
	WeakReference<NativeAdWrapper> mAdWrapperRef;
	
	/**
	 * A null view leaves every field unbound until invalidateView is called.
	 */
	public AdViewHolder(View rootView) {
		if (rootView != null) {
			invalidateView(rootView);
		}
	}
	
	@Override
	public boolean isAdTypeSupported(String adType) {
		return Arrays.asList(SUPPORTED_AD_TYPES).contains(adType);
	}
	
	void initFields(View v) {
		txtTitle = (TextView)v.findViewById(R.id.ad_txt_title);
		txtBody = (TextView)v.findViewById(R.id.ad_txt_body);
		txtButton = (TextView)v.findViewById(R.id.ad_txt_button);
		txtSocialContext = (TextView)v.findViewById(R.id.ad_txt_social_context);
		rate = (RatingBar)v.findViewById(R.id.ad_rating);
		adCover = v.findViewById(R.id.ad_cover);
		imgIcon = (ImageView)v.findViewById(R.id.ad_img_small);
		imgCover = (ImageView)v.findViewById(R.id.ad_img_large);
		imgCoverContainer = (View)v.findViewById(R.id.ad_img_large_container);
		imgPrivacy = (ImageView)v.findViewById(R.id.ad_img_privacy);
		if (imgCoverContainer instanceof ViewGroup) {
			// The media view is created in code and appended, so each call to initFields on the
			// same root adds another one.
			mediaImgCover = new MediaAdView(v.getContext());
			((ViewGroup)imgCoverContainer).addView(mediaImgCover);
		}
	}

	@Override
	public void invalidateView(View v) {
		setRootView(v);
		initFields(v);
	}

	@Override
	public void safeFill(NativeAdWrapper ad, boolean show, ServiceBannersSupportActions serviceBannersSupportActions) {
		try {
			if (ad != null && ad.getNativeAd() != null) {
				// The impression is reported before filling, so it is counted even if filling
				// later throws.
				if (show) {
					AdMediationManager.getInstance().onAdShown(ad);
				}
				if (ad.getType().equals(NativeAdWrapper.TYPE_PEAK)) {
					fillFromPeak(ad, show);
				}
				if (ad.getType().equals(NativeAdWrapper.TYPE_MYTARGET)) {
					fillFromMyTarget(ad, show);
				}
				// Reached after either filler, or straight away for a supported type with no
				// filler branch, and the placeholder is hidden in each case.
				adCover.setVisibility(View.GONE);
			} else {
				adCover.setVisibility(View.VISIBLE);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	public void clean() {
		if (nativeAd != null) {
			nativeAd.unregisterView();
			nativeAd.setAdListener(null);
			nativeAd.setImpressionListener(null);
			nativeAd.setOnTouchListener(null);
			nativeAd.destroy();
		}
		nativeAd = null;
		cleanTextView(txtTitle);
		cleanTextView(txtBody);
		cleanTextView(txtButton);
		cleanTextView(txtSocialContext);
		if (rate != null) {
			rate.removeCallbacks(null);
			rate.setOnClickListener(null);
			// Nulling these makes the holder unusable until invalidateView binds them again; the
			// text views keep their references.
			rate = null;
		}
		if (imgIcon != null) {
			imgIcon.removeCallbacks(null);
			imgIcon.setOnClickListener(null);
			imgIcon.setImageResource(R.drawable.default_gag);
			imgIcon = null;
		}
		if (imgCover != null) {
			imgCover.removeCallbacks(null);
			imgCover.setOnClickListener(null);
			imgCover.setImageResource(R.drawable.default_gag);
			imgCover = null;
		}
		if (mediaImgCover != null) {
			mediaImgCover.removeCallbacks(null);
			mediaImgCover.setOnClickListener(null);
			mediaImgCover = null;
		}
		if (adCover != null) {
			adCover.removeCallbacks(null);
			adCover.setOnClickListener(null);
			adCover = null;
		}
	}


	private void fillFromPeak(final NativeAdWrapper adWrapper, boolean show) {
		PeakNativeAdModel peakNativeAd = (PeakNativeAdModel)adWrapper.getNativeAd();
		mAdWrapperRef = new WeakReference<NativeAdWrapper>(adWrapper);
		
		txtTitle.setText(peakNativeAd.getTitle());
		txtBody.setText(peakNativeAd.getText());
		txtButton.setText(peakNativeAd.getActionText());
		AssetManager assetManager = null;
		// With no current activity the AssetManager stays null, and ImgLoader then opens asset
		// paths as ordinary URLs.
		Activity currActivity = ViewAttachUtils.getCurrentActivity();
		if (currActivity != null) {
			assetManager = currActivity.getAssets();
		}
		if (AdMediationManager.getInstance().getAppPreferences().areImagesEnabled()) {
			imgIcon.setVisibility(View.VISIBLE);
			// The three images load in parallel. Each load is sized to its view's width when it
			// finishes, and is dropped if the view has been collected by then.
			CommonUtils.safeRunOnExecutor(new ImgLoader(peakNativeAd.getIcon(), imgIcon, assetManager), new Void[0]);
			mediaImgCover.setVisibility(View.VISIBLE);
			// The main image goes into the MediaAdView's inner ImageView, so this path needs
			// mediaImgCover to exist.
			CommonUtils.safeRunOnExecutor(new ImgLoader(peakNativeAd.getMainImage(), mediaImgCover.getImageView(), assetManager), new Void[0]);
			if (peakNativeAd.getPrivacyIcon() != null) {
				imgPrivacy.setVisibility(View.VISIBLE);
				CommonUtils.safeRunOnExecutor(new ImgLoader(peakNativeAd.getPrivacyIcon(), imgPrivacy, assetManager), new Void[0]);
				// Only set when a privacy icon exists; the privacy view keeps whatever visibility
				// and listener it had before when there is none.
				imgPrivacy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						AppConfig.getInstance().onPrivacyClick();
					}
				});
			}
		} else {
			imgIcon.setVisibility(View.GONE);
			imgCover.setVisibility(View.GONE);
			mediaImgCover.setVisibility(View.GONE);
		}
		// Peak ads carry no rating here, so the rating bar is hidden but keeps its space.
		rate.setVisibility(View.INVISIBLE);
		
		getRootView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The app-level hook runs on every click; the manager hears of it only while the
				// wrapper is still reachable.
				AppConfig.getInstance().onAdClick();
				if (mAdWrapperRef != null && mAdWrapperRef.get() != null) {
					AdMediationManager.getInstance().onAdClicked(mAdWrapperRef.get());
				}
			}
		});
		
		// Fixed ad label text, replacing the social-context line for Peak ads.
		txtSocialContext.setText("Реклама");
	}

	private void fillFromMyTarget(final NativeAdWrapper adWrapper, boolean show) {
		final com.my.target.nativeads.NativeAd myTargetNativeAd = (com.my.target.nativeads.NativeAd)adWrapper.getNativeAd();
		
		txtTitle.setText(myTargetNativeAd.getBanner().getTitle());
		if (TextUtils.isEmpty(myTargetNativeAd.getBanner().getDescription())) {
			txtBody.setText("");
		} else {
			AdLogger.log(this, TAG, "MyTarget body:"+myTargetNativeAd.getBanner().getDescription());
			txtBody.setText(myTargetNativeAd.getBanner().getDescription());
		}
		if (!TextUtils.isEmpty(myTargetNativeAd.getBanner().getCtaText())) {
			// Upper-cased with Locale.US so the label does not change with the device locale.
			txtButton.setText(myTargetNativeAd.getBanner().getCtaText().toUpperCase(Locale.US));
		}
		if (TextUtils.isEmpty(myTargetNativeAd.getBanner().getAdvertisingLabel())) {
			txtSocialContext.setText("");
		} else {
			txtSocialContext.setText(myTargetNativeAd.getBanner().getAdvertisingLabel());
		}
		// Only ratings of 4 and above are shown; for example, 3.5 hides the bar as INVISIBLE,
		// keeping its layout space.
		if (myTargetNativeAd.getBanner().getRating() >= 4) {
			rate.setRating(myTargetNativeAd.getBanner().getRating());
		} else {
			rate.setVisibility(View.INVISIBLE);
		}
		
		if (AdMediationManager.getInstance().getAppPreferences().areImagesEnabled()) {
			imgIcon.setVisibility(View.VISIBLE);
			// Image loading is handed to the SDK, unlike the Peak path, which uses ImgLoader.
			myTargetNativeAd.loadIconToView(imgIcon);
			mediaImgCover.setVisibility(View.VISIBLE);
			myTargetNativeAd.loadImageToView(mediaImgCover);
		} else {
			imgIcon.setVisibility(View.GONE);
			imgCover.setVisibility(View.GONE);
			mediaImgCover.setVisibility(View.GONE);
		}
		// The SDK takes the whole root view for its own click and impression handling.
		myTargetNativeAd.registerView(getRootView());
		myTargetNativeAd.setListener(new com.my.target.nativeads.NativeAd.NativeAdListener() {
			@Override
			public void onLoad(com.my.target.nativeads.NativeAd nativeAd) {
			}
			@Override
			public void onNoAd(String s, com.my.target.nativeads.NativeAd nativeAd) {
			}
			@Override
			public void onClick(com.my.target.nativeads.NativeAd nativeAd) {
				// The listener captures the wrapper strongly, unlike the weak reference used for
				// Peak clicks.
				AdMediationManager.getInstance().onAdClicked(adWrapper);
			}
		});
		
	}
	

}
