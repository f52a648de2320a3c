/*
 * Builds and runs the navigation drawer for an activity. `SideBarHelper` fills a `NavigationView`
 * menu with a compatibility entry, the zodiac signs, an account or friends entry, help, settings
 * and exit items, and appwall banners, then routes taps by item id in `onMenuClick`.
 * `createSideBar` (called by `createDefault`) must run before the drawer methods: it fills the
 * menu, finds the `DrawerLayout` and wires an `ActionBarDrawerToggle` and the toolbar's navigation
 * click. As an `Observer` it rebuilds the menu on the UI thread, and `onDestroy` detaches it from
 * `AppwallObservable` and drops its view references. Menu icons are tinted gray and kept in a
 * static cache shared by all instances.
 */
package ru.pelraro.horo.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrino.cache.DrawableCache;
import com.talrino.dlg.InfoDialog;
import com.my.target.nativeads.banners.NativeAppwallBanner;

import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import ru.pelraro.logging.AdLogger;
import ru.pelraro.ads.appwall.AppwallManager;
import ru.pelraro.ads.appwall.AppwallObservable;
import ru.pelraro.ads.mediation.utils.ImgLoader;
import ru.pelraro.ads.mediation.utils.PreferencesTools;
import ru.pelraro.horo.android.db.User;
import ru.pelraro.horo.android.domain.model.Zodiac;
import ru.pelraro.horo.android.db.ZodiacSignDetector;
import ru.pelraro.horo.android.oauth.authorizer.AuthorizerFactory.Type;
import ru.pelraro.horo.android.ui.ActivityWithSkyBackgroundAndActionBar;
import ru.pelraro.horo.android.ui.AddAccountActivity;
import ru.pelraro.horo.android.ui.CompatActivity;
import ru.pelraro.horo.android.ui.FriendsListActivity;
import ru.pelraro.horo.android.ui.PrognozActivity;
import ru.pelraro.horo.android.ui.SettingsActivity;
import ru.pelraro.horo.android.ui.widgets.AvatarView;
import ru.pelraro.horo.android.ui.widgets.CustomTypefaceSpan;
import ru.pelraro.utils.display.DimensionUtils;
import ru.pelraro.utils.networking.PreferenceStore;

public class SideBarHelper implements View.OnClickListener, Observer {
	private AppCompatActivity mActivity;

	private DrawerLayout mDrawerLayout;

	private ActionBarDrawerToggle mDrawerToggle;


	private ViewGroup mContainer;
	NavigationView mNavigation;


	/**
	 * True when the toolbar's navigation button toggles the drawer, false when it acts as back. It
	 * is stored so that `setDrawerLayout` can apply it again once the toggle exists.
	 */
	boolean mLeftIndicatorIsMenu = false;

	boolean mTransparentStatusBar = true;
	/**
	 * Menu item ids at or above this value stand for appwall banners: id 20 is banner index 0, id
	 * 21 is index 1. Zodiac sign ids 1..12 stay below it.
	 */
	public static final int BANNER_ID_START=20;
	/**
	 * The `SRC_IN` filter with an opaque gray keeps each source pixel's alpha but replaces its
	 * color with 0xff808080. `getColorizedDrawable` draws through this paint to make flat gray
	 * silhouettes.
	 */
	public SideBarHelper(AppCompatActivity activity) {
		mActivity = activity;
		mColorizedPaint = new Paint();
		mColorizedPaint.setAntiAlias(true);
		PorterDuffColorFilter filter = new PorterDuffColorFilter(0xff808080, PorterDuff.Mode.SRC_IN);
		mColorizedPaint.setColorFilter(filter);
	}

	/**
	 * Does nothing when no item has this id, for example -1. Because group 2 is exclusively
	 * checkable, checking one sign unchecks the other signs.
	 */
	public void selectZodiak(int id)
	{
		MenuItem item = mNavigation.getMenu().findItem(id);
		if (item != null)
			item.setChecked(true);
	}
	/**
	 * The active user's zodiac is the default. A non-null selection in `PrognozActivity` overrides
	 * it. With neither, -1 is passed and nothing new is checked.
	 */
	public void setActiveZodiak() {
		int signId = -1;
		User activeUser = HoroApp.getData().getUser();
		if (activeUser != null) {
			Zodiac active = ZodiacSignDetector.getInstance().getZodiacForUser(activeUser);
			if (active != null)
				signId = active.sign_id;
		}
		if (mActivity instanceof PrognozActivity) {
			Zodiac zodiak = ((PrognozActivity) mActivity).getSelectedZodiak();
			if (zodiak != null)
				signId = zodiak.sign_id;
		}
		selectZodiak(signId);
	}

	/**
	 * Clears the menu and rebuilds it, so the method can be called again on updates. `counter` is
	 * the order value, which keeps items in insertion order. Groups: 1 is compat and test, 2 is
	 * signs, 3 is account, 4 is help, settings and exit, 5 is banners. Fixed items use their
	 * string resource id as the item id, and `onMenuClick` switches on that id.
	 */
	public void setNavigationView() {
		mNavigation = (NavigationView) findViewById(R.id.navigation_view);
		mNavigation.setItemIconTintList(null);
		Menu menu = mNavigation.getMenu();
		menu.clear();
		int counter=1;
		if (PreferenceStore.isLocaleEnOrRu())
		{
			addMenuItem(menu, 1, R.string.compat, counter, R.string.compat).setIcon(
					getColorizedDrawable(R.drawable.compat_button));
			counter++;
		}
		if (HoroApp.IS_DEBUG)
		{
			addMenuItem(menu, 1, R.string.test, counter, R.string.test);
			counter++;
		}
		// Each sign's item id is its `sign_id`, which `onMenuClick` treats as a sign when it lies
		// in 1..12.
		for (Zodiac z : HoroApp.getData().getZodiacs()) {
			addMenuItem(menu, 2, z.sign_id, counter++, z.name).setIcon(
					getColorizedDrawable(HoroTools.getSmallImage(z)));

		}
		List<User> users = HoroApp.getData().getAccoutns();
		// The accounts count as empty when the list is null or empty, or when it holds a single
		// user whose `pType` is null or NON. For example, one NON user gets "add account" instead
		// of the friends entry.
		boolean empty = users == null || users.isEmpty();
		if (!empty && users.size() == 1) {
			if (users.get(0).pType == null || users.get(0).pType == Type.NON)
				empty = true;
		}

		if (empty) {
			addMenuItem(menu, 3, R.string.add_account, counter++, R.string.add_account).setIcon(getColorizedDrawable(R.drawable.ic_settings_add_soc));
		} else {
			addMenuItem(menu, 3, R.string.prognoz_activity_friends_reference_label, counter++,
					R.string.prognoz_activity_friends_reference_label);
		}
		addMenuItem(menu, 4, R.string.contact_the_developer, counter++, R.string.contact_the_developer);
		addMenuItem(menu, 4, R.string.settings, counter++, R.string.settings);
		addMenuItem(menu, 4, R.string.exit, counter++, R.string.exit);
		// Exclusive checking in group 2 lets `selectZodiak` keep exactly one sign highlighted.
		menu.setGroupCheckable(2, true, true);

		NavigationView.OnNavigationItemSelectedListener listener = getNavigationClickListener();
		mNavigation.setNavigationItemSelectedListener(listener);
		setActiveZodiak();
		// Banners get ids counting up from `BANNER_ID_START` in list order. Any `Throwable` here
		// is swallowed, leaving the items added up to that point.
		try {
			List<NativeAppwallBanner> banners = AppwallManager.getInstance().getBanners();
			if (banners != null) {
				int id = BANNER_ID_START;
				for (NativeAppwallBanner bnr : banners) {
					addMenuItem(menu, 5, id, counter++,bnr.getTitle()).setIcon(
							new BitmapDrawable(HoroApp.instance().getResources(), bnr.getIcon().getBitmap()));
					id++;
				}
			}
		} catch (Throwable e) {

		}

	}


	/**
	 * Resolves the title through the application instance so the caller can pass a string resource
	 * id.
	 */
	public static MenuItem addMenuItem(Menu menu, int group, int id, int order, int strID) {
		return addMenuItem(menu, group, id, order, HoroApp.instance().getString(strID));
	}

	/**
	 * Every item title is passed through `applyFontToMenuItem` with Roboto-Medium.
	 */
	public static MenuItem addMenuItem(Menu menu, int group, int id, int order, CharSequence title) {

		MenuItem item = menu.add(group, id, order, title);
		return applyFontToMenuItem(item,"Roboto-Medium.ttf");

	}
	/**
	 * One span covers the whole title, from 0 to its length, so the typeface from
	 * `HoroApp.getTypeface` applies to all of it.
	 */
	public static MenuItem applyFontToMenuItem(MenuItem mi, String font) {
		Typeface font1 = HoroApp.getTypeface(font);
		SpannableString mNewTitle = new SpannableString(mi.getTitle());
		mNewTitle.setSpan(new CustomTypefaceSpan("", font1), 0, mNewTitle.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		 mi.setTitle(mNewTitle);
		return mi;
	}

	/**
	 * Using span class to make Typeface chagible
	 *
	 */
	public NavigationView.OnNavigationItemSelectedListener getNavigationClickListener() {
		// Returns true so that `NavigationView` shows the tapped item as selected. All handling is
		// delegated to `onMenuClick`.
		NavigationView.OnNavigationItemSelectedListener listener = new NavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(MenuItem menuItem) {
				onMenuClick(menuItem);
				return true;
			}
		};
		return listener;
	}

	/**
	 * The order matters. The menu is built first, then `setDrawerLayout` needs the activity's
	 * toolbar, then the indicator is set. It is a menu only on `PrognozActivity` when it is not in
	 * friend mode; elsewhere it is a back arrow.
	 */
	public SideBarHelper createSideBar(int layout, int drawid) {

		setNavigationView();
		mContainer = (ViewGroup) mActivity.findViewById(R.id.topMainContainer);
		setDrawerLayout(drawid);
		setLeftIndicatorIsMenu(mActivity instanceof PrognozActivity && !((PrognozActivity) mActivity).isFriendMode());
		return this;
	}

	/**
	 * Closes the drawer before acting on any item. Exit launches the home screen and then kills
	 * this process.
	 */
	public void onMenuClick(MenuItem menuItem) {
		int id = menuItem.getItemId();
		closeDrawer();
		switch (id) {
			case R.string.settings:
				AnalyticsFacade.logMenuClick("Settings");
				Intent i = new Intent(mActivity, SettingsActivity.class);
				mActivity.startActivity(i);
				break;
			case R.string.exit:
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mActivity.startActivity(intent);
				Process.killProcess(Process.myPid());

				break;
			case R.string.contact_the_developer:
				AnalyticsFacade.logMenuClick("DeveloperHelp");
				HoroTools.sendFeedback(mActivity);
				break;
			case R.string.prognoz_activity_friends_reference_label:
				Intent friendsIntent = new Intent(mActivity, FriendsListActivity.class);
				mActivity.startActivity(friendsIntent);
				AnalyticsFacade.logMenuClick("Friends");
				AnalyticsFacade.logFriendsClick(mActivity);

				break;
			case R.string.add_account:
				AnalyticsFacade.logMenuClick("AddAccount");
				Intent iAdd = new Intent(mActivity, AddAccountActivity.class);
				mActivity.startActivity(iAdd);
				break;
			case R.string.compat:
				AnalyticsFacade.logMenuClick("Compatibility");
				AnalyticsFacade.logCompatEvent("compability_button_press_from_menu", mActivity);
				CompatActivity.run(HoroApp.instance());
				break;
			case R.string.test:
				InfoDialog.showInfo(mActivity, ImgLoader.printInfo());
				break;
			default:
				// Maps the id back to a banner index, for example 22 gives index 2. That index is
				// clicked only if the current banner list still has more than two entries, since
				// the list may differ from the one the menu was built from.
				if (id >= BANNER_ID_START) {
					int bannerId = id - BANNER_ID_START;
					List<NativeAppwallBanner> nativeBannerList = AppwallManager.getInstance().getBanners();
					if (nativeBannerList != null && bannerId < nativeBannerList.size()) {
						AnalyticsFacade.logMenuClick("AD");
						NativeAppwallBanner banner = nativeBannerList.get(bannerId);
						AppwallManager.getInstance().clickBanner(banner);
					}
				}
				// zodiac sign ids
				if (id >= 1 && id <= 12) {
					AnalyticsFacade.logMenuClick(String.valueOf(id));
					boolean canAdShow = PreferencesTools.areAdsAllowed(HoroApp.instance());
					if (canAdShow) {
					}
					// Opens the forecast screen for sign id `id`.
					PrognozActivity.run(mActivity, id);
				}
				break;
		}
	}

	/**
	 * Returns null after `onDestroy` has cleared the activity, or when the lookup throws.
	 */
	private View findViewById(int id) {
		View v = null;
		if (mActivity != null) {
			try {
				v = mActivity.findViewById(id);
			} catch (Throwable t) {
			}
		}
		return v;
	}

	/**
	 * @param id
	 *            of DrawerLayout
	 */
	private void setDrawerLayout(int id) {

		// The activity must be an `ActivityWithSkyBackgroundAndActionBar`, because its toolbar is
		// passed to the toggle. The ok and cancel strings are the toggle's open and close
		// descriptions.
		mDrawerLayout = (DrawerLayout) findViewById(id);

		final Toolbar toolbarActivity = ((ActivityWithSkyBackgroundAndActionBar)mActivity).getToolbar();
		mDrawerToggle = new ActionBarDrawerToggle(mActivity, mDrawerLayout, toolbarActivity, R.string.ok,
				R.string.cancel) {

			@Override
			public void onDrawerOpened(View drawerView) {
				AnalyticsFacade.logMenuOpen(mActivity);
				// Tells the appwall manager on every drawer open that the menu was opened.
				AppwallManager.getInstance().setMenuOpened(true);
				super.onDrawerOpened(drawerView);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				AnalyticsFacade.logMenuClose();
				super.onDrawerClosed(drawerView);
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// Applied again here because `setLeftIndicatorIsMenu(true)` calls `syncState` on the
		// toggle, which was only created just above.
		setLeftIndicatorIsMenu(mLeftIndicatorIsMenu);

	}

	public void onDrawerOpenOrClose(boolean open) {

	}

	/**
	 * Assumes the application context is a `HoroApp`; any other type throws on the cast.
	 */
	public HoroApp getHoroApp() {
		return (HoroApp) mActivity.getApplicationContext();
	}


	public final ActionBarDrawerToggle getDrawerToggle() {
		return mDrawerToggle;
	}

	/**
	 * Uses the standard `drawer_layout` id.
	 */
	public static SideBarHelper createDefault(AppCompatActivity activity) {
		SideBarHelper helper = new SideBarHelper(activity);
		helper.createSideBar(R.id.prognoz_activity_menu, R.id.drawer_layout);
		return helper;
	}

	public void openDrawer() {

		mDrawerLayout.openDrawer(mNavigation);
	}

	public void toggleDrawer() {
		if (mDrawerLayout.isDrawerOpen(mNavigation))
			closeDrawer();
		else {
			openDrawer();
		}
	}

	public boolean isDrawerOpen() {
		// Unlike open, close and toggle, this returns false instead of throwing once `onDestroy`
		// has nulled the layout.
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mNavigation);
	}

	public void closeDrawer() {
		mDrawerLayout.closeDrawer(mNavigation);

	}



	/**
	 * When false, shows the up arrow and routes the navigation click to back. When true, the click
	 * toggles the drawer, and `syncState` draws the drawer icon to match the drawer's state. The
	 * true branch needs `mDrawerToggle` to be set.
	 */
	public void setLeftIndicatorIsMenu(boolean isMenu) {
		mLeftIndicatorIsMenu = isMenu;

		ActionBar bar = mActivity.getSupportActionBar();
		bar.setHomeButtonEnabled(true);
		bar.setDisplayShowHomeEnabled(true);
		bar.setDisplayHomeAsUpEnabled(!isMenu);
		if (!isMenu) {
			Toolbar t = (Toolbar) findViewById(R.id.toolbar);
			t.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActivity.onBackPressed();
				}
			});
		} else {
			Toolbar t = (Toolbar) findViewById(R.id.toolbar);
			t.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleDrawer();
				}
			});
			mDrawerToggle.syncState();

		}
	}

	public boolean getLeftIndicatorIsMenu() {
		return mLeftIndicatorIsMenu;
	}

	public void onActivityResume() {

	}

	/**
	 * Counts accounts whose `pType` is not NON. The friends label stays visible only when exactly
	 * one such account exists, and takes that network's name. Zero such accounts, or more than
	 * one, hide it. Friend i then fills the i-th of ten avatar slots.
	 */
	private void setFriendsAvs(List<User> accounts, List<User> friends) {

		int authNets = 0;
		for (User user : accounts) {
			if (user.pType != Type.NON) {
				authNets++;
			}
		}

		View reference = null;
		if (authNets > 0) {

			reference = findViewById(R.id.prognoz_activity_friends_reference_label);
			reference.setVisibility(View.VISIBLE);

			HashMap<Type, Integer> namesMap = new HashMap<Type, Integer>();

			namesMap.put(Type.VK, R.string.prognoz_activity_friends_net_label_vk);
			namesMap.put(Type.MY, R.string.prognoz_activity_friends_net_label_mm);
			namesMap.put(Type.OK, R.string.prognoz_activity_friends_net_label_ok);
			namesMap.put(Type.FB, R.string.prognoz_activity_friends_net_label_fb);
			namesMap.put(Type.NON, R.string.prognoz_activity_friends_reference_label);
			namesMap.put(Type.GPLUS, R.string.prognoz_activity_friends_net_label_gplus);

			if (authNets > 1) {
				reference.setVisibility(View.GONE);
			} else {

				for (User user : accounts) {
					if (user.pType != Type.NON) {
						((TextView) reference).setText(namesMap.get(user.pType));
					}
				}

			}
		} else {
			findViewById(R.id.prognoz_activity_friends_reference_label).setVisibility(View.GONE);
		}
		int[] avIds = { R.id.avatar1, R.id.avatar2, R.id.avatar3, R.id.avatar4, R.id.avatar5, R.id.avatar6,
				R.id.avatar7, R.id.avatar8, R.id.avatar9, R.id.avatar10 };
		int i = 0;
		for (User user : friends) {
			AvatarView view = (AvatarView) findViewById(avIds[i]);
			byte[] avBmpByte = user.bitmap;
			// When the bytes cannot be decoded, the slot is still shown but keeps its previous
			// bitmap. Missing or empty bytes get the `no_photo` placeholder.
			if (avBmpByte != null && avBmpByte.length > 0) {
				Bitmap bmp = BitmapFactory.decodeByteArray(avBmpByte, 0, avBmpByte.length);
				view.setVisibility(View.VISIBLE);
				if (bmp != null) {
					view.setBitmap(bmp);
				}
			} else {
				view.setBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.no_photo));
				view.setVisibility(View.VISIBLE);
			}
			i++;
		}
	}

	/**
	 * The auth prompt is shown only when every account's `pType` is NON.
	 */
	private void setAuthControlVisible(List<User> accounts, List<User> friends) {

		boolean authed = false;
		for (User u : accounts) {
			if (u.pType != Type.NON) {
				authed = true;
				break;
			}
		}
		View auth = (View) findViewById(R.id.prognoz_activity_auth_layout);
		auth.setVisibility(authed ? View.GONE : View.VISIBLE);
		auth.setBackgroundResource(R.drawable.item_background);

	}

	/**
	 * A view tagged with the compat string id opens the compatibility screen and returns early.
	 * Every other path ends by closing the drawer.
	 */
	@Override
	public void onClick(View v) {
		if (v.getTag() instanceof Integer) {
			int str = (Integer) v.getTag();
			if (R.string.compat == str) {
				CompatActivity.run(v.getContext());
				closeDrawer();
				return;
			}
		}
		switch (v.getId()) {
			case R.id.prognoz_activity_friends_reference_layout:
				Intent friendsIntent = new Intent(mActivity, FriendsListActivity.class);
				mActivity.startActivity(friendsIntent);
				AnalyticsFacade.logFriendsClick(mActivity);
				break;
			case R.id.prognoz_activity_auth_layout:
				Intent i = new Intent(mActivity, AddAccountActivity.class);
				mActivity.startActivity(i);
			default:
				break;
		}
		closeDrawer();
	}

	public final ViewGroup getSidebarContainer() {
		return mContainer;
	}

	/**
	 * A null sign gives the generic horoscope title with no icon.
	 */
	public void setActionBarZodiak(Zodiac signDescr) {
		if (signDescr == null) {
			setActionBarTitle(HoroApp.str(R.string.prognoz_acitvity_horos));
		} else {
			setActionBarTitle(signDescr.name, HoroTools.getSmallImage(signDescr));
		}
	}

	public void setActionBarTitle(String title) {
		setActionBarTitle(title, 0);
	}

	/**
	 * With the custom title view, the text gets an optional 20dp icon on its left, and `imgRes` 0
	 * means no icon. If building the icon throws, the title is set without one. Without the custom
	 * view, the plain `ActionBar` title is used.
	 */
	public void setActionBarTitle(String title, int imgRes) {
		ActionBar actionBar = mActivity.getSupportActionBar();
		TextView tv = (TextView) mActivity.findViewById(R.id.custom_action_bar_title);
		if (tv != null) {

			try {
				Drawable drw = null;
				if (imgRes != 0) {
					Bitmap b1 = BitmapFactory.decodeResource(mActivity.getResources(), imgRes);

					drw = new BitmapDrawable(b1);

					int size = DimensionUtils.dpToPx(mActivity, 20);
					drw.setBounds(0, 0, size, size);
				}
				tv.setText(title);
				tv.setCompoundDrawables(drw, null, null, null);
			} catch (Throwable e) {
				e.printStackTrace();
				tv.setText(title);
				tv.setCompoundDrawables(null, null, null, null);
			}

		} else {
			actionBar.setTitle(title);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		AdLogger.log("Observer", "Data is"+data);
		if (null!=mActivity){
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mActivity != null)
						setNavigationView();
				}
			});
		}
	}

	/**
	 * After this call, `openDrawer`, `closeDrawer` and `toggleDrawer` would throw, while
	 * `isDrawerOpen` returns false.
	 */
	public void onDestroy() {
		AppwallObservable.getInstance().deleteObserver(this);
		mActivity = null;
		mContainer = null;
		mNavigation = null;
		mDrawerToggle = null;
		mDrawerLayout = null;
	}

	Paint mColorizedPaint;
	/**
	 * Static and keyed by drawable resource id, so a resource already tinted by any instance is
	 * returned from the cache without being decoded again.
	 */
	static DrawableCache<Integer, Drawable> mColorizedBitmaps = new DrawableCache<>();

	/**
	 * Decodes the resource, draws it onto a new ARGB_8888 bitmap of the same size through the gray
	 * paint, then wraps and caches the result.
	 */
	public Drawable getColorizedDrawable(int res) {
		Drawable d = mColorizedBitmaps.get(res);
		if (d != null)
			return d;
		Bitmap b = BitmapFactory.decodeResource(HoroApp.instance().getResources(), res);
		Bitmap bb = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bb);

		canvas.drawBitmap(b, 0, 0, mColorizedPaint);
		d = new BitmapDrawable(HoroApp.instance().getResources(), bb);
		mColorizedBitmaps.put(res, d);
		return d;
	}

}
