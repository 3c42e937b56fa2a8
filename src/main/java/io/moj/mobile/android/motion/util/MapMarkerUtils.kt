/*
 * Renders map marker images as Bitmaps in two ways: by stacking tinted drawables on one canvas,
 * and by inflating a small layout, filling in its views and drawing it offscreen. Most builders
 * only describe a list of MarkerLayer values and pass them to buildLayeredMarker. That method
 * turns the first layer into the base bitmap, which fixes the canvas size. It then positions every
 * later layer as a fraction of that canvas and draws it on top. The layout-based builders measure
 * and lay out an unattached view before drawing it, either through
 * ViewUtils.precalculateViewMeasures or through convertViewtoBitmap. When the resource flag
 * vehicle_image_enabled is set, vehicle images are cropped into a circle before they are layered.
 */
package io.moj.mobile.android.motion.util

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
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.removeVehicleImageApiSignature
import io.moj.motion.base.widget.DynamicImageView
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.extension.resolveColorAttrToRes
import io.moj.mobile.module.utility.android.extension.resolveColorRes
import io.moj.mobile.module.utility.android.view.ViewUtils as UtilityViewUtils
import io.moj.mobile.module.utility.android.view.ViewUtils

@Suppress("MagicNumber", "TooManyFunctions")
object MapMarkerUtils {

    /**
     * Default size of an icon layer as a fraction of the canvas. It is used by the bubble and
     * circle builders when the caller gives no ratio.
     */
    private const val ICON_FILL_RATIO_DEFAULT = 0.76f
    /**
     * Width and height in dp of the unselected gas station text pins. convertViewtoBitmap turns
     * them into exact pixel sizes.
     */
    private const val TEXT_PIN_WIDTH_DP = 50
    private const val TEXT_PIN_HEIGHT_DP = 50
    private const val TEXT_PIN_SELECTED_WIDTH_DP = 60
    private const val TEXT_PIN_SELECTED_HEIGHT_DP = 60

    /**
     * A drawableResId of 0 becomes a null drawable. buildLayeredMarker filters null overlay layers
     * out, so the bubble is drawn without an icon.
     */
    fun buildBubbleMarker(context: Context, @DrawableRes drawableResId: Int, @ColorInt markerColor: Int,
                          iconSize: IconSize = IconSize.SMALL): Bitmap? {

        return buildBubbleMarker(
                context,
                if (drawableResId != 0)
                    ContextCompat.getDrawable(context, drawableResId)
                else
                    null,
                markerColor,
                iconSize
        )
    }

    /**
     * Wraps the bitmap in a BitmapDrawable and forwards to the Drawable overload. whiteBorder
     * picks the shape used as the icon's backing circle.
     */
    fun buildBubbleMarker(context: Context, iconBitmap: Bitmap, @ColorInt markerColor: Int, iconSize: IconSize,
                          grayScale: Boolean = false, iconFillRatio: Float = ICON_FILL_RATIO_DEFAULT,
                          whiteBorder: Boolean = true): Bitmap? {

        // grayScale replaces only the pin color with warm_grey; the icon bitmap itself keeps its
        // colors.
        val newMarkColor = if (grayScale) context.resolveColorRes(R.color.warm_grey)
                           else markerColor

        return buildBubbleMarker(
                context,
                BitmapDrawable(context.resources, iconBitmap),
                newMarkColor,
                iconSize,
                iconFillRatio,
                ContextCompat.getDrawable(context, if (whiteBorder) R.drawable.shape_circle_solid_transparent_border_white_60dp
                                                else R.drawable.shape_circle_solid_black_60dp)
        )
    }

    /**
     * Same as the bitmap buildBubbleMarker above, except that the icon goes to
     * buildBubbleMarkerUncropped and so never passes through cropCarImageForMarker.
     */
    fun buildBubbleMarkerUncropped(context: Context, iconBitmap: Bitmap, @ColorInt markerColor: Int, iconSize: IconSize,
                          grayScale: Boolean = false, iconFillRatio: Float = ICON_FILL_RATIO_DEFAULT,
                          whiteBorder: Boolean = true): Bitmap? {

        val newMarkColor = if (grayScale) context.resolveColorRes(R.color.warm_grey)
        else markerColor

        return buildBubbleMarkerUncropped(
            context,
            BitmapDrawable(context.resources, iconBitmap),
            newMarkColor,
            iconSize,
            iconFillRatio,
            ContextCompat.getDrawable(context, if (whiteBorder) R.drawable.shape_circle_solid_transparent_border_white_60dp
                                            else R.drawable.shape_circle_solid_black_60dp)
        )

    }

    /**
     * size scales the base drawable's intrinsic size, so it sets the output bitmap size directly.
     * No tint is given, so the drawable keeps its own colors.
     */
    fun buildBrandedPointMarker(context: Context, size: Float = 1f): Bitmap? {
        return buildLayeredMarker(MarkerLayer(
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_trip_start_tinted),
            centerX = 0.5f, centerY = 0.5f,
            fillRatio = size
        ))
    }

    /**
     * A color of 0 leaves the drawable untinted. Any other value is applied with
     * DrawableCompat.setTint before the bitmap is drawn.
     */
    fun buildPointMarker(context: Context, @ColorInt color: Int = 0, size: Float = 1f): Bitmap? {
        return buildLayeredMarker(MarkerLayer(
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_trip_start),
            color = color,
            centerX = 0.5f, centerY = 0.5f,
            fillRatio = size
        ))
    }

    /**
     * Draws a ring out of the same circle shape used twice. The outer copy is the base at full
     * intrinsic size. The inner copy is drawn centered at 0.9 of the canvas, which leaves a 0.05
     * border of outerColor on each side. For a 40 px canvas, the inner circle is 36 px wide with a
     * 2 px ring.
     */
    fun buildLocationPointMarker(context: Context, innerColor: Int = 0, outerColor: Int = 0): Bitmap? {
        return buildLayeredMarker(MarkerLayer(
            drawable = ContextCompat.getDrawable(context, R.drawable.shape_circle_solid_black_12dp),
            color = outerColor,
            centerX = 0.5f, centerY = 0.5f,
            fillRatio = 1f
        ),
            MarkerLayer(
                drawable = ContextCompat.getDrawable(context, R.drawable.shape_circle_solid_black_12dp),
                color = innerColor,
                centerX = 0.5f, centerY = 0.5f,
                fillRatio = 0.9f
            )
        )
    }

    /**
     * Per-event drawable plus color resources for the normal and the alternative color scheme.
     * Every entry below passes only a drawable, so all five share the default colors.
     * altPinFillColorAttr is a theme attribute rather than a color, so it is resolved against the
     * caller's context.
     */
    enum class EventIcon(
            @DrawableRes val drawableResId: Int,
            @ColorRes val bubbleFillColor: Int = R.color.infraction_color,
            @ColorRes val bubbleTextColor: Int = android.R.color.white,
            @ColorRes val pinFillColor: Int = R.color.infraction_color,
            @ColorRes val altBubbleFillColor: Int = android.R.color.white,
            @ColorRes val altBubbleTextColor: Int = R.color.event_unselected_icon,
            @AttrRes val altPinFillColorAttr: Int = R.attr.colorPrimary) {
        ACCEL(R.drawable.ic_rapid_accel),
        BRAKE(R.drawable.ic_harsh_brakes),
        CORNERING(R.drawable.ic_cornering),
        SPEEDING(R.drawable.ic_spd_over_time),
        IDLE(R.drawable.ic_idling);

        /**
         * Resolves the theme attribute to a color resource id, not to a color int. Callers must
         * still pass it through ContextCompat.getColor.
         */
        @ColorRes
        fun getAlternativePinColor(context: Context) = context.resolveColorAttrToRes(altPinFillColorAttr)
    }

    const val CIRCLE_MARKER_SIZE_DP_LARGE = 60f
    const val CIRCLE_MARKER_SIZE_DP_MEDIUM = 40f
    const val CIRCLE_MARKER_SIZE_DP_SMALL = 12f

    /**
     * Builds the event pin and then places it, with the text, inside the view_map_event_marker
     * layout. The left, middle and right bubble images are colored with bubbleColor. The inflated
     * view has no parent, so it must be measured and laid out by hand before it can be drawn into
     * a bitmap.
     */
    fun buildTripEventMarkerWithBubble(context: Context, eventIcon: EventIcon, useAlternativeColors: Boolean = false,
                                       isLarge: Boolean = false, bubbleText: String): Bitmap {

        // All three values are color resource ids. They are turned into color ints only where each
        // one is applied.
        val pinColor = if(useAlternativeColors) eventIcon.getAlternativePinColor(context) else eventIcon.pinFillColor
        val bubbleColor = if(useAlternativeColors) eventIcon.altBubbleFillColor else eventIcon.bubbleFillColor
        val textColor = if(useAlternativeColors) eventIcon.altBubbleTextColor else eventIcon.bubbleTextColor

        // The result may be null. setImageBitmap then leaves the pin image empty while the text
        // bubble is still drawn.
        val marker = buildTripEventMarker(context, eventIcon, pinColor, isLarge)
        val mapBubbleView = LayoutInflater.from(context).inflate(R.layout.view_map_event_marker, null) as ConstraintLayout

        val infoTextView = mapBubbleView.findViewById<TextView>(R.id.txt_info) as TextView
        mapBubbleView.findViewById<ImageView>(R.id.img_marker_pin).setImageBitmap(marker)
        infoTextView.text = bubbleText
        infoTextView.setTextColor(context.resolveColorRes(textColor))
        mapBubbleView.findViewById<DynamicImageView>(R.id.img_left).setColorFilter(ContextCompat.getColor(context, bubbleColor))
        mapBubbleView.findViewById<DynamicImageView>(R.id.img_mid).background?.setTint(ContextCompat.getColor(context, bubbleColor))
        mapBubbleView.findViewById<DynamicImageView>(R.id.img_right).setColorFilter(ContextCompat.getColor(context, bubbleColor))

        // Returns the width and height the detached view wants. The bitmap below is sized from
        // them.
        val (calculatedWidth, calculatedHeight) = ViewUtils.precalculateViewMeasures(mapBubbleView)
        // Without this call the view keeps zero bounds, and draw would produce an empty image.
        mapBubbleView.layout(0, 0, calculatedWidth, calculatedHeight)

        return Bitmap.createBitmap(calculatedWidth, calculatedHeight, Bitmap.Config.ARGB_8888).also {
                mapBubbleView.draw(Canvas(it))
        }
    }

    /**
     * The pin sets the canvas size, at 0.6 or 0.45 of its intrinsic size. The white event icon's
     * center (0, 0) is clamped by MarkerLayer.buildDrawable so that its top-left corner sits at
     * the canvas origin. For a 60 px canvas, the icon gets 42 px and is drawn at bounds 0,0 to
     * 42,42.
     */
    fun buildTripEventMarker(context: Context, eventIcon: EventIcon, @ColorRes pinFillColor: Int,
                           isLarge: Boolean = false): Bitmap? {

        val mapPinScale = if(isLarge) 0.6f else 0.45f
        return buildLayeredMarker(
                MarkerLayer(
                        drawable = ContextCompat.getDrawable(context, R.drawable.ic_pin),
                        color = ContextCompat.getColor(context, pinFillColor),
                        centerX = 0.5f, centerY = 0.5f,
                        fillRatio = mapPinScale
                ),
                MarkerLayer(
                        drawable = ContextCompat.getDrawable(context, eventIcon.drawableResId),
                        color = ContextCompat.getColor(context, R.color.white),
                        centerX = 0f, centerY = 0f,
                        fillRatio = 0.7f
                )
        )
    }

    /**
     * The overlay layer has color 0, so it is drawn in its own colors over the tinted car body.
     * Both layers cover the full canvas.
     */
    @Suppress("MagicNumber")
    fun buildDrivingCarMarker(context: Context, @ColorInt colorInt: Int): Bitmap? {

        return buildLayeredMarker(
            MarkerLayer(
                drawable = ContextCompat.getDrawable(context, R.drawable.mk_car_topdown_black),
                color = colorInt,
                centerX = 0.5f, centerY = 0.5f,
                fillRatio = 1f
            ),
            MarkerLayer(
                drawable = ContextCompat.getDrawable(context, R.drawable.mk_car_topdown_overlay),
                color = 0,
                centerX = 0.5f,
                centerY = 0.5f,
                fillRatio = 1f
            )
        )
    }

    /**
     * Same pattern as buildPointMarker, using the place drawable. size scales the bitmap, and
     * color 0 means no tint.
     */
    @Suppress("MagicNumber")
    fun buildLocationMarker(context: Context, @ColorInt color: Int = 0, size: Float = 1f): Bitmap? {
        return buildLayeredMarker(MarkerLayer(
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_place_black_24dp),
            color = color,
            centerX = 0.5f, centerY = 0.5f,
            fillRatio = size
        ))
    }

    /**
     * The canvas is half the place drawable's intrinsic size times size. The icon's ratio is also
     * multiplied by size, so the icon's share of the canvas grows with size. With size 1 it spans
     * 0.3 of the canvas; with size 2 it spans 0.6. Its center at 0.35 puts it in the upper part of
     * the place shape.
     */
    @Suppress("MagicNumber")
    fun buildLocationMarkerWithFlag(context: Context, icon: Drawable, size: Float = 1f): Bitmap? {
        return buildLayeredMarker(
            MarkerLayer(
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_place_empty),
                centerX = 0.5f, centerY = 0.5f,
                fillRatio = size * 0.5f
            ),
            MarkerLayer(
                drawable = icon,
                centerX = 0.5f, centerY = 0.35f,
                fillRatio = size * 0.3f
            )
        )

    }

    /**
     * The base is the place drawable tinted with the theme's accentOneColor, at twice its
     * intrinsic size times size. The icon is centered at 0.38 of the height and spans size * 0.5
     * of the canvas.
     */
    fun buildLocationMarkerWithDrawable(context: Context, icon: Drawable, size: Float = 1f): Bitmap? {
        return buildLayeredMarker(
            MarkerLayer(
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_place_black_24dp),
                color = ContextCompat.getColor(context, context.resolveColorAttrToRes(R.attr.accentOneColor)),
                centerX = 0.5f, centerY = 0.5f,
                fillRatio = size * 2f
            ),
            MarkerLayer(
                drawable = icon,
                centerX = 0.5f, centerY = 0.38f,
                fillRatio = size * 0.5f
            )
        )
    }

    /**
     * Puts a tow-truck icon on a white circle, converts that bitmap with
     * removeVehicleImageApiSignature, and sets the result inside an accent-colored place marker. A
     * null at either step gives a null result.
     */
    fun buildTruckDropMarker(context: Context): Bitmap? {
        val resourceIconBitmap = buildCircleMarker(
            context,
            ContextCompat.getDrawable(context, R.drawable.ic_tow_truck),
            Color.WHITE)
        // The extension takes the resources and returns the value used as the Drawable argument of
        // buildLocationMarkerWithDrawable.
        val dropMarker = resourceIconBitmap?.let {
            it.removeVehicleImageApiSignature(context.resources)
        }
        return dropMarker?.let { buildLocationMarkerWithDrawable(context, it)}
    }

    /**
     * Same flow as buildTruckDropMarker, but the inner circle shows a plain circle shape instead
     * of the tow truck.
     */
    fun buildClearDropMarker(context: Context): Bitmap? {
        val resourceIconBitmap = buildCircleMarker(
                context,
                ContextCompat.getDrawable(context, R.drawable.shape_circle_solid_black_40dp),
                Color.WHITE)
        val dropMarker = resourceIconBitmap?.let {
            it.removeVehicleImageApiSignature(context.resources)
        }
        return dropMarker?.let { buildLocationMarkerWithDrawable(context, it)}
    }

    /**
     * The user icon is drawn at 1.5 times its intrinsic size, untinted.
     */
    fun buildUserMarker(context: Context):Bitmap? {
        return buildLayeredMarker(MarkerLayer(
                drawable = ContextCompat.getDrawable(context, R.drawable.mk_user_icon),
                centerX = 0.5f, centerY = 0.5f,
                fillRatio = 1.5f
        ))
    }

    /**
     * Renders any drawable resource at its intrinsic size, untinted. A resource that resolves to
     * null gives a null bitmap.
     */
    fun buildGeofenceMarker(context: Context,  @DrawableRes resId: Int): Bitmap? {
        return buildLayeredMarker(MarkerLayer(
                drawable = ContextCompat.getDrawable(context, resId),
                centerX = 0.5f, centerY = 0.5f,
                fillRatio = 1.0f
        ))
    }

    /**
     * A 40dp circle tinted markerColor forms the base. The icon sits slightly above center (0.45)
     * and spans iconFillRatio of the canvas; its color 0 leaves it untinted.
     */
    fun buildCircleMarker(context: Context, drawable: Drawable?, @ColorInt markerColor: Int,
                          iconFillRatio: Float = ICON_FILL_RATIO_DEFAULT): Bitmap? {
        return buildLayeredMarker(
            MarkerLayer(
                drawable = ContextCompat.getDrawable(context, R.drawable.shape_circle_solid_black_40dp),
                color = markerColor,
                centerX = 0.5f, centerY = 0.5f,
                fillRatio = 1f
            ),
            MarkerLayer(
                drawable = drawable,
                centerX = 0.5f, centerY = 0.45f,
                fillRatio = iconFillRatio
            )
        )
    }

    /**
     * Four layers are drawn in order: a red circle at 1.2 times intrinsic size, a centered tow
     * truck, a small badge circle tinted markerColor, and the caller's drawable on top. The badge
     * center (1, 0) is clamped so that it touches the canvas's top-right corner. For a square icon
     * on a canvas of side C, the drawable's center moves from (0.9C, 0.15C) to (0.85C, 0.15C).
     * That puts it almost at the badge's center (0.835C, 0.165C).
     */
    fun buildCircleWithRightTopCircleMarker(context: Context, drawable: Drawable, @ColorInt markerColor: Int): Bitmap? {
        return buildLayeredMarker(
            MarkerLayer(
                drawable = ContextCompat.getDrawable(context, R.drawable.shape_circle_solid_black_40dp),
                color = ContextCompat.getColor(context, R.color.red),
                centerX = 0.5f, centerY = 0.5f,
                fillRatio = 1.2f
            ),
            MarkerLayer(
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_tow_truck),
                centerX = 0.5f, centerY = 0.5f,
                fillRatio = 0.85f
            ),
            MarkerLayer(
                drawable = ContextCompat.getDrawable(context, R.drawable.shape_circle_solid_black_12dp),
                color = markerColor,
                centerX = 1f, centerY = 0f,
                fillRatio = 0.33f
            ),
            MarkerLayer(
                drawable = drawable,
                centerX = 0.9f, centerY = 0.15f,
                fillRatio = 0.3f
            )
        )
    }

    /**
     * Both branches use a 60dp circle tinted with the marker color, or with warm_grey when
     * grayScale is set. The vehicle branch overscales the image and crops the result to a circle.
     * The other branch centers the image at iconFillRatio.
     */
    fun buildCircleMarker(context: Context, iconBitmap: Bitmap, @ColorInt markerColor: Int,
                          grayScale: Boolean = false, iconFillRatio: Float = 0.9f): Bitmap? {

        val newMarkColor = if (grayScale) context.resolveColorRes(R.color.warm_grey)
        else markerColor

        // The resource flag decides the look, so it can differ per build or configuration without
        // code changes.
        return if( context.resources.getBoolean(R.bool.vehicle_image_enabled)) {
            buildLayeredMarker(
                MarkerLayer(
                    drawable = ContextCompat.getDrawable(context, R.drawable.shape_circle_solid_black_60dp),
                    color = newMarkColor,
                    centerX = 0.5f,
                    centerY = 0.5f,
                    fillRatio = 1f
                ),
                MarkerLayer(
                    drawable = BitmapDrawable(context.resources, iconBitmap),
                    centerX = 0.75f,
                    centerY = 0.75f,
                    fillRatio = 1.3f
                )
            )?.let {
                // The image is 1.3 times the canvas and centered at 0.75. buildDrawable therefore
                // pins its right and bottom edges to the canvas edges, and the overflow falls off
                // the left and top. For a 100 px canvas and a square image: half is 65, origin 75
                // is clamped to 35, and the bounds are -30 to 100. The round crop then removes the
                // corners that stick out past the circle.
                getRoundedCroppedBitmap(it)
            }
        } else {
            // The image is left square here. Its corners can extend past the circle when
            // iconFillRatio is large.
            buildLayeredMarker(
                MarkerLayer(
                    drawable = ContextCompat.getDrawable(context, R.drawable.shape_circle_solid_black_60dp),
                    color = newMarkColor,
                    centerX = 0.5f,
                    centerY = 0.5f,
                    fillRatio = 1f
                ),
                MarkerLayer(
                    drawable = BitmapDrawable(context.resources, iconBitmap),
                    centerX = 0.5f, centerY = 0.5f,
                    fillRatio = iconFillRatio
                )
            )
        }
    }

    /**
     * Center-crops the bitmap to a square and then masks it to an inscribed circle. Pixels outside
     * the circle become transparent.
     */
    private fun getRoundedCroppedBitmap(originalBitmap: Bitmap): Bitmap? {
        // For a 120x90 input the square side is 90. ThumbnailUtils.extractThumbnail then keeps the
        // middle 90x90.
        val size = Math.min(originalBitmap.width, originalBitmap.height)

        val cropped = ThumbnailUtils.extractThumbnail(originalBitmap, size, size)

        val output = Bitmap.createBitmap(
            cropped.width,
            cropped.height,
            Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(output)

        val paint = Paint()
        val rect = Rect(0, 0, cropped.width, cropped.height)
        val ovalRect = RectF(rect)

        paint.isAntiAlias = true
        paint.isDither = true
        paint.isFilterBitmap = true
        // Clears the new bitmap to fully transparent, so that only the oval drawn next holds any
        // alpha.
        canvas.drawARGB(0, 0, 0, 0)
        // The oval is drawn with the default opaque paint color. Only its alpha matters here,
        // because it serves as the mask.
        canvas.drawOval(ovalRect, paint)

        // With SRC_IN, the bitmap is kept only where the oval left alpha. The anti-aliased oval
        // edge gives a soft circular border.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(cropped, rect, rect, paint)

        return output
    }

    /**
     * Build a circle-style marker with a pin overlay
     */
    @Suppress("MagicNumber")
    fun buildBubbleMarker(context: Context, drawable: Drawable?, @ColorInt markerColor: Int, iconSize: IconSize,
                          iconFillRatio: Float = ICON_FILL_RATIO_DEFAULT, circleDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.shape_circle_solid_black_60dp)): Bitmap? {

        // Three layers: the map pin tinted markerColor as the base, a white circle in its head
        // (center 0.35, fill 0.55), and the icon at 0.47 so that a ring of the circle shows around
        // it. The icon first goes through cropCarImageForMarker, so it comes out round when
        // vehicle images are enabled.
        return buildLayeredMarker(
                MarkerLayer(
                        drawable = ContextCompat.getDrawable(context, R.drawable.img_map_pin),
                        color = markerColor,
                        centerX = 0.5f, centerY = 0.5f,
                        fillRatio = 1.0f
                ),
                MarkerLayer(
                        drawable = circleDrawable,
                        color = ContextCompat.getColor(context, R.color.white),
                        centerX = 0.5f, centerY = 0.35f,
                        fillRatio = 0.55f
                ),
                MarkerLayer(
                        drawable = cropCarImageForMarker(context, circleDrawable, drawable),
                        centerX = 0.5f, centerY = 0.35f,
                        fillRatio = 0.47f
                )
        )
    }

    /**
     * Uses the same layer geometry as buildBubbleMarker, but passes the drawable through unchanged
     * instead of calling cropCarImageForMarker.
     */
    fun buildBubbleMarkerUncropped(context: Context, drawable: Drawable?, @ColorInt markerColor: Int, iconSize: IconSize,
                          iconFillRatio: Float = ICON_FILL_RATIO_DEFAULT, circleDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.shape_circle_solid_black_60dp)): Bitmap? {

        return buildLayeredMarker(
            MarkerLayer(
                drawable = ContextCompat.getDrawable(context, R.drawable.img_map_pin),
                color = markerColor,
                centerX = 0.5f, centerY = 0.5f,
                fillRatio = 1.0f
            ),
            MarkerLayer(
                drawable = circleDrawable,
                color = ContextCompat.getColor(context, R.color.white),
                centerX = 0.5f, centerY = 0.35f,
                fillRatio = 0.55f
            ),
            MarkerLayer(
                drawable = drawable,
                centerX = 0.5f, centerY = 0.35f,
                fillRatio = 0.47f
            )
        )
    }

    /**
     * When vehicle_image_enabled is set, draws the drawable over a white circle using the same
     * overscaled 0.75 / 1.3 placement as buildCircleMarker, crops it round, and wraps it for use
     * as a layer. Otherwise it returns the drawable as given.
     */
    fun cropCarImageForMarker(context: Context, circleDrawable: Drawable?, drawable: Drawable?): Drawable? {
        var image = drawable
        image = if( context.resources.getBoolean(R.bool.vehicle_image_enabled)) {
            buildLayeredMarker(
                MarkerLayer(
                    drawable = circleDrawable,
                    color = ContextCompat.getColor(context, R.color.white),
                    centerX = 0.5f,
                    centerY = 0.5f,
                    fillRatio = 1f
                ),
                MarkerLayer(
                    drawable = drawable,
                    centerX = 0.75f,
                    centerY = 0.75f,
                    fillRatio = 1.3f
                )
            )?.let {
                // The crop makes the result square and transparent outside the circle, so the
                // later 0.47 layer shows as a round image over the bubble's white circle.
                getRoundedCroppedBitmap(it)
            }.run {
                BitmapDrawable(context.resources, this)
            }
        } else {
            drawable
        }
        return image
    }

    /**
     * The pin is drawn at 1.2 times its intrinsic size in the accent color. A white circle at 0.6
     * behind an accent circle at 0.5 leaves a white ring 0.05 of the canvas wide on each side. The
     * drawable is placed last, at 0.65, centered on the same point at 0.35 of the height.
     */
    fun buildBubbleMarkerBranded(context: Context, drawable: Drawable?): Bitmap? {
        return buildLayeredMarker(
                MarkerLayer(
                        drawable = ContextCompat.getDrawable(context, R.drawable.img_map_pin),
                        color = context.resolveColorAttr(R.attr.accentOneColor),
                        centerX = 0.5f, centerY = 0.5f,
                        fillRatio = 1.2f
                ),
                MarkerLayer(
                        drawable = ContextCompat.getDrawable(context, R.drawable.shape_circle_solid_black_60dp),
                        color = ContextCompat.getColor(context, R.color.white),
                        centerX = 0.5f, centerY = 0.35f,
                        fillRatio = 0.6f
                ),
                MarkerLayer(
                        drawable = ContextCompat.getDrawable(context, R.drawable.shape_circle_solid_black_60dp),
                        color = ContextCompat.getColor(context, context.resolveColorAttrToRes(R.attr.accentOneColor)),
                        centerX = 0.5f, centerY = 0.35f,
                        fillRatio = 0.5f
                ),
                MarkerLayer(
                        drawable = drawable,
                        centerX = 0.5f, centerY = 0.35f,
                        fillRatio = 0.65f
                )
        )
    }

    /**
     * Map pin tinted markerColor with the untinted drawable in its head, using the same 0.35 /
     * 0.47 placement as the bubble markers.
     */
    fun buildGasStationMarker(context: Context, drawable: Drawable?, @ColorInt markerColor: Int): Bitmap? {
        return buildLayeredMarker(
                MarkerLayer(
                        drawable = ContextCompat.getDrawable(context, R.drawable.img_map_pin),
                        color = markerColor,
                        centerX = 0.5f, centerY = 0.5f,
                        fillRatio = 1.0f
                ),
                MarkerLayer(
                        drawable = drawable,
                        centerX = 0.5f, centerY = 0.35f,
                        fillRatio = 0.47f
                )
        )
    }

    /**
     * The mk_pin base is scaled to 0.7 of its intrinsic size. The icon is centered slightly right
     * of the middle (0.53) and high (0.27), at 0.3 of the canvas.
     */
    fun buildMechanicBubbleMarker(context: Context, drawable: Drawable?, @ColorInt markerColor: Int): Bitmap? {
        return buildLayeredMarker(
                MarkerLayer(
                        drawable = ContextCompat.getDrawable(context, R.drawable.mk_pin),
                        color = markerColor,
                        centerX = 0.5f, centerY = 0.5f,
                        fillRatio = 0.7f
                ),
                MarkerLayer(
                        drawable = drawable,
                        centerX = 0.53f, centerY = 0.27f,
                        fillRatio = 0.3f
                )
        )
    }

    /**
     * With a single layer, only the base is drawn. A base layer uses only its drawable, color and
     * fillRatio, so the center values here have no effect. The output is the drawable at its
     * intrinsic size.
     */
    fun buildRepairShopBubbleMarker(drawable: Drawable?): Bitmap? {
        return buildLayeredMarker(
            MarkerLayer(
                drawable = drawable,
                centerX = 0.53f,
                centerY = 0.27f,
                fillRatio = 1f
            )
        )
    }

    /**
     * Selects which bubble drawable buildBubbleMarkerWithIcon uses as its base.
     */
    enum class IconSize {
        LARGE,
        SMALL,
        THUMB
    }

    /**
     * The bubble base is tinted markerColor. The drawable is centered at 0.45 and fills 0.76, and
     * a small icon (0.24) tinted iconColor is drawn on the same center point.
     */
    private fun buildBubbleMarkerWithIcon(context: Context, drawable: Drawable?, @ColorInt markerColor: Int,
                                          @DrawableRes iconResId: Int, @ColorInt iconColor: Int, iconSize: IconSize): Bitmap? {

        val bubbleRes: Int = when (iconSize) {
            IconSize.LARGE -> R.drawable.img_bubble_large
            IconSize.SMALL -> R.drawable.img_bubble_small
            IconSize.THUMB -> R.drawable.img_bubble_extra_small
        }

        return buildLayeredMarker(
                MarkerLayer(
                        drawable = ContextCompat.getDrawable(context, bubbleRes),
                        color = markerColor,
                        centerX = 0.5f, centerY = 0.5f,
                        fillRatio = 1.0f
                ),
                MarkerLayer(
                        drawable = drawable,
                        centerX = 0.5f, centerY = 0.45f,
                        fillRatio = 0.76f
                ),
                MarkerLayer(
                        drawable = getTintedDrawable(context, iconResId, iconColor),
                        centerX = 0.5f, centerY = 0.45f,
                        fillRatio = 0.24f
                )
        )
    }

    /**
     * The first layer sets the output size and background. Each later layer is sized and placed
     * against that canvas and drawn in order, so later layers cover earlier ones. Returns null
     * when there are no layers or the base drawable is null.
     */
    private fun buildLayeredMarker(vararg layers: MarkerLayer): Bitmap? {
        if (layers.isEmpty()) return null

        val baseLayer = layers.first()
        // Overlay layers with a null drawable are skipped below; only the base must be present.
        if (baseLayer.drawable == null) return null

        val baseDrawable = getBitmapFromDrawable(baseLayer.drawable, baseLayer.color, baseLayer.fillRatio)
        // A Canvas needs a mutable bitmap. The copy also keeps drawing from landing on a bitmap
        // owned by a BitmapDrawable the caller passed in.
        val baseBitmap = baseDrawable.copy(baseDrawable.config, true)
        val canvas = Canvas(baseBitmap)

        with(canvas) {
            // Overlays get their bounds from buildDrawable, which reads the canvas size, so every
            // ratio is relative to the base bitmap.
            if (layers.count() > 1) {
                layers.drop(1)
                        .filterNot { it.drawable == null }
                        .mapNotNull { it.buildDrawable(this) }
                        .forEach { it.draw(this) }
            }
        }

        return baseBitmap
    }

    /**
     * Renders the drawable at its intrinsic size times defaultScale and applies the tint first
     * when colorInt is not 0. For a 100x120 drawable and a scale of 0.6, the bitmap is 60x72.
     */
    @Suppress("MagicNumber")
    private fun getBitmapFromDrawable(drawable: Drawable, @ColorInt colorInt: Int, defaultScale: Float = 1f): Bitmap {

        if (colorInt != 0) { DrawableCompat.setTint(drawable, colorInt) }

        // A BitmapDrawable hands back its own bitmap, so defaultScale does not apply to it.
        return if (drawable is BitmapDrawable) {
            drawable.bitmap
        } else {
            // The drawable is mutated after wrapping, so state changes made while drawing do not
            // spread through a constant state it shares with other instances.
            val mutableDrawable = DrawableCompat.wrap(drawable).mutate()

            // Math.round makes fractional sizes round to the nearest pixel. For example, 72 * 0.45
            // = 32.4 becomes 32.
            val bitmap = Bitmap.createBitmap(
                    Math.round(mutableDrawable.intrinsicWidth * defaultScale),
                    Math.round(mutableDrawable.intrinsicHeight * defaultScale),
                    Bitmap.Config.ARGB_8888)

            val canvas = Canvas(bitmap)
            mutableDrawable.setBounds(0, 0, canvas.width, canvas.height)
            mutableDrawable.draw(canvas)
            bitmap
        }
    }

    /**
     * Throws if the resource does not resolve to a drawable. The bitmap is rendered at scale 1.
     */
    fun getBitmapFromDrawableRes(context: Context, @DrawableRes drawableRes: Int, @ColorInt colorFilter: Int): Bitmap {
        val drawable = ContextCompat.getDrawable(context, drawableRes)
        return getBitmapFromDrawable(drawable!!, colorFilter)
    }

    /**
     * Wraps the resource's drawable for tinting. A color of 0 returns it untinted, and a missing
     * resource throws.
     */
    @Suppress("MagicNumber")
    private fun getTintedDrawable(context: Context, @DrawableRes drawableResId: Int, color: Int): Drawable {
        val drawable = ContextCompat.getDrawable(context, drawableResId)
        val wrappedDrawable = DrawableCompat.wrap(drawable!!)

        if (color != 0) {
            DrawableCompat.setTint(wrappedDrawable, color)
        }
        return wrappedDrawable
    }

    /**
     * Tints a two-part bubble and writes the text into the inflated gas station layout. When
     * selected, both parts take markerColor and the text is white. Otherwise the outline is
     * markerColor, the fill is white, and the text uses statusOneColor. A markerColor of 0 skips
     * tinting in both states. The result is rendered at TEXT_PIN_WIDTH_DP by TEXT_PIN_HEIGHT_DP.
     */
    fun buildGasStationPinMarker(context: Context, markerColor: Int, text: String, selected: Boolean = false, mirrorMarker: Boolean = false):Bitmap {
        val mapPinOutline = DrawableCompat.wrap(requireNotNull(ContextCompat.getDrawable(context, R.drawable.ic_gas_station_bubble_outline_black_24dp)))
        val mapPinFill = DrawableCompat.wrap(requireNotNull(ContextCompat.getDrawable(context, R.drawable.ic_gas_station_bubble_filled_black_24dp)))
        if (markerColor != 0) {
            if (selected) {
                DrawableCompat.setTint(mapPinOutline, markerColor)
                DrawableCompat.setTint(mapPinFill, markerColor)
            }else {
                DrawableCompat.setTint(mapPinOutline, markerColor)
                DrawableCompat.setTint(mapPinFill, context.resolveColorRes(android.R.color.white))
            }
        }

        // The layout is inflated with no parent, so its views have no size until
        // convertViewtoBitmap measures them.
        val mapView = LayoutInflater.from(context).inflate(R.layout.view_map_gas_station_marker_text, null) as FrameLayout
        val gasTextView = mapView.findViewById<TextView>(R.id.txt_info)
        gasTextView.text = text
        if (selected) {
            gasTextView.setTextColor(context.resolveColorRes(android.R.color.white))
        }
        else {
           gasTextView.setTextColor(context.resolveColorAttr(R.attr.statusOneColor))
        }

        mapView.findViewById<DynamicImageView>(R.id.img_background).setImageDrawable(mapPinFill)
        mapView.findViewById<DynamicImageView>(R.id.img_outline).setImageDrawable(mapPinOutline)

        // A scaleX of -1 mirrors the img_container view around its center. The text view's own
        // color and text settings are unchanged.
        if(mirrorMarker) {
            val pinContainer: View = mapView.findViewById(R.id.img_container)
            pinContainer.scaleX = -1f
        }

        return convertViewtoBitmap(context, mapView, TEXT_PIN_WIDTH_DP.toFloat(), TEXT_PIN_HEIGHT_DP.toFloat())
    }

    /**
     * Same unselected bubble as buildGasStationPinMarker, built from the v2 layout, which adds a
     * pointer image. The text always uses statusOneColor. A markerColor of 0 leaves the outline,
     * fill and pointer untinted.
     */
    fun buildGasStationPinMarkerV2(context: Context, markerColor: Int, text: String, mirrorMarker: Boolean = false): Bitmap {
        val mapPinOutline = DrawableCompat.wrap(requireNotNull(ContextCompat.getDrawable(context, R.drawable.ic_gas_station_bubble_outline_black_24dp)))
        val mapPinFill = DrawableCompat.wrap(requireNotNull(ContextCompat.getDrawable(context, R.drawable.ic_gas_station_bubble_filled_black_24dp)))
        val mapView = LayoutInflater.from(context).inflate(R.layout.view_map_gas_station_marker_text_v2, null) as LinearLayout

        val pointerView = mapView.findViewById<ImageView>(R.id.point)
        val gasTextView = mapView.findViewById<TextView>(R.id.txt_info)

        gasTextView.text = text
        gasTextView.setTextColor(context.resolveColorAttr(R.attr.statusOneColor))

        if (markerColor != 0) {
            DrawableCompat.setTint(pointerView.drawable, markerColor)
            // The tint mode is set on the pointer ImageView, while the tint color above is set on
            // its drawable.
            pointerView.setImageTintMode(PorterDuff.Mode.ADD)

            DrawableCompat.setTint(mapPinOutline, markerColor)
            DrawableCompat.setTint(mapPinFill, context.resolveColorRes(android.R.color.white))
        }

        val background = mapView.findViewById<DynamicImageView>(R.id.img_background)
        background.setImageDrawable(mapPinFill)

        val outline = mapView.findViewById<DynamicImageView>(R.id.img_outline)
        outline.setImageDrawable(mapPinOutline)

        // Mirroring moves the pointer to the end side and flips only the background and outline
        // images. The text view is never scaled.
        if (mirrorMarker) {
            // The new params keep only the width and height, so any margins or weight set in the
            // layout for the pointer are replaced.
            val layoutParams = LinearLayout.LayoutParams(pointerView.layoutParams.width, pointerView.layoutParams.height)
            layoutParams.gravity = Gravity.END
            pointerView.layoutParams = layoutParams

            background.scaleX = -1f
            outline.scaleX = -1f
        }

        return convertViewtoBitmap(context, mapView, TEXT_PIN_WIDTH_DP.toFloat(), TEXT_PIN_HEIGHT_DP.toFloat())
    }

    /**
     * The selected v2 pin has a single filled shape and white text. markerColor tints both the
     * fill and the pointer when it is not 0. The result is rendered at TEXT_PIN_SELECTED_WIDTH_DP
     * by TEXT_PIN_SELECTED_HEIGHT_DP.
     */
    fun buildGasStationSelectedPinMarkerV2(context: Context, markerColor: Int, text: String, mirrorMarker: Boolean = false): Bitmap {
        val mapPinFill = DrawableCompat.wrap(requireNotNull(ContextCompat.getDrawable(context, R.drawable.ic_gas_station_selected_bubble_filled)))
        val mapView = LayoutInflater.from(context).inflate(R.layout.view_map_gas_station_marker_text_selected_v2, null) as LinearLayout

        val pointerView = mapView.findViewById<ImageView>(R.id.point)
        val gasTextView = mapView.findViewById<TextView>(R.id.txt_info)
        gasTextView.text = text
        gasTextView.setTextColor(context.resolveColorRes(android.R.color.white))

        if (markerColor != 0) {
            DrawableCompat.setTint(mapPinFill, markerColor)
            DrawableCompat.setTint(pointerView.drawable, markerColor)
        }

        val background = mapView.findViewById<DynamicImageView>(R.id.img_background)
        background.setImageDrawable(mapPinFill)

        // Same mirroring as the unselected v2 pin, but only the background image is flipped
        // because there is no outline.
        if (mirrorMarker) {
            val layoutParams = LinearLayout.LayoutParams(pointerView.layoutParams.width, pointerView.layoutParams.height)
            layoutParams.gravity = Gravity.END
            pointerView.layoutParams = layoutParams
            background.scaleX = -1f
        }

        return convertViewtoBitmap(context, mapView, TEXT_PIN_SELECTED_WIDTH_DP.toFloat(), TEXT_PIN_SELECTED_HEIGHT_DP.toFloat())
    }

    /**
     * Uses the selected-bubble shape and layout, with the tint chosen by selected: markerColor
     * when true, white when false. The text color follows the same rule as
     * buildGasStationPinMarker. The image is rendered at a fixed 75 by 75 dp.
     */
    fun buildGasStationSelectedPinMarker(context: Context, markerColor: Int, text: String, selected: Boolean = false, mirrorMarker: Boolean = false):Bitmap {
        val mapPinFill = DrawableCompat.wrap(requireNotNull(ContextCompat.getDrawable(context, R.drawable.ic_gas_station_selected_bubble_filled)))

        if (markerColor != 0) {
            if (selected) {
                DrawableCompat.setTint(mapPinFill, markerColor)

            } else {

                DrawableCompat.setTint(mapPinFill, context.resolveColorRes(android.R.color.white))
            }
        }

        val mapView = LayoutInflater.from(context).inflate(R.layout.view_map_gas_station_marker_text_selected, null) as FrameLayout
        val gasTextView = mapView.findViewById<TextView>(R.id.txt_info)
        gasTextView.text = text
        if (selected) {
            gasTextView.setTextColor(context.resolveColorRes(android.R.color.white))
        }
        else {
            gasTextView.setTextColor(context.resolveColorAttr(R.attr.statusOneColor))
        }

        mapView.findViewById<DynamicImageView>(R.id.img_background).setImageDrawable(mapPinFill)
        if(mirrorMarker) {
            val pinContainer: View = mapView.findViewById(R.id.img_container)
            pinContainer.scaleX = -1f
        }

        return convertViewtoBitmap(context, mapView, 75f, 75f)
    }

    /**
     * Renders a detached view by measuring it with EXACTLY specs at the given dp size, laying it
     * out from the origin and drawing it into a new ARGB_8888 bitmap. Sizes converted from dp are
     * truncated to whole pixels by toInt().
     */
    @Suppress("MagicNumber")
    private fun convertViewtoBitmap(context: Context, contentView: ViewGroup, pinWidth:Float, pinHeight: Float): Bitmap {

        val layoutWidth = UtilityViewUtils.dpToPx(context.resources, pinWidth).toInt()
        val widthMeasuredSpec = MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY)
        val height = UtilityViewUtils.dpToPx(context.resources, pinHeight)
        val heightMeasuredSpec = MeasureSpec.makeMeasureSpec(height.toInt(), MeasureSpec.EXACTLY)

        // EXACTLY tells the layout to take the given pixel size, so the bitmap size follows the dp
        // arguments rather than the content.
        contentView.measure(widthMeasuredSpec, heightMeasuredSpec)

        val measuredWidth = contentView.measuredWidth
        val measuredHeight = contentView.measuredHeight
        // Layout assigns bounds to the view and its children. Without it, draw would render
        // nothing at the measured size.
        contentView.layout(0, 0, measuredWidth, measuredHeight)

        val resultBitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888)

        with(Canvas(resultBitmap)) {
            contentView.draw(this)
            return resultBitmap
        }
    }

    /**
     * Describes one drawable in a layered marker. color 0 means no tint. centerX and centerY are
     * fractions of the canvas where the layer's center goes. fillRatio is how much of the canvas
     * the layer's longer side covers. For the base layer, only drawable, color and fillRatio are
     * read, and fillRatio scales the intrinsic size instead.
     */
    private class MarkerLayer(val drawable: Drawable?,
                              @ColorInt val color: Int = 0,
                              val centerX: Float, val centerY: Float,
                              val fillRatio: Float) {

        /**
         * Applies the tint, then sets bounds that fit the drawable's aspect ratio to fillRatio of
         * the canvas around the requested center. A center is shifted inward when the layer would
         * cross an edge. The same drawable instance is returned, so its bounds and tint stay
         * changed after the call.
         */
        internal fun buildDrawable(canvas: Canvas): Drawable? {

            if (drawable == null) return null

            // setTint changes the passed-in drawable itself, so a drawable shared between markers
            // carries the last tint applied.
            if (color != 0) { DrawableCompat.setTint(drawable, color) }

            // Centers are fractions of the canvas. On a 100x80 canvas, a center at (0.5, 0.35)
            // becomes pixel (50, 28).
            val originX = (canvas.width * centerX).toInt()
            val originY = (canvas.height * centerY).toInt()

            val canvasWidth = canvas.width
            val canvasHeight = canvas.height

            val iconWidth = drawable.intrinsicWidth
            val iconHeight = drawable.intrinsicHeight

            // For a tall icon the width scale is width/height; for a wide icon the height scale is
            // height/width. The longer side always has scale 1, and a square icon gets 1 for both.
            val iconWidthScale = if (iconWidth > iconHeight) 1f else iconWidth.toFloat()/iconHeight.toFloat()
            val iconHeightScale = if (iconWidth >= iconHeight) iconHeight.toFloat()/iconWidth.toFloat() else 1f
            // A tall or square icon is sized against the canvas height, and a wide icon against
            // the canvas width. For a 50x100 icon on a 100x80 canvas with fillRatio 0.5, iconScale
            // is 80, which gives 20x40.
            val iconScale = if (iconWidthScale <= iconHeightScale) canvasHeight.toFloat() else canvasWidth.toFloat()

            // Truncation to int, then halving with integer division below, can make the final
            // bounds one pixel smaller than scaledWidth or scaledHeight when those are odd.
            val scaledWidth = (iconScale * fillRatio * iconWidthScale).toInt()
            val scaledHeight = (iconScale * fillRatio * iconHeightScale).toInt()

            // Half sizes for centering: 20x40 gives 10 and 20.
            val scaledX = scaledWidth / 2
            val scaledY = scaledHeight / 2

            // Moves the center so that the layer starts at the left edge or ends at the right
            // edge. The left check comes first, so a layer wider than the canvas is pinned at the
            // left unless its center already keeps it inside on that side. With a center at 0.75
            // and a half of 65 on a 100 px canvas, the right check applies and the center becomes
            // 35.
            val drawableOriginX = if( originX - scaledX < 0 ) scaledX else
                if(originX + scaledX > canvasWidth ) canvasWidth - scaledX
                else originX
            // Same clamp for the vertical axis. A center of 0 with a half of 21 becomes 21, so the
            // layer's top sits at 0.
            val drawableOriginY = if( originY - scaledY < 0 ) scaledY else
                if(originY + scaledY > canvasHeight ) canvasHeight - scaledY
                else originY

            // From the traced example, center (50, 28) with halves (10, 20) gives bounds 40, 8,
            // 60, 48.
            val left = drawableOriginX - scaledX
            val top = drawableOriginY - scaledY
            val right = drawableOriginX + scaledX
            val bottom = drawableOriginY + scaledY

            drawable.setBounds(left, top, right, bottom)
            return drawable
        }
    }
}
