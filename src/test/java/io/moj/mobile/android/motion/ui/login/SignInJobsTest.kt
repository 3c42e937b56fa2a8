package io.moj.mobile.android.motion.ui.login

import com.google.gson.JsonObject
import io.moj.mobile.android.motion.TestApp
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.mobile.android.motion.ui.onboarding.tutorial.OnboardingTutorialActivity
import io.moj.mobile.android.motion.start.StartSession
import io.moj.mobile.android.motion.start.link
import io.moj.mobile.android.motion.start.acceptRoadsideTerms
import io.moj.mobile.android.motion.ui.resetPassword.ResetPasswordActivity
import io.moj.mobile.android.motion.ui.sms.SmsVerificationActivity
import io.moj.motion.base.preferences.Preference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The sign-in jobs from the start, as a person does them, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class SignInJobsTest {

    private val s = StartSession()

    /** Each command (tap a target, or type text into it), the app settling after each. */
    private fun step(vararg commands: Pair<String, String?>) {
        for ((target, text) in commands) {
            val error = if (text == null) s.tap(target) else s.type(target, text)
            s.settle()
            if (error != null) throw AssertionError(error + "\n" + s.show())
        }
    }

    /** The text of the latest message of that kind that the phone received since the screen was last shown. */
    private fun received(kind: String): String {
        val shown = s.show()
        return Regex("-- message \\($kind\\): (\\S+)").findAll(shown).lastOrNull()?.groupValues?.get(1) ?: throw AssertionError(shown)
    }

    private fun user(id: String) = s.backend.state().byId("users", id)

    @Test
    fun signInWithEmailOrPhoneAndWrongPasswordRefused() {
        s.launch()
        step("txt_sign_in" to null, "txt_toggle" to null)
        step("E-mail" to "alice@example.com", "Password" to "wrong-one", "btn_sign_in" to null)
        assertTrue(s.show(), s.top is LoginActivity && s.show().contains("password is wrong"))
        step("Password" to "secret12", "btn_sign_in" to null)
        assertFalse(s.show(), s.top is LoginActivity)
    }

    /** With the server out of reach, signing in tells so instead of waiting on. */
    @Test
    fun signInWithoutTheServerShowsANetworkError() {
        s.launch()
        step("txt_sign_in" to null, "txt_toggle" to null)
        s.backend.stop()
        step("E-mail" to "alice@example.com", "Password" to "secret12", "btn_sign_in" to null)
        assertTrue(s.show(), s.top is LoginActivity && s.show().contains("Network error"))
    }

    @Test
    fun signInWithPhone() {
        s.launch()
        step("txt_sign_in" to null, "container_country_code" to null, "Germany" to null)
        assertTrue(s.show(), s.show().contains("#txt_country_code +49"))
        step("container_country_code" to null, "Canada" to null)
        step("phone number" to "6502530000", "Password" to "secret12", "btn_sign_in" to null)
        s.acceptRoadsideTerms()
        assertTrue(s.show(), s.top is HomeActivity)
    }

    @Test
    fun requestPasswordResetThenSetNewPasswordFromLink() {
        s.launch()
        step("txt_sign_in" to null, "txt_forgot_password" to null)
        step("E-mail" to "nobody@example.com", "btn_request_code" to null)
        assertTrue(s.show(), s.show().contains("#txt_error No account uses this e-mail or phone number."))
        step("nobody@example.com" to "alice@example.com", "btn_request_code" to null, "OK" to null) // the error stands in the field's label
        s.link(received("reset-password")) // the link in the mail, tapped
        s.settle()
        assertTrue(s.show(), s.top is ResetPasswordActivity)
        step("Password" to "abc", "btn_set_password" to null)
        assertTrue(s.show(), s.show().contains("#txt_error The password is too short."))
        step("edit_text" to "newpass99", "btn_set_password" to null)
        assertEquals("newpass99", user("u-alice").get("password").asString)
        s.acceptRoadsideTerms() // signed in with the new password: the first sync, then Home
        assertTrue(s.show(), s.top is HomeActivity)
    }

    /** A reset token that holds a plus, as the link in the mail gives it, still sets the new password. */
    @Test
    fun aResetTokenWithAPlusSetsTheNewPassword() {
        s.launch()
        user("u-alice").addProperty("resetToken", "k+9")
        s.link("motion://reset-password?ResetToken=k+9&Id=alice%40example.com")
        s.settle()
        step("Password" to "newpass99", "btn_set_password" to null)
        assertEquals("newpass99", user("u-alice").get("password").asString)
    }

    /** Job 7: the SMS screen, first after sign-in, asks on back whether to log out (the phone reports the app's task); kept, the PIN verifies the phone. */
    @Test
    fun verifyPhoneBySmsPin() {
        s.launch()
        step("txt_sign_in" to null, "phone number" to "2065550142", "Password" to "hunter22", "btn_sign_in" to null)
        assertTrue(s.show(), s.top is SmsVerificationActivity)
        s.back()
        s.settle()
        assertTrue(s.show(), s.show().contains("Do you want to log out?"))
        step("Cancel" to null)
        step("btn_resend" to null)
        step("edit_pin" to received("sms-pin"))
        assertFalse(s.show(), s.top is SmsVerificationActivity)
        assertTrue(user("u-bob").toString(), user("u-bob").getAsJsonArray("phoneNumbers")[0].asJsonObject.get("verified").asBoolean)
    }

    /** Turned (its screen recreated), the SMS screen still knows the user's numbers: the verified PIN removes a stale one. */
    @Test
    fun verifyPhoneBySmsPinAfterTurningRemovesAStaleNumber() {
        s.launch()
        step("txt_sign_in" to null, "phone number" to "2065550142", "Password" to "hunter22", "btn_sign_in" to null)
        step("btn_resend" to null)
        val pin = received("sms-pin")
        user("u-bob").getAsJsonArray("phoneNumbers").add(JsonObject().apply { addProperty("phoneNumber", "12065550100"); addProperty("verified", false) })
        s.top!!.recreate()
        s.settle()
        step("edit_pin" to pin)
        assertEquals(user("u-bob").toString(), 1, user("u-bob").getAsJsonArray("phoneNumbers").size())
    }

    @Test
    fun switchEnvironmentAndCustomUrls() {
        s.launch()
        repeat(7) { s.tap("container_env") }
        s.settle()
        step("STAGING" to null, "Set" to null)
        val app = RuntimeEnvironment.getApplication()
        assertEquals("STAGING", Preference.ENVIRONMENT.getValue(app))
        repeat(7) { s.tap("container_env") }
        s.settle()
        repeat(10) { s.tap("DEVELOP") }
        s.settle()
        step("identity" to "http://127.0.0.1:9/accounts/")
        assertEquals(null, s.swipe("list")) // the custom environment, last of the list, comes into view
        step("CUSTOM" to null, "Set" to null)
        assertEquals("http://127.0.0.1:9/accounts/", Preference.ENVIRONMENT_URL_IDENTITY.getValue(app))
        assertEquals("CUSTOM", Preference.ENVIRONMENT.getValue(app))
    }

    /** Job 4: a sign-up with a phone number or an e-mail that already has an account is refused on that field. */
    @Test
    fun signUpRefusedForPhoneOrEmailInUse() {
        s.launch()
        step("txt_sign_up" to null, "edit_phone" to "6502530000", "E-mail" to "carl2@example.com", "Password" to "carl1234")
        val readAndAccept = arrayOf("webview" to null, "btn_accept" to null)
        step("check_tos" to null, *readAndAccept, "check_tos" to null, *readAndAccept)
        s.back()
        s.settle()
        step("check_dcu" to null, *readAndAccept, "btn_sign_up" to null)
        assertTrue(s.show(), s.show().contains("#edit_text [6502530000]\n  #txt_error An account already uses this phone number."))
        step("E-mail" to "alice@example.com", "btn_sign_up" to null)
        assertTrue(s.show(), s.show().contains("#edit_text [alice@example.com]\n  #txt_error An account already exists with this email."))
        assertEquals(null, s.backend.state().find("users", "userName", "carl2@example.com"))
    }

    /**
     * Jobs 4 and 9: an account is created once the terms, the roadside terms and the data use are accepted; its phone
     * is verified, the roadside acceptance is kept in the new user's storage, and the first login shows the tutorial
     * before the empty Home, which asks once for the marketing consent (job 60), kept in the storage too.
     */
    @Test
    fun createAccountWithTermsThenFirstLoginTutorial() {
        s.launch()
        step("txt_sign_up" to null, "edit_phone" to "2065550199", "E-mail" to "carol@example.com", "Password" to "carol123")
        val readAndAccept = arrayOf("webview" to null, "btn_accept" to null)
        step("check_tos" to null, *readAndAccept) // the terms, then the roadside terms' screen opens
        step("check_tos" to null, *readAndAccept)
        assertTrue(s.show(), s.show().contains("#btn_action Call now"))
        s.back()
        s.settle()
        step("check_dcu" to null, *readAndAccept, "btn_sign_up" to null)
        step("edit_pin" to received("sms-pin"))
        val carol = s.backend.state().find("users", "userName", "carol@example.com")
        val phone = carol.getAsJsonArray("phoneNumbers").single().asJsonObject
        assertTrue(phone.toString(), phone.get("phoneNumber").asString.endsWith("2065550199") && phone.get("verified").asBoolean)
        assertEquals("accepted", s.backend.state().`object`("storage").getAsJsonObject("users/" + carol.get("id").asString)
            .get("roadsideAssistanceTermsAcceptance").asString)
        val tutorial = s.show() // its pages with their texts, the last one's "Get started"
        assertTrue(tutorial, s.top is OnboardingTutorialActivity && tutorial.contains("Welcome to Motion") && tutorial.contains("#headerTextView My vehicle")
            && tutorial.contains("#messageTextView Keep your car documents in one place\n  #finishTextView Get started"))
        s.top!!.recreate(); s.settle() // its pages kept: "Get started" finishes the tutorial now shown
        step("Get started" to null)
        assertTrue(s.show(), s.show().contains("Send me news and offers"))
        step("btn_accept" to null)
        assertEquals("accepted", s.backend.state().`object`("storage").getAsJsonObject("users/" + carol.get("id").asString)
            .get("marketing_consent_terms_acceptance").asString)
        assertTrue(s.show(), s.top is HomeActivity)
    }
}
