/*
 * Implements the ad repository by combining a remote source with local storage. Mediation comes
 * from the remote side when it is available and is then cached locally. Service-banner
 * eligibility, counters and the enabled flag live in storage. Counter writes and the choice of
 * service banner are linked through a stored version code, so a banner is offered only after its
 * launch counter has been written under the current version.
 */
package ru.pelraro.ads.data.repository

import app.ads.AdMediation
import app.ads.AdOptions
import app.ads.AdResult
import app.ads.BannerItem
import app.ads.interactors.AdRepository
import app.ads.interactors.BannerServiceRequest
import app.ads.interactors.CounterQuery
import app.ads.interactors.CounterQuery.ReadLaunchCounter
import app.ads.interactors.CounterQuery.ReadViewCounter
import app.ads.interactors.CounterWrite
import app.ads.interactors.CounterWrite.WriteLaunchCounter
import app.ads.interactors.CounterWrite.WriteViewCounter
import app.ads.interactors.LogBannerAction
import app.ads.interactors.LogBannerAction.ClickBanner
import app.ads.interactors.LogBannerAction.ShowBanner
import app.banner.Either
import app.banner.Either.Left
import app.banner.Either.Right
import app.banner.flatMap
import java.net.URL
import ru.pelraro.ads.data.RemoteDataSource
import ru.pelraro.ads.data.StorageDataSource
import ru.pelraro.ads.domain.model.BannerType

/**
 * When set, forcedBanner overrides the stored choice; adOptions supplies the version code used to
 * stamp and compare counters.
 */
class AdMediationRepository(
  private val remote: RemoteDataSource,
  private val local: StorageDataSource,
  private val forcedBanner: BannerType?,
  private val adOptions: AdOptions,
) : AdRepository {

  override fun enableAdvertisment(
    query: BannerServiceRequest.EnableAdvertisment
  ): Either<AdResult, Boolean> {
    // The returned value is read back from storage rather than taken from the query.
    local.isAdvertismentEnabled = query.isEnabled
    return Right(local.isAdvertismentEnabled)
  }

  override fun getAdvertismentStatus(
    query: BannerServiceRequest
  ): Either<AdResult, Boolean> {
    return Right(local.isAdvertismentEnabled)
  }

  /**
   * A null forced banner yields an error result holding an IllegalArgumentException.
   */
  fun getForcedBanner(): Either<AdResult, BannerType> {
    forcedBanner?.let {
      return Right(it)
    }
    return Left(AdResult.Error(IllegalArgumentException()))
  }

  override fun getMediation(): Either<AdResult, AdMediation> {
    // flatMap runs only on a successful remote result, so service banners are stored only when new
    // mediation has arrived.
    val result = remote.adMediation.flatMap {
      local.putServiceBanner(it.serviceBanners)
      Either.Right(it)
    }
    // Falls back to the stored mediation when the remote one is unavailable
    return if (!result.isRight) local.getAdMediation() else result
  }

  override fun getServiceBanner(
    query: BannerServiceRequest.ServiceBannerQuery
  ): Either<AdResult, BannerItem.ServiceBanner> {
    val banner = query.bannerType
    return Right(BannerItem.ServiceBanner(banner,
      local.getStartcounter(banner),
      local.getShowmaxCount(banner)))
  }

  /**
   * A forced type other than UNKNOWN wins outright. Otherwise the first of RATE, SURVEY and SHARE,
   * in declaration order, that passes every check is returned, and UNKNOWN when none does.
   */
  override fun getServiceBannerType(): Either<AdResult, BannerType> {
    forcedBanner?.let {
      if (it != BannerType.UNKNOWN) {
        return Right(it)
      }
    }
    val versionCode = getVersionCode(adOptions, local)
    BannerType.values().filter {
      it != BannerType.MY_TARGET && it != BannerType.UNKNOWN
    }.firstOrNull {
      // Example: a start counter of 3 and a launch counter of 3 allow the launch, but a launch
      // counter of 2 does not.
      val launchAllowed = local.getStartcounter(it) <= local.getServiceBannerLaunchCounter(it)
      val canBeShown = isShowPossible(it)
      // The version must match exactly, so counters written under another version make the type
      // ineligible until its launch counter is written again.
      return@firstOrNull launchAllowed &&
        local.getServiceBannersLastShownVersion(it) == versionCode && canBeShown
    }?.let {
      return Right(it)
    }
    return Right(BannerType.UNKNOWN)
  }

  override fun logBanner(
    query: LogBannerAction
  ): Either<AdResult, Boolean> {
    // Any failure, including a malformed URL or a network error, becomes a Left carrying the
    // exception.
    return try {
      val url: URL = when (query) {
        is ShowBanner -> URL(query.url)
        is ClickBanner -> URL(query.url)
      }
      // Only the request matters; the response is not read
      url.openStream().close()
      Right(true)
    } catch (e: Exception) {
      Left(AdResult.Error(e))
    }
  }

  override fun readCounter(
    query: CounterQuery
  ): Either<AdResult, Int> {
    return Right(when (query) {
      is ReadLaunchCounter -> local.getServiceBannerLaunchCounter(query.bannerType)
      is ReadViewCounter -> local.getServiceBannerViews(query.bannerType)
    })
  }

  override fun writeCounter(
    query: CounterWrite
  ): Either<AdResult, Boolean> {
    when (query) {
      is WriteLaunchCounter -> {
        local.setServiceBannerLaunchCounter(query.bannerType, query.count)
        // Stamping the version here is what lets getServiceBannerType treat this type as current.
        local.setServiceBannerLastShownVersion(query.bannerType, getVersionCode(adOptions, local))
      }
      is WriteViewCounter -> local.setServiceBannerViews(query.bannerType, query.count)
      else -> Left(AdResult.Error(IllegalArgumentException("wrong or undefined parameters")))
    }
    return Right(true)
  }

  private fun isShowPossible(bannerType: BannerType): Boolean {
    val views: Int = local.getServiceBannerViews(bannerType)
    val showMax: Int = local.getShowmaxCount(bannerType)
    // Equality still counts as possible, so with a maximum of 5 a banner already seen 5 times
    // remains eligible.
    return views <= showMax
  }

  // Uses the configured version code, or the installed app version when none is set
  private fun getVersionCode(adOptions: AdOptions, local: StorageDataSource): Int {
    var versionCode = adOptions.versionCode
    // A zero or negative configured value means none is set.
    if (versionCode <= 0) {
      versionCode = local.applicationVersion
    }
    return versionCode
  }
}
