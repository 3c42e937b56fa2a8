/*
 * Lists the services the services screen can show, each with a title string, an icon drawable and
 * a row layout. getNavigationItems walks the entries in declaration order and keeps only those the
 * current build or device supports. Repair options are checked through a FlavourManager taken from
 * the App's Koin default scope, while roadside, gas stations and tire scan are checked through
 * Context extension functions.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairpal.services

import android.content.Context
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.motion.base.helper.FlavourManager
import io.moj.motion.base.helper.supportGasStations
import io.moj.motion.base.helper.supportTireScan
import io.moj.motion.base.helper.supportsRoadsideAssistance
import org.koin.android.ext.android.getDefaultScope

/**
 * layoutResId defaults to services_item, and only ROADSIDE passes its own row layout.
 */
enum class ServicesItem(
    val nameResId: Int,

    val imgResId: Int,

    val layoutResId: Int = R.layout.services_item
) {

    ROADSIDE(
        R.string.roadside_assistance,
        R.drawable.roadside_assistance,
        R.layout.services_roadside_item
    ),

    TIRE_SCAN(
        R.string.tire_scan_fragment_title,
        R.drawable.tire_scan_service_icon
    ),

    REPAIR_PAL(
        R.string.repairs_and_maintenance,
        R.drawable.repairs_and_maintenance
    ),

    /**
     * Uses the same title and icon as REPAIR_PAL, so the two differ only in which FlavourManager
     * check lets them through.
     */
    REPAIR_SHOPS(
        R.string.repairs_and_maintenance,
        R.drawable.repairs_and_maintenance
    ),

    GAS_STATIONS(
        R.string.gas_stations,
        R.drawable.gas_station
    );

    companion object {

        /**
         * Result keeps declaration order, e.g. with only roadside and gas stations supported it
         * returns [ROADSIDE, GAS_STATIONS], and it is empty if nothing is supported.
         */
        fun getNavigationItems(context: Context): List<ServicesItem> {

            // Needs context.applicationContext to be App, because the cast in getApp throws
            // ClassCastException otherwise.
            val flavourManager: FlavourManager = getApp(context)
                .getDefaultScope().get()
            val supportServicesList = mutableListOf<ServicesItem>()

            values().forEach {
                when (it) {

                    REPAIR_SHOPS -> {
                        if (flavourManager.supportsRepairShops()) {
                            supportServicesList.add(it)
                        }
                    }

                    REPAIR_PAL -> {
                        if (flavourManager.supportsRepairPal()) {
                            supportServicesList.add(it)
                        }
                    }

                    ROADSIDE -> {
                        if (context.supportsRoadsideAssistance()) {
                            supportServicesList.add(it)
                        }
                    }

                    GAS_STATIONS -> {
                        if(context.supportGasStations()) {
                            supportServicesList.add(it)
                        }
                    }

                    TIRE_SCAN -> {
                        if (context.supportTireScan()) {
                            supportServicesList.add(it)
                        }
                    }

                    else -> {
                        supportServicesList.add(it)
                    }
                }
            }

            return supportServicesList
        }

        private fun getApp(context: Context) = context.applicationContext as App
    }
}
