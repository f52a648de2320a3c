/*
 * Shows a screen of social sign-in buttons, one per account type, and hands each tap to a
 * SocialAuthDelegate that runs the login and then fetches the profile and friends. Each button
 * carries its Type as a view tag, so one click handler serves all four. Web-login callbacks and
 * activity results are forwarded to the delegate. The delegate is built in onCreate, so those
 * forwards rely on onCreate having run. On each resume, buttons for already connected accounts are
 * hidden, and once the delegate reports a completed operation the screen finishes.
 */
package ru.pelraro.horo.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import java.util.List;

import kotlin.Lazy;
import kotlin.jvm.JvmClassMappingKt;

import org.koin.core.scope.Scope;
import org.koin.java.KoinJavaComponent;

import ru.pelraro.horo.android.R;
import ru.pelraro.horo.android.analytics.events.SocialEventProducer;
import ru.pelraro.horo.android.domain.Failure;
import ru.pelraro.horo.android.domain.interactor.social.FetchProfileAndFriends;
import ru.pelraro.horo.android.domain.interactor.social.GetAllSocialAccount;
import ru.pelraro.horo.android.domain.model.User;
import ru.pelraro.horo.android.domain.usecase.Params;
import ru.pelraro.horo.android.domain.usecase.Usecase;
import ru.pelraro.horo.android.oauth.AuthDialogHandler;
import ru.pelraro.horo.android.oauth.authorizer.Authorizer;
import ru.pelraro.horo.android.oauth.authorizer.AuthorizerFactory.Type;

public class AddAccountActivity extends ActivityWithSkyBackgroundAndActionBar implements View.OnClickListener, AuthDialogHandler,
        SocialAuthDelegate.SocialAuthCallback {
    @NonNull
    private final Scope scope = getScope();
    @NonNull
    private final FetchProfileAndFriends mFetchProfileAndFriends = scope.get(JvmClassMappingKt.getKotlinClass(FetchProfileAndFriends.class), null, null);
    @NonNull
    private final GetAllSocialAccount mGetSocialAccounts = KoinJavaComponent.get(GetAllSocialAccount.class);
    @NonNull
    protected final Lazy<SocialEventProducer> mSocialEventProducer = KoinJavaComponent.inject(SocialEventProducer.class);

    /**
     * Created in onCreate; every forwarding method below dereferences it without a check.
     */
    private SocialAuthDelegate mSocialAuthDelegate;

    private void onNavigationIconClicked(View view) {
        onBackPressed();
    }

    /**
     * Stores the account type as the view's tag, which onClick reads back and casts, so every view
     * that uses this listener must be set up through this method.
     */
    private void setButton(@IdRes int id, Type type) {
        View button = findViewById(id);
        button.setTag(type);
        button.setOnClickListener(this);
        button.setBackgroundResource(R.drawable.item_background);
    }

    @Override
    public void handleWebViewAccessError(Type type, String s) {
        mSocialAuthDelegate.handleWebViewAccessError(type, s);
    }

    @Override
    public void handleWebViewTargetRedirect(Type type, String s, Authorizer.AuthResponse authResponse) {
        mSocialAuthDelegate.handleWebViewTargetRedirect(type, s, authResponse);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mSocialAuthDelegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Ignores taps that arrive while the activity is closing, so no login flow starts on a
        // screen that is going away.
        if (!this.isFinishing()) {
            final Type tag = (Type) view.getTag();
            switch (tag) {
                case VK:
                case OK:
                case MY:
                    // VK, OK and MY share the dialog-based web login, while FB uses the SDK flow
                    // with this activity as its host.
                    mSocialAuthDelegate.onDefaultAuthClicked(getSupportFragmentManager(), tag);
                    break;
                case FB:
                    mSocialAuthDelegate.onFacebookAuthClicked(this);
                    break;
                default:

                    break;
            }
            // Sent for every tapped type, including any the switch ignores, after the flow has
            // been started.
            mAnalyticsAgent.getValue().sendEvent(mSocialEventProducer.getValue().clickSocial(tag));
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.action_bar_transparent_add_account_activity);
        mToolbar = findViewById(R.id.toolbar);
        mAdRoulette = findViewById(R.id.adRoulette);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mToolbar.setNavigationOnClickListener(this::onNavigationIconClicked);
        // This activity is both the completion callback and the host Activity; the delegate needs
        // the host to open the login dialog and to show toasts.
        mSocialAuthDelegate = new SocialAuthDelegate(mFetchProfileAndFriends,
                this, this, mAnalyticsAgent.getValue(), mSocialEventProducer.getValue());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.add_account);


        setButton(R.id.login_activity_vkontakte, Type.VK);
        setButton(R.id.login_my_mail_button, Type.MY);

        setButton(R.id.login_activity_odnoklassniki, Type.OK);
        setButton(R.id.login_activity_fb_button, Type.FB);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hide the buttons of social accounts that are already connected
        mGetSocialAccounts.execute(new Params.Void(), new Usecase.Callback<List<? extends User>>() {
            @Override
            public void onError(@NonNull Failure failure) {

            }

            @Override
            public void onComplete(@NonNull List<? extends User> s) {
                // Hiding uses GONE so the remaining buttons close up; nothing in this class shows
                // a button again, and a type not listed here leaves the buttons untouched.
                for(User user : s) {
                    switch (user.pType) {
                        case FB:
                            findViewById(R.id.login_activity_fb_button).setVisibility(View.GONE);
                            break;
                        case MY:
                            findViewById(R.id.login_my_mail_button).setVisibility(View.GONE);
                            break;
                        case VK:
                            findViewById(R.id.login_activity_vkontakte).setVisibility(View.GONE);
                            break;
                        case OK:
                            findViewById(R.id.login_activity_odnoklassniki).setVisibility(View.GONE);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onSocialOperationComplete() {
        // Called by the delegate once the profile and friends fetch succeeds, which closes the
        // screen and returns to the caller.
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
