/*
 * Login screen that builds its body from a layout id passed in the intent, then sets up one of
 * three flows: picking a birth date, stepping through zodiac signs, or a choice of social and
 * no-social buttons. The date and zodiac flows both resolve a Zodiac through GetZodiac into the
 * shared mZodiak field. Their continue buttons then create or save a user before opening
 * PrognozActivity and finishing. Social buttons carry their AuthorizerFactory.Type as a view tag,
 * which onClick reads back. Analytics events record which screen was shown and which button was
 * pressed.
 */
package ru.pelraro.horo.android.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import kotlin.Lazy;
import kotlin.jvm.JvmClassMappingKt;

import org.koin.java.KoinJavaComponent;

import ru.pelraro.horo.android.HoroApp;
import ru.pelraro.horo.android.HoroTools;
import ru.pelraro.horo.android.R;
import ru.pelraro.horo.android.analytics.events.EventProducerKt;
import ru.pelraro.horo.android.analytics.events.SocialEventProducer;
import ru.pelraro.horo.android.domain.Failure;
import ru.pelraro.horo.android.domain.interactor.CreateNonSocialUser;
import ru.pelraro.horo.android.domain.interactor.GetZodiac;
import ru.pelraro.horo.android.domain.interactor.SaveUserInteractor;
import ru.pelraro.horo.android.domain.model.User;
import ru.pelraro.horo.android.domain.model.Zodiac;
import ru.pelraro.horo.android.domain.usecase.Usecase;
import ru.pelraro.horo.android.domain.usecase.UserParams;
import ru.pelraro.horo.android.domain.usecase.ZodiacParams;
import ru.pelraro.horo.android.oauth.authorizer.AuthorizerFactory;
import ru.pelraro.horo.android.ui.widgets.DateSelector;
import ru.pelraro.horo.android.ui.widgets.ViewUtils;
import ru.pelraro.logging.AdLogger;

/**
 * The activity is its own click listener only for the social buttons set up in onCreate; every
 * other button gets its own lambda.
 */
public class LoginActivity extends ActivityWithSkyBackground implements View.OnClickListener {
    private static final String LOG_TAG = LoginActivity.class.getSimpleName();
    private static final String TAG = "LoginActivity";

    /**
     * Intent extra key holding a layout resource id; onCreate falls back to login_activity_date
     * when the extra is absent.
     */
    public String EXTRA_LAYOUT = "layout";

    /**
     * Field initializers run when the instance is constructed, so these interactors are resolved
     * from getScope() before onCreate is called.
     */
    final private SaveUserInteractor saveUserInteractor = getScope().get(JvmClassMappingKt.getKotlinClass(SaveUserInteractor.class), null, null);

    /**
     * Layout id read in onCreate; it decides which flow is initialized and whether the no-social
     * button is shown.
     */
    int mLayout;
    private final CreateNonSocialUser mCreateUser = getScope().get(JvmClassMappingKt.getKotlinClass(CreateNonSocialUser.class), null, null);
    private final GetZodiac mGetZodiac = getScope().get(JvmClassMappingKt.getKotlinClass(GetZodiac.class), null, null);

    TextView mZodiakName;
    TextView mZodiakDate;
    ImageView mZodiakImage;
    /**
     * Last sign resolved by either flow; null until the first GetZodiac callback completes, which
     * the arrow and continue handlers check for.
     */
    Zodiac mZodiak;
    DateSelector mDateSelector;

    /**
     * Resolved lazily on the first getValue() call.
     */
    protected final Lazy<SocialEventProducer> mSocialEventProducer = KoinJavaComponent.inject(SocialEventProducer.class);


    /**
     * Loads a sign by its id and shows it; on failure nothing changes, so mZodiak and the views
     * keep the previous sign.
     */
    private void getZodiacAndUpdate(int signId) {
        mGetZodiac.execute(new ZodiacParams.BySignId(signId), new Usecase.Callback<Zodiac>() {
            @Override
            public void onComplete(Zodiac zodiac) {
                mZodiak = zodiac;
                onZodiakChanged();
            }

            @Override
            public void onError(Failure failure) {
            }
        });
    }

    private void initForDate() {
        mDateSelector = findViewById(R.id.date_selector);
        // Every date change reruns the lookup, so mZodiak follows the selector.
        mDateSelector.setOnDateChanged(this::setZodiakFromDate);

        // Called once directly so a sign is loaded for the selector's starting date before the
        // user touches it.
        setZodiakFromDate(mDateSelector);

        View continueBtn = findViewById(R.id.date_continue);
        // Null-checked because the inflated layout may not contain this button.
        if (continueBtn != null)
            continueBtn.setOnClickListener(v -> mCreateUser.execute(new UserParams.CreateUser(mDateSelector.getDay(), mDateSelector.getMonth(), mDateSelector.getYear()),
                    new Usecase.Callback<List<? extends User>>() {
                        @Override
                        public void onComplete(List<? extends User> friends) {
                            // The returned list is not used; success alone opens the prediction
                            // screen, and an error leaves the user on this screen.
                            startPrognozActivity();
                        }

                        @Override
                        public void onError(Failure failure) {
                        }
                    }));
    }

    /**
     * Zodiac flow. It starts from sign id 1, and the arrows step to the next or previous sign
     * (ids 1..12), wrapping around.
     */
    void initForZodiak() {
        getZodiacAndUpdate(1);

        View nextZodiak = findViewById(R.id.next_zodiak);
        if (nextZodiak != null)
            nextZodiak.setOnClickListener(v -> {
                // Requires mZodiak to be loaded. Works on the 0-based index: an index outside
                // 0..10 resets to 0, e.g. sign_id 12 gives index 11, which gives 0 (sign_id 1).
                if (mZodiak == null) return;
                int prevSingId = mZodiak.sign_id - 1;
                if (prevSingId < 0 || prevSingId >= 11) {
                    prevSingId = 0;
                } else {
                    prevSingId++;
                }

                // Converts the index back to a 1-based sign id, e.g. sign_id 3 gives index 2, then
                // 3, then sign_id 4.
                getZodiacAndUpdate(prevSingId + 1);
            });
        View zodiakPrev = findViewById(R.id.previous_zodiak);
        if (zodiakPrev != null) {
            zodiakPrev.setOnClickListener(v -> {
                // The mirror of the other arrow: an index outside 1..11 resets to 11, e.g. sign_id
                // 1 gives index 0, which gives 11 (sign_id 12).
                if (mZodiak == null) return;
                int prevSingId = mZodiak.sign_id - 1;
                if (prevSingId < 1 || prevSingId > 11) {
                    prevSingId = 11;
                } else {
                    prevSingId--;
                }

                // Example: sign_id 5 gives index 4, then 3, then sign_id 4.
                getZodiacAndUpdate(prevSingId + 1);
            });
        }
        View continueView = findViewById(R.id.zodiac_continue);
        if (continueView != null)
            continueView.setOnClickListener(v -> {
                // Copied to a local so the null check and the use read the same value.
                Zodiac zodiac = mZodiak;
                if (zodiac == null) return;
                // Builds a user without a real birth date: two days after the sign's start day, in
                // the sign's start month, year 1980; e.g. a sign starting on the 21st gives the
                // 23rd of that month.
                saveUserAndOpenPrognoz(User.createNonSocialUser(zodiac.mDayStart + 2, zodiac.mMonthStart, 1980, zodiac));
            });
    }

    /**
     * Opens the prediction screen only after the save completes; a failure is only logged and the
     * activity stays open.
     */
    private void saveUserAndOpenPrognoz(User user) {
        saveUserInteractor.execute(new UserParams.SaveUser(user), new Usecase.Callback<Boolean>() {
            @Override
            public void onError(Failure failure) {
                AdLogger.d("Asd", "error");
            }

            @Override
            public void onComplete(Boolean result) {
                startPrognozActivity();
            }
        });
    }

    @Override
    public void onClick(View view) { //Process social login btns press

        try {

            // Ignores presses that arrive while the activity is closing.
            if (isFinishing()) return;

            // The tag is set in onCreate on the VK, MY and OK buttons, which are the only views
            // given this listener.
            final AuthorizerFactory.Type type = (AuthorizerFactory.Type) view.getTag();

            // Double-brace initialization: an anonymous HashMap subclass whose initializer adds
            // the type's string id.
            HashMap<String, String> eventOptions = new HashMap<String, String>() {{
                put("type", type.getStrId());
            }};

            // Two events per press: the hello-screen exit tagged with the network type, then the
            // social click itself.
            mAnalyticsAgent.getValue().sendEvent(EventProducerKt.withOptions(mSocialEventProducer.getValue().produce(R.string.login_helloscreenout), eventOptions));
            mAnalyticsAgent.getValue().sendEvent(mSocialEventProducer.getValue().clickSocial(type));

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AdLogger.i(TAG, "Activity created");
        // Window features must be requested before content is set, so this runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);


        mLayout = getIntent().getIntExtra(EXTRA_LAYOUT, R.layout.login_activity_date);

        // The shared template is set first, and the flow layout is inflated into its scroll_view
        // as an attached child.
        setContentView(R.layout.login_activity_tpl);
        ViewGroup scroll = findViewById(R.id.scroll_view);
        LayoutInflater.from(this).inflate(mLayout, scroll, true);

        TextView tv = findViewById(R.id.disclaimer_link);
        tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv.setOnClickListener(HoroTools.getPrivacyPolicyOnClickListener());

        // These views may be absent depending on the inflated layout; onZodiakChanged null-checks
        // each one.
        mZodiakName = findViewById(R.id.zodiac_name);
        mZodiakDate = findViewById(R.id.zodiac_date);
        mZodiakImage = findViewById(R.id.zodiak_img);

        // Only the date layout (logged as screen 3) and the zodiac layout (screen 2) start a flow;
        // any other layout gets just the template and the buttons below.
        if (mLayout == R.layout.login_activity_date) {

            mAnalyticsAgent.getValue().sendEvent(EventProducerKt.withOptions(mSocialEventProducer.getValue().produce(R.string.login_helloscreenview),
                    new HashMap<String, String>() {{
                        put("type", "noSocialNetwork");
                        put("screen", "3");
                    }}));

            initForDate();
        } else if (mLayout == R.layout.login_activity_zodiak) {

            mAnalyticsAgent.getValue().sendEvent(EventProducerKt.withOptions(mSocialEventProducer.getValue().produce(R.string.login_helloscreenview),
                    new HashMap<String, String>() {{
                        put("type", "noSocialNetwork");
                        put("screen", "2");
                    }}));

            initForZodiak();
        }

        // VK and OK buttons are used without a null check, so every inflated layout must contain
        // them here; the MY button may be absent.
        if (HoroApp.isLocaleRussian()) {

            View vkBtn = findViewById(R.id.login_activity_vkontakte);
            vkBtn.setTag(AuthorizerFactory.Type.VK);
            vkBtn.setOnClickListener(this);

            View myBtn = findViewById(R.id.login_my_mail_button);
            if (myBtn != null) {
                myBtn.setTag(AuthorizerFactory.Type.MY);
                myBtn.setOnClickListener(this);
            }

            View okBtn = findViewById(R.id.login_activity_odnoklassniki);
            okBtn.setTag(AuthorizerFactory.Type.OK);
            okBtn.setOnClickListener(this);

        } else {
            // Other locales hide the buttons and their containers instead of wiring them.
            ViewUtils.setVisibility(View.INVISIBLE, findViewById(R.id.login_activity_odnoklassniki), findViewById(R.id.login_activity_vkontakte));
            ViewUtils.setShown(false, findViewById(R.id.login_activity_vk_container),
                    findViewById(R.id.login_my_mail_container),
                    findViewById(R.id.login_activity_odnoklassniki_container));
        }

        View noSocial = findViewById(R.id.login_activity_no_social_login);

        // Shown and wired only for the login_activity layout; a press opens CustomBday, logs
        // screen 1 and the no-auth click, then finishes this activity.
        if (noSocial != null && mLayout == R.layout.login_activity) {
            ViewUtils.setShown(true, noSocial);
            noSocial.setOnClickListener(v -> {
                startActivity(new Intent(LoginActivity.this, CustomBday.class));

                mAnalyticsAgent.getValue().sendEvent(EventProducerKt.withOptions(mSocialEventProducer.getValue().produce(R.string.login_helloscreenview),
                        new HashMap<String, String>() {{
                            put("type", "noSocialNetwork");
                            put("screen", "1");
                        }}));

                mAnalyticsAgent.getValue().sendEvent(mEventProducer.getValue().produce(R.string.social_noauthclick));

                finish();
            });
        }

        // Sent on every creation with the app-start counter from HoroApp.
        mAnalyticsAgent.getValue().sendEvent(mEventProducer.getValue().produce(R.string.timings_app_start, HoroApp.instance().getAppStartCounter()));
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Pushes mZodiak into whichever of the name, date-range and image views the layout has; the
     * range text is date_start and date_stop joined by " - ".
     */
    void onZodiakChanged() {
        if (mZodiak == null)
            return;

        if (mZodiakName != null)
            mZodiakName.setText(mZodiak.getLocalizedName());

        if (mZodiakDate != null)
            mZodiakDate.setText(mZodiak.date_start + " - " + mZodiak.date_stop);

        if (mZodiakImage != null)
            mZodiakImage.setImageResource(HoroTools.getBigImage(mZodiak));
    }

    /**
     * Used by the date flow: resolves the sign from the selector's day, month and year and writes
     * you_are plus the sign name; unlike onZodiakChanged it leaves the date and image views alone.
     */
    void setZodiakFromDate(DateSelector dateSelector) {
        mGetZodiac.execute(new ZodiacParams.ByDate(dateSelector.getDay(), dateSelector.getMonth(), dateSelector.getYear()), new Usecase.Callback<Zodiac>() {
            @Override
            public void onComplete(Zodiac zodiac) {
                mZodiak = zodiac;
                // Looked up again here; it is the same R.id.zodiac_name view stored in
                // mZodiakName.
                TextView zodiak = findViewById(R.id.zodiac_name);
                if (zodiak != null)
                    zodiak.setText(HoroApp.str(R.string.you_are) + " " + mZodiak.getLocalizedName());
            }

            @Override
            public void onError(Failure failure) {
            }
        });
    }

    /**
     * Finishing drops the login screen from the back stack, so going back from PrognozActivity
     * does not return here.
     */
    public void startPrognozActivity() {
        Intent newIntent = new Intent(this, PrognozActivity.class);
        startActivity(newIntent);
        finish();
    }

}
