/*
 * WebView that reports itself as a text editor, since onCheckIsTextEditor always returns true, so
 * the system offers keyboard input for it; the three constructors only delegate to WebView.
 */
package ru.pelraro.horo.android.oauth;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AuthDialogWebView extends WebView {
    public AuthDialogWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AuthDialogWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthDialogWebView(Context context) {
        super(context);
    }

    @Override public boolean onCheckIsTextEditor() {
        return true;
    }
}
