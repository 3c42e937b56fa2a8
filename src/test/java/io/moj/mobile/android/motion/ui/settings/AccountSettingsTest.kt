/*
 * Inflates the account, about, privacy centre and trip export layouts under Robolectric, attaches
 * each screen's presenter to its view tree and feeds it data. The tests then tap rows or set
 * widgets to check what is shown and which listener calls follow. Every listener appends a short
 * string to the calls list, so one assertion on that list checks both which callbacks fired and
 * their order. JUnit makes a fresh instance for each test, so calls starts empty every time.
 */
package io.moj.mobile.android.motion.ui.settings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.SwitchCompat
import com.google.gson.Gson
import io.moj.java.sdk.model.User
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.settings.about.SettingsAboutPresenter
import io.moj.mobile.android.motion.ui.settings.about.ccpa.CcpaDoNotSellPresenter
import io.moj.mobile.android.motion.ui.settings.about.ccpa.SwitchListener
import io.moj.mobile.android.motion.ui.settings.account.SettingsAccountPresenter
import io.moj.mobile.android.motion.ui.settings.tripexport.SettingsExportTripPresenter
import io.moj.motion.base.helper.FlavourManager
import io.moj.motion.base.util.MeasurementUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The account, about, privacy centre and trip export screens as their presenters bind and dispatch them. */
@RunWith(RobolectricTestRunner::class)
class AccountSettingsTest {

    /**
     * The branded theme wraps the test application so that layouts which resolve theme attributes
     * can inflate outside an activity.
     */
    private val context: Context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.BrandTheme_Branded)
    private val calls = mutableListOf<String>()

    /**
     * Inflating with no parent drops the root's XML layout parameters. These tests only read texts
     * and click rows, which need no parent.
     */
    private fun inflate(layout: Int): View = LayoutInflater.from(context).inflate(layout, null)

    private fun View.row(id: Int): View = findViewById(id)

    /**
     * Clicks the rows in the order given, so the recorded calls follow that order.
     */
    private fun View.tap(vararg ids: Int) = ids.forEach { row(it).performClick() }

    /**
     * Reads the title TextView nested inside a settings row, not a view with the row's own id.
     */
    private fun View.title(id: Int): String = row(id).findViewById<TextView>(R.id.txt_title).text.toString()

    /**
     * Each callback records its name and, where an assertion needs it, the user id, so a null user
     * would be recorded as "null".
     */
    private val accountListener = object : SettingsAccountPresenter.OnSettingsChangedListener {
        override fun onEmailClicked(user: User?) { calls += "email ${user?.id}" }
        override fun onPhoneClicked(user: User?) { calls += "phone" }
        override fun onNameClicked(user: User?) { calls += "name" }
        override fun onMetricsClicked() { calls += "units" }
        override fun onLogout(user: User?) { calls += "logout ${user?.id}" }
        override fun onEmergencyContactsClicked() { calls += "sos" }
        override fun onExportTripsClicked(user: User?) { calls += "export" }
        override fun onPaymentClicked() { calls += "payment" }
        override fun onDevicesClicked() { calls += "devices" }
        override fun onDeleteAccountClicked() { calls += "delete" }
    }

    /**
     * Builds the account screen with a user who has a first and last name, one verified e-mail and
     * one verified phone number, with US imperial units set.
     */
    private fun accountScreen(): View = inflate(R.layout.fragment_settings_account).also { root ->
        SettingsAccountPresenter(root, 0, FlavourManager(context)).apply {
            setOnSettingsChangedListener(accountListener)
            setUser(Gson().fromJson("""{"id":"u-1","firstName":"Ana","lastName":"Lopez",
                "emails":[{"address":"ana@example.com","verified":true}],
                "phoneNumbers":[{"phoneNumber":"+16502530000","verified":true}]}""", User::class.java))
            setMeasurementUnit(MeasurementUnit.IMPERIAL_US)
        }
    }

    @Test
    fun accountShowsTheUserAndHandsOnEachRow() {
        val root = accountScreen()
        // The name row joins the first and last name with a space. The unit row shows the
        // localized label of the unit that was set, not the enum name.
        assertEquals("Ana Lopez", root.row(R.id.container_name).findViewById<TextView>(R.id.txt_subtitle).text.toString())
        assertEquals("ana@example.com", root.row(R.id.container_email).findViewById<TextView>(R.id.txt_subtitle).text.toString())
        assertEquals(context.getString(R.string.settings_general_unit_imperial_us),
            root.row(R.id.container_unit).findViewById<TextView>(R.id.txt_subtitle).text.toString())
        // Only the e-mail and unit rows are tapped. The e-mail callback receives the user that was
        // set, hence "u-1".
        root.tap(R.id.container_email, R.id.container_unit)
        assertEquals(listOf("email u-1", "units"), calls)
    }

    /** A number not yet verified, that doesn't read as a phone number, leaves the row empty instead of closing the app. */
    @Test
    fun anUnverifiedNumberThatDoesNotParseShowsNoNumber() {
        val root = inflate(R.layout.fragment_settings_account)
        // No listener or unit is set here, so setUser alone has to fill the rows. The two-digit
        // unverified number leaves the phone subtitle as an empty string.
        SettingsAccountPresenter(root, 0, FlavourManager(context)).setUser(Gson().fromJson(
            """{"id":"u-1","phoneNumbers":[{"phoneNumber":"12","verified":false}]}""", User::class.java))
        assertEquals("", root.row(R.id.container_phone).findViewById<TextView>(R.id.txt_subtitle).text.toString())
    }

    @Test
    fun signOutAndDeleteRowsReachTheScreen() {
        val root = accountScreen()
        // The delete row's title is a format string filled with the app name.
        assertEquals(context.getString(R.string.settings_account_delete_account, context.getString(R.string.app_name)),
            root.title(R.id.container_delete_account))
        root.tap(R.id.container_logout, R.id.container_delete_account)
        assertEquals(listOf("logout u-1", "delete"), calls)
    }

    @Test
    fun aboutShowsTheFlaggedRowsAndOpensTheTerms() {
        val root = inflate(R.layout.fragment_settings_about)
        // A dynamic proxy implements the whole click listener. It records only the name of each
        // invoked method and returns null for every call.
        val listener = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader,
            arrayOf(SettingsAboutPresenter.OnClickListener::class.java)) { _, method, _ -> calls += method.name; null }
        SettingsAboutPresenter(root).setOnClickListener(listener as SettingsAboutPresenter.OnClickListener)
        assertEquals(View.VISIBLE, root.row(R.id.container_marketing).visibility)
        // the account is deleted in the app, so the about screen has no delete-by-web-page row
        assertEquals(View.GONE, root.row(R.id.container_delete_account).visibility)
        // The hidden delete row is tapped as well. It dispatches nothing, so only two method names
        // are recorded.
        root.tap(R.id.container_tos, R.id.container_privacy_center, R.id.container_delete_account)
        assertEquals(listOf("onTermsOfServiceClicked", "onPrivacyCenterClicked"), calls)
    }

    @Test
    fun doNotSellTakesTheStatusSilentlyThenReportsTheUsersPick() {
        val root = inflate(R.layout.fragment_ccpa_do_not_sell)
        val presenter = CcpaDoNotSellPresenter(root, object : SwitchListener {
            override fun onDoNotSellClicked() { calls += "do not sell" }
            override fun onSellClicked() { calls += "sell" }
        })
        val okRadio = root.findViewById<RadioButton>(R.id.ok_to_sell_radio)
        val doNotSellRadio = root.findViewById<RadioButton>(R.id.do_not_sell_radio)
        // Setting the status from code checks the OK radio and enables both radios without any
        // listener call. Only a user's tap on the do-not-sell row reports a pick.
        presenter.setOkToSell(true)
        assertTrue(okRadio.isChecked && okRadio.isEnabled && doNotSellRadio.isEnabled)
        assertTrue(calls.isEmpty())
        // The tap moves the check from the OK radio to the do-not-sell radio and calls
        // onDoNotSellClicked exactly once.
        root.row(R.id.container_do_not_sell).performClick()
        assertTrue(doNotSellRadio.isChecked)
        assertFalse(okRadio.isChecked)
        assertEquals(listOf("do not sell"), calls)
    }

    @Test
    fun tripExportSendsTheRangeOrTheFullHistory() {
        val root = inflate(R.layout.fragment_settings_trip_export)
        val presenter = SettingsExportTripPresenter(root)
        presenter.setListener(object : SettingsExportTripPresenter.Listener {
            override fun onFullHistoryToggled(isChecked: Boolean) { calls += "full $isChecked" }
            override fun onStartDateClicked(startDateTimestamp: Long) { calls += "start $startDateTimestamp" }
            override fun onEndDateClicked(endDateTimestamp: Long) { calls += "end" }
            override fun onCarsClicked() { calls += "cars" }
            override fun onUnitsClicked(unit: MeasurementUnit?) { calls += "units $unit" }
            override fun onSendAsCsvClicked(startDateTimestamp: Long, endDateTimestamp: Long, unit: MeasurementUnit?) {
                // The end bound is recorded only as whether it is positive, because the test never
                // sets an end date and the presenter supplies its own.
                calls += "csv $startDateTimestamp ${endDateTimestamp > 0} $unit"
            }
            override fun onSendAsPdfClicked(startDateTimestamp: Long, endDateTimestamp: Long, unit: MeasurementUnit?) {
                calls += "pdf $startDateTimestamp $endDateTimestamp"
            }
        })
        presenter.setStartDate(1000L)
        presenter.setUnit(MeasurementUnit.METRIC)
        // With an empty asset list, the cars row is hidden.
        presenter.setAssetList(emptyList(), emptyList())
        assertEquals(View.GONE, root.row(R.id.container_cars).visibility)
        // This first export uses the range that was set: start 1000, a positive end, and the
        // metric unit.
        root.row(R.id.container_csv).performClick()
        // Setting isChecked from code still reaches onFullHistoryToggled, which is recorded as
        // "full true".
        root.row(R.id.container_history).findViewById<SwitchCompat>(R.id.switch_value).isChecked = true
        // with the full history on, the date rows take no taps and both bounds go out as 0
        root.row(R.id.container_start_date).performClick()
        root.row(R.id.container_pdf).performClick()
        assertEquals(listOf("csv 1000 true METRIC", "full true", "pdf 0 0"), calls)
    }
}
