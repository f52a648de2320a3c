// Stand-in for the myTarget SDK's content-stream ad card (myTarget cannot be had here): a plain
// card with the ad's label, title, text, domain and call-to-action button; rows with nothing to
// show are gone.
package com.my.target.nativeads.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.target.nativeads.banners.NativePromoBanner;

public class ContentStreamAdView extends RelativeLayout {
    private final TextView advertising, title, description, domain, secondDomain, secondTitle, votes, disclaimer, stars;
    private final Button cta;
    private final ImageView icon;

    public ContentStreamAdView(Context context, NativePromoBanner banner) {
        super(context);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        advertising = text(banner.getAdvertisingLabel(), 0);
        title = text(banner.getTitle(), advertising.getId());
        title.setTypeface(Typeface.DEFAULT_BOLD);
        description = text(banner.getDescription(), title.getId());
        domain = text(banner.getDomain(), description.getId());
        stars = text(banner.getRating() > 0 ? "\u2605 " + banner.getRating() : null, domain.getId());
        cta = new Button(context);
        cta.setId(View.generateViewId());
        cta.setText(banner.getCtaText());
        LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p.addRule(BELOW, stars.getId());
        addView(cta, p);
        secondDomain = text(null, cta.getId());
        secondTitle = text(null, cta.getId());
        votes = text(null, cta.getId());
        disclaimer = text(null, cta.getId());
        icon = new ImageView(context);
        icon.setVisibility(GONE);
        addView(icon);
    }

    private TextView text(String value, int below) {
        TextView t = new TextView(getContext());
        t.setId(View.generateViewId());
        t.setText(value);
        t.setVisibility(TextUtils.isEmpty(value) ? GONE : VISIBLE);
        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (below != 0) p.addRule(BELOW, below);
        addView(t, p);
        return t;
    }

    public void loadImages() {
        // the stand-in's ads carry no images
    }

    public TextView getAdvertisingTextView() {
        return advertising;
    }

    public TextView getTitleTextView() {
        return title;
    }

    public TextView getDescriptionTextView() {
        return description;
    }

    public TextView getDomainOrCategoryTextView() {
        return domain;
    }

    public TextView getSecondDomainOrCategoryTextView() {
        return secondDomain;
    }

    public TextView getSecondTitleTextView() {
        return secondTitle;
    }

    public TextView getVotesTextView() {
        return votes;
    }

    public TextView getDisclaimerTextView() {
        return disclaimer;
    }

    public View getStarsRatingView() {
        return stars;
    }

    public Button getCtaButtonView() {
        return cta;
    }

    public ImageView getIconImageView() {
        return icon;
    }

    /** The stand-in's ads have no media: null, as for a card without an image. */
    public MediaAdView getMediaAdView() {
        return null;
    }

    /** No carousel in the stand-in's ads. */
    public View getPromoCardRecyclerView() {
        return null;
    }
}
