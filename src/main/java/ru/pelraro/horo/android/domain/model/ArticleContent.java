/*
 * Mutable holder for one article: title, image, full and preview text, link, date, id, related
 * promo headers and a CharSequence body that getData returns.
 */
package ru.pelraro.horo.android.domain.model;

import java.util.List;

public class ArticleContent {
    private static char OBJ_CHAR = '\uFFFC';
    private static String OBJ_TEXT = String.valueOf(OBJ_CHAR) + "\n";

    public String title;
    public String image;
    public String text;
    public String textPreview;
    public String url;
    public long date;
    public int id;
    public List<ArticleHeader> promoArticles;
    public CharSequence data;

    public CharSequence getData() {
        return data;
    }
}
