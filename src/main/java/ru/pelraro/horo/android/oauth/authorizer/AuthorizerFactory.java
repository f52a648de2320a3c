/*
 * Maps a social network Type to its Authorizer subclass and gives each Type a short id, an icon
 * and a display name. Only VK, OK and MY are handled; the other types get null from create, "" as
 * id and name, and 0 as the icon.
 */
package ru.pelraro.horo.android.oauth.authorizer;

import android.app.Activity;
import android.content.Context;

import ru.pelraro.logging.AdLogger;

import ru.pelraro.horo.android.R;

public class AuthorizerFactory {

    private static final String LOG_TAG = "AuthorizerFactory";

    public enum Type {
        VK,
        MY,
        OK,
        FB,
        GPLUS,
        NON;

        public String getStrId() {
            switch (this) {
                case VK:
                    return "vk";
                case OK:
                    return "ok";
                case MY:
                    return "myworld";
            }
            return "";
        }

        public int getImageRes() {
            switch (this) {
                case VK:
                    return R.drawable.ic_add_social_vk;
                case OK:
                    return R.drawable.ic_add_social_ok;
                case MY:
                    return R.drawable.ic_add_social_mm;
            }
            // 0 is not a valid resource id, so callers check for it before loading a drawable.
            return 0;
        }

        /**
         * Reads localized labels, so it needs a Context that can reach the app's resources.
         */
        public String getName(Context context) {
            switch (this) {
                case VK:
                    return context.getString(R.string.prognoz_activity_friends_net_label_vk);
                case OK:
                    return context.getString(R.string.prognoz_activity_friends_net_label_ok);
                case MY:
                    return context.getString(R.string.prognoz_activity_friends_net_label_mm);
            }
            return "";
        }
    }

    /**
     * A null authResponse lets the new authorizer keep its empty default. A null authorizerType
     * throws NullPointerException from the switch. Types with no case return null, so callers
     * check the result.
     */
    public static final Authorizer create(Context context, Type authorizerType, Authorizer.AuthResponse authResponse) {
        AdLogger.d(LOG_TAG, "creating Authorizer for " + authorizerType);
        Authorizer authorizer = null;
        switch (authorizerType){
            case VK:
                authorizer = new VKAuthorizer(context, authResponse);
                break;
            case OK:
                authorizer = new OKAuthorizer(context, authResponse);
                break;
            case MY:
                authorizer = new MyMailAuthorizer(context, authResponse);
                break;
        }
        return authorizer;
    }

    /**
     * Passes no saved response, so the authorizer starts with an empty one.
     */
    public static final Authorizer create(Activity context, Type authorizerType) {
        return create(context, authorizerType, null);
    }
}
