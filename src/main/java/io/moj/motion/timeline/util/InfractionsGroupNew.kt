/*
 * A row of four InfractionView items (rapid accelerations, minutes over the speed limit, harsh
 * brakes and cornering) that acts like a radio group that can also be cleared. Tapping an item
 * toggles it, and selecting one deselects the others. After every tap, onClick reports the result:
 * either the selected item's InfractionType, or the group itself when nothing is selected. The
 * constructor sets each item's icon, text and colors, routes all clicks here, hides the speeding
 * and cornering items when their boolean resources are false, and ends with nothing selected. The
 * value setters only change the displayed text.
 */
package io.moj.motion.timeline.util

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import io.moj.motion.base.core.shared.InfractionType
import io.moj.motion.base.extention.getBoolean
import io.moj.motion.timeline.R

class InfractionsGroupNew @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    init {
        inflate(context, R.layout.view_scoring_infractions_new, this)

        // Layout-editor preview only: sample values and a preselected item. The unSelectedAll call
        // at the end of init clears this selection too.
        if (isInEditMode) {
            setRapidAccellsValue(3)  // to represents in layout editor
            setMinOverSpeedLimitValue("12.4")  // to represents in layout editor
            setHarshBrakesValue(2)  // to represents in layout editor
            setCorneringValue(1)
            // to represents in layout editor
            findViewById<InfractionView>(R.id.ivRapidAccels).isSelected = true
        }
        with(findViewById<InfractionView>(R.id.ivRapidAccels)) {
            this.setIconAndDescription(
                R.drawable.ic_rapid_accel,
                R.string.trip_details_rapid_accels
            )
        }

        with(findViewById<InfractionView>(R.id.ivMinOverSpeedLimit)) {
            this.setIconAndDescription(
                R.drawable.ic_spd_over_time,
                R.string.trip_min_over_speed_limit_no_speeding
            )
        }

        with(findViewById<InfractionView>(R.id.ivHarshBrakes)) {
            this.setIconAndDescription(
                R.drawable.ic_harsh_brakes,
                R.string.trip_harsh_brakes
            )
        }
        with(findViewById<InfractionView>(R.id.ivCornering)) {
            this.setIconAndDescription(
                R.drawable.ic_cornering,
                R.string.trip_details_cornering
            )
        }

        // Selected items tint with infraction_color and unselected ones with greyish_brown; these
        // pairs replace InfractionView's own defaults.
        with(findViewById<InfractionView>(R.id.ivRapidAccels)) {
            this.setColors(R.color.infraction_color, R.color.greyish_brown)
        }

        with(findViewById<InfractionView>(R.id.ivMinOverSpeedLimit)) {
            this.setColors(R.color.infraction_color, R.color.greyish_brown)
        }

        with(findViewById<InfractionView>(R.id.ivHarshBrakes)) {
            this.setColors(R.color.infraction_color, R.color.greyish_brown)
        }

        with(findViewById<InfractionView>(R.id.ivCornering)) {
            this.setColors(R.color.infraction_color, R.color.greyish_brown)
        }

        // This group is the single click listener for all four items, so onClick dispatches on the
        // view id.
        findViewById<InfractionView>(R.id.ivRapidAccels).setOnClickListener(this)
        findViewById<InfractionView>(R.id.ivMinOverSpeedLimit).setOnClickListener(this)
        findViewById<InfractionView>(R.id.ivHarshBrakes).setOnClickListener(this)
        findViewById<InfractionView>(R.id.ivCornering).setOnClickListener(this)

        // Each item's visibility follows a boolean resource, and false sets that item to GONE.
        findViewById<InfractionView>(R.id.ivMinOverSpeedLimit).isVisible =
            context.getBoolean(R.bool.trip_overview_harsh_event_speeding_supported)
        findViewById<InfractionView>(R.id.ivCornering).isVisible =
            context.getBoolean(R.bool.trip_overview_harsh_event_cornering_supported)
        // This only sets isSelected, so no callback fires; callbacks are sent only from onClick.
        unSelectedAll()
    }

    /**
     * Both stay null until their setters are called. onInfractionsUnSelected is consulted only
     * when onInfractionsSelected is non-null.
     */
    private var onInfractionsSelected: ((InfractionType) -> Unit)? = null
    private var onInfractionsUnSelected: ((InfractionsGroupNew) -> Unit)? = null
    /**
     * Each branch toggles the tapped item, and turning it on also clears the other three, which
     * keeps at most one item selected. Example: with harsh brakes selected, tapping rapid accels
     * selects it and deselects harsh brakes.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.ivRapidAccels -> {
                if (findViewById<InfractionView>(R.id.ivRapidAccels).isSelected) {
                    findViewById<InfractionView>(R.id.ivRapidAccels).isSelected = false
                } else {
                    findViewById<InfractionView>(R.id.ivRapidAccels).isSelected = true
                    unSelectedOthers(findViewById<InfractionView>(R.id.ivRapidAccels))
                }
            }
            R.id.ivMinOverSpeedLimit -> {
                if (findViewById<InfractionView>(R.id.ivMinOverSpeedLimit).isSelected) {
                    findViewById<InfractionView>(R.id.ivMinOverSpeedLimit).isSelected = false
                } else {
                    findViewById<InfractionView>(R.id.ivMinOverSpeedLimit).isSelected = true
                    unSelectedOthers(findViewById<InfractionView>(R.id.ivMinOverSpeedLimit))
                }
            }
            R.id.ivHarshBrakes -> {
                if (findViewById<InfractionView>(R.id.ivHarshBrakes).isSelected) {
                    findViewById<InfractionView>(R.id.ivHarshBrakes).isSelected = false
                } else {
                    findViewById<InfractionView>(R.id.ivHarshBrakes).isSelected = true
                    unSelectedOthers(findViewById<InfractionView>(R.id.ivHarshBrakes))
                }
            }
            R.id.ivCornering -> {
                if (findViewById<InfractionView>(R.id.ivCornering).isSelected) {
                    findViewById<InfractionView>(R.id.ivCornering).isSelected = false
                } else {
                    findViewById<InfractionView>(R.id.ivCornering).isSelected = true
                    unSelectedOthers(findViewById<InfractionView>(R.id.ivCornering))
                }
            }
        }

        // Runs on every click, including one that deselects, so listeners see the state after the
        // toggle.
        triggerCallbackForSelectedInfraction()
    }

    /**
     * Checks the items in a fixed order and reports the first selected one; under the
     * single-selection rule there is at most one. Example: tapping the already selected cornering
     * item leaves nothing selected, so onInfractionsUnSelected receives this group instead.
     */
    private fun triggerCallbackForSelectedInfraction() {
        // Without a selected-listener nothing is reported, not even to the unselected callback.
        if (onInfractionsSelected == null) return

        var anyInfractionSelected = true
        if (findViewById<InfractionView>(R.id.ivRapidAccels).isSelected) {
            onInfractionsSelected?.invoke(InfractionType.RapidAccels)
        } else if (findViewById<InfractionView>(R.id.ivMinOverSpeedLimit).isSelected) {
            onInfractionsSelected?.invoke(InfractionType.MinOverSpeedLimit)
        } else if (findViewById<InfractionView>(R.id.ivHarshBrakes).isSelected) {
            onInfractionsSelected?.invoke(InfractionType.HarshBrakes)
        } else if (findViewById<InfractionView>(R.id.ivCornering).isSelected) {
            onInfractionsSelected?.invoke(InfractionType.Cornering)
        } else {
            anyInfractionSelected = false
        }

        if (!anyInfractionSelected) {
            onInfractionsUnSelected?.invoke(this)
        }
    }

    fun setOnInfractionsSelectedListener(callback: (infractionType: InfractionType) -> Unit) {
        onInfractionsSelected = callback
    }

    fun setOnInfractionsUnSelectedListener(callback: (infractionGroup: InfractionsGroupNew) -> Unit) {
        onInfractionsUnSelected = callback
    }

    /**
     * The comparison is by reference. The four items are looked up again by id, so viewToIgnore
     * must be one of them to be spared.
     */
    private fun unSelectedOthers(viewToIgnore: View) {
        val allViews =
            arrayOf(
                findViewById<InfractionView>(R.id.ivRapidAccels),
                findViewById<InfractionView>(R.id.ivMinOverSpeedLimit),
                findViewById<InfractionView>(R.id.ivHarshBrakes),
                findViewById<InfractionView>(R.id.ivCornering)
            )
        allViews.filter { it != viewToIgnore }.onEach { it.isSelected = false }
    }

    /**
     * Public so callers can reset the group. Like init, it changes only isSelected and triggers no
     * listener.
     */
    fun unSelectedAll() {
        val allViews =
            arrayOf(
                findViewById<InfractionView>(R.id.ivRapidAccels),
                findViewById<InfractionView>(R.id.ivMinOverSpeedLimit),
                findViewById<InfractionView>(R.id.ivHarshBrakes),
                findViewById<InfractionView>(R.id.ivCornering)
            )
        allViews.onEach { it.isSelected = false }
    }

    /**
     * Counts are shown as plain integer text, while the over-speed value arrives as a preformatted
     * string such as "12.4".
     */
    fun setRapidAccellsValue(rapidAccels: Int) {
        findViewById<InfractionView>(R.id.ivRapidAccels).setValue(rapidAccels.toString())
    }

    fun setMinOverSpeedLimitValue(minOverSpeedLimit: String) {
        findViewById<InfractionView>(R.id.ivMinOverSpeedLimit).setValue(minOverSpeedLimit)
    }

    fun setHarshBrakesValue(harshBrakes: Int) {
        findViewById<InfractionView>(R.id.ivHarshBrakes).setValue(harshBrakes.toString())
    }

    fun setCorneringValue(cornering: Int) {
        findViewById<InfractionView>(R.id.ivCornering).setValue(cornering.toString())
    }
}
