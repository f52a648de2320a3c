/*
 * Holds one user record from the Mail.Ru API in public fields named after the response keys. sex
 * starts at -1, so an unset value stays distinguishable.
 */
package ru.pelraro.horo.android.oauth.authorizer.mailruapi;

public class MailRuUserInfo {
    public String uid;
    public String nick;
    public String first_name;
    public String last_name;
    public int sex = -1;
    public String birthday;
    public String pic;
    public String pic_small;
    public String pic_big;
    public int has_pic;
    public int friends_count;

    @Override
    public String toString() {
        return uid + " " + first_name + " " + last_name + " " + birthday + " " + pic;
    }
}
