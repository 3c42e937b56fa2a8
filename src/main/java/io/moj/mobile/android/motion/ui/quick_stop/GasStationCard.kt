package io.moj.mobile.android.motion.ui.quick_stop

import android.os.Parcelable

/**
 * A card of the gas station details pager: a map at the station (Location) or a picture (Photo).
 */
sealed class GasStationCard : Parcelable
