package io.moj.mobile.android.motion.start

/** Signs in from the login screen the start opens on, as a person does, and lets the first sync run. */
fun StartSession.signIn(email: String, password: String) {
    for (step in listOf("txt_sign_in", "txt_toggle")) {
        tap(step)
        settle()
    }
    type("E-mail", email)
    type("Password", password)
    tap("btn_sign_in")
    settle()
}

/**
 * The rest of a first sign-in up to Home: the roadside terms, read to the end and accepted; then Home
 * asks once for a picture of the car, which is put off.
 */
fun StartSession.acceptRoadsideTerms() {
    for (step in listOf("check_tos", "webview", "btn_accept")) {
        tap(step)
        settle()
    }
    back()
    settle()
}
