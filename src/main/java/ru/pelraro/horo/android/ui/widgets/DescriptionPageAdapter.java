/*
 * Creates one Page fragment per entry of TITLES. Each page reads its string id from its arguments
 * and asks the hosting DescriptionActivity for the text. headings then turns the "\b" markers into
 * bold spans. A page keeps only the id, so a page the fragment manager restores fetches its text
 * from the activity again.
 */
package ru.pelraro.horo.android.ui.widgets;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import ru.pelraro.horo.android.R;
import ru.pelraro.horo.android.ui.DescriptionActivity;

/**
 * The sign description tabs. Each page shows DescriptionActivity.getTextItem for its title, where
 * "\b" starts a heading that runs to the end of its line.
 */
public class DescriptionPageAdapter extends FragmentPagerAdapter {

    /**
     * This array's order is the tab order, and its length is the number of tabs.
     */
    static final int[] TITLES = {R.string.desc_t_desc, R.string.desc_t_character, R.string.desc_t_love,
            R.string.desc_t_career, R.string.desc_t_health, R.string.desc_t_children};

    private final DescriptionActivity mActivity;

    public DescriptionPageAdapter(FragmentManager fm, DescriptionActivity activity) {
        super(fm);
        mActivity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        Page page = new Page();
        Bundle args = new Bundle();
        // Only the title id is stored, because fragment arguments survive recreation.
        args.putInt(Page.TITLE, TITLES[position]);
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mActivity.getString(TITLES[position]);
    }

    /**
     * Drops each "\b" and bolds from that point up to, but not including, the next newline. For
     * example, "\bLove\ntext" becomes "Love\ntext" with characters 0 to 4 bold. A second "\b"
     * before a newline moves the start, so the first heading gets no span.
     */
    static CharSequence headings(String text) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        int headingStart = -1;
        for (char c : text.toCharArray()) {
            if (c == '\b') {
                headingStart = sb.length();
                continue;
            }
            if (c == '\n' && headingStart >= 0) {
                sb.setSpan(new StyleSpan(Typeface.BOLD), headingStart, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                headingStart = -1;
            }
            sb.append(c);
        }
        // A heading with no newline after it runs to the end of the text. An empty heading gets no
        // span.
        if (headingStart >= 0 && headingStart < sb.length()) {
            sb.setSpan(new StyleSpan(Typeface.BOLD), headingStart, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    public static class Page extends Fragment {
        static final String TITLE = "title";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = (TextView) inflater.inflate(R.layout.description_page, container, false);
            // The host must be a DescriptionActivity; any other host makes the cast throw
            // ClassCastException.
            text.setText(headings(((DescriptionActivity) requireActivity()).getTextItem(requireArguments().getInt(TITLE))));
            return text;
        }
    }
}
