/*
 * Describes one timeline entry as a Room table row that Gson can also fill from JSON, where each
 * field takes its key in lowercase or capitalized form. Place, trip, tire pressure and note data
 * sit in nullable fields, so a key missing from the JSON leaves that field null. The row key is
 * kept apart from the constructor values.
 */
package io.moj.motion.data.cache.timeline

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import io.moj.java.sdk.model.TirePressureObject

@Entity
data class TimelineElement (

		@SerializedName(value = "id",
				alternate = ["Id"])
		var id: String?,
		@SerializedName(value = "name",
				alternate = ["Name"])
		var name: String?,
		@SerializedName(value = "summary",
				alternate = ["Summary"])
		var summary: String?,
		@SerializedName(value = "latitude",
				alternate = ["Latitude"])
		var latitude: Double?,
		@SerializedName(value = "longitude",
				alternate = ["Longitude"])
		var longitude: Double?,
		@SerializedName(value = "duration",
				alternate = ["Duration"])
		var duration: String?,
		@SerializedName(value = "polyline",
				alternate = ["Polyline"])
		var polyline: String?,
		@SerializedName(value = "radius",
				alternate = ["Radius"])
		var radius: Double?,
		@SerializedName(value = "tags",
				alternate = ["Tags"])
		var tags: List<String?>?,
		@SerializedName(value = "tripDetails",
				alternate = ["TripDetails"])
		var tripDetails: TripDetails?,
		@SerializedName(value = "tripActivities",
				alternate = ["TripActivities"])
		var tripActivities: ArrayList<TimelineItem>? = ArrayList(),
		@SerializedName(value = "tirePressureObject",
				alternate = ["TirePressureObject"])
		var tirePressureObject: TirePressureObject?,
		@SerializedName(value = "notes",
				alternate = ["Notes"])
		var notes: String?,
		@SerializedName(value = "purpose",
				alternate = ["Purpose"])
		var purpose: String?,

	) {
		/**
		 * Declared in the body, so the data class's equals, hashCode and copy ignore it; left at
		 * 0, Room assigns a new key on each insert.
		 */
		@PrimaryKey(autoGenerate = true)
		var timelineElementId: Int = 0
	}
