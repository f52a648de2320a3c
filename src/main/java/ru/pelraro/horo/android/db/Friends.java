/*
 * Turns friend lists from three social sources into a Friends holder of User objects, each built
 * by User's converter for that source with false as its second argument.
 */
package ru.pelraro.horo.android.db;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import ru.pelraro.horo.android.oauth.authorizer.mailruapi.MailRuUserInfo;
import ru.pelraro.horo.android.oauth.authorizer.okapi.OkUserInfo;

public class Friends {

    public List<User> friends = new ArrayList<User>();

    public static Friends fromMailRuFriends(List<MailRuUserInfo> friendInfos) {
        Friends friends = new Friends();
        for (MailRuUserInfo friend : friendInfos) {
            // Only friends with a usable birthday become users: null, "" and "00.00.0" are
            // dropped, while "01.02.0" is kept.
            if (friend.birthday != null && friend.birthday.length() > 0 && !friend.birthday.equals("00.00.0")) {
                User user = User.fromMailRuUserInfo(friend, false);
                friends.friends.add(user);
            }
        }
        return friends;
    }

    public static Friends fromOkFriends(List<OkUserInfo> friendInfos) {
        Friends friends = new Friends();
        for (OkUserInfo friend : friendInfos) {
            // OK friends only need a non-empty birthday; no placeholder value is filtered here.
            if (friend.birthday != null && friend.birthday.length() > 0) {
                User user = User.fromOkUserInfo(friend, false);
                friends.friends.add(user);
            }
        }
        return friends;
    }

    public static Friends fromFbFriends(JSONArray meFriendsJsonData) {
        Friends friends = new Friends();
        // A null array gives an empty list instead of an error.
        if (meFriendsJsonData != null) {
            // The try wraps the whole loop, so one bad entry stops it: users converted before it
            // are kept, later entries are lost, and the exception is swallowed.
            try {
                for (int i = 0; i < meFriendsJsonData.length(); i++) {
                    User user = User.fromFacebookMe(meFriendsJsonData.getJSONObject(i), false);
                    friends.friends.add(user);
                }
            } catch (Exception ignored) {
            }
        }
        return friends;
    }

}
