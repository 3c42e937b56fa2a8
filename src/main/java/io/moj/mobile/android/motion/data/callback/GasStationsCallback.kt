/*
 * Turns a gas-station reply, nested as a list of lists, into one flat list and hands it to the
 * fragment listener. Each station's distance is first converted from kilometers with the
 * UnitConversionManager from the app's default scope, then rounded to one decimal place. The
 * callback is always built as user-triggered, because it passes `true` to the base class.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.mobile.android.motion.util.extension.app
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.core.model.opis.GasStation
import io.moj.motion.base.util.UnitConversionManager
import org.koin.android.ext.android.getDefaultScope
import retrofit2.Call
import retrofit2.Response
import java.math.BigDecimal
import java.math.RoundingMode

class GasStationsCallback<T>(private val listener: T, requestCode: Int)
    : BaseCallback<List<List<GasStation>>>(listener, requestCode, true) where T : BaseFragment, T : GasStationsCallback.Listener {

    interface Listener {
        fun onGasStationsSuccess(gasStations: MutableList<GasStation>)
        fun onGasStationsError(call: Call<List<List<GasStation>>>, response: Response<List<List<GasStation>>>)
    }

    override fun onResponseSuccess(call: Call<List<List<GasStation>>>, response: Response<List<List<GasStation>>>?) {
        val flatStationsList = mutableListOf<GasStation>()
        // A null response or body leaves the list empty, and the listener is still called with
        // that empty list.
        response?.body()?.forEach { stationList ->
            flatStationsList.addAll(stationList)
        }

        // The distance units from the Opis API are expected in kilometers, convert
        flatStationsList.forEach {
            // Changes the GasStation objects in place, so any other reference to them sees the
            // converted value too.
            it.distanceToStation = convertedDistance(it.distanceToStation)
        }

        listener.onGasStationsSuccess(flatStationsList)
    }

    override fun onResponseError(call: Call<List<List<GasStation>>>, response: Response<List<List<GasStation>>>) {
        listener.onGasStationsError(call, response)
    }

    // Falls back to 0 when no converter is available; the result is rounded to one decimal place
    private fun convertedDistance(distance: Double?): Double {
        // A null distance is converted as 0f.
        val convertedDistance = cxt?.app?.getDefaultScope()?.get<UnitConversionManager>()
            ?.getConverter(DistanceUnit.KILOMETERS)
            ?.convert(distance?.toFloat() ?: 0f)
            ?: 0f

        // Going through the Float's string form keeps binary float digits out of the rounding.
        // With HALF_DOWN, 3.25 becomes 3.2 and 3.26 becomes 3.3.
        return BigDecimal(convertedDistance.toString()).setScale(1, RoundingMode.HALF_DOWN).toDouble()
    }
}
