/*
 * Screen where the user builds a pair of people or signs and opens their compatibility result.
 * onCreate loads settings, sends an analytics event, then loads friends, and only after both
 * arrive does initScreen fill the two slots of the CompatSigns widget from the launch extras and
 * attach the tabbed pager. Outside callers change the pair through setSex, setUserId and
 * setZodiak, and listeners registered with addOnSexChangedListener are told the resulting sex.
 * Each change calls showCompatButton, which shows the button once the second person has a sign;
 * clicking it opens CompatViewActivity.
 */
package ru.pelraro.horo.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.JvmClassMappingKt;

import ru.pelraro.horo.android.HoroApp;
import ru.pelraro.horo.android.HoroTools;
import ru.pelraro.horo.android.R;
import ru.pelraro.horo.android.analytics.events.EventProducerKt;
import ru.pelraro.horo.android.domain.Failure;
import ru.pelraro.horo.android.domain.StorageFailure;
import ru.pelraro.horo.android.domain.interactor.GetFeedbackInteractor;
import ru.pelraro.horo.android.domain.interactor.GetZodiacs;
import ru.pelraro.horo.android.domain.interactor.settings.GetSettingsInteractor;
import ru.pelraro.horo.android.domain.interactor.settings.SetSettingsInteractor;
import ru.pelraro.horo.android.domain.interactor.social.GetAllFriends;
import ru.pelraro.horo.android.domain.model.Settings;
import ru.pelraro.horo.android.domain.model.User;
import ru.pelraro.horo.android.domain.model.Zodiac;
import ru.pelraro.horo.android.domain.usecase.GetSettingsParams;
import ru.pelraro.horo.android.domain.usecase.Params;
import ru.pelraro.horo.android.domain.usecase.SetSettingsParams;
import ru.pelraro.horo.android.domain.usecase.Usecase;
import ru.pelraro.horo.android.domain.usecase.ZodiacParams;
import ru.pelraro.horo.android.ui.widgets.CompatSigns;
import ru.pelraro.horo.android.ui.widgets.CompatibilityPageAdapter;
import ru.pelraro.horo.android.ui.widgets.UserView;

public class CompatActivity extends ActivityWithSkyBackgroundAndActionBar implements View.OnClickListener {

    /**
     * Intent extra keys: EXTRA_USER_ID holds a friend id String, EXTRA_SIGN_ID an int matched
     * against Zodiac.sign_id.
     */
    protected static final String EXTRA_USER_ID = "userId";
    protected static final String EXTRA_SIGN_ID = "signId";
    /**
     * Notified in registration order with the sex flag and the signs widget.
     */
    ArrayList<OnSexChanged> mSexChangedListeners = new ArrayList<>();
    /**
     * When true, the current user's sex is kept opposite to the other person's; initScreen sets it
     * to false only for the "en" language code.
     */
    boolean mDifferentSex = true;
    CompatSigns mSigns;
    TextView mCompatText;
    ViewPager mViewPager;
    TabLayout mTabs;
    ViewGroup mShowCompatButton;
    User mActiveUser;
    /**
     * Stays null until the friends load completes or fails with AbsentInStorage, so setUserId must
     * not run before then.
     */
    List<? extends User> mFriends;

    private NavigationMenuDelegate mNavigationMenu;

    /**
     * Each interactor is resolved once, at construction, from getScope() by its Kotlin class with
     * no qualifier or parameters.
     */
    private final GetAllFriends mGetFriends = (GetAllFriends) getScope().get(JvmClassMappingKt.getKotlinClass(GetAllFriends.class), null, null);
    private final GetSettingsInteractor mGetSettings = (GetSettingsInteractor) getScope().get(JvmClassMappingKt.getKotlinClass(GetSettingsInteractor.class), null, null);
    private final SetSettingsInteractor mSetSettings = (SetSettingsInteractor) getScope().get(JvmClassMappingKt.getKotlinClass(SetSettingsInteractor.class), null, null);
    private final GetZodiacs mGetZodiacs = (GetZodiacs) getScope().get(JvmClassMappingKt.getKotlinClass(GetZodiacs.class), null, null);
    private final GetFeedbackInteractor mFeedbackInteractor = (GetFeedbackInteractor) getScope().get(JvmClassMappingKt.getKotlinClass(GetFeedbackInteractor.class), null, null);

    @Deprecated
    public static void run(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets these launchers start the screen from a non-activity
        // Context.
        context.startActivity(new Intent(context, CompatActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Deprecated
    public static void run(Context context, String userId) {
        context.startActivity(new Intent(context, CompatActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_USER_ID, userId));
    }

    @Deprecated
    public static void run(Context context, int signId) {
        context.startActivity(new Intent(context, CompatActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_SIGN_ID, signId));
    }

    public void addOnSexChangedListener(OnSexChanged listener) {
        mSexChangedListeners.add(listener);
    }

    public void callSexChangeListeners(boolean isSexMale) {
        for (OnSexChanged listener : mSexChangedListeners) {
            listener.onSexChanged(isSexMale, getSigns());
        }
    }

    /**
     * Boxed so it can return null when no slot is selected.
     */
    public Boolean getSelectedSignMale() {
        UserView selectedUser = mSigns.getSelectedUser();
        return selectedUser != null ? selectedUser.isSexMale() : null;
    }

    public final CompatSigns getSigns() {
        return mSigns;
    }

    public final boolean isMale() {
        return mSigns.getMale();
    }

    /**
     * Reference comparison: true only when the selected slot is the current user's slot.
     */
    public boolean isSelectFirstUser() {
        return mSigns.getSelectedUser() == mSigns.getCurUser();
    }

    @Override
    public void onClick(View v) {
        if (v == mShowCompatButton) {
            boolean male = mSigns.getMale();
            // The third argument is true when the widget's sex differs from the second person's,
            // e.g. getMale() true and a female second person gives true.
            CompatViewActivity.run(male, mSigns, male != mSigns.getSecondUser().isSexMale());
        } else {
            showCompatButton();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.action_bar_transparent_compat_activity);
        mToolbar = findViewById(R.id.toolbar);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(v -> onBackPressed());
        setActionBarTitle(" ");

        mSigns = findViewById(R.id.signs);
        mTabs = findViewById(R.id.tabPageIndicator);
        mCompatText = findViewById(R.id.compat_text);
        mViewPager = findViewById(R.id.pager);
        mShowCompatButton = findViewById(R.id.showCompatButton);

        for (int i = 0; i < mShowCompatButton.getChildCount(); i++) {
            // Applies the typeface to each direct child of the button, not deeper descendants.
            HoroApp.setTypeface("Roboto-Regular.ttf", mShowCompatButton.getChildAt(i));
        }
        // Hidden until showCompatButton finds a sign for the second person.
        mShowCompatButton.setVisibility(View.GONE);

        mShowCompatButton.setOnClickListener(this);

        mNavigationMenu = new NavigationMenuDelegate(this, mNavigator.getValue(), mToolbar, mFeedbackInteractor, mAnalyticsAgent.getValue(), mEventProducer.getValue(), true);
        mNavigationMenu.onCreate();
        // Settings must arrive before friends are requested, because initScreen reads the gender
        // and language from mSettings and setUserId reads mFriends. If settings fail, nothing
        // further loads and the screen stays uninitialized.
        mGetSettings.execute(new GetSettingsParams.AllSettings(), new Usecase.Callback<Settings>() {
            @Override
            public void onComplete(@NonNull Settings result) {
                mSettings = result;
                mAnalyticsAgent.getValue().sendEvent(EventProducerKt.withOptions(mEventProducer.getValue().produce(R.string.compability_sign_swither_screen), new HashMap<String, String>() {
                    {
                        put("locale", result.getLanguage().getCode());
                    }
                }));
                mActiveUser = mSettings.getUser();
                mGetFriends.execute(new Params.Void(), new Usecase.Callback<List<? extends User>>() {
                    @Override
                    public void onError(@NonNull Failure failure) {
                        // Only an AbsentInStorage failure is treated as an empty friend list; any
                        // other failure leaves initScreen uncalled.
                        if (failure instanceof StorageFailure.AbsentInStorage) {
                            mFriends = Collections.emptyList();
                            initScreen(mSettings.isGenderMale(), mSettings.getLanguage().getCode());
                        }
                    }

                    @Override
                    public void onComplete(@NonNull List<? extends User> result) {
                        mFriends = result;
                        initScreen(mSettings.isGenderMale(), mSettings.getLanguage().getCode());
                    }
                });
            }

            @Override
            public void onError(@NonNull Failure failure) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The menu delegate is shut down before being cleared, and the three loads this screen
        // starts are cancelled.
        mNavigationMenu.onDestroy();
        mGetSettings.cancel();
        mGetFriends.cancel();
        mGetZodiacs.cancel();
        mNavigationMenu = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The delegate sees every item first, but the returned result comes from the superclass.
        mNavigationMenu.onOptionsItemSelected(item);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Switching pages clears the selection, re-notifies listeners with the current sex and hides
     * the keyboard if a view has focus.
     */
    public void onPageChanged(int positionGroup) {
        mSigns.setUserSelected(false);
        callSexChangeListeners(mSigns.getMale());

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();
        if (v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mNavigationMenu.onResume();
    }

    public void removeOnSexChangedListener(OnSexChanged listener) {
        if (listener != null) {
            mSexChangedListeners.remove(listener);
        }
    }

    public void setSex(boolean isSexMale) {
        UserView selectedSign = mSigns.getSelectedUser();
        // Three cases: nothing selected does nothing, the current user's slot persists the sex
        // through settings, and another slot only changes the widget.
        if (selectedSign == null) {
            return;
        } else if (selectedSign == mSigns.getCurUser()) {
            mSetSettings.execute(new SetSettingsParams.SetMaleGender(isSexMale), new Usecase.Callback<Settings>(){
                @Override
                public void onComplete(@NonNull Settings result) {
                    mSettings = result;
                    // The widget is updated from the stored settings result rather than the
                    // requested value.
                    mSigns.setCurUserSex(mSettings.isGenderMale());
                    showCompatButton();
                    callSexChangeListeners(mSettings.isGenderMale());

                }

                @Override
                public void onError(@NonNull Failure failure) {

                }

            });
        } else {
            if (mDifferentSex) {
                // With opposite sexes enforced, choosing a sex for the other person sets the
                // current user to the opposite, e.g. isSexMale true gives setCurUserSex(false).
                isSexMale = !isSexMale;
            }
            mSigns.setCurUserSex(isSexMale);
            showCompatButton();
            callSexChangeListeners(isSexMale);
        }
    }

    public void setUserId(String id) {
        User newUser = null;
        // The last friend with a matching id wins; with no match newUser stays null and the slot
        // receives a null user.
        for (User user : mFriends) {
            if (user.id.equals(id)) {
                newUser = user;
            }
        }
        UserView selectedUser = mSigns.getSelectedUser();
        if (selectedUser == null) {
            // With no selection, setUserSelected(false) is called and the selection is read again
            // before use.
            mSigns.setUserSelected(false);
            selectedUser = mSigns.getSelectedUser();
        }
        selectedUser.setUser(newUser);

        User another = mSigns.getAnotherUser(selectedUser).getUser();
        // If the other slot already holds the same friend, it is emptied so one person is not on
        // both sides.
        if (another != null && another.id != null && another.id.equals(id)) {
            mSigns.getAnotherUser(selectedUser).setEmpty();
        }

        Boolean isMale = HoroTools.getUserSex(newUser);
        // A null sex from HoroTools.getUserSex leaves the current user's sex unchanged.
        if (isMale != null) {
            if (mDifferentSex) {
                boolean mustMale = isMale;
                if (!isSelectFirstUser()) {
                    // A friend placed in the other slot flips the value, e.g. a female friend
                    // (false) there makes the current user male (true).
                    mustMale = !mustMale;
                }
                mSigns.setCurUserSex(mustMale);
            } else {
                mSigns.setCurUserSex(isMale);
            }
        }
        callSexChangeListeners(isMale());
        showCompatButton();
    }

    public void setZodiak(Zodiac zodiak) {
        UserView selectedSign = mSigns.getSelectedUser();
        if (selectedSign == null) {
            return;
        }
        selectedSign.setZodiak(zodiak);
        showCompatButton();
    }

    public boolean showCompatButton() {
        // Visibility depends only on the second person having a sign; the method returns true in
        // every case.
        boolean needShow = mSigns.getSecondUser().getZodiak() != null;

        if (needShow) {
            mCompatText.setText(R.string.showCompat);
        }

        mShowCompatButton.setVisibility(needShow ? View.VISIBLE : View.GONE);
        return true;
    }

    /**
     * The male argument is the settings gender, and one of three start modes is picked from the
     * launch extras.
     */
    private void initScreen(Boolean male, String lang_codes) {
        mSigns.getSecondUser().setEmpty();
        // Any code other than "en", including null, keeps opposite sexes enforced.
        mDifferentSex = !("en".equals(lang_codes));
        if (getIntent().hasExtra(EXTRA_SIGN_ID)) {
            // The second person gets the sign the screen was started with.
            mSigns.getCurUser().setUser(mActiveUser);
            // The second person's sign is set asynchronously, after the synchronous
            // showCompatButton call below, so the callback refreshes the button again.
            int signId = getIntent().getIntExtra(EXTRA_SIGN_ID, 1);
            mGetZodiacs.execute(new ZodiacParams.AllZodiacs(), new Usecase.Callback<List<? extends Zodiac>>() {
                @Override
                public void onComplete(@NonNull List<? extends Zodiac> zodiacs) {
                    for (Zodiac zodiac : zodiacs) {
                        if (zodiac.sign_id == signId) mSigns.getSecondUser().setZodiak(zodiac);
                    }
                    showCompatButton();
                }

                @Override
                public void onError(@NonNull Failure failure) {
                }
            });
        } else if (getIntent().hasExtra(EXTRA_USER_ID)) {
            // The selection is set before setUserId so the friend goes into the slot selected by
            // setUserSelected(true).
            mSigns.setUserSelected(true);
            setUserId(getIntent().getStringExtra(EXTRA_USER_ID));
            // Replaces the settings gender with the sex setUserId derived, so setCurUserSex below
            // does not undo it.
            male = mSigns.getMale();
        } else {
            mSigns.getCurUser().setUser(mActiveUser);
        }

        mSigns.setSelectedSignChangedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callSexChangeListeners(mSigns.getMale());
            }
        });
        // Sex is applied before the opposite-sex mode is passed on and the selection cleared.
        mSigns.setCurUserSex(male);
        mSigns.setDifferentSex(mDifferentSex);
        mSigns.setUserSelected(false);

        showCompatButton();

        CompatibilityPageAdapter adapter = new CompatibilityPageAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mTabs.setupWithViewPager(mViewPager);
        // Calling super keeps the tab indicator in step with the pager before onPageChanged runs.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabs) {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                onPageChanged(position);
            }
        });
    }
}
