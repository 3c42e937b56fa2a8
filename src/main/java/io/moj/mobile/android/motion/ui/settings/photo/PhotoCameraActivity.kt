/*
 * Captures one photo from a CameraKit preview and returns its saved location to the caller. The
 * camera view starts in onResume and stops in onPause. Tapping the shutter disables it, shows a
 * saving dialog and captures JPEG bytes, which SaveImageAsyncTask saves and hands back through
 * onImageReady. That callback sets RESULT_OK with the Uri, which getUriFromResultIntent reads, or
 * RESULT_CANCELED, and then finishes. The flash toggle switches torch mode, and a close menu item
 * appears only when the screen was launched from onboarding.
 */
package io.moj.mobile.android.motion.ui.settings.photo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast
import android.widget.ToggleButton
import androidx.appcompat.widget.Toolbar
import com.wonderkiln.camerakit.CameraKit
import com.wonderkiln.camerakit.CameraKitImage
import com.wonderkiln.camerakit.CameraView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.shared.camera.SaveImageAsyncTask
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.ProgressDialogFragment
import io.moj.motion.base.core.model.enums.DocumentCategory
import io.moj.motion.base.util.setupActionBar

class PhotoCameraActivity : AuthenticatedActivity(), View.OnClickListener, SaveImageAsyncTask.OnImageReadyListener,
        CompoundButton.OnCheckedChangeListener {

    companion object {

        private const val FROM_ON_BOARDING = "is_from_on_boarding"
        private const val EXTRA_RESULT_URI = "EXTRA_RESULT_URI"
        private const val CAMERA_IMAGE_FILENAME = "camera_image"

        /**
         * Reads the Uri placed by newResultIntent, or returns null when the intent is null or
         * lacks that extra.
         */
        fun getUriFromResultIntent(intent: Intent?) : Uri? {
            return intent?.getParcelableExtra(EXTRA_RESULT_URI)
        }

        /**
         * The category is stored as its enum ordinal, and the category and asset extras are
         * written only when their arguments are non-null.
         */
        fun newIntent(context: Context, fromOnBoarding: Boolean = false,
                      assetName: String? = null,
                      parentCategory: DocumentCategory? = null): Intent {
            return Intent(context, PhotoCameraActivity::class.java).apply {
                putExtra(FROM_ON_BOARDING, fromOnBoarding)
                parentCategory?.let { putExtra("DOCUMENT_CATEGORY", it.ordinal) }
                assetName?.let { putExtra("ASSET_NAME", assetName) }
            }
        }

        private fun newResultIntent(uri: Uri): Intent {
            return Intent().apply {
                putExtra(EXTRA_RESULT_URI, uri)
            }
        }
    }

    private lateinit var cameraView: CameraView
    private lateinit var imgButton: View
    private var isFromOnBoarding: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_camera)
        cameraView = findViewById(R.id.camera)
        // The extras bundle must exist, because a null from the safe call fails the !!. A missing
        // flag inside the bundle reads as false.
        isFromOnBoarding = intent.extras?.getBoolean(FROM_ON_BOARDING, false)!!

        imgButton = findViewById(R.id.img_button)
        imgButton.setOnClickListener(this)

        val flashButton = findViewById<ToggleButton>(R.id.flash_light)
        flashButton.setOnCheckedChangeListener(this)

        initToolbar()
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(io.moj.motion.data.R.id.toolbar)
        val title = getString(R.string.generic_photo_camera_option)
        supportActionBar?.title = title
        toolbar.setupActionBar(this, true, title)
    }

    override fun onResume() {
        super.onResume()
        cameraView.start()

    }

    override fun onPause() {

        // Removes any saving dialog that is still shown, so a capture interrupted by pausing does
        // not leave it on screen.
        hideSavingProgressDialog()

        cameraView.stop()
        super.onPause()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val result = super.onCreateOptionsMenu(menu)
        // Only onboarding launches get the close item. Its click finishes without calling
        // setResult, so the caller gets the default canceled result.
        return if (isFromOnBoarding) {
            menuInflater.inflate(R.menu.menu_close, menu)
            val item = menu.findItem(R.id.close)
            item.actionView.setOnClickListener { finish() }
            true
        } else {
            result
        }
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.img_button -> {
                trackEvent(Event.PHOTO_CAMERA_TAKE_PHOTO_PHOTO_CAPTURE_TAPPED)
                // Disabling the shutter blocks repeat taps from starting overlapping captures
                // while this one is in flight.
                imgButton.isEnabled = false
                showSavingProgressDialog()
                cameraView.captureImage { cameraKitImage: CameraKitImage? ->
                    if (cameraKitImage != null) {
                        SaveImageAsyncTask(this, this, CAMERA_IMAGE_FILENAME).execute(cameraKitImage.jpeg)
                    } else {
                        // When the capture fails, the dialog is removed and the shutter is enabled
                        // again so the user can retry.
                        hideSavingProgressDialog()
                        Toast.makeText(this, R.string.photo_error_camera, Toast.LENGTH_SHORT).show()
                        imgButton.isEnabled = true
                    }
                }
            }
            R.id.close -> { finish() }
            else -> {}
        }
    }

    override fun onCheckedChanged(compButton: CompoundButton?, isChecked: Boolean) {

        when(compButton?.id) {
            R.id.flash_light -> {
                if (isChecked) {
                    // Torch mode keeps the light on continuously while the toggle is checked;
                    // unchecking it turns the flash off.
                    cameraView.setFlash(CameraKit.Constants.FLASH_TORCH)
                } else {
                    cameraView.setFlash(CameraKit.Constants.FLASH_OFF)
                }
            }
        }
    }

    override fun getBackTappedEvent(): Event {
        return Event.PHOTO_CAMERA_TAKE_PHOTO_CANCEL_TAPPED
    }

    override fun onImageReady(result: Uri?) {
        // A result that arrives while isActive is false is ignored, and the dialog, result and
        // activity are left untouched.
        if (isActive) {
            hideSavingProgressDialog()
            if (result != null) {
                // A null Uri from the save task is reported as RESULT_CANCELED instead of a
                // success with no image.
                setResult(Activity.RESULT_OK, newResultIntent(result))
            } else {
                setResult(Activity.RESULT_CANCELED)
            }
            finish()
        }
    }

    private fun showSavingProgressDialog() {
        val progressDialog = ProgressDialogFragment.newInstance(getString(R.string.saving), false)
        progressDialog.show(supportFragmentManager, ProgressDialogFragment.TAG)
    }

    private fun hideSavingProgressDialog() {
        // Looks the dialog up by tag, so this does nothing when no dialog with that tag is
        // attached.
        val progressDialog: ProgressDialogFragment? = supportFragmentManager.findFragmentByTag(ProgressDialogFragment.TAG) as? ProgressDialogFragment
        progressDialog?.dismiss()
    }
}
