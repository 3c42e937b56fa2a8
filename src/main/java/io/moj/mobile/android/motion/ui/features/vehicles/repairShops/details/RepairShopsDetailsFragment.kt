/*
 * Shows a repair shop's details and lets the user call it. The shop passed in the arguments
 * supplies the id to load and the name used in dialogs. The view model supplies the fetched
 * details, which the observer hands to RepairShopDetailsPresenter, and the phone number. Tapping
 * the call button runs a permission check that ends in one of two dialogs: a confirmation dialog,
 * whose positive button places the call, or an explanation dialog, whose OK result opens the app
 * settings screen.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairShops.details

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.repairShops.RepairShopsActivity
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.util.CustomerSupportUtils
import io.moj.mobile.module.utility.android.os.PermissionUtils
import io.moj.motion.base.core.BaseMVVMFragment
import io.moj.motion.data.model.repairshops.RepairShop
import org.koin.androidx.viewmodel.ext.android.viewModel

class RepairShopsDetailsFragment : BaseMVVMFragment<RepairShopDetailsVM>(), View.OnClickListener,
    DialogInterface.OnClickListener {

    companion object {
        fun newArguments(shop: RepairShop) = Bundle().apply { putParcelable(ARG_SHOP, shop) }
        fun newInstance(shop: RepairShop) = RepairShopsDetailsFragment().apply { arguments = newArguments(shop) }

        /**
         * Key under which newArguments stores the shop; onCreate reads the shop back with the same
         * key.
         */
        private const val ARG_SHOP = "ARG_VEHICLE_LOCATION"

        /**
         * Each dialog has its own fragment tag and request code; codes 0, 1 and 2 stay distinct so
         * onRequestPermissionsResult and onActivityResult can tell the callbacks apart.
         */
        private const val TAG_CALL_PERMISSIONS_DISABLED_DIALOG = "TAG_CALL_PERMISSIONS_DISABLED_DIALOG"
        private const val REQUEST_CODE_CALL_PERMISSIONS_DISABLED = 1

        private const val TAG_CALL_CONFIRMATION_DIALOG = "TAG_CALL_CONFIRMATION_DIALOG"
        private const val REQUEST_CODE_REQUEST_PERMISSIONS = 0
        private const val REQUEST_CODE_PHONE_CALL = 2
    }

    override val viewModel: RepairShopDetailsVM by viewModel()

    private lateinit var root: View
    private lateinit var detailsPresenter: RepairShopDetailsPresenter
    private lateinit var shop: RepairShop

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment must be created through newInstance or newArguments; without the shop
        // argument the non-null assertion throws here.
        shop = arguments?.getParcelable(ARG_SHOP)!!
        val id = shop.id
        // The progress indicator stays up until the details observer fires, which happens on
        // failure too because the view model publishes null then.
        showProgress(getString(R.string.loading))
        viewModel.loadShopDetails(id)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        root = inflater.inflate(R.layout.fragment_repair_shop_details, container, false)
        // The fragment is passed as the third argument, matching its View.OnClickListener role;
        // the presenter must exist before any details arrive, since the observer calls it.
        detailsPresenter = RepairShopDetailsPresenter(root, childFragmentManager, this)
        return root
    }

    override fun onResume() {
        // The cast requires the fragment to be hosted in RepairShopsActivity; any other host
        // throws ClassCastException.
        super.onResume()
        (activity as RepairShopsActivity).setToolbarTitle(R.string.repair_shops_repair_service_detail)
    }

    override fun executeBindings(viewModel: RepairShopDetailsVM) {
        super.executeBindings(viewModel)
        viewModel.details.observe(this) {
            dismissProgress()
            // After a failed load it is null, so the presenter receives null details together with
            // the shop from the arguments.
            detailsPresenter.setShopInfo(it, shop)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_call_to_schedule -> onCallClicked()
        }
    }

    /**
     * Only the positive button acts, and the number is read again from the view model, so nothing
     * is dialed unless a successful load has set it.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                viewModel.phoneNumber?.let {
                    CustomerSupportUtils.callPhone(requireActivity(), it)
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            REQUEST_CODE_REQUEST_PERMISSIONS -> {
                // Both CALL_PHONE must be held now and the grant results must report a grant; if
                // either check fails, the explanation dialog is shown instead.
                if (PermissionUtils.hasPermission(requireContext(), Manifest.permission.CALL_PHONE) && PermissionUtils.isPermissionGranted(
                        grantResults
                    )
                ) {
                    showConfirmationDialog()
                } else {
                    showPermissionExplanationDialog()
                }
            }

            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun onCallClicked() {
        // When Android says a rationale should be shown, the explanation dialog appears instead of
        // a new request. Otherwise canCall decides between confirming at once and requesting
        // CALL_PHONE first.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.CALL_PHONE)) {
            if (CustomerSupportUtils.canCall(requireContext())) {
                showConfirmationDialog()
            } else {
                requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), REQUEST_CODE_REQUEST_PERMISSIONS)
            }
        } else {
            showPermissionExplanationDialog()
        }
    }

    private fun showConfirmationDialog() {
        // With no phone number from a successful load no dialog is built, so tapping call does
        // nothing.
        viewModel.phoneNumber?.let {
            AlertDialogFragment.Builder(requireContext())
                .title(R.string.call_to, it)
                .message(
                    getString(R.string.repair_shops_phone_call_message, shop.name)
                )
                .cancelable(true)
                .positiveButton(R.string.call)
                .negativeButton(R.string.cancel)
                .target(this, REQUEST_CODE_PHONE_CALL)
                .build()
                .also { dialog -> dialog.setOnClickListener(this) }
                .show(parentFragmentManager, TAG_CALL_CONFIRMATION_DIALOG)
        }
    }

    private fun showPermissionExplanationDialog() {
        AlertDialogFragment.newInstance(
            R.string.call_permission_disabled_title,
            getString(R.string.call_permission_disabled_message, getString(R.string.app_name)),
            getString(R.string.call_permission_disabled_go_to_settings),
            null,
            getString(R.string.cancel),
            true
        ).apply {
            // This request code matches the branch in onActivityResult that opens the settings
            // screen.
            setTargetFragment(this@RepairShopsDetailsFragment, REQUEST_CODE_CALL_PERMISSIONS_DISABLED)
        }.show(parentFragmentManager, TAG_CALL_PERMISSIONS_DISABLED_DIALOG)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Only an OK result for the explanation dialog's code opens this app's settings
            // screen; every other code or result is ignored after the superclass call.
            requestCode == REQUEST_CODE_CALL_PERMISSIONS_DISABLED && resultCode == Activity.RESULT_OK -> {
                startActivity(PermissionUtils.getAppSettingsIntent(requireContext()))
            }
        }
    }
}
