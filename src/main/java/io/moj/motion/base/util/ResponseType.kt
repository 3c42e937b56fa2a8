/*
 * Two outcomes of an export: one success and one error.
 */
package io.moj.motion.base.util

enum class ResponseType {
    EXPORT_SUCCESS,
    EXPORT_ERROR
}
