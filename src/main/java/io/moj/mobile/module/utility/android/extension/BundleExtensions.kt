/*
 * Null-safe Bundle getters that return the given default, or an empty array or list, both when the
 * bundle itself is null and when the key is absent.
 */
package io.moj.mobile.module.utility.android.extension

import android.os.Bundle

fun Bundle?.string(key: String, defaultValue: String = ""): String {
    // getString with a default covers a missing key, and the elvis covers a null bundle.
    return this?.getString(key, defaultValue) ?: defaultValue
}

fun Bundle?.stringArray(key: String): Array<String> {
    return this?.getStringArray(key) ?: emptyArray()
}

fun Bundle?.stringArrayList(key: String): ArrayList<String> {
    return this?.getStringArrayList(key) ?: arrayListOf()
}

fun Bundle?.boolean(key: String, defaultValue: Boolean = false): Boolean {
    return this?.getBoolean(key, defaultValue) ?: defaultValue
}

fun Bundle?.long(key: String, defaultValue: Long = 0): Long {
    return this?.getLong(key, defaultValue) ?: defaultValue
}

fun Bundle?.int(key: String, defaultValue: Int = 0): Int {
    return this?.getInt(key, defaultValue) ?: defaultValue
}
