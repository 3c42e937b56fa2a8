/*
 * A property delegate for the add/edit screen state. After every assignment, even one to the same
 * value, it calls invalidate on the fragment with the new state. The initial value does not
 * trigger invalidate.
 */
package io.moj.mobile.android.motion.ui.settings.geofence

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class StateGeofenceScreenObserver(
    initialValue: GeofenceAddEditFragment.StateGeofenceScreen?,
    private val fragment: GeofenceAddEditFragment
) : ObservableProperty<GeofenceAddEditFragment.StateGeofenceScreen?>(initialValue) {
    override fun afterChange(
        property: KProperty<*>,
        oldValue: GeofenceAddEditFragment.StateGeofenceScreen?,
        newValue: GeofenceAddEditFragment.StateGeofenceScreen?
    ) {
        fragment.invalidate(newState = newValue)
    }
}
