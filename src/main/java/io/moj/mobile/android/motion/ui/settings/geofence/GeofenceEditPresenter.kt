/*
 * Drives a geofence edit screen by binding its name, sound, address, enable-switch, apply-to,
 * shape-mode, radius-slider and tooltip views to one `geofence` model and sending user actions to
 * an `OnSettingsChangedListener`. Map drawing and gestures go to a `GeofenceEditMapPresenter`,
 * which gets forwarded lifecycle calls and reports geofence edits back through `onGeofenceChanged`
 * and `reverseGeocodeGeofence`. Callers load data with `updateGeofence` and `updateAssets`, and
 * switch modes with `setState`. The `isMapLocked` flag set by `setState` decides whether shape
 * buttons react and whether the radius slider is shown. The slider maps its scale
 * piecewise-linearly onto a radius range in meters, and `setSliderRadius` converts back the other
 * way.
 */
package io.moj.mobile.android.motion.ui.settings.geofence

import android.content.Context
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.google.android.gms.maps.model.LatLng
import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.Geofence
import io.moj.mobile.android.motion.task.ReverseGeocoderAsyncTask
import io.moj.mobile.android.motion.ui.settings.geofence.GeofenceAddEditFragment.StateGeofenceScreen
import io.moj.mobile.android.motion.ui.settings.geofence.GeofenceEditMapPresenter.GeofenceChangedListener
import io.moj.mobile.android.motion.ui.settings.geofence.GeofenceEditMapPresenter.GeofenceMapInteractionListener
import io.moj.mobile.android.motion.ui.settings.geofence.GeofenceEditMapPresenter.GeofenceMode.ROUND
import io.moj.mobile.android.motion.ui.settings.geofence.GeofenceEditMapPresenter.GeofenceMode.SIX_POINT
import io.moj.mobile.android.motion.ui.shared.NotificationSound
import io.moj.mobile.android.motion.ui.widget.Slider
import io.moj.mobile.android.motion.ui.widget.Slider.OnPositionChangeListener
import io.moj.mobile.android.motion.ui.widget.Slider.ValueDescriptionProvider
import io.moj.mobile.android.motion.util.AssetDeviceUtils
import io.moj.mobile.android.motion.util.GeofenceUtils
import io.moj.mobile.android.motion.util.isPolygonal
import io.moj.mobile.android.motion.util.isRound
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.preferences.Preference
import io.moj.motion.base.util.ContentUtils
import io.moj.motion.base.util.UnitConversionManager
import org.koin.android.ext.android.get

class GeofenceEditPresenter(
    val root: View,
    val fragmentManager: FragmentManager,
    val listener: OnSettingsChangedListener,
    mapInteractionListener: GeofenceMapInteractionListener,
    state: StateGeofenceScreen,
    val isOnboarding: Boolean
) : View.OnClickListener, ValueDescriptionProvider, OnPositionChangeListener, GeofenceChangedListener,
    ReverseGeocoderAsyncTask.Listener {

    /**
     * True while the screen is not in map-edit mode; shape taps are then ignored and
     * `refreshSliderAndModeButtons` hides the slider.
     */
    private var isMapLocked: Boolean = false
    private val geofenceBottomInfoContainer = root.findViewById<View>(R.id.container_geofence_bottom_info)
    private val geofenceModeContainer = root.findViewById<View>(R.id.container_geofence_mode)
    private val sliderContainer = root.findViewById<View>(R.id.container_slider)
    private val sliderTextView: TextView = sliderContainer.findViewById(R.id.txt_slider_radius_distance)
    private val slider: Slider = sliderContainer.findViewById(R.id.slider_radius)
    private val circularModeButton = geofenceModeContainer.findViewById<View>(R.id.img_geofence_shape_round)
    private val sixPointModeButton = geofenceModeContainer.findViewById<View>(R.id.img_geofence_shape_sixpoint)
    private val geofenceTooltipView = root.findViewById<View>(R.id.container_geofence_tooltip)
    private val geofenceTooltipCloseBtn = root.findViewById<View>(R.id.container_geofence_tooltip_close)
    /**
     * Read from the stored preference during init, and set when the tooltip is dismissed, so the
     * tooltip stays hidden in later edit sessions.
     */
    private var isGeofenceTooltipClosed: Boolean

    val mapPresenter: GeofenceEditMapPresenter
    /**
     * Starts as an empty `Geofence` until `updateGeofence` replaces it; every control reads and
     * writes this instance.
     */
    var geofence: Geofence = Geofence()
    private var screenState: StateGeofenceScreen = StateGeofenceScreen.DEFAULT_GEOFENCE_STATE
    private val geofenceNameTextView: TextView
    private val geofenceSoundTextView: TextView
    private val addressContainer: View
    private val searchIcon: ImageView
    val geofenceAddressTextView: TextView
    private val geofenceSwitch: Switch
    private val assetNamesTextView: TextView
    /**
     * Holds the last non-null list passed to `updateAssets`; it is used to build the apply-to
     * label.
     */
    var assets: List<Asset>? = null

    init {
        root.findViewById<View>(R.id.container_geofence_name).also {
            it.setOnClickListener(this)
            it.findViewById<TextView>(R.id.txt_title).setText(R.string.geofence_name_title)
            geofenceNameTextView = it.findViewById(R.id.txt_subtitle)
            geofenceNameTextView.visibility = VISIBLE
        }

        root.findViewById<View>(R.id.container_geofence_sound).also {
            it.setOnClickListener(this)
            it.findViewById<TextView>(R.id.txt_title).setText(R.string.geofence_sound_title)
            geofenceSoundTextView = it.findViewById(R.id.txt_subtitle)
            geofenceSoundTextView.visibility = VISIBLE
            geofenceSoundTextView.text = root.context.getString(R.string.settings_notifications_sound_default)
        }

        addressContainer = root.findViewById<View>(R.id.container_geofence_address).also {
            it.setOnClickListener(this)
            searchIcon = it.findViewById(R.id.img_icon_search)
            geofenceAddressTextView = it.findViewById(R.id.txt_geofence_address)
            geofenceAddressTextView.visibility = VISIBLE
        }

        geofenceBottomInfoContainer.findViewById<View>(R.id.enable_geofence_checkbox).also {
            it.findViewById<TextView>(R.id.txt_title).text = root.context.getString(R.string.geofence_enable_geofence)
            geofenceSwitch = it.findViewById(R.id.switch_geofence)
            geofenceSwitch.setOnClickListener(this)
        }

        geofenceBottomInfoContainer.findViewById<View>(R.id.apply_to_layout).also {
            it.findViewById<TextView>(R.id.txt_title).setText(R.string.geofence_apply_to)
            assetNamesTextView = it.findViewById(R.id.txt_subtitle)
            assetNamesTextView.visibility = VISIBLE
            assetNamesTextView.setText(R.string.devices_all)
        }
        root.findViewById<View>(R.id.apply_to_layout).also {
            it.setOnClickListener(this)
        }

        circularModeButton.setOnClickListener(this)
        sixPointModeButton.setOnClickListener(this)
        slider.setValueDescriptionProvider(this)
        slider.setOnPositionChangeListener(this)

        // `context` is a getter over `root.context` with no backing field, so it can be read here
        // even though it is declared later.
        isGeofenceTooltipClosed = Preference.CREATE_GEOFENCE_TOOLTIP_CLOSED.getBooleanValue(context, false)
        geofenceTooltipCloseBtn.setOnClickListener(this)

        // The map presenter is built after every view is bound, and `setState` runs last because
        // it calls into `mapPresenter`.
        val mapConfig = GeofenceEditMapConfiguration.Builder().build()
        mapPresenter = GeofenceEditMapPresenter(
            fragmentManager,
            root.findViewById(R.id.container_map),
            root.findViewById(R.id.container_map_overflow),
            mapConfig, this,
            mapInteractionListener
        )

        setState(state)
    }

    fun onResume() {
        mapPresenter.onResume()
    }

    fun onPause() {
        mapPresenter.onPause()
    }

    fun onStart() {
        mapPresenter.onStart()
    }

    fun onStop() {
        mapPresenter.onStop()
    }

    fun onLowMemory() {
        mapPresenter.onLowMemory()
    }

    fun onDestroyView() {
        mapPresenter.onDestroyView()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.container_geofence_name -> listener.onNameChanged(geofence.name)
            // Opens the location picker only when the map has a center; a null `center` makes the
            // tap do nothing.
            R.id.container_geofence_address -> mapPresenter.center?.also {
                listener.onLocationPickerClicked(it)
            }
            R.id.switch_geofence -> {
                // Creates the notification block on first use, so the switch sets both enter and
                // exit alerts together.
                if (geofence.notification == null) {
                    geofence.notification = Geofence.Notification()
                }
                geofence.notification?.onEnter = geofenceSwitch.isChecked
                geofence.notification?.onExit = geofenceSwitch.isChecked

                listener.onAlertChanged(geofenceSwitch.isChecked)
            }
            R.id.img_geofence_shape_round -> {
                // A locked map ignores shape changes, so the analytics event is not tracked
                // either.
                if (isMapLocked) return
                root.context.also {
                    Event.GEOFENCES_DRAW_GEOFENCE_CIRCLE_DRAW_TAPPED.track(it)
                }
                // refreshSliderAndModeButtons recomputes slider visibility from geofence.isRound(),
                // so it can hide the slider again.
                sliderContainer.visibility = VISIBLE
                mapPresenter.setMode(ROUND)
                refreshSliderAndModeButtons()
                // Runs after the refresh because the refresh activates the button that matches the
                // geofence's current shape, which may still be polygonal.
                setCircularGeofenceMode()
                // The slider is re-synced only if the geofence is already round and has a radius.
                if (geofence.isRound()) {
                    geofence.region?.radius?.also {
                        sliderTextView.text = getFormattedRadius(it)
                        setSliderRadius(it.toInt())
                    }
                }
            }
            R.id.img_geofence_shape_sixpoint -> {
                if (isMapLocked) return
                root.context.also {
                    Event.GEOFENCES_DRAW_GEOFENCE_HEXAGON_DRAW_TAPPED.track(it)
                }
                sliderContainer.visibility = GONE
                mapPresenter.setMode(SIX_POINT)
                refreshSliderAndModeButtons()
                setSixPointGeofenceMode()
            }
            R.id.apply_to_layout -> listener.onApplyToClicked()
            R.id.container_geofence_sound -> listener.onNotificationSoundClicked()
            R.id.container_geofence_tooltip_close -> {
                // Keep the local flag in sync with the stored preference.
                isGeofenceTooltipClosed = true
                Preference.CREATE_GEOFENCE_TOOLTIP_CLOSED.setValue(context, true)

                // Fades the tooltip out over the platform's short animation time and then removes
                // it from layout.
                geofenceTooltipView.animate()
                    .alpha(0f)
                    .setDuration(context.resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
                    .withEndAction {
                        geofenceTooltipView.visibility = GONE
                    }
            }
        }
    }

    /**
     * Supplies the slider's label text: the slider position is mapped to meters and then formatted
     * in the user's distance unit.
     */
    override fun getDescription(value: Int): String =
        getFormattedRadius(getValueFromSlider(context, value).toFloat())

    /**
     * Reacts only to user drags on a geofence that has a region radius. Programmatic moves made by
     * `setSliderRadius` never get here because the listener is detached first.
     */
    override fun onPositionChanged(view: Slider, fromUser: Boolean, oldPos: Float, newPos: Float, oldValue: Int, newValue: Int) {
        geofence.region?.radius?.also {
            if (fromUser) {
                getValueFromSlider(context, newValue).toFloat().also {
                    GeofenceUtils.setRadius(geofence, it)
                    sliderTextView.text = getFormattedRadius(it)
                    // The second argument tells the map presenter whether the slider value
                    // actually changed during this callback.
                    mapPresenter.setGeofence(geofence, newValue != oldValue, true)
                    listener.onGeofenceChanged()
                }
            }
        }
    }

    /**
     * The listener hears about changes on every user move and once more when the slider settles.
     */
    override fun onPositionSettled(view: Slider, newValue: Int) {
        listener.onGeofenceChanged()
    }

    override fun onGeofenceChanged() {
        listener.onGeofenceChanged()
    }

    /**
     * Null input is ignored. Otherwise the screen rebinds from a new `Geofence` built from the
     * argument, and the map is redrawn last.
     */
    fun updateGeofence(geofence: Geofence?) {
        if (geofence == null) return

        this.geofence = Geofence(geofence)

        // Update UI
        geofenceSwitch.isChecked = this.geofence.notification?.onEnter == true

        if (geofence.isRound()) {
            geofence.region?.radius?.also {
                sliderTextView.text = getFormattedRadius(it)
                setSliderRadius(it.toInt())
            }
        }

        this.geofence.name?.also {
            geofenceNameTextView.text = it
        } ?: run {
            // With no name, the row shows the enter-name placeholder text.
            geofenceNameTextView.text = context.getString(R.string.geofence_enter_name)
        }

        updateSelectedAssetNames()

        geofenceSoundTextView.text = context.getString(
            NotificationSound.fromKey(geofence.notification?.sound, NotificationSound.DEFAULT).nameResId
        )
        geofence.description?.also {
            geofenceAddressTextView.text = it
        } ?: run {
            // With no stored description, the address comes from an async reverse geocode, and
            // `onReverseGeocodeCompleted` fills it in later.
            reverseGeocodeGeofence(geofence)
        }
        refreshSliderAndModeButtons()

        mapPresenter.setGeofence(this.geofence)
    }

    /**
     * Does nothing when `GeofenceUtils.getCenter` returns null for the geofence.
     */
    override fun reverseGeocodeGeofence(geofence: Geofence) {
        GeofenceUtils.getCenter(geofence)?.also {
            ReverseGeocoderAsyncTask(this, root.context, it).execute()
        }
    }

    override fun onReverseGeocodeCompleted(address: String?, latLng: LatLng?) {
        // A failed lookup shows the unknown-location text but stores a null description, so a
        // later `updateGeofence` with that description triggers another reverse geocode.
        geofenceAddressTextView.text = address ?: root.context.getString(R.string.unknown_location)
        geofence.description = address
    }

    /**
     * Clears the map, applies the state's UI config, and then locks or unlocks map editing.
     */
    fun setState(newState: StateGeofenceScreen) {
        screenState = newState
        mapPresenter.clearMap()

        setVisibilityByBoolean(geofenceBottomInfoContainer, newState.screenUIConfig.detailViewVisibility)
        setVisibilityByBoolean(searchIcon, newState.screenUIConfig.searchIconVisibility)
        // The address row is only tappable while its search icon is shown.
        addressContainer.isClickable = newState.screenUIConfig.searchIconVisibility

        enableFullMapMode(newState.screenUIConfig.activateMapToEdit)
        // Posted so that it runs after layout; the refresh reads view heights for the map
        // paddings, and those heights are 0 before the views are measured.
        geofenceBottomInfoContainer.post { refreshSliderAndModeButtons() }
    }

    fun updateSelectedAssetNames() {
        // A new geofence with no asset ids shows the label for all assets. Otherwise the label is
        // built from the geofence's own asset ids.
        if (geofence.id == null && geofence.assetIds == null) {
            assetNamesTextView.text = AssetDeviceUtils.getFormattedAssetNameString(
                root.context,
                assets
            )
        } else {
            assetNamesTextView.text = AssetDeviceUtils.getFormattedAssetNameString(
                root.context,
                geofence.assetIds?.toList(),
                assets
            )
        }
    }

    fun updateAssets(assets: List<Asset>?) {
        // Null input is ignored and the previous asset list is kept.
        if (assets == null) return
        this.assets = assets

        // A geofence without an id is new: apply it to every asset.
        if (geofence.id == null) {
            mutableListOf<String>().also {
                // Each asset must have a non-null id; `!!` throws otherwise.
                assets.forEach { asset -> it.add(asset.id!!) }
                geofence.assetIds = it
            }
        }
        updateSelectedAssetNames()
    }

    private fun refreshSliderAndModeButtons() {
        val isGeofenceRound = geofence.isRound()
        // The shape-mode container is always hidden here, whatever the geofence shape.
        setVisibilityByBoolean(geofenceModeContainer, false)
        val showSlider = !isMapLocked && isGeofenceRound
        sliderContainer.visibility = if (showSlider) VISIBLE else GONE

        // The map is padded by the height of the visible bottom info panel and slider; a hidden
        // view adds 0. For example, a 300px panel with no slider gives top 300 and bottom 0.
        val detailViewHeight = if (geofenceBottomInfoContainer.visibility == VISIBLE)
            geofenceBottomInfoContainer.height.toFloat() else 0f
        val sliderViewHeight = if (sliderContainer.visibility == VISIBLE) sliderContainer.height.toFloat() else 0f

        mapPresenter.setMapPaddings(0, detailViewHeight.toInt(), 0, sliderViewHeight.toInt())

        // A geofence that is neither round nor polygonal leaves the button activation unchanged.
        if (isGeofenceRound) {
            setCircularGeofenceMode()
        } else if (geofence.isPolygonal()) {
            setSixPointGeofenceMode()
        }
    }

    private fun setSixPointGeofenceMode() {
        circularModeButton.isActivated = false
        sixPointModeButton.isActivated = true
    }

    private fun setCircularGeofenceMode() {
        circularModeButton.isActivated = true
        sixPointModeButton.isActivated = false
    }

    private fun enableFullMapMode(activateMapEdit: Boolean) {
        // Editing mode unlocks the map, hides the bottom panel, enables gestures, and shows the
        // tooltip only if it was never dismissed.
        isMapLocked = !activateMapEdit
        geofenceBottomInfoContainer.visibility = if (activateMapEdit) GONE else VISIBLE
        mapPresenter.allowMapGestures(activateMapEdit)

        geofenceTooltipView.visibility = if (activateMapEdit && !isGeofenceTooltipClosed) VISIBLE else GONE
    }

    private fun setVisibilityByBoolean(view: View, value: Boolean) {
        view.visibility = if (value) VISIBLE else GONE
    }

    private val context: Context
        get() = root.context

    /**
     * Convert a slider value and return a value that fits between predefined
     * min and max values
     * @param input Input value between 0 and the slider scale
     * @param context need a context to access resources
     * @return Value between predefined min & max values for geofence circle radius
     */
    private fun getValueFromSlider(context: Context, input: Int): Int {
        val min: Float
        val max: Float
        val value: Float
        // `position` is the input as a fraction of `geofence_radius_scale`. The lower half maps
        // onto min..mid radius and the upper half onto mid..max. For example, with scale 100, min
        // 100, mid 1000 and max 10000: input 25 gives 0.25, then value 0.5, then 550; input 75
        // gives 0.75, then 0.5, then 5500.
        val position = input.toFloat() / context.resources.getInteger(R.integer.geofence_radius_scale)
        if (position <= 0.5f) {
            min = context.resources.getInteger(
                GeofenceUtils.getConfMinRadiusValue(Preference.MEASUREMENT_UNIT.getValue(context))
            ).toFloat()
            max = context.resources.getInteger(R.integer.geofence_mid_radius_meters).toFloat()
            value = position * 2
        } else {
            min = context.resources.getInteger(R.integer.geofence_mid_radius_meters).toFloat()
            max = context.resources.getInteger(
                GeofenceUtils.getConfMaxRadiusValue(Preference.MEASUREMENT_UNIT.getValue(context))
            ).toFloat()
            value = (position - 0.5f) * 2
        }
        // `toInt` truncates the result toward zero.
        return (value * (max - min) + min).toInt()
    }

    /**
     * Convert a radius in meters to a slider value, inverse of `getValueFromSlider` function.
     * @param context need a context to access resources
     * @return value between 0 and the slider scale that corresponds to half or all of the slider,
     * starting at min value of a predefined range and ending at its max value.
     */
    private fun getValueToSlider(context: Context, meters: Int): Int {
        val max = context.resources.getInteger(R.integer.geofence_radius_scale)
        val min: Int = context.resources.getInteger(
            GeofenceUtils.getConfMinRadiusValue(Preference.MEASUREMENT_UNIT.getValue(context))
        )
        val mid: Int = context.resources.getInteger(R.integer.geofence_mid_radius_meters)
        val maxRadius: Int = context.resources.getInteger(
            GeofenceUtils.getConfMaxRadiusValue(Preference.MEASUREMENT_UNIT.getValue(context))
        )
        // Radii outside the configured range are clamped to the slider ends, 0 or the scale.
        return if (meters < min) {
            0
        } else if (meters > maxRadius) {
            max
        } else if (meters <= mid) {
            ((meters - min.toFloat()) / (mid - min.toFloat()) * max / 2).toInt()
        } else {
            max / 2 + ((meters - mid.toFloat()) / (maxRadius - mid.toFloat()) * max / 2).toInt()
        }
    }

    private fun setSliderRadius(meters: Int) {
        // Set slider value without triggering listener callback.
        slider.setOnPositionChangeListener(null)
        slider.setValue(getValueToSlider(context, meters), false)
        slider.setOnPositionChangeListener(this)
    }

    /**
     * Returns a formatted, 2 significant digits long, rounded string to be displayed as radius text.
     */
    private fun getFormattedRadius(meters: Float): String {
        // Converts meters into the user's distance unit, taken from the injected
        // `UnitConversionManager`.
        val manager = (context.applicationContext as App).get<UnitConversionManager>()
        val distanceValue = manager.getConverter(DistanceUnit.METERS).convert(meters)
        // In miles, distances under 0.11 get 2 rounding digits instead of 1, so that small radii
        // stay readable.
        val rounding = if (manager.distanceUnit == DistanceUnit.MILES && distanceValue < 0.11) {
            2
        } else {
            1
        }
        val formattedDistance = ContentUtils.roundForSignificance(
            distanceValue,
            2,
            rounding,
            5.0
        )
        return context.getString(
            R.string.geofence_radius_slider_format,
            formattedDistance,
            ContentUtils.getLabel(context, manager.distanceUnit)
        )
    }

    /**
     * Callbacks for the screen's host; the presenter never edits the name, location, asset
     * selection or sound itself, and only passes these requests on.
     */
    interface OnSettingsChangedListener {
        fun onNameChanged(name: String?)
        fun onLocationPickerClicked(centerLocation: LatLng)
        fun onGeofenceChanged()
        fun onAlertChanged(enabled: Boolean)
        fun onApplyToClicked()
        fun onNotificationSoundClicked()
    }
}
