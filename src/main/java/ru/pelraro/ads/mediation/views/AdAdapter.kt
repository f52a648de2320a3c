/*
 * Feeds a RecyclerView from a list of ViewBanner items by handing each position to one of two
 * delegates kept in a map keyed by view type. getItemViewType returns the key of the first
 * delegate whose isForViewType accepts the item, and onCreateViewHolder looks the delegate up by
 * that key. onBindViewHolder searches the delegates again by position and passes them the current
 * bannerWidth. That width is read only at bind time, so rows already bound keep their old width
 * until updateBanners or scrolling binds them again.
 */
package ru.pelraro.ads.mediation.views

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.pelraro.ads.mediation.views.common.Adapter
import ru.pelraro.ads.mediation.views.common.delegates.MyTargetAdapterDelegate
import ru.pelraro.ads.mediation.views.common.delegates.ServiceBannerAdapterDelegate
import ru.pelraro.ads.mediation.views.viewmodel.ViewBanner

class AdAdapter(
    listener: ServiceBannerListener,
    adListener: AdvertismentListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Keys are the values getItemViewType returns, which RecyclerView hands back to
     * onCreateViewHolder.
     */
    private val adapters: HashMap<Int, Adapter<ViewBanner>> = hashMapOf()

    private var banners: List<ViewBanner> = emptyList()

    /**
     * Zero until setBannerWidth is called, and passed unchanged to each delegate on every bind.
     */
    private var bannerWidth: Int = 0

    init {
        adapters[TYPE_MYTARGET] = MyTargetAdapterDelegate(adListener)
        adapters[TYPE_SERVICE] = ServiceBannerAdapterDelegate(listener)
    }

    /**
     * Throws when no delegate claims the item at this position.
     */
    private fun getDelegateForPosition(position: Int) =
        adapters.values.firstOrNull { it.isForViewType(banners, position) } ?: throw IllegalStateException()

    override fun getItemCount() = banners.size

    override fun getItemViewType(position: Int) =
        adapters.entries.firstOrNull { it.value.isForViewType(banners, position) }?.key ?: throw IllegalStateException()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        getDelegateForPosition(position).onBindViewHolder(banners, position, holder, bannerWidth)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The !! throws for a viewType with no entry, but view types only come from
        // getItemViewType, which returns keys of this map.
        return adapters[viewType]?.onCreateViewHolder(parent)!!
    }

    fun setBannerWidth(bannerWidth: Int) {
        this.bannerWidth = bannerWidth
    }

    /**
     * Returns the adapter itself so calls can be chained, and redraws every row because no diff is
     * computed.
     */
    fun updateBanners(banners: List<ViewBanner>) = this.apply {
        this.banners = banners
        notifyDataSetChanged()
    }

    companion object {
        const val TYPE_MYTARGET = 2
        const val TYPE_SERVICE = 3
    }
}
