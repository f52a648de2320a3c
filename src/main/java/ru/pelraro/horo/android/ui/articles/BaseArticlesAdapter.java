/*
 * Base RecyclerView adapter for article screens: subclasses supply the article rows through
 * getInternalItemsCount and bindInternalViewHolder, and this class appends one extra row for the
 * load state. setState switches between default, loading and error and redraws everything. While
 * loading, the extra row shows a progress view; on error, it shows a tappable error view that
 * calls the listener's onClickError. Every row inflates the same layout, and ViewSingleInfo shows
 * or hides its parts by type instead of using RecyclerView view types.
 */
package ru.pelraro.horo.android.ui.articles;

import android.graphics.Color;
import android.net.Uri;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.text.DateFormat;

import ru.pelraro.ads.mediation.views.AdPager;
import ru.pelraro.horo.android.HoroApp;
import ru.pelraro.horo.android.HoroTools;
import ru.pelraro.horo.android.R;
import ru.pelraro.horo.android.domain.model.ArticleContent;
import ru.pelraro.horo.android.domain.model.ArticleHeader;

public abstract class BaseArticlesAdapter<DATA_TYPE> extends RecyclerView.Adapter<BaseArticlesAdapter.ViewSingleInfo> {

    /**
     * Display modes of a holder, applied by setType; they are never returned as RecyclerView view
     * types.
     */
    static final int VIEW_HOLDER_TYPE_ARTICLE = 1;
    static final int VIEW_HOLDER_TYPE_LOAD_PROGRESS = 2;
    static final int VIEW_HOLDER_TYPE_LOAD_ERROR = 3;
    /**
     * Load states for the trailing row; any value other than STATE_DEFAULT adds that row.
     */
    public static final int STATE_DEFAULT = 0;
    public static final int STATE_LOAD = 1;
    public static final int STATE_ERROR = 2;
    private String imageBaseUrl;
    private int mState = STATE_DEFAULT;

    private ArticleEventsListener mArticleEventsListener;
    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mArticleEventsListener.onClickError();
        }
    };

    /**
     * Subclasses attach this to header rows. It needs the holder stored as the clicked view's tag,
     * which setArticleHeader puts on the item view, and it reports that header's id.
     */
    View.OnClickListener mArticleHeaderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final BaseArticlesAdapter<DATA_TYPE>.ViewSingleInfo viewSingleInfo = (BaseArticlesAdapter<DATA_TYPE>.ViewSingleInfo) v.getTag();
            final int articleId = viewSingleInfo.getArticleHeader().id;
            mArticleEventsListener.onArticleHeaderClick(articleId);
        }
    };

    protected BaseArticlesAdapter(String imageBaseUrl) {
        this.imageBaseUrl = imageBaseUrl;
    }

    protected abstract void bindInternalViewHolder(BaseArticlesAdapter<DATA_TYPE>.ViewSingleInfo holder, int position);

    protected abstract int getInternalItemsCount();

    @Override
    public int getItemCount() {
        int itemsCount = getInternalItemsCount();
        // Loading or error adds one trailing row, so 10 articles in STATE_LOAD give 11 items.
        if(mState != STATE_DEFAULT) {
            itemsCount++;
        }
        return itemsCount;
    }

    public final boolean isDataLoadNow() {
        return mState == STATE_LOAD;
    }

    public void setEventListener(ArticleEventsListener eventListener) {
        mArticleEventsListener = eventListener;
    }

    public void setState(int state) {
        mState = state;
        // A full redraw is needed because the trailing row may appear, disappear or change kind.
        notifyDataSetChanged();
    }

    public abstract void setLoadedData(DATA_TYPE data);

    @Override
    public void onBindViewHolder(BaseArticlesAdapter.ViewSingleInfo holder, int position) {

        // Positions past the article rows are the state row, which only exists when the state is
        // not STATE_DEFAULT.
        if(position >= getInternalItemsCount()) { // show state
            if(mState == STATE_LOAD) {
                holder.setType(VIEW_HOLDER_TYPE_LOAD_PROGRESS);
                holder.itemView.setOnClickListener(null);
            }
            if(mState == STATE_ERROR) {
                holder.setType(VIEW_HOLDER_TYPE_LOAD_ERROR);
                holder.itemView.setOnClickListener(mErrorClickListener);
            }
        } else {
            bindInternalViewHolder(holder, position);
        }
    }

    @Override
    public BaseArticlesAdapter<DATA_TYPE>.ViewSingleInfo onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row uses one layout whose parts setType shows or hides.
        final View view = LayoutInflater.from(HoroApp.instance()).inflate(R.layout.article_info_view, parent, false);
        return new ViewSingleInfo(view);
    }

    public class ViewSingleInfo extends RecyclerView.ViewHolder {
        ArticleHeader articleHeader;
        ArticleContent articleContent;
        View mDataContainer;
        View mProgress;
        TextView mTitle;
        TextView mPreview;
        TextView mText;
        TextView mDate;
        ImageView mImage;
        AdPager mAds;
        View mErrorContainer;
        /**
         * A holder starts as an article row without an ad until a setter says otherwise.
         */
        int mType = VIEW_HOLDER_TYPE_ARTICLE;
        boolean mLoadAd = false;

        ViewSingleInfo(View view) {
            super(view);
            create();
        }

        /**
         * Keeps the image URL's path and query, and takes the scheme and authority from the outer
         * adapter's imageBaseUrl.
         */
        private String getImageUrl(final String imageUrl, String imageBaseUrl) {
            final Uri.Builder builder = Uri.parse(imageUrl).buildUpon();
            final Uri baseUrl = Uri.parse(imageBaseUrl);
            builder.scheme(baseUrl.getScheme()).encodedAuthority(baseUrl.getEncodedAuthority());
            return builder.build().toString();
        }

        /**
         * Reads the header's image_A field, so a header must be set first.
         */
        private void loadImage(ViewSingleInfo holder) {
            String imageUrl = getImageUrl(holder.getArticleHeader().image_A, imageBaseUrl);
            Glide.with(holder.itemView.getContext())
                    .asBitmap()
                    .load(imageUrl)
                    .into(holder.getImage());
        }

        void create() {
            mErrorContainer = itemView.findViewById(R.id.error_container);
            mDataContainer = itemView.findViewById(R.id.container);
            mProgress = itemView.findViewById(R.id.progress);
            mImage = itemView.findViewById(R.id.image);
            mDate = itemView.findViewById(R.id.date);
            mTitle = itemView.findViewById(R.id.title);
            mPreview = itemView.findViewById(R.id.preview);
            mText = itemView.findViewById(R.id.text);
            mAds = itemView.findViewById(R.id.adRoulette);
            HoroApp.setTypeface("Roboto-Medium.ttf", mTitle);
            HoroApp.setTypeface("Roboto-Regular.ttf", mPreview);
            HoroApp.setTypeface("Roboto-Regular.ttf", mText);
            HoroApp.setTypeface("Roboto-Regular.ttf", mDate);
            // The ad pager's onCreate runs here, once per holder, when the views are looked up.
            mAds.onCreate();
            // The preview stays hidden unless a subclass of the holder overrides isUsePreview to
            // return true.
            if(!isUsePreview()) {
                mPreview.setVisibility(View.GONE);
            }
            mText.setLinkTextColor(Color.WHITE);
            // LinkMovementMethod makes links in the text tappable, and they are drawn white.
            mText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        public final ArticleHeader getArticleHeader() {
            return articleHeader;
        }

        public LinearLayout getContent() {
            return (LinearLayout) itemView;
        }

        public final ImageView getImage() {
            return mImage;
        }

        protected boolean isUsePreview() {
            return false;
        }

        public void setArticleContent(ArticleContent articleContent) {
            // setType runs first and reads mLoadAd, so callers set the ad flag before this call.
            setType(VIEW_HOLDER_TYPE_ARTICLE);
            if(mTitle == null) {
                create();
            }
            this.articleContent = articleContent;
            mTitle.setText(articleContent.title);
            if(isUsePreview()) {
                mPreview.setText(articleContent.textPreview);
            }
            mText.setText(articleContent.getData());
            // Dates are stored in seconds and scaled to milliseconds, so 1000 becomes 1,000,000
            // ms. formatSameDayTime prints only the time when the date is today and the date
            // otherwise.
            CharSequence date = DateUtils.formatSameDayTime(articleContent.date * 1000L, System.currentTimeMillis(), DateFormat.MEDIUM, DateFormat.MEDIUM);
            mDate.setText(date);
            if (mLoadAd) {
                mAds.fetchAds(true);
            }
        }

        void setArticleHeader(ArticleHeader header) {
            if(mTitle == null) {
                create();
            }
            setType(VIEW_HOLDER_TYPE_ARTICLE);
            articleHeader = header;
            mTitle.setText(header.title);
            // The text view gets the header's preview passed through HoroTools.trimWithDot with a
            // limit of 100.
            mText.setText(HoroTools.trimWithDot(header.textPreview, 100));
            CharSequence date = DateUtils.formatSameDayTime(header.date * 1000L, System.currentTimeMillis(), DateFormat.MEDIUM, DateFormat.MEDIUM);
            mDate.setText(date);
            // Tags the item view with this holder so the header click listener can find the
            // header.
            getContent().setTag(this);
            // Clears any picture left over from a recycled row before the new image loads.
            mImage.setImageBitmap(null);
            loadImage(this);
            if (mLoadAd) {
                mAds.fetchAds(true);
            }
        }

        public void setLoadAd(boolean loadAd) {
            mLoadAd = loadAd;
        }

        /**
         * Only one of the three type constants changes visibility; any other value just stores
         * mType.
         */
        public void setType(int type) {
            mType = type;

            switch (type) {
                case VIEW_HOLDER_TYPE_ARTICLE: {
                    mDataContainer.setVisibility(View.VISIBLE);
                    mProgress.setVisibility(View.GONE);
                    mErrorContainer.setVisibility(View.GONE);
                    // The ad area is visible only when mLoadAd is set.
                    mAds.setVisibility(mLoadAd ? View.VISIBLE : View.GONE);
                    break;
                }
                case VIEW_HOLDER_TYPE_LOAD_PROGRESS: {
                    mDataContainer.setVisibility(View.GONE);
                    mProgress.setVisibility(View.VISIBLE);
                    mErrorContainer.setVisibility(View.GONE);
                    mAds.setVisibility(View.GONE);
                    break;
                }
                case VIEW_HOLDER_TYPE_LOAD_ERROR: {
                    mDataContainer.setVisibility(View.GONE);
                    mProgress.setVisibility(View.GONE);
                    mErrorContainer.setVisibility(View.VISIBLE);
                    mAds.setVisibility(View.GONE);
                    break;
                }
            }
        }

    }

    /**
     * Callbacks for a header tap, which receives the header id, and for a tap on the error row.
     */
    public interface ArticleEventsListener {
        void onArticleHeaderClick(int articleHeaderId);
        void onClickError();
    }

}
