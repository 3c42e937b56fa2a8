package io.moj.mobile.android.motion.start

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.Service
import android.content.Intent
import android.bluetooth.BluetoothAdapter
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Bundle
import android.os.Looper
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.webkit.WebView
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import java.time.Duration
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.maps.MapView
import com.google.android.material.textfield.TextInputLayout
import backend.Backend
import com.google.gson.JsonParser
import io.moj.java.sdk.MojioEnvironment
import io.moj.mobile.android.motion.App
import io.moj.motion.base.environment.BrandedMojioEnvironment
import io.moj.motion.base.preferences.Preference
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystem
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowViewRootImpl

/**
 * The phone, as far as the start needs one: it starts the app's launcher activity under Robolectric,
 * starts every activity the app starts, delivers results back, and shows what the screen holds.
 */
class StartSession {

    private val stack = ArrayList<Pair<ActivityController<out Activity>, Intent>>()
    /** How far the phone's clock is ahead of the real one: the waits. */
    private var ahead = 0L
    private var toastsSeen = 0
    private var dialogsSeen = 0
    private val notifications = PhoneNotifications()
    private val apps = PhoneApps()

    val top: Activity? get() = stack.lastOrNull()?.first?.get()

    /** The backend stand-in the app talks to (its state, for tests). */
    val backend = Backend(Backend.seeded())
    private val messages = PhoneMessages(backend)

    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        pointAtBackend(backend.start(0))
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE)
        // the phone's back camera, telephony, and its Bluetooth radio, on
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // bytes that hold no picture decode to none, as on a phone
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        PhoneContacts.install()
        PhoneBluetooth.install()
        PhoneApps.install()
        PhoneCamera.running.clear()
        PhoneCamera.held = null
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no launcher activity in the manifest")
        start(intent)
        settle()
    }

    /**
     * The app's custom environment (what the hidden environment dialog sets) pointed at the backend
     * stand-in on this machine.
     */
    private fun pointAtBackend(url: String) {
        val app = RuntimeEnvironment.getApplication()
        val ws = url.replaceFirst("http", "ws")
        mapOf(
            Preference.ENVIRONMENT_URL_IDENTITY to "$url/accounts/",
            Preference.ENVIRONMENT_URL_V1_API to "$url/api/v1",
            Preference.ENVIRONMENT_URL_LEGACY_API to "$url/api/v2",
            Preference.ENVIRONMENT_URL_SF_API to "$url/api/",
            Preference.ENVIRONMENT_URL_PUSH to "$url/push/v2",
            Preference.ENVIRONMENT_URL_SERVICE to "$url/services/",
            Preference.ENVIRONMENT_URL_SERVICELINK to "$url/servicelink/",
            Preference.ENVIRONMENT_URL_WEBSOCKET to "$ws/api/v2",
            Preference.ENVIRONMENT_URL_IMAGE to "$url/images/"
        ).forEach { (preference, value) -> preference.setValue(app, value) }
        (app as App).setEnvironment(BrandedMojioEnvironment(app, MojioEnvironment.CUSTOM))
        // the phone's HTTP proxy is the stand-in too, which serves the brand's web pages (this machine's own addresses go direct)
        val proxy = java.net.URI(url)
        System.setProperty("http.proxyHost", proxy.host)
        System.setProperty("http.proxyPort", proxy.port.toString())
    }

    private fun start(intent: Intent) {
        val app = RuntimeEnvironment.getApplication()
        val component = intent.component ?: intent.resolveActivity(app.packageManager) ?: return apps.handOn(intent)
        if (component == PhoneApps.mail) return apps.handOn(intent)
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(component.className) as Class<out Activity>
        // The activity below pauses while the new one comes up, then stops; a cleared task finishes.
        val below = stack.lastOrNull()?.first
        below?.pause()
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) stack.forEach { it.first.get().finish() }
        val controller = Robolectric.buildActivity(cls, Intent(intent)).setup() // its copy: the started intent stays as the app made it, for its result
        below?.stop()
        stack.add(controller to intent)
        PhoneTask.report(stack.map { it.first.get() })
    }

    /**
     * Runs the main looper until the app is quiet: no new activity to start, nothing finishing,
     * nothing posted and no backend request served for a while (network calls run on their own threads and post back).
     */
    fun settle(quietMillis: Long = 600, maxMillis: Long = 20000) {
        val app = RuntimeEnvironment.getApplication()
        val deadline = System.currentTimeMillis() + maxMillis
        var quietSince = System.currentTimeMillis()
        while (System.currentTimeMillis() < deadline) {
            var busy = false
            val looper = shadowOf(Looper.getMainLooper())
            runClock()
            if (!looper.isIdle) {
                looper.idle()
                busy = true
            }
            roots().forEach { frame(it) }
            val next = shadowOf(app).nextStartedActivity
            if (next != null) {
                start(next)
                busy = true
            }
            val finishing = stack.indexOfLast { it.first.get().isFinishing }
            if (finishing >= 0) {
                finish(finishing)
                busy = true
            }
            messages.pushes().forEach { push(it); busy = true }
            if (busy) quietSince = System.currentTimeMillis()
            quietSince = maxOf(quietSince, backend.lastAnswered()) // an answer on its way back to the app
            if (System.currentTimeMillis() - quietSince > quietMillis) return
            Thread.sleep(20)
        }
    }

    /** The phone draws a frame: views that animate by scrolling (a drawer sliding open) move on. */
    private fun frame(view: View) {
        view.computeScroll()
        if (view is ViewGroup) for (i in 0 until view.childCount) frame(view.getChildAt(i))
    }

    /** The person waits: the phone's clock moves on by that many seconds (what is timed runs), then settles. */
    fun waitSeconds(seconds: Long) {
        ahead += Duration.ofSeconds(seconds).toMillis()
        settle()
    }

    /**
     * The phone's clock (what the app's timed rules read as System.currentTimeMillis: robolectric.properties) goes on
     * with the real one, ahead by the waits; what is timed on the main thread runs as it comes due.
     */
    private fun runClock() {
        val behind = System.currentTimeMillis() + ahead - ShadowSystem.currentTimeMillis()
        if (behind > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(behind))
    }

    /** A finished activity is destroyed; the one it uncovers restarts, gets its result and resumes. */
    private fun finish(index: Int) {
        val (controller, intent) = stack.removeAt(index)
        PhoneTask.report(stack.map { it.first.get() })
        val shadow = shadowOf(controller.get())
        if (index < stack.size) {
            controller.destroy()
            return
        }
        controller.pause().stop().destroy()
        val caller = stack.lastOrNull()?.first ?: return
        caller.restart()
        try {
            shadowOf(caller.get()).receiveResult(intent, shadow.resultCode, shadow.resultIntent)
        } catch (e: RuntimeException) {
            // the caller did not start it for a result; anything else the caller threw goes on
            if (e.message?.startsWith("No intent matches") != true) throw e
        }
        caller.resume()
    }

    fun back() {
        val dialog = visibleDialogs().lastOrNull()
        if (dialog != null) {
            dialog.onBackPressed()
        } else {
            top?.onBackPressed()
        }
    }

    fun tap(target: String): String? {
        val view = find(target) ?: nth(target) ?: return tapMenuItem(target)?.let { notifications.tap(target) }
            ?.let { PhoneMaps.tap(roots().flatMap { visibleViews(it) }.filterIsInstance<MapView>(), target) }
        if (view is WebView) {
            // a web page is read by swiping it: one screen down
            view.scrollBy(0, maxOf(view.height, 1))
            return null
        }
        var clickable: View? = view
        while (clickable != null && !clickable.isClickable) {
            // a row of a list: the list hands the tap to its item listener
            val list = clickable.parent as? AdapterView<*>
            if (list != null) {
                val position = list.getPositionForView(clickable)
                list.performItemClick(clickable, position, list.getItemIdAtPosition(position))
                return null
            }
            clickable = clickable.parent as? View
        }
        if (!(clickable ?: view).isEnabled) return "'$target' is disabled"
        (clickable ?: view).performClick()
        return null
    }

    /** A long press: the view, or the nearest of its parents that takes one, gets it. */
    fun hold(target: String): String? {
        var view = find(target) ?: nth(target) ?: return "no view '$target'"
        while (!view.isLongClickable) view = view.parent as? View ?: return "'$target' takes no long press"
        view.performLongClick()
        return null
    }

    /** A finger swipes up over the view: its list or page moves on by its height (what lies below shows). */
    fun swipe(target: String): String? {
        val view = find(target) ?: return "no view '$target'"
        if (view is AbsListView) view.scrollListBy(maxOf(view.height, 1)) else view.scrollBy(0, maxOf(view.height, 1))
        return null
    }

    /**
     * A finger put down and lifted on the view at a point given in percent of its width and height (a part of a picture,
     * a place on a map).
     */
    fun touch(target: String, xPercent: Float, yPercent: Float): String? {
        val view = find(target) ?: return "no view '$target'"
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(0, 0, action, view.width * xPercent / 100, view.height * yPercent / 100, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
        }
        return null
    }

    private fun tapMenuItem(target: String): String? {
        val activity = top ?: return "nothing to tap"
        val menu = shadowOf(activity).optionsMenu ?: return "no view or menu item '$target'"
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            if (item.isVisible && (item.title?.toString().equals(target, true) || idName(item.itemId) == target)) {
                // as the phone hands it on: the activity, then its fragments
                activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item)
                return null
            }
        }
        return "no view or menu item '$target'"
    }

    fun type(id: String, text: String): String? {
        val view = find(id) ?: return "no view '$id'"
        val edit = when (view) {
            is EditText -> view
            is TextInputLayout -> view.editText
            is ViewGroup -> return typeKeys(view, text)
            else -> null
        } ?: return "'$id' is not a text field"
        edit.requestFocus()
        if (edit is AutoCompleteTextView && edit.adapter != null && visibleDialogs().any { it.window?.decorView === edit.rootView }) showWindow(edit)
        edit.setText(text)
        return null
    }

    /**
     * A dialog's field that offers suggestions: its window is shown and has the focus, as on a phone (Robolectric's
     * windows have neither), for the suggestions to show.
     */
    private fun showWindow(field: View) {
        val root = field.rootView
        if (root.windowVisibility != View.VISIBLE) root.viewRootImpl.dispatchAppVisibility(true)
        if (!root.hasWindowFocus()) Shadow.extract<ShadowViewRootImpl>(root.viewRootImpl).callWindowFocusChanged(true)
    }

    /** A field of one box a character (a PIN): key by key, each into the box that has the focus then. */
    private fun typeKeys(field: ViewGroup, text: String): String? {
        for (key in text) {
            val box = field.findFocus() as? EditText ?: return "no box of the field has the focus"
            box.append(key.toString())
        }
        return null
    }

    /**
     * A label with a CODE_128 barcode of the text is held before the back camera: the shown camera previews
     * (their surfaces made, as the screen does) each get a frame of it, and the pictures taken show it.
     */
    fun camera(text: String): String? {
        PhoneCamera.held = text
        roots().flatMap { visibleViews(it) }.filterIsInstance<SurfaceView>().forEach { view ->
            val holder = view.holder
            if (surfaces.add(holder)) shadowOf(view).fakeSurfaceHolder.callbacks.toList().forEach { it.surfaceCreated(holder) }
        }
        settle()
        PhoneCamera.running.toList().forEach { it.see(text) }
        return null
    }

    private val surfaces = java.util.Collections.newSetFromMap(java.util.WeakHashMap<SurfaceHolder, Boolean>())

    private fun roots(): List<View> {
        val dialogs = visibleDialogs().mapNotNull { it.window?.decorView }
        return popups() + if (dialogs.isNotEmpty()) dialogs.reversed() else listOfNotNull(top?.window?.decorView)
    }

    /** The shown popup windows (a row's overflow menu), above the screen and its dialogs, the latest first. */
    private fun popups(): List<View> = WindowManagerGlobal.getInstance().windowViews
        .filter { it.isShown && (it.layoutParams as? WindowManager.LayoutParams)?.type in WindowManager.LayoutParams.FIRST_SUB_WINDOW..WindowManager.LayoutParams.LAST_SUB_WINDOW }
        .reversed()

    private fun visibleDialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

    private fun find(target: String): View? {
        for (root in roots()) {
            val views = visibleViews(root)
            views.firstOrNull { idName(it.id) == target }?.let { return it }
            views.firstOrNull { it is TextView && it.text?.toString()?.trim().equals(target, true) }?.let { return it }
            views.firstOrNull { it is EditText && it.hint?.toString()?.trim().equals(target, true) }?.let { return it }
            views.firstOrNull { target == "navigation" && toolbarOf(it) != null }?.let { return it }
        }
        return null
    }

    /** "<id or text> <n>": the nth shown view of that id, else of that text, as a person picks one of rows that look alike. */
    private fun nth(target: String): View? {
        val n = target.substringAfterLast(' ').toIntOrNull() ?: return null
        val text = target.substringBeforeLast(' ')
        val views = roots().flatMap { visibleViews(it) }
        return views.filter { idName(it.id) == text }
            .ifEmpty { views.filter { it is TextView && it.text?.toString()?.trim().equals(text, true) } }.getOrNull(n - 1)
    }

    /** The toolbar whose navigation button (it has no id or text) the view is, else null. */
    private fun toolbarOf(view: View): Toolbar? =
        (view.parent as? Toolbar)?.takeIf { view is ImageButton && view.drawable != null && view.drawable === it.navigationIcon }

    private fun visibleViews(root: View): List<View> {
        val result = ArrayList<View>()
        fun walk(view: View) {
            if (view.visibility != View.VISIBLE) return
            result.add(view)
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(root)
        return result
    }

    private fun idName(id: Int): String? {
        if (id == View.NO_ID || id == 0) return null
        return try {
            RuntimeEnvironment.getApplication().resources.getResourceEntryName(id)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * What a person would see: the activity, each dialog, the visible texts and ids, new toasts; then what the phone
     * got since: notifications, messages, and what the app handed on to other apps.
     */
    fun show(): String {
        val out = StringBuilder()
        val activity = top
        out.append("== ").append(activity?.javaClass?.simpleName ?: "(no activity)")
        activity?.title?.takeIf { it.isNotBlank() }?.let { out.append(" — ").append(it) }
        out.append('\n')
        activity?.window?.decorView?.let { describe(it, out) }
        for (dialog in visibleDialogs()) {
            out.append("-- dialog\n")
            dialog.window?.decorView?.let { describe(it, out) }
        }
        for (popup in popups().reversed()) {
            out.append("-- popup\n")
            describe(popup, out)
        }
        // a dialog that opened and closed since (as the rating prompt on a launch's splash screen)
        val dialogs = ShadowDialog.getShownDialogs()
        for (dialog in dialogs.drop(dialogsSeen).distinct().filter { !it.isShowing }) {
            out.append("-- closed dialog\n")
            (dialog.window?.decorView as? ViewGroup)?.let { decor -> for (i in 0 until decor.childCount) describe(decor.getChildAt(i), out) }
        }
        dialogsSeen = dialogs.size
        val toasts = ShadowToast.shownToastCount()
        if (toasts > toastsSeen) {
            out.append("-- toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n')
        }
        toastsSeen = toasts
        out.append(notifications.news()).append(messages.news()).append(apps.news())
        return out.toString()
    }

    private fun describe(root: View, out: StringBuilder) {
        for (view in visibleViews(root)) {
            val id = idName(view.id)
            if (view is MapView) PhoneMaps.describe(view, out)
            val toolbar = toolbarOf(view)
            if (toolbar != null) out.append("  navigation ").append(toolbar.navigationContentDescription ?: "").append("  (tap)\n")
            val text = when (view) {
                is WebView -> page(view)
                is EditText -> "[" + (view.text?.toString().orEmpty().ifEmpty { "" + (view.hint ?: "") }) + "]"
                is TextView -> view.text?.toString()?.trim().orEmpty()
                else -> ""
            }
            if (text.isEmpty() && (id == null || !view.isClickable)) continue
            out.append("  ")
            if (id != null) out.append('#').append(id).append(' ')
            out.append(text.replace('\n', ' '))
            if (view.isClickable && view !is EditText) out.append("  (tap)")
            out.append('\n')
        }
    }

    /**
     * A web view's page as a phone's address bar shows it: the address it loaded, else the text it was handed (at its
     * base address when it has one).
     */
    private fun page(view: WebView): String {
        val shadow = shadowOf(view)
        return view.url ?: shadow.lastLoadDataWithBaseURL?.let { it.baseUrl ?: it.data } ?: shadow.lastLoadData?.data.orEmpty()
    }

    /**
     * The host hands a push message to the app's messaging service, as the phone's push service
     * would: {"from": "...", "data": {"key": "value", ...}}.
     */
    fun push(json: String): String? {
        val message = try {
            JsonParser.parseString(json).asJsonObject
        } catch (e: Exception) {
            return "push takes a JSON object"
        }
        val bundle = Bundle()
        message.get("from")?.let { bundle.putString("from", it.asString) }
        message.getAsJsonObject("data")?.entrySet()?.forEach { (key, value) ->
            bundle.putString(key, if (value.isJsonPrimitive) value.asString else value.toString())
        }
        val app = RuntimeEnvironment.getApplication()
        val service = app.packageManager.queryIntentServices(Intent(MESSAGING_EVENT).setPackage(app.packageName), 0)
            .firstOrNull()?.serviceInfo ?: return "no messaging service in the manifest"
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(service.name) as Class<out Service>
        val instance = Robolectric.buildService(cls).create().get()
        val remoteMessage = Class.forName("com.google.firebase.messaging.RemoteMessage")
        val received = remoteMessage.getConstructor(Bundle::class.java).newInstance(bundle)
        cls.getMethod("onMessageReceived", remoteMessage).invoke(instance, received)
        return null
    }

    companion object {
        private const val MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT"
    }
}
