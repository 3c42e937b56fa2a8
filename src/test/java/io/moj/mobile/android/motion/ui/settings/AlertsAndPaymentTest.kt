/*
 * Exercises the alert detail screen, the vehicle alert list and switch screens, the saved-card
 * list and the card form under Robolectric. One test builds the alert detail activity and reads
 * its visible texts. The others inflate layouts into a measured view, bind a presenter or adapter,
 * and then tap or type. Listeners are dynamic proxies from recorder, which append each call as its
 * method name followed by its arguments to the calls list, so assertions can check both the
 * callback and what it was given.
 */
package io.moj.mobile.android.motion.ui.settings

import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.google.gson.Gson
import io.moj.java.sdk.model.stream.Settings
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.VehicleActivitySettings
import io.moj.mobile.android.motion.data.model.payment.PaymentMethod
import io.moj.mobile.android.motion.ui.settings.notifications.details.NotificationDetailActivity
import io.moj.mobile.android.motion.ui.settings.notifications.vehicle.SettingsVehicleNotification
import io.moj.mobile.android.motion.ui.settings.notifications.vehicle.SettingsVehicleNotificationPresenter
import io.moj.mobile.android.motion.ui.settings.notifications.vehicle.SettingsVehicleNotificationsListPresenter
import io.moj.mobile.android.motion.ui.settings.payment.addupdate.PaymentCreditCardNumberPresenter
import io.moj.mobile.android.motion.ui.settings.payment.list.PaymentMethodsAdapter
import io.moj.motion.base.helper.FlavourManager
import io.moj.motion.base.preferences.Preference
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AlertsAndPaymentTest {

    /**
     * The alerts theme supplies the attributes that these layouts resolve when they are inflated
     * outside an activity.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AlertsTheme)
    private val calls = mutableListOf<String>()

    /** A listener of the given type that records each call as "name args". */
    private inline fun <reified T> recorder(): T = Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
        calls += (listOf(method.name) + (args?.toList() ?: emptyList())).joinToString(" ")
        // Every call answers null. A call without arguments has args null and is recorded as its
        // bare name, as with onTripStartClicked.
        null
    } as T

    /**
     * The FrameLayout parent only lets the XML layout parameters be resolved, and attachToRoot
     * false keeps the view unattached. The view is then measured at exactly 1080 pixels wide and
     * at most 4000 high, and laid out at that size.
     */
    private fun inflate(layout: Int): View = LayoutInflater.from(context).inflate(layout, FrameLayout(context), false).apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
    }

    @Test
    fun anAlertOpensInItsDetailScreen() {
        // The primary user is stored before the activity is built, so it is already in preferences
        // when setup runs.
        Preference.PRIMARY_USER.setValue(context, "u-alice")
        val intent = NotificationDetailActivity.newIntentForLowFuel(
            context, "v1", "Low fuel", "My car", System.currentTimeMillis(), "Fuel is low", "Fill up soon",
            isNotification = true
        )
        // setup drives the activity through create, start and resume. Idling the main looper
        // afterwards runs any work posted during those steps before the texts are read.
        val activity = Robolectric.buildActivity(NotificationDetailActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val texts = mutableListOf<String>()
        fun collect(v: View) {
            // isShown admits only attached views whose ancestors are all visible. The walk
            // recurses through every child of each ViewGroup.
            if (v is TextView && v.isShown) texts += v.text.toString()
            if (v is android.view.ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
        }
        collect(activity.window.decorView)
        // The collected texts serve as the failure message, so a missing string shows what was
        // actually on screen.
        assertTrue(texts.toString(), texts.containsAll(listOf("Fuel is low", "Fill up soon", context.getString(R.string.notification_details_find_gas))))
    }

    @Test
    fun aVehicleAlertIsChosenFromTheListAndSwitchedInItsScreen() {
        val list = inflate(R.layout.fragment_settings_vehicle_notifications_list)
        val listPresenter = SettingsVehicleNotificationsListPresenter(list, FlavourManager(context), recorder())
        // Only trip start is enabled in these settings, so its switch is on and the DTC switch is
        // off.
        listPresenter.setSettings(VehicleActivitySettings("v1", Settings().apply { enableTripStartActivity = true }))
        val tripStart = list.findViewById<View>(R.id.container_trip_start)
        // Each row keeps its switch as a view tag under tag_switch, which is how the test reaches
        // it.
        assertTrue((tripStart.getTag(R.id.tag_switch) as SwitchCompat).isChecked)
        assertFalse((list.findViewById<View>(R.id.container_dtc).getTag(R.id.tag_switch) as SwitchCompat).isChecked)
        tripStart.performClick()
        assertEquals(listOf("onTripStartClicked"), calls)

        val detail = inflate(R.layout.fragment_settings_notification_detailed)
        SettingsVehicleNotificationPresenter(detail, SettingsVehicleNotification.TRIP_START).apply {
            setOnSettingsChangedListener(recorder())
            setSettings(VehicleActivitySettings("v1", Settings().apply { enableTripStartActivity = true }))
        }
        // The master switch starts on because trip start is enabled, so one click records onToggle
        // with false.
        detail.findViewById<View>(R.id.container_master_switch).findViewById<SwitchCompat>(R.id.switch_value).performClick()
        // last() is used because the list still holds the earlier trip-start entry.
        assertEquals("onToggle false", calls.last())
    }

    @Test
    fun savedCardsShowMaskedWithTheirBrandAndTheFormGroupsTheNumber() {
        val adapter = PaymentMethodsAdapter(recorder())
        adapter.paymentMethodList = listOf(
            """{"Id":"c1","MaskedNumber":"41**********1111","IsDefault":true}""",
            """{"Id":"c2","MaskedNumber":"55**********4444","IsDefault":false}"""
        ).map { Gson().fromJson(it, PaymentMethod::class.java) }
        // A holder is created and bound for position 0, the default card, and its itemView is the
        // row checked below.
        val row = adapter.onCreateViewHolder(FrameLayout(context), 0).also { adapter.onBindViewHolder(it, 0) }.itemView
        // The masked number collapses to four stars and its last four digits. The icon is compared
        // by resource id against the Visa drawable, for the number starting with 41.
        assertEquals("**** 1111", row.findViewById<TextView>(R.id.txt_card_number).text.toString())
        assertEquals(R.drawable.ic_cc_visa, shadowOf(row.findViewById<android.widget.ImageView>(R.id.card_icon).drawable).createdFromResId)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.default_checkmark).visibility)
        row.performClick()
        // The click passes the card as an argument, so only the method name before the first space
        // is compared.
        assertEquals("onItemClicked", calls.single().substringBefore(' '))

        val form = inflate(R.layout.fragment_payment_add_card)
        // Sixteen digits typed into the form's field come back grouped in fours and joined by
        // hyphens.
        val number = PaymentCreditCardNumberPresenter(form, null)
        number.creditCardEditText.editText!!.setText("4111111111111111")
        assertEquals("4111-1111-1111-1111", number.number)
    }
}
