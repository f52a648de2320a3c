/*
 * Holds the three texts and the image resource of an own banner. The second constructor resolves
 * string resource ids through a Context.
 */
package ru.pelraro.ads.mediation.ownbanners;

import android.content.Context;

public class GenericBanner {
    private String positiveText;
    private String negativeText;
    private String mainText;
    private int mainImage;

    public GenericBanner(String positiveText, String negativeText, String mainText, int mainImage) {
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.mainText = mainText;
        this.mainImage = mainImage;
    }

    public GenericBanner(int positiveTextId,
                         int negativeTextId,
                         int mainTextId,
                         int mainImage,
                         Context ctx) {
        // An id of 0 or below becomes null instead of being looked up, so unset texts stay null.
        // The image id is stored as given, without that check; for example, a positive id of 0
        // leaves getPositiveText returning null.
        this(
                positiveTextId > 0 ? ctx.getString(positiveTextId) : null,
                negativeTextId > 0 ? ctx.getString(negativeTextId) : null,
                mainTextId > 0 ? ctx.getString(mainTextId) : null,
                mainImage
        );
    }

    public int getMainImage() {
        return mainImage;
    }

    public String getMainText() {
        return mainText;
    }

    public String getNegativeText() {
        return negativeText;
    }

    public String getPositiveText() {
        return positiveText;
    }
}
