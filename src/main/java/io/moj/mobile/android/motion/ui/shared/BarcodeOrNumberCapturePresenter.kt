/*
 * Drives a camera preview that scans a barcode or reads text, then hands a value of the expected
 * length to a listener. Construction sizes the preview to the display, asks for camera permission
 * if it is missing, and wires tap-to-focus. The host then calls onResume, onPause and onDestroy
 * from its own lifecycle. onResume builds a detector with an IMEI or text processor chosen by
 * type, wraps it in a CameraSource and starts it in the preview. Detected values come back through
 * processBarcode, which filters them by length before calling the result listener.
 */
package io.moj.mobile.android.motion.ui.shared

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Rect
import android.hardware.Camera
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.vision.Detector

import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.helper.PermissionManager
import io.moj.mobile.android.motion.ui.shared.camera.CameraSource
import io.moj.mobile.android.motion.ui.shared.camera.CameraSourcePreview
import io.moj.mobile.android.motion.util.barcode.BarcodeOrTextDetector
import io.moj.mobile.android.motion.util.barcode.ImeiDetectorProcessor
import io.moj.mobile.android.motion.util.barcode.TextDetectorProcessor
import io.moj.mobile.module.utility.android.os.PermissionUtils
import io.moj.mobile.module.utility.android.validation.BarcodeUtils

import java.io.IOException

/**
 * With a null sourcePreview the init block does nothing, but starting a built camera source
 * dereferences the preview, so a presenter that is meant to scan needs a non-null preview.
 */
class BarcodeOrNumberCapturePresenter(
        private val permissionManager: PermissionManager,
        private val activityContext: Activity,
        private val sourcePreview: CameraSourcePreview?,
        private val useAutoFocus: Boolean,
        private val useFlash: Boolean,
        private val type: BarcodeType
) : BarcodeCaptureProcessor {

    companion object {
        private const val TAG = "BarcodeOrNumberCapturePresenter"

        /**
         * Request code that onResume passes to the permission manager; it differs from the code
         * used by the direct request made at construction.
         */
        const val REQUEST_CODE_REQUEST_PERMISSIONS = 0

        /**
         * Request code for the direct ActivityCompat camera request made from the init block.
         */
        const val RC_HANDLE_CAMERA_PERM = 2

        /**
         * Request code for the Play services error dialog shown by startCameraSource.
         */
        private const val RC_HANDLE_GMS = 9001
    }

    /**
     * barcodeLength holds an integer resource id, not the length itself; processBarcode resolves
     * it through the activity's resources.
     */
    enum class BarcodeType(val barcodeLength: Int) {
        BARCODE_IMEI(R.integer.onboarding_barcode_imei_length),
        BARCODE_VIN(R.integer.onboarding_barcode_vin_length)
    }

    interface OnBarcodeResultListener {
        @Throws(BarcodeUtils.CheckDigitException::class, BarcodeUtils.InvalidLengthException::class)
        fun onBarcodeResult(barcode: String)
    }

    interface OnCameraPermissionListener {
        fun onCameraPermissionGranted()
        fun onCameraPermissionDenied()
    }

    /**
     * Null until setCallBack is called; values that pass the length check are dropped while it is
     * null.
     */
    private var onBarcodeResultListener: OnBarcodeResultListener? = null

    /**
     * Null until set, in which case onResume's granted and denied outcomes are not reported.
     */
    private var onCameraPermissionListener: OnCameraPermissionListener? = null

    /**
     * Rebuilt on each onResume that has permission. It is set back to null if the preview fails to
     * start, after which taps no longer refocus.
     */
    private var cameraSource: CameraSource? = null

    init {
        sourcePreview?.also {
            // Setting preview to full screen size
            setPreviewSize(it)

            // Checked only once, at construction; later permission requests go through the
            // permission manager in onResume.
            val rc = ActivityCompat.checkSelfPermission(activityContext, Manifest.permission.CAMERA)
            if (rc != PackageManager.PERMISSION_GRANTED) {
                requestCameraPermission()
            }
            // Taps refocus on the touched area once a camera source exists. Returning false leaves
            // the event unconsumed.
            it.setOnTouchListener { _: View, motionEvent: MotionEvent ->
                cameraSource?.also { source ->
                    cameraFocus(motionEvent, source, Camera.Parameters.FOCUS_MODE_AUTO)
                }
                false
            }
        }
    }

    /**
     * Overwrites the preview's existing layout params with the display's pixel width and height,
     * so the preview must already have layout params.
     */
    private fun setPreviewSize(preview: View) {
        val display = activityContext.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val screenWidth = outMetrics.widthPixels
        val screenHeight = outMetrics.heightPixels
        val params = preview.layoutParams
        params.width = screenWidth
        params.height = screenHeight
        preview.layoutParams = params
    }

    /**
     * Sets the callback for when a barcode has been scanned.
     *
     * @param callBack the callback
     */
    fun setCallBack(callBack: OnBarcodeResultListener) {
        this.onBarcodeResultListener = callBack
    }

    fun setOnCameraPermissionListener(onCameraPermissionListener: OnCameraPermissionListener) {
        this.onCameraPermissionListener = onCameraPermissionListener
    }

    /**
     * Requests the camera permission unless a rationale should be shown for it.
     */
    private fun requestCameraPermission() {
        Log.w(TAG, "Camera permission is not granted. Requesting permission")

        val permissions = arrayOf(Manifest.permission.CAMERA)

        // When a rationale should be shown, nothing is requested here and the method simply
        // returns.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activityContext, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(activityContext, permissions, RC_HANDLE_CAMERA_PERM)
            return
        }
    }

    /**
     * Creates and starts the camera.
     */
    private fun setup(autoFocus: Boolean) {
        // The chosen processor calls back into processBarcode on this presenter: IMEI scans use
        // the IMEI processor and VIN scans use the text processor.
        val barcodeDetector = BarcodeOrTextDetector(activityContext)
        when (type) {
            BarcodeType.BARCODE_IMEI -> barcodeDetector.setProcessor(ImeiDetectorProcessor(this))
            BarcodeType.BARCODE_VIN -> barcodeDetector.setProcessor(TextDetectorProcessor(this))
        }
        setProcessorMode(barcodeDetector, autoFocus)
        startCameraSource()
    }

    private fun setProcessorMode(barcodeDetector: Detector<*>, autoFocus: Boolean) {
        // A detector that isn't operational still gets a camera source; the only extra work is the
        // low-storage warning.
        if (!barcodeDetector.isOperational) {
            Log.w(TAG, "Detector dependencies are not yet available.")

            // Warn the user when low storage may be keeping the detector from becoming operational.
            val hasLowStorage = activityContext.registerReceiver(null, IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW)) != null
            // registerReceiver with a null receiver only returns the current sticky storage-low
            // intent, so a non-null result means storage is low.
            if (hasLowStorage) {
                Toast.makeText(activityContext, R.string.camera_low_storage_error, Toast.LENGTH_LONG).show()
                Log.w(TAG, activityContext.getString(R.string.camera_low_storage_error))
            }
        }

        // Uses the back camera. Continuous-picture focus and torch flash are requested only when
        // enabled; otherwise null is passed for that mode.
        val builder = CameraSource.Builder(activityContext.applicationContext, barcodeDetector)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedPreviewSize(1000000, 1000000)
                .setFocusMode(if (autoFocus) Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE else null)
                .setFlashMode(if (useFlash) Camera.Parameters.FLASH_MODE_TORCH else null)

        // This only builds the source; startCameraSource opens it in the preview.
        cameraSource = builder.build()
    }

    /**
     * Starts or restarts the camera source, if it exists.
     */
    @Throws(SecurityException::class)
    private fun startCameraSource() {
        // check that the device has play services available.
        val code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activityContext.applicationContext)
        // Unavailable Play services only trigger the error dialog; starting the camera is still
        // attempted afterwards.
        if (code != ConnectionResult.SUCCESS) {
            val dlg = GoogleApiAvailability.getInstance().getErrorDialog(activityContext, code, RC_HANDLE_GMS)
            dlg?.show()
        }

        cameraSource?.also {
            try {
                sourcePreview!!.start(cameraSource!!)
            } catch (e: IOException) {
                Log.e(TAG, "Unable to start camera source.", e)
                // On an IOException the source is released and cleared, so touch focus and later
                // starts skip it until the next onResume rebuilds it.
                cameraSource!!.release()
                cameraSource = null
            }
        }
    }

    @Throws(BarcodeUtils.CheckDigitException::class, BarcodeUtils.InvalidLengthException::class)
    override fun processBarcode(barcode: String) {
        var result = barcode
        // Turns the resource id stored in type into the expected character count.
        val numberLength = activityContext.resources.getInteger(type.barcodeLength)
        // A value one character longer than expected that starts with 'I' loses that prefix. For
        // example, with an expected length of 5, 'I12345' becomes '12345'.
        if (numberLength + 1 == barcode.length && barcode[0] == 'I') {
            result = barcode.substring(1)
        }

        // Any other length is dropped without telling the listener. Exceptions thrown by the
        // listener propagate to the caller.
        if (numberLength == result.length) {
            onBarcodeResultListener?.onBarcodeResult(result)
        }
    }

    /**
     * Stops the camera.
     */
    fun onPause() {
        sourcePreview?.stop()
    }

    /**
     * Starts the barcode detector and camera if the camera permission is granted, otherwise
     * requests the permission.
     */
    fun onResume() {
        val context = activityContext
        // No camera hardware is reported as denial. Granted permission is reported before the
        // camera is built and started. Otherwise the permission manager is asked.
        if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            onCameraPermissionListener?.onCameraPermissionDenied()

        } else if (PermissionUtils.hasPermission(context, Manifest.permission.CAMERA)) {
            onCameraPermissionListener?.onCameraPermissionGranted()
            // Builds a fresh detector and camera source each time the host resumes with
            // permission.
            setup(useAutoFocus)
            startCameraSource()

        } else {
            // The activity must be an AppCompatActivity for this cast. A false result from request
            // is reported as denial.
            if (!permissionManager.request(context as AppCompatActivity, REQUEST_CODE_REQUEST_PERMISSIONS, Manifest.permission.CAMERA)) {
                onCameraPermissionListener?.onCameraPermissionDenied()
            }
        }
    }

    /**
     * Releases the camera source preview.
     */
    fun onDestroy() {
        // Releases the preview only; the cameraSource field is left as it is.
        sourcePreview?.release()
    }

    @SuppressLint("MissingPermission")
    private fun cameraFocus(pEvent: MotionEvent, mCameraSource: CameraSource, focusMode: String) {
        sourcePreview?.also {
            //Reflect about obtaining a list of all fields of CameraSource class
            val fields = CameraSource::class.java.declaredFields

            val pointerId = pEvent.getPointerId(0)
            val pointerIndex = pEvent.findPointerIndex(pointerId)
            // Get the pointer's current position
            var x = pEvent.getX(pointerIndex)
            var y = pEvent.getY(pointerIndex)

            val touchMajor = pEvent.touchMajor
            val touchMinor = pEvent.touchMinor

            // The rectangle is centred on the first pointer, touchMajor wide and touchMinor tall,
            // in view pixels.
            val touchRect = Rect(
                    (x - touchMajor / 2).toInt(),
                    (y - touchMinor / 2).toInt(),
                    (x + touchMajor / 2).toInt(),
                    (y + touchMinor / 2).toInt())

            // The Rect object constructed above represents the area of the touch.
            // We need to convert those pixel dimensions to the coordinate system
            // required by Camera.  According to the documentation:
            // "The method requires a focus rectangle in camera driver coordinates [...]
            // Unlike [Views], the camera driver coordinates do not change when the screen
            //  is rotated.  Coordinates of the top-left corner are always (-1000, -1000) and
            // the bottom-right corner is always (1000, 1000)."
            // (from Camera.Area documentation)
            // We need to convert the dimensions of the touch rectangle into this coordinate
            // system.
            val focusRect = Rect()
            // Integer math maps 0..width onto -1000..1000. With a 1000-pixel-wide preview, left
            // 250 gives 250*2000/1000-1000 = -500; points outside the view are clamped.
            focusRect.set((touchRect.left * 2000 / it.width - 1000).coerceIn(-1000, 1000),
                    (touchRect.top * 2000 / it.height - 1000).coerceIn(-1000, 1000),
                    (touchRect.right * 2000 / it.width - 1000).coerceIn(-1000, 1000),
                    (touchRect.bottom * 2000 / it.height - 1000).coerceIn(-1000, 1000))

            val meteringAreas = ArrayList<Camera.Area>()
            // A single area with weight 1000 serves as the focus area.
            val focusArea = Camera.Area(focusRect, 1000)
            meteringAreas.add(focusArea)

            //Find the first field of type Camera
            for (field in fields) {
                // Only the first Camera field is used; the loop breaks after it whether or not a
                // camera was found in it.
                if (field.type == Camera::class.java) {
                    field.isAccessible = true
                    try {
                        //Take camera field
                        val camera = field.get(mCameraSource) as? Camera

                        //If camera is assigned than call to setting focus to desired area
                        if (camera != null) {
                            // Parameters are read, changed and written back as a whole. The
                            // autofocus callback ignores its result.
                            val params = camera.parameters
                            params.focusMode = focusMode
                            params.focusAreas = meteringAreas
                            camera.parameters = params
                            camera.autoFocus { _, _ -> }
                        }
                    } catch (e: IllegalAccessException) {
                        Log.e(TAG, "IllegalAccessException while attempting to re-focus", e)
                    }
                    break
                }
            }
        }
    }
}
