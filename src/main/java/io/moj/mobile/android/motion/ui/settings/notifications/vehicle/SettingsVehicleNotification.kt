/*
 * Describes each vehicle notification row on the settings screen as one enum constant. Through the
 * SettingsNotification properties, each constant supplies a layout container id, title and
 * subtitle strings, an optional boolean resource id, the Feature it belongs to and the analytics
 * Events for its back and toggle actions. The constants hold fixed values with no state and no
 * methods, so callers simply read the properties of whichever constant they hold. All fifteen
 * constants set hideSwitch to true and use Event.NULL for every on/off success and failure slot.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.vehicle

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.settings.notifications.SettingsNotification
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.model.Feature

/**
 * Constants are listed in the order that values() and ordinal report them. Inserting or moving a
 * constant shifts the ordinal of every constant after it, so code that keeps or compares ordinals
 * would see different numbers.
 */
enum class SettingsVehicleNotification : SettingsNotification {

    /**
     * Sets the pattern most constants repeat: a showOptionResId of zero, hideSwitch true,
     * Feature.COMMON, and one ENABLED_TAPPED event reused for the general, on and off toggle
     * events.
     */
    TRIP_START {
        override val containerId = R.id.container_trip_start
        override val titleResId = R.string.settings_notifications_trip_start
        // Zero is not a valid Android resource id, so this row names no boolean resource. Only
        // TOWING, CHECK_ENGINE, RECALLS and AIR_FILTER give a nonzero R.bool id here.
        override val showOptionResId = 0
        // True in all fifteen constants, so no row differs from another in this property.
        override val hideSwitch = true
        // Eleven constants use Feature.COMMON. SMART_FUEL, SEATBELTS, BRAKE_FLUID_LEVEL and
        // MAINTENANCE_REMINDER each name their own Feature instead.
        override val feature = Feature.COMMON
        override val subTitleResId = R.string.settings_notifications_trip_start_details

        // Each constant has its own back-tap event except SMART_FUEL, which repeats the one used
        // by LOW_FUEL.
        override val backTappedEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_TRIP_START_BACK_TAPPED
        override val notificationEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_TRIP_START_ENABLED_TAPPED
        // The on and off events are the same value as notificationEvent, so a recorded toggle
        // event alone does not show whether the row was switched on or off.
        override val notificationOnEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_TRIP_START_ENABLED_TAPPED
        override val notificationOffEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_TRIP_START_ENABLED_TAPPED
        // Event.NULL fills all four success and failure slots here and in every other constant, so
        // no constant gives a distinct event for the result of a toggle.
        override val notificationOnSuccessEvent = Event.NULL
        override val notificationOnFailureEvent = Event.NULL
        override val notificationOffSuccessEvent = Event.NULL
        override val notificationOffFailureEvent = Event.NULL
    },

    /**
     * Follows the TRIP_START pattern exactly, differing only in its container, its strings and its
     * TRIP_COMPLETE events.
     */
    TRIP_COMPLETE {
        override val containerId = R.id.container_trip_complete
        override val titleResId = R.string.settings_notifications_trip_complete
        override val showOptionResId = 0
        override val hideSwitch = true
        override val feature = Feature.COMMON
        override val subTitleResId = R.string.settings_notifications_trip_complete_details

        override val backTappedEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_TRIP_COMPLETE_BACK_TAPPED
        override val notificationEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_TRIP_COMPLETE_ENABLED_TAPPED
        override val notificationOnEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_TRIP_COMPLETE_ENABLED_TAPPED
        override val notificationOffEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_TRIP_COMPLETE_ENABLED_TAPPED
        override val notificationOnSuccessEvent = Event.NULL
        override val notificationOnFailureEvent = Event.NULL
        override val notificationOffSuccessEvent = Event.NULL
        override val notificationOffFailureEvent = Event.NULL
    },

    /**
     * Its container id and all eight of its events are also used unchanged by SMART_FUEL below.
     */
    LOW_FUEL {
        override val containerId = R.id.container_low_fuel
        override val titleResId = R.string.settings_notifications_low_fuel
        override val showOptionResId = 0
        override val hideSwitch = true
        override val feature = Feature.COMMON
        override val subTitleResId = R.string.settings_notifications_low_fuel_subtitle

        override val backTappedEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_LOW_FUEL_BACK_TAPPED
        override val notificationEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_LOW_FUEL_ENABLED_TAPPED
        override val notificationOnEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_LOW_FUEL_ENABLED_TAPPED
        override val notificationOffEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_LOW_FUEL_ENABLED_TAPPED
        override val notificationOnSuccessEvent = Event.NULL
        override val notificationOnFailureEvent = Event.NULL
        override val notificationOffSuccessEvent = Event.NULL
        override val notificationOffFailureEvent = Event.NULL
    },

    /**
     * Shares LOW_FUEL's container id and every analytics event, and differs only in title,
     * subtitle and Feature. The two constants therefore point at the same view id, and an event on
     * its own cannot tell which of them produced it.
     */
    SMART_FUEL {
        override val containerId = R.id.container_low_fuel
        override val titleResId = R.string.settings_notifications_intelligent_fuel
        override val showOptionResId = 0
        override val hideSwitch = true
        // Apart from the two strings, this is the only property that sets this constant apart from
        // LOW_FUEL.
        override val feature = Feature.SMART_FUEL
        override val subTitleResId = R.string.settings_notifications_smart_fuel_subtitle

        override val backTappedEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_LOW_FUEL_BACK_TAPPED
        override val notificationEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_LOW_FUEL_ENABLED_TAPPED
        override val notificationOnEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_LOW_FUEL_ENABLED_TAPPED
        override val notificationOffEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_LOW_FUEL_ENABLED_TAPPED
        override val notificationOnSuccessEvent = Event.NULL
        override val notificationOnFailureEvent = Event.NULL
        override val notificationOffSuccessEvent = Event.NULL
        override val notificationOffFailureEvent = Event.NULL
    },

    /**
     * Follows the default pattern with Feature.COMMON and a zero option id. Its subtitle key ends
     * in speed_subtitle rather than speed_limit_subtitle.
     */
    SPEED_LIMIT {
        override val containerId = R.id.container_speed_limit
        override val titleResId = R.string.settings_notifications_speed_limit
        override val showOptionResId = 0
        override val hideSwitch = true
        override val feature = Feature.COMMON
        override val subTitleResId = R.string.settings_notifications_speed_subtitle

        override val backTappedEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_SPEED_LIMIT_BACK_TAPPED
        override val notificationEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_SPEED_LIMIT_ENABLED_TAPPED
        override val notificationOnEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_SPEED_LIMIT_ENABLED_TAPPED
        override val notificationOffEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_SPEED_LIMIT_ENABLED_TAPPED
        override val notificationOnSuccessEvent = Event.NULL
        override val notificationOnFailureEvent = Event.NULL
        override val notificationOffSuccessEvent = Event.NULL
        override val notificationOffFailureEvent = Event.NULL
    },

    /**
     * One of four constants tied to a specific Feature rather than COMMON, here Feature.SEATBELTS.
     */
    SEATBELTS {
        override val containerId = R.id.container_seatbelts
        override val titleResId = R.string.settings_notifications_seatbelts
        override val showOptionResId = 0
        override val hideSwitch = true
        override val feature = Feature.SEATBELTS
        override val subTitleResId = R.string.settings_notifications_seatbelts_subtitle

        // These event names are spelled SEATBETLTS in Event. A text search for SEATBELTS will not
        // reach them.
        override val backTappedEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_SEATBETLTS_BACK_TAPPED
        override val notificationEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_SEATBETLTS_ENABLED_TAPPED
        override val notificationOnEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_SEATBETLTS_ENABLED_TAPPED
        override val notificationOffEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_SEATBETLTS_ENABLED_TAPPED
        override val notificationOnSuccessEvent = Event.NULL
        override val notificationOnFailureEvent = Event.NULL
        override val notificationOffSuccessEvent = Event.NULL
        override val notificationOffFailureEvent = Event.NULL
    },

    /**
     * Its analytics events use the word TOWS rather than TOWING, which matters when searching
     * Event for this row's entries.
     */
    TOWING {
        override val containerId = R.id.container_towing
        override val titleResId = R.string.settings_notifications_towing
        // The first of the four constants that give showOptionResId a boolean resource instead of
        // zero.
        override val showOptionResId = R.bool.notification_tow_alert_enabled
        override val hideSwitch = true
        override val feature = Feature.COMMON
        override val subTitleResId = R.string.settings_notifications_towing_subtitle

        override val backTappedEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_TOWS_BACK_TAPPED
        override val notificationEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_TOWS_ENABLED_TAPPED
        override val notificationOnEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_TOWS_ENABLED_TAPPED
        override val notificationOffEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_TOWS_ENABLED_TAPPED
        override val notificationOnSuccessEvent = Event.NULL
        override val notificationOnFailureEvent = Event.NULL
        override val notificationOffSuccessEvent = Event.NULL
        override val notificationOffFailureEvent = Event.NULL
    },

    /**
     * Both its event names leave out the NOTIFICATIONS_ segment that most constants carry.
     * MAINTENANCE_REMINDER's events do the same.
     */
    BRAKE_FLUID_LEVEL {
        override val containerId = R.id.container_brake_fluid
        override val titleResId = R.string.settings_notifications_brake_fluid
        override val showOptionResId = 0
        override val hideSwitch = true
        // The Feature constant is named BRAKE_FLUID, without the LEVEL suffix this enum constant
        // carries.
        override val feature = Feature.BRAKE_FLUID
        override val subTitleResId = R.string.settings_notifications_brake_fluid_subtitle

        override val backTappedEvent = Event.CAR_DEVICE_CONFIGURE_BRAKE_FLUID_LEVEL_BACK_TAPPED
        override val notificationEvent = Event.CAR_DEVICE_CONFIGURE_BRAKE_FLUID_LEVEL_ENABLED_TAPPED
        override val notificationOnEvent = Event.CAR_DEVICE_CONFIGURE_BRAKE_FLUID_LEVEL_ENABLED_TAPPED
        override val notificationOffEvent = Event.CAR_DEVICE_CONFIGURE_BRAKE_FLUID_LEVEL_ENABLED_TAPPED
        override val notificationOnSuccessEvent = Event.NULL
        override val notificationOnFailureEvent = Event.NULL
        override val notificationOffSuccessEvent = Event.NULL
        override val notificationOffFailureEvent = Event.NULL
    },

    /**
     * Its events are named MAINTENANCE, without the REMINDER suffix, and they also leave out
     * NOTIFICATIONS_.
     */
    MAINTENANCE_REMINDER {
        override val containerId = R.id.container_maintenance
        override val titleResId = R.string.settings_notifications_maintenance
        override val showOptionResId = 0
        override val hideSwitch = true
        // Tied to Feature.SMART_MAINTENANCE rather than COMMON.
        override val feature = Feature.SMART_MAINTENANCE
        override val subTitleResId = R.string.settings_notifications_maintenance_subtitle

        override val backTappedEvent = Event.CAR_DEVICE_CONFIGURE_MAINTENANCE_BACK_TAPPED
        override val notificationEvent = Event.CAR_DEVICE_CONFIGURE_MAINTENANCE_ENABLED_TAPPED
        override val notificationOnEvent = Event.CAR_DEVICE_CONFIGURE_MAINTENANCE_ENABLED_TAPPED
        override val notificationOffEvent = Event.CAR_DEVICE_CONFIGURE_MAINTENANCE_ENABLED_TAPPED
        override val notificationOnSuccessEvent = Event.NULL
        override val notificationOnFailureEvent = Event.NULL
        override val notificationOffSuccessEvent = Event.NULL
        override val notificationOffFailureEvent = Event.NULL
    },

    /**
     * The container is container_vehicle_disturbance and the events use the plural DISTURBANCES,
     * so neither matches the constant name word for word.
     */
    DISTURBANCE {
        override val containerId = R.id.container_vehicle_disturbance
        override val titleResId = R.string.settings_notifications_vehicle_disturbance
        override val showOptionResId = 0
        override val hideSwitch = true
        override val feature = Feature.COMMON
        override val subTitleResId = R.string.settings_notifications_vehicle_disturbance_subtitle

        override val backTappedEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_DISTURBANCES_BACK_TAPPED
        override val notificationEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_DISTURBANCES_ENABLED_TAPPED
        override val notificationOnEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_DISTURBANCES_ENABLED_TAPPED
        override val notificationOffEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_DISTURBANCES_ENABLED_TAPPED
        override val notificationOnSuccessEvent = Event.NULL
        override val notificationOnFailureEvent = Event.NULL
        override val notificationOffSuccessEvent = Event.NULL
        override val notificationOffFailureEvent = Event.NULL
    },

    /**
     * The container and the boolean resource are both named engine_light, while the strings and
     * events use CHECK_ENGINE.
     */
    CHECK_ENGINE {
        override val containerId = R.id.container_engine_light
        override val titleResId = R.string.settings_notifications_check_engine
        // The second constant that supplies a boolean resource in place of zero.
        override val showOptionResId = R.bool.notification_engine_light_enabled
        override val hideSwitch = true
        override val feature = Feature.COMMON
        override val subTitleResId = R.string.settings_notifications_check_engine_subtitle

        override val backTappedEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_CHECK_ENGINE_BACK_TAPPED
        override val notificationEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_CHECK_ENGINE_ENABLED_TAPPED
        override val notificationOnEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_CHECK_ENGINE_ENABLED_TAPPED
        override val notificationOffEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_CHECK_ENGINE_ENABLED_TAPPED
        override val notificationOnSuccessEvent = Event.NULL
        override val notificationOnFailureEvent = Event.NULL
        override val notificationOffSuccessEvent = Event.NULL
        override val notificationOffFailureEvent = Event.NULL
    },

    /**
     * Follows the default pattern. Its subtitle is the vehicle-specific
     * low_battery_vehicle_subtitle string.
     */
    LOW_BATTERY {
        override val containerId = R.id.container_low_battery
        override val titleResId = R.string.settings_notifications_low_battery
        override val showOptionResId = 0
        override val hideSwitch = true
        override val feature = Feature.COMMON
        override val subTitleResId = R.string.settings_notifications_low_battery_vehicle_subtitle

        override val backTappedEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_LOW_BATTERY_BACK_TAPPED
        override val notificationEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_LOW_BATTERY_ENABLED_TAPPED
        override val notificationOnEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_LOW_BATTERY_ENABLED_TAPPED
        override val notificationOffEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_LOW_BATTERY_ENABLED_TAPPED
        override val notificationOnSuccessEvent = Event.NULL
        override val notificationOnFailureEvent = Event.NULL
        override val notificationOffSuccessEvent = Event.NULL
        override val notificationOffFailureEvent = Event.NULL
    },

    /**
     * Follows the default pattern with Feature.COMMON, a zero option id and its own DTC container
     * and events.
     */
    DTC {
        override val containerId = R.id.container_dtc
        override val titleResId = R.string.settings_notifications_dtc
        override val showOptionResId = 0
        override val hideSwitch = true
        override val feature = Feature.COMMON
        override val subTitleResId = R.string.settings_notifications_dtc_subtitle

        override val backTappedEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_DTC_BACK_TAPPED
        override val notificationEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_DTC_ENABLED_TAPPED
        override val notificationOnEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_DTC_ENABLED_TAPPED
        override val notificationOffEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_DTC_ENABLED_TAPPED
        override val notificationOnSuccessEvent = Event.NULL
        override val notificationOnFailureEvent = Event.NULL
        override val notificationOffSuccessEvent = Event.NULL
        override val notificationOffFailureEvent = Event.NULL
    },

    /**
     * The only constant whose title is the shared R.string.recalls rather than a
     * settings_notifications_ string, so editing that string also changes text wherever else it is
     * used.
     */
    RECALLS {
        override val containerId = R.id.container_recalls
        override val titleResId = R.string.recalls
        // The third constant with a boolean resource in place of zero.
        override val showOptionResId = R.bool.notification_recall_enabled
        override val hideSwitch = true
        override val feature = Feature.COMMON
        override val subTitleResId = R.string.settings_notifications_recalls_subtitle

        override val backTappedEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_RECALLS_BACK_TAPPED
        override val notificationEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_RECALLS_ENABLED_TAPPED
        override val notificationOnEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_RECALLS_ENABLED_TAPPED
        override val notificationOffEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_RECALLS_ENABLED_TAPPED
        override val notificationOnSuccessEvent = Event.NULL
        override val notificationOnFailureEvent = Event.NULL
        override val notificationOffSuccessEvent = Event.NULL
        override val notificationOffFailureEvent = Event.NULL
    },

    /**
     * The last constant. The semicolon that closes its body ends the constant list, and that
     * semicolon is required before the enum's own members can follow.
     */
    AIR_FILTER {
        override val containerId = R.id.container_air_filter
        override val titleResId = R.string.settings_notifications_air_filter
        // The fourth and last constant that supplies a boolean resource instead of zero.
        override val showOptionResId = R.bool.notification_air_filter_enabled
        override val hideSwitch = true
        override val feature = Feature.COMMON
        override val subTitleResId = R.string.settings_notifications_air_filter_subtitle

        override val backTappedEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_AIR_FILTER_BACK_TAPPED
        override val notificationEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_AIR_FILTER_ENABLED_TAPPED
        override val notificationOnEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_AIR_FILTER_ENABLED_TAPPED
        override val notificationOffEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_AIR_FILTER_ENABLED_TAPPED
        override val notificationOnSuccessEvent = Event.NULL
        override val notificationOnFailureEvent = Event.NULL
        override val notificationOffSuccessEvent = Event.NULL
        override val notificationOffFailureEvent = Event.NULL
    };

    /**
     * Declared once in the enum body rather than in each constant, so all fifteen constants return
     * 0. Because an override member stays open in Kotlin, a constant that needs its own divider id
     * can override this property inside its own body, and that value then takes precedence.
     */
    override val dividerId = 0
}
