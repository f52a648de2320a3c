/*
 * Callback that receives the User picked as a friend.
 */
package ru.pelraro.horo.android.ui;

import ru.pelraro.horo.android.domain.model.User;

public interface OnFriendSelectionListener {
    void onFriendSelected(User user);
}
