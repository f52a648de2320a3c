/*
 * Shows a provider sign-in page in a WebView inside a dialog and passes the result to the host
 * activity. createNew stores the account type in the arguments, and onAttach requires the activity
 * to implement AuthDialogHandler. onCreateDialog builds the Authorizer for that type, sizes the
 * dialog, clears cookies and loads the authorizer's URL. AuthWebViewClient watches page starts,
 * and once a URL contains the redirect URL, handleTargetRedirect asks the authorizer whether
 * access was granted and reports success or error to the handler. mTargetDone and mProgressBar are
 * shared between the client callbacks and the redirect handler.
 */
package ru.pelraro.horo.android.oauth;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import ru.pelraro.horo.android.HoroApp;
import ru.pelraro.horo.android.R;
import ru.pelraro.horo.android.oauth.authorizer.Authorizer;
import ru.pelraro.horo.android.oauth.authorizer.AuthorizerFactory;
import ru.pelraro.logging.AdLogger;

/**
 * Данный класс описывает диалог авторизации в вебвью. Результат авторизации передается
 * обработчику AuthDialogHandler, который реализует родительская активити
 */
public class AuthDialogFragment extends DialogFragment {
    private static final String LOG_TAG = AuthDialogFragment.class.getSimpleName();

    /**
     * Limits in dp: at or below the NO_PADDING size the dialog takes the full screen size, at or
     * above the MAX_PADDING size it takes MIN_SCALE_FACTOR of it, and between them the factor
     * shrinks linearly.
     */
    private static final int NO_PADDING_SCREEN_WIDTH = 480;
    private static final int NO_PADDING_SCREEN_HEIGHT = 800;
    private static final int MAX_PADDING_SCREEN_WIDTH = 800;
    private static final int MAX_PADDING_SCREEN_HEIGHT = 1280;
    private static final double MIN_SCALE_FACTOR = 0.5f;

    /**
     * Обработчик
     */
    private AuthDialogHandler mHandler;
    /**
     * Вебвью диалога
     */
    private WebView mWebView;
    /**
     * Set once the redirect is caught, so a later onPageFinished does not make the WebView visible
     * again.
     */
    private boolean mTargetDone = false;
    /**
     * Авторизатор для выбранного типа аккаунта
     */
    private Authorizer mAuthorizer;
    /**
     * Loading overlay; set to null after the redirect so later page callbacks stop touching it.
     */
    private LinearLayout mProgressBar;

    public static DialogFragment createNew(AuthorizerFactory.Type type) {
        final AuthDialogFragment fragment = new AuthDialogFragment();
        final Bundle args = new Bundle();
        // Stored as Serializable under "type"; onCreateDialog and handleTargetRedirect read it
        // back under the same key.
        args.putSerializable("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses the application instance as context, so it works from code without a fragment, such as
     * FacebookAuthorize.
     */
    public static void reportLoadError() {
        Toast.makeText(HoroApp.instance(), R.string.error_no_internet_connection, Toast.LENGTH_SHORT).show();
    }

    /** Убирает из адреса параметры запроса и фрагмент, в которых могут быть токены */
    private static String stripParams(String url) {
        if (url == null)
            return null;
        int end = url.length();
        int query = url.indexOf('?');
        if (query >= 0)
            end = query;
        int fragment = url.indexOf('#');
        if (fragment >= 0 && fragment < end)
            end = fragment;
        return url.substring(0, end);
    }

    /** Вызывается, если в вебвью начинается загрузка адреса редиректа авторизатора */
    public void handleTargetRedirect(String url) {
        AdLogger.d(LOG_TAG, "web login finished, catched redirect to target url " + stripParams(url));
        mTargetDone = true;

        final Bundle args = getArguments();
        final AuthorizerFactory.Type authType = (AuthorizerFactory.Type)args.getSerializable("type");
        // On success the authorizer's parsed response goes to the handler; otherwise the raw URL
        // is reported as the failing URL.
        if (mAuthorizer.isAccessGranted(url)) {
            mHandler.handleWebViewTargetRedirect(authType, url, mAuthorizer.getAuthResponse());
        } else {
            mHandler.handleWebViewAccessError(authType, url);
        }

        // The overlay is left visible while the host handles the result; clearing the reference
        // makes the client callbacks skip it from now on, and the WebView is hidden.
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.VISIBLE);

        mProgressBar = null;
        mWebView.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time when the host cannot receive results, since handleTargetRedirect
        // calls mHandler without a null check.
        if (!(context instanceof AuthDialogHandler))
            throw new IllegalStateException("parent activity should implement " + AuthDialogHandler.class.getName());
        mHandler = (AuthDialogHandler)context;
    }

    @Override @SuppressLint("SetJavaScriptEnabled")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final AuthorizerFactory.Type authType = (AuthorizerFactory.Type)args.getSerializable("type");
        AdLogger.d(LOG_TAG, "starting auth dialog wiht type " + authType);

        // The authorizer must exist before loadUrl, because every client callback reads its
        // redirect URL.
        mAuthorizer = AuthorizerFactory.create(getActivity(), authType);

        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        int maximizedWidth = metrics.widthPixels;
        int maximizedHeight = metrics.heightPixels;
        //для ландшафтной ориентации меняем полюса для вычисления
        if (maximizedWidth > maximizedHeight) {
            // Makes the sizes portrait-ordered: a 1920x1080 landscape screen gives maximizedWidth
            // 1080 and maximizedHeight 1920, so each is scaled against the matching limits.
            maximizedHeight = metrics.widthPixels;
            maximizedWidth = metrics.heightPixels;
        }

        // Each scaled size is capped by the real dimension, so in landscape the actual height
        // (1080 px in the example) limits dialogHeight.
        int dialogWidth = Math.min(getScaledSize(maximizedWidth, metrics.density, NO_PADDING_SCREEN_WIDTH, MAX_PADDING_SCREEN_WIDTH), metrics.widthPixels);
        int dialogHeight = Math.min(getScaledSize(maximizedHeight, metrics.density, NO_PADDING_SCREEN_HEIGHT, MAX_PADDING_SCREEN_HEIGHT), metrics.heightPixels);

        // Resize mode lets the host window shrink when the keyboard opens instead of covering the
        // sign-in form.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        dialog.setContentView(R.layout.auth_dialog);

        final LinearLayout layout = dialog.findViewById(R.id.web_view_layout);

        ViewGroup.LayoutParams lp1 = layout.getLayoutParams();
        lp1.height = dialogHeight;
        lp1.width = dialogWidth;
        layout.setLayoutParams(lp1);

        mWebView = dialog.findViewById(R.id.web_view);
        // Kept invisible until the first page finishes, while the loading overlay shows.
        mWebView.setVisibility(View.INVISIBLE);

        final WebSettings webKitSettings = mWebView.getSettings();
        webKitSettings.setJavaScriptEnabled(true);
        // Form data and passwords typed into the provider page are not stored by the WebView.
        webKitSettings.setSaveFormData(false);
        webKitSettings.setSavePassword(false);

        CookieSyncManager.createInstance(getActivity());
        final CookieManager cookieManager = CookieManager.getInstance();
        // Removing all cookies drops any earlier provider session, so no previous sign-in is
        // reused.
        cookieManager.removeAllCookie();

        mWebView.setWebViewClient(new AuthWebViewClient());

        AdLogger.d(LOG_TAG, "loading auth web view page with " + mAuthorizer.getAuthUrl());
        // Reset before loading, so a recreated dialog can show its WebView again.
        mTargetDone = false;
        mWebView.loadUrl(mAuthorizer.getAuthUrl());

        mProgressBar = dialog.findViewById(R.id.auth_dialog_loading_layout);

        return dialog;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Released so the fragment does not keep the activity after detach.
        mHandler = null;
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
    }

    /**
     * Масштабирует размер: на небольших экранах без отступов, на больших — вплоть до половины размера
     */
    private int getScaledSize(int fullSize, float density, int noPaddingSize, int maxPaddingSize) {
        // Converts pixels to dp, then picks a factor: with fullSize 1280 px and density 2, size is
        // 640 dp; n = 160, k = 320, factor 0.5 + 0.5 * 0.5 = 0.75, result 960 px. At 480 dp or
        // less the factor is 1, at 800 dp or more it is 0.5.
        final int size = (int) (fullSize / density);
        double additionalScale = MIN_SCALE_FACTOR;
        if (size <= noPaddingSize)
            additionalScale = 1;
        else if (size < maxPaddingSize) {
            int n = maxPaddingSize - size;
            int k = maxPaddingSize - noPaddingSize;
            additionalScale = MIN_SCALE_FACTOR + ((double) n) / k * MIN_SCALE_FACTOR;
        }
        return (int) (fullSize * additionalScale);
    }

    /**
     * Drives the dialog from page events: overlay on page start, WebView on finish, and the
     * redirect check on every start.
     */
    private class AuthWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            AdLogger.d(LOG_TAG, "onPageFinished(): finished load url " + stripParams(url));
            if (mProgressBar != null)
                mProgressBar.setVisibility(View.GONE);
            // Once the redirect is caught, the WebView stays hidden even when that page finishes
            // loading.
            if (!mTargetDone)
                mWebView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            AdLogger.d(LOG_TAG, "onPageStarted(): finished load url " + stripParams(url));
            if (mProgressBar != null)
                mProgressBar.setVisibility(View.VISIBLE);

            // contains rather than equals, so a redirect carrying query or fragment parameters
            // still matches; every started page containing it calls handleTargetRedirect.
            if (url.contains(mAuthorizer.getRedirectUrl())) { //целевой url, из которого можно вытащить нужные параметры
                handleTargetRedirect(url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Only these connection-level failures close the dialog with a toast; other error
            // codes leave the page as it is.
            if (errorCode == android.webkit.WebViewClient.ERROR_CONNECT || //-6 
                    errorCode == android.webkit.WebViewClient.ERROR_FILE_NOT_FOUND || //-14
                    errorCode == android.webkit.WebViewClient.ERROR_HOST_LOOKUP || //-2
                    errorCode == android.webkit.WebViewClient.ERROR_IO || //-7
                    errorCode == android.webkit.WebViewClient.ERROR_TIMEOUT || //-8
                    errorCode == android.webkit.WebViewClient.ERROR_UNKNOWN) {  //-1
                // Any throwable from the toast or dismiss is caught and printed, so the WebView
                // callback itself does not fail.
                try {
                    reportLoadError();
                    dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
