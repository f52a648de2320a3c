/*
 * Lists article headers, appending each loaded batch to one growing list. Only the row at position
 * 1 shows an ad, and each row opens its article through the base class's header click listener.
 */
package ru.pelraro.horo.android.ui.articles;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.horo.android.domain.model.ArticleHeader;
import ru.pelraro.horo.android.ui.ServiceBannerDelegate;

public class ArticleListAdapter extends BaseArticlesAdapter<List<ArticleHeader>> {
    private ArrayList<ArticleHeader> mArticleHeaders = new ArrayList<>();
    private ServiceBannerDelegate mServiceBannerDelegate;

    public ArticleListAdapter(ServiceBannerDelegate serviceBannerListener, String imageBaseUrl) {
        super(imageBaseUrl);
        mServiceBannerDelegate = serviceBannerListener;
    }

    private ArticleHeader getItem(int position) {
        return mArticleHeaders.get(position);
    }

    @Override
    protected void bindInternalViewHolder(ViewSingleInfo holder, int position) {
        // Only position 1 gets an ad; every other row has the ad view hidden.
        holder.setLoadAd(position == 1);
        holder.setArticleHeader(getItem(position));
        holder.mAds.setServiceBannerListener(mServiceBannerDelegate);
        holder.itemView.setOnClickListener(mArticleHeaderClickListener);
    }

    public void destroy() {
        mServiceBannerDelegate = null;
        mArticleHeaderClickListener = null;
        // Clearing drops all rows, and because getAllArticles hands out this same list, callers
        // holding it see it empty too.
        mArticleHeaders.clear();
    }

    public List<ArticleHeader> getAllArticles() {
        return mArticleHeaders;
    }

    @Override
    protected int getInternalItemsCount() {
        return mArticleHeaders.size();
    }

    @Override
    public void setLoadedData(List<ArticleHeader> data) {
        // Appends rather than replaces, so repeated loads accumulate rows; nothing is notified
        // here.
        mArticleHeaders.addAll(data);
    }

}
