/*
 * Three states of an operation: done, failed, or still loading.
 */
package io.moj.motion.base.util

enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}
