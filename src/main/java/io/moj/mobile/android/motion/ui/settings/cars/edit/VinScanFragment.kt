/*
 * Shows a camera preview that reads VIN barcodes and hands the first VIN that parses to
 * VinScanActivity. onCreateView links a BarcodeOrNumberCapturePresenter to the preview and
 * registers this fragment for barcode and permission callbacks. onResume, onPause and onDestroy
 * pass the lifecycle on to the presenter. The scanEnabled flag gates onBarcodeResult: onResume
 * sets it, a barcode clears it, and it is set again when parsing gives null or throws. If camera
 * permission is missing, a tappable panel is shown; tapping it forces a new request, and the
 * answer comes back through onRequestPermissionsResult to the granted or denied handler.
 */
package io.moj.mobile.android.motion.ui.settings.cars.edit

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.DialogFragment

import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.helper.PermissionManager
import io.moj.mobile.android.motion.ui.BaseMenuFragment
import io.moj.mobile.android.motion.ui.shared.BarcodeOrNumberCapturePresenter
import io.moj.mobile.android.motion.ui.shared.camera.CameraSourcePreview
import io.moj.mobile.module.utility.android.validation.BarcodeUtils
import io.moj.motion.base.core.ProgressDialogFragment

import java.text.ParseException

import org.koin.android.ext.android.getDefaultScope

class VinScanFragment : BaseMenuFragment(), BarcodeOrNumberCapturePresenter.OnBarcodeResultListener,
        BarcodeOrNumberCapturePresenter.OnCameraPermissionListener {

    private lateinit var viewFinderContainer: View
    private lateinit var viewFinder: View
    private lateinit var checkImageView: ImageView
    private lateinit var noPermissionContainer: View

    /**
     * Last VIN parsed from a barcode; it stays null until one parses.
     */
    private var vin: String? = null

    /* True if scan has not been carried out */
    private var scanEnabled: Boolean = false

    /**
     * Created in onCreateView; the lifecycle methods call it with safe calls, so they do nothing
     * if it was never built.
     */
    private var barcodeCapturePresenter: BarcodeOrNumberCapturePresenter? = null

    companion object {

        private const val REQUEST_CODE_REQUEST_PERMISSIONS = 0

        private const val TAG = "VinScanFragment"

        /* Tag for showing network error dialog */
        private const val TAG_NETWORK_ERROR_DIALOG = "TAG_NETWORK_ERROR_DIALOG"

        fun newInstance(): VinScanFragment {
            return VinScanFragment()
        }
    }

    override fun getMenuClickItems(): MutableList<Int> {
        return ArrayList()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        noPermissionContainer = root.findViewById(R.id.container_no_permission)
        noPermissionContainer.setOnClickListener(this)

        viewFinderContainer = root.findViewById(R.id.container_viewfinder)
        viewFinder = viewFinderContainer.findViewById(R.id.viewfinder)
        checkImageView = viewFinderContainer.findViewById(R.id.img_check)
        // Uses the PermissionManager from the default Koin scope and the preview view in the
        // layout; BARCODE_VIN selects the VIN barcode type.
        barcodeCapturePresenter = BarcodeOrNumberCapturePresenter(
                getDefaultScope().get<PermissionManager>(),
                activity as Activity,
                root.findViewById<View>(R.id.preview) as CameraSourcePreview,
                useAutoFocus = true,
                useFlash = false,
                type = BarcodeOrNumberCapturePresenter.BarcodeType.BARCODE_VIN
        )
        barcodeCapturePresenter?.run {
            setCallBack(this@VinScanFragment)
            setOnCameraPermissionListener(this@VinScanFragment)
        }
        return root
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.container_no_permission -> {
                val permissionManager: PermissionManager = getDefaultScope().get()
                // The answer comes back with request code 0 and is handled by the matching branch
                // in onRequestPermissionsResult.
                permissionManager.forceRequest(this, REQUEST_CODE_REQUEST_PERMISSIONS, Manifest.permission.CAMERA)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        barcodeCapturePresenter?.onResume()
        // Scanning is turned on again after every resume, even if a barcode turned it off before
        // the pause.
        scanEnabled = true
    }

    override fun onPause() {
        super.onPause()
        barcodeCapturePresenter?.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        when (requestCode) {
            REQUEST_CODE_REQUEST_PERMISSIONS -> {
                // An empty grantResults array, as on a cancelled request, counts as a denial.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onCameraPermissionGranted()
                } else {
                    onCameraPermissionDenied()
                }
            }
            else -> {
                Log.d(TAG, "Got unexpected permission result: $requestCode")
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    /** Called when android OS granted camera permission for app */
    @Synchronized
    override fun onCameraPermissionGranted() {
        noPermissionContainer.visibility = View.GONE
        // The viewfinder is reset only when neither the progress dialog nor the network error
        // dialog is showing.
        if (getDialog() == null) {
            // Clear the capture animation when returning from permissions
            resetViewfinder()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        barcodeCapturePresenter?.onDestroy()
    }

    /**
     * Return any dialog fragment visible for this screen. Could be [ProgressDialogFragment]
     * or the network error dialog.
     *
     * @return DialogFragment visible on screen or null;
     */
    private fun getDialog(): DialogFragment? {
        // The progress dialog is looked up first, so it is returned when both dialogs are present.
        return dialogHelper!!.getDialog(ProgressDialogFragment.TAG)
                ?: dialogHelper!!.getDialog(TAG_NETWORK_ERROR_DIALOG)
    }

    /** Called when android OS denied camera permission for app */
    override fun onCameraPermissionDenied() {
        // The panel is shown only while resumed, so a denial that arrives while paused leaves it
        // hidden.
        if (isResumed) {
            noPermissionContainer.visibility = View.VISIBLE
        }
    }

    override fun onBarcodeResult(barcode: String) {
        if (scanEnabled) {
            // Stop scanning so that any further results are ignored
            scanEnabled = false
            try {
                // Check the scanned vin is valid
                vin = BarcodeUtils.parseVIN(barcode)
                android.util.Log.d(TAG, "Found valid VIN: $vin")

                // Return the result to the activity
                vin?.run {
                    // The check mark and active viewfinder are posted to the root's queue and run
                    // later, while the result is sent at once below.
                    root.post {
                        checkImageView.visibility = View.VISIBLE
                        viewFinder.isActivated = true
                    }
                    (activity as VinScanActivity).onVinScanResult(this)
                } ?: run {
                    // parseVIN returned null, so scanning is turned back on for the next barcode.
                    scanEnabled = true
                }
            } catch (e: ParseException) {
                android.util.Log.e(TAG, "Parsed " + barcode + " barcode not a valid IMEI ", e)
                // Resume scanning after an invalid barcode
                scanEnabled = true
            }
        }
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_vin_scan
    }

    /** Set to zero if there is no option menu */
    override fun getFragmentOptionMenuLayout(): Int {
        return 0
    }

    override fun getFragmentTitle(): Int {
        return R.string.camera_scan_vin_title
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        return true
    }

    /** Remove the viewfinder state */
    private fun resetViewfinder() {
        // Clears the activated state that a successful scan set, then brings the viewfinder to the
        // front and redraws it.
        viewFinder.isActivated = false
        viewFinderContainer.bringToFront()
        viewFinderContainer.invalidate()
    }

}
