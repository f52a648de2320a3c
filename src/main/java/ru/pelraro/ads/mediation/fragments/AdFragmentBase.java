/*
 * Fragment that shows one banner, chosen either by its position in an enclosing AdRoulette's
 * loaded banner list or by a service banner type passed in its arguments. newInstance stores both
 * values in the arguments, onCreate reads them back, and onCreateView walks up the view tree to
 * the AdRoulette and renders either a service banner or a NativeAdWrapper into a SingleBannerView.
 * onVisibleExplicit renders a service banner again once per created view; isAdDisplayed guards
 * this and is cleared when the view is destroyed or the fragment detached.
 */
package ru.pelraro.ads.mediation.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.lang.reflect.Field;

import ru.pelraro.ads.mediation.AdMediationManager;
import ru.pelraro.ads.mediation.NativeAdWrapper;
import ru.pelraro.ads.mediation.R;
import ru.pelraro.ads.mediation.SupportActionsProvider;
import ru.pelraro.ads.mediation.ownbanners.GenericBanner;
import ru.pelraro.ads.mediation.viewholders.ServiceBannerState;
import ru.pelraro.ads.mediation.views.AdRoulette;
import ru.pelraro.ads.mediation.views.ServiceBannersSupportActions;
import ru.pelraro.ads.mediation.views.SingleBannerView;

public class AdFragmentBase extends Fragment
{
	protected static final String AD_IDX_PARAM = "adIndex";
	
	protected static final String GENERIC_BANNER_PARAM = "generic_banner";

	/**
	 * Null when the support Fragment class has no field of that name, so any use has to check for
	 * null.
	 */
	private static final Field sChildFragmentManagerField;

    SingleBannerView mBannerView;
    protected int adIndex;
    protected View rootView;
	protected String genericBannerType;
	protected boolean isAdDisplayed = false;	
	
	// Reflective handle to the support Fragment's private child fragment manager
	static
	{
		Field field = null;
		try
		{
			field = Fragment.class.getDeclaredField("mChildFragmentManager");
			field.setAccessible(true);
		}
		catch (NoSuchFieldException e)
		{
		}
		sChildFragmentManagerField = field;
	}
	
	public int getAdIndex()
	{
		return adIndex;
	}

	AdRoulette getAdRoulette(ViewGroup container) 
	{
		if (container == null)
		{
			return null;			
		}
		AdRoulette adRoulette = null;
		// The search starts at the container's parent, so the container itself is never checked;
		// returns the nearest AdRoulette ancestor or null.
		ViewParent viewParent = container.getParent();
		while (viewParent != null)
		{
			if (viewParent instanceof AdRoulette)
			{
				adRoulette = (AdRoulette) viewParent;
				break;
			}			
			viewParent = viewParent.getParent();
		}		
		
		return adRoulette;
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {    								
		rootView = inflater.inflate(R.layout.ad_fragment, container, false);			
		mBannerView = (SingleBannerView) rootView.findViewById(R.id.ad_single_banner_view);
		
		AdRoulette adRoulette = getAdRoulette(container);
		// Skipped when no AdRoulette is found or adIndex is past the end of its list, leaving the
		// inflated layout with no banner set.
		if ((adRoulette != null) && (adRoulette.getLoadedBanners() != null) && (adRoulette.getLoadedBanners().size() > adIndex)) 
				{
						Object banner = adRoulette.getLoadedBanners().get(adIndex);
						// A String entry in the roulette list names a service banner type; a type
						// given in the arguments takes precedence over the list entry.
						if(genericBannerType == null && banner instanceof String)
						{
							genericBannerType = (String) banner;
						}
						
						if( genericBannerType != null) {
							setServiceBanner(genericBannerType);
						} else {	
							// Any non-String entry reaching here must be a NativeAdWrapper,
							// otherwise the cast throws.
							NativeAdWrapper ad = (NativeAdWrapper) banner;
							mBannerView.setBanner(ad, null, true);	
						}					
			}		
		return rootView;
    }
	
	public void setServiceBanner(String genericBannerType) {
		// The parameter selects which service banner to fetch, while the type handed to setBanner
		// below is the field; onCreateView passes the field in, so both match there.
		ServiceBannerState bannerType = ServiceBannerState.fromStringType(genericBannerType);
		GenericBanner banner = (GenericBanner)AdMediationManager.getInstance().getServiceBanners().get(bannerType);
		ServiceBannersSupportActions supportActions = null;
		if(getActivity() instanceof SupportActionsProvider) {
			supportActions = ((SupportActionsProvider)getActivity()).createSupportActions();
		}
		// Without a provider activity, or when it returns null, a no-op implementation is used so
		// the banner view always receives a non-null actions object.
		if(supportActions == null) {
			supportActions = new ServiceBannersSupportActions() {
				@Override
				public void populateWithSocialButtons(ServiceBannerState state, ViewGroup group) {
				}

				@Override
				public void contactSupport(Context context) {
				}

				@Override
				public void shareApp(String text, Activity activity) {
				}
			};
		}
		mBannerView.setBanner(banner, this.genericBannerType, supportActions, true);				
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {    	
        super.onCreate(savedInstanceState);
        
        // Requires arguments as set by newInstance; a missing banner type reads as null, which
        // selects the native ad path.
        this.adIndex = getArguments().getInt(AD_IDX_PARAM);
    	this.genericBannerType = getArguments().getString(GENERIC_BANNER_PARAM, null);
    }
        
    @Override
    public void onAttach(Activity activity) 
    {
        super.onAttach(activity);        	         
    }    
    
	@Override
	public void onDetach() 
	{
		super.onDetach();
		isAdDisplayed = false;
	}
	
	@Override
	public void onDestroyView() 
	{
		super.onDestroyView();
		rootView = null;
		isAdDisplayed = false;
	}

	public void onVisibleExplicit() 
	{				
		// Needs a created view and an attached activity; for native ads nothing is redrawn here,
		// only the flag is set.
		if (!isAdDisplayed && (rootView != null) && (getActivity() != null))
		{
			SingleBannerView mBannerView = (SingleBannerView) rootView.findViewById(R.id.ad_single_banner_view);
			if (genericBannerType != null) {
				ServiceBannersSupportActions supportActions = null;
				if(getActivity() instanceof SupportActionsProvider) {
					supportActions = ((SupportActionsProvider)getActivity()).createSupportActions();
				}
				if(supportActions == null) {
					supportActions = new ServiceBannersSupportActions() {
						@Override
						public void populateWithSocialButtons(ServiceBannerState state, ViewGroup group) {
						}

						@Override
						public void contactSupport(Context context) {
						}

						@Override
						public void shareApp(String text, Activity activity) {
						}
					};
				}
				ServiceBannerState bannerType = ServiceBannerState.fromStringType(genericBannerType);
				GenericBanner banner = (GenericBanner)AdMediationManager.getInstance().getServiceBanners().get(bannerType);
				mBannerView.setBanner(banner, genericBannerType, supportActions, true);
			}
			isAdDisplayed = true;
		}
	}

	public static AdFragmentBase newInstance(int adIndex, String bannerType) 
	{
		AdFragmentBase fragment = new AdFragmentBase();
		final Bundle args = new Bundle();
		args.putInt(AD_IDX_PARAM, adIndex);
		args.putString(GENERIC_BANNER_PARAM, bannerType);

		fragment.setArguments(args);
		// Set directly as well so getAdIndex is correct before onCreate reads it back from the
		// arguments.
		fragment.adIndex = adIndex;
		return fragment;
	}
}
