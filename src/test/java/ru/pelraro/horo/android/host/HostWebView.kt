package ru.pelraro.horo.android.host

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.util.WeakHashMap

/**
 * The host's part of a WebView, which Robolectric does not load: a page the app loads (or a link
 * tapped on it) is fetched from this machine, following redirects, and the app's WebViewClient hears
 * onPageStarted / onPageFinished as on a device. Addresses outside this machine are only announced
 * (onPageStarted), as nothing outside can be reached here.
 */
object HostWebView {
    private class Page(val url: String, val html: String)

    private val played = WeakHashMap<WebView, String>()
    private val pages = WeakHashMap<WebView, Page>()

    /** Loads the newly requested page of each WebView that is not gone (a page may be loading unseen). */
    fun playLoaded(roots: List<View>) {
        for (view in roots.flatMap { webViews(it) }) {
            val url = shadowOf(view).lastLoadedUrl ?: continue
            if (played[view] != url) {
                played[view] = url
                navigate(view, url)
            }
        }
    }

    /** Taps the link showing [text] on a shown WebView's page; false when no page has it. */
    fun tapLink(roots: List<View>, text: String): Boolean {
        for (view in roots.flatMap { webViews(it) }) {
            val page = pages[view] ?: continue
            val link = Regex("<a\\s+href=\"([^\"]*)\"[^>]*>(.*?)</a>").findAll(page.html)
                .firstOrNull { it.groupValues[2].replace(Regex("<[^>]*>"), "").trim() == text } ?: continue
            navigate(view, URI(page.url).resolve(link.groupValues[1].replace("&amp;", "&")).toString())
            return true
        }
        return false
    }

    private fun navigate(view: WebView, url: String) {
        val client = shadowOf(view).webViewClient
        client?.onPageStarted(view, url, null)
        val host = URI(url).host
        if (host != "127.0.0.1" && host != "localhost") {
            println("[web] $url is outside this machine: not loaded")
            return
        }
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        val code = connection.responseCode
        if (code in 300..399) {
            navigate(view, URI(url).resolve(connection.getHeaderField("Location")).toString())
            return
        }
        val html = (if (code < 400) connection.inputStream else connection.errorStream)?.use { String(it.readBytes()) } ?: ""
        pages[view] = Page(url, html)
        client?.onPageFinished(view, url)
        val texts = Regex("<(title|h\\d|a|p)[^>]*>([^<]+)").findAll(html).map { it.groupValues[2].trim() }.filter { it.isNotEmpty() }
        println("[web] $url ($code): " + texts.joinToString(" | "))
    }

    private fun webViews(v: View): List<WebView> = when {
        v.visibility == View.GONE -> emptyList()
        v is WebView -> listOf(v)
        v is ViewGroup -> (0 until v.childCount).flatMap { webViews(v.getChildAt(it)) }
        else -> emptyList()
    }
}
