/*
 * Builds an in-app browser panel: a toolbar row holds a close button, a title and origin block,
 * and an open-outside button, with a thin progress bar, a divider and a WebView stacked below it.
 * The constructor only creates the child views. setup() must then be called once: it configures
 * the WebView, installs the clients and finally assembles the layout. The clients keep the title,
 * the origin line, the progress bar and the divider in step with page loads. Button clicks either
 * notify the CloseListener or pass the current URL to the system through an ACTION_VIEW intent.
 */
package com.my.target;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.URI;
import java.net.URISyntaxException;

public class WebBrowserBar extends LinearLayout {
    public static final String openOutsideLabel = "Open outside";
    public static final String closeLabel = "Close";
    /**
     * Ids are generated once per class and shared by every instance. They mark the two button
     * holders so the title block can be placed RIGHT_OF and LEFT_OF them in the toolbar.
     */
    public static final int closeButtonId = UiUtils.generateViewId();
    public static final int openOutsideButtonId = UiUtils.generateViewId();

    private final RelativeLayout toolbarLayout;
    private final WebView webView;
    private final ImageButton closeButton;
    private final LinearLayout titleContainer;
    private final TextView urlView;
    private final TextView titleView;
    private final FrameLayout closeButtonHolder;
    private final FrameLayout openOutsideButtonHolder;
    private final ImageButton openOutsideButton;
    private final ProgressBar progressBar;
    private final View divider;
    private final UiUtils scaler;

    /**
     * The listener may be null, and the click handler checks for that before calling it.
     */
    private CloseListener listener;

    /**
     * Only creates the views here; none is configured or added to the hierarchy until setup() runs
     * buildLayout().
     */
    public WebBrowserBar(Context context) {
        super(context);
        this.toolbarLayout = new RelativeLayout(context);
        this.webView = new WebView(context);
        this.closeButton = new ImageButton(context);
        this.titleContainer = new LinearLayout(context);
        this.urlView = new TextView(context);
        this.titleView = new TextView(context);
        this.closeButtonHolder = new FrameLayout(context);
        this.openOutsideButtonHolder = new FrameLayout(context);
        this.openOutsideButton = new ImageButton(context);
        this.progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        this.divider = new View(context);
        this.scaler = UiUtils.from(context);
    }

    private String toOrigin(final String url) {
        String r = url;
        try {
            URI u = new URI(url);
            r = u.getScheme() + "://" + u.getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * Called only from setup(), after the WebView clients are installed. The order of the addView
     * calls at the end fixes the vertical stack: toolbar, progress bar, divider, WebView.
     */
    private void buildLayout() {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        final ButtonClickHandler clickHandler = new ButtonClickHandler();

        /**
         * main web view
         */
        LinearLayout.LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.webView.setLayoutParams(lp1);

        // toolbar height: action bar size if the theme defines it
        TypedValue tv = new TypedValue();
        // Falls back to 50dp when the theme has no actionBarSize. The chosen height also sizes
        // both square button holders and the close icon.
        int lp2height = scaler.dpToPx(50);
        if(getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            final int titleBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            lp2height = titleBarHeight;
        }
        LinearLayout.LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, lp2height);
        this.toolbarLayout.setLayoutParams(lp2);

        // close button holder
        LinearLayout.LayoutParams lp3 = new LayoutParams(lp2height, lp2height);
        this.closeButtonHolder.setLayoutParams(lp3);
        this.closeButtonHolder.setId(closeButtonId);
        // close button
        FrameLayout.LayoutParams lp4 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp4.gravity = Gravity.CENTER;
        this.closeButton.setLayoutParams(lp4);
        // The icon is a quarter of the toolbar height, e.g. 56px gives a 14px icon, drawn with a
        // 2dp stroke.
        this.closeButton.setImageBitmap(IconFactory.createCloseIcon(lp2height / 4, scaler.dpToPx(2)));
        this.closeButton.setContentDescription(closeLabel);
        this.closeButton.setOnClickListener(clickHandler);

        // open in browser button holder
        RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(lp2height, lp2height);
        // ALIGN_PARENT_END follows layout direction and is used from API 18 on. Older versions pin
        // the holder to the right edge instead.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            lp5.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            lp5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        this.openOutsideButtonHolder.setLayoutParams(lp5);
        this.openOutsideButtonHolder.setId(openOutsideButtonId);
        // open in browser button
        FrameLayout.LayoutParams lp6 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp6.gravity = Gravity.CENTER;
        this.openOutsideButton.setLayoutParams(lp6);
        this.openOutsideButton.setImageBitmap(IconFactory.createOpenOutsideIcon(getContext()));
        this.openOutsideButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.openOutsideButton.setContentDescription(openOutsideLabel);
        this.openOutsideButton.setOnClickListener(clickHandler);


        UiUtils.applyButtonColors(this.closeButton, 0, 0xffcccccc);
        UiUtils.applyButtonColors(this.openOutsideButton, 0, 0xffcccccc);

        // title container
        RelativeLayout.LayoutParams lp7 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE. The RIGHT_OF and LEFT_OF rules depend on the ids set on the
        // two holders above, which squeezes the title between them.
        lp7.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        lp7.addRule(RelativeLayout.RIGHT_OF, closeButtonId);
        lp7.addRule(RelativeLayout.LEFT_OF, openOutsideButtonId);
        this.titleContainer.setLayoutParams(lp7);
        this.titleContainer.setOrientation(LinearLayout.VERTICAL);
        this.titleContainer.setPadding(scaler.dpToPx(4), scaler.dpToPx(4), scaler.dpToPx(4), scaler.dpToPx(4));

        // title text
        LinearLayout.LayoutParams lp8 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The title stays hidden until the WebChromeClient receives a page title.
        this.titleView.setVisibility(GONE);
        this.titleView.setLayoutParams(lp8);
        this.titleView.setTextColor(Color.BLACK);
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        this.titleView.setSingleLine();
        this.titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);

        // url text
        LinearLayout.LayoutParams lp9 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.urlView.setLayoutParams(lp9);
        this.urlView.setSingleLine();
        this.urlView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        this.urlView.setEllipsize(TextUtils.TruncateAt.MIDDLE);

        // progress bar
        ColorDrawable progressColor = new ColorDrawable(0xff03a9f4);
        ClipDrawable clipProgressDrawable = new ClipDrawable(progressColor, Gravity.START, ClipDrawable.HORIZONTAL);
        ColorDrawable backgroundColor = new ColorDrawable(0xffe1f5fe);
        // The horizontal progress style supplies a LayerDrawable. Its background and progress
        // layers are swapped for flat colours. The ClipDrawable anchored at START reveals its
        // colour horizontally in proportion to the progress level.
        LayerDrawable progressBackground = (LayerDrawable) this.progressBar.getProgressDrawable();
        progressBackground.setDrawableByLayerId(android.R.id.background, backgroundColor);
        progressBackground.setDrawableByLayerId(android.R.id.progress, clipProgressDrawable);
        this.progressBar.setProgressDrawable(progressBackground);

        LinearLayout.LayoutParams lp10 = new LayoutParams(LayoutParams.MATCH_PARENT, scaler.dpToPx(2));
        this.progressBar.setLayoutParams(lp10);
        this.progressBar.setProgress(0);

        // adding views to their containers
        this.titleContainer.addView(this.titleView);
        this.titleContainer.addView(this.urlView);
        this.closeButtonHolder.addView(this.closeButton);
        this.openOutsideButtonHolder.addView(this.openOutsideButton);
        this.toolbarLayout.addView(this.closeButtonHolder);
        this.toolbarLayout.addView(this.titleContainer);
        this.toolbarLayout.addView(this.openOutsideButtonHolder);
        this.addView(this.toolbarLayout);
        this.divider.setBackgroundColor(0xffaaaaaa);
        // The divider is 1px tall and starts hidden. The progress callback shows it only once a
        // load completes.
        RelativeLayout.LayoutParams lp11 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        this.divider.setVisibility(GONE);
        this.divider.setLayoutParams(lp11);

        this.addView(this.progressBar);
        this.addView(this.divider);
        this.addView(this.webView);
    }

    /**
     * Uses the URL the WebView currently shows; if it is null or empty, nothing happens.
     */
    private void openInBrowser() {
        String url = this.webView.getUrl();
        if (!TextUtils.isEmpty(url)) {
            openInBrowser(url);
        }
    }

    private void openInBrowser(String url) {
        try {
            final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(getContext() instanceof Activity)) {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            getContext().startActivity(i);
        } catch (Exception e) {
            DebugLog.log("unable to open url " + url);
        }
    }

    /**
     * Must run once before the panel is shown. It ends by calling buildLayout(), so calling it
     * again would add the same child views a second time.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setup() {
        final WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            // These setters exist from API 16, so older versions keep their defaults.
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        // The application cache is stored in this app's cache directory.
        settings.setAppCachePath(this.getContext().getCacheDir().getAbsolutePath());

        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links with a scheme other than http or https go to the system; web navigations
                // stay inside this WebView, and the origin line follows them. Returning true
                // because the load was started here.
                final String scheme = Uri.parse(url).getScheme();
                if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                    openInBrowser(url);
                    return true;
                }
                // The origin line is updated only on navigations that pass through here. setUrl
                // sets it for the first load.
                view.loadUrl(url);
                urlView.setText(toOrigin(url));
                return true;
            }
        });

        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view, final int newProgress) {
                // Progress toggles between two states. Below 100 the bar is shown and the divider
                // hidden, e.g. 30 shows the bar filled to 30%. At 100 the bar is hidden and the
                // divider shown.
                if (newProgress < 100 && progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.GONE);
                }
                progressBar.setProgress(newProgress);
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                    divider.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Reads the title from the view rather than the callback argument, then reveals
                // the title line that buildLayout hid.
                titleView.setText(view.getTitle());
                titleView.setVisibility(VISIBLE);
            }
        });
        this.buildLayout();
    }

    public boolean canGoBack() {
        return this.webView.canGoBack();
    }

    public void destroy() {
        // Clearing the clients first stops their callbacks from reaching this panel's views while
        // the WebView is being destroyed.
        this.webView.setWebChromeClient(null);
        this.webView.setWebViewClient(null);
        this.webView.destroy();
    }

    public CloseListener getListener() {
        return this.listener;
    }

    public void goBack() {
        this.webView.goBack();
    }

    public void setListener(CloseListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the origin of the requested URL right away, before the page has loaded.
     */
    public void setUrl(String url) {
        this.webView.loadUrl(url);
        this.urlView.setText(toOrigin(url));
    }

    /**
     * The only outward callback. The close button calls it, and the panel does not remove or
     * destroy itself.
     */
    public interface CloseListener {
        void onClose();
    }

    /**
     * One handler serves both buttons and tells them apart by comparing view identity.
     */
    private class ButtonClickHandler implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            if (v == closeButton) {
                if (listener != null) listener.onClose();
            } else if (v == openOutsideButton) {
                openInBrowser();
            }
        }
    }
}
