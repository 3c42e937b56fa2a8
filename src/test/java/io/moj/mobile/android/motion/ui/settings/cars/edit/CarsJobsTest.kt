/*
 * Drives three car-editing pieces directly on views inflated in a themed context, with no activity
 * involved. The profile presenter binds a vehicle parsed from JSON and forwards field taps to a
 * recording listener. The merge adapter runs inside a RecyclerView that the test measures and lays
 * out by hand. The stock-colour adapter has its view types and selection read straight from it.
 * Each test gathers listener callbacks in a list and compares that list at the end.
 */
package io.moj.mobile.android.motion.ui.settings.cars.edit

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RadioButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.values.Odometer
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.AssetColor
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.ui.settings.cars.edit.image.CarImageSelectionAdapter
import io.moj.motion.base.core.model.vehicles.VehicleSimpleDescription
import io.moj.motion.base.util.UnitConversionManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CarsJobsTest {

    /**
     * Wraps the application context in the app theme so that layouts using theme attributes can
     * inflate.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.HomeTheme)

    /**
     * Gson fills a Vehicle from the JSON. Fields left out, such as vin in the first test, stay
     * unset.
     */
    private fun vehicle(json: String) = Gson().fromJson(json, Vehicle::class.java)

    /** Job 50: the profile shows the car's fields, and a tap on each opens its editor with the value shown. */
    @Test
    fun profileFieldsOpenTheirEditors() {
        val opened = mutableListOf<String>()
        // Each editor callback records its name and the value it receives; the other callbacks do
        // nothing.
        val presenter = CarProfileEditPresenter(LayoutInflater.from(context).inflate(R.layout.fragment_car_profile, null),
            object : CarProfileEditPresenter.Listener {
                override fun editImage() {}
                override fun showEditCarNameDialog(name: String) { opened += "name $name" }
                override fun showPinColorsList(selectedColor: AssetColor?) {}
                override fun showEditOdometerDialog(odometer: Odometer?) { opened += "odometer ${odometer?.value}" }
                override fun showEditVinDialog(vin: String) { opened += "vin $vin" }
                override fun showSetLicencePlateDialog(licence: String) { opened += "plate $licence" }
                override fun updateVehicleStorage(decoratedVehicle: DecoratedVehicle) {}
                override fun showPhotoOptions(requestCode: Int) {}
            }, UnitConversionManager(context))
        // The record carries odometer 1200 and virtualOdometer 900, so the odometer editor's
        // expected value shows which of the two the presenter passes on.
        presenter.setVehicleData(DecoratedVehicle(vehicle("""{"id": "v1", "name": "Civic", "licensePlate": "ABC123",
            "createdOn": "2026-01-06T10:00:00Z", "odometer": {"value": 1200, "distanceUnit": "KILOMETERS"},
            "virtualOdometer": {"value": 900, "distanceUnit": "KILOMETERS"}}""")))

        assertEquals("ABC123", presenter.licencePlateEdit.text.toString())
        // With no VIN on the record, the field shows the empty-VIN string, yet the VIN editor is
        // still called with an empty string, which records as "vin ".
        assertEquals(context.getString(R.string.car_profile_vin_empty), presenter.vinEdit.text.toString())
        listOf(presenter.nameEdit, presenter.licencePlateEdit, presenter.vinEdit, presenter.odometerEdit).forEach { it.performClick() }
        // The clicks run in the order name, plate, VIN, odometer, so the recorded list follows
        // that order. The odometer value prints as 1200.0.
        assertEquals(listOf("name Civic", "plate ABC123", "vin ", "odometer 1200.0"), opened)
    }

    /** Job 51: picking the other record of the car reports its id and leaves one row checked. */
    @Test
    fun mergePicksOneOtherVehicle() {
        val picked = mutableListOf<String?>()
        val adapter = MergeVehiclesAdapter().apply {
            vehicles = listOf(vehicle("""{"id": "v2", "name": "RAV4"}"""), vehicle("""{"id": "v3", "name": "F-150"}"""))
            setOnItemSelectedListener(object : MergeVehiclesAdapter.OnItemSelectedListener {
                override fun onItemSelected(vehicleId: String?) { picked += vehicleId }
            })
        }
        // A RecyclerView makes its rows only once measured and laid out. The 1000 by 1000 pixel
        // pass gives both rows room to appear.
        val list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context); this.adapter = adapter }
        FrameLayout(context).addView(list)
        list.measure(1000, 1000); list.layout(0, 0, 1000, 1000)

        // Clicking the second row's radio reports that row's id, v3. Laying out again rebinds the
        // rows so their checked states can be read.
        list.getChildAt(1).findViewById<RadioButton>(R.id.radio).performClick()
        list.measure(1000, 1000); list.layout(0, 0, 1000, 1000)

        assertEquals(listOf<String?>("v3"), picked)
        // Only the picked row stays checked: false for v2, true for v3.
        assertEquals(listOf(false, true), (0..1).map { list.getChildAt(it).findViewById<RadioButton>(R.id.radio).isChecked })
    }

    /** Job 52: each stock colour is drawn from its rgb, else its named colour, else as no colour; a pick is reported. */
    @Test
    fun stockPictureColours() {
        val chosen = mutableListOf<String?>()
        val adapter = CarImageSelectionAdapter(object : CarImageSelectionAdapter.Listener {
            override fun onColorSelected(position: Int, item: VehicleSimpleDescription) { chosen += item.oemColor }
        })
        // The three items cover each drawing case. Rallye Red has an rgb value, Pearl White has no
        // rgb but the named colour White, and Mystery has neither, carrying Unknown.
        adapter.items = listOf(VehicleSimpleDescription("Rallye Red", "Red", "u1", "B3141B"),
            VehicleSimpleDescription("Pearl White", "White", "u2", null), VehicleSimpleDescription("Mystery", "Unknown", "u3", null))

        assertEquals(listOf(CarImageSelectionAdapter.COLOR_TYPE, CarImageSelectionAdapter.COLOR_LOCAL_TYPE, CarImageSelectionAdapter.NO_COLOR_TYPE),
            (0..2).map { adapter.getItemViewType(it) })
        // Selecting position 1 reports Pearl White's oemColor and makes that item, with url u2,
        // the selection.
        adapter.applySelection(1)
        assertEquals(listOf<String?>("Pearl White"), chosen)
        assertEquals("u2", adapter.selectedItem?.url)
        // A new, shorter list of colours drops the earlier pick.
        adapter.items = listOf(VehicleSimpleDescription("Rallye Red", "Red", "u1", "B3141B"))
        // Assigning the new items cleared the pick that was made from the old list.
        assertEquals(null, adapter.selectedItem)
    }
}
