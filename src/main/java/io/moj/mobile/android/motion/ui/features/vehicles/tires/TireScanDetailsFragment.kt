/*
 * Shows one tire scan: its photo with an outline for each detected issue, a description panel for
 * the selected issue, and a toolbar naming the tire and scan date. The scan is read from the
 * shared TireScanVM in onCreate, and the photo is loaded through Picasso only after the image view
 * has a measured size. When the bitmap arrives, PicassoTarget converts each issue's box into
 * fractions of the image view, then draws outlines and registers tap areas. Tapping an area or
 * clearing the selection goes through viewModel.selectIssue. The selectedIssue observer then
 * updates the panel and reloads the photo so the outlines are redrawn.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.tires

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PathEffect
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.drawToBitmap
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.util.getStatusColorResFromSeverity
import io.moj.mobile.android.motion.util.getStatusIconResFromSeverity
import io.moj.mobile.android.motion.util.getTitleResIdFromTireLocation
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.motion.base.core.BaseMVVMFragment
import io.moj.motion.base.core.model.vehicles.TireIssue
import io.moj.motion.base.util.ContentUtils
import io.moj.motion.base.util.imagesRetrievalApiUrl
import io.moj.motion.base.util.setTitleAndSubtitleForAccessibility
import io.moj.motion.ui.features.vehicles.tires.TireLocation
import org.koin.android.ext.android.getDefaultScope
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import java.util.Date
import kotlin.math.roundToInt

class TireScanDetailsFragment : BaseMVVMFragment<TireScanVM>() {

    /**
     * Shared with the host's other fragments, so the selected issue outlives this fragment unless
     * onStop clears it.
     */
    override val viewModel: TireScanVM by sharedViewModel()

    private lateinit var tireScanImageUri: String
    private lateinit var issueDescriptionTextView: TextView
    private lateinit var issueSeverityImage: ImageView
    private lateinit var issueTitleTextView: TextView
    private lateinit var tapToSeeScanIssuesTextView: TextView
    private lateinit var progressBar: ProgressBar

    private lateinit var tireScanImageView: ClickableAreaImageView

    private lateinit var navigationListener: TireScanNavigationListener

    /**
     * One wrapper per issue of the scan, in the scan's order; the adjusted fields are rewritten on
     * every bitmap load.
     */
    private lateinit var adjustedTireScanIssues: List<MutableAdjustedTireIssue>

    /**
     * Set to the loaded bitmap's pixel size, then replaced by adjustTireIssueRatio with the
     * image's fitted size inside the view, in view pixels; adjustTireIssue reads the fitted
     * values.
     */
    private var sourceBitmapWidth = 0f
    private var sourceBitmapHeight = 0f

    /**
     * Kept in a field because Picasso holds targets only weakly, and so onDestroyView can cancel
     * the request it belongs to.
     */
    private lateinit var target: PicassoTarget

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires ARG_TIRE_SCAN_ID, which newInstance puts in the arguments; without it the !!
        // throws.
        val tireScan =
            viewModel.getTireScanById(arguments?.getString(ARG_TIRE_SCAN_ID)!!)
        tireScanImageUri = tireScan.imageUri ?: ""
        adjustedTireScanIssues =
            tireScan.tireScanStatus.issues.map { MutableAdjustedTireIssue(it) }
        val tireLocation = tireScan.tireScanStatus.location
        // A scan without a creation date is labelled with the current time.
        val scanDate = tireScan.createdOn ?: Date()
        setupToolbar(tireLocation, scanDate)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_tire_scan_details,
        container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tapToSeeScanIssuesTextView = view.findViewById(R.id.tap_to_see_issue_textview)
        issueTitleTextView = view.findViewById(R.id.tire_issue_title)
        issueSeverityImage = view.findViewById(R.id.tire_issue_severity_icon)
        issueDescriptionTextView = view.findViewById(R.id.tire_issue_description)
        tireScanImageView = view.findViewById(R.id.tire_scan_image_view)
        // Tapping outside every issue area clears the selection.
        tireScanImageView.addDeselectAreaEffect {
            viewModel.selectIssue(null)
        }
        // Load the photo once the image view has been measured
        tireScanImageView.apply {
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Picasso's resize below needs a non-zero view size, so loading waits for the
                    // first layout with a real size and then stops listening.
                    if (measuredWidth > 0 && measuredHeight > 0) {
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                        loadTireScanPhoto()
                    }
                }
            })
        }
        progressBar = view.findViewById(R.id.tire_scan_details_progress_bar)
        setInitialScanDescription()
    }

    /**
     * Called after the first sized layout and again on every selection change. Each call replaces
     * target with a new PicassoTarget.
     */
    internal fun loadTireScanPhoto() {
        val picasso: Picasso = requireContext().app.getDefaultScope().get()
        // If the application context is not App or no environment is available, imageUrl stays
        // null.
        val imageUrl: String? = (requireContext()
            .applicationContext as? App)?.getDefaultScope()?.get<MojioClient>()?.environment?.let { env ->
            env.imagesRetrievalApiUrl(
                tireScanImageUri,
                requireContext()
            )
        }
        target = PicassoTarget()
        // Resizing to the view size with centerInside scales the photo to fit inside the view
        // without changing its aspect ratio; adjustTireIssueRatio assumes this fit when it places
        // the issue boxes.
        picasso.load(imageUrl)
            .resize(tireScanImageView.width,tireScanImageView.height)
            .centerInside()
            .into(target)
    }

    /**
     * With no issues, the panel shows the OK state and hides the tap hint; otherwise it shows the
     * hint and hides the panel until an issue is selected.
     */
    private fun setInitialScanDescription() {
        if (adjustedTireScanIssues.isEmpty()) {
            tapToSeeScanIssuesTextView.visibility = View.GONE
            issueSeverityImage.setImageResource(R.drawable.tire_scan_status_ok)
            issueTitleTextView.setText(R.string.tire_scan_no_issues_title)
            issueDescriptionTextView.setText(R.string.tire_scan_no_issues_description)
            setIssueInfoComponentsVisibility(true)
        } else {
            tapToSeeScanIssuesTextView.visibility = View.VISIBLE
            setIssueInfoComponentsVisibility(false)
        }
    }

    /**
     * Captures what the view currently shows, so onBitmapLoaded must set the fresh photo first.
     * Drawing again over an already outlined image would stack outlines, which is why a selection
     * change reloads the photo.
     */
    private fun drawIssuesAreas() {
        if (tireScanImageView.isLaidOut) {
            val rawBitmap = tireScanImageView.drawToBitmap()
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                strokeWidth = PAINT_STROKE_WIDTH
                style = Paint.Style.STROKE
            }
            val canvas = Canvas(rawBitmap)
            // Each adjusted value is a fraction of the view. Tap areas are in hundredths of the
            // view, so adjustedX 0.1 with width 0.2 spans 10 to 30. Outlines use the bitmap's
            // pixels.
            adjustedTireScanIssues.forEach { adjusterIssue ->
                val issueArea = Rect(
                    (adjusterIssue.adjustedX * PERCENT_MULTIPLIER).roundToInt(),
                    (adjusterIssue.adjustedY * PERCENT_MULTIPLIER).roundToInt(),
                    ((adjusterIssue.adjustedX + adjusterIssue.adjustedWidth) * PERCENT_MULTIPLIER).roundToInt(),
                    ((adjusterIssue.adjustedY + adjusterIssue.adjustedHeight) * PERCENT_MULTIPLIER).roundToInt()
                )
                // This runs on every redraw, so it is called again for each issue after each
                // reload.
                tireScanImageView.addAreaEffect(
                    issueArea,
                    issueClickRunnable(adjusterIssue.initialIssue)
                )
                val issueAreaOnBitmap = Rect(
                    (rawBitmap.width * adjusterIssue.adjustedX).roundToInt(),
                    (rawBitmap.height * adjusterIssue.adjustedY).roundToInt(),
                    (rawBitmap.width * (adjusterIssue.adjustedX + adjusterIssue.adjustedWidth)).roundToInt(),
                    (rawBitmap.height * (adjusterIssue.adjustedY + adjusterIssue.adjustedHeight)).roundToInt()
                )
                paint.color = requireContext().resolveColorAttr(
                    getStatusColorResFromSeverity(adjusterIssue.initialIssue.severity)
                )
                // The selected issue gets a dashed outline of 16 on and 8 off, starting 4 into the
                // pattern; all other issues get a solid one.
                if (adjusterIssue.initialIssue == viewModel.selectedIssue.value) {
                    paint.pathEffect = DashPathEffect(
                        floatArrayOf(
                            DASH_LINE_LENGTH, SPACE_LENGTH
                        ),
                        PHASE
                    )
                } else {
                    paint.pathEffect = PathEffect()
                }
                canvas.drawRect(issueAreaOnBitmap, paint)
            }
            // The image with outlines replaces the plain photo that onBitmapLoaded set.
            tireScanImageView.setImageBitmap(rawBitmap)
        }
    }

    private fun setIssueInfoComponentsVisibility(isVisible: Boolean) {
        issueSeverityImage.visibility = if (isVisible) View.VISIBLE else View.GONE
        issueTitleTextView.visibility = if (isVisible) View.VISIBLE else View.GONE
        issueDescriptionTextView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Each tap area selects the original TireIssue, so the observer receives the same object that
     * is compared in drawIssuesAreas.
     */
    private fun issueClickRunnable(tireIssue: TireIssue): Runnable {
        return Runnable { viewModel.selectIssue(tireIssue) }
    }

    override fun executeBindings(viewModel: TireScanVM) {
        super.executeBindings(viewModel)
        viewModel.selectedIssue.observe(this, ::onSelectedIssueChanged)
    }

    /**
     * The photo is reloaded only once the view has been laid out. Before that, the layout listener
     * still does the first load.
     */
    private fun onSelectedIssueChanged(tireIssue: TireIssue?) {
        if (tireIssue == null) {
            setInitialScanDescription()
        } else {
            issueSeverityImage.setImageResource(getStatusIconResFromSeverity(tireIssue.severity))
            issueTitleTextView.text = tireIssue.name
            issueDescriptionTextView.text = tireIssue.description
            setIssueInfoComponentsVisibility(true)
        }
        if(tireScanImageView.isLaidOut){
            loadTireScanPhoto()
        }
    }

    /**
     * Clears the selection kept in the shared view model, so the next time this screen starts it
     * opens in the unselected state.
     */
    override fun onStop() {
        super.onStop()
        viewModel.selectIssue(null)
    }

    private fun setupToolbar(
        tireLocation: TireLocation,
        createdOn: Date
    ) {
        val formattedDate = ContentUtils.formatDetailDate(
            requireContext(),
            createdOn
        )
        // The subtitle reads as the tire location's title, a dash, then the scanned text with the
        // formatted date.
        setTitleAndSubtitleForAccessibility(
            getString(R.string.tire_scan_service_descriptions_subtitle),
            "${getString(getTitleResIdFromTireLocation(tireLocation))} - " +
                    getString(R.string.tire_scan_scanned_text, formattedDate),
            true
        )
    }

    /**
     * Finds the letterbox that centerInside leaves. The scale is the larger of the two
     * source-to-view ratios, so the image fits on both axes. For example, a 1000x500 bitmap in a
     * 1000x800 view gives ratios 1 and 0.625, so the scale is 1. The fitted size is 1000x500, with
     * no side indent and a top indent of (800-500)/2 = 150, which is 0.1875 of the view height.
     */
    private fun adjustTireIssueRatio(sourceBitmapWidth: Float, sourceBitmapHeight: Float) {
        val imageViewHeight = tireScanImageView.height.toFloat()
        val imageViewWidth = tireScanImageView.width.toFloat()
        val ratioToSourceWidth = sourceBitmapWidth / imageViewWidth
        val ratioToSourceHeight = sourceBitmapHeight / imageViewHeight
        val ratioToImageView = if (ratioToSourceWidth >= ratioToSourceHeight)
            ratioToSourceWidth else ratioToSourceHeight
        val adjustedSourceWidth = sourceBitmapWidth / ratioToImageView
        val adjustedSourceWidthIndent = (imageViewWidth - adjustedSourceWidth) / HALF_DIVIDER
        val widthIndentToSourcePicture = adjustedSourceWidthIndent / imageViewWidth
        val adjustedSourceHeight = sourceBitmapHeight / ratioToImageView
        val adjustedSourceHeightIndent = (imageViewHeight - adjustedSourceHeight) / HALF_DIVIDER
        val heightIndentToSourcePicture = adjustedSourceHeightIndent / imageViewHeight
        // This overwrites the raw size that onBitmapLoaded stored, so adjustTireIssue works in
        // fitted view pixels.
        this.sourceBitmapWidth = adjustedSourceWidth
        this.sourceBitmapHeight = adjustedSourceHeight

        adjustedTireScanIssues.forEach {
            adjustTireIssue(
                it,
                widthIndentToSourcePicture,
                heightIndentToSourcePicture
            )
        }
    }

    /**
     * Issue coordinates are fractions of the source image. Before conversion, each box is clamped
     * to keep 2.5 fitted pixels from every image edge, which is half of PAINT_STROKE_WIDTH, so the
     * stroke centred on the edge stays inside the image.
     */
    private fun adjustTireIssue(
        mutableIssue: MutableAdjustedTireIssue,
        indentRatioToSourceWidth: Float,
        indentRatioToSourceHeight: Float
    ) {
        val imageViewHeight = tireScanImageView.height.toFloat()
        val imageViewWidth = tireScanImageView.width.toFloat()
        var tireIssueWidth = mutableIssue.initialIssue.width
        var tireIssueHeight = mutableIssue.initialIssue.height
        var tireIssueXPosition = mutableIssue.initialIssue.x
        var tireIssueYPosition = mutableIssue.initialIssue.y
        // When a box starts inside the left margin, its left edge moves to the margin and its
        // width shrinks by the same amount, so the right edge stays put. The right-edge check then
        // trims the width so the box ends at the margin.
        if (tireIssueXPosition < 2.5f / sourceBitmapWidth) {
            tireIssueWidth += tireIssueXPosition - 2.5f / sourceBitmapWidth
            tireIssueXPosition = 2.5f / sourceBitmapWidth
        }
        if (tireIssueXPosition + tireIssueWidth > ONE_HUNDRED_PERCENT_AS_SHARE - 2.5f / sourceBitmapWidth) {
            tireIssueWidth = ONE_HUNDRED_PERCENT_AS_SHARE - tireIssueXPosition - 2.5f / sourceBitmapWidth
        }
        if (tireIssueYPosition < 2.5f / sourceBitmapHeight) {
            tireIssueHeight += tireIssueYPosition - 2.5f / sourceBitmapHeight
            tireIssueYPosition = 2.5f / sourceBitmapHeight
        }
        if(tireIssueYPosition + tireIssueHeight > ONE_HUNDRED_PERCENT_AS_SHARE - 2.5f / sourceBitmapHeight) {
            tireIssueHeight = ONE_HUNDRED_PERCENT_AS_SHARE - tireIssueYPosition - 2.5f / sourceBitmapHeight
        }
        // Converts to fractions of the view and adds the indent. In the example above, y 0.2 and
        // height 0.4 become 0.2*500/800 + 0.1875 = 0.3125 and 0.4*500/800 = 0.25. In the
        // 800-pixel-high view bitmap that is rows 250 to 450, which is 100 to 300 inside the
        // image.
        mutableIssue.adjustedX =
            (tireIssueXPosition * sourceBitmapWidth / imageViewWidth) + indentRatioToSourceWidth
        mutableIssue.adjustedY =
            (tireIssueYPosition * sourceBitmapHeight / imageViewHeight) + indentRatioToSourceHeight
        mutableIssue.adjustedWidth = tireIssueWidth * sourceBitmapWidth / imageViewWidth
        mutableIssue.adjustedHeight = tireIssueHeight * sourceBitmapHeight / imageViewHeight
    }

    /**
     * If the view never got a real size, no load started and there is nothing to cancel.
     */
    override fun onDestroyView() {
        if (::target.isInitialized) {
            val picasso: Picasso = requireContext().app.getDefaultScope().get()
            picasso.cancelRequest(target)
        }
        super.onDestroyView()
    }

    /**
     * Pairs an issue with its box in view fractions. A data class, so equality also compares the
     * adjusted values.
     */
    internal data class MutableAdjustedTireIssue(
        val initialIssue: TireIssue,
        var adjustedX: Float = 0f,
        var adjustedY: Float = 0f,
        var adjustedWidth: Float = 0f,
        var adjustedHeight: Float = 0f
    )


    internal inner class PicassoTarget : Target {
        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            progressBar.visibility = View.VISIBLE
        }

        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            progressBar.visibility = View.GONE
        }

        /**
         * Must set the plain photo before drawIssuesAreas, because that method draws on a capture
         * of the view. A null bitmap changes nothing and leaves the progress bar as it was.
         */
        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            if (bitmap != null) {
                sourceBitmapWidth = bitmap.width.toFloat()
                sourceBitmapHeight = bitmap.height.toFloat()
                // The adjusted boxes must exist before drawIssuesAreas reads them.
                adjustTireIssueRatio(sourceBitmapWidth,sourceBitmapHeight)
                tireScanImageView.setImageBitmap(bitmap)

                drawIssuesAreas()
                progressBar.visibility = View.GONE
            }
        }
    }

    companion object {
        private const val ARG_TIRE_SCAN_ID = "ARG_TIRE_SCAN_ID"
        private const val PAINT_STROKE_WIDTH = 5f
        private const val DASH_LINE_LENGTH = 16f
        private const val SPACE_LENGTH = 8f
        private const val PHASE = 4f
        /**
         * Turns view fractions into the hundredths used for tap areas.
         */
        private const val PERCENT_MULTIPLIER = 100
        private const val HALF_DIVIDER = 2f
        /**
         * Issue coordinates run from 0 to this value across the image.
         */
        private const val ONE_HUNDRED_PERCENT_AS_SHARE = 1f

        @JvmStatic
        fun newInstance(
            tireScanId: String,
            navigationListener: TireScanNavigationListener
        ) = TireScanDetailsFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_TIRE_SCAN_ID, tireScanId)
            }
            // The listener is only set on the instance here and is not stored in the arguments
            // bundle.
            this.navigationListener = navigationListener
        }
    }
}
