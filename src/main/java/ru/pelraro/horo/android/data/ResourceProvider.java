/*
 * Looks up strings and resource ids by name or key, and fetches texts by resource id in another
 * locale.
 */
package ru.pelraro.horo.android.data;

public interface ResourceProvider {

    String getString( String name);

    String getString(int key);

    int getResourceId(String name);

    /**
     * The asString flag selects how each requested resource's text is returned.
     */
    CharSequence[] getAnotherLocaleTexts(String locale, boolean asString, int ... resIds);

    CharSequence[] getAnotherLocaleTexts(String locale, int ... resIds);

    CharSequence getAnotherLocaleText(String locale, int resId);
}
