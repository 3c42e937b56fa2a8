/*
 * Shows an image in a crop view and lets the user crop it to a fixed circle or the default
 * rectangle, then saves the crop and reports the result. The companion factories put the image
 * Uri, edit mode and flags into the arguments. onCreate reads the Uri, and onCreateView builds the
 * bottom buttons, sets up the overlay and loads the image through restore. Confirm writes the crop
 * to a PNG, and CropIwaView calls onCroppedRegionSaved. That method passes the bitmap's bytes to
 * SaveImageAsyncTask, whose onImageReady hides the progress and hands the Uri to the
 * OnPhotoEditedListener. Retake opens PhotoCameraActivity, and its result replaces the image.
 */
package io.moj.mobile.android.motion.ui.settings.photo

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.DashPathEffect
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.steelkiwi.cropiwa.AspectRatio
import com.steelkiwi.cropiwa.CropIwaView
import com.steelkiwi.cropiwa.config.CropIwaSaveConfig
import com.steelkiwi.cropiwa.shape.CropIwaOvalShape
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.BaseExitFragment
import io.moj.mobile.android.motion.ui.shared.BottomViewPresenter
import io.moj.mobile.android.motion.ui.shared.camera.SaveImageAsyncTask
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.extension.int
import io.moj.mobile.module.utility.android.extension.string
import io.moj.mobile.module.utility.android.image.toByteArray
import io.moj.mobile.module.utility.android.view.ViewUtils
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.model.enums.DocumentCategory
import java.io.File

class PhotoEditorFragment : BaseExitFragment(), CropIwaView.CropSaveCompleteListener,
        BottomViewPresenter.OnRightButtonClickListener, BottomViewPresenter.OnLeftButtonClickListener,
        SaveImageAsyncTask.OnImageReadyListener {

    private lateinit var bottomViewPresenter: BottomViewPresenter
    private lateinit var cropView: CropIwaView
    /**
     * Set from the arguments in onCreate and replaced by each successful retake, so the restore
     * call in onResume shows the newest image.
     */
    private var imageUri: Uri? = null
    private var isOnboarding = false
    private var onPhotoEditedListener: OnPhotoEditedListener? = null
    private val assetName: String? by lazy { arguments.string("ASSET_NAME") }
    /**
     * Decodes an ordinal into DocumentCategory.values(); the key is only written by
     * newRectangleEditorInstance when a category is given, and the lookup runs first when retake
     * is tapped.
     */
    private val parentCategory by lazy { DocumentCategory.values()[arguments.int("DOCUMENT_CATEGORY")] }
    /**
     * requireArguments throws if the fragment has no arguments; both factories set this key.
     */
    private val editMode by lazy {
        requireArguments().getInt(ARG_EDIT_MODE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        imageUri = arguments?.getParcelable(ARG_IMAGE_URI)
        isOnboarding = arguments?.getBoolean(ARG_IS_ON_BOARDING, false) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = super.onCreateView(inflater, container, savedInstanceState)!!
        bottomViewPresenter = BottomViewPresenter.Builder(root.findViewById(R.id.container_bottom_view))
                .withRightButton(R.string.photo_editor_confirm_photo, false, this)
                .let {
                    // The retake button is added only when the fragment was opened for a camera
                    // photo; the !! throws if arguments are null.
                    if (arguments?.getBoolean(ARG_IS_CAMERA_INTENT)!!) it.withLeftButton(R.string.photo_editor_retake_photo, this)
                    else it
                }
                .build()
        cropView = root.findViewById(R.id.photoImageView)
        // Only circle mode changes the overlay; rectangle mode keeps the crop view's default
        // configuration.
        if (editMode == EDIT_MODE_CIRCLE) initOvalCropView()
        cropView.setCropSaveCompleteListener(this)
        root.findViewById<TextView>(R.id.instruction).text = getString(R.string.photo_editor_instruction,
                getString(if (editMode == EDIT_MODE_CIRCLE) R.string.photo_editor_instruction_circle else R.string.photo_editor_instruction_rectangle))
        // Runs after initOvalCropView so it changes the grid paint of the crop shape that is then
        // in use.
        initDashPathEffect()
        // Loads imageUri and enables the confirm button; onResume repeats this.
        restore()
        return root
    }

    /**
     * Fixes the crop area at a 1:1 oval that the user can neither resize nor zoom; apply commits
     * the settings.
     */
    private fun initOvalCropView() {
        cropView.configureOverlay()
                .setDynamicCrop(false)
                .setZoomableCrop(false)
                .setAspectRatio(AspectRatio(1, 1))
                .setCropShape(CropIwaOvalShape(cropView.configureOverlay()))
                .apply()
    }

    private fun initDashPathEffect() {
        context?.resources?.run {
            // Dashes are 2 dp drawn and 4 dp blank with no phase, for example 4 px and 8 px at a
            // density of 2.
            val dashPathEffect = DashPathEffect(floatArrayOf(ViewUtils.dpToPx(this, 2f), ViewUtils.dpToPx(this, 4f)), 0f)
            cropView.configureOverlay().cropShape.gridPaint.pathEffect = dashPathEffect
            cropView.invalidate()
        }
    }

    /**
     * Only the camera request is handled here: a cancelled result keeps the current image, and an
     * OK result with no Uri shows an error toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_CAMERA_PHOTO -> if (resultCode == Activity.RESULT_OK) {
                PhotoCameraActivity.getUriFromResultIntent(data)?.let {
                    imageUri = it
                    cropView.setImageUri(it)
                } ?: Toast.makeText(context, R.string.photo_error_camera, Toast.LENGTH_SHORT).show()
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onResume() {
        super.onResume()
        restore()
    }

    /**
     * Only the positive dialog button finishes the activity.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) activity?.finish()
    }

    override fun onClick(v: View) {
        if (v.id == R.id.btn_close) {
            // The exit event is tracked only if the base class supplies one.
            exitTappedEvent?.run(::trackEvent)
            if (isOnboarding) onExit() else {
                // Outside onboarding, the host gets RESULT_CANCELED with an empty intent before it
                // is finished.
                activity?.setResult(Activity.RESULT_CANCELED, Intent())
                activity?.finish()
            }
        }
    }

    override fun onLeftButtonClicked() {
        trackEvent(Event.PHOTO_EDITOR_CROP_PHOTO_RETAKE_TAPPED)
        onDiscardChanges()
    }

    override fun onRightButtonClicked() {
        trackEvent(Event.PHOTO_EDITOR_CROP_PHOTO_USE_PHOTO_TAPPED)
        onDone()
    }

    /**
     * Reads the cropped file back as a bitmap on the calling thread and saves its bytes under the
     * same file name; if the fragment has no context, nothing is saved.
     */
    override fun onCroppedRegionSaved(bitmapUri: Uri) {
        context?.let {
            SaveImageAsyncTask(requireContext(), this, CAMERA_IMAGE_FILENAME).execute(MediaStore.Images.Media.getBitmap(it.contentResolver, bitmapUri).toByteArray())
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clears the crop callback so the view does not call into a detached fragment.
        cropView.setCropSaveCompleteListener(null)
    }

    /**
     * The Uri may be null and is passed on unchanged; no listener means the result is dropped.
     */
    override fun onImageReady(result: Uri?) {
        view?.findViewById<View>(R.id.progress_layout)?.visibility = View.GONE
        onPhotoEditedListener?.onPhotoEdited(result)
    }

    override fun getBackTappedEvent(): Event = Event.PHOTO_EDITOR_CROP_PHOTO_CANCEL_TAPPED

    /**
     * The listener lives only in this field, so it is lost when the fragment is recreated.
     */
    fun setOnPhotoEditedListener(listener: OnPhotoEditedListener) {
        this.onPhotoEditedListener = listener
    }

    private fun restore() {
        cropView.setImageUri(imageUri)
        bottomViewPresenter.enableRight(true)
    }

    /**
     * Shows the progress layout, which onImageReady hides, then crops to a fixed file in filesDir
     * that each confirm overwrites; PNG is lossless, so the quality value has no effect.
     */
    private fun onDone() {
        requireView().findViewById<View>(R.id.progress_layout).visibility = View.VISIBLE
        cropView.crop(CropIwaSaveConfig.Builder(Uri.fromFile(File(requireContext().app.filesDir, CAMERA_IMAGE_FILENAME)))
                .setCompressFormat(Bitmap.CompressFormat.PNG)
                .setQuality(100)
                .build())
    }

    /**
     * The result returns through onActivityResult with REQUEST_CODE_CAMERA_PHOTO.
     */
    private fun onDiscardChanges() {
        startActivityForResult(PhotoCameraActivity.newIntent(requireContext(), false, assetName, parentCategory), REQUEST_CODE_CAMERA_PHOTO)
    }

    override fun getFragmentLayout(): Int = R.layout.fragment_photo_editor_layout

    override fun getFragmentOptionMenuLayout(): Int = R.menu.menu_close

    override fun getFragmentTitle(): Int = R.string.photo_editor_title

    companion object {
        private const val ARG_EDIT_MODE = "EDIT_MODE"
        private const val ARG_IMAGE_URI = "ARG_IMAGE_URI"
        private const val ARG_IS_CAMERA_INTENT = "ARG_IS_CAMERA_INTENT"
        private const val ARG_IS_ON_BOARDING = "ARG_IS_ON_BOARDING"

        private const val EDIT_MODE_CIRCLE = 1
        private const val EDIT_MODE_RECTANGLE = 2

        /**
         * Used both as the crop output file and as the name passed to SaveImageAsyncTask.
         */
        private const val CAMERA_IMAGE_FILENAME = "camera_image_cropped"
        private const val REQUEST_CODE_CAMERA_PHOTO = 1

        /**
         * Stores no asset name or category, so parentCategory has no key to read in circle mode.
         */
        fun newCircleEditorInstance(imageUri: Uri?, isCameraIntent: Boolean, isOnboarding: Boolean = false) = PhotoEditorFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_IMAGE_URI, imageUri)
                putBoolean(ARG_IS_CAMERA_INTENT, isCameraIntent)
                putBoolean(ARG_IS_ON_BOARDING, isOnboarding)
                putInt(ARG_EDIT_MODE, EDIT_MODE_CIRCLE)
            }
        }

        /**
         * The asset name and category are stored only when non-null; the category is kept as its
         * ordinal.
         */
        fun newRectangleEditorInstance(imageUri: Uri?, assetName: String? = null, category: DocumentCategory? = null, isCameraIntent: Boolean, isOnboarding: Boolean = false) = PhotoEditorFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_IMAGE_URI, imageUri)
                putBoolean(ARG_IS_CAMERA_INTENT, isCameraIntent)
                putBoolean(ARG_IS_ON_BOARDING, isOnboarding)
                putInt(ARG_EDIT_MODE, EDIT_MODE_RECTANGLE)
                assetName?.let { putString("ASSET_NAME", assetName) }
                category?.let { putInt("DOCUMENT_CATEGORY", category.ordinal) }
            }
        }
    }

    /**
     * Receives the saved image's Uri, or null.
     */
    interface OnPhotoEditedListener {
        fun onPhotoEdited(imageUri: Uri?)
    }
}
