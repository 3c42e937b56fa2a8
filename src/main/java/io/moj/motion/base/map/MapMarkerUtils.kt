/*
 * Turns drawables, bitmaps and inflated layouts into marker Bitmaps for a map. Most builders
 * describe a stack of MarkerLayer values and pass it to buildLayeredMarker. That method rasterises
 * the first layer to fix the canvas size, then tints, places and draws each later layer relative
 * to that canvas through MarkerLayer.buildDrawable. Vehicle-image variants check the
 * vehicle_image_enabled boolean resource and go through cropCarImageForMarker or
 * getRoundedCroppedBitmap to get a circular crop. Text pins inflate a layout, tint its images and
 * render it at a fixed dp size through convertViewtoBitmap; the event bubble measures its own
 * binding instead.
 */
package io.moj.motion.base.map

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.ThumbnailUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.databinding.DataBindingUtil

import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.extension.resolveColorAttrToRes
import io.moj.mobile.module.utility.android.extension.resolveColorRes
import io.moj.motion.base.R
import io.moj.motion.base.core.shared.removeVehicleImageApiSignature
import io.moj.motion.base.databinding.ViewEventMarkerBinding
import io.moj.mobile.module.utility.android.view.ViewUtils
import io.moj.motion.base.widget.DynamicImageView

/**
 * Holds no state of its own; results depend only on the arguments and on the Context's resources
 * and theme.
 */
object MapMarkerUtils {

    /**
     * Default share of the canvas an icon layer fills, used by the iconFillRatio parameters; the
     * bitmap overload of buildCircleMarker defaults to 0.9 instead.
     */
    private const val ICON_FILL_RATIO_DEFAULT = 0.76f

    /**
     * Fixed dp size for unselected text pins; convertViewtoBitmap forces the view to exactly this
     * size, so longer text does not widen the bitmap.
     */
    private const val TEXT_PIN_WIDTH_DP = 50
    private const val TEXT_PIN_HEIGHT_DP = 50

    /**
     * Selected V2 pins render at this larger square; buildGasStationSelectedPinMarker uses its own
     * hard-coded 75 dp instead.
     */
    private const val TEXT_PIN_SELECTED_WIDTH_DP = 60
    private const val TEXT_PIN_SELECTED_HEIGHT_DP = 60

    /**
     * An id of 0 gives a null icon, which still reaches cropCarImageForMarker, so the bubble shows
     * only its white circle, cropped round when vehicle images are enabled.
     */
    fun buildBubbleMarker(
        context: Context,
        @DrawableRes drawableResId: Int,
        markerColor: Int,
        iconSize: IconSize = IconSize.SMALL
    ) = buildBubbleMarker(context, if (drawableResId != 0) ContextCompat.getDrawable(context, drawableResId) else null, markerColor, iconSize)

    /**
     * Wraps the bitmap as a BitmapDrawable and delegates to the drawable overload with an explicit
     * solid circle, so the cropping path in cropCarImageForMarker still applies.
     */
    fun buildBubbleMarker(
        context: Context,
        iconBitmap: Bitmap,
        markerColor: Int,
        iconSize: IconSize,
        grayScale: Boolean = false,
        iconFillRatio: Float = ICON_FILL_RATIO_DEFAULT,
        whiteBorder: Boolean = true
    ): Bitmap? {
        // Gray scale only replaces the pin tint with warm_grey; the icon bitmap keeps its own
        // colours.
        val color = if (grayScale) {
            context.resolveColorRes(R.color.warm_grey)
        } else {
            markerColor
        }
        val drawable =
            ContextCompat.getDrawable(context, R.drawable.shape_circle_solid_black_60dp)
        return buildBubbleMarker(
            context, BitmapDrawable(context.resources, iconBitmap), color,
            iconSize, iconFillRatio, drawable
        )
    }

    fun buildBubbleMarkerUncropped(
        context: Context,
        iconBitmap: Bitmap,
        markerColor: Int,
        iconSize: IconSize,
        grayScale: Boolean = false,
        iconFillRatio: Float = ICON_FILL_RATIO_DEFAULT,
        whiteBorder: Boolean = true
    ): Bitmap? {
        val color = if (grayScale) {
            context.resolveColorRes(R.color.warm_grey)
        } else {
            markerColor
        }

        // The chosen circle is still tinted white in the layered build, so this choice changes
        // which shape drawable is used, not its colour.
        val drawableRes =
            if (whiteBorder) R.drawable.shape_circle_solid_transparent_border_white_60dp else R.drawable.shape_circle_solid_black_60dp
        val drawable = ContextCompat.getDrawable(context, drawableRes)
        return buildBubbleMarkerUncropped(
            context, BitmapDrawable(context.resources, iconBitmap), color,
            iconSize, iconFillRatio, drawable
        )
    }

    /**
     * Colour 0 equals Color.TRANSPARENT, which the layer code treats as no tint, so the drawable
     * keeps its own colours; size becomes the base layer's fillRatio.
     */
    fun buildBrandedPointMarker(context: Context, size: Float = 1.0f)
            = buildLayeredMarker(
        MarkerLayer(ContextCompat.getDrawable(context, R.drawable.ic_trip_start_tinted), 0, 0.5f, 0.5f, size)
    )

    /**
     * size is the base layer's fillRatio, so 2.0 doubles the pixel size of the bitmap relative to
     * the drawable's intrinsic size; a non-transparent colour tints the whole icon.
     */
    fun buildPointMarker(context: Context, @ColorInt color: Int = Color.TRANSPARENT, size: Float = 1.0f)
            = buildLayeredMarker(
        MarkerLayer(ContextCompat.getDrawable(context, R.drawable.ic_trip_start), color, 0.5f, 0.5f, size)
    )

    /**
     * Two copies of the same circle: the outer one sets the canvas at intrinsic size, and the
     * inner one is centred at 0.9 of it, leaving a thin ring of outerColor. For a 36 px canvas the
     * inner half-size is (36 × 0.9).toInt() / 2 = 16, so it spans 2..34 and the ring is 2 px wide.
     */
    fun buildLocationPointMarker(context: Context, @ColorInt innerColor: Int = Color.TRANSPARENT, @ColorInt outerColor: Int = Color.TRANSPARENT)
            = buildLayeredMarker(
        MarkerLayer(ContextCompat.getDrawable(context, R.drawable.shape_circle_solid_black_12dp), outerColor, 0.5f, 0.5f, 1.0f),
        MarkerLayer(ContextCompat.getDrawable(context, R.drawable.shape_circle_solid_black_12dp), innerColor, 0.5f, 0.5f, 0.9f)
    )

    fun buildTripEventMarkerWithBubble(
        context: Context,
        eventIcon: EventIcon,
        useAlternativeColors: Boolean = false,
        isLarge: Boolean = false,
        bubbleText: String,
    ): Bitmap {
        // The pin is rendered first as a layered bitmap and then placed into the inflated layout,
        // so it follows the same colour choice as the bubble.
        val markerImage = buildTripEventMarker(context, eventIcon,
            if (useAlternativeColors) eventIcon.getAlternativePinColor(context) else eventIcon.pinFillColor, isLarge)

        val inflater = LayoutInflater.from(context)
        // Inflated without a parent, so the root is measured and laid out by hand below rather
        // than by a container.
        val binding: ViewEventMarkerBinding = DataBindingUtil.inflate(inflater, R.layout.view_event_marker, null, false)

        binding.imgMarkerPin.setImageBitmap(markerImage)
        binding.txtInfo.text = bubbleText

        // textColor goes through resolveColorRes, while the fill goes through
        // ContextCompat.getColor; both expect colour resource ids, which EventIcon's fields are.
        val textColor = if (useAlternativeColors) {
            eventIcon.altBubbleTextColor
        } else {
            eventIcon.bubbleTextColor
        }

        val infoColor = if (useAlternativeColors) {
            eventIcon.altBubbleFillColor
        } else {
            eventIcon.bubbleFillColor
        }

        binding.txtInfo.setTextColor(context.resolveColorRes(textColor))
        // The same fill colour goes to the left and right images as a colour filter and to the
        // middle piece's background as a tint, so the three bubble pieces match; a missing
        // background skips the middle tint.
        binding.imgLeft.setColorFilter(ContextCompat.getColor(context, infoColor))
        binding.imgMid.background?.setTint(ContextCompat.getColor(context, infoColor))
        binding.imgRight.setColorFilter(ContextCompat.getColor(context, infoColor))

        // The first value of the pair is used as the width and the second as the height. layout
        // must run with these sizes before draw, because a detached view has no bounds until it is
        // laid out.
        val measures = ViewUtils.precalculateViewMeasures(binding.root)
        val cellWidth = measures.first
        val cellHeight = measures.second
        binding.root.layout(0, 0, cellWidth, cellHeight)

        // createBitmap rejects a zero width or height, so the layout must measure to a non-empty
        // size.
        val bitmap = Bitmap.createBitmap(cellWidth, cellHeight, Bitmap.Config.ARGB_8888)
        binding.root.draw(Canvas(bitmap))

        return bitmap
    }

    /**
     * pinFillColor is a colour resource id, resolved here with getColor. isLarge changes only the
     * pin's fillRatio (0.60 or 0.45), and because the pin is the base layer this sets the bitmap
     * size. The icon's centre of (0, 0) is clamped so its top-left corner meets the canvas corner:
     * on a 40×40 canvas a square icon gets half-size (40 × 0.7).toInt() / 2 = 14 and bounds 0..28.
     */
    fun buildTripEventMarker(context: Context, eventIcon: EventIcon, @ColorRes pinFillColor: Int, isLarge: Boolean = false)
            = buildLayeredMarker(
        MarkerLayer(ContextCompat.getDrawable(context, R.drawable.ic_pin), ContextCompat.getColor(context, pinFillColor), 0.5f, 0.5f, if (isLarge) 0.60f else 0.45f),
        MarkerLayer(ContextCompat.getDrawable(context, eventIcon.drawableResId), ContextCompat.getColor(context, R.color.white), 0f, 0f, 0.7f)
    )

    /**
     * The car body is tinted with colorInt, then the overlay is drawn untinted at the same size on
     * top, so the overlay keeps its own colours over any body colour.
     */
    fun buildDrivingCarMarker(context: Context, @ColorInt colorInt: Int) = buildLayeredMarker(
        MarkerLayer(ContextCompat.getDrawable(context, R.drawable.mk_car_topdown_black), colorInt, 0.5f, 0.5f, 1f),
        MarkerLayer(ContextCompat.getDrawable(context, R.drawable.mk_car_topdown_overlay), Color.TRANSPARENT, 0.5f, 0.5f, 1f)
    )

    fun buildLocationMarker(context: Context, @ColorInt color: Int = Color.TRANSPARENT, size: Float = 1.0f)
            = buildLayeredMarker(
        MarkerLayer(ContextCompat.getDrawable(context, R.drawable.ic_place_black_24dp), color, 0.5f, 0.5f, size)
    )

    /**
     * The pin is the base layer at half of size, and the icon spans 0.3 of the canvas at 35 % of
     * its height; both scale together with size.
     */
    fun buildLocationMarkerWithFlag(context: Context, icon: Drawable, size: Float = 1.0f)
            = buildLayeredMarker(
        MarkerLayer(ContextCompat.getDrawable(context, R.drawable.ic_place_empty), Color.TRANSPARENT, 0.5f, 0.5f, 0.5f * size),
        MarkerLayer(icon, Color.TRANSPARENT, 0.5f, 0.35f, 0.3f * size)
    )

    /**
     * The pin is drawn at twice its intrinsic size times size and tinted with the theme's
     * accentOneColor. The icon, at half the canvas and 38 % down, stays in proportion because
     * layer sizes are relative to the canvas.
     */
    fun buildLocationMarkerWithDrawable(context: Context, icon: Drawable, size: Float = 1.0f)
            = buildLayeredMarker(
        MarkerLayer(ContextCompat.getDrawable(context, R.drawable.ic_place_black_24dp), ContextCompat.getColor(context, context.resolveColorAttrToRes(R.attr.accentOneColor)), 0.5f, 0.5f, size * 2),
        MarkerLayer(icon, Color.TRANSPARENT, 0.5f, 0.38f, 0.5f * size)
    )

    /**
     * Builds a white disc holding the tow truck icon, passes it through
     * removeVehicleImageApiSignature and uses the result as the icon on an accent pin; a null at
     * either step makes the whole result null.
     */
    fun buildTruckDropMarker(context: Context) = buildCircleMarker(
        context,
        ContextCompat.getDrawable(context, R.drawable.ic_tow_truck),
        Color.WHITE
    )?.removeVehicleImageApiSignature(context.resources)?.let { buildLocationMarkerWithDrawable(context, it) }

    /**
     * Same chain as buildTruckDropMarker, but the icon inside the white disc is a plain circle
     * shape.
     */
    fun buildClearDropMarker(context: Context) = buildCircleMarker(
        context,
        ContextCompat.getDrawable(context, R.drawable.shape_circle_solid_black_40dp),
        Color.WHITE
    )?.removeVehicleImageApiSignature(context.resources)?.let { buildLocationMarkerWithDrawable(context, it) }

    /**
     * A fillRatio of 1.5 makes the base bitmap one and a half times the drawable's intrinsic size.
     */
    fun buildUserMarker(context: Context) = buildLayeredMarker(
        MarkerLayer(ContextCompat.getDrawable(context, R.drawable.mk_user_icon), Color.TRANSPARENT, 0.5f, 0.5f, 1.5f)
    )

    fun buildGeofenceMarker(context: Context, @DrawableRes resId: Int) = buildLayeredMarker(
        MarkerLayer(ContextCompat.getDrawable(context, resId), Color.TRANSPARENT, 0.5f, 0.5f, 1.0f)
    )

    /**
     * The icon layer sits at 45 % height, slightly above centre, over a full-size disc tinted
     * markerColor; a null drawable leaves only the disc.
     */
    fun buildCircleMarker(
        context: Context,
        drawable: Drawable?,
        markerColor: Int,
        iconFillRatio: Float = ICON_FILL_RATIO_DEFAULT
    ) = buildLayeredMarker(
        MarkerLayer(ContextCompat.getDrawable(context, R.drawable.shape_circle_solid_black_40dp), markerColor, 0.5f, 0.5f, 1.0f),
        MarkerLayer(drawable, Color.TRANSPARENT, 0.5f, 0.45f, iconFillRatio)
    )

    /**
     * A red disc at 1.2 × intrinsic size holds a tow truck at 0.85, plus a small badge tinted
     * markerColor at (1.0, 0.0) that carries drawable. Clamping moves both into the top-right
     * corner. With square drawables on a 120 px canvas the badge half-size is (120 × 0.33).toInt()
     * / 2 = 19, giving centre (101, 19) and bounds 82..120 × 0..38. The drawable gets half-size
     * 18; its x of 108 is pulled to 102, so it spans 84..120 × 0..36.
     */
    fun buildCircleWithRightTopCircleMarker(
        context: Context,
        drawable: Drawable,
        markerColor: Int
    ) = buildLayeredMarker(
        MarkerLayer(ContextCompat.getDrawable(context, R.drawable.shape_circle_solid_black_40dp), ContextCompat.getColor(context, R.color.red), 0.5f, 0.5f, 1.2f),
        MarkerLayer(ContextCompat.getDrawable(context, R.drawable.ic_tow_truck), Color.TRANSPARENT, 0.5f, 0.5f, 0.85f),
        MarkerLayer(ContextCompat.getDrawable(context, R.drawable.shape_circle_solid_black_12dp), markerColor, 1.0f, 0.0f, 0.33f),
        MarkerLayer(drawable, Color.TRANSPARENT, 0.9f, 0.15f, 0.3f)
    )

    fun buildCircleMarker(
        context: Context,
        iconBitmap: Bitmap,
        markerColor: Int,
        grayScale: Boolean = false,
        iconFillRatio: Float = 0.9f
    ): Bitmap? {
        // Gray scale only swaps the disc colour.
        var markerColor = markerColor
        if (grayScale) {
            markerColor = context.resolveColorRes(R.color.warm_grey)
        }

        // With vehicle images enabled, the icon is enlarged to 1.3 and centred at (0.75, 0.75), so
        // clamping pins it to the right and bottom edges and it overflows the left and top. The
        // round crop then trims it to the disc, and iconFillRatio is not used. On a 120 px canvas
        // a square icon gets half-size 78, its centre of 90 becomes 42, and its bounds run from
        // −36 to 120.
        if (context.resources.getBoolean(R.bool.vehicle_image_enabled)) {
            return buildLayeredMarker(
                MarkerLayer(ContextCompat.getDrawable(context, R.drawable.shape_circle_solid_black_60dp), markerColor, 0.5f, 0.5f, 1.0f),
                MarkerLayer(BitmapDrawable(context.resources, iconBitmap), Color.TRANSPARENT, 0.75f, 0.75f, 1.3f)
            )?.let { getRoundedCroppedBitmap(it) }
        }

        return buildLayeredMarker(
            MarkerLayer(ContextCompat.getDrawable(context, R.drawable.shape_circle_solid_black_60dp), markerColor, 0.5f, 0.5f, 1.0f),
            MarkerLayer(BitmapDrawable(context.resources, iconBitmap), Color.TRANSPARENT, 0.5f, 0.5f, iconFillRatio)
        )
    }

    // crops to a centered square and masks it with a circle
    private fun getRoundedCroppedBitmap(originalBitmap: Bitmap): Bitmap {
        // The shorter side sets the square size; a 120×90 bitmap becomes 90×90.
        val squaredBitmapSize = Math.min(originalBitmap.width, originalBitmap.height)

        // extractThumbnail scales and centre-crops to the requested size; with the shorter side as
        // the target, it only trims the longer one.
        val bitmap = ThumbnailUtils.extractThumbnail(originalBitmap, squaredBitmapSize, squaredBitmapSize)

        val output = Bitmap.createBitmap(bitmap.width,
            bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        val paint = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF = RectF(rect)

        paint.isAntiAlias = true
        paint.isDither = true
        paint.isFilterBitmap = true
        // Starts fully transparent so pixels outside the circle stay clear.
        canvas.drawARGB(0, 0, 0, 0)

        // The paint's default opaque colour draws the circle that then acts as the mask.
        canvas.drawOval(rectF, paint)

        // SRC_IN keeps the bitmap only where the circle was drawn, which removes the corners and
        // gives a round image.
        paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
        canvas.drawBitmap(bitmap, rect, rect, paint)

        return output
    }

    fun buildBubbleMarker(
        context: Context,
        drawable: Drawable?,
        markerColor: Int,
        iconSize: IconSize,
        iconFillRatio: Float = ICON_FILL_RATIO_DEFAULT,
        circleDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.shape_circle_solid_black_60dp)
    ): Bitmap? {
        val pinMarker = ContextCompat.getDrawable(context, R.drawable.img_map_pin)
        // The icon is cropped round first when vehicle images are enabled; otherwise the drawable
        // passes through unchanged.
        val fittingIcon = cropCarImageForMarker(context, circleDrawable, drawable)

        // The pin defines the canvas. The white circle (0.55) and the icon (0.47) share a centre
        // at 35 % height, so for square drawables the icon sits inside the circle with a margin of
        // 0.04 of the canvas on each side.
        return buildLayeredMarker(
            MarkerLayer(pinMarker, markerColor, 0.5f, 0.5f, 1.0f),
            MarkerLayer(circleDrawable, ContextCompat.getColor(context, R.color.white), 0.5f, 0.35f, 0.55f),
            MarkerLayer(fittingIcon, Color.TRANSPARENT, 0.5f, 0.35f, 0.47f)
        )
    }

    fun buildBubbleMarkerUncropped(
        context: Context,
        drawable: Drawable?,
        markerColor: Int,
        iconSize: IconSize,
        iconFillRatio: Float = ICON_FILL_RATIO_DEFAULT,
        circleDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.shape_circle_solid_black_60dp)
    ): Bitmap? {
        // Unlike buildBubbleMarker, the icon is placed as given, with no crop even when vehicle
        // images are enabled.
        val pinMarker = ContextCompat.getDrawable(context, R.drawable.img_map_pin)
        return buildLayeredMarker(
            MarkerLayer(pinMarker, markerColor, 0.5f, 0.5f, 1.0f),
            MarkerLayer(
                circleDrawable,
                ContextCompat.getColor(context, R.color.white),
                0.5f,
                0.35f,
                0.55f
            ),
            MarkerLayer(drawable, Color.TRANSPARENT, 0.5f, 0.35f, 0.47f)
        )
    }

    /**
     * Returns drawable untouched unless vehicle_image_enabled is true. In that case it paints a
     * white circle, overlays the icon enlarged and pushed to the bottom-right as in
     * buildCircleMarker, crops the result round and wraps it in a new BitmapDrawable. A null
     * circleDrawable makes the layered build null, so the wrapper then holds no bitmap.
     */
    fun cropCarImageForMarker(context: Context, circleDrawable: Drawable?, drawable: Drawable?): Drawable? {
        var drawable = drawable
        if (context.resources.getBoolean(R.bool.vehicle_image_enabled)) {
            drawable = BitmapDrawable(context.resources, buildLayeredMarker(
                MarkerLayer(circleDrawable, ContextCompat.getColor(context, R.color.white), 0.5f, 0.5f, 1.0f),
                MarkerLayer(drawable, Color.TRANSPARENT, 0.75f, 0.75f, 1.3f)
            )
                ?.let { getRoundedCroppedBitmap(it) }
            )
        }
        return drawable
    }

    /**
     * An accent pin at 1.2, then a white disc at 0.6 with an accent disc at 0.5 over it, leaving a
     * white ring of 0.05 of the canvas per side, and finally the icon at 0.65, larger than both
     * discs. The pin uses resolveColorAttr directly, while the inner disc resolves the same
     * attribute to a resource first.
     */
    fun buildBubbleMarkerBranded(context: Context, drawable: Drawable?) = buildLayeredMarker(
        MarkerLayer(ContextCompat.getDrawable(context, R.drawable.img_map_pin), context.resolveColorAttr(R.attr.accentOneColor), 0.5f, 0.5f, 1.2f),
        MarkerLayer(ContextCompat.getDrawable(context, R.drawable.shape_circle_solid_black_60dp), ContextCompat.getColor(context, R.color.white), 0.5f, 0.35f, 0.6f),
        MarkerLayer(ContextCompat.getDrawable(context, R.drawable.shape_circle_solid_black_60dp), ContextCompat.getColor(context, context.resolveColorAttrToRes(R.attr.accentOneColor)), 0.5f, 0.35f, 0.5f),
        MarkerLayer(drawable, Color.TRANSPARENT, 0.5f, 0.35f, 0.65f)
    )

    /**
     * The icon shares the 0.47 size and 35 % height of the bubble icon, but no white circle is
     * drawn behind it.
     */
    fun buildGasStationMarker(context: Context, drawable: Drawable?, @ColorInt markerColor: Int) = buildLayeredMarker(
        MarkerLayer(ContextCompat.getDrawable(context, R.drawable.img_map_pin), markerColor, 0.5f, 0.5f, 1.0f),
        MarkerLayer(drawable, Color.TRANSPARENT, 0.5f, 0.35f, 0.47f)
    )

    /**
     * The offsets differ from the img_map_pin builders because the base here is mk_pin at 0.7 of
     * its intrinsic size, with the icon just right of centre and at 27 % height.
     */
    fun buildMechanicBubbleMarker(context: Context, drawable: Drawable?, @ColorInt markerColor: Int) = buildLayeredMarker(
        MarkerLayer(ContextCompat.getDrawable(context, R.drawable.mk_pin), markerColor, 0.5f, 0.5f, 0.7f),
        MarkerLayer(drawable, Color.TRANSPARENT, 0.53f, 0.27f, 0.30f)
    )

    // no markerColor parameter here, the drawable is drawn untinted
    fun buildRepairShopBubbleMarker(drawable: Drawable?)
            = buildLayeredMarker(
        MarkerLayer(
            drawable,
            Color.TRANSPARENT,
            0.53f,
            0.27f,
            1f
        )
    )

    /**
     * Picks the bubble background by IconSize and tints it with markerColor. It then draws
     * drawable at 0.76 and the tinted icon at 0.24 on the same centre, so the icon overlays the
     * middle of the drawable.
     */
    @SuppressLint("PrivateResource")
    private fun buildBubbleMarkerWithIcon(
        context: Context,
        drawable: Drawable?,
        markerColor: Int,
        @DrawableRes iconResId: Int,
        iconColor: Int,
        iconSize: IconSize
    ): Bitmap? {
        // The when covers every IconSize entry as an expression, so a new entry must be handled
        // here or the code will not compile.
        val drawableName = when (iconSize) {
            IconSize.THUMB -> R.drawable.img_bubble_extra_small
            IconSize.SMALL -> R.drawable.img_bubble_small
            IconSize.LARGE -> R.drawable.img_bubble_large
        }
        val baseMarker = ContextCompat.getDrawable(context, drawableName)

        val icon =
            getTintedDrawable(context, iconResId, iconColor)

        return buildLayeredMarker(
            MarkerLayer(baseMarker, markerColor, 0.5f, 0.5f, 1.0f),
            MarkerLayer(drawable, Color.TRANSPARENT, 0.5f, 0.45f, 0.76f),
            MarkerLayer(icon, Color.TRANSPARENT, 0.5f, 0.45f, 0.24f))
    }

    /**
     * The !! turns a null drawable into a NullPointerException; colorFilter is applied as a tint,
     * and Color.TRANSPARENT leaves the drawable untinted.
     */
    fun getBitmapFromDrawableRes(context: Context, @DrawableRes drawableRes: Int, @ColorInt colorFilter: Int)
            = getBitmapFromDrawable(ContextCompat.getDrawable(context, drawableRes)!!, colorFilter)

    /**
     * A BitmapDrawable returns its own bitmap at its own size and ignores fillRatio, so callers
     * that draw onto the result must copy it, as buildLayeredMarker does. Other drawables are
     * drawn into a new bitmap of intrinsic size × fillRatio, rounded; 48×48 at 0.45 gives
     * round(21.6) = 22 px per side. A drawable with no intrinsic size (−1), or a product that
     * rounds to 0, makes createBitmap throw.
     */
    private fun getBitmapFromDrawable(drawable: Drawable, @ColorInt colorInt: Int, fillRatio: Float = 1.0f): Bitmap {
        if (colorInt != Color.TRANSPARENT) {
            DrawableCompat.setTint(drawable, colorInt)
        }

        return if (drawable is BitmapDrawable) {
            drawable.bitmap
        } else {
            // Wrapping and mutating gives this drawable its own state before its bounds are
            // changed for drawing.
            val drawable = DrawableCompat.wrap(drawable).mutate()

            val bitmap = Bitmap.createBitmap(
                Math.round(drawable.intrinsicWidth * fillRatio),
                Math.round(drawable.intrinsicHeight * fillRatio),
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            // The bounds match the bitmap, so the drawable is scaled to fill it.
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            bitmap
        }
    }

    private fun getTintedDrawable(
        context: Context,
        @DrawableRes drawableResId: Int,
        @ColorInt color: Int
    ): Drawable {
        // A missing resource fails on the !!; the wrapped drawable is tinted in place, and a
        // transparent colour keeps its original colours.
        val icon = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableResId)!!)
        if (color != Color.TRANSPARENT) {
            DrawableCompat.setTint(icon, color)
        }
        return icon
    }

    /**
     * When selected, the bubble is filled with markerColor and the text is white. When unselected,
     * the outline keeps markerColor, the fill is white and the text uses statusOneColor. A
     * transparent markerColor skips all tinting but still sets the text colour.
     */
    fun buildGasStationPinMarker(context: Context, markerColor: Int, text: String,  selected: Boolean = false, mirrorMarker: Boolean = false): Bitmap {

        // create background and outline and set color
        val drawableOutline = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.ic_gas_station_bubble_outline_black_24dp)!!)
        val drawableFill = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.ic_gas_station_bubble_filled_black_24dp)!!)

        if (markerColor != Color.TRANSPARENT) {
            if (selected) {
                DrawableCompat.setTint(drawableOutline, markerColor)
                DrawableCompat.setTint(drawableFill, markerColor)
            } else {
                DrawableCompat.setTint(drawableOutline, markerColor)
                DrawableCompat.setTint(drawableFill, context.resolveColorRes(android.R.color.white))
            }
        }
        // Inflated without a parent; convertViewtoBitmap later forces its size, so the layout's
        // own root size does not decide the bitmap size.
        val markerView = LayoutInflater.from(context).inflate(R.layout.view_map_gas_station_marker_text, null) as FrameLayout
        val txtInfo = markerView.findViewById<TextView>(R.id.txt_info)

        txtInfo.text = text
        txtInfo.setTextColor(if (selected) {
            context.resolveColorRes(android.R.color.white)
        } else {
            context.resolveColorAttr(R.attr.statusOneColor)
        })

        markerView.findViewById<DynamicImageView>(R.id.img_background).setImageDrawable(drawableFill)
        markerView.findViewById<DynamicImageView>(R.id.img_outline).setImageDrawable(drawableOutline)

        // A scaleX of −1 mirrors img_container and everything drawn inside it around its centre.
        if (mirrorMarker) {
            markerView.findViewById<View>(R.id.img_container).scaleX = -1f
        }

        return convertViewtoBitmap(context, markerView, TEXT_PIN_WIDTH_DP.toFloat(), TEXT_PIN_HEIGHT_DP.toFloat())
    }

    /**
     * V2 always draws the unselected style: outline and point in markerColor, a white fill and
     * statusOneColor text; the point also gets ADD as its image tint mode.
     */
    fun buildGasStationPinMarkerV2(context: Context, markerColor: Int, text: String, mirrorMarker: Boolean = false): Bitmap {
        // create background and outline and set color
        val drawableOutline = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.ic_gas_station_bubble_outline_black_24dp)!!)
        val drawableFill = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.ic_gas_station_bubble_filled_black_24dp)!!)
        val markerView = LayoutInflater.from(context).inflate(R.layout.view_map_gas_station_marker_text_v2, null) as LinearLayout
        val point = markerView.findViewById<ImageView>(R.id.point)
        val txtInfo = markerView.findViewById<TextView>(R.id.txt_info)
        txtInfo.text = text
        val imgBackground = markerView.findViewById<DynamicImageView>(R.id.img_background)
        val imgOutline = markerView.findViewById<DynamicImageView>(R.id.img_outline)
        txtInfo.setTextColor(context.resolveColorAttr(R.attr.statusOneColor))
        if (markerColor != Color.TRANSPARENT) {
            DrawableCompat.setTint(point.drawable, markerColor)
            point.imageTintMode = PorterDuff.Mode.ADD
            DrawableCompat.setTint(drawableOutline, markerColor)
            DrawableCompat.setTint(drawableFill, context.resolveColorRes(android.R.color.white))
        }

        imgBackground.setImageDrawable(drawableFill)
        imgOutline.setImageDrawable(drawableOutline)

        if (mirrorMarker) {
            // Mirroring rebuilds the point's LayoutParams from width and height alone with END
            // gravity, so the point moves to the end side and any other params it had, such as
            // margins or weight, are reset. Only the two background images are flipped, not the
            // text.
            val paramsPoint = LinearLayout.LayoutParams(point.layoutParams.width,
                point.layoutParams.height)
            paramsPoint.gravity = Gravity.END
            point.layoutParams = paramsPoint
            imgBackground.scaleX = -1f
            imgOutline.scaleX = -1f
        }

        return convertViewtoBitmap(context, markerView, TEXT_PIN_WIDTH_DP.toFloat(), TEXT_PIN_HEIGHT_DP.toFloat())
    }

    /**
     * Selected V2 uses a single filled drawable with white text, tints it and the point with
     * markerColor, and renders at the 60 dp selected size.
     */
    fun buildGasStationSelectedPinMarkerV2(context: Context, markerColor: Int, text: String, mirrorMarker: Boolean = false): Bitmap {

        val drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.ic_gas_station_selected_bubble_filled)!!)

        val markerView = LayoutInflater.from(context).inflate(R.layout.view_map_gas_station_marker_text_selected_v2, null) as LinearLayout
        val point = markerView.findViewById<ImageView>(R.id.point)
        val txtInfo = markerView.findViewById<TextView>(R.id.txt_info)
        txtInfo.text = text
        txtInfo.setTextColor(context.resolveColorRes(android.R.color.white))
        val imgBackground = markerView.findViewById<DynamicImageView>(R.id.img_background)

        if (markerColor != Color.TRANSPARENT) {
            DrawableCompat.setTint(drawable, markerColor)
            DrawableCompat.setTint(point.drawable, markerColor)
        }
        imgBackground.setImageDrawable(drawable)

        if (mirrorMarker) {
            val paramsPoint = LinearLayout.LayoutParams(point.layoutParams.width,
                point.layoutParams.height)
            paramsPoint.gravity = Gravity.END
            point.layoutParams = paramsPoint
            imgBackground.scaleX = -1f
        }

        return convertViewtoBitmap(context, markerView, TEXT_PIN_SELECTED_WIDTH_DP.toFloat(), TEXT_PIN_SELECTED_HEIGHT_DP.toFloat())
    }

    /**
     * When selected, the pin is filled with markerColor and has white text; otherwise it is filled
     * white with statusOneColor text. It renders at a fixed 75 × 75 dp.
     */
    fun buildGasStationSelectedPinMarker(context: Context, markerColor: Int, text: String, selected: Boolean = false, mirrorMarker: Boolean = false): Bitmap {
        // create background and outline and set color
        val drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.ic_gas_station_selected_bubble_filled)!!)
        if (markerColor != Color.TRANSPARENT) {
            if (selected) {
                DrawableCompat.setTint(drawable, markerColor)
            } else {
                DrawableCompat.setTint(drawable, context.resolveColorRes(android.R.color.white))
            }
        }
        val markerView = LayoutInflater.from(context).inflate(R.layout.view_map_gas_station_marker_text_selected, null) as FrameLayout
        val txtInfo = markerView.findViewById<TextView>(R.id.txt_info)
        txtInfo.text = text
        txtInfo.setTextColor(if (selected) {
            context.resolveColorRes(android.R.color.white)
        } else {
            context.resolveColorAttr(R.attr.statusOneColor)
        })
        val imgBackground = markerView.findViewById<DynamicImageView>(R.id.img_background)
        imgBackground.setImageDrawable(drawable)

        // This variant does not use the TEXT_PIN constants; its size is fixed here.
        var width = 75f
        val height = 75f
        if (mirrorMarker) {
            markerView.findViewById<View>(R.id.img_container).scaleX = -1f
        }
        return convertViewtoBitmap(context, markerView, width, height)
    }

    /**
     * Both measure specs are EXACTLY, so the view is forced to the given dp size whatever its
     * content, and toInt truncates the pixel size. measure, layout and draw must run in this
     * order, because a detached view has no size until it is laid out.
     */
    private fun convertViewtoBitmap(context: Context, markerView: ViewGroup, width: Float, height: Float): Bitmap {
        val resources = context.resources
        markerView.measure(
            View.MeasureSpec.makeMeasureSpec(
                io.moj.mobile.module.utility.android.view.ViewUtils.dpToPx(resources, width).toInt(),
                View.MeasureSpec.EXACTLY
            ), View.MeasureSpec.makeMeasureSpec(
                io.moj.mobile.module.utility.android.view.ViewUtils.dpToPx(resources, height).toInt(),
                View.MeasureSpec.EXACTLY
            )
        )
        val measuredWidth = markerView.measuredWidth
        val measuredHeight = markerView.measuredHeight
        markerView.layout(0, 0, measuredWidth, measuredHeight)
        val bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        markerView.draw(canvas)
        return bitmap
    }

    // the first layer sets the bitmap size, the remaining layers are drawn on top of it
    private fun buildLayeredMarker(vararg markerLayer: MarkerLayer): Bitmap? {
        // No layers, or a base layer without a drawable, gives null; several callers chain on the
        // result with ?. for this reason.
        if (markerLayer.isEmpty()) {
            return null
        }
        if (markerLayer[0].drawable == null) {
            return null
        }

        // The base layer's centre is never used: the layer is rasterised at intrinsic size ×
        // fillRatio and copied into a mutable bitmap. The copy is needed because Canvas requires a
        // mutable bitmap, and it keeps drawing away from a BitmapDrawable's own bitmap.
        val bitmap = with(markerLayer[0])  { getBitmapFromDrawable(this.drawable!!, this.color, this.fillRatio)
            .let { it.copy(it.config, true) } }

        val canvas = Canvas(bitmap)

        // Later layers with a null drawable are dropped before buildDrawable, so the !! never sees
        // null; layers are drawn in argument order, each over the previous one.
        if (markerLayer.size > 1) {
            markerLayer
                .drop(1)
                .filter { it.drawable != null}
                .map { it.buildDrawable(canvas) }
                .forEach { it!!.draw(canvas) }
        }

        return bitmap
    }

    /**
     * One layer of a marker: centerX and centerY are fractions of the canvas size, fillRatio is
     * the share of the chosen canvas side the drawable spans, and Color.TRANSPARENT means no tint.
     */
    private class MarkerLayer (
        val drawable: Drawable?,
        @ColorInt val color: Int,
        private val centerX: Float,
        private val centerY: Float,
        val fillRatio: Float
    ) {
        internal fun buildDrawable(canvas: Canvas): Drawable? {
            if (drawable == null) {
                return null
            }
            // The tint is set on the passed drawable itself, so a drawable shared between layers
            // or callers keeps the last tint applied.
            if (color != Color.TRANSPARENT) {
                DrawableCompat.setTint(drawable, color)
            }

            var x = (centerX * canvas.width).toInt()
            var y = (centerY * canvas.height).toInt()
            val maxWidth = canvas.width
            val maxHeight = canvas.height

            val drawableWidth = drawable.intrinsicWidth
            val drawableHeight = drawable.intrinsicHeight


            // These ratios set the longer side to 1 and the shorter side to its proportion, and a
            // square drawable gets 1 for both; a 24×48 drawable gives 0.5 and 1.
            val aspectRatioW = if (drawableWidth > drawableHeight) {
                1f
            } else {
                drawableWidth / drawableHeight.toFloat()
            }

            val aspectRatioH = if (drawableWidth >= drawableHeight) {
                drawableHeight / drawableWidth.toFloat()
            } else {
                1f
            }

            // calculate final w and h
            val dimension = if (aspectRatioW > aspectRatioH) {
                maxWidth.toFloat()
            } else {
                maxHeight.toFloat()
            }
            // A wide drawable is sized against the canvas width, otherwise against its height.
            // width and height are half-sizes: on a 120×120 canvas a 24×48 drawable at 0.47 gets a
            // half-width of (120 × 0.47 × 0.5).toInt() / 2 = 14 and a half-height of
            // (56.4).toInt() / 2 = 28.
            val width = (dimension * fillRatio * aspectRatioW).toInt() / 2
            val height = (dimension * fillRatio * aspectRatioH).toInt() / 2

            // The centre is moved so the bounds stay inside the canvas, checking the left or top
            // edge first and otherwise the right or bottom edge. Only one side is corrected, so a
            // layer larger than the canvas stays flush with one edge and overflows the other, as
            // with the 1.3 vehicle-image layer.
            if (x - width < 0) {
                x = width
            } else if (x + width > maxWidth) {
                x = maxWidth - width
            }

            if (y - height < 0) {
                y = height
            } else if (y + height > maxHeight) {
                y = maxHeight - height
            }

            drawable.setBounds(x - width, y - height, x + width, y + height)
            return drawable
        }
    }

    /**
     * In this object, only buildBubbleMarkerWithIcon maps these values to drawables.
     */
    enum class IconSize {
        LARGE, SMALL, THUMB
    }

    /**
     * Entries differ only in their icon; every colour field has the same value for all entries,
     * and pinFillColor equals bubbleFillColor.
     */
    enum class EventIcon(@DrawableRes val drawableResId: Int) {
        ACCEL(R.drawable.ic_rapid_accel),
        BRAKE(R.drawable.ic_harsh_brakes),
        CORNERING(R.drawable.ic_cornering),
        SPEEDING(R.drawable.ic_spd_over_time),
        IDLE(R.drawable.ic_idling);

        @ColorRes val bubbleFillColor = R.color.infraction_color
        @ColorRes val bubbleTextColor = android.R.color.white
        @ColorRes val pinFillColor = bubbleFillColor

        @ColorRes val altBubbleFillColor = android.R.color.white
        @ColorRes val altBubbleTextColor = R.color.event_unselected_icon
        @AttrRes val altPinFillColorAttr = R.attr.colorPrimary

        /**
         * Resolves the colorPrimary theme attribute against the context's theme to a colour
         * resource id, which buildTripEventMarkerWithBubble passes on to buildTripEventMarker for
         * getColor.
         */
        @ColorRes fun getAlternativePinColor(context: Context) = context.resolveColorAttrToRes(altPinFillColorAttr)
    }
}
