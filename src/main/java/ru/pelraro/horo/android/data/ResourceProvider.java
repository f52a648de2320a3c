package ru.pelraro.horo.android.data;

public interface ResourceProvider {

    String getString( String locale);

    String getString(int key);

    int getResourceId(String name);

    /**
     * Reads texts from the given locale rather than the current one, one per resource id.
     */
    CharSequence[] getAnotherLocaleTexts(String locale, boolean joinTextItems, int ... resIds);

    CharSequence[] getAnotherLocaleTexts(String locale, int ... resIds);

    CharSequence getAnotherLocaleText(String locale, int resId);
}
