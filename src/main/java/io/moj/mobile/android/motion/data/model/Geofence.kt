/*
 * Models a geofence that Gson maps from PascalCase JSON keys, holding a Region, notification
 * settings, Wi-Fi details and asset ids, and lets it pass between Android components as a
 * Parcelable. writeToParcel and each CREATOR.createFromParcel form matched pairs. Every field is
 * written and read back in one fixed order, with an int flag of 0 or 1 ahead of each nullable
 * nested object. The nested classes use the same scheme, so a new field must go in at the same
 * position on both sides. The copy constructor builds a copy whose nested objects and id list can
 * change without touching the source.
 */
package io.moj.mobile.android.motion.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import io.moj.java.sdk.model.MojioObject
import io.moj.mobile.android.motion.data.model.values.Region
import nl.qbusict.cupboard.annotation.Ignore

/**
 * Id and ownerId are private. Id is reached through getId and setId, while ownerId is only read
 * inside this class, by toString, writeToParcel and the copy constructor.
 */
class Geofence(@SerializedName("Id")
               private var Id: String? = null,

               @SerializedName("Name")
               var name: String? = null,

               @SerializedName("Description")
               var description: String? = null,

               @SerializedName("Region")
               var region: Region? = null,

               @SerializedName("Notification")
               var notification: Notification? = null,

               @SerializedName("GeofenceEnterNotification")
               var geofenceEnterNotification: GeofenceEnterExitNotification? = null,

               @SerializedName("GeofenceExitNotification")
               var geofenceExitNotification: GeofenceEnterExitNotification? = null,

               @SerializedName("Wifi")
               var wifi: Wifi? = null,

               @SerializedName("AssetIds")
               var assetIds: MutableList<String>? = null,

               @SerializedName("OwnerId")
               private var ownerId: String? = null,

               @SerializedName("LastModified")
               var lastModified: String? = null,

               @SerializedName("CreatedOn")
               var createdOn: String? = null,

               @SerializedName("Deleted")
               var deleted: Boolean = false) : MojioObject, Parcelable {

    // Deep copy; the Wifi copy drops the local "protected" and "selected" flags
    constructor(geofence: Geofence) : this(geofence.getId(),
            geofence.name,
            geofence.description,
            if (geofence.region != null) Region(geofence.region!!.lat, geofence.region!!.lng, geofence.region!!.radius, geofence.region!!.polygon) else null,
            if (geofence.notification != null) Notification(geofence.notification!!.onEnter, geofence.notification!!.onExit, geofence.notification!!.sound) else null,
            if (geofence.geofenceEnterNotification != null) GeofenceEnterExitNotification(geofence.geofenceEnterNotification!!.enabled, geofence.geofenceEnterNotification!!.sound) else null,
            if (geofence.geofenceExitNotification != null) GeofenceEnterExitNotification(geofence.geofenceExitNotification!!.enabled, geofence.geofenceExitNotification!!.sound) else null,
            geofence.wifi?.let { wifi -> Wifi(wifi.ssid, wifi.macAddress, wifi.signalStrength) },
            if (geofence.assetIds != null) mutableListOf(*geofence.assetIds!!.toTypedArray()) else null,
            geofence.ownerId,
            geofence.lastModified,
            geofence.createdOn,
            geofence.deleted)

    /**
     * Satisfies MojioObject by returning the private Id field, which stays null until JSON, a
     * constructor or setId fills it.
     */
    override fun getId(): String? {
        return Id
    }

    fun setId(id: String?) {
        this.Id = id
    }

    /**
     * Leaves out geofenceEnterNotification and geofenceExitNotification, so two geofences that
     * differ only in those print the same text.
     */
    override fun toString(): String {
        return "Geofence(Id=$Id, name=$name, description=$description, region=$region," +
                " notification=$notification, wifi=$wifi, assetIds=$assetIds, ownerId=$ownerId," +
                " lastModified=$lastModified, createdOn=$createdOn, deleted=$deleted)"
    }

    /**
     * 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * This sequence is the wire format that CREATOR.createFromParcel reads back. For example, a
     * geofence with a region but no notification writes its three strings, then 1 and the Region
     * fields, then 0, then goes on to geofenceEnterNotification.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Id)
        parcel.writeString(name)
        parcel.writeString(description)
        if (region == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The !! is needed because region is a mutable property, which Kotlin will not
            // smart-cast after the null check; the same holds for the nested objects below.
            region!!.writeToParcel(parcel, flags)
        }
        if (notification == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            notification!!.writeToParcel(parcel, flags)
        }
        if (geofenceEnterNotification == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            geofenceEnterNotification!!.writeToParcel(parcel, flags)
        }
        if (geofenceExitNotification == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            geofenceExitNotification!!.writeToParcel(parcel, flags)
        }
        if (wifi == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            wifi!!.writeToParcel(parcel, flags)
        }
        // writeStringList also records a null list, and createStringArrayList reads that back as
        // null rather than as an empty list.
        parcel.writeStringList(assetIds)
        parcel.writeString(ownerId)
        parcel.writeString(lastModified)
        parcel.writeString(createdOn)
        // The Boolean goes out as 1 or 0, and the reader treats any non-zero int as true.
        parcel.writeInt(if (deleted) 1 else 0)
    }

    data class Wifi(@SerializedName("Ssid")
                    var ssid: String? = null,
                    @SerializedName("MacAddress")
                    var macAddress: String? = null,
                    @SerializedName("SignalStrength")
                    var signalStrength: Double? = null,
                    @Ignore
                    var `protected`: Boolean = false,
                    @Ignore
                    var selected: Boolean = false) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(ssid)
            parcel.writeString(macAddress)
            // The flag keeps a missing strength apart from 0.0. Null writes just 0, and a value
            // writes 1 followed by the double.
            if (signalStrength == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(signalStrength!!)
            }
            parcel.writeInt(if (`protected`) 1 else 0)
            parcel.writeInt(if (selected) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<Wifi> {
            /**
             * Kotlin evaluates these arguments left to right, which keeps the reads in the order
             * writeToParcel used; the double is read only when its flag is non-zero.
             */
            override fun createFromParcel(parcel: Parcel): Wifi {
                return Wifi(
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readDouble(),
                        parcel.readInt() != 0,
                        parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<Wifi?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * enabled is a nullable Boolean that defaults to false, so it can hold three states. The
     * parcel code keeps all three apart instead of folding null into false.
     */
    data class GeofenceEnterExitNotification(@SerializedName("Enabled")
                                             var enabled: Boolean? = false,
                                             @SerializedName("Sound")
                                             var sound: String? = null) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // On the wire, null writes one int 0, true writes 1 then 1, and false writes 1 then 0.
            // CREATOR reads the second int only when the first is non-zero.
            if (enabled == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(if (enabled!!) 1 else 0)
            }
            parcel.writeString(sound)
        }

        companion object CREATOR : Parcelable.Creator<GeofenceEnterExitNotification> {
            override fun createFromParcel(parcel: Parcel): GeofenceEnterExitNotification {
                // The enabled expression is evaluated before readString, so the one or two ints
                // are consumed ahead of sound, matching writeToParcel.
                return GeofenceEnterExitNotification(if (parcel.readInt() == 0) null else parcel.readInt() != 0, parcel.readString())
            }

            override fun newArray(size: Int): Array<GeofenceEnterExitNotification?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Unlike GeofenceEnterExitNotification, onEnter and onExit cannot be null, so each is written
     * as a single int with no presence flag.
     */
    data class Notification(@SerializedName("OnEnter")
                            var onEnter: Boolean = false,
                            @SerializedName("OnExit")
                            var onExit: Boolean = false,
                            @SerializedName("Sound")
                            var sound: String? = null) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (onEnter) 1 else 0)
            parcel.writeInt(if (onExit) 1 else 0)
            parcel.writeString(sound)
        }

        companion object CREATOR : Parcelable.Creator<Notification> {
            override fun createFromParcel(parcel: Parcel): Notification {
                // Reads onEnter, then onExit, then sound, the same order writeToParcel wrote them
                // in.
                return Notification(parcel.readInt() != 0, parcel.readInt() != 0, parcel.readString())
            }

            override fun newArray(size: Int): Array<Notification?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<Geofence> {
        /**
         * Reads in the writeToParcel order. Each nested CREATOR is called only after a non-zero
         * flag, and it must consume exactly what the matching writeToParcel wrote. Otherwise every
         * later field is read from the wrong offset.
         */
        override fun createFromParcel(parcel: Parcel): Geofence {
            return Geofence(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else Region.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else Notification.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else GeofenceEnterExitNotification.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else GeofenceEnterExitNotification.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else Wifi.CREATOR.createFromParcel(parcel),
                    parcel.createStringArrayList(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0)
        }

        /**
         * Gives Android an array of nulls of the requested size, for it to fill when it unparcels
         * a Geofence array.
         */
        override fun newArray(size: Int): Array<Geofence?> {
            return arrayOfNulls(size)
        }
    }
}
