/*
 * Greatest common divisor and least common multiple of integers, for two values or folded over a
 * collection.
 */
package io.moj.mobile.module.utility.android.common

fun gcd(x: Int, y: Int): Int {
    // gcd(x, 0) is x, so 0 works as the starting value when folding
    if (y == 0) {
        return x
    }
    var a = x
    var b = y
    // For gcd(12, 8), a becomes 4, then the swap gives a=8 and b=4, then a becomes 0, so the
    // result is 4. When a < b the loop is skipped and the recursive call swaps the arguments.
    while (a >= b) {
        a %= b
        if (a == 0) {
            return b
        }
        val t = a
        a = b
        b = t
    }
    return gcd(b, a)
}

fun Iterable<Int>.gcd(): Int {
    var acc = 0
    forEach {
        acc = gcd(acc, it)
    }
    return acc
}

fun Iterable<Int>.lcm(): Int {
    var acc = 1
    forEach {
        acc *= it / gcd(acc, it)
    }
    return acc
}
