package com.dalvoza.androidsdk.ui.views

import kotlin.math.sqrt

/** A touch point of a drawn signature, with the time (ms) it was recorded at. */
class Point(var x: Float, var y: Float, val time: Long = System.currentTimeMillis()) {

    fun distanceTo(other: Point): Float {
        val dx = x - other.x
        val dy = y - other.y
        return sqrt(dx * dx + dy * dy)
    }

    /** Pixels per millisecond from the earlier point to this one; 1 ms when no time passed. */
    fun velocityFrom(start: Point): Float {
        val elapsed = (time - start.time).coerceAtLeast(1L)
        return distanceTo(start) / elapsed
    }
}
