package io.moj.mobile.android.motion.ui.settings

import android.content.Context
import android.content.Intent
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.start.StartSession
import io.moj.mobile.android.motion.start.acceptRoadsideTerms
import io.moj.mobile.android.motion.start.signIn
import org.robolectric.RuntimeEnvironment

/**
 * The start (the backend's state set up first by [before], then the [landing] screen's steps), with Alice signed in
 * through the login screen as a person does.
 */
fun signedIn(before: StartSession.() -> Unit = {}, landing: StartSession.() -> Unit = {}): StartSession = StartSession().apply {
    before()
    launch()
    landing()
    signIn("alice@example.com", "secret12")
}

/** The start up to Home as Alice: roadside terms accepted (the car-picture prompt put off), the card panel let down. */
fun home(before: StartSession.() -> Unit = {}, landing: StartSession.() -> Unit = {}): StartSession = signedIn(before, landing).apply {
    acceptRoadsideTerms()
    // the card panel, while it covers Home, locks the side menu: a back lets it down
    if (top!!.findViewById<DrawerLayout>(R.id.layout_drawer).getDrawerLockMode(GravityCompat.START) != DrawerLayout.LOCK_MODE_UNLOCKED) {
        back()
        settle()
    }
}

/** Opens an item of Home's side menu (opened by [button]), swiping the menu's list up until the item shows. */
fun StartSession.menu(item: String, button: String = "btn_menu") {
    taps(button)
    repeat(3) {
        if (tap(item) == null) return settle()
        top!!.findViewById<RecyclerView>(R.id.recycler).scrollBy(0, 400)
        settle()
    }
    taps(item)
}

/** Opens a screen the way Home's side menu starts it. */
fun StartSession.open(intent: (Context) -> Intent) {
    val app = RuntimeEnvironment.getApplication()
    app.startActivity(intent(app).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    settle()
}

/** Taps each target in turn, letting the app settle after each. */
fun StartSession.taps(vararg targets: String) = targets.forEach { tap(it)?.let { error -> throw AssertionError(error + "\n" + show()) }; settle() }
