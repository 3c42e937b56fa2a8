package io.moj.mobile.android.motion.start

import android.app.ProgressDialog
import io.moj.mobile.android.motion.ui.settings.cars.edit.image.CarImageSelectionActivity
import org.robolectric.shadows.ShadowDialog

/** Signs in from the login screen the start opens on, as a person does, and lets the first sync run. */
fun StartSession.signIn(email: String, password: String) {
    for (step in listOf("txt_sign_in", "txt_toggle")) {
        tap(step)
        settle()
    }
    type("E-mail", email)
    type("Password", password)
    tap("btn_sign_in")
    // in a fresh test process the first request may leave after settle's quiet spell: settle on while a progress dialog ("Signing in…") shows
    repeat(20) {
        settle()
        if (ShadowDialog.getShownDialogs().none { it is ProgressDialog && it.isShowing }) return
    }
}

/**
 * The rest of a first sign-in up to Home: the roadside terms, read to the end and accepted, and their screen left;
 * then Home asks once (a process) for a picture of the car, which is put off. Gives what the terms screen showed once
 * they were accepted.
 */
fun StartSession.acceptRoadsideTerms(): String {
    for (step in listOf("check_tos", "webview", "btn_accept")) {
        tap(step)
        settle()
    }
    val accepted = show()
    back()
    settle()
    if (top is CarImageSelectionActivity) {
        back()
        settle()
    }
    return accepted
}

/** The app started and signed in as that user, past the first sync, with Home on top. */
fun StartSession.launchToHome(email: String, password: String) {
    launch()
    signIn(email, password)
    acceptRoadsideTerms()
}
