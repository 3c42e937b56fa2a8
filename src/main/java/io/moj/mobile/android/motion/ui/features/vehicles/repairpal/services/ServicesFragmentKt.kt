/*
 * Picks and opens a roadside-assistance flow for a vehicle, given whether the user accepted the
 * roadside terms. The JvmName keeps the facade class named ServicesFragmentKt. The function
 * records a tap event, then branches on FlavourManager: the digital-experience flavour either
 * starts the Allstate flow or opens RoadsideAssistanceActivity. Other flavours work out whether
 * legal conditions count as accepted and open either the standard screen or the ADAC screen, based
 * on the ADAC URL resource and flavour support.
 */
@file:JvmName("ServicesFragmentKt")

package io.moj.mobile.android.motion.ui.features.vehicles.repairpal.services

import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.AllstateStartFlowHelper
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.RoadsideAssistanceActivity
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.app
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.helper.FlavourManager

import org.koin.android.ext.android.getDefaultScope

fun navigateToRoadside(
    fragment: BaseFragment,
    roadsideAccepted: Boolean,
    vehicle: DecoratedVehicle
) {
    // Does nothing when the fragment has no context.
    fragment.context?.run {
        // The event is recorded before branching, even when no screen ends up opening.
        fragment.trackEvent(Event.SETTINGS_TAP_ROADSIDE_ASSISTANCE)

        if (app.getDefaultScope().get<FlavourManager>().supportsRoadsideAssistanceDigitalExperience()) {
            if (roadsideAccepted) {
                // Assumes the application context is App in order to fetch MojioClient from its
                // default scope.
                val app = fragment.context?.applicationContext as App
                val mojioClient = app.getDefaultScope().get<MojioClient>()
                AllstateStartFlowHelper(fragment, mojioClient, vehicle).startFlow()
            } else {
                // In this branch roadsideAccepted is always false, so the screen opens with terms
                // not accepted.
                startActivity(
                    RoadsideAssistanceActivity.newRoadsideAssistanceIntent(
                        this,
                        vehicle.vehicle.id,
                        vehicle.vehicle.vin,
                        roadsideAccepted,
                        false
                    )
                )
            }

        } else {

            // Terms count as accepted when the resource says none are required; otherwise the
            // caller's value is used. For example, resource true with roadsideAccepted false gives
            // false.
            val legalConditionsAccepted = if (resources.getBoolean(R.bool.roadside_assistance_requires_term_acceptance).not()) {
                true
            } else {
                roadsideAccepted
            }

            val adacUrl = getString(R.string.services_adac_url)

            // An empty ADAC URL resource selects the standard roadside screen.
            if (adacUrl.isEmpty()) {
                startActivity(
                    RoadsideAssistanceActivity.newRoadsideAssistanceIntent(
                        this,
                        vehicle.vehicle.id,
                        vehicle.vehicle.vin,
                        legalConditionsAccepted,
                        true
                    )
                )

            } else {
                // The ADAC screen opens only when the flavour supports ADAC and the entry-point
                // class-name resource is non-empty; otherwise nothing opens.
                if (app.getDefaultScope().get<FlavourManager>().supportADAC()) {

                    val fragmentToHostName = getString(R.string.roadside_assistance_adac_fragment_entry_point_class_name)
                    if (fragmentToHostName.isNotEmpty()) {
                        val normalizedVehicleName = VehicleUtils.normalizeVehicleName(this, vehicle.vehicle)
                        startActivity(RoadsideAssistanceActivity.newRoadsideAdacIntent(this, normalizedVehicleName))
                    }
                }
            }

        }

    }

}
