/*
 * Stores a timeline page, any in-progress trip and a more-data flag as one Room row.
 */
package io.moj.motion.data.cache.timeline

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class TimelineEntities(
		var entities: Timeline?,
		var inProgressTrip: TimelineItem?,
		var moreData: Boolean
) {
	@PrimaryKey(autoGenerate = true)
	var timelineEntities = 0
}
