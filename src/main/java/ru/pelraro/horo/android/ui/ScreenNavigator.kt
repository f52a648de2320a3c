/*
 * Maps each ScreenType to a fixed destination and wraps it in the navigation class that matches
 * the call. The choices are a plain start, a start for a result, or an arbitrary intent supplied
 * by the caller.
 */
package ru.pelraro.horo.android.ui

import android.app.Activity
import android.content.Context
import android.content.Intent

class ScreenNavigator(context: Context) : Navigator {

	private val screens: Map<ScreenType, NavigationType> = mapOf(
			ScreenType.PREDICTION to NavigationType.Internal(PrognozActivity::class.java),
			ScreenType.ARTICLES to NavigationType.Internal(ArticleListActivity::class.java),
			ScreenType.ARTICLE to NavigationType.Internal(ArticleActivity::class.java),
			ScreenType.SETTINGS to NavigationType.Internal(SettingsActivity::class.java),
			ScreenType.DESCRIPTION to NavigationType.Internal(DescriptionActivity::class.java),
			ScreenType.COMPATIBILITY_VIEWER to NavigationType.Internal(CompatViewActivity::class.java),
			ScreenType.COMPATIBILITY_CONFIGURATOR to NavigationType.Internal(CompatActivity::class.java),
			ScreenType.FRIENDS to NavigationType.Internal(FriendsListActivity::class.java),
			ScreenType.GOOGLE_PLAY_SELF to NavigationType.External(
					Intent.ACTION_VIEW, "market://details?id=${ context.packageName }"),
			ScreenType.WEB to NavigationType.External(Intent.ACTION_VIEW, "http://")
	)

	/**
	 * Bypasses the screens map and wraps the given intent as is.
	 */
	override fun createCustomNavigation(intent: Intent, context: Context) = CustomNavigation(
			NavigationType.Custom(intent), context)

	/**
	 * A screen missing from the map yields a null type, which Navigation turns into an empty
	 * Intent.
	 */
	override fun doNavigation(screen: ScreenType, context: Context) = DefaultNavigation(
			screens[screen], context)

	override fun doResultNavigation(screen: ScreenType, activity: Activity) = ResultNavigation(
			screens[screen], activity)


}
