/*
 * Screen for changing the stored user's birth date. It first loads settings to get the user, then
 * seeds a DatePicker with the saved date. Each date change resolves the sign through GetZodiac and
 * writes both date and sign into that same user object. OK saves the user through
 * SaveUserInteractor and opens PrognozActivity, and back also ends on PrognozActivity. The label
 * built by updateUserText shows the user's name and current sign.
 */
package ru.pelraro.horo.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.HashMap;

import kotlin.jvm.JvmClassMappingKt;

import ru.pelraro.horo.android.R;
import ru.pelraro.horo.android.analytics.events.EventProducerKt;
import ru.pelraro.horo.android.domain.Failure;
import ru.pelraro.horo.android.domain.interactor.GetZodiac;
import ru.pelraro.horo.android.domain.interactor.SaveUserInteractor;
import ru.pelraro.horo.android.domain.interactor.settings.GetSettingsInteractor;
import ru.pelraro.horo.android.domain.model.Settings;
import ru.pelraro.horo.android.domain.model.User;
import ru.pelraro.horo.android.domain.model.Zodiac;
import ru.pelraro.horo.android.domain.usecase.GetSettingsParams;
import ru.pelraro.horo.android.domain.usecase.Usecase;
import ru.pelraro.horo.android.domain.usecase.UserParams;
import ru.pelraro.horo.android.domain.usecase.ZodiacParams;

public class SetBDayActivity extends ActivityWithSkyBackground {
    /**
     * Resolved from getScope() at construction, before onCreate runs.
     */
    private final GetZodiac mGetZodiac = getScope().get(JvmClassMappingKt.getKotlinClass(GetZodiac.class), null, null);
    private final SaveUserInteractor mSaveUser = getScope().get(JvmClassMappingKt.getKotlinClass(SaveUserInteractor.class), null, null);
    private final GetSettingsInteractor mGetSettings = getScope().get(JvmClassMappingKt.getKotlinClass(GetSettingsInteractor.class), null, null);

    private Zodiac mZodiac;
    /**
     * The settings user, edited in place by the date listener; null until settings load.
     */
    private User mUser;
    private TextView mNameView;


    /**
     * Takes a 0-based month, as DatePicker does; the listener converts back to 1-based before any
     * lookup or store.
     */
    private void initDatepicker(DatePicker picker, int year, int month, int day) {

        picker.init(year, month, day,
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, final int year, final
                    int monthOfYear, final int dayOfMonth) {

                        // Example: 5 March 1990 arrives as dayOfMonth 5, monthOfYear 2, year 1990,
                        // and is looked up as 5, 3, 1990.
                        mGetZodiac.execute(new ZodiacParams.ByDate(dayOfMonth, monthOfYear + 1, year), new Usecase.Callback<Zodiac>() {
                            @Override
                            public void onComplete(Zodiac zodiac) {
                                // The user is changed only after the sign resolves; on error it
                                // keeps its previous date and sign.
                                mZodiac = zodiac;
                                mUser.bdate_day = dayOfMonth;
                                mUser.bdate_month = monthOfYear + 1;
                                mUser.bdate_year = year;
                                // Stored unpadded as day.month.year, e.g. "5.3.1990".
                                mUser.bdate = dayOfMonth + "." + (monthOfYear + 1) + "." + year;
                                // Forces the user's sign to the one derived from the new date.
                                mUser.pForceZodiacSignId = zodiac.sign_id;
                                mUser.zodiac = zodiac;
                                updateUserText();
                            }

                            @Override
                            public void onError(Failure failure) {
                            }
                        });
                    }
                });
    }

    private void openPredictionScreen() {
        Intent newIntent = new Intent(this, PrognozActivity.class);
        startActivity(newIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Logs the Back choice before leaving.
        mAnalyticsAgent.getValue().sendEvent(EventProducerKt.withOptions(mEventProducer.getValue().produce(R.string.misc_pick_date_of_birth),
                new HashMap<String, String>() {{
                    put("type", "Back");
                }}));

        super.onBackPressed();

        // Runs after the default back handling, so back still opens the prediction screen and does
        // not save the picked date.
        openPredictionScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested after super.onCreate but still before setContentView, which is where Android
        // requires it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.bday_set_activity);

        final DatePicker datePicker = findViewById(R.id.bday_set_date_picker);

        View okButton = findViewById(R.id.bday_set_ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mUser is null until settings load, so OK does nothing before the settings
                // callback has completed.
                if (mUser == null) {
                    return;
                }
                // Saves the same user object the date listener edited; the screen moves on only
                // once the save completes, and a failure leaves it open.
                mSaveUser.execute(new UserParams.SaveUser(mUser), new Usecase.Callback<Boolean>() {
                    @Override
                    public void onComplete(Boolean aBoolean) {
                        mAnalyticsAgent.getValue().sendEvent(EventProducerKt.withOptions(mEventProducer.getValue().produce(R.string.misc_pick_date_of_birth),
                                new HashMap<String, String>() {{
                                    put("type", "ok");
                                    put("year", String.valueOf(mUser.bdate_year));
                                    // Integer division drops the last digit: 1987 / 10 * 10 gives
                                    // 1980.
                                    put("decade", String.valueOf(mUser.bdate_year / 10 * 10));
                                }}));

                        openPredictionScreen();
                    }

                    @Override
                    public void onError(Failure failure) {
                    }
                });
            }
        });

        // Loads settings to find the user; on failure the activity closes.
        mGetSettings.execute(new GetSettingsParams.AllSettings(), new Usecase.Callback<Settings>() {
            @Override
            public void onError(Failure failure) {
                finish();
            }

            @Override
            public void onComplete(Settings settings) {
                // Kept in the inherited mSettings field.
                mSettings = settings;
                mUser = settings.getUser();

                mZodiac = settings.getUser().zodiac;
                // Found only here, so updateUserText cannot reach it before mUser is set.
                mNameView = findViewById(R.id.bday_set_just_all_text);

                // A null name becomes empty so the formatted label does not show "null".
                if (mUser.name == null) {
                    mUser.name = "";
                }
                // The stored month is 1-based and the picker's is 0-based, e.g. bdate_month 3
                // becomes 2; the date listener exists only from this call on.
                initDatepicker(datePicker, mUser.bdate_year, mUser.bdate_month - 1, mUser.bdate_day);
                updateUserText();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the view reference once the activity is destroyed.
        mNameView = null;
    }

    /**
     * Does nothing until both the user and the sign are known.
     */
    public void updateUserText() {
        if (mUser == null || mZodiac == null)
            return;

        String zodiacName = mZodiac == null ? getString(R.string.bday_set_just_all_text_zodiac_default) : mZodiac.getLocalizedName();

        // Fills bday_set_just_all_text_2 with the user's name and the localized sign name.
        String str = getString(R.string.bday_set_just_all_text_2, mUser.name, zodiacName);
        mNameView.setText(str);
    }
}
