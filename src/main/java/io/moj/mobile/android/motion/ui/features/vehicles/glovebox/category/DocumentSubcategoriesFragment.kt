/*
 * Screen that lists the subcategories of one document category and, when one is picked, asks the
 * hosting activity to open document creation for it. newInstance packs the category's ordinal, the
 * vehicle id and an optional photo Uri into the arguments, and the lazy properties unpack them on
 * first use. onCreateView sets the accessibility title and gives the inflated view to
 * DocumentSubcategoriesPresenter, which fills the list and reports clicks back through
 * onMenuItemClick.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.GloveBoxNavigation
import io.moj.mobile.module.utility.android.extension.int
import io.moj.mobile.module.utility.android.extension.string
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.core.model.enums.DocumentCategory
import io.moj.motion.base.core.model.enums.subcategoryName
import io.moj.motion.base.core.model.enums.subcategoryScreenTitle
import io.moj.motion.base.util.setTitleAndSubtitleForAccessibility

class DocumentSubcategoriesFragment :
    BaseFragment(), DocumentSubcategoriesAdapter.Listener {

    private var presenter: DocumentSubcategoriesPresenter? = null

    private val documentCategory: DocumentCategory by lazy {
        val id = arguments.int(ARG_DOCUMENT_CATEGORY)
        // Reads back the ordinal stored by newInstance, so ordinal 2 gives values()[2]; this only
        // holds while the enum's order is the same when writing and reading.
        DocumentCategory.values()[id]
    }

    private val vehicleId: String by lazy {
        arguments.string(ARG_VEHICLE_ID)
    }

    private val photoUri: Uri? by lazy {
        // Null when no photo was passed, or when the stored Parcelable is not a Uri.
        requireArguments().getParcelable<Parcelable>(ARG_PHOTO_URI) as? Uri
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_document_subcategories, container, false)

        // The subcategory name is lowercased and inserted into the category's screen-title format
        // string.
        val screenTitle = getString(
            documentCategory.subcategoryScreenTitle,
            documentCategory.subcategoryName(requireContext()).toLowerCase())
        setTitleAndSubtitleForAccessibility(screenTitle, null)

        // Built only after inflation, because the presenter looks up the list inside this view.
        presenter = DocumentSubcategoriesPresenter(view, documentCategory, this)
        return view
    }

    /**
     * The host activity must implement GloveBoxNavigation, or the cast throws ClassCastException;
     * the photo Uri and vehicle id are passed along unchanged.
     */
    override fun onMenuItemClick(item: DocumentCategory) {
        (activity as GloveBoxNavigation).onShowDocumentCreateScreen(photoUri, vehicleId, item)
    }

    companion object {
        private const val ARG_DOCUMENT_CATEGORY = "DOCUMENT_CATEGORY"
        private const val ARG_PHOTO_URI = "PHOTO_URI"
        private const val ARG_VEHICLE_ID = "VEHICLE_ID"

        fun newInstance(
            photoUri: Uri?,
            vehicleId: String,
            category: DocumentCategory
        ) = DocumentSubcategoriesFragment().apply {
            val args = Bundle()
            // Stored as an ordinal, which the documentCategory property turns back into the enum
            // value.
            args.putInt(ARG_DOCUMENT_CATEGORY, category.ordinal)
            args.putString(ARG_VEHICLE_ID, vehicleId)
            args.putParcelable(ARG_PHOTO_URI, photoUri)
            arguments = args
        }
    }
}
