/*
 * Extension property giving a cache suffix made of the builder's type followed by its size.
 */
package io.moj.mobile.android.motion.ui.shared

val BitmapBuilder.cacheSuffix get() = "$type$size"
