/*
 * Binds a vehicle's colour and image, plus a list of enabled document categories, onto an existing
 * view tree. Construction attaches a LinearLayoutManager and a DocumentCategoriesAdapter to the
 * recycler. Assigning vehicle paints the colour backdrop and the model icon. Assigning
 * vehicleImageUrl instead hides those views and loads the URL with Picasso into a target that
 * wraps car_image.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.ui.shared.RemoveVehicleImageApiSignatureTarget
import io.moj.mobile.android.motion.util.extension.app
import io.moj.motion.base.core.model.enums.DocumentCategory
import io.moj.motion.base.core.model.enums.enabledCategories
import io.moj.motion.base.helper.supportsVehicleImageApi

import kotlin.properties.Delegates

import org.koin.android.ext.android.getDefaultScope

@Deprecated("unused")
class DocumentCategoriesPresenter(
    private val view: View,
    listener: DocumentCategoriesAdapter.Listener
) {

    /**
     * The setter expects a vehicle whose decoration and colour are non-null, since the !! chain
     * reads both before handing off to the decoration overload of setVehicleImage.
     */
    var vehicle: DecoratedVehicle? = null
        set(value) {
            field = value
            view.findViewById<ImageView>(R.id.carBackground)
                .setBackgroundColor(
                    vehicle
                        ?.decoration!!
                        .color!!
                        .getColorValue(context)
                )

            setVehicleImage(vehicle?.decoration)
        }

    /**
     * The observer runs after every assignment, even of an unchanged value, but not for the
     * initial null.
     */
    var vehicleImageUrl: String? by Delegates.observable<String?>(null) { _, _, newValue -> setVehicleImage(newValue) }

    private val adapter: DocumentCategoriesAdapter =
        DocumentCategoriesAdapter(DocumentCategory.enabledCategories(context), listener)

    private val context: Context
        get() = view.context

    /**
     * Declared before onVehicleImageLoadedTarget because property initializers run in declaration
     * order and the target is built from this view.
     */
    private val carImage = view.findViewById<ImageView>(R.id.car_image)
    private val carBackground: ImageView = view.findViewById(R.id.car_details_prism_background)

    private val onVehicleImageLoadedTarget = RemoveVehicleImageApiSignatureTarget(carImage)

    init {
        view.findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.recycler).adapter = adapter
    }

    private fun setVehicleImage(decoration: DecoratedVehicle.Decoration?) {
        @Suppress("DEPRECATION")
        if (context.supportsVehicleImageApi()) {
            carBackground.visibility = View.GONE
        } else {
            carBackground.visibility = View.VISIBLE
            carBackground.setBackgroundColor(
                vehicle
                    ?.decoration!!
                    .color!!
                    .getColorValue(carBackground.context)
            )
        }

        view.findViewById<ImageView>(R.id.carPhoto).apply {
            // A model with no online icon falls back to resource 0, which clears the image; a
            // missing colour leaves the tint null.
            setImageResource(decoration?.model?.onlineIconId ?: 0)
            setBackgroundResource(R.drawable.shape_circle_selected_primary_color)
            backgroundTintList = vehicle?.decoration?.color?.let {
                ColorStateList.valueOf(it.getColorValue(context))
            }
        }
    }

    private fun setVehicleImage(url: String?) {
        // Hides the prism backdrop, carPhoto and carBackground so that only car_image stays
        // visible for the loaded photo.
        carBackground.visibility = View.INVISIBLE

        carImage.visibility = View.VISIBLE

        view.findViewById<ImageView>(R.id.carPhoto).visibility = View.INVISIBLE
        view.findViewById<ImageView>(R.id.carBackground).visibility = View.INVISIBLE

        view.context
            .app
            .getDefaultScope()
            .get<Picasso>()
            .load(url)
            .into(onVehicleImageLoadedTarget)
    }
}
