/*
 * Base for onboarding screens that report the result of claiming a device and track when that
 * device last made contact. Each outcome method dismisses the progress dialog and then shows
 * either a plain confirmation alert or an OnboardingAlreadyClaimedDialogFragment with a title and
 * message chosen for that case. The dialog fragments are shown with this fragment as target plus a
 * request code, and onActivityResult turns a negative button or a cancel on those codes into
 * onDialogCanceled. onCreate starts an asset-device-map loader, and each load sets lastUpdatedTime
 * from the device whose IMEI matches. imei must be set before any dialog-fragment method runs,
 * because each one uses imei!!.
 */
package io.moj.mobile.android.motion.ui.onboarding.shared

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.loader.app.LoaderManager
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.ui.BaseExitFragment
import io.moj.motion.base.util.DialogUtils

abstract class OnboardingBaseFragment : BaseExitFragment(), AssetDeviceMapLoaderCallbacks.Listener {

    protected var imei: String? = null

    protected var deviceName: String? = null

    protected var deviceMacAddress: String? = null

    protected var isOnboarding: Boolean = false

    /**
     * Shows a plain alert, not a DialogFragment, so no request code applies and its OK callback
     * goes to onAlertDialogShown; without a context nothing is shown.
     */
    protected open fun onAlreadyClaimedByUser() {

        dialogHelper?.dismissProgress()

        context?.let {
            DialogUtils.newConfirmationDialog(
                it,
                it.getString(R.string.dialog_title_network_error),
                it.getString(R.string.onboarding_already_claimed_by_user_dialog_message),
                it.getString(R.string.ok),
                { onAlertDialogShown() }
            )
        }?.show()
    }

    /**
     * Open so subclasses can replace it; uses the already-claimed header and message with the
     * already-claimed request code.
     */
    protected open fun onAlreadyClaimedByOther() {

        dialogHelper?.dismissProgress()

        showDialog(
            OnboardingAlreadyClaimedDialogFragment.newInstance(
                imei!!,
                isOnboarding,
                getString(R.string.onboarding_already_claimed_dialog_header),
                getString(R.string.onboarding_already_claimed_dialog_message)
            ),
            TAG_DIALOG_CLAIMED_BY_OTHER,
            REQUEST_CODE_DIALOG_ALREADY_CLAIMED
        )
    }

    /**
     * Uses the same dialog class with the network-error title and the unprovisioned message.
     */
    protected fun onImeiNotProvisioned() {

        dialogHelper?.dismissProgress()

        showDialog(
            OnboardingAlreadyClaimedDialogFragment.newInstance(
                imei!!,
                isOnboarding,
                getString(R.string.dialog_title_network_error),
                getString(R.string.onboarding_unprovisioned_dialog_message)
            ),
            TAG_DIALOG_IMEI_NOT_PROVISIONED,
            REQUEST_CODE_DIALOG_IMEI_NOT_PROVISIONED
        )
    }

    /**
     * Shares the tag and request code of the unprovisioned case, so a cancel is handled in the
     * same way.
     */
    protected fun onOtherError() {

        dialogHelper?.dismissProgress()

        showDialog(
            OnboardingAlreadyClaimedDialogFragment.newInstance(
                imei!!,
                isOnboarding,
                getString(R.string.onboarding_smth_went_wrong_dialog_header),
                getString(R.string.onboarding_smth_went_wrong_dialog_message)
            ),
            TAG_DIALOG_IMEI_NOT_PROVISIONED,
            REQUEST_CODE_DIALOG_IMEI_NOT_PROVISIONED
        )
    }

    /**
     * Only the three dialog request codes are checked, and among them only a negative button or
     * RESULT_CANCELED leads anywhere; any other result is left to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_CODE_DIALOG_CLAIMING,
            REQUEST_CODE_DIALOG_ALREADY_CLAIMED,
            REQUEST_CODE_DIALOG_IMEI_NOT_PROVISIONED -> {
                when (resultCode) {
                    DialogInterface.BUTTON_NEGATIVE,
                    Activity.RESULT_CANCELED -> onDialogCanceled()
                }
            }
        }
    }

    /**
     * The target fragment and request code send the dialog's result back to this fragment's
     * onActivityResult. show() commits a transaction, so onDialogShown may run before the dialog
     * is on screen.
     */
    private fun showDialog(dialog: DialogFragment, tag: String, requestCode: Int) {

        val fragmentManager = parentFragmentManager

        dialog.setTargetFragment(this, requestCode)

        dialog.show(fragmentManager, tag)

        onDialogShown(dialog)
    }

    /**
     * Without an IMEI the map is ignored and lastUpdatedTime keeps its value. With one, a null map
     * or no matching device sets it to null. For example, with devices A and B loaded and imei
     * equal to B, it takes B's lastContactTimeAsLong.
     */
    override fun onAssetDeviceMapLoaded(
        assetDeviceMap: AssetDeviceMap?,
        isFirstLoad: Boolean
    ) {

        val imei = imei ?: return

        lastUpdatedTime = assetDeviceMap
            ?.devices
            ?.firstOrNull {
                it.imei == imei
            }?.lastContactTimeAsLong
    }

    /**
     * Null until a load finds the device with this IMEI.
     */
    protected var lastUpdatedTime: Long? = null

    open fun onDialogShown(dialog: DialogFragment) = Unit

    open fun onDialogCanceled() = Unit

    open fun onAlertDialogShown() = Unit

    companion object {

        private const val LOADER_ID_ASSET_DEVICE_MAP: Int = 0

        /**
         * Protected in the companion, so subclasses can show their own dialogs with these codes
         * and still get the cancel handling in onActivityResult.
         */
        protected val REQUEST_CODE_DIALOG_CLAIMING: Int = 9997
        protected val REQUEST_CODE_DIALOG_ALREADY_CLAIMED: Int = 9998
        protected val REQUEST_CODE_DIALOG_IMEI_NOT_PROVISIONED: Int = 9999

        private val TAG_DIALOG_CLAIMED_BY_OTHER: String = "TAG_DIALOG_CLAIMED_BY_OTHER"
        private val TAG_DIALOG_IMEI_NOT_PROVISIONED: String = "TAG_DIALOG_IMEI_NOT_PROVISIONED"
    }

    /**
     * initLoader reuses an existing loader with the same id when the fragment is recreated;
     * without a context no loader is started.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        context?.let {
            LoaderManager.getInstance(this).initLoader(
                LOADER_ID_ASSET_DEVICE_MAP,
                Bundle.EMPTY,
                AssetDeviceMapLoaderCallbacks(
                    it,
                    this@OnboardingBaseFragment
                )
            )
        }
    }
}
