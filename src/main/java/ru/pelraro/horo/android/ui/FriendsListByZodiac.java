package ru.pelraro.horo.android.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import org.koin.androidx.scope.ScopeFragment;

import ru.pelraro.horo.android.R;
import ru.pelraro.horo.android.domain.model.User;
import ru.pelraro.horo.android.ui.widgets.SettingsItem;

/**
 * The friends tab of CompatActivity: the friends the activity loaded (only those of sign "z" when
 * that argument is set), one row each; a tap puts the friend on the selected sign. With no social
 * account there are no friends, and the tab says so.
 */
public class FriendsListByZodiac extends ScopeFragment implements OnFriendSelectionListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView root = new ScrollView(inflater.getContext());
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        root.addView(list);

        String zodiac = getArguments() != null ? getArguments().getString("z") : null;
        CompatActivity activity = (CompatActivity) requireActivity();
        if (activity.mFriends != null) {
            for (final User friend : activity.mFriends) {
                if (zodiac != null && (friend.zodiac == null || !zodiac.equals(friend.zodiac.getName()))) continue;
                SettingsItem row = new SettingsItem(inflater.getContext(), SettingsItem.TYPE_AVATAR);
                row.setTitle(friend.name).setSub(friend.zodiac != null ? friend.zodiac.getLocalizedName() : null)
                        .setAvatar(friend.image);
                row.setOnClickListener(v -> onFriendSelected(friend));
                list.addView(row);
            }
        }
        if (list.getChildCount() == 0) {
            SettingsItem empty = new SettingsItem(inflater.getContext(), SettingsItem.TYPE_TEXT);
            empty.setTitle(getString(R.string.compat_no_friends));
            list.addView(empty);
        }
        return root;
    }

    @Override
    public void onFriendSelected(User user) {
        ((CompatActivity) requireActivity()).setUserId(user.id);
    }
}
