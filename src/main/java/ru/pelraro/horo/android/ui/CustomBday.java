/*
 * Lets the user pick a birth date, creates a non-social user from it and then opens the prediction
 * screen. The picker starts about twenty years before the current time, and each change is kept in
 * the three date fields. The OK button logs an analytics event and then runs CreateNonSocialUser;
 * only on success does it open PrognozActivity and finish. Back logs its own event and opens the
 * prediction screen without creating a user.
 */
package ru.pelraro.horo.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;

import java.util.HashMap;
import java.util.List;

import kotlin.jvm.JvmClassMappingKt;

import ru.pelraro.horo.android.HoroTools;
import ru.pelraro.horo.android.R;
import ru.pelraro.horo.android.analytics.events.EventProducerKt;
import ru.pelraro.horo.android.domain.Failure;
import ru.pelraro.horo.android.domain.interactor.CreateNonSocialUser;
import ru.pelraro.horo.android.domain.model.User;
import ru.pelraro.horo.android.domain.usecase.Usecase;
import ru.pelraro.horo.android.domain.usecase.UserParams;

public class CustomBday extends ActivityWithSkyBackground {
    private int mUserBdayYear, mUserBdayMonth, mUserBdayDay;
    private final CreateNonSocialUser mCreateUser = getScope().get(JvmClassMappingKt.getKotlinClass(CreateNonSocialUser.class), null, null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_bday);
        final DatePicker secondDatepicker = findViewById(R.id.bday_set_date_picker);
        // Goes back 20*365 days in milliseconds; leap days are ignored, so the date falls a few
        // days short of exactly twenty years. The product is about 6.3e11, which is why 1000L
        // makes the multiplication run in long.
        final String standartBday = HoroTools.getDateStringFormat(System.currentTimeMillis() - 1000L * (20 * 365) * 24 * 3600);
        mUserBdayYear = HoroTools.getYear(standartBday);
        // DatePicker months run from 0 to 11, so one is subtracted here and added back when the
        // user is created.
        mUserBdayMonth = HoroTools.getMonth(standartBday) - 1;
        mUserBdayDay = HoroTools.getDay(standartBday);
        secondDatepicker.init(mUserBdayYear, mUserBdayMonth, mUserBdayDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mUserBdayYear = year;
                mUserBdayMonth = monthOfYear;
                mUserBdayDay = dayOfMonth;
            }
        });
        findViewById(R.id.bday_set_ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAnalyticsAgent.getValue().sendEvent(EventProducerKt.withOptions(mEventProducer.getValue().produce(R.string.misc_pick_date_of_birth), new HashMap<String, String>() {{
                    put("type", "ok");
                    put("year", String.valueOf(mUserBdayYear));
                    // Integer division rounds the year down to its decade, so 1987 gives 198 * 10
                    // = 1980.
                    put("decade", String.valueOf((mUserBdayYear / 10) * 10));
                }}));

                // On failure the screen stays open and nothing is reported.
                mCreateUser.execute(new UserParams.CreateUser(mUserBdayDay, mUserBdayMonth + 1, mUserBdayYear), new Usecase.Callback<List<? extends User>>() {
                    @Override
                    public void onComplete(List<? extends User> result) {
                        openPredictionScreen();
                    }

                    @Override
                    public void onError(Failure result) {

                    }
                });
            }
        });
    }

    private void openPredictionScreen() {
        startActivity(new Intent(CustomBday.this, PrognozActivity.class));
        // finish() removes this screen, so Back from the prediction screen does not return here.
        finish();
    }


    @Override
    public void onBackPressed() {
        // Back logs a "Back" event with no year and still moves on to the prediction screen.
        mAnalyticsAgent.getValue().sendEvent(EventProducerKt.withOptions(mEventProducer.getValue().produce(R.string.misc_pick_date_of_birth), new HashMap<String, String>() {{
            put("type", "Back");
        }}));

        openPredictionScreen();
        super.onBackPressed();
    }
}
