/*
 * Holds a mutable timeline item list together with its type and position.
 */
package io.moj.motion.data.cache.timeline

data class Timeline (
    var data: ArrayList<TimelineItem>?
    , var type:Int
    , var position: Int) {

    var timeline:Int = 0
}
