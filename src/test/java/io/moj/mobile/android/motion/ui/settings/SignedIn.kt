package io.moj.mobile.android.motion.ui.settings

import android.content.Context
import io.moj.mobile.android.motion.start.signIn
import android.content.Intent
import io.moj.mobile.android.motion.start.StartSession
import org.robolectric.RuntimeEnvironment

/** The start, with Alice signed in through the login screen as a person does. */
fun signedIn(): StartSession = StartSession().apply {
    launch()
    signIn("alice@example.com", "secret12")
}

/** Opens a screen the way Home's side menu starts it. */
fun StartSession.open(intent: (Context) -> Intent) {
    val app = RuntimeEnvironment.getApplication()
    app.startActivity(intent(app).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    settle()
}

/** Taps each target in turn, letting the app settle after each. */
fun StartSession.taps(vararg targets: String) = targets.forEach { tap(it)?.let { error -> throw AssertionError(error + "\n" + show()) }; settle() }
