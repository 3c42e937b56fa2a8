/*
 * Builds Android notifications and works out which sound each kind of alert should use.
 * setupChannels registers one notification channel on API 26+ and deletes other channels that
 * share its display name. getBuilder and buildNotification then set up NotificationCompat builders
 * or finished notifications with a common icon, colour, big-text style and default flags. Sound
 * choices come from JSON stored in the SOUND_VEHICLE_SETTINGS and SOUND_GEOFENCE_SETTINGS
 * preferences. Each public lookup reads the preference, parses it with Gson into a map keyed by
 * vehicle or geofence ID, picks or creates the entry, and passes it to a private resolver that
 * applies a fallback chosen per alert type.
 */
package io.moj.mobile.android.motion.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.util.TypedValue

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.SoundSetting
import io.moj.mobile.android.motion.data.model.VehicleSound
import io.moj.mobile.android.motion.data.model.activity_streams.ActivityMotionStreamType
import io.moj.mobile.android.motion.ui.shared.NotificationSound
import io.moj.motion.base.preferences.Preference
import io.moj.motion.base.util.ContentUtils

import java.util.HashMap

/**
 * Application util class for push notifications
 */
object NotificationUtils {

    /**
     * Scheme-and-package prefix for android.resource URIs that point into this app's resources.
     */
    const val SOUND_PATH = "android.resource://io.moj.mobile.android.motion/"

    @JvmField
    val MOJIO_NOTIFICATION_SOUND_ID = R.raw.push_notification_alarm
    @JvmField
    val REGULAR_NOTIFICATION_NORMAL_3_SOUND_ID = R.raw.normal3

    /**
     * Creates and registers the app's notification channel, then deletes stale copies of it. Does
     * nothing below API 26, and does nothing at all if the NotificationManager service cannot be
     * cast.
     */
    fun setupChannels(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // NotificationChannel only exists on API 26+
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            // The display name doubles as the key for the cleanup below: any other channel with
            // this same name counts as outdated.
            val name = context.getString(R.string.notification_activity_channel_name)
            // The channel ID is a fixed literal. getBuilder passes notificationId as a decimal
            // string for its channel ID, so it only reaches this channel when that string is equal
            // to this literal.
            val mChannel =
                NotificationChannel(
                    "2131363155",
                    name,
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            mChannel.enableLights(true)
            mChannel.lightColor = ContextCompat.getColor(context, R.color.pushNotificationIconColor)
            mChannel.enableVibration(true)
            // Passing null for both the sound URI and the audio attributes leaves this channel
            // with no sound of its own.
            mChannel.setSound(null, null)

            // Remove older channels with the same name, then register this one
            notificationManager?.let { manager ->
                val notChannels = manager.notificationChannels
                // The ID check keeps the current channel when this method runs again. For example,
                // channels named the same with IDs "a" and this literal: only "a" is deleted.
                notChannels.forEach { not ->
                    if (not.name == name && not.id != mChannel.id) {
                        manager.deleteNotificationChannel(not.id)

                    }
                }
                // contains uses NotificationChannel equality against the list fetched before the
                // deletions; the channel is created only when no equal channel is in that list.
                if (!notChannels.contains(mChannel)) {
                    manager.createNotificationChannel(mChannel)
                }
            }
        }
    }

    /**
     * Returns an unbuilt builder, so callers can add options before build(). On API 26+ the
     * builder's channel ID is notificationId.toString() and notificationGroupId becomes the group;
     * below 26 the legacy constructor takes no channel and no group is set.
     */
    fun getBuilder(
        context: Context,
        notificationId: Int,
        notificationGroupId: String,
        titleText: String,
        contentText: String,
        soundRawId: Int,
        pendingIntent: PendingIntent?,
        drawableId: Int = R.drawable.ic_mojio_notification
    ): NotificationCompat.Builder {
        // -1 has every bit set, so all default flags are requested. A non-zero soundRawId narrows
        // this to vibrate plus lights: soundRawId 0 gives all defaults, and any other value drops
        // the default sound.
        var defaults = -1
        if (soundRawId != 0) {
            defaults = NotificationCompat.DEFAULT_VIBRATE or NotificationCompat.DEFAULT_LIGHTS
        }

        // The icon colour is read from a theme attribute: resolveAttribute with resolveRefs true
        // fills resourceId, and getColor below loads that ID. The attribute is therefore expected
        // to point at a colour resource.
        val typedValue = TypedValue()
        context.applicationContext.theme.resolveAttribute(R.attr.pushNotificationIconColor, typedValue, true)

        // The if expression yields a builder from either constructor, and the chained setters
        // below apply to whichever branch ran.
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder(context, notificationId.toString())
        } else {
            NotificationCompat.Builder(context)
        }
            .setSmallIcon(drawableId)
            .setContentTitle(titleText)
            .setContentText(contentText)
            .setContentIntent(pendingIntent)
            .setDefaults(defaults)
            .setColor(ContextCompat.getColor(context, typedValue.resourceId))
            .setStyle(NotificationCompat.BigTextStyle().bigText(contentText))

        // Grouping is applied only on API 26+, matching the channel-aware constructor above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setGroup(notificationGroupId)
        }
        return builder
    }

    /**
     * Unlike getBuilder, this takes an explicit channelId for every API level, uses a fixed icon
     * and colour resource, and returns a finished Notification.
     */
    fun buildNotification(
        context: Context,
        titleText: String,
        contentText: String,
        notificationGroupId: String?,
        channelId: String,
        useAndroidSound: Boolean,
        soundResId: Int,
        pendingIntent: PendingIntent,
        firstAction: NotificationCompat.Action? = null,
        autoCancel: Boolean = false
    ): Notification {

        // Branch order matters: soundResId wins over useAndroidSound. soundResId 7 gives vibrate
        // plus lights; soundResId 0 with useAndroidSound true gives DEFAULT_ALL; 0 with false
        // gives no defaults. soundResId is read only here.
        val defaults = when {
            soundResId != 0 -> NotificationCompat.DEFAULT_VIBRATE or NotificationCompat.DEFAULT_LIGHTS
            useAndroidSound -> Notification.DEFAULT_ALL
            else -> 0
        }

        // A fixed colour resource, not the themed attribute that getBuilder resolves.
        val color = ContextCompat.getColor(context, R.color.pushNotificationIconColor)

        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_mojio_notification)
            .setContentTitle(titleText)
            .setContentText(contentText)
            .setContentIntent(pendingIntent)
            .setDefaults(defaults)
            .setColor(color)
            .setAutoCancel(autoCancel)
            .setStyle(NotificationCompat.BigTextStyle().bigText(contentText))

        // At most one action is attached; a null firstAction adds none.
        firstAction?.let { builder.addAction(firstAction) }

        // A null notificationGroupId, or an API level below 26, leaves the notification ungrouped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationGroupId != null) {
            builder.setGroup(notificationGroupId)
        }

        // The flags field exists only on the built Notification, so build() has to run before the
        // flag change below.
        val notification = builder.build()
        // FLAG_AUTO_CANCEL is set on the built notification only when autoCancel is true.
        if (autoCancel) {
            notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
        }
        return notification
    }


    /**
     * Parses the stored vehicle sound JSON into a map keyed by vehicle ID. A JsonSyntaxException
     * yields an empty HashMap and a null parse result yields an empty LinkedTreeMap, so the result
     * is never null and is always mutable. Other exception types are not caught here.
     */
    fun getVehicleSoundMap(gson: Gson, json: String): MutableMap<String, VehicleSound> {
        return try {
            // The anonymous TypeToken subclass keeps the generic key and value types at runtime,
            // so Gson builds VehicleSound values instead of plain maps.
            val stringVehicleSoundMap = gson.fromJson<LinkedTreeMap<String, VehicleSound>>(
                json,
                object : TypeToken<LinkedTreeMap<String, VehicleSound>>() {}.type
            )
            stringVehicleSoundMap ?: LinkedTreeMap()

        } catch (exception: JsonSyntaxException) {
            HashMap()
        }
    }

    fun getVehicleSound(
        vehicleSoundMap: MutableMap<String, VehicleSound>?,
        vehicleId: String?
    ): VehicleSound {
        // A missing entry is created with VehicleSound.newDefault() and written into the given
        // map, so a second lookup for the same ID returns that same object. A null ID or a null
        // map returns a fresh default that is stored nowhere. Callers in this object pass a map
        // freshly parsed from preferences, so the inserted default is not saved by them.
        return vehicleId?.let {
            vehicleSoundMap?.let { soundMap ->
                soundMap[vehicleId] ?: run {
                    val newSound = VehicleSound.newDefault()
                    soundMap[vehicleId] = newSound
                    newSound
                }
            }
        } ?: VehicleSound.newDefault()
    }

    /**
     * Checks run top to bottom. A missing tripStart setting, or one with no sound, gives ALL_DONE.
     * A null useDefault also gives ALL_DONE. useDefault true gives DEFAULT, and false gives the
     * setting's notificationSound. The !! operators are reached only after the first branch has
     * shown tripStart is non-null.
     */
    private fun getTripStartSoundNotification(vehicleSound: VehicleSound?): NotificationSound {
        return when {
            vehicleSound?.tripStart?.sound == null -> NotificationSound.ALL_DONE
            vehicleSound.tripStart!!.useDefault == null -> NotificationSound.ALL_DONE
            vehicleSound.tripStart!!.useDefault!! -> NotificationSound.DEFAULT
            else -> vehicleSound.tripStart!!.notificationSound
        }
    }

    /**
     * Same chain as the trip-start resolver, applied to tripComplete, with ALL_DONE as its
     * fallback.
     */
    private fun getTripEndedSoundNotification(vehicleSound: VehicleSound?): NotificationSound {

        return when {
            vehicleSound?.tripComplete?.sound == null -> NotificationSound.ALL_DONE
            vehicleSound.tripComplete!!.useDefault == null -> NotificationSound.ALL_DONE
            vehicleSound.tripComplete!!.useDefault!! -> NotificationSound.DEFAULT
            else -> vehicleSound.tripComplete!!.notificationSound
        }
    }

    /**
     * CHIME is the fallback when lowFuel, its sound or its useDefault is null.
     */
    private fun getLowFuelSoundNotification(vehicleSound: VehicleSound?): NotificationSound {

        return when {
            vehicleSound?.lowFuel?.sound == null -> NotificationSound.CHIME
            vehicleSound.lowFuel!!.useDefault == null -> NotificationSound.CHIME
            vehicleSound.lowFuel!!.useDefault!! -> NotificationSound.DEFAULT
            else -> vehicleSound.lowFuel!!.notificationSound
        }
    }

    /**
     * NOTIFY is the fallback for the speed setting; useDefault true still overrides it with
     * DEFAULT.
     */
    private fun getSpeedSoundNotification(vehicleSound: VehicleSound?): NotificationSound {

        return when {
            vehicleSound?.speed?.sound == null -> NotificationSound.NOTIFY
            vehicleSound.speed!!.useDefault == null -> NotificationSound.NOTIFY
            vehicleSound.speed!!.useDefault!! -> NotificationSound.DEFAULT
            else -> {
                vehicleSound.speed!!.notificationSound
            }
        }
    }

    /**
     * Seatbelt setting, falling back to NOTIFY.
     */
    private fun getSeatbeltSoundNotification(vehicleSound: VehicleSound?): NotificationSound {

        return when {
            vehicleSound?.seatbelt?.sound == null -> NotificationSound.NOTIFY
            vehicleSound.seatbelt!!.useDefault == null -> NotificationSound.NOTIFY
            vehicleSound.seatbelt!!.useDefault!! -> NotificationSound.DEFAULT
            else -> vehicleSound.seatbelt!!.notificationSound
        }
    }

    /**
     * Oil level setting, falling back to NOTIFY.
     */
    private fun getOilLevelSoundNotification(vehicleSound: VehicleSound?): NotificationSound {

        return when {
            vehicleSound?.oilLevel?.sound == null -> NotificationSound.NOTIFY
            vehicleSound.oilLevel!!.useDefault == null -> NotificationSound.NOTIFY
            vehicleSound.oilLevel!!.useDefault!! -> NotificationSound.DEFAULT
            else -> {
                vehicleSound.oilLevel!!.notificationSound
            }
        }
    }

    /**
     * Oil temperature setting, falling back to NOTIFY.
     */
    private fun getOilTemperatureSoundNotification(vehicleSound: VehicleSound?): NotificationSound {

        return when {
            vehicleSound?.oilTemperature?.sound == null -> NotificationSound.NOTIFY
            vehicleSound.oilTemperature!!.useDefault == null -> NotificationSound.NOTIFY
            vehicleSound.oilTemperature!!.useDefault!! -> NotificationSound.DEFAULT
            else -> {
                vehicleSound.oilTemperature!!.notificationSound
            }
        }
    }


    /**
     * Oil pressure setting, falling back to NOTIFY.
     */
    private fun getOilPressureSoundNotification(vehicleSound: VehicleSound?): NotificationSound {

        return when {
            vehicleSound?.oilPressure?.sound == null -> NotificationSound.NOTIFY
            vehicleSound.oilPressure!!.useDefault == null -> NotificationSound.NOTIFY
            vehicleSound.oilPressure!!.useDefault!! -> NotificationSound.DEFAULT
            else -> {
                vehicleSound.oilPressure!!.notificationSound
            }
        }
    }

    /**
     * Tire pressure setting, falling back to NOTIFY.
     */
    private fun getTirePressureSoundNotification(vehicleSound: VehicleSound?): NotificationSound {

        return when {
            vehicleSound?.tirePressure?.sound == null -> NotificationSound.NOTIFY
            vehicleSound.tirePressure!!.useDefault == null -> NotificationSound.NOTIFY
            vehicleSound.tirePressure!!.useDefault!! -> NotificationSound.DEFAULT
            else -> vehicleSound.tirePressure!!.notificationSound
        }
    }

    /**
     * The towing setting is the only one that falls back to ALARM_PULSE.
     */
    private fun getTowAlertSoundNotification(vehicleSound: VehicleSound?): NotificationSound {

        return when {
            vehicleSound?.towing?.sound == null -> NotificationSound.ALARM_PULSE
            vehicleSound.towing!!.useDefault == null -> NotificationSound.ALARM_PULSE
            vehicleSound.towing!!.useDefault!! -> NotificationSound.DEFAULT
            else -> vehicleSound.towing!!.notificationSound
        }
    }

    /**
     * Disturbance setting, falling back to CHIME like low fuel.
     */
    private fun getDisturbanceSoundNotification(vehicleSound: VehicleSound?): NotificationSound {
        return when {
            vehicleSound?.disturbance?.sound == null -> NotificationSound.CHIME
            vehicleSound.disturbance!!.useDefault == null -> NotificationSound.CHIME
            vehicleSound.disturbance!!.useDefault!! -> NotificationSound.DEFAULT
            else -> vehicleSound.disturbance!!.notificationSound
        }
    }

    /**
     * WARNING_BELL is the fallback for checkEngine, as it is for low battery, DTC and recalls.
     */
    private fun getEngineLightSoundNotification(vehicleSound: VehicleSound?): NotificationSound {

        return when {
            vehicleSound?.checkEngine?.sound == null -> NotificationSound.WARNING_BELL
            vehicleSound.checkEngine!!.useDefault == null -> NotificationSound.WARNING_BELL
            vehicleSound.checkEngine!!.useDefault!! -> NotificationSound.DEFAULT

            else -> vehicleSound.checkEngine!!.notificationSound
        }
    }

    /**
     * Low battery setting, falling back to WARNING_BELL.
     */
    private fun getLowBatterySoundNotification(vehicleSound: VehicleSound?): NotificationSound {

        return when {
            vehicleSound?.lowBattery?.sound == null -> NotificationSound.WARNING_BELL
            vehicleSound.lowBattery!!.useDefault == null -> NotificationSound.WARNING_BELL
            vehicleSound.lowBattery!!.useDefault!! -> NotificationSound.DEFAULT
            else -> vehicleSound.lowBattery!!.notificationSound
        }
    }

    /**
     * DTC setting, falling back to WARNING_BELL.
     */
    private fun getDtcSoundNotification(vehicleSound: VehicleSound?): NotificationSound {

        return when {
            vehicleSound?.dtc?.sound == null -> NotificationSound.WARNING_BELL
            vehicleSound.dtc!!.useDefault == null -> NotificationSound.WARNING_BELL
            vehicleSound.dtc!!.useDefault!! -> NotificationSound.DEFAULT

            else -> vehicleSound.dtc!!.notificationSound
        }
    }

    /**
     * Recalls setting, falling back to WARNING_BELL.
     */
    private fun getRecallSoundNotification(vehicleSound: VehicleSound?): NotificationSound {

        return when {
            vehicleSound?.recalls?.sound == null -> NotificationSound.WARNING_BELL
            vehicleSound.recalls!!.useDefault == null -> NotificationSound.WARNING_BELL
            vehicleSound.recalls!!.useDefault!! -> NotificationSound.DEFAULT
            else -> vehicleSound.recalls!!.notificationSound
        }
    }

    /**
     * Same parsing rules as getVehicleSoundMap, keyed by geofence ID, except that a null parse
     * result falls back to a HashMap.
     */
    fun getGeofenceSoundMap(gson: Gson, json: String): MutableMap<String, SoundSetting> {
        return try {
            val stringGeofenceSoundMap = gson.fromJson<MutableMap<String, SoundSetting>>(
                json,
                object : TypeToken<MutableMap<String, SoundSetting>>() {}.type
            )
            stringGeofenceSoundMap ?: HashMap()

        } catch (exception: JsonSyntaxException) {

            HashMap()
        }
    }

    /**
     * Differs from getVehicleSound in one step: a newly created entry has notificationSound set to
     * NOTIFY before it is stored. With a null ID or map, the returned default keeps whatever
     * newDefault sets.
     */
    fun getGeofenceSound(
        geofenceSoundMap: MutableMap<String, SoundSetting>?,
        geofenceId: String?
    ): SoundSetting {

        return geofenceId?.let {
            geofenceSoundMap?.let { soundMap ->
                soundMap[geofenceId] ?: run {
                    val newSound = SoundSetting.newDefault()
                    newSound.notificationSound = NotificationSound.NOTIFY
                    soundMap[geofenceId] = newSound

                    newSound
                }
            }
        } ?: SoundSetting.newDefault()
    }

    /**
     * A null setting gives NOTIFY. A null useDefault also gives NOTIFY, as in the vehicle
     * lookups.
     */
    fun getGeofenceSoundNotification(soundSetting: SoundSetting?): NotificationSound {
        return when {
            soundSetting == null -> NotificationSound.NOTIFY
            soundSetting.useDefault == null -> NotificationSound.NOTIFY
            soundSetting.useDefault!! -> NotificationSound.DEFAULT
            else -> soundSetting.notificationSound
        }
    }

    // Vehicle Settings
    fun areNotificationsEnabled(context: Context, gson: Gson, vehicleId: String): Boolean {
        // isDisabled != true counts both false and null as enabled. With no stored preference, the
        // answer comes from a fresh VehicleSound.newDefault(), because getVehicleSound(null, ...)
        // stores nothing.
        return Preference.SOUND_VEHICLE_SETTINGS.getValue(context)?.let { prefsValue ->
            getVehicleSound(
                getVehicleSoundMap(gson, prefsValue),
                vehicleId
            ).isDisabled != true
        } ?: (getVehicleSound(null, vehicleId).isDisabled != true)
    }

    /**
     * Each public vehicle lookup takes this path: read the preference, parse it, fetch or create
     * the vehicle entry, then resolve. With no preference value the result is NOTIFY for every
     * alert type. A stored preference that lacks this vehicle instead resolves a fresh default
     * entry, which can give ALL_DONE here if that default has no tripStart sound.
     */
    fun getTripStartSoundNotification(
        context: Context,
        gson: Gson,
        vehicleId: String
    ): NotificationSound {
        return Preference.SOUND_VEHICLE_SETTINGS.getValue(context)?.let { prefsValue ->
            getTripStartSoundNotification(
                getVehicleSound(getVehicleSoundMap(gson, prefsValue), vehicleId)
            )
        } ?: NotificationSound.NOTIFY
    }

    /**
     * Trip-end lookup; no stored preference gives NOTIFY, not the resolver's ALL_DONE fallback.
     */
    fun getTripEndedSoundNotification(
        context: Context,
        gson: Gson,
        vehicleId: String
    ): NotificationSound {
        return Preference.SOUND_VEHICLE_SETTINGS.getValue(context)?.let { prefsValue ->
            getTripEndedSoundNotification(getVehicleSound(getVehicleSoundMap(gson, prefsValue), vehicleId))
        } ?: NotificationSound.NOTIFY
    }

    /**
     * Low-fuel lookup; no stored preference gives NOTIFY, not the resolver's CHIME fallback.
     */
    fun getLowFuelSoundNotification(
        context: Context,
        gson: Gson,
        vehicleId: String
    ): NotificationSound {
        return Preference.SOUND_VEHICLE_SETTINGS.getValue(context)?.let { prefsValue ->
            getLowFuelSoundNotification(getVehicleSound(getVehicleSoundMap(gson, prefsValue), vehicleId))
        } ?: NotificationSound.NOTIFY
    }

    /**
     * Speed lookup; both the missing-preference case and the resolver's fallback give NOTIFY.
     */
    fun getSpeedSoundNotification(
        context: Context,
        gson: Gson,
        vehicleId: String
    ): NotificationSound {
        return Preference.SOUND_VEHICLE_SETTINGS.getValue(context)?.let { prefsValue ->
            getSpeedSoundNotification(getVehicleSound(getVehicleSoundMap(gson, prefsValue), vehicleId))
        } ?: NotificationSound.NOTIFY
    }

    fun getSeatbeltSoundNotification(
        context: Context,
        gson: Gson,
        vehicleId: String
    ): NotificationSound {
        return Preference.SOUND_VEHICLE_SETTINGS.getValue(context)?.let { prefsValue ->
            getSeatbeltSoundNotification(
                getVehicleSound(getVehicleSoundMap(gson, prefsValue), vehicleId)
            )
        } ?: NotificationSound.NOTIFY
    }

    fun getOilLevelSoundNotification(
        context: Context,
        gson: Gson,
        vehicleId: String
    ): NotificationSound {
        return Preference.SOUND_VEHICLE_SETTINGS.getValue(context)?.let { prefsValue ->
            getOilLevelSoundNotification(getVehicleSound(getVehicleSoundMap(gson, prefsValue), vehicleId))
        } ?: NotificationSound.NOTIFY
    }

    fun getOilTemperatureSoundNotification(
        context: Context,
        gson: Gson,
        vehicleId: String
    ): NotificationSound {

        return Preference.SOUND_VEHICLE_SETTINGS.getValue(context)?.let { prefsValue ->
            getOilTemperatureSoundNotification(
                getVehicleSound(getVehicleSoundMap(gson, prefsValue), vehicleId)
            )
        } ?: NotificationSound.NOTIFY
    }

    fun getOilPressureSoundNotification(
        context: Context,
        gson: Gson,
        vehicleId: String
    ): NotificationSound {

        return Preference.SOUND_VEHICLE_SETTINGS.getValue(context)?.let { prefsValue ->
            getOilPressureSoundNotification(getVehicleSound(getVehicleSoundMap(gson, prefsValue), vehicleId))
        } ?: NotificationSound.NOTIFY
    }

    fun getTirePressureSoundNotification(
        context: Context,
        gson: Gson,
        vehicleId: String
    ): NotificationSound {
        return Preference.SOUND_VEHICLE_SETTINGS.getValue(context)?.let { prefsValue ->
            getTirePressureSoundNotification(getVehicleSound(getVehicleSoundMap(gson, prefsValue), vehicleId))
        } ?: NotificationSound.NOTIFY
    }

    /**
     * Tow-alert lookup; no stored preference gives NOTIFY, while a stored entry without a towing
     * sound gives ALARM_PULSE.
     */
    fun getTowAlertSoundNotification(
        context: Context,
        gson: Gson,
        vehicleId: String
    ): NotificationSound {
        return Preference.SOUND_VEHICLE_SETTINGS.getValue(context)?.let { prefsValue ->
            getTowAlertSoundNotification(
                getVehicleSound(getVehicleSoundMap(gson, prefsValue), vehicleId)
            )
        } ?: NotificationSound.NOTIFY
    }

    /**
     * Disturbance lookup; no stored preference gives NOTIFY, not CHIME.
     */
    fun getDisturbanceSoundNotification(
        context: Context,
        gson: Gson,
        vehicleId: String
    ): NotificationSound {

        return Preference.SOUND_VEHICLE_SETTINGS.getValue(context)?.let { prefsValue ->
            getDisturbanceSoundNotification(getVehicleSound(getVehicleSoundMap(gson, prefsValue), vehicleId))
        } ?: NotificationSound.NOTIFY
    }

    /**
     * Check-engine lookup; no stored preference gives NOTIFY, not WARNING_BELL.
     */
    fun getEngineLightSoundNotification(
        context: Context,
        gson: Gson,
        vehicleId: String
    ): NotificationSound {

        return Preference.SOUND_VEHICLE_SETTINGS.getValue(context)?.let { prefsValue ->
            getEngineLightSoundNotification(
                getVehicleSound(getVehicleSoundMap(gson, prefsValue), vehicleId)
            )
        } ?: NotificationSound.NOTIFY
    }

    fun getLowBatterySoundNotification(
        context: Context,
        gson: Gson,
        vehicleId: String
    ): NotificationSound {

        return Preference.SOUND_VEHICLE_SETTINGS.getValue(context)?.let { prefsValue ->
            getLowBatterySoundNotification(
                getVehicleSound(
                    getVehicleSoundMap(gson, prefsValue), vehicleId
                )
            )
        } ?: NotificationSound.NOTIFY
    }

    /**
     * The JSON is parsed again on every call; the map is not kept between lookups.
     */
    fun getDtcSoundNotification(context: Context, gson: Gson, vehicleId: String): NotificationSound {

        return Preference.SOUND_VEHICLE_SETTINGS.getValue(context)?.let { prefsValue ->
            getDtcSoundNotification(
                getVehicleSound(
                    getVehicleSoundMap(gson, prefsValue), vehicleId
                )
            )
        } ?: NotificationSound.NOTIFY
    }

    fun getRecallSoundNotification(
        context: Context,
        gson: Gson,
        vehicleId: String
    ): NotificationSound {

        return Preference.SOUND_VEHICLE_SETTINGS.getValue(context)?.let { prefsValue ->
            getRecallSoundNotification(
                getVehicleSound(
                    getVehicleSoundMap(gson, prefsValue), vehicleId
                )
            )
        } ?: NotificationSound.NOTIFY
    }


    /**
     * Reads SOUND_GEOFENCE_SETTINGS instead of the vehicle preference. A missing geofence entry is
     * created with NOTIFY as its sound, then resolved by the one-argument overload, where a
     * useDefault of true still yields DEFAULT.
     */
    fun getGeofenceSoundNotification(
        context: Context,
        gson: Gson,
        geofenceId: String
    ): NotificationSound {
        return Preference.SOUND_GEOFENCE_SETTINGS.getValue(context)?.let { prefsValue ->
            getGeofenceSoundNotification(getGeofenceSound(getGeofenceSoundMap(gson, prefsValue), geofenceId))
        } ?: NotificationSound.NOTIFY
    }

    /**
     * Maintenance reminder lookup; the missing-preference and fallback cases both give NOTIFY.
     */
    fun getMaintenanceReminderSoundNotification(
        context: Context,
        gson: Gson,
        vehicleId: String
    ): NotificationSound {
        return Preference.SOUND_VEHICLE_SETTINGS.getValue(context)?.let { prefsValue ->
            getMaintenanceReminderSoundNotification(getVehicleSound(getVehicleSoundMap(gson, prefsValue), vehicleId))
        } ?: NotificationSound.NOTIFY
    }

    /**
     * Resolves the maintenanceReminder setting with the same null checks as the other resolvers.
     */
    private fun getMaintenanceReminderSoundNotification(vehicleSound: VehicleSound?): NotificationSound {
        return when {
            vehicleSound?.maintenanceReminder?.sound == null -> NotificationSound.NOTIFY
            vehicleSound.maintenanceReminder!!.useDefault == null -> NotificationSound.NOTIFY
            vehicleSound.maintenanceReminder!!.useDefault!! -> NotificationSound.DEFAULT
            else -> vehicleSound.maintenanceReminder!!.notificationSound
        }
    }

    /**
     * Brake fluid lookup, reading the brakeFluidLevel setting through the resolver below.
     */
    fun getLowBrakeFluidSoundNotification(
        context: Context,
        gson: Gson,
        vehicleId: String
    ): NotificationSound {
        return Preference.SOUND_VEHICLE_SETTINGS.getValue(context)?.let { prefsValue ->
            getLowBrakeFluidSoundNotification(getVehicleSound(getVehicleSoundMap(gson, prefsValue), vehicleId))
        } ?: NotificationSound.NOTIFY
    }

    /**
     * brakeFluidLevel setting, falling back to NOTIFY.
     */
    private fun getLowBrakeFluidSoundNotification(vehicleSound: VehicleSound?): NotificationSound {
        return when {
            vehicleSound?.brakeFluidLevel?.sound == null -> NotificationSound.NOTIFY
            vehicleSound.brakeFluidLevel!!.useDefault == null -> NotificationSound.NOTIFY
            vehicleSound.brakeFluidLevel!!.useDefault!! -> NotificationSound.DEFAULT
            else -> vehicleSound.brakeFluidLevel!!.notificationSound
        }
    }


    //customize title
    fun customizeNotificationTitle(
        context: Context,
        titleFromActivityObject: String,
        notificationType: ActivityMotionStreamType
    ): String {
        // Geofence enter and exit ignore the incoming title and use fixed localized strings.
        // HIGH_SPEED passes the incoming title to ContentUtils for speed formatting. Every other
        // type returns the incoming title unchanged.
        return when (notificationType) {

            ActivityMotionStreamType.ENTER_GEOFENCE -> context.getString(R.string.settings_notifications_geofence_enter)
            ActivityMotionStreamType.EXIT_GEOFENCE -> context.getString(R.string.settings_notifications_geofence_exit)
            ActivityMotionStreamType.HIGH_SPEED -> ContentUtils.getFormattedSpeedLimitTitle(context, titleFromActivityObject)
            else -> titleFromActivityObject

        }
    }
}
