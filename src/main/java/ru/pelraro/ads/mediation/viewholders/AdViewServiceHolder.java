/*
 * Binds a service banner (rate, share or social prompt) carried by a NativeAdWrapper to a view
 * with body text, yes/no buttons, a close icon, a cover image and a container for social buttons.
 * safeFill is the entry point. It hides the root unless the wrapper holds a GenericBanner;
 * otherwise it fills the views, wires the three click handlers and sets serviceBannerState from
 * the wrapper type. The handlers then run a small state machine on that field: the rate flow
 * starts in RATE_INITIAL, and yes/no switch the content to the RATE_LIKE or RATE_DISLIKE banner
 * taken from AdMediationManager. invalidateView must run before safeFill, because the handlers use
 * the views it looks up.
 */
package ru.pelraro.ads.mediation.viewholders;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;

import ru.pelraro.ads.mediation.AdMediationEventListener;
import ru.pelraro.ads.mediation.AdMediationManager;
import ru.pelraro.ads.mediation.NativeAdWrapper;
import ru.pelraro.ads.mediation.R;
import ru.pelraro.ads.mediation.ownbanners.GenericBanner;
import ru.pelraro.ads.mediation.utils.AppStoreUtils;
import ru.pelraro.ads.mediation.utils.AppUtils;
import ru.pelraro.ads.mediation.utils.PreferencesTools;
import ru.pelraro.ads.mediation.views.ServiceBannersSupportActions;

public class AdViewServiceHolder extends AbstractAdHolder {

    /**
     * Types this holder can render; isAdTypeSupported checks membership, so SingleBannerView keeps
     * the holder only while the type stays among these four.
     */
    public static final String[] SUPPORTED_AD_TYPES = new String[]{NativeAdWrapper.TYPE_RATE, NativeAdWrapper.TYPE_GPLUS_PLUS, NativeAdWrapper.TYPE_SHARE, NativeAdWrapper.TYPE_FB_LIKE};

    public TextView txtBody;
    public TextView txtYesButton;
    public TextView txtNoButton;
    ImageView imgClose;
    ImageView imgCover;
    ViewGroup socialContentContainer;
    /**
     * Current step of the banner flow; it is set from the wrapper type on each fill and then
     * advanced by the yes/no handlers.
     */
    private ServiceBannerState serviceBannerState=ServiceBannerState.INDIFERENT;
    /**
     * Host callbacks kept from the last non-empty fill; while it is null, social buttons, sharing
     * and support contact are skipped.
     */
    private ServiceBannersSupportActions serviceBannersSupportActions=null;

    /**
     * A null view leaves every view field null, so invalidateView must be called before the holder
     * is filled.
     */
    public AdViewServiceHolder(View view) {
        if (view != null) {
            invalidateView(view);
        }
    }

    @Override
    public void invalidateView(View v) {
        // The root is stored first so that getRootView works in safeFill and in the handlers; a
        // lookup gives null if the layout lacks that id.
        setRootView(v);
        txtBody = (TextView) v.findViewById(R.id.ad_txt_body);
        txtYesButton = (TextView) v.findViewById(R.id.ad_txt_yes_button);
        txtNoButton = (TextView) v.findViewById(R.id.ad_txt_no_button);
        imgClose = (ImageView) v.findViewById(R.id.ad_close_button);
        imgCover = (ImageView) v.findViewById(R.id.ad_img_large);
        socialContentContainer = (ViewGroup) v.findViewById(R.id.ad_cont_social);
    }

    @Override
    public void safeFill(NativeAdWrapper wrapper, boolean isAdRotation, ServiceBannersSupportActions serviceBannersSupportActions) {
        // With no wrapper or ad the holder only hides itself, and the previous supportActions
        // stays stored.
        if (wrapper == null || wrapper.getNativeAd() ==null) {
            getRootView().setVisibility(View.GONE);
            return;
        }
        this.serviceBannersSupportActions=serviceBannersSupportActions;
        if (isAdRotation) {
            // Only rotation fills report the impression; SingleBannerView always passes true.
            AdMediationManager.getInstance().onAdShown(wrapper);
        }
        if(wrapper.getNativeAd() instanceof GenericBanner) {
            getRootView().setVisibility(View.VISIBLE);
            updateView((GenericBanner) wrapper.getNativeAd());
            // Each fill replaces the listeners, so refilling the same holder does not stack
            // handlers.
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClose();
                }
            });
            txtYesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onYesButton();
                }
            });
            txtNoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNoButton();
                }
            });
            // Example: a wrapper of type TYPE_RATE gives RATE_INITIAL, so the first yes tap
            // advances the flow instead of acting.
            serviceBannerState=ServiceBannerState.fromStringType(wrapper.getType());
            if(serviceBannersSupportActions!=null) {
                serviceBannersSupportActions.populateWithSocialButtons(serviceBannerState,socialContentContainer);
            }
        }else{
            // Ads of any other class are not rendered by this holder; it hides its root instead.
            getRootView().setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isAdTypeSupported(String adType) {
        // Linear search over the four entries; a null adType matches none.
        return Arrays.asList(SUPPORTED_AD_TYPES).contains(adType);
    }

    @Override
    public void clean() {
        // The two image views are set to null after their listeners are removed, so the holder
        // needs invalidateView again before it is reused.
        cleanTextView(txtBody);
        cleanTextView(txtYesButton);
        cleanTextView(txtNoButton);
        if (imgClose != null) {
            imgClose.removeCallbacks(null);
            imgClose.setOnClickListener(null);
            imgClose = null;
        }
        if (imgCover != null) {
            imgCover.removeCallbacks(null);
            imgCover.setOnClickListener(null);
            imgCover = null;
        }
    }

    /**
     * Only non-empty texts and positive resource ids overwrite the views. When the flow switches
     * banners, a field the new banner leaves empty keeps the earlier text. The buttons are hidden
     * only when positive text is null; an empty string keeps them visible with their old labels.
     */
    private void updateView(GenericBanner ad) {
        if(!TextUtils.isEmpty(ad.getMainText())) {
            txtBody.setText(ad.getMainText());
        }
        if(!TextUtils.isEmpty(ad.getPositiveText())) {
            txtYesButton.setText(ad.getPositiveText());
        }
        if(!TextUtils.isEmpty(ad.getNegativeText())) {
            txtNoButton.setText(ad.getNegativeText());
        }
        if(ad.getMainImage()>0) {
            imgCover.setImageResource(ad.getMainImage());
        }
        if(ad.getPositiveText()==null) {
            txtYesButton.setVisibility(View.GONE);
            txtNoButton.setVisibility(View.GONE);
        } else {
            txtYesButton.setVisibility(View.VISIBLE);
            txtNoButton.setVisibility(View.VISIBLE);
        }
    }

    private void onYesButton() {
        // Yes acts by state: RATE_INITIAL only advances and redraws, RATE_LIKE opens the store
        // page, RATE_DISLIKE contacts support and SHARE shares. Any other state only logs.
        switch (serviceBannerState) {
            case RATE_DISLIKE:
                feedback();
                break;
            case RATE_LIKE:
                goToPlay();
                break;
            case RATE_INITIAL:
                serviceBannerState= ServiceBannerState.RATE_LIKE;
                // The cast requires the service banner map to hold a GenericBanner under this key.
                updateView((GenericBanner) AdMediationManager.getInstance().getServiceBanners().get(ServiceBannerState.RATE_LIKE));
                break;
            case SHARE:
                sendShare();
                break;
        }
        // Code 1 is logged after the switch, so a tap in RATE_INITIAL is logged with the new
        // RATE_LIKE state.
        AdMediationEventListener.logServiceBannerClick(1, serviceBannerState);
    }

    private void onClose() {
        // All three rate states write under the TYPE_RATE key, and INDIFERENT writes nothing.
        getRootView().setVisibility(View.GONE);
        switch (serviceBannerState) {
            case RATE_DISLIKE:
            case RATE_LIKE:
            case RATE_INITIAL:
                PreferencesTools.resetServiceBannerLaunches(NativeAdWrapper.TYPE_RATE, getRootView().getContext());
                PreferencesTools.setServiceBannersLastShownVersion(NativeAdWrapper.TYPE_RATE, getRootView().getContext(), AppUtils.getPackageVersion(getRootView().getContext()));
                break;
            case SHARE:
                PreferencesTools.resetServiceBannerLaunches(NativeAdWrapper.TYPE_SHARE, getRootView().getContext());
                PreferencesTools.setServiceBannersLastShownVersion(NativeAdWrapper.TYPE_SHARE, getRootView().getContext(),AppUtils.getPackageVersion(getRootView().getContext()));
                break;
            case FB_LIKE:
                PreferencesTools.resetServiceBannerLaunches(NativeAdWrapper.TYPE_FB_LIKE, getRootView().getContext());
                PreferencesTools.setServiceBannersLastShownVersion(NativeAdWrapper.TYPE_FB_LIKE, getRootView().getContext(), AppUtils.getPackageVersion(getRootView().getContext()));
                break;
            case GPLUS_LIKE:
                PreferencesTools.resetServiceBannerLaunches(NativeAdWrapper.TYPE_GPLUS_PLUS, getRootView().getContext());
                PreferencesTools.setServiceBannersLastShownVersion(NativeAdWrapper.TYPE_GPLUS_PLUS, getRootView().getContext(), AppUtils.getPackageVersion(getRootView().getContext()));
                break;
        }
        if(getAdClosedCallback()!=null) {
            getAdClosedCallback().adClosed();
        }
        // Code 3 is also logged when onClose is reached from feedback, goToPlay or the no button,
        // so one tap can log two events.
        AdMediationEventListener.logServiceBannerClick(3, serviceBannerState);
    }

    private void onNoButton() {
        // No moves RATE_INITIAL to RATE_DISLIKE; in every other state it closes the banner.
        switch (serviceBannerState) {
            case RATE_INITIAL:
                serviceBannerState= ServiceBannerState.RATE_DISLIKE;
                updateView((GenericBanner) AdMediationManager.getInstance().getServiceBanners().get(ServiceBannerState.RATE_DISLIKE));
                break;
            default:
                onClose();
                break;
        }
        // Like the yes button, the code 2 event is logged after the state change.
        AdMediationEventListener.logServiceBannerClick(2, serviceBannerState);
    }

    private void feedback() {
        // The same TYPE_RATE preference writes run again in onClose, since the state is
        // RATE_DISLIKE here.
        PreferencesTools.resetServiceBannerLaunches(NativeAdWrapper.TYPE_RATE, getRootView().getContext());
        PreferencesTools.setServiceBannersLastShownVersion(NativeAdWrapper.TYPE_RATE, getRootView().getContext(), AppUtils.getPackageVersion(getRootView().getContext()));
        if(serviceBannersSupportActions!=null) {
            serviceBannersSupportActions.contactSupport(getRootView().getContext());
        }
        onClose();
    }

    private void goToPlay() {
        PreferencesTools.resetServiceBannerLaunches(NativeAdWrapper.TYPE_RATE, getRootView().getContext());
        PreferencesTools.setServiceBannersLastShownVersion(NativeAdWrapper.TYPE_RATE, getRootView().getContext(), AppUtils.getPackageVersion(getRootView().getContext()));
        // Store navigation starts before onClose hides the banner.
        AppStoreUtils.goToGooglePlay(getRootView().getContext());
        onClose();
    }

    private void sendShare() {
        if(serviceBannersSupportActions!=null) {
            // The root view's context is cast to Activity, so sharing requires the holder to be
            // inflated with an Activity context; no share text is passed.
            serviceBannersSupportActions.shareApp(null, (Activity) getRootView().getContext());
        }
    }

}
