/*
 * Holds one user record returned by the API, with gender defaulting to "unknown" until a value is
 * assigned.
 */
package ru.pelraro.horo.android.oauth.authorizer.okapi;

public class OkUserInfo {
    public String uid;
    public String first_name;
    public String last_name;
    public String birthday;
    public String gender = "unknown";
    public String pic_5;

    @Override
    public String toString() {
        return uid + " " + first_name + " " + last_name + " " + birthday + " " + pic_5;
    }
}
