/*
 * Holds one Facebook person's id, names, birthday and the picture URL nested under
 * picture.data.url.
 */
package ru.pelraro.horo.android.oauth.authorizer.fbapi;

public class FBUserInfo {
    public String id;
    public String first_name;
    public String last_name;
    public String birthday;
    public Picture picture;

    public class Picture {
        public Data data;

        public class Data {
            public String url;
        }
    }
}
