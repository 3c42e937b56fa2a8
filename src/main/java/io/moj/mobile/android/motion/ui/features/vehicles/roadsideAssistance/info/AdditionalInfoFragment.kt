/*
 * Edits, in place, the AllstateRequest passed in the arguments. Each tapped row opens a dialog
 * aimed at this fragment under its own request code. onActivityResult writes the answer into the
 * matching field, and the presenter redraws the list from that same object. Next hands the object,
 * with the optional tow address, to the activity through onCarInfoProvided. Text details use
 * EditTextDialogFragment; year and color use their own picker dialogs.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.info

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.BaseAllstateFragment
import io.moj.mobile.module.utility.android.validation.PhoneUtils
import io.moj.motion.base.core.EditTextDialogFragment
import io.moj.motion.base.core.model.AllstateRequest
import io.moj.motion.base.core.model.AllstateTowAddress

/**
 * Asks for the contact and car details the request still lacks (phone, make, model, year, color)
 * before the request summary. Next is enabled once every detail is given.
 */
class AdditionalInfoFragment : BaseAllstateFragment(), AdditionalInfoPresenter.AdditionalInfoClickListener {

    /**
     * Read once from the arguments in onCreate and changed by every dialog result. The presenter
     * is given this same instance.
     */
    private lateinit var allstateRequest: AllstateRequest
    /**
     * Null when no tow address was given; it is passed on to the activity unchanged.
     */
    private var allstateTowAddress: AllstateTowAddress? = null
    /**
     * Created in onCreateView, so it must exist before any result reaches notifyAdapter.
     */
    private lateinit var presenter: AdditionalInfoPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The request argument is required; the !! throws when the fragment was not built through
        // newInstance.
        allstateRequest = requireArguments().getParcelable(ARG_ALLSTATE_REQUEST)!!
        allstateTowAddress = requireArguments().getParcelable(ARG_ALLSTATE_TOW_ADDRESS)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_additional_info, container, false)
        presenter = AdditionalInfoPresenter(root, allstateRequest, this)
        return root
    }

    override fun getTitleResId(): Int = R.string.roadside_assistance_additional_info_title

    override fun onNextClicked() {
        // Hands on the request object that the dialogs have edited in place.
        allstateActivity.onCarInfoProvided(allstateRequest, allstateTowAddress)
    }

    /**
     * The dialog opens with the current value filled in; phone input uses the phone keyboard.
     */
    override fun onPhoneItemClicked(item: AdditionalInfoAdapter.Item.ContentItem, position: Int) =
        editText(R.string.roadside_assistance_additional_info_mobile_title, allstateRequest.phone, InputType.TYPE_CLASS_PHONE, REQUEST_CODE_PHONE)

    override fun onMakeItemClicked(item: AdditionalInfoAdapter.Item.ContentItem, position: Int) =
        editText(R.string.roadside_assistance_additional_info_mobile_car_make_title, allstateRequest.make, InputType.TYPE_CLASS_TEXT, REQUEST_CODE_MAKE)

    override fun onModelItemClicked(item: AdditionalInfoAdapter.Item.ContentItem, position: Int) =
        editText(R.string.roadside_assistance_additional_info_mobile_car_model_title, allstateRequest.model, InputType.TYPE_CLASS_TEXT, REQUEST_CODE_MODEL)

    /**
     * setTargetFragment routes the picker's result to onActivityResult under REQUEST_CODE_YEAR.
     */
    override fun onYearItemClicked(item: AdditionalInfoAdapter.Item.ContentItem, position: Int) {
        AllstateYearFragment.newInstance().also {
            it.setTargetFragment(this, REQUEST_CODE_YEAR)
            it.show(parentFragmentManager, AllstateYearFragment.TAG)
        }
    }

    override fun onColorItemClicked(item: AdditionalInfoAdapter.Item.ContentItem, position: Int) {
        // Unlike the year picker, the color picker opens on the current color.
        AllstateColorFragment.newInstance(allstateRequest.color).also {
            it.setTargetFragment(this, REQUEST_CODE_COLOR)
            it.show(parentFragmentManager, AllstateColorFragment.TAG)
        }
    }

    /**
     * target routes the entered text back to onActivityResult with the given request code; a
     * missing value opens as empty text.
     */
    private fun editText(@StringRes titleResId: Int, text: String?, inputType: Int, requestCode: Int) {
        EditTextDialogFragment.Builder(requireContext())
            .title(titleResId)
            .text(text.orEmpty())
            .positiveButton(R.string.save)
            .negativeButton(R.string.cancel)
            .autoDismiss(true)
            .inputType(inputType)
            .target(this, requestCode)
            .show(parentFragmentManager, EditTextDialogFragment.TAG)
    }

    /**
     * A blank text leaves the detail missing; the list is rebuilt from the request after each
     * change.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled dialog leaves the request unchanged and the result goes to the base class.
        if (resultCode != Activity.RESULT_OK) return super.onActivityResult(requestCode, resultCode, data)
        // The text is trimmed, so " Ford " is stored as "Ford", and input of only spaces becomes
        // null.
        val text = data?.getStringExtra(EditTextDialogFragment.RESULT_TEXT)?.trim()?.takeIf { it.isNotEmpty() }
        when (requestCode) {
            // Non-blank phone text goes through PhoneUtils.formatServer before it is stored.
            REQUEST_CODE_PHONE -> allstateRequest.phone = text?.let { PhoneUtils.formatServer(it) }
            REQUEST_CODE_MAKE -> allstateRequest.make = text
            REQUEST_CODE_MODEL -> allstateRequest.model = text
            // The year comes from the picker's own intent, not from the text; a result that is not
            // a number becomes null.
            REQUEST_CODE_YEAR -> allstateRequest.year = AllstateYearFragment.getYearFromResultIntent(data)?.toIntOrNull()
            REQUEST_CODE_COLOR -> allstateRequest.color = AllstateColorFragment.getColorFromResultIntent(data)
            else -> return super.onActivityResult(requestCode, resultCode, data)
        }
        // Reached only for the five known request codes.
        presenter.notifyAdapter()
    }

    companion object {
        private const val ARG_ALLSTATE_REQUEST = "ARG_ALLSTATE_REQUEST"
        private const val ARG_ALLSTATE_TOW_ADDRESS = "ARG_ALLSTATE_TOW_ADDRESS"
        /**
         * These five codes tell the dialogs apart in onActivityResult, so each must differ from
         * the others.
         */
        private const val REQUEST_CODE_PHONE = 1
        private const val REQUEST_CODE_MAKE = 2
        private const val REQUEST_CODE_MODEL = 3
        private const val REQUEST_CODE_YEAR = 4
        private const val REQUEST_CODE_COLOR = 5

        /**
         * Both values travel as Parcelables in the arguments bundle, and the tow address may be
         * null.
         */
        fun newInstance(allstateRequest: AllstateRequest, allstateTowAddress: AllstateTowAddress?) =
            AdditionalInfoFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_ALLSTATE_REQUEST, allstateRequest)
                    putParcelable(ARG_ALLSTATE_TOW_ADDRESS, allstateTowAddress)
                }
            }
    }
}
