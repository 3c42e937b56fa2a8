/*
 * Shows a vehicle's glove-box landing screen: a header with the vehicle title and either a remote
 * vehicle image or a default car drawing, followed by a list of document categories. The vehicle
 * id read from the arguments goes to the view model when it is created. Views are looked up in
 * onViewCreated, and executeBindings observes the view model's LiveData to fill them. A tapped
 * category is passed to the view model, which replies with an event that starts GloveBoxActivity
 * for that vehicle and category. The lateinit view fields are read inside the observers, so they
 * must be assigned before any observer runs.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.GloveBoxActivity
import io.moj.mobile.android.motion.ui.shared.RemoveVehicleImageApiSignatureTarget
import io.moj.motion.base.core.BaseMVVMFragment
import io.moj.motion.base.core.ImageVO
import io.moj.motion.base.core.model.enums.DocumentCategory
import io.moj.motion.base.helper.supportsVehicleImageApi
import io.moj.motion.base.util.setTitleSupportForAccessibility

import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

open class DocumentCategoriesFragment : BaseMVVMFragment<DocumentCategoriesVM>(),
                                        DocumentCategoriesAdapter.Listener {

    /**
     * requireArguments throws when no arguments were set, so the fragment should be created
     * through newInstance or newArguments. getString yields null if the key is absent.
     */
    override val viewModel by viewModel<DocumentCategoriesVM> { parametersOf(requireArguments().getString(ARG_VEHICLE_ID)) }

    private var title: TextView? = null
    private lateinit var carPhoto: ImageView
    private lateinit var carBackgroundPrism: ImageView
    private lateinit var carBackground: ImageView
    private lateinit var recyclerView: RecyclerView
    private lateinit var carImage: ImageView
    /**
     * Kept in a field so the Picasso target stays referenced for as long as the fragment lives,
     * not only during the load call.
     */
    private lateinit var onVehicleImageLoadedTarget: Target

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_document_categories, container, false)
        view.findViewById<TextView>(R.id.txt_subtitle).text =
            getString(R.string.glovebox_activity_subtitle)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title = view.findViewById(R.id.txt_title)
        carPhoto = view.findViewById(R.id.carPhoto)
        carBackground = view.findViewById(R.id.carBackground)
        carBackgroundPrism = view.findViewById(R.id.car_details_prism_background)
        recyclerView = view.findViewById(io.moj.motion.base.R.id.recycler)
        carImage = view.findViewById(R.id.car_image)

        // When the vehicle image API is supported, a placeholder is shown in carImage until a URL
        // image arrives.
        if (requireContext().supportsVehicleImageApi()) {
            carImage.isVisible = true
            carImage.setImageResource(R.drawable.img_no_car_image_dashboard)
        }

        // Loaded bitmaps reach carImage only through this wrapper, never by loading into the
        // ImageView directly.
        onVehicleImageLoadedTarget = RemoveVehicleImageApiSignatureTarget(carImage)

        recyclerView.layoutManager = LinearLayoutManager(requireContext())

        // Without image API support, the background layer takes no space at all; with support, it
        // stays as laid out.
        carBackground.isGone = !requireContext().supportsVehicleImageApi()
    }

    override fun executeBindings(viewModel: DocumentCategoriesVM) {
        super.executeBindings(viewModel)
        viewModel.title.observe(viewLifecycleOwner) {
            title?.text = it
            // The accessibility title joins title and subtitle with a space, for example "Sedan"
            // becomes "Sedan " followed by the subtitle text.
            setTitleSupportForAccessibility(it + " " + getString(R.string.glovebox_activity_subtitle))
        }
        // The photo tint is always white; only the prism uses the emitted colour, and it falls
        // back to white when that colour is null.
        viewModel.carBackgroundColor.observe(viewLifecycleOwner) { color ->
            carPhoto.backgroundTintList = ColorStateList.valueOf(Color.WHITE)
            carBackgroundPrism.backgroundTintList =
                ColorStateList.valueOf(color ?: Color.WHITE)
        }
        viewModel.carImage.observe(viewLifecycleOwner) { imageVO ->
            when (imageVO) {
                is ImageVO.Url -> {
                    // Invisible rather than gone, so the hidden default layers keep their space
                    // while the remote image is shown.
                    carBackground.isInvisible = true
                    carPhoto.isInvisible = true
                    carBackgroundPrism.isInvisible = true
                    carImage.isVisible = true
                    get<Picasso>()
                        .load(imageVO.url)
                        .into(onVehicleImageLoadedTarget)
                }
                is ImageVO.Resource -> {
                    // The resource carried by the ImageVO is ignored; a fixed sedan drawing on a
                    // circular background is always shown.
                    carImage.isInvisible = true
                    carBackground.isVisible = true
                    carPhoto.isVisible = true
                    carBackgroundPrism.isVisible = true
                    carPhoto.setImageResource(R.drawable.mk_car_sedan_online)
                    // use default image for car_photo
                    carPhoto.setBackgroundResource(R.drawable.shape_circle_selected_primary_color)
                }
                // A null image leaves every view as it was.
                null -> Unit
            }
        }
        // Each emission replaces the adapter, which resets the list's scroll position.
        viewModel.documentCategories.observe(viewLifecycleOwner) { items ->
            recyclerView.adapter = DocumentCategoriesAdapter(items, this)
        }

        viewModel.openDocumentCategoryEvent.observe(viewLifecycleOwner) {
            // If the fragment is no longer attached, context is null and the event is dropped
            // without starting anything.
            context?.let { context ->
                context.startActivity(
                    GloveBoxActivity.newIntent(
                        context,
                        it.assetId,
                        it.assetName,
                        it.category,
                    )
                )
            }
        }
    }

    /**
     * Clicks do not navigate directly; the view model decides and answers through
     * openDocumentCategoryEvent.
     */
    override fun onMenuItemClick(category: DocumentCategory) {
        viewModel.openDocumentCategory(category)
    }

    companion object {
        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"

        fun newInstance(vehicleId: String) =
            DocumentCategoriesFragment().apply {
                arguments = newArguments(vehicleId)
            }

        /**
         * Exposed on its own so a host can build the arguments for a fragment it creates some
         * other way.
         */
        fun newArguments(vehicleId: String) = bundleOf(ARG_VEHICLE_ID to vehicleId)
    }
}
