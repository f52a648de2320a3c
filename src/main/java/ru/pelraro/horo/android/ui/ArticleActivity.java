/*
 * Shows one article in a RecyclerView together with up to two promo headers picked from the header
 * list passed in the launching intent. onCreate reads the article id and the header list from the
 * intent, builds the ArticleAdapter with a service banner delegate and puts it in the loading
 * state. It then fetches all settings, and it requests the article content only after the settings
 * arrive. Every article load drives the adapter through state codes 1 (loading), then 2 (error) or
 * 0 (loaded). A promo click relaunches this activity with the same list; if that intent reaches
 * this instance through onNewIntent, the adapter is reset and the new id is loaded. The error
 * retry reloads whatever id the adapter holds.
 */
package ru.pelraro.horo.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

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
import ru.pelraro.horo.android.domain.interactor.articles.GetArticleContent;
import ru.pelraro.horo.android.domain.interactor.settings.GetSettingsInteractor;
import ru.pelraro.horo.android.domain.model.ArticleContent;
import ru.pelraro.horo.android.domain.model.ArticleHeader;
import ru.pelraro.horo.android.domain.model.Settings;
import ru.pelraro.horo.android.domain.usecase.ArticleParams;
import ru.pelraro.horo.android.domain.usecase.GetSettingsParams;
import ru.pelraro.horo.android.domain.usecase.Usecase;
import ru.pelraro.horo.android.ui.articles.ArticleAdapter;
import ru.pelraro.horo.android.ui.articles.BaseArticlesAdapter;

public class ArticleActivity extends ActivityWithSkyBackgroundAndActionBar {
    /**
     * Intent extra keys shared by run and by onCreate/onNewIntent; the sender and the reader must
     * use the same strings.
     */
    final static String EXTRA_ARTICLES = "headers";
    final static String EXTRA_ART_ID = "ArtId";

    private NavigationMenuDelegate mNavigationMenu;

    private RecyclerView mArticleRecyclerView;
    private ArticleAdapter mArticleAdapter;

    private final GetArticleContent mGetArticleContent = (GetArticleContent) getScope()
            .get(JvmClassMappingKt.getKotlinClass(GetArticleContent.class), null, null);

    private final String mBaseUrl = KoinJavaComponent.get(String.class, QualifierKt.named("baseUrl"));
    private final Navigator mNavigator = KoinJavaComponent.get(Navigator.class);
    /**
     * These Lazy values are resolved on the first getValue call, not when the activity is
     * constructed.
     */
    private final Lazy<HoroscopeAnalytics> mAnalyticsAgent = KoinJavaComponent.inject(HoroscopeAnalytics.class);
    private final Lazy<SimpleEventProducer> mEventProducer = KoinJavaComponent.inject(SimpleEventProducer.class);
    private final Lazy<ServiceBannerEventProducer> mServiceEventProducer = KoinJavaComponent.inject(ServiceBannerEventProducer.class);
    private final GetSettingsInteractor mGetSettings = (GetSettingsInteractor) getScope()
            .get(JvmClassMappingKt.getKotlinClass(GetSettingsInteractor.class), null, null);
    private final GetFeedbackInteractor mFeedbackInteractor = (GetFeedbackInteractor) getScope()
            .get(JvmClassMappingKt.getKotlinClass(GetFeedbackInteractor.class), null, null);


    /**
     * Holds -1 when the launching intent has no id extra, and it is replaced by each onNewIntent.
     */
    private int mArticleId;
    /**
     * This can be null when the intent carries no header list; getPromoArticles returns an empty
     * list in that case.
     */
    private List<ArticleHeader> mArticles;

    /**
     * Two random headers that differ from currentId and from each other, so the promo block never
     * repeats the open article or shows one article twice. With fewer such headers there are fewer
     * promos; a null list gives none.
     */
    private List<ArticleHeader> getPromoArticles(List<ArticleHeader> data, int currentId) {
        if (data == null) {
            return Collections.emptyList();
        }
        List<ArticleHeader> others = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        for (ArticleHeader a : data) {
            // Example: ids [5, 7, 7, 9] with currentId 7 give others [5, 9]; the 7 is skipped
            // because it is the open article, not because it repeats.
            if (a.id != currentId && !ids.contains(a.id)) {
                others.add(a);
                ids.add(a.id);
            }
        }
        Collections.shuffle(others, new Random());
        // subList views the shuffled list, so it is copied into a new ArrayList; with 0 or 1
        // candidates, min(2, size) returns that many.
        return new ArrayList<>(others.subList(0, Math.min(2, others.size())));
    }

    /**
     * Shared by the first load, by id changes and by the error retry; the adapter's state code
     * alone tells it what to render.
     */
    private void loadArticle(int artId, final ArticleAdapter adapter) {
        // 1: loading, 2: error, 0: loaded
        adapter.setState(1);

        mGetArticleContent.execute(new ArticleParams.LoadArticleContent(artId), new Usecase.Callback<ArticleContent>() {
            @Override
            public void onError(Failure error) {
                adapter.setState(2);
            }

            @Override
            public void onComplete(ArticleContent data) {
                // Data is set before state 0, so the loaded state never renders without content.
                adapter.setLoadedData(data);
                adapter.setState(0);
            }
        });
    }

    /**
     * Starts through the application instance rather than the given context, which is why
     * FLAG_ACTIVITY_NEW_TASK is needed; articles must really be an ArrayList, or the cast throws
     * ClassCastException.
     */
    public static void run(Context context, int artId, List<ArticleHeader> articles) {
        Intent intent = new Intent(context, ArticleActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_ART_ID, artId);
        intent.putParcelableArrayListExtra(EXTRA_ARTICLES, (ArrayList<ArticleHeader>) articles);
        HoroApp.instance().startActivity(intent);
    }

    /**
     * Logs the article-page event before the launch, so every promo click is counted even if the
     * screen is reused.
     */
    private void runArticleById(int artId, List<ArticleHeader> articles) {
        mAnalyticsAgent.getValue().sendEvent(mEventProducer.getValue().produce(R.string.articles_articlePage));

        run(HoroApp.instance(), artId, articles);
    }

    /**
     * Unlike onCreate, this path loads at once without waiting for settings, because mSettings was
     * already set by the first load.
     */
    public void onArticleIdChanged(int artId) {
        mArticleAdapter.reset();
        mArticleAdapter.setData(artId, getPromoArticles(mArticles, artId));
        loadArticle(artId, mArticleAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both extras are read before super.onCreate; a missing list leaves mArticles null.
        mArticleId = getIntent().getIntExtra(EXTRA_ART_ID, -1);
        mArticles = getIntent().getParcelableArrayListExtra(EXTRA_ARTICLES);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.action_bar_transparent_articles_activity);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(view -> {
            onBackPressed();
        });


        mArticleRecyclerView = findViewById(R.id.rv);

        setActionBarTitle(" ");

        // The banner delegate gets the survey URL from the app's remote ad config when the adapter
        // is built.
        mArticleAdapter = new ArticleAdapter(mBaseUrl,
                new ServiceBannerDelegate(this, mNavigator,
                        HoroApp.instance().getAdRemoteConfig().getSurveyUrl(),
                        mAnalyticsAgent.getValue(), mServiceEventProducer.getValue()));
        mArticleAdapter.setData(mArticleId, getPromoArticles(mArticles, mArticleId));
        mArticleAdapter.setEventListener(mArticlePageEventListener);
        mArticleRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mArticleRecyclerView.setAdapter(mArticleAdapter);

        mNavigationMenu = new NavigationMenuDelegate(this, mNavigator, mToolbar, mFeedbackInteractor, mAnalyticsAgent.getValue(), mEventProducer.getValue(), true);
        mNavigationMenu.onCreate();
        // Shows the loading state during the settings fetch, since the article request waits on
        // it.
        mArticleAdapter.setState(1);
        mGetSettings.execute(new GetSettingsParams.AllSettings(), new Usecase.Callback<Settings>() {
            @Override
            public void onError(Failure error) {
                mArticleAdapter.setState(2);
            }

            @Override
            public void onComplete(Settings settings) {
                mSettings = settings;
                // Content is requested only here, so mSettings is set before the article loads.
                // The settings onError shows the error state, and its retry loads the article.
                ArticleActivity.this.loadArticle(ArticleActivity.this.mArticleId, ArticleActivity.this.mArticleAdapter);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both use cases are cancelled here, so no callback from this screen is started after
        // destruction.
        mNavigationMenu.onDestroy();
        mGetSettings.cancel();
        mGetArticleContent.cancel();
        mNavigationMenu = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the id is read here, so mArticles keeps the list from the first intent and new
        // promos are still drawn from it; a missing extra yields 0 here.
        mArticleId = intent.getIntExtra(EXTRA_ART_ID, 0);
        onArticleIdChanged(mArticleId);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu delegate sees every item, and super's return value decides whether the item
        // counts as handled.
        mNavigationMenu.onOptionsItemSelected(item);
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mNavigationMenu.onResume();
    }

    /**
     * A header click goes through runArticleById with the original list; an error click retries
     * with the adapter's current id, not mArticleId.
     */
    private BaseArticlesAdapter.ArticleEventsListener mArticlePageEventListener = new BaseArticlesAdapter.ArticleEventsListener() {
        @Override
        public void onArticleHeaderClick(int artId) {
            runArticleById(artId, mArticles);
        }

        @Override
        public void onClickError() {
            loadArticle(mArticleAdapter.getArticleId(), mArticleAdapter);
        }
    };
}
