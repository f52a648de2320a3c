/*
 * Shows one full article followed by a list of promo article headers, on top of
 * BaseArticlesAdapter. setData stores the article id and the promo list, and setLoadedData stores
 * the article body. Neither of them notifies, so new rows appear on the next notify call, such as
 * the one setState makes. Row 0 is the article with an ad, rows 1 to n are promo headers, and the
 * base adds one state row after them.
 */
package ru.pelraro.horo.android.ui.articles;

import android.net.Uri;

import com.bumptech.glide.Glide;

import java.util.List;

import ru.pelraro.horo.android.domain.model.ArticleContent;
import ru.pelraro.horo.android.domain.model.ArticleHeader;
import ru.pelraro.horo.android.ui.ServiceBannerDelegate;

public class ArticleAdapter extends BaseArticlesAdapter<ArticleContent> {
    private String mBaseUrl;
    private ArticleContent mArticleContent;
    private List<ArticleHeader> mPromoArticles;
    private ServiceBannerDelegate mServiceBannerDelegate;
    private int mArticleId;

    public ArticleAdapter(String baseUrl, ServiceBannerDelegate serviceBannerListener) {
        super(baseUrl);
        mBaseUrl = baseUrl;
        mServiceBannerDelegate = serviceBannerListener;
    }

    /**
     * Keeps the image URL's path and query but takes the scheme and authority from the base URL,
     * so the result points at the base URL's host.
     */
    private String getImageUrl(final String imageUrl, String imageBaseUrl) {
        final Uri.Builder builder = Uri.parse(imageUrl).buildUpon();
        final Uri baseUrl = Uri.parse(imageBaseUrl);
        builder.scheme(baseUrl.getScheme()).encodedAuthority(baseUrl.getEncodedAuthority());
        return builder.build().toString();
    }

    @Override
    protected void bindInternalViewHolder(ViewSingleInfo holder, int position) {
        if (position == 0 && mArticleContent != null) {
            final String url = getImageUrl(mArticleContent.image, mBaseUrl);
            Glide.with(holder.itemView)
                    .asBitmap()
                    .load(url)
                    .into(holder.mImage);
            // The ad flag must be set before setArticleContent, because that call reads it when it
            // sets the ad view's visibility and fetches ads.
            holder.setLoadAd(true);
            holder.setArticleContent(mArticleContent);
            // The article row is not clickable; only promo rows open an article.
            holder.itemView.setOnClickListener(null);
            return;
        }
        holder.setLoadAd(false);
        holder.mAds.setServiceBannerListener(mServiceBannerDelegate);
        // Promo rows are shifted by one because row 0 is the article, so position 3 reads promo
        // index 2.
        holder.setArticleHeader(mPromoArticles.get(position - 1));
        holder.itemView.setOnClickListener(mArticleHeaderClickListener);
    }

    public void destroy() {
        mServiceBannerDelegate = null;
        mArticleHeaderClickListener = null;
    }

    public int getArticleId() {
        return mArticleId;
    }

    @Override
    protected int getInternalItemsCount() {
        // The promo list is read only once content is set, so setData must run before
        // setLoadedData gives non-null content. For example, content plus 4 promos gives 5 rows.
        return mArticleContent == null ? 0 : mPromoArticles.size() + 1;
    }

    public void reset() {
        // The count is taken before content is cleared; afterwards it would be 0 and the removal
        // notice would cover no rows.
        final int itemsCount = getInternalItemsCount();
        mArticleContent = null;
        notifyItemRangeRemoved(0, itemsCount);
    }

    public void setData(int articleId, List<ArticleHeader> promoArticles) {
        mArticleId = articleId;
        mPromoArticles = promoArticles;
    }

    @Override
    public void setLoadedData(ArticleContent data) {
        mArticleContent = data;
    }

}
