/*
 * Checks two car-profile rules without any screen flow. The VIN dialog is hosted in a bare
 * activity with a small fragment as its target; each attempt fills the field, clicks OK and reads
 * the field's error text. The merge-error mapper is given built HTTP 400 responses, and each
 * response's JSON message picks the string resource it returns.
 */
package io.moj.mobile.android.motion.ui.settings.cars.edit

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.TestApp
import io.moj.mobile.android.motion.util.ErrorUtils
import io.moj.motion.base.widget.StickyTextInputLayout
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Response

/** The car profile's checks: the VIN typed in, and the reasons a merge of two records is refused. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class CarProfileRulesTest {

    /**
     * Target of the VIN dialog. Its vin stays null until the dialog hands back an accepted VIN,
     * which lets the test tell a refused submit from an accepted one.
     */
    class Profile : Fragment() {
        var vin: String? = null
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) { vin = VinEditDialogFragment.getResult(data) }
    }

    @Test
    fun theVinDialogStaysOpenUntilTheVinHasSeventeenCapitalsOrDigits() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val profile = Profile().also { activity.supportFragmentManager.beginTransaction().add(it, "profile").commitNow() }
        // show only queues a fragment transaction, so the dialog exists once the main looper is
        // idled on the next line.
        val vinDialog = VinEditDialogFragment.newInstance("").apply { setTargetFragment(profile, 1); show(activity.supportFragmentManager, "vin") }
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = vinDialog.dialog as AlertDialog
        val field = dialog.findViewById<StickyTextInputLayout>(R.id.edit_vin)!!
        // Types a VIN, presses OK and returns the error shown. Idling the looper lets the click's
        // work and any result delivery finish before the text is read.
        fun submit(vin: String): String {
            field.editText!!.setText(vin)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            return field.findViewById<TextView>(R.id.txt_error).text.toString()
        }

        // Seventeen lower-case characters fail on characters, and sixteen capitals fail on length.
        // After both, no VIN has reached the target.
        assertEquals(activity.getString(R.string.car_profile_vin_invalid_characters), submit("2hgfc2f59jh512345"))
        assertEquals(activity.getString(R.string.car_profile_vin_error_length), submit("2HGFC2F59JH51234"))
        assertEquals(null, profile.vin)
        submit("1HGCM82633A004352")
        assertEquals("1HGCM82633A004352", profile.vin)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun aRefusedMergeShowsWhyTheRecordsDiffer() {
        // Builds a 400 body such as {"message": "VIN does not match"}, with the generic failure
        // passed as the fallback.
        fun reason(message: String) = ErrorUtils.getErrorResId(Gson(),
            Response.error<Any>(400, """{"message": "$message"}""".toResponseBody("application/json".toMediaType())),
            R.string.car_profile_merge_car_failure_generic)

        assertEquals(R.string.car_profile_merge_car_failure_license_plate_not_match, reason("LicensePlate does not match"))
        assertEquals(R.string.car_profile_merge_car_failure_vin_not_match, reason("VIN does not match"))
        assertEquals(R.string.car_profile_merge_car_failure_overlapping_trips, reason("Overlapping trips detected"))
        // A message matching no known reason returns that fallback.
        assertEquals(R.string.car_profile_merge_car_failure_generic, reason("Vehicle is busy"))
    }
}
