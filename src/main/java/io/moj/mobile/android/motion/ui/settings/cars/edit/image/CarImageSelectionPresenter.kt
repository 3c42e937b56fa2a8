/*
 * Binds a four-column color grid, a preview image, a color label and a continue button. When the
 * adapter reports a selection, the label shows the item's color name and Picasso loads the item's
 * image into the preview target. Pressing continue passes the adapter's selected item to the
 * listener. displayColors has to run before displayCurrentColor, because the second one searches
 * the adapter items.
 */
package io.moj.mobile.android.motion.ui.settings.cars.edit.image

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.RemoveVehicleImageApiSignatureTarget
import io.moj.mobile.android.motion.util.extension.app
import io.moj.motion.base.core.model.vehicles.VehicleSimpleDescription
import io.moj.motion.base.core.model.vehicles.VehiclesStorage
import org.koin.android.ext.android.getDefaultScope

class CarImageSelectionPresenter(val root: View, private val listener: Listener) :
        CarImageSelectionAdapter.Listener,
        View.OnClickListener {

    private val imageVehicle = root.findViewById<ImageView>(R.id.image_vehicle)
    private val vehicleColor = root.findViewById<TextView>(R.id.txt_vehicle_color)
    private val btnContinue = root.findViewById<Button>(R.id.btn_next)
    private val colorList = root.findViewById<RecyclerView>(R.id.list_colors)
    private val colorAdapter = CarImageSelectionAdapter(this)
    private val onVehicleImageLoadedTarget = RemoveVehicleImageApiSignatureTarget(imageVehicle)

    // ////////////////////////////////////////////////////
    //
    // CONSTRUCTOR
    //
    // ////////////////////////////////////////////////////

    init {
        colorList.adapter = colorAdapter
        colorList.layoutManager = GridLayoutManager(root.context, 4, RecyclerView.VERTICAL, false)
        btnContinue.setOnClickListener(this)
    }

    // ////////////////////////////////////////////////////
    //
    // PRESENTATION
    //
    // ////////////////////////////////////////////////////

    fun displayColors(colors: List<VehicleSimpleDescription>) {
        colorAdapter.items = colors
    }

    fun displayCurrentColor(vehicleId: String) {
        val image = VehiclesStorage.getVehicle(vehicleId)?.vehicleImage
        // If the stored vehicle or its image is missing, hex is null, so only an item whose rgb is
        // also null can match.
        val currentImagePosition = colorAdapter.items.indexOfFirst { it.rgb == image?.hex }
        if (currentImagePosition >= 0) {
            colorAdapter.applySelection(currentImagePosition)
            colorList.scrollToPosition(currentImagePosition)
        } else {
            // Fallback pick: the first item whose color name contains "white", ignoring case, or
            // else item 0, or no selection when the list is empty. For example, [Black, Pearl
            // White] gives 1, [Black, Red] gives 0, and [] gives -1, which becomes null so nothing
            // is applied.
            colorAdapter.items.indexOfFirst { it.color?.toLowerCase()?.contains("white") == true }.let { if (it >= 0 || colorAdapter.items.isEmpty()) it else 0 }.let { if (it >= 0) it else null }?.let {
                colorAdapter.applySelection(it)
                colorList.scrollToPosition(it)
            }
        }
    }

    // ////////////////////////////////////////////////////
    //
    // LISTENERS
    //
    // ////////////////////////////////////////////////////

    override fun onColorSelected(position: Int, item: VehicleSimpleDescription) {
        vehicleColor.text = item.oemColor
        // Picasso is fetched from the Koin scope on each selection, and the image is loaded into
        // the shared preview target.
        root.context.app.getDefaultScope().get<Picasso>().load(item.url).into(onVehicleImageLoadedTarget)
    }

    override fun onClick(view: View) {
        when (view) {
            // If no item is selected, the click does nothing.
            btnContinue -> colorAdapter.selectedItem?.let { listener.onContinueClick(it) }
        }
    }

    // ////////////////////////////////////////////////////
    //
    // INTERFACES
    //
    // ////////////////////////////////////////////////////

    interface Listener {
        fun onContinueClick(selectedColor: VehicleSimpleDescription)
    }
}
