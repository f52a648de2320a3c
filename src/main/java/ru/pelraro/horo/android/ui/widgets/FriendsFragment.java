/*
 * Fragment with no behavior of its own: onCreate only defers to the base class.
 */
package ru.pelraro.horo.android.ui.widgets;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

public class FriendsFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
