/*
 * Describes which notification sound plays for each vehicle event, with Gson mapping every
 * property to a capitalized JSON key. Each event is a nullable SoundSetting, so a key missing from
 * the JSON leaves its field null. newDefault builds a filled-in instance by passing one
 * NotificationSound per event through getDefault, which wraps it in a new SoundSetting with
 * useDefault false. equals and hashCode read the same fields in the same order, tripComplete
 * through brakeFluidLevel and then isDisabled, so instances that are equal also share a hash.
 */
package io.moj.mobile.android.motion.data.model

import com.google.gson.annotations.SerializedName
import io.moj.mobile.android.motion.ui.shared.NotificationSound

class VehicleSound {
    /**
     * Read and written under the key UseDefault; newDefault sets it to false, and equals compares
     * it after every SoundSetting field it checks.
     */
    @SerializedName("UseDefault")
    var isDisabled: Boolean? = null
    @SerializedName("TripStart")
    var tripStart: SoundSetting? = null
    @SerializedName("TripCompleted")
    var tripComplete: SoundSetting? = null
    @SerializedName("LowFuel")
    var lowFuel: SoundSetting? = null
    @SerializedName("Speed")
    var speed: SoundSetting? = null
    @SerializedName("Disturbance")
    var disturbance: SoundSetting? = null
    @SerializedName("Towing")
    var towing: SoundSetting? = null
    @SerializedName("CheckEngine")
    var checkEngine: SoundSetting? = null
    @SerializedName("LowBattery")
    var lowBattery: SoundSetting? = null
    @SerializedName("Dtc")
    var dtc: SoundSetting? = null
    @SerializedName("Recalls")
    var recalls: SoundSetting? = null
    @SerializedName("AirFilter")
    var airFilter: SoundSetting? = null
    @SerializedName("ServiceBulletins")
    var serviceBulletins: SoundSetting? = null
    @SerializedName("MaintenanceReminder")
    var maintenanceReminder: SoundSetting? = null
    @SerializedName("BrakeFluidLevel")
    var brakeFluidLevel: SoundSetting? = null
    @SerializedName("OilLevel")
    var oilLevel: SoundSetting? = null
    @SerializedName("OilTemperature")
    var oilTemperature: SoundSetting? = null
    @SerializedName("OilPressure")
    var oilPressure: SoundSetting? = null
    @SerializedName("TirePressure")
    var tirePressure: SoundSetting? = null
    @SerializedName("Seatbelt")
    var seatbelt: SoundSetting? = null
    /**
     * Returns false at the first compared field that differs, using each SoundSetting's own
     * equals; fields not listed here, such as tripStart and seatbelt, do not affect the result.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VehicleSound) return false
        if (tripComplete != other.tripComplete) return false
        if (lowFuel != other.lowFuel) return false
        if (speed != other.speed) return false
        if (disturbance != other.disturbance) return false
        if (towing != other.towing) return false
        if (checkEngine != other.checkEngine) return false
        if (lowBattery != other.lowBattery) return false
        if (dtc != other.dtc) return false
        if (recalls != other.recalls) return false
        if (airFilter != other.airFilter) return false
        if (serviceBulletins != other.serviceBulletins) return false
        if (maintenanceReminder != other.maintenanceReminder) return false
        return if (brakeFluidLevel != other.brakeFluidLevel) false else isDisabled == other.isDisabled
    }

    /**
     * Folds each field's hash as result = 31 * result + hash, with null counting as 0; an instance
     * whose compared fields are all null therefore hashes to 0.
     */
    override fun hashCode(): Int {
        var result = if (tripComplete != null) tripComplete.hashCode() else 0
        result = 31 * result + if (lowFuel != null) lowFuel.hashCode() else 0
        result = 31 * result + if (speed != null) speed.hashCode() else 0
        result = 31 * result + if (disturbance != null) disturbance.hashCode() else 0
        result = 31 * result + if (towing != null) towing.hashCode() else 0
        result = 31 * result + if (checkEngine != null) checkEngine.hashCode() else 0
        result = 31 * result + if (lowBattery != null) lowBattery.hashCode() else 0
        result = 31 * result + if (dtc != null) dtc.hashCode() else 0
        result = 31 * result + if (recalls != null) recalls.hashCode() else 0
        result = 31 * result + if (airFilter != null) airFilter.hashCode() else 0
        result = 31 * result + if (serviceBulletins != null) serviceBulletins.hashCode() else 0
        result = 31 * result + if (maintenanceReminder != null) maintenanceReminder.hashCode() else 0
        result = 31 * result + if (brakeFluidLevel != null) brakeFluidLevel.hashCode() else 0
        result = 31 * result + if (isDisabled != null) isDisabled.hashCode() else 0
        return result
    }

    companion object {
        /**
         * Sets isDisabled to false and gives each listed event its own sound; oilLevel,
         * oilTemperature, oilPressure and tirePressure are not assigned and stay null.
         */
        fun newDefault(): VehicleSound {
            val sound = VehicleSound()
            sound.isDisabled = false
            sound.tripStart = getDefault(NotificationSound.MOJIO)
            sound.tripComplete = getDefault(NotificationSound.ALL_DONE)
            sound.lowFuel = getDefault(NotificationSound.CHIME)
            sound.speed = getDefault(NotificationSound.NOTIFY)
            sound.disturbance = getDefault(NotificationSound.CHIME)
            sound.towing = getDefault(NotificationSound.ALARM_PULSE)
            sound.checkEngine = getDefault(NotificationSound.WARNING_BELL)
            sound.lowBattery = getDefault(NotificationSound.WARNING_BELL)
            sound.dtc = getDefault(NotificationSound.WARNING_BELL)
            sound.recalls = getDefault(NotificationSound.WARNING_BELL)
            sound.airFilter = getDefault(NotificationSound.NOTIFY)
            sound.serviceBulletins = getDefault(NotificationSound.CHIME)
            sound.brakeFluidLevel = getDefault(NotificationSound.NOTIFY)
            sound.maintenanceReminder = getDefault(NotificationSound.NOTIFY)
            sound.seatbelt = getDefault(NotificationSound.NOTIFY)
            return sound
        }

        /**
         * Returns a new SoundSetting on every call, so events given the same sound, such as the
         * four WARNING_BELL ones, hold separate objects and editing one leaves the others
         * unchanged.
         */
        private fun getDefault(sound: NotificationSound): SoundSetting {
            val soundSetting = SoundSetting()
            soundSetting.notificationSound = sound
            soundSetting.useDefault = false
            return soundSetting
        }

        /**
         * Evaluated on each read, yielding a fresh SoundSetting for NotificationSound.DEFAULT
         * through getDefault, so its useDefault is false like the others.
         */
        private val default: SoundSetting
            private get() = getDefault(NotificationSound.DEFAULT)
    }
}
