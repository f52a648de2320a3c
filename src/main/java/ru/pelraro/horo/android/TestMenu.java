/*
 * Builds a debug menu. testMenu lists the tests, and choosing one opens a second menu through
 * doTest. One menu switches the remote config host between a test host and normalHost through
 * SetSettingsInteractor; the other forces a banner type in AdMediationManager. After either choice
 * the app restarts PrognozActivity. Menu is an ArrayAdapter that shows its items in an AlertDialog
 * and passes the tapped index to onDialogClose.
 */
package ru.pelraro.horo.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ArrayAdapter;

import org.koin.core.qualifier.QualifierKt;
import org.koin.java.KoinJavaComponent;

import ru.pelraro.ads.domain.model.BannerType;
import ru.pelraro.ads.mediation.AdMediationManager;
import ru.pelraro.horo.android.domain.Failure;
import ru.pelraro.horo.android.domain.interactor.settings.SetSettingsInteractor;
import ru.pelraro.horo.android.domain.model.Settings;
import ru.pelraro.horo.android.domain.usecase.SetSettingsParams;
import ru.pelraro.horo.android.domain.usecase.Usecase;
import ru.pelraro.horo.android.ui.PrognozActivity;

public class TestMenu {

    private static String TEST_MENU_TITLE = "Тесты";
    static int TEST_MENU_IMG = android.R.drawable.stat_notify_error;

    /**
     * The index of each entry must equal TEST_SWITCH_RC or TEST_SET_AD_TYPE, since the tapped
     * index is passed to doTest as the test id.
     */
    private static final String[] TESTS = {"Выбрать хост", "Тип баннера"};
    /**
     * Entry 0 means no forced type; every other entry is a banner code handed to the ad manager as
     * is.
     */
    private static final String[] AD_TYPES = new String[] {"По умолчанию", BannerType.MY_TARGET.getCode(), BannerType.RATE.getCode(), BannerType.SHARE.getCode(), BannerType.SURVEY.getCode()};
    private static final int TEST_SWITCH_RC = 0;
    private static final int TEST_SET_AD_TYPE = 1;

    public static void restart() {
        // Starting from the application context requires FLAG_ACTIVITY_NEW_TASK.
        HoroApp.instance().startActivity(new Intent(HoroApp.instance(), PrognozActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static void doTest(Context ctx, int test, String title, String normalHost) {
        if (test == TEST_SWITCH_RC) {
            new Menu(ctx, title,
                    new String[]{"http://test.app.example", normalHost}) {
                // Resolved from Koin using a qualifier named after TestMenu's simple class name.
                private final SetSettingsInteractor mSetSettings =
                        KoinJavaComponent.get(SetSettingsInteractor.class, QualifierKt.named(TestMenu.class.getSimpleName()));
                @Override
                protected void onDialogClose(Context ctx, int which) {
                    // Index 1 is the normalHost entry, so only that choice selects the release
                    // host; index 0 selects the test host.
                    boolean useReleaseRc = which == 1;
                    mSetSettings.execute(new SetSettingsParams.EnableRcHost(useReleaseRc), new Usecase.Callback<Settings>() {

                        @Override
                        public void onError(Failure failure) {
                            // The restart happens on failure too, so the menu closes into a fresh
                            // screen either way.
                            restart();
                        }

                        @Override
                        public void onComplete(Settings output) {
                            restart();
                        }
                    });
                }
            }.show();
        }

        if (test == TEST_SET_AD_TYPE) {
            new Menu(ctx, title, AD_TYPES) {
                @Override
                protected void onDialogClose(Context ctx, int which) {
                    String adType = null;
                    // Choosing the default entry passes null, which sets no forced banner type.
                    if (which > 0) {
                        adType = AD_TYPES[which];
                    }
                    AdMediationManager.INSTANCE.setForceAdType(adType);
                    restart();
                }
            }.show();
        }
    }

    public static void testMenu(Context ctx, String normalHost) {
        new Menu(ctx, TEST_MENU_TITLE, TESTS) {
            @Override
            protected void onDialogClose(Context ctx, int which) {
                doTest(ctx, which, TESTS[which], normalHost);
            }
        }.show();
    }


    /**
     * A subclass supplies onDialogClose to act on the tapped item; items are drawn with the
     * platform's simple_list_item_1 layout.
     */
    public static abstract class Menu extends ArrayAdapter<String> {
        String mTitle;

        public Menu(Context ctx, String title, String[] dataSource) {
            super(ctx, android.R.layout.simple_list_item_1, dataSource);
            mTitle = title;
        }

        public void show() {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(mTitle);
            builder.setAdapter(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // AlertDialog reports button presses with negative constants, so only taps on
                    // a list item reach onDialogClose.
                    if (which >= 0)
                        onDialogClose(getContext(), which);
                }
            });
            builder.create().show();
        }

        protected abstract void onDialogClose(Context ctx, int which);
    }
}
