/*
 * Builds the overview dashboard's status tiles (battery, diagnostics, fuel, recalls, hotspot and
 * maintenance) from a vehicle asset, its device, its VIN record and its service schedule. Each
 * transformer is a StatusItemTransformer whose call takes the same five inputs and returns one
 * DecoratedItem with an icon, a theme color attribute, a label, an accessibility description, an
 * optional badge and an intent. Most tiles first derive a severity from vehicle data. An unplugged
 * or offline vehicle state, read through the shared isUnplugged and isOffline helpers, then
 * replaces that color with the fourth status color. The maintenance tile also stores its last
 * computed color on OverviewStatusItemType.ServiceSchedule and reuses it when later calls lack
 * data.
 */
package io.moj.mobile.android.motion.ui.features.common.overview.mapper

import android.content.Context
import android.location.Location
import androidx.annotation.AttrRes
import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.java.sdk.model.values.WifiRadio
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.values.FuelState
import io.moj.mobile.android.motion.data.model.vehicles.VinRecord
import io.moj.mobile.android.motion.ui.features.common.overview.DecoratedItem
import io.moj.mobile.android.motion.ui.features.common.overview.OverviewStatusItemType
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsActivityV2
import io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule.ServiceScheduleActivity
import io.moj.mobile.android.motion.ui.settings.SettingsActivity
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.collectDTCs
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.android.motion.util.extension.getBoolean
import io.moj.mobile.android.motion.util.extension.hasBatteryAlert
import io.moj.mobile.android.motion.util.extension.hasPastDueService
import io.moj.mobile.android.motion.util.extension.hasUpcomingService
import io.moj.mobile.module.utility.android.mojio.MojioUtils
import io.moj.mobile.module.utility.android.validation.RecallUtils
import io.moj.motion.base.core.model.ServiceSchedule
import io.moj.motion.base.core.model.vehicles.VehicleState
import io.moj.motion.base.helper.FlavourManager
import io.moj.motion.base.model.Feature
import io.moj.motion.base.preferences.Preference
import org.koin.android.ext.android.get

/**
 * Keeps the transformers as ready-made singletons, so callers pick one per tile type and call it
 * whenever fresh data arrives.
 */
object StatusItemTransformers {

    /**
     * Battery tile: color and spoken severity follow the battery's risk severity, and a HIGH or
     * CRITICAL risk adds a badge of 1.
     */
    val battery = object : StatusItemTransformer {
        override fun call(
            context: Context,
            asset: Asset?,
            mojio: Mojio?,
            vinRecord: VinRecord?,
            schedule: ServiceSchedule?
        ): DecoratedItem {
            // The intent is built before any status work, and it uses a non-null assertion on the
            // vehicle, so a null asset or vehicle throws here.
            val intent = SettingsActivity.newBatteryIntent(
                context,
                asset?.vehicle?.vehicle!!,
                MojioUtils.hasWifi(mojio)
            )

            // Set only in the HIGH and CRITICAL branches and used only for the badge, so the badge
            // ignores the unplugged, offline and battery-alert overrides applied to the color
            // below.
            var hasAlert = false
            // The severity color is used only when the battery reports connected == true. A false
            // or null flag, or an unrecognised or null severity, gives the fourth color.
            val alertColorId = if (asset?.vehicle?.vehicle?.battery?.connected == true) {
                when (asset?.vehicle?.vehicle?.battery?.riskSeverity) {
                    RiskSeverity.NONE -> R.attr.dashboardStatusFiveColor
                    RiskSeverity.LOW -> R.attr.dashboardStatusTwoColor
                    RiskSeverity.MEDIUM -> R.attr.dashboardStatusTwoColor
                    RiskSeverity.HIGH -> {
                        hasAlert = true
                        R.attr.dashboardStatusThreeColor
                    }

                    RiskSeverity.CRITICAL -> {
                        hasAlert = true
                        R.attr.dashboardStatusThreeColor
                    }

                    else -> R.attr.dashboardStatusFourColor
                }
            } else {
                R.attr.dashboardStatusFourColor
            }

            // Unlike the color, the spoken severity ignores the connected flag, so a disconnected
            // battery with LOW risk is still announced as low unless an override below applies.
            val batterySeverityId = when (asset?.vehicle?.vehicle?.battery?.riskSeverity) {
                RiskSeverity.NONE -> R.string.accessibility_none
                RiskSeverity.LOW -> R.string.accessibility_low
                RiskSeverity.MEDIUM -> R.string.accessibility_medium
                RiskSeverity.HIGH, RiskSeverity.CRITICAL -> R.string.accessibility_high
                else -> R.string.accessibility_unknown
            }
            // A battery alert replaces the severity based status with a medium one
            val hasBatteryAlert = asset?.vehicle?.vehicle?.hasBatteryAlert() == true
            // Unavailability takes precedence over a battery alert. For example, an offline
            // vehicle with CRITICAL risk gets the fourth color and an "unknown" description, but
            // its badge stays 1.
            val isUnavailable = isUnplugged(context, asset) || isOffline(context, asset)
            val alertSeverityText = when {
                isUnavailable -> R.string.accessibility_unknown
                hasBatteryAlert -> R.string.accessibility_medium
                else -> batterySeverityId
            }

            return DecoratedItem(
                OverviewStatusItemType.Battery,
                iconId = R.drawable.ic_overview_battery,
                colorId = when {
                    isUnavailable -> R.attr.dashboardStatusFourColor
                    hasBatteryAlert -> R.attr.dashboardStatusTwoColor
                    else -> alertColorId
                },
                label = context.getString(R.string.vehicle_overview_dashboard_item_battery),
                description = context.getString(R.string.accessibility_overview_item_with_status_severity,
                    context.getString(R.string.vehicle_overview_dashboard_item_battery),
                    context.getString(alertSeverityText)),
                badge = if (hasAlert) 1 else 0,
                intent = intent,
            )
        }
    }

    /**
     * Diagnostics tile: shows the count of non-ignored trouble codes and colors the tile by the
     * worst severity among them.
     */
    val dtc = object : StatusItemTransformer {
        override fun call(
            context: Context,
            asset: Asset?,
            mojio: Mojio?,
            vinRecord: VinRecord?,
            schedule: ServiceSchedule?
        ): DecoratedItem {
            asset?.vehicle?.vehicle?.collectDTCs(context)

            // Ignored codes are dropped. A null vehicle or code list gives an empty list, which
            // shows the fifth color and is announced as good.
            val dtcs = asset?.vehicle?.vehicle?.diagnosticCodes?.filter { !it.ignored } ?: emptyList()
            var hasDTCs = false
            // For example, two codes with LOW and CRITICAL severity give the third color, a "high"
            // description and a badge of 2. Two LOW codes give the second color and "medium".
            val alertColorId = if (dtcs.isNotEmpty()) {
                // Becomes true exactly when the filtered list is non-empty. It controls whether
                // the badge is shown, while the badge value carries the count.
                hasDTCs = dtcs.count() > 0
                if (dtcs.any { it.severity == RiskSeverity.HIGH || it.severity == RiskSeverity.CRITICAL }) {
                    R.attr.dashboardStatusThreeColor
                } else {
                    R.attr.dashboardStatusTwoColor
                }
            } else {
                R.attr.dashboardStatusFiveColor
            }
            // Active codes below HIGH are announced as medium, while an empty list is announced as
            // good.
            val severity = if (dtcs.isNotEmpty()) {
                if (dtcs.any { it.severity == RiskSeverity.HIGH || it.severity == RiskSeverity.CRITICAL }) {
                    R.string.accessibility_high
                } else {
                    R.string.accessibility_medium
                }
            } else {
                R.string.accessibility_good
            }

            // Non-null assertion: the call throws when the asset has no vehicle id.
            val intent = SettingsActivity.newDtcIntent(context, asset?.vehicle?.vehicle?.id!!)
            return DecoratedItem(
                OverviewStatusItemType.Dtc,
                iconId = R.drawable.ic_overview_dtc,
                colorId = when {
                    // Here the offline or unplugged override changes only the color. The
                    // description still announces the code severity.
                    isUnplugged(context, asset) || isOffline(context, asset) -> R.attr.dashboardStatusFourColor
                    else -> alertColorId
                },
                label = context.getString(R.string.vehicle_overview_dashboard_item_diagnostics),
                description = context.getString(R.string.accessibility_overview_item_with_status_severity,
                    context.getString(R.string.vehicle_overview_dashboard_item_diagnostics),
                    context.getString(severity)),
                badge = dtcs.size,
                showBadge = hasDTCs,
                intent = intent,
            )
        }
    }

    /**
     * Fuel tile: the icon, fill color and spoken status all come from the FuelState chosen for the
     * vehicle's fuel level.
     */
    val fuel = object : StatusItemTransformer {
        override fun call(
            context: Context,
            asset: Asset?,
            mojio: Mojio?,
            vinRecord: VinRecord?,
            schedule: ServiceSchedule?
        ): DecoratedItem {
            // The FuelState chosen from the fuel level supplies the alternative icon, the fill
            // color attribute and the accessibility status name used below.
            val state = FuelState.stateForLevel(asset?.vehicle?.vehicle?.fuelLevel)
            // A boolean resource decides whether tapping opens the nearby gas stations screen or
            // the fuel settings screen.
            val intent = if (context.getBoolean(R.bool.dashboard_fuel_linking_to_gas_stations_enabled)) {
                val vehicleId = asset?.vehicle?.vehicle?.id ?: ""
                val vehicleName = VehicleUtils.normalizeVehicleName(context, asset?.vehicle?.vehicle)
                // Missing coordinates fall back to 0.0, so the gas stations screen always receives
                // a Location object.
                val latitude = asset?.vehicle?.vehicle?.location?.lat?.toDouble() ?: 0.0
                val longitude = asset?.vehicle?.vehicle?.location?.lng?.toDouble() ?: 0.0
                val location = Location("").apply {
                    this.latitude = latitude
                    this.longitude = longitude
                }
                GasStationsActivityV2.newIntent(context, vehicleId, vehicleName, location)
            } else {
                SettingsActivity.newFuelIntent(context, asset?.vehicle?.vehicle?.id)
            }
            // Uses let without a safe call, so a null severity reaches the lambda and yields
            // false. Only MEDIUM, HIGH and CRITICAL produce a badge of 1.
            val alertSeverityVisible = asset?.vehicle?.vehicle?.fuelLevel?.riskSeverity.let { level ->
                level == RiskSeverity.MEDIUM || level == RiskSeverity.HIGH || level == RiskSeverity.CRITICAL
            }
            return DecoratedItem(
                OverviewStatusItemType.Fuel,
                offlineIconId = R.drawable.ic_fuel_tank_offline,
                iconId = state.alternativeImageResId,
                colorId = when {
                    // When unplugged or offline, only the fill color switches to the Offline
                    // state's color. A separate offline icon is passed alongside the normal one.
                    isUnplugged(context, asset) || isOffline(context, asset) -> FuelState.Offline.imageFillColorId
                    else -> state.imageFillColorId
                },
                label = context.getString(R.string.vehicle_overview_dashboard_item_fuel),
                description = context.getString(R.string.accessibility_overview_item_with_status,
                    context.getString(R.string.vehicle_overview_dashboard_item_fuel),
                    context.getString(state.statusNameForAccessibility)),
                badge = if (alertSeverityVisible) 1 else 0,
                intent = intent,
            )
        }
    }

    /**
     * Recalls tile: alerts when the newest recall notification is later than the timestamp last
     * stored as read for this VIN.
     */
    val recalls = object : StatusItemTransformer {
        override fun call(
            context: Context,
            asset: Asset?,
            mojio: Mojio?,
            vinRecord: VinRecord?,
            schedule: ServiceSchedule?
        ): DecoratedItem {
            // Takes the latest notification time over all recalls, or 0 when the record or its
            // list is null or empty.
            val recallDate =
                vinRecord?.recalls?.maxOfOrNull { RecallUtils.getNotificationDateAsLong(it) } ?: 0L
            // The read timestamp is stored per VIN and defaults to 0, so any recall dated after 0
            // counts as unread until a timestamp is saved.
            val readRecallDate = Preference.RECALLS_READ_TIMESTAMP.getLongValue(
                context, 0, vinRecord?.vin ?: ""
            )
            // Holds the total number of recalls, not only the unread ones, and is used directly as
            // the badge value.
            val hasRecallsToRead = vinRecord?.recalls?.size ?: 0
            val hasRecalls = hasRecallsToRead > 0

            // Alerts only when the vehicle has a non-empty VIN and a newer recall exists. For
            // example, with the newest recall at 2000, a read timestamp of 1500 and 3 recalls, the
            // tile gets the second color, "medium" and a badge of 3. Once the read timestamp
            // reaches 2000, it gets the fifth color and "none", and the badge stays 3.
            val alertColorId = if (asset?.vehicle?.vehicle?.vin?.isNotEmpty() != true
                || recallDate <= readRecallDate
            ) {
                R.attr.dashboardStatusFiveColor
            } else {
                if (!vinRecord?.recalls.isNullOrEmpty()) {
                    R.attr.dashboardStatusTwoColor
                } else {
                    R.attr.dashboardStatusFiveColor
                }
            }

            val severity = if (asset?.vehicle?.vehicle?.vin?.isNotEmpty() != true
                || recallDate <= readRecallDate
            ) {
                R.string.accessibility_none
            } else {
                if (!vinRecord?.recalls.isNullOrEmpty()) {
                    R.string.accessibility_medium
                } else {
                    R.string.accessibility_none
                }
            }
            // Only vehicle assets get an intent, and the vehicle id is asserted non-null. Other
            // asset types get a null intent.
            val intent = if (asset?.isVehicle == true) {
                SettingsActivity.newRecallsIntent(
                    context,
                    asset.vehicle?.vehicle?.id!!,
                    asset?.vehicle?.vehicle?.vin,
                    VehicleUtils.normalizeVehicleName(context, asset.vehicle?.vehicle)
                )
            } else null
            return DecoratedItem(
                OverviewStatusItemType.Recalls,
                iconId = R.drawable.ic_overview_recalls,
                colorId = when {
                    isUnplugged(context, asset) || isOffline(context, asset) -> R.attr.dashboardStatusFourColor
                    else -> alertColorId
                },
                label = context.getString(R.string.vehicle_overview_dashboard_item_recalls),
                description = context.getString(R.string.accessibility_overview_item_with_status_severity,
                    context.getString(R.string.vehicle_overview_dashboard_item_recalls),
                    context.getString(when {
                        // Unlike diagnostics, the offline or unplugged override here also changes
                        // the description to "unknown".
                        isUnplugged(context, asset) || isOffline(context, asset) -> R.string.accessibility_unknown
                        else -> severity
                    })),
                badge = hasRecallsToRead,
                showBadge = hasRecalls,
                intent = intent,
            )
        }
    }

    /**
     * Hotspot tile: reports good only while the device's radio is up and the vehicle is driving.
     */
    val wifi = object : StatusItemTransformer {
        override fun call(
            context: Context,
            asset: Asset?,
            mojio: Mojio?,
            vinRecord: VinRecord?,
            schedule: ServiceSchedule?
        ): DecoratedItem {
            // Read from the device rather than the vehicle. A null device or radio gives a null
            // status, which falls through to the fourth color and "unknown".
            val wifiStatus = mojio?.wifiRadio?.status
            val state = VehicleState.fromVehicle(context, asset?.vehicle?.vehicle)
            val alertColorId: Int
            // Needs both conditions: a CONNECTED or ROAMING radio and a driving state, including
            // driving while offline. For example, a connected radio on a parked vehicle gives the
            // fourth color and "unknown".
            alertColorId = if (wifiStatus == WifiRadio.Status.CONNECTED || wifiStatus == WifiRadio.Status.ROAMING) {
                if (state == VehicleState.DRIVING || state == VehicleState.DRIVING_BUT_OFFLINE) {
                    R.attr.dashboardStatusFiveColor
                } else {
                    R.attr.dashboardStatusFourColor
                }
            } else {
                R.attr.dashboardStatusFourColor
            }
            val status = if (wifiStatus == WifiRadio.Status.CONNECTED || wifiStatus == WifiRadio.Status.ROAMING) {
                if (state == VehicleState.DRIVING || state == VehicleState.DRIVING_BUT_OFFLINE) {
                    R.string.accessibility_good
                } else {
                    R.string.accessibility_unknown
                }
            } else {
                R.string.accessibility_unknown
            }
            // No badge arguments are passed, so DecoratedItem's own defaults apply. There is also
            // no separate offline override, because a non-driving state already gives the fourth
            // color.
            return DecoratedItem(
                OverviewStatusItemType.Wifi,
                iconId = R.drawable.ic_overview_wifi,
                colorId = alertColorId,
                label = context.getString(R.string.vehicle_overview_dashboard_item_hotspot),
                description = context.getString(R.string.accessibility_overview_item_with_status,
                    context.getString(R.string.vehicle_overview_dashboard_item_hotspot),
                    context.getString(status)),
                intent = SettingsActivity.newWifiIntent(
                    context,
                    mojio?.id,
                    asset?.vehicle?.vehicle?.id
                ),
            )
        }
    }

    /**
     * Maintenance tile: colors by past-due or upcoming service and falls back to the last color
     * computed for this tile type when the schedule or asset is missing.
     */
    val serviceSchedule = object : StatusItemTransformer {
        override fun call(
            context: Context,
            asset: Asset?,
            mojio: Mojio?,
            vinRecord: VinRecord?,
            schedule: ServiceSchedule?
        ): DecoratedItem {
            // Looks up FlavourManager from the application's Koin container to decide whether
            // smart maintenance applies to this vehicle and device.
            val isSmartMaintenanceSupported = (context.app.get<FlavourManager>()).isFeatureSupported(
                Feature.SMART_MAINTENANCE, asset?.vehicle?.vehicle, mojio
            )

            val intent = ServiceScheduleActivity.newServiceScheduleListIntent(
                context, asset?.vehicle?.vehicle?.id!!, isSmartMaintenanceSupported
            )

            // Computes a fresh color only when both the asset and the schedule exist, and stores
            // it as state shared by every later call.
            val statusColor: Int? = if (asset == null || schedule == null) null
            else {
                getStatusColorServiceSchedule(asset, schedule, context, isSmartMaintenanceSupported).also {
                    OverviewStatusItemType.ServiceSchedule.retainDataBasedColor = it
                }
            }

            // Fallback order: the fresh color, then the color kept from an earlier call, then a
            // computation with whatever is null. For example, if a first call with a schedule
            // stored the fifth color, a later call with a null schedule shows the fifth color
            // again.
            val alertServiceID = statusColor
                ?: OverviewStatusItemType.ServiceSchedule.retainDataBasedColor
                ?: getStatusColorServiceSchedule(asset, schedule, context, isSmartMaintenanceSupported)
            // Only the fifth and second colors map to "good" and "medium". The fourth color and
            // the past-due color are both announced as "unknown".
            val alertServiceScheduleText = when (alertServiceID) {
                R.attr.dashboardStatusFiveColor -> R.string.accessibility_good
                R.attr.dashboardStatusTwoColor -> R.string.accessibility_medium
                else -> R.string.accessibility_unknown
            }

            return DecoratedItem(
                OverviewStatusItemType.ServiceSchedule,
                iconId = R.drawable.ic_date_range_black_24dp,
                colorId = alertServiceID,
                label = context.getString(R.string.vehicle_overview_dashboard_item_maintenance),
                description = context.getString(R.string.accessibility_overview_item_with_status_severity,
                    context.getString(R.string.vehicle_overview_dashboard_item_maintenance),
                    context.getString(alertServiceScheduleText)),
                intent = intent,
            )
        }

        // Returns a theme attribute id. The checks are ordered so that unavailability beats past
        // due, and past due beats upcoming service.
        @AttrRes
        private fun getStatusColorServiceSchedule(
            asset: Asset?,
            schedule: ServiceSchedule?,
            context: Context,
            isSmartMaintenanceSupported: Boolean
        ): Int {
            // A past-due state is only considered when smart maintenance is supported. Otherwise
            // it is always false.
            val shouldBePastDue = if (isSmartMaintenanceSupported) {
                asset?.vehicle?.vehicle?.hasPastDueService() ?: false
            } else {
                false
            }
            val hasAnyServiceIntervalDue = if (isSmartMaintenanceSupported) {
                asset?.vehicle?.vehicle?.hasUpcomingService() ?: false
            } else {
                // Without smart maintenance, due service is judged from the odometer, using the
                // virtual odometer when the real one is null, against the given schedule.
                val odometer = asset?.vehicle?.vehicle?.odometer ?: asset?.vehicle?.vehicle?.virtualOdometer
                VehicleUtils.isAnyServiceIntervalShouldBeDone(odometer, schedule, context)
            }
            return when {
                isUnplugged(context, asset) || isOffline(context, asset) -> R.attr.dashboardStatusFourColor
                shouldBePastDue -> R.attr.statusThreeColor
                hasAnyServiceIntervalDue -> R.attr.dashboardStatusTwoColor
                else -> R.attr.dashboardStatusFiveColor
            }
        }
    }

    /**
     * Derives the vehicle state on each call. A null asset passes a null vehicle to
     * VehicleState.fromVehicle.
     */
    private fun isOffline(context: Context, asset: Asset?): Boolean {
        return VehicleUtils.isOfflineState(VehicleState.fromVehicle(context, asset?.vehicle?.vehicle))
    }

    /**
     * Same derivation as isOffline, but tests the state for being unplugged. Tiles usually call
     * both, so the state is computed twice.
     */
    private fun isUnplugged(context: Context, asset: Asset?): Boolean {
        return VehicleUtils.isUnpluggedState(VehicleState.fromVehicle(context, asset?.vehicle?.vehicle))
    }
}
