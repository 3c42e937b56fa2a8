package io.moj.mobile.android.motion.data.model

import android.os.Parcelable

/**
 * The CREATOR that @Parcelize generates for [T], which Kotlin code cannot name as `T.CREATOR`.
 */
@Suppress("UNCHECKED_CAST")
inline fun <reified T : Parcelable> parcelableCreator(): Parcelable.Creator<T> =
    T::class.java.getField("CREATOR").get(null) as Parcelable.Creator<T>
