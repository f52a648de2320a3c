/*
 * Holds a friends response: the listed users and the next-page link.
 */
package ru.pelraro.horo.android.oauth.authorizer.fbapi;

import java.util.List;

public class FBFriendsResult {
    public List<FBUserInfo> data;
    public Paging paging;

    public class Paging {
        public String next;
    }
}
