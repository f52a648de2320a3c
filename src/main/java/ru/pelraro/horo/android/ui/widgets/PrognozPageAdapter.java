/*
 * Filters the predictions once, in the constructor, into two parallel lists of texts and period
 * indexes that stay in step by position. The pager methods read the texts, and PrognozActivity
 * maps between positions and periods with getPeriod and getPosition.
 */
package ru.pelraro.horo.android.ui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.horo.android.R;
import ru.pelraro.horo.android.domain.model.LongPrognoz;
import ru.pelraro.horo.android.domain.model.Prognoz;

/**
 * One page per period that has a text, in the order of LongPrognoz.DATES (yesterday .. year2). A
 * page's period is its index in DATES, the number PeriodType.valueOf takes.
 */
public class PrognozPageAdapter extends PagerAdapter {

    private static final int[] TITLES = {R.string.period_yesterday, R.string.period_today,
            R.string.period_tomorrow, R.string.period_week, R.string.period_month};

    private final Context mContext;
    private final List<Prognoz> mList = new ArrayList<>();
    /**
     * Same length and order as mList: mPeriods.get(i) is the DATES index of mList.get(i).
     */
    private final List<Integer> mPeriods = new ArrayList<>();

    public PrognozPageAdapter(Context context, LongPrognoz.LongPrognozList predictions) {
        mContext = context;
        for (int period = 0; period < LongPrognoz.DATES.length; period++) {
            Prognoz prognoz = predictions.getPrognozByType(LongPrognoz.DATES[period]);
            // Periods whose prediction fails Prognoz.isOk get no page, so the positions shift. For
            // example, if yesterday is missing, today is at position 0.
            if (Prognoz.isOk(prognoz)) {
                mList.add(prognoz);
                mPeriods.add(period);
            }
        }
    }

    public List<Prognoz> getList() {
        return mList;
    }

    public int getPeriod(int position) {
        // A position outside 0 to getCount() - 1 throws IndexOutOfBoundsException.
        return mPeriods.get(position);
    }

    /** The page of the period, or the first page when the period has no text. */
    public int getPosition(int period) {
        return Math.max(0, mPeriods.indexOf(period));
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int period = getPeriod(position);
        // Only the first five periods have fixed titles. Later periods are named from the date, so
        // an eight-digit date gives its first four digits, and a missing or short date gives the
        // generic year title.
        if (period < TITLES.length) {
            return mContext.getString(TITLES[period]);
        }
        // The yearly pages are named by their year: the date is yyyyMMdd.
        String date = mList.get(position).date;
        return date != null && date.length() >= 4 ? date.substring(0, 4) : mContext.getString(R.string.period_year);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = LayoutInflater.from(mContext).inflate(R.layout.prognoz_page, container, false);
        ((TextView) page.findViewById(R.id.text)).setText(mList.get(position).text);
        // The page is added to the container here, and the view itself serves as the key object
        // that isViewFromObject compares by identity.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
