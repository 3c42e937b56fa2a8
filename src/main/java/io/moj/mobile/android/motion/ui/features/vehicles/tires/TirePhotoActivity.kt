/*
 * Shows a camera screen that takes one cropped photo of a tire, saves it through
 * SaveImageAsyncTask and returns the saved image's Uri as the activity result. Callers start it
 * with newIntent and read the answer with getUriFromResultIntent, and both use the private extra
 * keys in the companion. The camera runs only between onResume and onPause. The shutter stays
 * disabled, with the spinner shown, until the capture fails or onImageReady receives the saved
 * image.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.tires

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import com.wonderkiln.camerakit.CameraView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.shared.camera.SaveImageAsyncTask
import io.moj.motion.ui.features.vehicles.tires.TireLocation

class TirePhotoActivity : AuthenticatedActivity(), View.OnClickListener, SaveImageAsyncTask.OnImageReadyListener {

    private var tireLocation = TireLocation.LEFT_FRONT
    private lateinit var tireShutterButton: View
    private lateinit var progressBar: ProgressBar
    private lateinit var cameraView: CameraView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tire_photo)

        cameraView = findViewById(R.id.tire_camera)
        progressBar = findViewById(R.id.tire_photo_processing_progress_bar)

        tireShutterButton = findViewById<View>(R.id.tire_shutter_button).apply { setOnClickListener(this@TirePhotoActivity) }
        findViewById<View>(R.id.close_tire_camera).setOnClickListener(this)

        val extras = intent.extras
        // The extra is required: if it is missing, the !! throws, so this screen must be launched
        // through newIntent.
        tireLocation = extras?.get(TIRE_LOCATION)!! as TireLocation
    }

    override fun onResume() {
        super.onResume()
        // Cropping is set again on each resume, before the camera starts.
        cameraView.cropOutput = true
        cameraView.start()
    }

    override fun onPause() {
        cameraView.stop()
        super.onPause()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tire_shutter_button -> {
                // Blocks a second capture while one is being saved. Only the failure branch
                // re-enables it, because success ends the screen.
                tireShutterButton.isEnabled = false
                progressBar.visibility = View.VISIBLE
                cameraView.captureImage {
                    it?.let { capturedImage ->
                        SaveImageAsyncTask(this, this, CAMERA_IMAGE_FILENAME).execute(capturedImage.jpeg)
                    } ?: run {
                        // A null capture keeps the screen open so the user can retry.
                        Toast.makeText(this, R.string.photo_error_camera, Toast.LENGTH_SHORT).show()
                        tireShutterButton.isEnabled = true
                        progressBar.visibility = View.GONE
                    }
                }
            }
            R.id.close_tire_camera -> finish()
        }
    }

    override fun onImageReady(result: Uri?) {
        // Results that arrive while isActive is false are dropped, with no result set and no
        // finish.
        if(isActive) {
            if (result != null) {
                setResult(Activity.RESULT_OK, newResultIntent(result))
            } else {
                setResult(Activity.RESULT_CANCELED)
            }

            finish()
        }
    }

    companion object {
        private const val EXTRA_RESULT_URI = "EXTRA_RESULT_URI"
        private const val CAMERA_IMAGE_FILENAME = "tire_image"
        private const val TIRE_LOCATION = "tire_location"

        fun newIntent(context: Context, tireLocation: TireLocation): Intent = Intent(context, TirePhotoActivity::class.java).apply {
            putExtra(TIRE_LOCATION, tireLocation)
        }

        /**
         * Gives null for a null intent or a missing extra, as after RESULT_CANCELED.
         */
        fun getUriFromResultIntent(intent: Intent?): Uri? = intent?.getParcelableExtra(EXTRA_RESULT_URI)
        private fun newResultIntent(uri: Uri): Intent = Intent().apply { putExtra(EXTRA_RESULT_URI, uri) }
    }
}
