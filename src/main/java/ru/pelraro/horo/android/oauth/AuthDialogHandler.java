/*
 * Contract the host activity must implement; for each caught redirect the dialog calls one of the
 * two methods, chosen by whether the authorizer granted access.
 */
package ru.pelraro.horo.android.oauth;

import ru.pelraro.horo.android.oauth.authorizer.Authorizer;
import ru.pelraro.horo.android.oauth.authorizer.AuthorizerFactory;

public interface AuthDialogHandler {
    void handleWebViewTargetRedirect(AuthorizerFactory.Type type, String url, Authorizer.AuthResponse authResponse);
    void handleWebViewAccessError(AuthorizerFactory.Type type, String failingUrl);
}
