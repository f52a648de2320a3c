package ru.pelraro.horo.android.host

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.DatePicker
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.io.File
import java.io.FileOutputStream

/**
 * The start command's host (README): plays Android for the app. Robolectric creates the Application of
 * the manifest; this sends the launcher intent (or the component given with -n and its extras), then
 * follows every activity the app starts, printing each screen with its visible texts and saving a
 * screenshot under target/screens/. Steps after the intent act like `input tap`:
 *   click:ID (ROW/ID: the view ID inside ROW)  type:ID=TEXT  date:ID=YYYY-MM-DD (a DatePicker)  tap:TEXT
 *   (the view showing TEXT, or its clickable parent, or its list row)  menu:ID (an options-menu item)
 *   link:TEXT (a link on a shown WebView's page)  back  restart  start:PKG/.Activity (over the open
 *   screen)  drawer (the side menu)  scroll:ID (a list to its last row)  wait  push:KEY=VALUE,... (a data
 *   message to the manifest's messaging service)  token (a new token to it)  notification (taps the
 *   last notification shown)  widget (adds the app widget, or shows the one added)  widget:ID (taps that
 *   view of it)  broadcast:ACTION,KEY=VALUE,... (a broadcast to the app's receivers, as the system sends)
 * The host is also the home screen: it takes the launcher badge counts (ShortcutBadger's broadcast),
 * places app widgets (its own or on the app's pin request) and offers a share target, "Notes".
 * Notifications the app posts or removes are printed after each step.
 * A WebView's pages are fetched by the host (HostWebView); an activity that finishes uncovers the one
 * below it, as Android's back stack does.
 * Arguments come in the system property start.args, e.g.
 *   -n ru.pelraro.horo.android/.ui.ArticleListActivity --ei signId 5 click:ok
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartHost {
    companion object {
        // up before Robolectric creates the Application: HoroApp loads the remote config in onCreate
        @BeforeClass @JvmStatic
        fun server() = StubServer.ensureRunning()
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private var shot = 0
    private var current: ActivityController<out Activity>? = null
    private val stack = ArrayDeque<ActivityController<out Activity>>()
    private val widgets = mutableSetOf<Int>()
    private var shown = mapOf<Int, String>()

    @Test
    fun start() {
        StubServer.ensureRunning()
        val args = (System.getProperty("start.args") ?: "").trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
        val intent = launcherIntent()
        val steps = mutableListOf<String>()
        var i = 0
        while (i < args.size) {
            when (val a = args[i]) {
                "-n" -> intent.component = component(args[++i]).also { intent.action = null; intent.categories?.clear() }
                "-e", "--es" -> { intent.putExtra(args[i + 1], args[i + 2]); i += 2 }
                "--ei" -> { intent.putExtra(args[i + 1], args[i + 2].toInt()); i += 2 }
                "--el" -> { intent.putExtra(args[i + 1], args[i + 2].toLong()); i += 2 }
                "--ez" -> { intent.putExtra(args[i + 1], args[i + 2].toBoolean()); i += 2 }
                else -> steps += a
            }
            i++
        }
        println("[host] application ${app.javaClass.name}")
        homeScreen()
        launch(intent)
        for (step in steps) {
            println("[host] step $step")
            val activity = current?.get() ?: error("no screen is open")
            when {
                step == "back" -> activity.onBackPressed()
                step == "drawer" -> (view(activity, "drawer_layout") as DrawerLayout).openDrawer(GravityCompat.START, false)
                step.startsWith("scroll:") -> (view(activity, step.substring(7)) as RecyclerView).let { it.scrollToPosition(it.adapter!!.itemCount - 1) }
                step == "restart" -> { current?.pause()?.stop()?.destroy(); launch(launcherIntent()); continue }
                step == "wait" -> settle()
                step.startsWith("start:") -> { // as `am start` does mid-run: the open screen goes below
                    current?.pause()?.stop()?.also { stack.addLast(it) }
                    launch(Intent().setComponent(component(step.substring(6)))); continue
                }
                step.startsWith("click:") -> view(activity, step.substring(6)).performClick()
                step.startsWith("tap:") -> tap(activity, step.substring(4).replace('_', ' '))
                step.startsWith("menu:") -> shadowOf(activity).clickMenuItem(
                    app.resources.getIdentifier(step.substring(5), "id", app.packageName))
                step.startsWith("link:") -> require(HostWebView.tapLink(roots(activity), step.substring(5).replace('_', ' '))) { "no link ${step.substring(5)}" }
                step.startsWith("push:") -> push(step.substring(5))
                // the platform issues the device a new token (the one its instance id answers) and tells the app
                step == "token" -> messagingService().onNewToken(com.google.firebase.iid.FirebaseInstanceId.getInstance()
                    .getToken(ru.pelraro.horo.android.data.remote.cloud.GooglePush.Gcm.ID, "FCM"))
                step == "notification" -> notifications().last().contentIntent.send()
                step == "widget" -> widget()
                step.startsWith("widget:") -> tapWidget(step.substring(7))
                step.startsWith("broadcast:") -> broadcast(step.substring(10))
                step.startsWith("date:") -> {
                    val (id, date) = step.substring(5).split("=", limit = 2)
                    val (y, m, d) = date.split("-").map { it.toInt() }
                    (view(activity, id) as DatePicker).updateDate(y, m - 1, d)
                }
                step.startsWith("type:") -> {
                    val (id, text) = step.substring(5).split("=", limit = 2)
                    (view(activity, id) as EditText).setText(text)
                }
                else -> error("unknown step $step")
            }
            followStarted(activity)
            placePinned()
            printNotifications()
        }
        println("[host] done")
    }

    /** The home screen's part: a receiver for the badge count broadcast, widget pinning, a share target. */
    private fun homeScreen() {
        val launcher = ComponentName("home.example", "home.example.BadgeReceiver")
        shadowOf(app.packageManager).addReceiverIfNotPresent(launcher)
        for (action in listOf("android.intent.action.BADGE_COUNT_UPDATE", "me.leolin.shortcutbadger.BADGE_COUNT_UPDATE")) {
            shadowOf(app.packageManager).addIntentFilterForReceiver(launcher, IntentFilter(action))
        }
        shadowOf(widgetManager()).setRequestPinAppWidgetSupported(true)
        // each update drawn anew: Robolectric applies it on the app's worker thread, and two may overlap
        shadowOf(widgetManager()).setAlwaysRecreateViewsDuringUpdate(true)
        val notes = ComponentName("home.example", "home.example.Notes")
        shadowOf(app.packageManager).addActivityIfNotPresent(notes).nonLocalizedLabel = "Notes"
        shadowOf(app.packageManager).addIntentFilterForActivity(notes, IntentFilter(Intent.ACTION_SEND, "text/plain"))
    }

    private fun widgetManager() = AppWidgetManager.getInstance(app)

    /** The manifest's app widget provider (a receiver with the app widget's meta-data). */
    private fun widgetProvider(): ComponentName {
        val found = app.packageManager.queryBroadcastReceivers(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.packageName), 0)
        return found.single().activityInfo.let { ComponentName(it.packageName, it.name) }
    }

    /** Adds the app widget as a launcher does (a new id bound to the provider), unless one is placed; shows it. */
    private fun widget() {
        if (widgetManager().getAppWidgetIds(widgetProvider()).isEmpty()) {
            shadowOf(widgetManager()).bindAppWidgetId(1000 + widgets.size, widgetProvider())
            placePinned()
        } else {
            awaitWork()
            printWidget(widgets.first())
        }
    }

    /** Widgets bound since the last step (the host's own or a pin request): the provider is told, as on a home screen. */
    private fun placePinned() {
        val added = widgetManager().getAppWidgetIds(widgetProvider()).filter { it !in widgets }
        if (added.isEmpty()) return
        if (widgets.isEmpty()) app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(widgetProvider()))
        widgets += added
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(widgetProvider())
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, added.toIntArray()))
        awaitWork()
        added.forEach { printWidget(it) }
    }

    /** Until no one-time work is waiting or running (the periodic work waits for its next period). */
    private fun awaitWork(): List<WorkInfo> {
        val work = WorkManager.getInstance(app)
        val deadline = System.currentTimeMillis() + 30_000
        while (true) {
            settle()
            val all = work.getWorkInfos(WorkQuery.fromStates(WorkInfo.State.values().toList())).get()
            if (all.none { !it.state.isFinished && (it.state == WorkInfo.State.RUNNING || it.periodicityInfo == null) }
                || System.currentTimeMillis() > deadline) return all
        }
    }

    private fun printWidget(id: Int) {
        val view = shadowOf(widgetManager()).getViewFor(id) ?: return println("[widget] $id shows nothing yet")
        val texts = mutableListOf<String>()
        collect(view, texts)
        println("[widget] " + texts.joinToString(" | "))
        shoot("widget", view, 480, 240)
    }

    /**
     * Sends the PendingIntent on that view of the placed widget (shown in the home screen's window while
     * it is tapped, as a launcher's widget host view); a broadcast's work (refresh) is awaited and the
     * widget shown again.
     */
    private fun tapWidget(id: String) {
        val root = shadowOf(widgetManager()).getViewFor(widgets.first())
        val view = root.findViewById<View>(app.resources.getIdentifier(id, "id", app.packageName)) ?: error("the widget has no view $id")
        val frame = FrameLayout(app).apply { addView(root) }
        val window = app.getSystemService(WindowManager::class.java)
        window.addView(frame, WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY))
        settle()
        view.performClick()
        window.removeViewImmediate(frame) // the app's workers update the widget off the main thread
        frame.removeView(root)
        settle()
        if (shadowOf(app).peekNextStartedActivity() == null) { awaitWork(); printWidget(widgets.first()) }
    }

    /** Sends ACTION with string extras (`_` for a space) to the app's receivers, then shows the work it started. */
    private fun broadcast(spec: String) {
        val parts = spec.split(",")
        val intent = Intent(parts[0]).setPackage(app.packageName)
        for (extra in parts.drop(1)) { // a value that is a query itself (a referrer) keeps its `_`
            val value = extra.substringAfter("=")
            intent.putExtra(extra.substringBefore("="), if ("=" in value) value else value.replace('_', ' '))
        }
        val before = WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(WorkInfo.State.values().toList())).get().map { it.id }
        app.sendBroadcast(intent)
        for (w in awaitWork().filter { it.id !in before }) {
            println("[work] ${w.tags.joinToString()} ${if (w.periodicityInfo != null) "every ${w.periodicityInfo!!.repeatIntervalMillis / 60_000} min" else "once"}: ${w.state}")
        }
        widgets.firstOrNull()?.let { printWidget(it) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun messagingService(): FirebaseMessagingService {
        val found = app.packageManager.queryIntentServices(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)
        val cls = Class.forName(found.singleOrNull()?.serviceInfo?.name ?: error("no one messaging service in the manifest"))
        return Robolectric.buildService(cls as Class<FirebaseMessagingService>).create().get()
    }

    private fun notifications() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /** Delivers a data message (`_` for a space) as the messaging service gets it, and shows what it posted. */
    private fun push(data: String) {
        val message = RemoteMessage.Builder("host@fcm.example")
            .setData(data.split(",").associate { it.substringBefore("=") to it.substringAfter("=").replace('_', ' ') }).build()
        try {
            messagingService().onMessageReceived(message)
        } catch (e: Exception) {
            println("[host] the messaging service threw $e")
        }
        settle()
    }

    /** Notifications posted, changed or removed since the last step: their texts (a custom view's too). */
    private fun printNotifications() {
        val now = shadowOf(app.getSystemService(NotificationManager::class.java)).activeNotifications.associate { sbn ->
            val n = sbn.notification
            val texts = listOf(Notification.EXTRA_TITLE, Notification.EXTRA_TEXT, Notification.EXTRA_BIG_TEXT)
                .mapNotNull { n.extras.getCharSequence(it)?.toString() }.toMutableList()
            n.contentView?.let { collect(it.apply(app, FrameLayout(app)), texts) }
            sbn.id to texts.joinToString(" | ")
        }
        now.filter { shown[it.key] != it.value }.forEach { println("[notification] ${it.value}") }
        shown.filterKeys { it !in now }.forEach { println("[notification] removed: ${it.value}") }
        shown = now
    }

    private fun launcherIntent(): Intent =
        app.packageManager.getLaunchIntentForPackage(app.packageName) ?: error("no launcher activity in the manifest")

    private fun component(name: String): ComponentName {
        val (pkg, cls) = name.split("/", limit = 2)
        return ComponentName(pkg, if (cls.startsWith(".")) pkg + cls else cls)
    }

    /** The view of that id; `ROW/ID` is the view ID inside the view ROW (as a row's own checkbox). */
    private fun view(activity: Activity, id: String): View {
        if ("/" in id) {
            val inner = app.resources.getIdentifier(id.substringAfter("/"), "id", app.packageName)
            return view(activity, id.substringBefore("/")).findViewById(inner) ?: error("no view $id")
        }
        val res = app.resources.getIdentifier(id, "id", app.packageName)
        require(res != 0) { "no view id $id" }
        val dialog = ShadowDialog.getLatestDialog()
        return (if (dialog != null && dialog.isShowing) dialog.findViewById<View>(res) else null)
            ?: activity.findViewById(res) ?: error("view $id is not on ${activity.javaClass.simpleName}")
    }

    /** Clicks the first shown view whose text is [text] (a dialog's first), or its nearest clickable parent. */
    private fun tap(activity: Activity, text: String) {
        fun find(v: View): View? {
            if (v.visibility != View.VISIBLE) return null
            if (v is TextView && v !is EditText && v.text.toString() == text) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        var v: View? = roots(activity).firstNotNullOfOrNull { find(it) } ?: error("no view shows \"$text\"")
        while (v != null && !v.isClickable) {
            val list = v.parent as? AdapterView<*>
            // a row of a list (a popup's, a dialog's): the list's item click, as a touch gives
            if (list != null) { val pos = list.getPositionForView(v); list.performItemClick(v, pos, list.getItemIdAtPosition(pos)); return }
            v = v.parent as? View
        }
        (v ?: error("nothing clickable around \"$text\"")).performClick()
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent) {
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        println("[host] start ${cls.name} ${intent.extras?.let { b -> b.keySet().joinToString { "$it=${b.get(it)}" } } ?: ""}")
        val controller = Robolectric.buildActivity(cls, intent)
        current = controller
        controller.setup()
        followStarted(controller.get())
    }

    /** Shows the screen, then opens what it started (as Android would), until nothing new is started. */
    private fun followStarted(activity: Activity) {
        settle()
        HostWebView.playLoaded(roots(activity))
        settle()
        if (!activity.isFinishing || current?.get() !== activity) report(current!!.get())
        val next = shadowOf(activity).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        if (next != null && next.component?.className == current?.get()?.javaClass?.name &&
            (next.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0 ||
                app.packageManager.getActivityInfo(next.component!!, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP)) {
            println("[host] new intent to ${next.component!!.className} ${next.action ?: ""}")
            current!!.newIntent(next)
            followStarted(current!!.get())
        } else if (next != null && next.component?.packageName == app.packageName) {
            if (activity.isFinishing) current?.pause()?.stop()?.destroy() else current?.pause()?.stop()?.also { stack.addLast(it) }
            launch(next)
        } else if (next != null) {
            println("[host] intent sent: ${next.action} ${next.data ?: ""} ${next.component?.flattenToShortString() ?: ""} " +
                (next.extras?.let { b -> b.keySet().joinToString { "$it=${b.get(it)}" } } ?: ""))
        } else if (current?.get()?.isFinishing == true && stack.isNotEmpty()) {
            current?.pause()?.stop()?.destroy()
            current = stack.removeLast().also { println("[host] back to ${it.get().javaClass.name}"); it.restart().resume() }
            followStarted(current!!.get())
        }
    }

    private fun roots(activity: Activity): List<View> =
        listOfNotNull(popup(), ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView, activity.window.decorView)

    /** The shown popup window's content (a drop-down list), drawn over the screen where it drops. */
    private fun popup(): View? = shadowOf(app).latestPopupWindow?.takeIf { it.isShowing }?.contentView

    private fun settle() {
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    private fun report(activity: Activity) {
        val texts = mutableListOf<String>()
        val root = activity.window.decorView
        collect(root, texts)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { collect(it, texts) }
        popup()?.let { collect(it, texts) }
        println("[screen] ${activity.javaClass.simpleName}: " + texts.joinToString(" | "))
        shadowOf(app).broadcastIntents.lastOrNull { it.hasExtra("badge_count") }?.let { println("[badge] ${it.getIntExtra("badge_count", 0)}") }
        shoot(activity.javaClass.simpleName, root, 480, 800)
    }

    private fun collect(v: View, into: MutableList<String>) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && v.text.isNotBlank()) into += v.text.toString().replace("\n", " ")
        if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i), into)
    }

    private fun shoot(name: String, root: View, w: Int, h: Int) {
        val file = File("target/screens/%02d-%s.png".format(++shot, name))
        try {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, w, h)
            val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            popup()?.rootView?.let { p ->
                val lp = p.layoutParams as WindowManager.LayoutParams
                p.measure(View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h - lp.y, View.MeasureSpec.AT_MOST))
                p.layout(0, 0, p.measuredWidth, p.measuredHeight)
                Canvas(bitmap).apply { translate(lp.x.toFloat(), lp.y.toFloat()); p.draw(this) }
            }
            file.parentFile.mkdirs()
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("[host] screenshot $file")
        } catch (e: Throwable) {
            println("[host] this machine cannot draw the screen (${e.javaClass.simpleName}: ${e.message}); the texts above stand")
        }
    }
}
