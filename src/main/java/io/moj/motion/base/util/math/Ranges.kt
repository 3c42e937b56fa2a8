package io.moj.motion.base.util.math

/**
 * The half-open range [this, to): the start belongs to it, the end does not.
 */
infix fun Double.exclusiveTo(to: Double): ClosedFloatingPointRange<Double> = object : ClosedFloatingPointRange<Double> {
    override val start: Double = this@exclusiveTo
    override val endInclusive: Double = to
    override fun lessThanOrEquals(a: Double, b: Double): Boolean = a <= b
    override fun contains(value: Double): Boolean = value >= start && value < endInclusive
    override fun isEmpty(): Boolean = !(start < endInclusive)
}
