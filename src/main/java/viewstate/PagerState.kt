package viewstate

/**
 * What the ad pager shows: loading, hidden, or (ContentState) its banners.
 */
sealed class PagerState {
    object Loading : PagerState()

    object Hidden : PagerState()
}
