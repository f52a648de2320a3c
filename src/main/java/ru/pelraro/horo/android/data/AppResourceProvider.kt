/*
 * Reads string resources either by numeric ID or by a resource name resolved at runtime, and can
 * read them in a language other than the current one. Every batch read ends in getResourceTexts.
 * getAnotherLocaleTexts builds a configuration context only when the requested language differs
 * from the current one.
 */
package ru.pelraro.horo.android.data

import android.content.Context
import android.content.res.Configuration

import java.util.Locale

/**
 * Реализация ресурс провайдера для Android
 * Позволяет достать локализованные строки и строки по ID
 */
class AppResourceProvider(private val context: Context): ResourceProvider {

    /**
     * An ID of 0 gives an empty string with no resource lookup. asString picks getString, which
     * drops styling, over getText. Output keeps the input order, so ids [a, 0] give [textA, ""].
     */
    private fun getResourceTexts(res: android.content.res.Resources, asString: Boolean, vararg textIds: Int): Array<CharSequence> =
        textIds.map { if(it == 0) "" else if(asString) res.getString(it) else res.getText(it) }.toTypedArray()

    /**
     * Returns 0 when no string resource has this name.
     */
    private fun getStringResourceId(resourceName: String) =
        @Suppress("DiscouragedApi")
        context.resources.getIdentifier(resourceName, "string", context.packageName)

    override fun getAnotherLocaleText(loc: String, textId: Int) = getAnotherLocaleTexts(loc, textId)[0]

    override fun getAnotherLocaleTexts(loc: String, vararg textIds: Int) =
        getAnotherLocaleTexts(loc, false, *textIds)

    override fun getAnotherLocaleTexts(loc: String, asString: Boolean, vararg textIds: Int): Array<CharSequence> {
        val res = context.resources
        // Only the language code is compared, so a request that differs only by country reuses the
        // current resources.
        return if (loc != res.configuration.locale.language) {
            val conf = Configuration(context.resources.configuration)
            conf.setLocale(Locale(loc))
            val newContext = context.createConfigurationContext(conf)
            getResourceTexts(newContext.resources, asString, *textIds)
        } else {
            getResourceTexts(res, asString, *textIds)
        }
    }

    override fun getResourceId(stringName: String) = getStringResourceId(stringName)

    /**
     * A name that resolves to 0 makes context.getString throw, and that is returned here as an
     * empty string.
     */
    override fun getString(stringName: String) =
        try {
            context.getString(getStringResourceId(stringName))
        } catch (e: Exception) {
            ""
        }

    override fun getString(stringId: Int) = context.getString(stringId)
}
