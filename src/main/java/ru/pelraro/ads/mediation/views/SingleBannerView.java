/*
 * Container that shows one banner through a holder and keeps that holder while it supports the
 * next wrapper's type. The GenericBanner overloads wrap the banner with its type through
 * NativeAdWrapper.createService and pass it to the four-argument setBanner. When the type changes,
 * the old holder is cleaned, the children are removed and a new holder is inflated.
 */
package ru.pelraro.ads.mediation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import ru.pelraro.ads.mediation.NativeAdWrapper;
import ru.pelraro.ads.mediation.ownbanners.GenericBanner;
import ru.pelraro.ads.mediation.viewholders.AbstractAdHolder;

public class SingleBannerView extends FrameLayout   {

    public static final String TAG="SingleBannerView";
    private AbstractAdHolder holder=null;

    public SingleBannerView(Context context) {
        super(context);
    }

    public SingleBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBanner() {

    }

    public void setBanner(GenericBanner banner, String bannerType, ServiceBannersSupportActions supportActions) {
        setBanner(NativeAdWrapper.createService(bannerType,banner),supportActions);
    }

    public void setBanner(GenericBanner banner, String bannerType, ServiceBannersSupportActions supportActions, boolean attachView) {
        setBanner(NativeAdWrapper.createService(bannerType,banner),supportActions,attachView);
    }

    public void setBanner(NativeAdWrapper wrapper, ServiceBannersSupportActions supportActions) {
        // attachView defaults to false, so this path does not add the holder's root view.
        setBanner(wrapper,supportActions,false);
    }

    public void setBanner(NativeAdWrapper wrapper, ServiceBannersSupportActions supportActions,boolean attachView) {
        try {
            // A null wrapper throws here and the catch below swallows it, leaving the view
            // unchanged.
            if(holder==null || !holder.isAdTypeSupported(wrapper.getType())) {
                if(holder!=null) {
                    holder.clean();
                }
                removeAllViews();
                holder=AbstractAdHolder.inflate(getContext(),this,wrapper.getType());
                // The new root is added only when attachView is true.
                if(attachView) {
                    addView(holder.getRootView());
                }
            }
            if(holder!=null)  {
                // isAdRotation is always true here, so every call reports the ad as shown.
                holder.safeFill(wrapper,true,supportActions);
            }
        }catch(Throwable t) {
            t.printStackTrace();
        }
    }

}
