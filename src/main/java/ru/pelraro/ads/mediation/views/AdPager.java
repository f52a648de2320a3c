/*
 * Shows ad and service banners in a horizontal, snap-paging RecyclerView whose contents are driven
 * by a presenter that Koin builds with this view as its parameter. The presenter pushes PagerState
 * values into render, which fills the adapter or changes visibility. User and ad events coming
 * back from the adapter go first to the presenter and then to any outside listener. onCreate must
 * run before banners can appear, because it creates the adapter that setAds needs. Detaching from
 * the window destroys the presenter and drops every outside listener.
 */
package ru.pelraro.ads.mediation.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.koin.core.parameter.ParametersHolderKt;
import org.koin.java.KoinJavaComponent;

import utils.Dimens;
import viewstate.ContentState;
import viewstate.PagerState;
import ru.pelraro.ads.domain.model.BannerType;
import ru.pelraro.ads.mediation.views.viewmodel.ServiceBannerState;
import ru.pelraro.ads.mediation.views.viewmodel.ViewBanner;

public class AdPager extends RecyclerView implements AdPagerContract.AdPagerView {

    /**
     * Gap in dp placed to the right of every page except the last, applied through
     * HorizontalSpace.
     */
    private static final int DELIM_WIDTH_DP = 6;
    /**
     * How much of the following banner, in dp, stays in view when more than one banner is shown.
     * It is subtracted from each banner's width.
     */
    private static final int NEXT_BANNER_VISIBLE_PART_DP = 12;
    private final AdPagerContract.AdPagerPresenter mPresenter;
    /**
     * Last state given to render, read so that a Loading state can tell whether banners are
     * already on screen.
     */
    private PagerState currentState;
    /**
     * Adapter position of the page last settled on. It starts at 0 and changes only when scrolling
     * comes to rest on a different first visible item.
     */
    int mCurPage = 0;
    /**
     * Null until onCreate. Until then setAds has nowhere to put banners, and horizontal scrolling
     * is not restricted.
     */
    private AdAdapter mAdAdapter;
    OnPageChangeListener mPageChangeListener;
    private AdvertismentListener mAdvertismentListener;
    private ServiceBannerListener mServiceBannerListener;


    public AdPager(Context context) {
        super(context);
        // Koin gets this view as the presenter's parameter; both constructors do the same setup,
        // with init after the presenter exists.
        mPresenter = KoinJavaComponent.get(
                AdPagerContract.AdPagerPresenter.class,
                null,
                () -> ParametersHolderKt.parametersOf(this)
        );
        init();
    }

    public AdPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPresenter = KoinJavaComponent.get(
                AdPagerContract.AdPagerPresenter.class,
                null,
                () -> ParametersHolderKt.parametersOf(this)
        );
        init();
    }

    /**
     * Usable width is the measured width minus horizontal padding; with several banners the peek
     * part is also subtracted so the next banner shows at the edge. Example: 360px measured with
     * 16px padding per side gives 328px; at 2px per dp, 12dp is 24px, so each banner gets 304px,
     * while a single banner gets 328px. It uses the width from the last measure pass.
     */
    private int getBannerWidth(boolean single) {
        int paginatorWidth = getMeasuredWidth() - (getPaddingLeft() + getPaddingRight());
        return single ? paginatorWidth : paginatorWidth - Dimens.dpToPx(getContext(), NEXT_BANNER_VISIBLE_PART_DP);
    }

    private int getDelimWidth() {
        return Dimens.dpToPx(getContext(), DELIM_WIDTH_DP);
    }

    private void init() {
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                // Scrolling is allowed while no adapter exists, and afterwards only with two or
                // more items, so a single banner cannot be swiped.
                return mAdAdapter == null || mAdAdapter.getItemCount() > 1;
            }
        });

        // Snaps to one item at a time after a drag or fling, giving page-by-page movement.
        new PagerSnapHelper().attachToRecyclerView(this);
        addItemDecoration(new HorizontalSpace(getDelimWidth()));
        setFocusableInTouchMode(false);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    // When scrolling stops, the first visible position counts as the page. The
                    // listener hears the new page before mCurPage is updated, so getPagePosition
                    // still returns the old page during that callback.
                    final int page = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
                    if (page != mCurPage) {
                        if (mPageChangeListener != null) {
                            mPageChangeListener.onPageSelected(page);
                        }
                        mCurPage = page;
                    }
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    private void setAds(List<ViewBanner> banners) {
        // One banner takes the full padded width and more take the narrower peeking width. With no
        // adapter, before onCreate, the banners are not kept anywhere.
        int bannerWidth = getBannerWidth(banners.size() == 1);
        if (mAdAdapter != null) {
            mAdAdapter.updateBanners(banners);
            mAdAdapter.setBannerWidth(bannerWidth);
        }
    }

    public void fetchAds(boolean force) {
        // Delegates to the presenter's subscribe.
        mPresenter.subscribe();
    }

    /**
     * Returns the page recorded by the scroll listener, not the live scroll offset, so it lags
     * while a scroll is still moving.
     */
    public int getPagePosition() {
        return mCurPage;
    }

    public void onCreate() {
        // Each adapter callback reports to the presenter first, then to the outside listener if
        // one is set.
        mAdAdapter = new AdAdapter(new ServiceBannerListener() {
            @Override
            public void onBannerShow(ServiceBannerState banner) {
                // A shown banner makes the pager visible again, since a Loading render may have
                // made it invisible.
                if (getVisibility() != VISIBLE) {
                    setVisibility(VISIBLE);
                }

                mPresenter.onServiceBannerShow(banner);
            }

            @Override
            public void onCloseButtonPressed(ServiceBannerState banner) {
                mPresenter.onServiceBannerClicked(banner,
                        ServiceBannerButton.CLOSE);
                if (mServiceBannerListener != null) {
                    mServiceBannerListener.onCloseButtonPressed(banner);
                }
            }

            @Override
            public void onNegativeButtonPressed(ServiceBannerState banner) {
                mPresenter.onServiceBannerClicked(banner,
                        ServiceBannerButton.NEGATIVE);
                if (mServiceBannerListener != null) {
                    mServiceBannerListener.onNegativeButtonPressed(banner);
                }
            }

            @Override
            public void onPositiveButtonPressed(ServiceBannerState banner) {
                mPresenter.onServiceBannerClicked(banner,
                        ServiceBannerButton.POSITIVE);
                if (mServiceBannerListener != null) {
                    mServiceBannerListener.onPositiveButtonPressed(banner);
                }
            }
        }, new AdvertismentListener() {
            @Override
            public void onAdvertismendShowed(BannerType bannerType, int position) {
                // Both ad show and ad load restore visibility, undoing the INVISIBLE set by a
                // Loading state.
                if (getVisibility() != VISIBLE) {
                    setVisibility(VISIBLE);
                }
                mPresenter.onAdvertismentEvent(AdEventType.SHOW, position);
                if (mAdvertismentListener != null) {
                    mAdvertismentListener.onAdvertismendShowed(bannerType, position);
                }
            }

            @Override
            public void onAdvertismentClicked(BannerType bannerType, int position) {
                mPresenter.onAdvertismentEvent(AdEventType.CLICK, position);
                if (mAdvertismentListener != null) {
                    mAdvertismentListener.onAdvertismentClicked(bannerType, position);
                }
            }

            @Override
            public void onAdvertismentLoad(BannerType bannerType, int position) {
                // A load only restores visibility; neither the presenter nor the outside listener
                // is told.
                if (getVisibility() != VISIBLE) {
                    setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAdvertismentError(BannerType bannerType, int position) {
                mPresenter.onAdvertismentError(position);
                if (mAdvertismentListener != null) {
                    mAdvertismentListener.onAdvertismentError(bannerType, position);
                }
            }

            @Override
            public void onCarouselDetected(BannerType bannerType, int position) {
                // Carousel detection goes to the presenter only; the outside listener is not
                // called.
                mPresenter.onCarouselDetected(position);
            }
        });
        // The adapter is attached before the presenter's onCreate, so a render that follows finds
        // the adapter in place.
        setAdapter(mAdAdapter);
        mPresenter.onCreate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The presenter is destroyed and the outside listeners are cleared. Outside code must set
        // its listeners again after reattaching to hear events.
        super.onDetachedFromWindow();
        mPresenter.onDestroy();
        mAdvertismentListener = null;
        mServiceBannerListener = null;
        mPageChangeListener = null;
    }

    @Override
    public void render(PagerState state) {
        if (state instanceof ContentState.Loaded) {
            // Loaded swaps in its banners without touching visibility; visibility comes back when
            // a banner reports it was shown or loaded.
            setAds(((ContentState.Loaded) state).getBanners());
        } else if (state instanceof PagerState.Loading) {
            // Loading hides the pager only if nothing was loaded before, so a reload keeps showing
            // the old banners. INVISIBLE keeps the layout space, while Hidden uses GONE and frees
            // it.
            if (!(currentState instanceof ContentState.Loaded)) {
                setVisibility(INVISIBLE);
            }
        } else if (state instanceof PagerState.Hidden) {
            setVisibility(GONE);
        }
        // Stored only after handling, so the Loading check above sees the previous state.
        currentState = state;
    }

    public void setAdvertismentListener(AdvertismentListener advertismentListener) {
        mAdvertismentListener = advertismentListener;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mPageChangeListener = listener;
    }

    public void setServiceBannerListener(ServiceBannerListener serviceBannerListener) {
        mServiceBannerListener = serviceBannerListener;
    }

    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    /**
     * Item decoration that puts a fixed pixel gap between neighbouring pages.
     */
    public static class HorizontalSpace extends RecyclerView.ItemDecoration {
        private final int horizontalSpace;

        HorizontalSpace(int horizontalSpace) {
            this.horizontalSpace = horizontalSpace;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect,
                                   @NonNull View view,
                                   @NonNull RecyclerView parent,
                                   @NonNull State state) {

            // Every item except the last gets the gap on its right. With three items, positions 0
            // and 1 get the 6dp gap and position 2 gets none.
            if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
                outRect.right = horizontalSpace;
            }
        }
    }
}
