/*
 * Fills a contextual card view from a card model: each capability interface the model implements
 * (title, button, message, image) decides which views get filled and how, and two card types also
 * fill a gas-station section. Views are found lazily under root, so the first displayCard call
 * needs the inflated layout in place. The presenter registers itself as click and long-click
 * listener, so every wired view reports to the same two listener callbacks whichever view was
 * tapped.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsFilter
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.price
import io.moj.mobile.android.motion.ui.home.contextualcard.card.ContextualCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.GasStationsLowFuelCard
import io.moj.motion.base.core.model.HasButtonAction
import io.moj.motion.base.core.model.HasColorfulTitleRes
import io.moj.motion.base.core.model.HasDrawableResContent
import io.moj.motion.base.core.model.HasFormattedStringResContent
import io.moj.motion.base.core.model.HasFormattedTitleRes
import io.moj.motion.base.core.model.HasImageButtonAction
import io.moj.motion.base.core.model.HasLayoutAction
import io.moj.motion.base.core.model.HasStringContent
import io.moj.motion.base.core.model.HasStringResContent
import io.moj.motion.base.core.model.HasStyledButtonAction
import io.moj.motion.base.core.model.HasTitle
import io.moj.motion.base.core.model.HasTitleRes
import io.moj.mobile.android.motion.ui.home.contextualcard.card.SmartFuelCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.titleColor
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.extension.resolveColorId
import io.moj.motion.base.preferences.Preference
import io.moj.motion.base.util.UnitConversionManager
import java.math.RoundingMode
import java.text.DecimalFormat
import org.koin.android.ext.android.getDefaultScope

class ContextualCardPresenter(private val root: View, private val listener: ContextualCardListener) : View.OnClickListener, View.OnLongClickListener {

    /**
     * Looked up on first access and then cached; findViewById gives null when the layout lacks the
     * id.
     */
    private val title by lazy { root.findViewById<TextView>(R.id.txt_title) }
    private val contentMessage by lazy { root.findViewById<AppCompatTextView>(R.id.txt_message) }
    private val action by lazy { root.findViewById<Button>(R.id.btn_action) }
    private val actionImage by lazy { root.findViewById<ImageView>(R.id.img_btn_action) }
    private val image by lazy { root.findViewById<ImageView>(R.id.image) }
    private val gasStationAmountTextView by lazy { root.findViewById<TextView>(R.id.txt_stations_amount) }
    private val mileageTextView by lazy { root.findViewById<TextView>(R.id.txt_mileage) }
    private val pricesTextView by lazy { root.findViewById<TextView>(R.id.txt_stations_prices) }
    /**
     * Taken once at construction, so every string, color and drawable comes from root's context.
     */
    private val context = root.context

    /**
     * The sections below are checked independently, so a card implementing several interfaces
     * fills several sections; views that no branch touches keep whatever a previous call left,
     * including visibility, text and listeners.
     */
    fun displayCard(card: ContextualCard) {
        title.run {
            // The first matching branch wins: a card that is both HasTitle and HasTitleRes shows
            // the plain string.
            when (card) {
                is HasTitle -> {
                    text = card.title
                }
                is HasFormattedTitleRes -> {
                    text = this@ContextualCardPresenter.context.getString(card.titleRes, *card.titleResArgs)
                }
                is HasTitleRes -> {
                    setText(card.titleRes)
                }
                else -> {}
            }

            // The color comes from titleColorRes when the card implements HasColorfulTitleRes,
            // otherwise from the titleColor extension.
            setTextColor(this@ContextualCardPresenter.context.resolveColorId(if (card is HasColorfulTitleRes) card.titleColorRes else card.titleColor))
        }

        action.apply {
            // HasButtonAction takes precedence over the image and layout actions, so a button card
            // never gets a root click listener here.
            when (card) {
                is HasButtonAction -> {
                    actionImage?.visibility = View.GONE
                    action.visibility = View.VISIBLE
                    setText(card.actionTitleRes)
                    setOnClickListener(this@ContextualCardPresenter)
                    // Only the text button gets long-click handling; the image button and root
                    // only get plain clicks.
                    setOnLongClickListener(this@ContextualCardPresenter)
                    if (card is HasStyledButtonAction) {
                        backgroundTintList = ColorStateList.valueOf(this@ContextualCardPresenter.context.resolveColorId(card.titleColor))
                    }
                }
                is HasImageButtonAction -> {
                    visibility = View.GONE
                    // With showButton false both action views are hidden, and a card that also
                    // implements HasLayoutAction makes the whole root clickable instead.
                    if (card.showButton) {
                        actionImage.visibility = View.VISIBLE
                        actionImage.setImageResource(card.imageResId)
                        actionImage.setBackgroundColor(ContextCompat.getColor(this@ContextualCardPresenter.context, card.backgroundColorResId))
                        actionImage.setOnClickListener(this@ContextualCardPresenter)
                    } else {
                        actionImage.visibility = View.GONE
                        if (card is HasLayoutAction) {
                            root.setOnClickListener(this@ContextualCardPresenter)
                        }
                    }
                }
                is HasLayoutAction -> {
                    root.setOnClickListener(this@ContextualCardPresenter)
                }
                else -> {}
            }
        }

        contentMessage.run {
            when (card) {
                is HasStringContent -> {
                    text = card.content
                }
                is HasFormattedStringResContent -> {
                    text = this@ContextualCardPresenter.context.getString(card.contentRes, *card.contentResArgs)
                }
                is HasStringResContent -> {
                    setText(card.contentRes)
                }
                else -> {}
            }
        }

        // Without HasDrawableResContent the image view keeps its earlier image.
        if (card is HasDrawableResContent) {
            image.setImageResource(card.drawableRes)
        }

        when (card) {
            is GasStationsLowFuelCard -> {
                updateGasStationsFuelCard(card)
            }
            is SmartFuelCard -> {
                updateGasStationSmartCard(card)
            }
            else -> {}
        }
    }

    /**
     * Shows the station address, the distance or empty text when it is unknown, and a price
     * labelled with the filter saved in preferences.
     */
    private fun updateGasStationSmartCard(card: SmartFuelCard) {
        gasStationAmountTextView?.run {
            text = card.gasStation.address1
        }
        mileageTextView?.run {
            text = card.gasStation.distanceToStation?.let { getFormattedDistance(DecimalFormat(), distance = it.toFloat()) }
        }
        // The ".00" pattern with DOWN truncates to two decimals with no forced leading digit:
        // 3.459 becomes "3.45" and 0.5 becomes ".50".
        val df = DecimalFormat(".00")
        df.roundingMode = RoundingMode.DOWN
        val price = df.format(card.gasStation.unleadedPrice)
        // The stored int (0 when unset) indexes GasStationsFilter.values(); a stored value outside
        // that range throws ArrayIndexOutOfBoundsException.
        val selectedFilterText = context.getString(GasStationsFilter.values()[Preference.GAS_STATION_FILTER_PREF.getIntValue(context, 0)].nameRes)

        pricesTextView?.run {
            text = this@ContextualCardPresenter.context.getString(R.string.card_smart_fuel_price_format, price, selectedFilterText)
        }
    }

    /**
     * With no recommended station the name and price become empty, the icon is removed and the
     * mileage row is hidden.
     */
    private fun updateGasStationsFuelCard(card: GasStationsLowFuelCard) {

        gasStationAmountTextView?.run {
            text = card.recommendedGasStation?.stationName ?: ""
        }

        pricesTextView?.run {
            setCompoundDrawablesWithIntrinsicBounds(if (card.recommendedGasStation == null) null else getGasStationIcon(card), null, null, null)
        }

        mileageTextView.visibility = if (card.recommendedGasStation == null) View.GONE else View.VISIBLE

        mileageTextView?.run {
            // A null distance, including when there is no station and the row is hidden, falls
            // back to the fixed default 8.04672.
            text = getFormattedDistance(DecimalFormat(), distance = card.recommendedGasStation?.distanceToStation?.toFloat() ?: 8.04672f)
        }

        // Unlike the smart card, this takes the filter from GasStationsFilter.selectedFilter
        // rather than from the preference.
        val selectedFilter = GasStationsFilter.selectedFilter
        val price = card.recommendedGasStation?.let {
            val df = DecimalFormat(".00")
            // UP rounding always rounds away from zero: 3.451 becomes "3.46", giving "$3.46/"
            // followed by the filter name.
            df.roundingMode = RoundingMode.UP
            String.format("$%s/%s", df.format(it.price(selectedFilter)), context.getString(selectedFilter.nameRes))
        } ?: ""

        pricesTextView?.run {
            text = price
        }
    }

    /**
     * Reuses the current left compound drawable, or loads ic_overview_fuel when there is none, and
     * tints it with the card's title color; SRC_IN keeps the icon's shape and replaces its colors.
     */
    private fun getGasStationIcon(card: GasStationsLowFuelCard): Drawable? {
        var drawable = pricesTextView.compoundDrawables[0] ?: ContextCompat.getDrawable(context, R.drawable.ic_overview_fuel)
        if (drawable != null) {
            drawable = DrawableCompat.wrap(drawable).also {
                DrawableCompat.setTint(it, context.resolveColorId(card.titleColorRes))
                DrawableCompat.setTintMode(it, PorterDuff.Mode.SRC_IN)
            }
        }
        return drawable
    }

    /**
     * The number is only labelled with mi or km from the UnitConversionManager in the Koin default
     * scope, never converted; with a plain DecimalFormat() 8.04672 prints as "8.047".
     */
    private fun getFormattedDistance(df: DecimalFormat, @StringRes resFormatId: Int = R.string.card_smart_fuel_distance_format,
                                     distance: Float = 8.04672f): String {
        val distanceUnitName = if (context.app.getDefaultScope().get<UnitConversionManager>().distanceUnit == DistanceUnit.MILES) {
            context.getString(R.string.mi)
        } else {
            context.getString(R.string.km)
        }
        return context.getString(resFormatId, df.format(distance), distanceUnitName)
    }

    /**
     * The view argument is ignored, so the button, image button and root all trigger the same
     * callback.
     */
    override fun onClick(v: View) {
        listener.onCardActionClicked()
    }

    /**
     * Returning true consumes the long press, so no click is delivered after it.
     */
    override fun onLongClick(v: View?): Boolean {
        listener.onLong()
        return true
    }

    interface ContextualCardListener {
        fun onCardActionClicked()
        fun onLong()
    }

}
