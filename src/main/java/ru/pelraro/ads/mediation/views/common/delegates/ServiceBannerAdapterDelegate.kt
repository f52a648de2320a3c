/*
 * Displays ServiceBanner items in a RecyclerView as one delegate of an Adapter<ViewBanner>.
 * isForViewType claims positions holding a ServiceBanner, onCreateViewHolder inflates the layout
 * into a holder, and onBindViewHolder fills it with the banner's texts, image and width. Click
 * handlers are set once per holder and read its mutable serviceBannerState, which every bind
 * overwrites, so they report the type of the banner currently shown.
 */
package ru.pelraro.ads.mediation.views.common.delegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.pelraro.ads.mediation.R
import ru.pelraro.ads.mediation.views.ServiceBannerListener
import ru.pelraro.ads.mediation.views.common.Adapter
import ru.pelraro.ads.mediation.views.viewmodel.ServiceBanner
import ru.pelraro.ads.mediation.views.viewmodel.ServiceBannerState
import ru.pelraro.ads.mediation.views.viewmodel.ViewBanner

/**
 * The same nullable listener goes to every holder it creates and also gets onBannerShow on each
 * bind.
 */
internal class ServiceBannerAdapterDelegate(
    private var listener: ServiceBannerListener?
) : Adapter<ViewBanner> {

    /**
     * Only the item's runtime type decides; a position outside the list throws.
     */
    override fun isForViewType(list: List<ViewBanner>, position: Int): Boolean {
        val item: ViewBanner = list[position]
        return item is ServiceBanner
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.ad_view_service, parent, false)
        return ServiceBannerViewholder(
            view,
            listener
        )
    }

    override fun onBindViewHolder(
        list: List<ViewBanner>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        width: Int
    ) {
        // The cast relies on isForViewType having picked this delegate for the position.
        val viewholder = holder as ServiceBannerViewholder
        viewholder.itemView.setBackgroundResource(R.drawable.ad_background)
        // Needed because the close button hides itemView, and a recycled holder would otherwise
        // stay hidden when rebound.
        viewholder.itemView.visibility = View.VISIBLE
        // Width comes from the caller while height wraps the content.
        val params: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
            width,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        viewholder.itemView.layoutParams = params
        val banner: ServiceBanner = list[position] as ServiceBanner
        viewholder.txtYesButton?.text = banner.positiveText
        viewholder.txtNoButton?.text = banner.negativeText
        viewholder.txtBody?.text = banner.mainText
        // Click listeners from init read this field, so it must be updated on each bind.
        viewholder.serviceBannerState = banner.type

        // When mainImage is null, imgCover keeps whatever image it already has.
        banner.mainImage?.toInt()?.let {
            viewholder.imgCover?.let { view ->
                view.setImageResource(banner.mainImage)
            }
        }
        // remove buttons if not needed
        if (banner.positiveText == null) {
            // Both buttons depend only on positiveText; negativeText alone does not show the
            // negative button.
            viewholder.txtYesButton?.visibility = View.GONE
            viewholder.txtNoButton?.visibility = View.GONE
        } else {
            viewholder.txtYesButton?.visibility = View.VISIBLE
            viewholder.txtNoButton?.visibility = View.VISIBLE
        }
        // Fires on every bind, so a banner rebound after scrolling reports a show again.
        listener?.onBannerShow(banner.type)
    }

    internal class ServiceBannerViewholder(
        rootView: View,
        listener: ServiceBannerListener?
    ) : RecyclerView.ViewHolder(rootView) {
        /**
         * Holds the bound banner's type until the first bind sets it.
         */
        var serviceBannerState: ServiceBannerState = ServiceBannerState.INDIFERENT
        val txtBody: TextView? = rootView.findViewById(R.id.ad_txt_body)
        val txtYesButton: TextView? = rootView.findViewById(R.id.ad_txt_yes_button)
        val txtNoButton: TextView? = rootView.findViewById(R.id.ad_txt_no_button)
        private val imgClose: ImageView? = rootView.findViewById(R.id.ad_close_button)
        internal val imgCover: ImageView? = rootView.findViewById(R.id.ad_img_large)
        internal val socialContentContainer: ViewGroup? = rootView.findViewById(R.id.ad_cont_social)

        init {
            // Hides the whole item view before notifying the listener.
            imgClose?.setOnClickListener {
                itemView.visibility = View.GONE
                listener?.onCloseButtonPressed(serviceBannerState)
            }
            txtYesButton?.setOnClickListener {
                listener?.onPositiveButtonPressed(serviceBannerState)
            }
            txtNoButton?.setOnClickListener {
                listener?.onNegativeButtonPressed(serviceBannerState)
            }
        }
    }
}
