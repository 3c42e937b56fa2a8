package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2

import io.moj.mobile.android.motion.TestApp
import io.moj.mobile.android.motion.start.StartSession
import io.moj.mobile.android.motion.start.acceptRoadsideTerms
import io.moj.mobile.android.motion.start.signIn
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The rules of job 44 (the chosen sort and grade last for the app's process, so in a class of its own). */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class GasStationsRulesTest {

    private val s = StartSession()

    private fun shows(target: String, vararg texts: String) {
        s.tap(target); s.settle()
        val screen = s.show()
        texts.forEach { assertTrue(screen, screen.contains(it)) }
    }

    /** Stations cheapest first or nearest first, each at the price of the grade chosen. */
    @Test
    fun stationSortingAndFiltering() {
        s.launch(); s.signIn("alice@example.com", "secret12"); s.acceptRoadsideTerms()
        s.back(); s.settle()
        shows("action_services")
        shows("Gas stations", "#nameTextView SoDo Truck Stop\n  #priceTextView $4.09")
        shows("byPriceTextView")
        shows("radio_nearby", "#nameTextView Harbor Gas\n  #priceTextView $4.19", "#distanceTextView 0.7 mi")
        shows("fuelTypeTextView")
        shows("radio_diesel", "#fuelTypeTextView Diesel", "#nameTextView Pine Street Fuel\n  #priceTextView $4.99") // Harbor Gas sells none
    }
}
