package ru.pelraro.ads.mediation;

import ru.pelraro.ads.mediation.views.ServiceBannersSupportActions;

/**
 * Supplies the actions used by the service banners.
 */
public interface SupportActionsProvider {
	/**
	 * @return instance of ServiceBannersSupportActions
	 */
	ServiceBannersSupportActions createSupportActions();
}
