/*
 * Stores a list of timeline items as one Room row; type and position default to -1 when not given.
 */
package io.moj.motion.data.cache.timeline

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class TimelineFilter(
  val data: ArrayList<TimelineItem>?,
  val type: Int = -1,
  val position: Int = -1
) {
  @PrimaryKey(autoGenerate = true)
  var timeline = 0
}
