/*
 * Shows a paged list of article headers and loads older pages as the user scrolls. onCreate builds
 * the adapter, attaches a scroll listener and requests the first page with date bound 0, while it
 * fetches settings in parallel and only stores them. After each completed page the scroll listener
 * keeps the last header's date minus one as the next page's bound, plus the item position that
 * triggers that request. An empty page turns paging off. Tapping a header logs analytics and opens
 * ArticleActivity with all headers the adapter currently holds.
 */
package ru.pelraro.horo.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Lazy;
import kotlin.jvm.JvmClassMappingKt;

import org.koin.core.qualifier.QualifierKt;
import org.koin.java.KoinJavaComponent;

import ru.pelraro.horo.android.HoroApp;
import ru.pelraro.horo.android.R;
import ru.pelraro.horo.android.analytics.HoroscopeAnalytics;
import ru.pelraro.horo.android.analytics.events.ServiceBannerEventProducer;
import ru.pelraro.horo.android.analytics.events.SimpleEventProducer;
import ru.pelraro.horo.android.domain.Failure;
import ru.pelraro.horo.android.domain.interactor.GetFeedbackInteractor;
import ru.pelraro.horo.android.domain.interactor.articles.GetArticles;
import ru.pelraro.horo.android.domain.interactor.settings.GetSettingsInteractor;
import ru.pelraro.horo.android.domain.model.ArticleHeader;
import ru.pelraro.horo.android.domain.model.ArticleHeadersList;
import ru.pelraro.horo.android.domain.model.Settings;
import ru.pelraro.horo.android.domain.usecase.ArticleParams;
import ru.pelraro.horo.android.domain.usecase.GetSettingsParams;
import ru.pelraro.horo.android.domain.usecase.Usecase;
import ru.pelraro.horo.android.ui.articles.ArticleListAdapter;
import ru.pelraro.horo.android.ui.articles.BaseArticlesAdapter;

public class ArticleListActivity extends ActivityWithSkyBackgroundAndActionBar {

    private NavigationMenuDelegate mNavigationMenu;

    private RecyclerView mArticleRecyclerView;
    private ArticleListAdapter mArticleListAdapter;
    /**
     * Created with the activity and reset in onCreate before it is attached; its fields are the
     * paging cursor that loads and retries share.
     */
    private ArticleListScrollListener mScrollListener = new ArticleListScrollListener();

    private final Navigator mNavigator = KoinJavaComponent.get(Navigator.class);
    private final String mBaseUrl = KoinJavaComponent.get(String.class, QualifierKt.named("baseUrl"));

    private final Lazy<HoroscopeAnalytics> mAnalyticsAgent = KoinJavaComponent.inject(HoroscopeAnalytics.class);
    private final Lazy<SimpleEventProducer> mEventProducer = KoinJavaComponent.inject(SimpleEventProducer.class);
    private final Lazy<ServiceBannerEventProducer> mServiceEventProducer = KoinJavaComponent.inject(ServiceBannerEventProducer.class);

    private final GetArticles mGetArticles = (GetArticles) getScope().get(JvmClassMappingKt.getKotlinClass(GetArticles.class), null, null);
    private final GetSettingsInteractor mGetSettings = (GetSettingsInteractor) getScope()
            .get(JvmClassMappingKt.getKotlinClass(GetSettingsInteractor.class), null, null);
    private final GetFeedbackInteractor mFeedbackInteractor = (GetFeedbackInteractor) getScope()
            .get(JvmClassMappingKt.getKotlinClass(GetFeedbackInteractor.class), null, null);


    /**
     * dateLess 0 requests the first page; other values come from the scroll listener's mToDate.
     */
    private void loadArticlesHeaders(int dateLess, final ArticleListAdapter adapter) {
        // 1: loading, 2: error, 0: loaded
        adapter.setState(1);

        mGetArticles.execute(new ArticleParams.LoadArticles(dateLess), new Usecase.Callback<ArticleHeadersList>() {
            @Override
            public void onError(Failure error) {
                adapter.setState(2);
            }

            @Override
            public void onComplete(ArticleHeadersList data) {
                // Runs before setLoadedData, so the trigger index is the adapter's item count
                // before this page is added.
                mScrollListener.onDataLoaded(adapter, data.result);
                adapter.setLoadedData(data.result);
                adapter.setState(0);
            }
        });
    }

    /**
     * Uses the given context, and FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
     */
    public static void run(Context context) {
        Intent intent = new Intent(context, ArticleListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void runArticleById(int artId) {
        mAnalyticsAgent.getValue().sendEvent(mEventProducer.getValue().produce(R.string.articles_articlePage));

        // Passes every loaded header so the article screen can choose promos from them;
        // ArticleActivity.run casts this list to ArrayList.
        ArticleActivity.run(HoroApp.instance(), artId, mArticleListAdapter.getAllArticles());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.action_bar_transparent_articles_activity);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        setActionBarTitle(getString(R.string.articles));

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(view -> {
            onBackPressed();
        });

        mArticleRecyclerView = findViewById(R.id.rv);

        mArticleListAdapter = new ArticleListAdapter(new ServiceBannerDelegate(this, mNavigator,
                HoroApp.instance().getAdRemoteConfig().getSurveyUrl(),
                mAnalyticsAgent.getValue(), mServiceEventProducer.getValue()), mBaseUrl);
        mArticleListAdapter.setEventListener(mArticleListEventListener);
        mArticleRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mArticleRecyclerView.setAdapter(mArticleListAdapter);

        mScrollListener.reset();
        mArticleRecyclerView.addOnScrollListener(mScrollListener);

        // The first page is requested before settings are fetched and does not wait for them.
        loadArticlesHeaders(0, mArticleListAdapter);

        mNavigationMenu = new NavigationMenuDelegate(this, mNavigator, mToolbar, mFeedbackInteractor, mAnalyticsAgent.getValue(), mEventProducer.getValue(), true);
        mNavigationMenu.onCreate();
        mGetSettings.execute(new GetSettingsParams.AllSettings(), new Usecase.Callback<Settings>() {
            @Override
            public void onError(Failure error) {
            }

            @Override
            public void onComplete(Settings settings) {
                mSettings = settings;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mNavigationMenu.onDestroy();
        mGetSettings.cancel();
        // Cancelling mGetArticles also covers a page request started by the scroll listener.
        mGetArticles.cancel();
        mNavigationMenu = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        mNavigationMenu.onOptionsItemSelected(item);
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        mNavigationMenu.onResume();
    }

    /**
     * Inner class, so onScrolled can call loadArticlesHeaders directly; mToDate is also read by
     * the error retry.
     */
    class ArticleListScrollListener extends RecyclerView.OnScrollListener {
        /**
         * -1 turns paging off; onScrolled also ignores 0, since it requires a value above zero.
         */
        private int mStartLoadIndex = -1;
        private int mToDate = 0;

        void onDataLoaded(BaseArticlesAdapter<List<ArticleHeader>> adapter, List<ArticleHeader> data) {
            if (data.isEmpty()) {
                mStartLoadIndex = -1;
                mToDate = 0;
            } else {
                // Example: 5 items in the adapter and a last header dated 1000 give mToDate 999
                // and mStartLoadIndex 5.
                mToDate = (int) (data.get(data.size() - 1).date - 1);
                mStartLoadIndex = adapter.getItemCount();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // This cast relies on the LinearLayoutManager set in onCreate.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

            final ArticleListAdapter adapter = (ArticleListAdapter) recyclerView.getAdapter();
            // Example: with mStartLoadIndex 5, scrolling until position 5 is the first visible
            // item requests headers older than mToDate; the isDataLoadNow check keeps repeated
            // scroll events from starting a second request while one is pending.
            if (mStartLoadIndex > 0 && mStartLoadIndex <= firstVisiblePosition && !adapter.isDataLoadNow()) {
                loadArticlesHeaders(mToDate, adapter);
            }
        }

        /**
         * Clears the cursor so that no scroll triggers a page before the first load completes.
         */
        void reset() {
            mToDate = 0;
            mStartLoadIndex = -1;
        }
    }

    private BaseArticlesAdapter.ArticleEventsListener mArticleListEventListener = new BaseArticlesAdapter.ArticleEventsListener() {
        @Override
        public void onArticleHeaderClick(int artId) {
            runArticleById(artId);
        }

        @Override
        public void onClickError() {
            // A failed load leaves mToDate unchanged, so the retry repeats the same request: 0 if
            // the first page failed, otherwise the last page's bound.
            loadArticlesHeaders(mScrollListener.mToDate, mArticleListAdapter);
        }
    };

}
