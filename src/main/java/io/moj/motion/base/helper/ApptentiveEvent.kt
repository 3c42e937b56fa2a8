/*
 * Event names passed to Apptentive.engage through ApptentiveManager.engage; each tag is the exact
 * string sent, so renaming a constant leaves the event name unchanged.
 */
package io.moj.motion.base.helper

enum class ApptentiveEvent(val tag: String) {
    APP_OPENED("App-Opened"),
    HOME_SCREEN("Home-Screen"),
    GAS_STATIONS_LIST_SCREEN("Gas-Stations-List-Screen"),
    GAS_STATION_DIRECTION_TAPPED("Gas-Station-Direction-Tapped"),
    TRIP_DETAIL_SCREEN("Trip-Detail-Screen"),
    GLOVEBOX_DOCUMENT_UPLOAD_SUCCESS("Glovebox-Document-Upload-Success"),
    DEVICE_ADDED_SUCCESS("Device-Added-Success"),
    DRA_REQUEST_COMPLETED("DRA-Request-Completed")
}
