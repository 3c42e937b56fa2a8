/*
 * Onboarding step that scans an IMEI barcode with the camera, validates it and, on success, starts
 * the device sync. onCreateView wires click handlers and builds the capture presenter, which
 * reports barcodes through onBarcodeResult and camera permission state through the two permission
 * callbacks. The scanEnabled flag gates scanning: it turns true on resume and after dialogs, and
 * false while a barcode is handled, so later results are ignored until it is set again. Lifecycle
 * calls go to the presenter, and a shown dialog pauses it until onDialogCanceled resumes it.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.DialogFragment

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.segment.analytics.Properties

import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.Mojio
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.helper.PermissionManager
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.ui.shared.BarcodeOrNumberCapturePresenter
import io.moj.mobile.module.utility.android.validation.BarcodeUtils
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.ProgressDialogFragment

import java.text.ParseException

import org.koin.android.ext.android.getDefaultScope
import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Response

class OnboardingBarcodeFragment : OnboardingDeviceFragment(),
    BarcodeOrNumberCapturePresenter.OnBarcodeResultListener,
    BarcodeOrNumberCapturePresenter.OnCameraPermissionListener {

    companion object {
        /**
         * The permission result branch below matches only this code; any other request code is
         * logged and passed to super.
         */
        private const val REQUEST_CODE_REQUEST_PERMISSIONS = 0
        private const val TAG_WRONG_ERROR_DIALOG = "TAG_WRONG_ERROR_DIALOG"
        private const val TAG_NETWORK_ERROR_DIALOG = "TAG_NETWORK_ERROR_DIALOG"
        private const val TAG = "OnboardingBarcodeFragment"

        /**
         * Create a new instance of the OnboardingBarcodeFragment
         *
         * @return Fragment instance
         */
        fun newInstance(): OnboardingBarcodeFragment {
            return OnboardingBarcodeFragment()
        }
    }

    private val imeiValidator: OnboardingImeiValidator by inject()

    /**
     * Created in onCreateView; lifecycle methods reach it through safe calls.
     */
    private var barcodeCapturePresenter: BarcodeOrNumberCapturePresenter? = null

    /**
     * Stays false until the first onResume, so barcodes reported before then are dropped.
     */
    private var scanEnabled: Boolean = false

    private lateinit var noPermissionContainer: View
    private lateinit var viewFinderContainer: View
    private lateinit var viewFinder: View
    private lateinit var checkImageView: ImageView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        root.findViewById<View>(R.id.txt_help).setOnClickListener(this)
        root.findViewById<View>(R.id.enter_manually).setOnClickListener(this)
        onboardingActivity.navigationFragment?.onNextEnabled(false)

        noPermissionContainer =
            root.findViewById(R.id.container_no_permission)
        noPermissionContainer.setOnClickListener(this)

        viewFinderContainer =
            root.findViewById(R.id.container_viewfinder)
        viewFinder = viewFinderContainer.findViewById(R.id.viewfinder)
        checkImageView = viewFinderContainer.findViewById(R.id.img_check)

        //presenter
        val permissionManager: PermissionManager = getDefaultScope().get()
        // Configured for IMEI barcodes and draws into the preview view; this fragment receives
        // both its barcode and its permission callbacks.
        barcodeCapturePresenter = BarcodeOrNumberCapturePresenter(
            permissionManager,
            activity as Activity,
            root.findViewById(R.id.preview),
            true,
            false,
            BarcodeOrNumberCapturePresenter.BarcodeType.BARCODE_IMEI
        )
        // Assigned just above, so the non-null assertions hold here.
        barcodeCapturePresenter!!.setCallBack(this)
        barcodeCapturePresenter!!.setOnCameraPermissionListener(this)

        return root
    }

    override fun getFragmentTitle(): Int {
        return 0
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.enter_manually -> {
                trackEvent(Event.ADD_CAR_SCAN_IMEI_MANUAL_ENTRY_TAPPED)
                onboardingActivity.onManualEntry()
            }
            R.id.txt_help -> {
                val props = Properties().apply {
                    put("Screen name", TAG)
                }
                trackEvent(Event.CONTACT_CUSTOMER_CARE_TAPPED, props)
                onboardingActivity.onFindIMEI()
            }
            R.id.container_no_permission -> {
                // Uses the same request code as onRequestPermissionsResult, so the answer returns
                // to its camera branch.
                getDefaultScope().get<PermissionManager>().forceRequest(
                    this@OnboardingBarcodeFragment, REQUEST_CODE_REQUEST_PERMISSIONS, Manifest.permission.CAMERA
                )
            }
            else -> {
                super.onClick(v)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        barcodeCapturePresenter?.onResume()
        scanEnabled = true
    }

    override fun onPause() {
        super.onPause()
        barcodeCapturePresenter?.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            REQUEST_CODE_REQUEST_PERMISSIONS -> {
                // An empty grantResults array, which Android gives when the request is
                // interrupted, counts as a denial.
                if (grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    trackEvent(Event.ADD_CAR_CAMERA_ACCESS_YES_TAPPED)
                    onCameraPermissionGranted()
                } else {
                    trackEvent(Event.ADD_CAR_CAMERA_ACCESS_NO_TAPPED)
                    onCameraPermissionDenied()
                }
            }
            else -> {
                Log.d(TAG, "Got unexpected permission result: $requestCode")
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    @Synchronized
    override fun onCameraPermissionGranted() {
        noPermissionContainer.visibility = View.GONE
        // The viewfinder is reset only when neither the progress dialog nor the network error
        // dialog is present.
        if (getDialog() == null) {
            resetViewfinder()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        barcodeCapturePresenter?.onDestroy()
    }

    override fun getBackTappedEvent(): Event = Event.ADD_CAR_SCAN_IMEI_BACK_TAPPED

    override fun onCameraPermissionDenied() {
        // The no-permission container is shown only while resumed; otherwise it keeps its current
        // visibility.
        if (isResumed) {
            noPermissionContainer.visibility = View.VISIBLE
        }
    }

    override fun getFragmentLayout() = R.layout.fragment_onboarding_barcode

    @Throws(BarcodeUtils.CheckDigitException::class, BarcodeUtils.InvalidLengthException::class)
    override fun onBarcodeResult(barcode: String) {
        // Check and clear together: once a barcode is taken, repeated results are ignored until
        // something sets the flag again.
        if (scanEnabled) {
            scanEnabled = false
            try {
                imei = BarcodeUtils.parseIMEI(barcode)
                // imei was assigned on the line above, so the assertion holds unless parseIMEI
                // returned null.
                imeiValidator.validateImei(imei!!)
                android.util.Log.d(TAG, "Found valid IMEI: $imei")

                syncData(0)

                // View changes are posted to the root's queue rather than applied inside the
                // presenter callback.
                root.post {
                    checkImageView.visibility = View.VISIBLE
                    viewFinder.isActivated = true
                }

            } catch (e: Exception) {
                // Only ParseException and OnboardingDeviceNotWhiteListed are handled; any other
                // exception is rethrown to the caller with scanEnabled already false.
                when (e) {
                    is ParseException -> {
                        // This re-enable is short-lived: the posted showWrongImeiDialog clears the
                        // flag again, so scanning really resumes only 3000 ms after OK is tapped.
                        scanEnabled = true
                        trackEvent(Event.ADD_CAR_SCAN_IMEI_ERROR_INVALID_IMEI)
                        android.util.Log.e(TAG, "Parsed $barcode barcode not a valid IMEI ", e)
                        root.post {
                            showWrongImeiDialog()
                        }
                    }
                    is OnboardingDeviceNotWhiteListed -> {
                        // scanEnabled stays false here; the update dialog's dismiss listener is
                        // what turns it back on.
                        root.post {
                            showUpdateAppDialog()
                        }
                    }
                    else -> throw e
                }
            }
        }
    }

    private fun showUpdateAppDialog() {
        Event.ADD_CAR_IMEI_UNSUPPORTED_DEVICE_DETECTED.track(requireContext())
        MaterialAlertDialogBuilder(
            requireContext(), R.style.AppUpdateDialogStyle
        ).setTitle(R.string.tmus_app_update_dialog_title)
            .setMessage(R.string.tmus_app_update_dialog_body)
            .setPositiveButton(R.string.tmus_app_update_dialog_positive_button) { _, _ ->
                val appPackageName: String = getString(R.string.tmus_new_app_package)
                // If no app handles the store link, the exception is swallowed and the tap only
                // closes the dialog.
                try {
                    requireContext().startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$appPackageName")
                        )
                    )
                } catch (e: ActivityNotFoundException) {
                    // No app on the device handles the store link.
                }
            }
            .setNegativeButton(R.string.cancel) { dialog, _ ->
                dialog.cancel()
            }
            .setOnDismissListener {
                // A dismiss listener runs however the dialog closes (either button or cancel), so
                // scanning always resumes afterwards.
                scanEnabled = true
            }
            .show()
    }

    private fun showWrongImeiDialog() {
        scanEnabled = false
        val fragment: AlertDialogFragment = AlertDialogFragment.newInstance(
            R.string.wrong_imei_code_dialog_title,
            getString(R.string.wrong_imei_code_dialog_message),
            getString(R.string.ok),
            null,
            true
        )
        // Only the positive button schedules the re-enable in this listener; any other button
        // value leaves scanning off.
        fragment.setOnClickListener { _, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // wait 3 sec and then trigger scan again
                root.postDelayed({
                    scanEnabled = true
                }, 3000L)
            }
        }
        fragment.show(parentFragmentManager, TAG_WRONG_ERROR_DIALOG)
    }

    override fun onAlertDialogShown() {
        super.onAlertDialogShown()

        // Scanning turns back on 3000 ms after an alert is shown, whether or not the alert is
        // still open.
        root.postDelayed({
            scanEnabled = true
        }, 3000L)
    }

    override fun onDialogShown(dialog: DialogFragment) {
        super.onDialogShown(dialog)
        // The camera preview is paused while any dialog is up; onDialogCanceled resumes it.
        barcodeCapturePresenter?.onPause()
    }

    override fun onDialogCanceled() {
        super.onDialogCanceled()
        barcodeCapturePresenter?.onResume()
        // Clears the activated state that a valid scan set on the viewfinder.
        resetViewfinder()
        root.postDelayed({
            scanEnabled = true
        }, 3000L)
    }

    override fun onClaimError(call: Call<Mojio>?, response: Response<Mojio>?) {
        // Hides the check mark shown after a valid scan before the base class handles the claim
        // error.
        checkImageView.visibility = View.GONE
        super.onClaimError(call, response)
    }

    private fun getDialog(): DialogFragment? {
        // Looks for the progress dialog first, then the network error dialog; null means neither
        // is present.
        return dialogHelper!!.getDialog(ProgressDialogFragment.TAG)
            ?: dialogHelper!!.getDialog(TAG_NETWORK_ERROR_DIALOG)
    }

    private fun resetViewfinder() {
        // Undoes the success state, raises the viewfinder container above its siblings and asks it
        // to redraw.
        viewFinder.isActivated = false
        viewFinderContainer.bringToFront()
        viewFinderContainer.invalidate()

    }
}
