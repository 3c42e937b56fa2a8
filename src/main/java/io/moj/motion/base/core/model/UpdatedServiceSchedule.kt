/*
 * Parcelable holder for completed service items and a distance key, written as an item count, each
 * item's own parcel form, then the key. Creator must read in that same order to rebuild it.
 */
package io.moj.motion.base.core.model

import android.os.Parcel
import android.os.Parcelable

data class UpdatedServiceSchedule(val completedItems: List<CompletedItem>, val distanceKey: Int) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Count goes first so createFromParcel knows how many items to read before the key.
        dest.writeInt(completedItems.size)
        completedItems.forEach { it.writeToParcel(dest, flags) }

        dest.writeInt(distanceKey)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<UpdatedServiceSchedule> = Creator()
    }

    class Creator : Parcelable.Creator<UpdatedServiceSchedule> {
        override fun createFromParcel(source: Parcel): UpdatedServiceSchedule {
            val size = source.readInt()
            val completedItems = ArrayList<CompletedItem>(size)
            repeat(size) { completedItems += CompletedItem.CREATOR.createFromParcel(source) }

            val distanceKey = source.readInt()
            return UpdatedServiceSchedule(completedItems, distanceKey)
        }

        override fun newArray(size: Int) = arrayOfNulls<UpdatedServiceSchedule>(size)
    }
}
