/*
 * A Mojio counts as true here whenever it carries any Wi-Fi radio.
 */
@file:JvmName("MojioUtilsKt")

package io.moj.mobile.module.utility.android.mojio

import io.moj.java.sdk.model.Mojio

val Mojio.isZte: Boolean
    get() {
        return null != this.wifiRadio
    }
