/*
 * Renders native ads as RecyclerView rows. Each view holder creates its own NativeAd once, with
 * targeting from AdMediationManager.adOptions. Each bind hides the row, sets its width, attaches a
 * fresh listener and starts loading. When the ad loads, the listener builds a content-stream view,
 * restyles it with setViewAttributes, repositions the call-to-action and the second category
 * label, registers clickable views, swaps the view into the holder's frame and shows the row.
 * Load, error, show and click events are reported to AdvertismentListener with the banner type and
 * a position.
 */
package ru.pelraro.ads.mediation.views.common.delegates

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.my.target.common.CustomParams
import com.my.target.nativeads.NativeAd
import com.my.target.nativeads.factories.NativeViewsFactory
import app.logging.Logger
import ru.pelraro.ads.domain.model.BannerType
import ru.pelraro.ads.mediation.AdMediationManager
import ru.pelraro.ads.mediation.R
import ru.pelraro.ads.mediation.views.AdvertismentListener
import ru.pelraro.ads.mediation.views.common.Adapter
import ru.pelraro.ads.mediation.views.viewmodel.MyTargetBanner
import ru.pelraro.ads.mediation.views.viewmodel.ViewBanner

class MyTargetAdapterDelegate(
    listener: AdvertismentListener
) : Adapter<ViewBanner> {

    /**
     * Every call goes through ?., so reports are skipped while this is null.
     */
    private var listener: AdvertismentListener? = listener

    /**
     * Claims any MyTargetBanner item, and throws if position is outside the list.
     */
    override fun isForViewType(list: List<ViewBanner>, position: Int) = list[position] is MyTargetBanner

    override fun onBindViewHolder(list: List<ViewBanner>, position: Int, holder: RecyclerView.ViewHolder, width: Int) {
        // Throws ClassCastException for a holder from another delegate; AdAdapter picks both the
        // holder and the delegate with the same isForViewType check.
        holder as MyTargetBannerViewholder
        holder.itemView.setBackgroundResource(R.drawable.ad_background)
        // INVISIBLE keeps the row's space but draws nothing until onLoad makes it VISIBLE; after
        // onNoAd it stays invisible.
        holder.itemView.visibility = View.INVISIBLE
        // The width comes from AdAdapter.setBannerWidth, so a row bound before that call gets
        // width 0.
        val params = FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        holder.itemView.layoutParams = params

        holder.itemView.setOnClickListener {
            // adapterPosition is read when the click happens, so it reflects the row's position at
            // that time, not at bind.
            listener?.onAdvertismentClicked(BannerType.MY_TARGET, holder.adapterPosition)
        }
        // Each bind replaces the previous listener on the holder's reused NativeAd, so callbacks
        // from the earlier load no longer reach this code.
        holder.nativeAd?.setListener(object : NativeAd.NativeAdListener {
            override fun onLoad(ad: NativeAd) {
                val nativeAdView = NativeViewsFactory.getContentStreamView(ad, holder.itemView.context)
                setViewAttributes(nativeAdView)

                nativeAdView.loadImages()

                // The ad is registered with the views in this list, which makes taps on them count
                // as ad clicks.
                val clickableList: MutableList<View> = ArrayList()
                clickableList.add(nativeAdView.descriptionTextView)
                clickableList.add(nativeAdView.titleTextView)
                clickableList.add(nativeAdView.domainOrCategoryTextView)
                clickableList.add(nativeAdView.ctaButtonView)
                clickableList.add(nativeAdView.starsRatingView)
                clickableList.add(nativeAdView.iconImageView)
                clickableList.add(nativeAdView.votesTextView)
                clickableList.add(nativeAdView.advertisingTextView)
                clickableList.add(nativeAdView.disclaimerTextView)
                clickableList.add(nativeAdView.secondDomainOrCategoryTextView)
                clickableList.add(nativeAdView.secondTitleTextView)

                // as? yields null when the parent is not a RelativeLayout, which skips that
                // adjustment.
                val domainOrCategory = nativeAdView.secondDomainOrCategoryTextView.layoutParams as? RelativeLayout.LayoutParams
                val cta = nativeAdView.ctaButtonView.layoutParams as? RelativeLayout.LayoutParams
                cta?.let {
                    it.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    nativeAdView.ctaButtonView.layoutParams = cta
                }

                // The label wraps its text and sits left of the call-to-action, so the two do not
                // overlap once the button is pinned right.
                domainOrCategory?.let {
                    it.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    it.addRule(RelativeLayout.LEFT_OF, nativeAdView.ctaButtonView.id)
                    nativeAdView.secondDomainOrCategoryTextView.layoutParams = it
                }

                val mediaAd = ad.banner
                mediaAd?.let {
                    // The media view is made clickable only for banners without video.
                    if (!it.hasVideo()) {
                        val mediaAdView = nativeAdView.mediaAdView
                        if (mediaAdView != null) {
                            clickableList.add(mediaAdView)
                        }
                    }
                }

                ad.registerView(nativeAdView, clickableList)
                nativeAdView.setBackgroundColor(Color.TRANSPARENT)
                // Clears the view added by an earlier bind of this reused holder before adding the
                // new one.
                holder.frame?.removeAllViews()
                holder.frame?.isFocusable = false
                holder.frame?.isFocusableInTouchMode = false
                holder.frame?.addView(nativeAdView)
                holder.itemView.visibility = View.VISIBLE

                // A carousel is reported with the position captured at bind, and gets no shown or
                // load report here; the other reports read adapterPosition when the callback
                // fires.
                if (nativeAdView.promoCardRecyclerView != null) {
                    listener?.onCarouselDetected(BannerType.MY_TARGET, position)
                } else {
                    listener?.onAdvertismendShowed(BannerType.MY_TARGET, holder.adapterPosition)
                    listener?.onAdvertismentLoad(BannerType.MY_TARGET, holder.adapterPosition)
                }
            }

            override fun onNoAd(reason: String, ad: NativeAd) {
                Logger.d("MyTargetDelegate", "ONERROR $reason  positions adapter:${holder.adapterPosition} layout ${holder.layoutPosition} ")
                listener?.onAdvertismentError(BannerType.MY_TARGET, holder.adapterPosition)
            }

            override fun onShow(ad: NativeAd) {
                listener?.onAdvertismendShowed(BannerType.MY_TARGET, holder.adapterPosition)
            }

            override fun onVideoComplete(ad: NativeAd) {

            }

            override fun onVideoPause(ad: NativeAd) {

            }

            override fun onVideoPlay(ad: NativeAd) {

            }

            override fun onClick(ad: NativeAd) {
                listener?.onAdvertismentClicked(BannerType.MY_TARGET, holder.adapterPosition)
            }
        })

        // Loading starts only after the listener is attached, so onLoad or onNoAd reaches it.
        holder.nativeAd?.load()
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.ad_view_my, parent, false)
        return MyTargetBannerViewholder(view)
    }

    /**
     * Walks children from last to first and recurses into nested groups, so only leaf views at any
     * depth are styled.
     */
    protected fun setViewAttributes(vg: ViewGroup) {
        val adVisualSettings = AdMediationManager.adVisualSettings
        for (i in vg.childCount - 1 downTo 0) {
            val child = vg.getChildAt(i)
            if (child is ViewGroup) {
                setViewAttributes(child)
            } else {
                // a Button is also a TextView, so it gets both the background and the text color
                adVisualSettings.buttonBackgroundResource.let { (child as? Button)?.setBackgroundResource(it) }
                adVisualSettings.textColor.let { (child as? TextView)?.setTextColor(it) }
            }
        }
    }


    class MyTargetBannerViewholder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var nativeAd: NativeAd? = null
        val frame: FrameLayout? = itemView.findViewById(R.id.ad_root) as FrameLayout?

        init {
            // The ad is created once per holder, and each bind reloads this same instance.
            nativeAd = createMytargetNativeAd(this.itemView.context)
        }
    }
}

/**
 * Builds a NativeAd for the configured slotId, with gender and age targeting from adOptions added
 * to its custom params.
 */
fun createMytargetNativeAd(context: Context): NativeAd {
    val params = CustomParams()
    val adOptions = AdMediationManager.adOptions
    adOptions.gender?.let {
        // Any gender other than "m" maps to 2: "m" gives 1, and "f" or any other string gives 2.
        params.setGender(if ("m" == it) 1 else 2)
    }
    // A null age is not set. Zero and negative ages are not set.
    if ((adOptions.age?.compareTo(0) ?: 0) > 0) {
        params.setAge(adOptions.age!!)
    }
    val nativeAd = NativeAd(AdMediationManager.adOptions.slotId, context)
    nativeAd.setCustomParams(params)
    return nativeAd
}
