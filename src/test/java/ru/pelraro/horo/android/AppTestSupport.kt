package ru.pelraro.horo.android

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.TypeQualifier
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.interactor.settings.GetSettingsInteractor
import ru.pelraro.horo.android.domain.model.Settings
import ru.pelraro.horo.android.domain.usecase.GetSettingsParams
import ru.pelraro.horo.android.domain.usecase.Usecase
import ru.pelraro.horo.android.ui.SettingsActivity

// What the screen tests share: the app's main looper run until a condition holds, screens started and
// followed as Android would, their texts read and tapped, use cases taken from a screen's Koin scope.

private val app get() = RuntimeEnvironment.getApplication()

internal fun waitFor(what: String, condition: () -> Boolean) {
    repeat(1000) { // up to 20 s: the machine may be busy
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
    throw AssertionError("timed out waiting for $what")
}

/** A use case as the screen's own Koin scope gives it. */
internal inline fun <reified T : Any> inScopeOf(screen: kotlin.reflect.KClass<*>): T =
    GlobalContext.get().getOrCreateScope("test " + screen.simpleName, TypeQualifier(screen)).get()

internal fun <T> callback(onError: (Failure) -> Unit = { throw AssertionError("failed: $it") }, onDone: (T) -> Unit) =
    object : Usecase.Callback<T> {
        override fun onComplete(result: T) = onDone(result)
        override fun onError(error: Failure) = onError(error)
    }

internal fun settings(): Settings {
    var s: Settings? = null
    inScopeOf<GetSettingsInteractor>(SettingsActivity::class)
        .execute(GetSettingsParams.AllSettings(), callback { s = it })
    waitFor("settings") { s != null }
    return s!!
}

internal fun <A : Activity> start(cls: Class<A>, intent: Intent = Intent(app, cls)): ActivityController<A> =
    Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup()

/** The activity the app started, started as Android would. */
internal fun <A : Activity> started(cls: Class<A>): A {
    var next: Intent? = null
    waitFor("${cls.simpleName} started") { shadowOf(app).nextStartedActivity?.also { next = it } != null }
    assertEquals(cls.name, next!!.component?.className)
    return Robolectric.buildActivity(cls, next).setup().get()
}

internal fun texts(v: View): List<String> = when {
    v.visibility != View.VISIBLE -> emptyList()
    v is TextView -> listOf(v.text.toString())
    v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    else -> emptyList()
}

internal fun find(v: View, text: String): View? {
    if (v.visibility != View.VISIBLE) return null
    if (v is TextView && v.text.toString() == text) return v
    if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), text)?.let { return it }
    return null
}

/** Taps the view showing [text] (in the open dialog first) as a finger would: its clickable parent. */
internal fun tap(activity: Activity, text: String) {
    val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
    var v = dialog?.let { find(it, text) } ?: find(activity.window.decorView, text) ?: error("no \"$text\"")
    while (!v.isClickable) v = v.parent as View
    v.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

internal fun string(name: String) = app.getString(app.resources.getIdentifier(name, "string", app.packageName))
