/*
 * Settings screen that loads the zodiac list first and then the stored settings, fills one row per
 * option, and writes each change back through the set-settings interactor. Every successful write
 * replaces mSettings with the Settings the interactor returns, so later handlers and analytics
 * read the latest values. Changes to push state, push hour, sign and language all end in
 * setRegisterPushes, which resends the push subscription and raises a static flag on
 * PrognozActivity. The advertising and test-banner rows call AdMediationManager instead of the
 * settings interactors. The back action restarts PrognozActivity when the language code differs
 * from the one loaded at start.
 */
package ru.pelraro.horo.android.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.Triple;
import kotlin.jvm.JvmClassMappingKt;

import org.koin.java.KoinJavaComponent;

import ru.pelraro.ads.domain.model.BannerType;
import ru.pelraro.ads.mediation.AdMediationManager;
import ru.pelraro.horo.android.HoroApp;
import ru.pelraro.horo.android.HoroTools;
import ru.pelraro.horo.android.LogRemote;
import ru.pelraro.horo.android.R;
import ru.pelraro.horo.android.analytics.events.EventProducerKt;
import ru.pelraro.horo.android.analytics.events.SocialEventProducer;
import ru.pelraro.horo.android.dialogs.CustomDialogSelectHour;
import ru.pelraro.horo.android.dialogs.CustomDialogSelectZodiak;
import ru.pelraro.horo.android.dialogs.CustomMenu;
import ru.pelraro.horo.android.domain.Failure;
import ru.pelraro.horo.android.domain.interactor.GetLanguageListInteractor;
import ru.pelraro.horo.android.domain.interactor.GetZodiacs;
import ru.pelraro.horo.android.domain.interactor.push.SubscribeToPushInteractor;
import ru.pelraro.horo.android.domain.interactor.settings.GetSettingsInteractor;
import ru.pelraro.horo.android.domain.interactor.settings.SetSettingsInteractor;
import ru.pelraro.horo.android.domain.interactor.social.GetAllSocialAccount;
import ru.pelraro.horo.android.domain.model.Language;
import ru.pelraro.horo.android.domain.model.LanguageList;
import ru.pelraro.horo.android.domain.model.Settings;
import ru.pelraro.horo.android.domain.model.User;
import ru.pelraro.horo.android.domain.model.Zodiac;
import ru.pelraro.horo.android.domain.usecase.GetSettingsParams;
import ru.pelraro.horo.android.domain.usecase.Params;
import ru.pelraro.horo.android.domain.usecase.SetSettingsParams;
import ru.pelraro.horo.android.domain.usecase.Usecase;
import ru.pelraro.horo.android.domain.usecase.ZodiacParams;
import ru.pelraro.horo.android.oauth.authorizer.AuthorizerFactory.Type;
import ru.pelraro.horo.android.ui.widgets.SettingsItem;
import ru.pelraro.horo.android.ui.widgets.ViewUtils;

public class SettingsActivity extends ActivityWithSkyBackground {

  /**
   * Latest Settings snapshot; it is null until the first load finishes, then replaced by the
   * result of each successful write.
   */
  private Settings mSettings;
  /**
   * Zodiac list loaded before settings and handed to the sign picker dialog.
   */
  private List<? extends Zodiac> mZodiacs;
  private final GetSettingsInteractor mGetSettingsInteractor = getScope()
      .get(JvmClassMappingKt.getKotlinClass(GetSettingsInteractor.class), null, null);
  private final SetSettingsInteractor mSetSettingsInteractor = getScope()
      .get(JvmClassMappingKt.getKotlinClass(SetSettingsInteractor.class), null, null);
  private final GetAllSocialAccount mGetAllAccountsInteractor = KoinJavaComponent.get(GetAllSocialAccount.class);
  private final GetZodiacs mGetZodiacs = getScope()
      .get(JvmClassMappingKt.getKotlinClass(GetZodiacs.class), null, null);
  private final SubscribeToPushInteractor mSubscribeToPush = getScope()
      .get(JvmClassMappingKt.getKotlinClass(SubscribeToPushInteractor.class), null, null);

  private SettingsItem mSign;
  private SettingsItem mSimpleBackgrond;
  private SettingsItem mDisplayAds;
  private SettingsItem mPushTime;
  private SettingsItem mLanguage;
  private SettingsItem mBanners;
  private SettingsItem mHostRc;
  private SettingsItem mPushEnabled;
  private View mSettingsLayout;
  private final GetLanguageListInteractor mGetLanguages = getScope()
      .get(JvmClassMappingKt.getKotlinClass(GetLanguageListInteractor.class), null, null);
  /**
   * Language code captured when settings first load; onBackPressed compares it with the current
   * code to decide whether to restart the forecast screen.
   */
  private String mCurLang;
  protected final Lazy<SocialEventProducer> mSocialEventProducer = KoinJavaComponent.inject(SocialEventProducer.class);

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
  }

  /**
   * Collects the Type values that no logged-in user already has, checking every enum value against
   * every user. Type.NON is only marked as taken once the inner loop runs at least once. With an
   * empty list every value, NON included, is returned, while with one user of any type NON is left
   * out.
   */
  private List<Type> getAvailableAccountTypes(List<? extends User> loggedInAccounts) {

    List<Type> availableAccounts = new ArrayList<>();
    for (Type t : Type.values()) {

      boolean alreadyLoggedIn = false;
      for (User a : loggedInAccounts) {
        if (a.pType == t || (t == Type.NON)) {
          alreadyLoggedIn = true;
          break;
        }
      }

      if (!alreadyLoggedIn) {
        availableAccounts.add(t);
      }
    }

    return availableAccounts;
  }

  private void renderBannerCounters(String val) {
    mBanners.setSub(val);
  }

  /**
   * Copies a Settings snapshot into every row; the hour row shows the stored hour followed by
   * ":00", so 9 is shown as "9:00". The sign row keeps its previous text when the user has no
   * zodiac, and the scroll view is made visible only after all rows are filled.
   */
  private void renderSettings(Settings settings) {
    mHostRc.setCheckboxCheck(settings.isHostRc());
    mPushEnabled.setCheckboxCheck(settings.isPushEnabled());
    mPushTime.setSub(settings.getPushTime() + ":00");
    // The hour row is hidden whenever pushes are off.
    setPushesEnabled(settings.isPushEnabled());
    mLanguage.setSub(settings.getLanguage().getName());
    Zodiac sign = settings.getUser().zodiac;
    if (sign != null) {
      mSign.setSub(sign.getLocalizedName());
    }

    mSimpleBackgrond.setCheckboxCheck(settings.isSimpleBackground());

    mSettingsLayout.setVisibility(View.VISIBLE);
  }

  private void setPushesEnabled(boolean enable) {
    mPushTime.setVisibility(enable ? View.VISIBLE : View.GONE);
  }

  /**
   * Language picker listing the given languages sorted by code, with the item whose code matches
   * the current language preselected. Both fields are assigned before prepare() is called.
   */
  abstract static class LanguagesMenu extends CustomMenu {

    private final Language selectedLanguage;
    private final LanguageList languageList;

    public LanguagesMenu(Context c, Language selectedLanguage, LanguageList languageList) {
      super(c);
      this.selectedLanguage = selectedLanguage;
      this.languageList = languageList;
      prepare();
    }

    @Override public String getDialogTitle() {
      return getContext().getString(R.string.prognoz_language);
    }

    @Override public ArrayList<CustomMenuItem> getMenuItems(Context c) {
      ArrayList<CustomMenuItem> items = new ArrayList<>();
      for (Language language : languageList) {
        items.add(new CustomMenuItem(language.getName(), 0, language));
      }

      // Codes are compared with String.compareTo, so the order is case-sensitive and
      // lexicographic, not by display name.
      Collections.sort(items, new Comparator<CustomMenuItem>() {
        @Override public int compare(CustomMenuItem lhs, CustomMenuItem rhs) {
          Language l = (Language)lhs.param;
          Language r = (Language)rhs.param;
          return l.getCode().compareTo(r.getCode());
        }
      });

      return items;
    }

    /**
     * Matches on language code rather than object identity; if no item matches, the first item is
     * selected.
     */
    @Override public int getSelection(ArrayList<CustomMenuItem> items) {
      for (int i = 0; i < items.size(); i ++) {
        if (((Language)items.get(i).param).getCode().equals(selectedLanguage.getCode())) {
          return i;
        }
      }
      return 0;
    }
  }

  /**
   * Opens the language picker; choosing an item writes the new language, sends an analytics event
   * with the old and new codes, updates the row and resubscribes pushes. The true returned from
   * onItemSelected goes back to CustomMenu.
   */
  private void showLanguageDialog(LanguageList list) {
    CustomMenu m = new LanguagesMenu(this, mSettings.getLanguage(), list) {
      @Override public boolean onItemSelected(CustomMenuItem item) {
        mSetSettingsInteractor
            .execute(new SetSettingsParams.SetLanguage((Language)item.param), new Usecase.Callback<Settings>() {

              @Override public void onComplete(Settings result) {
                HashMap<String, String> params = new HashMap<>();
                // The old code has to be read from mSettings before it is replaced below,
                // otherwise "from" and "to" would carry the same code.
                params.put("from", mSettings.getLanguage().getCode());
                params.put("to", result.getLanguage().getCode());
                mAnalyticsAgent.getValue().sendEvent(EventProducerKt
                        .withOptions(mEventProducer.getValue().produce(R.string.settings_change_language), params));

                mSettings = result;
                mLanguage.setSub(mSettings.getLanguage().getName());
                // The push subscription carries the language, so it is sent again.
                setRegisterPushes();
              }

              @Override public void onError(Failure e) {

              }
            });

        return true;
      }
    };
    m.show();
  }

  /**
   * When settings have loaded and the language code changed since the first load, the app locale
   * is rechecked and PrognozActivity is started with the current user in place of normal back
   * navigation. mCurLang is set together with mSettings, so the null check covers both.
   */
  @Override public void onBackPressed() {
    if ((mSettings != null) && !mCurLang.equals(mSettings.getLanguage().getCode())) {
      HoroApp.instance().checkLocale();
      PrognozActivity.run(SettingsActivity.this, 0, true, true, mSettings.getUser());
    } else {
      super.onBackPressed();
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.settings_activity);

    //toolbar
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    ActionBar actionBar = getSupportActionBar();
    actionBar.setHomeButtonEnabled(true);
    actionBar.setDisplayShowHomeEnabled(true);
    actionBar.setDisplayHomeAsUpEnabled(true);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
       onBackPressed();
      }
    });
     setTitle(R.string.settings);

    mSettingsLayout = findViewById(R.id.scroll_view);

    mSign = findViewById(R.id.set_sign);
    mDisplayAds = findViewById(R.id.set_displayAds);
    mSimpleBackgrond = findViewById(R.id.set_simpleBackgrond);
    mPushTime = findViewById(R.id.set_pushTime);
    mLanguage = findViewById(R.id.set_horoLanguage);
    mBanners = findViewById(R.id.banner_counter);

    mHostRc = findViewById(R.id.hostRc);
    mPushEnabled = findViewById(R.id.set_pushEnabled);

    // Settings are requested only after zodiacs arrive, so mZodiacs is already set before any row
    // is filled. A failure at either step means renderSettings never runs.
    mGetZodiacs.execute(new ZodiacParams.AllZodiacs(), new Usecase.Callback<List<? extends Zodiac>>() {

      @Override public void onComplete(List<? extends Zodiac> result) {
        mZodiacs = result;
        mGetSettingsInteractor.execute(new GetSettingsParams.AllSettings(), new Usecase.Callback<Settings>() {
          @Override public void onComplete(Settings settings) {
            mSettings = settings;
            mCurLang = mSettings.getLanguage().getCode();
            renderSettings(mSettings);
          }

          @Override public void onError(Failure e) {

          }
        });
      }

      @Override public void onError(Failure e) {

      }
    });

    SettingsItem sendLog = findViewById(R.id.sendLog);
    // The send-log row shows only when remote logging is enabled.
    sendLog.setVisibility(LogRemote.isLogEnabled() ? View.VISIBLE : View.GONE);
    sendLog.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        LogRemote.sendLog();
      }
    });

    // Test-host switch; the result replaces mSettings without redrawing anything, and the row is
    // hidden when HoroApp.isAlpha() is false.
    mHostRc.setOnCheckedChangeListener((b, check) -> mSetSettingsInteractor
            .execute(new SetSettingsParams.EnableRcHost(check), new Usecase.Callback<Settings>() {

              @Override
              public void onComplete(Settings settings) {
                mSettings = settings;
              }

              @Override
              public void onError(Failure e) {

              }
            }));

    if (!HoroApp.isAlpha()) {
      mHostRc.setVisibility(View.GONE);
    }

    SettingsItem pp = findViewById(R.id.set_privacy_policy);
    pp.setOnClickListener(HoroTools.getPrivacyPolicyOnClickListener());

    SettingsItem ua = findViewById(R.id.set_user_agreement);
    ua.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        try {
          Intent webIntent = new Intent(Intent.ACTION_VIEW)
                  .setData(Uri.parse("https://help.example/agreement/UA"))
                  .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(webIntent);
        } catch (Throwable e) {
        }
      }
    });

    // Toggling pushes shows or hides the hour row from the returned settings and then
    // resubscribes.
    mPushEnabled.setOnCheckedChangeListener((b, check) -> mSetSettingsInteractor
            .execute(new SetSettingsParams.EnablePush(check), new Usecase.Callback<Settings>() {

              @Override
              public void onComplete(Settings settings) {
                mSettings = settings;
                setPushesEnabled(mSettings.isPushEnabled());
                setRegisterPushes();
              }

              @Override
              public void onError(Failure e) {

              }
            }));

    // The counters row is visible only when HoroApp.isAlpha() is true; a tap increments every
    // service banner counter and redraws the row from the completion callback.
    mBanners.setVisibility(HoroApp.isAlpha() ? View.VISIBLE : View.GONE);
    setAlphaBanners();
    mBanners.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        AdMediationManager.INSTANCE.incrementAllServiceBannerCounters(
            () -> {
              setAlphaBanners();
              return null;
            });
      }
    });

      // The hour dialog opens at the stored hour; after a write, the row text and the push
      // subscription are updated from the returned Settings.
      mPushTime.setOnClickListener(view -> {
          new CustomDialogSelectHour(view.getContext(), mSettings.getPushTime()) {
              @Override
              public void onHourSelected(int selectedHour) {
                  mSetSettingsInteractor.execute(new SetSettingsParams.SetPushTime(selectedHour), new Usecase.Callback<Settings>() {
                      @Override
                      public void onComplete(Settings settings) {
                          mSettings = settings;
                          mPushTime.setSub(mSettings.getPushTime() + ":00");
                          setRegisterPushes();
                      }

                      @Override
                      public void onError(Failure e) {

                      }
                  });
              }
          }.show();
      });

      // The language list is fetched again on every tap, and the request is skipped while the
      // activity is finishing so no dialog opens on a closing screen.
      mLanguage.setOnClickListener(view -> {
          if (!isFinishing()) {
              mGetLanguages.execute(new Params.Void(), new Usecase.Callback<LanguageList>() {
                  @Override
                  public void onComplete(LanguageList result) {
                      showLanguageDialog(result);
                  }

                  @Override
                  public void onError(Failure e) {

                  }
              });
          }
      });

      // The sign dialog starts from the user's current zodiac and the loaded zodiac list.
      mSign.setOnClickListener(view -> new CustomDialogSelectZodiak(this, mSettings.getUser().zodiac, mZodiacs) {
          @Override
          public void onZodiakSelected(Zodiac z) {

              mSetSettingsInteractor.execute(new SetSettingsParams.SetSign(z.sign_id), new Usecase.Callback<Settings>() {
                  @Override
                  public void onComplete(Settings result) {
                      HashMap<String, String> params = new HashMap<>();
                      // The previous sign is read before mSettings is replaced, and "from" is left
                      // out when the user had no sign.
                      Zodiac from = mSettings.getUser().zodiac;
                      if (from != null) {
                        params.put("from", from.getName());
                      }
                      params.put("to", result.getUser().zodiac.getName());
                      mAnalyticsAgent.getValue().sendEvent(EventProducerKt
                              .withOptions(mEventProducer.getValue().produce(R.string.settings_change_sign), params));
                      mSettings = result;
                      setRegisterPushes();
                  }

                  @Override
                  public void onError(Failure e) {

                  }
              });
              // The row text comes from the chosen zodiac as soon as the request is issued, not
              // from the Settings passed to onComplete.
              mSign.setSub(z.getLocalizedName());
          }
      }.show());

      // Puts the current ad state into the checkbox and passes its inverse to
      // ViewUtils.toggleView; the lambda returns the state unchanged.
      AdMediationManager.INSTANCE.getAdvertismentState(advert -> {
          mDisplayAds.setCheckboxCheck(advert);
          ViewUtils.toggleView(!advert, mDisplayAds);
          return advert;
      });

      mDisplayAds.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
              // Checkbox changes go straight to AdMediationManager, with a callback that hands the
              // result back unchanged.
              AdMediationManager.INSTANCE.enableAdvertisment(b, result -> result);
          }
      });

    // Besides storing the flag, the sky background is restarted with the new simple-background
    // choice.
    mSimpleBackgrond.setOnCheckedChangeListener((b, check) -> mSetSettingsInteractor
            .execute(new SetSettingsParams.SetSimpleBackground(check), new Usecase.Callback<Settings>() {

              @Override
              public void onComplete(Settings settings) {
                mSettings = settings;
                startSkyBackground(true, mSettings.isSimpleBackground());
              }

              @Override
              public void onError(Failure e) {

              }
            }));
  }

  @Override protected void onStart() {
    super.onStart();
  }

  @Override protected void onStop() {
    super.onStop();
  }

  /**
   * Cancels the read interactors this activity starts once it is destroyed.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    mGetSettingsInteractor.cancel();
    mGetZodiacs.cancel();
    mGetLanguages.cancel();
    mGetAllAccountsInteractor.cancel();
  }

  /**
   * In alpha builds, fetches the per-banner counters and shows them as "code:first,second,third "
   * for each entry, so a triple of 1, 2 and 3 gives ":1,2,3 " after its code. Any Throwable thrown
   * while fetching is swallowed. In other builds it returns at once.
   */
  public void setAlphaBanners() {
    if (!HoroApp.isAlpha()) return;

    try {
      StringBuilder sb = new StringBuilder();
      // A new builder is made on each call, so the text covers a single pass over the map.
      AdMediationManager.INSTANCE.getBannerCouters(result -> {
        for (Map.Entry<BannerType, Triple<Integer, Integer, Integer>> entry : result.entrySet()) {
          sb
                  .append(entry.getKey().getCode())
                  .append(":")
                  .append(entry.getValue().getFirst())
                  .append(",")
                  .append(entry.getValue().getSecond())
                  .append(",")
                  .append(entry.getValue().getThird())
                  .append(" ");
        }
        renderBannerCounters(sb.toString());
        return sb.toString();
      });
    } catch (Throwable e) {
    }
  }

  /**
   * Sends the push settings (status, hour, sign, language) to the server, and tells PrognozActivity
   * that they are registered already.
   */
  public void setRegisterPushes() {
    // Runs with a null callback, so the outcome is not observed here.
    mSubscribeToPush.execute(new Params.Void(), null);
    PrognozActivity.BLOCK_PUSH_REGISTRATION = true;
  }
}
