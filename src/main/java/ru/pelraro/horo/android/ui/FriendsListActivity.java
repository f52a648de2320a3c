/*
 * Keeps one list adapter filled from the filtered-friends use case. Both onResume and every edit
 * of the filter box call loadFriends. It sends the current filter text and replaces the adapter's
 * rows with the result, or empties them on failure. A tap on a row goes through showCompat to the
 * navigator and carries the friend's id as an extra. The use case comes from the activity scope
 * when the activity is built, and it is cancelled in onDestroy.
 */
package ru.pelraro.horo.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import kotlin.jvm.JvmClassMappingKt;

import ru.pelraro.horo.android.HoroTools;
import ru.pelraro.horo.android.R;
import ru.pelraro.horo.android.domain.Failure;
import ru.pelraro.horo.android.domain.interactor.social.GetFilteredFriends;
import ru.pelraro.horo.android.domain.model.User;
import ru.pelraro.horo.android.domain.usecase.UserParams;
import ru.pelraro.horo.android.domain.usecase.Usecase;

/**
 * Friends of every connected account, each with its sign (ScreenType.FRIENDS). The filter narrows the
 * list by name, a friend opens the compatibility screen with that friend, and "add account" opens
 * AddAccountActivity; the list is read again on every resume, so friends of a new account show up.
 */
public class FriendsListActivity extends ActivityWithSkyBackgroundAndActionBar {

    /**
     * This is resolved from the scope as a field initialiser, so it exists before onCreate runs.
     * The two nulls pass no qualifier and no parameters.
     */
    private final GetFilteredFriends mGetFriends = (GetFilteredFriends) getScope()
            .get(JvmClassMappingKt.getKotlinClass(GetFilteredFriends.class), null, null);
    private FriendsAdapter mAdapter;
    private EditText mFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friends_list_activity);
        // mToolbar belongs to the base class. It is set before setSupportActionBar so that the
        // action bar and the navigation listener below both use this layout's toolbar.
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.prognoz_activity_friends_reference_label);
        mToolbar.setNavigationOnClickListener(v -> onBackPressed());

        // The adapter must exist before the filter watcher or onResume can call loadFriends,
        // because both write into it.
        mAdapter = new FriendsAdapter();
        ((ListView) findViewById(R.id.friends_list)).setAdapter(mAdapter);

        mFilter = findViewById(R.id.friends_filter);
        mFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change, whether one typed letter or a deletion, runs a new query with the
                // whole current text. It does not narrow the rows already shown.
                loadFriends();
            }
        });
        findViewById(R.id.friends_add_account).setOnClickListener(
                v -> startActivity(new Intent(this, AddAccountActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume always follows onCreate, so this is also the first load of the list.
        loadFriends();
    }

    @Override
    protected void onDestroy() {
        mGetFriends.cancel();
        super.onDestroy();
    }

    private void loadFriends() {
        // An empty sign name lists friends of every sign; the name matches anywhere in the name.
        mGetFriends.execute(new UserParams.FriendFilter("", mFilter.getText().toString()),
                new Usecase.Callback<List<? extends User>>() {
                    @Override
                    public void onComplete(@NonNull List<? extends User> friends) {
                        // Clearing first makes the result replace the rows instead of appending to
                        // them. An empty result leaves the list empty.
                        mAdapter.clear();
                        mAdapter.addAll(friends);
                    }

                    @Override
                    public void onError(@NonNull Failure failure) {
                        // On failure, no rows from an earlier filter stay on screen.
                        mAdapter.clear();
                    }
                });
    }

    private void showCompat(User friend) {
        // The lambda adds the friend's id under CompatActivity.EXTRA_USER_ID to the navigation's
        // intent, and execute then starts it.
        NavigatorKt.withOptions(mNavigator.getValue().doNavigation(ScreenType.COMPATIBILITY_CONFIGURATOR, this),
                intent -> intent.putExtra(CompatActivity.EXTRA_USER_ID, friend.id)).execute();
    }

    /** One row a friend: name, sign and its picture; a tap on the row opens compatibility. */
    private final class FriendsAdapter extends ArrayAdapter<User> {
        FriendsAdapter() {
            // The layout passed to super is not used for display, because getView below inflates
            // the row itself.
            super(FriendsListActivity.this, R.layout.friends_list_item);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // A recycled row is reused. Every field below is set on each call, including clearing
            // the picture, so nothing from the row's previous friend stays.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.friends_list_item, parent, false);
            User friend = getItem(position);
            ((TextView) view.findViewById(R.id.friend_name)).setText(friend.name);
            ((TextView) view.findViewById(R.id.friend_sign)).setText(friend.zodiac != null ? friend.zodiac.getLocalizedName() : "");
            ImageView sign = view.findViewById(R.id.friend_sign_image);
            // A friend without a sign gets an empty sign text and no picture.
            if (friend.zodiac != null) {
                sign.setImageResource(HoroTools.getSmallImage(friend.zodiac));
            } else {
                sign.setImageDrawable(null);
            }
            // The listener is replaced on each bind, so a recycled row opens the friend now at
            // this position.
            view.setOnClickListener(v -> showCompat(friend));
            return view;
        }
    }
}
