/*
 * Defines every analytics event the app can report, together with the calls that send them. Each
 * constant carries the exact event name given to Segment. Calling track() on a constant first
 * checks the app_analytics_enabled resource and then sends the key with optional properties. When
 * the debug-info preference is on, it also hands the event to an AnalyticEventPersist from Koin on
 * an IO coroutine. The companion object holds property names and helpers that build properties and
 * then call track(): login, crash-log reporting, the push-notification trackers and the reverse
 * lookup fromKey.
 */
package io.moj.motion.base.analytics

import android.content.Context
import com.segment.analytics.Analytics
import com.segment.analytics.AnalyticsContext
import com.segment.analytics.Properties
import com.segment.analytics.Traits
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.identity.Registration
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.User
import io.moj.mobile.module.utility.android.mojio.UserUtils
import io.moj.motion.base.R
import io.moj.motion.base.preferences.Preference
import io.moj.motion.base.util.LocalTimeUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Each constant's key is the string sent to Segment and the only string fromKey compares against;
 * the constant name itself is never sent. Most keys read Screen-Element-Action, for example
 * LOGIN_SIGN_UP_SUBMIT_TAPPED sends "Login-SignUp-Submit-Tapped". Several keys differ from what
 * their constant names suggest, so match reports by key, not by name. Renaming a constant leaves
 * the recorded event unchanged, while editing a key changes the name recorded by every later call
 * and what fromKey accepts.
 */
enum class Event(val key: String) {
    /**
     * Sends the literal key "Null". fromKey("Null") returns this constant, while a string matching
     * no key makes fromKey return Kotlin null, so the two outcomes stay distinct.
     */
    NULL("Null"),
	/**
	 * Bare key with no screen prefix, unlike the screen-specific timeout events below, which each
	 * carry their own full key.
	 */
	TIMEOUT("Timeout"),

	/**
	 * Splash-stage timeouts, one key per step, all ending in "-Timeout". For example,
	 * fromKey("Splash-Get-User-Timeout") returns SPLASH_GET_USER_TIMEOUT; none of them match the
	 * bare "Timeout" key above.
	 */
	SPLASH_GET_USER_TIMEOUT("Splash-Get-User-Timeout"),
	SPLASH_REMOVE_OLD_OBSERVER_TIMEOUT("Splash-Remove-Old-Observer-Timeout"),
	SPLASH_UPDATE_OBSERVER_TIMEOUT("Splash-Update-Observer-Timeout"),
	SPLASH_GET_VEHICLES_TIMEOUT("Splash-Get-Vehicles-Timeout"),
	SPLASH_GET_MOJIOS_TIMEOUT("Splash-Get-Mojios-Timeout"),

    /**
     * Entry choices on the login splash. Keys use "SignUp"/"SignIn" as single words, so
     * LOGIN_SPLASH_SIGN_IN_TAPPED sends "Login-Splash-SignIn-Tapped", with no hyphen between Sign
     * and In.
     */
    LOGIN_SPLASH_SIGN_UP_TAPPED("Login-Splash-SignUp-Tapped"),
    LOGIN_SPLASH_SIGN_IN_TAPPED("Login-Splash-SignIn-Tapped"),

    /**
     * Phone sign-in screen. Taps end in "-Tapped", outcomes end in "-Success" or
     * "-Error-<Reason>". The screen segment is the single word "SignInPhone", which matters when
     * filtering reports by prefix.
     */
    LOGIN_SIGN_IN_PHONE_COUNTRY_CODE_SELECTOR_TAPPED("Login-SignInPhone-CountryCodeSelector-Tapped"),
    LOGIN_SIGN_IN_PHONE_PHONE_TAPPED("Login-SignInPhone-Phone-Tapped"),
    LOGIN_SIGN_IN_PHONE_PASSWORD_TAPPED("Login-SignInPhone-Password-Tapped"),
    LOGIN_SIGN_IN_PHONE_PASSWORD_SHOW_TAPPED("Login-SignInPhone-Password-Show-Tapped"),
    LOGIN_SIGN_IN_PHONE_PASSWORD_HIDE_TAPPED("Login-SignInPhone-Password-Hide-Tapped"),
    LOGIN_SIGN_IN_PHONE_SIGN_IN_TAPPED("Login-SignInPhone-SignIn-Tapped"),
    LOGIN_SIGN_IN_PHONE_BACK_TAPPED("Login-SignInPhone-Back-Tapped"),
    LOGIN_SIGN_IN_PHONE_FORGOT_PASSWORD_TAPPED("Login-SignInPhone-ForgotPassword-Tapped"),
    LOGIN_SIGN_IN_PHONE_SIGN_IN_EMAIL_TAPPED("Login-SignInPhone-SignInEmail-Tapped"),
    LOGIN_SIGN_IN_PHONE_SUCCESS("Login-SignInPhone-Success"),
    LOGIN_SIGN_IN_PHONE_ERROR_PHONE_INVALID("Login-SignInPhone-Error-PhoneInvalid"),
    LOGIN_SIGN_IN_PHONE_ERROR_PASSWORD_INVALID("Login-SignInPhone-Error-PasswordInvalid"),
    LOGIN_SIGN_IN_PHONE_ERROR_NO_ACCOUNT("Login-SignInPhone-Error-NoAccount"),
    /**
     * The timeout key keeps the "Error" segment of its siblings:
     * "Login-SignInPhone-Error-Timeout".
     */
    LOGIN_SIGN_IN_PHONE_ERROR_TIMEOUT("Login-SignInPhone-Error-Timeout"),

    /**
     * Email sign-in mirrors the phone group above with "SignInEmail" as the screen segment, so
     * each phone event has an email counterpart differing only in that segment.
     */
    LOGIN_SIGN_IN_EMAIL_EMAIL_TAPPED("Login-SignInEmail-Email-Tapped"),
    LOGIN_SIGN_IN_EMAIL_PASSWORD_TAPPED("Login-SignInEmail-Password-Tapped"),
    LOGIN_SIGN_IN_EMAIL_PASSWORD_SHOW_TAPPED("Login-SignInEmail-Password-Show-Tapped"),
    LOGIN_SIGN_IN_EMAIL_PASSWORD_HIDE_TAPPED("Login-SignInEmail-Password-Hide-Tapped"),
    LOGIN_SIGN_IN_EMAIL_SIGN_IN_TAPPED("Login-SignInEmail-SignIn-Tapped"),
    LOGIN_SIGN_IN_EMAIL_BACK_TAPPED("Login-SignInEmail-Back-Tapped"),
    LOGIN_SIGN_IN_EMAIL_FORGOT_PASSWORD_TAPPED("Login-SignInEmail-ForgotPassword-Tapped"),
    LOGIN_SIGN_IN_EMAIL_SIGN_IN_PHONE_TAPPED("Login-SignInEmail-SignInPhone-Tapped"),
    LOGIN_SIGN_IN_EMAIL_SUCCESS("Login-SignInEmail-Success"),
    LOGIN_SIGN_IN_EMAIL_ERROR_EMAIL_INVALID("Login-SignInEmail-Error-EmailInvalid"),
    LOGIN_SIGN_IN_EMAIL_ERROR_PASSWORD_INVALID("Login-SignInEmail-Error-PasswordInvalid"),
    LOGIN_SIGN_IN_EMAIL_ERROR_NO_ACCOUNT("Login-SignInEmail-Error-NoAccount"),
	LOGIN_SIGN_IN_EMAIL_ERROR_TIMEOUT("Login-SignInEmail-Error-Timeout"),

    /**
     * Forgot-password flow. Results are split by channel: "Phone" and "Email" appear in the key
     * before Success, Failed or Error-Timeout, for example "Login-ForgotPassword-Email-Failed".
     */
    LOGIN_FORGOT_PASSWORD_BACK_TAPPED("Login-ForgotPassword-Back-Tapped"),
    LOGIN_FORGOT_PASSWORD_COUNTRY_CODE_SELECTOR_TAPPED("Login-ForgotPassword-CountryCodeSelector-Tapped"),
    LOGIN_FORGOT_PASSWORD_PHONE_TAPPED("Login-ForgotPassword-Phone-Tapped"),
    LOGIN_FORGOT_PASSWORD_EMAIL_TAPPED("Login-ForgotPassword-Email-Tapped"),
    LOGIN_FORGOT_PASSWORD_RESET_PASSWORD_TAPPED("Login-ForgotPassword-ResetPassword-Tapped"),
    LOGIN_FORGOT_PASSWORD_PHONE_SUCCESS("Login-ForgotPassword-Phone-Success"),
    LOGIN_FORGOT_PASSWORD_PHONE_FAILED("Login-ForgotPassword-Phone-Failed"),
    LOGIN_FORGOT_PASSWORD_PHONE_ERROR_TIMEOUT("Login-ForgotPassword-Phone-Error-Timeout"),
    LOGIN_FORGOT_PASSWORD_EMAIL_SUCCESS("Login-ForgotPassword-Email-Success"),
    LOGIN_FORGOT_PASSWORD_EMAIL_FAILED("Login-ForgotPassword-Email-Failed"),
	LOGIN_FORGOT_PASSWORD_EMAIL_ERROR_TIMEOUT("Login-ForgotPassword-Email-Error-Timeout"),

    /**
     * Password-reset screen. The screen segment is "PasswordReset" even though the constant names
     * read PASSWORD_RESET_... after LOGIN_. LINK_EXPIRED sends "Login-PasswordReset-LinkExpired"
     * without an "Error" segment.
     */
    LOGIN_PASSWORD_RESET_PASSWORD_TAPPED("Login-PasswordReset-Password-Tapped"),
    LOGIN_PASSWORD_RESET_PASSWORD_SHOW_TAPPED("Login-PasswordReset-Password-Show-Tapped"),
    LOGIN_PASSWORD_RESET_PASSWORD_HIDE_TAPPED("Login-PasswordReset-Password-Hide-Tapped"),
    LOGIN_PASSWORD_RESET_SET_PASSWORD_TAPPED("Login-PasswordReset-SetPassword-Tapped"),
    LOGIN_PASSWORD_RESET_CLOSE_TAPPED("Login-PasswordReset-Close-Tapped"),
    LOGIN_PASSWORD_RESET_SUCCESS("Login-PasswordReset-Success"),
    LOGIN_PASSWORD_RESET_FAILED("Login-PasswordReset-Failed"),
    LOGIN_PASSWORD_RESET_SIGN_IN_SUCCESS("Login-PasswordReset-SignIn-Success"),
    LOGIN_PASSWORD_RESET_SIGN_IN_FAILED("Login-PasswordReset-SignIn-Failed"),
    LOGIN_PASSWORD_RESET_LINK_EXPIRED("Login-PasswordReset-LinkExpired"),
	LOGIN_PASSWORD_RESET_ERROR_TIMEOUT("Login-PasswordReset-Error-Timeout"),

    /**
     * Sign-up form. Error keys put the reason after "Error-", for example
     * LOGIN_SIGN_UP_ERROR_EMAIL_ALREADY_USED sends "Login-SignUp-Error-EmailAlreadyUsed".
     * "TermsofService" keeps a lowercase "of" here and in the accept/decline keys below.
     */
    LOGIN_SIGN_UP_BACK_TAPPED("Login-SignUp-Back-Tapped"),
    LOGIN_SIGN_UP_COUNTRY_CODE_SELECTOR_TAPPED("Login-SignUp-CountryCodeSelector-Tapped"),
    LOGIN_SIGN_UP_PHONE_TAPPED("Login-SignUp-Phone-Tapped"),
    LOGIN_SIGN_UP_EMAIL_TAPPED("Login-SignUp-Email-Tapped"),
    LOGIN_SIGN_UP_PASSWORD_TAPPED("Login-SignUp-Password-Tapped"),
    LOGIN_SIGN_UP_PASSWORD_SHOW_TAPPED("Login-SignUp-Password-Show-Tapped"),
    LOGIN_SIGN_UP_PASSWORD_HIDE_TAPPED("Login-SignUp-Password-Hide-Tapped"),
    LOGIN_SIGN_UP_TERMS_OF_SERVICE_TAPPED("Login-SignUp-TermsofService-Tapped"),
    LOGIN_SIGN_UP_SUBMIT_TAPPED("Login-SignUp-Submit-Tapped"),
    LOGIN_SIGN_UP_SUCCESS("Login-SignUp-Success"),
    LOGIN_SIGN_UP_ERROR_INVALID_PHONE("Login-SignUp-Error-InvalidPhone"),
    LOGIN_SIGN_UP_ERROR_INVALID_EMAIL("Login-SignUp-Error-InvalidEmail"),
    LOGIN_SIGN_UP_ERROR_INVALID_PASSWORD("Login-SignUp-Error-InvalidPassword"),
    LOGIN_SIGN_UP_ERROR_EMAIL_ALREADY_USED("Login-SignUp-Error-EmailAlreadyUsed"),
    LOGIN_SIGN_UP_ERROR_PHONE_ALREADY_USED("Login-SignUp-Error-PhoneAlreadyUsed"),
	LOGIN_SIGN_UP_ERROR_TIMEOUT("Login-SignUp-Error-Timeout"),

    LOGIN_TERMS_OF_SERVICE_ACCEPT_TAPPED("Login-TermsofService-Accept-Tapped"),
    LOGIN_TERMS_OF_SERVICE_DECLINE_TAPPED("Login-TermsofService-Decline-Tapped"),

    /**
     * Phone-verification step. Note that LOGIN_PHONE_VERIFICATION_TIMEOUT sends a key containing
     * "Error" ("Login-PhoneVerification-Error-Timeout"), although the constant name has none.
     */
    LOGIN_PHONE_VERIFICATION_RESEND_CODE_TAPPED("Login-PhoneVerification-ResendCode-Tapped"),
    LOGIN_PHONE_VERIFICATION_BACK_TAPPED("Login-PhoneVerification-Back-Tapped"),
    LOGIN_PHONE_VERIFICATION_UPDATE_PHONE_NUMBER_TAPPED("Login-PhoneVerification-UpdatePhoneNumber-Tapped"),
    LOGIN_PHONE_VERIFICATION_SUCCESS("Login-PhoneVerification-Success"),
    LOGIN_PHONE_VERIFICATION_FAILED("Login-PhoneVerification-Failed"),
	LOGIN_PHONE_VERIFICATION_TIMEOUT("Login-PhoneVerification-Error-Timeout"),

	/**
	 * These keys are whole hyphenated phrases rather than Screen-Element-Action. fromKey needs the
	 * exact phrase, for example "Verify-Mobile-Number-Screen".
	 */
	VERIFY_MOBILE_NUMBER_SCREEN("Verify-Mobile-Number-Screen"),
	CONTINUE_CLICKED_ON_FULL_SCREEN_VEHICLE_SCAN_SCREEN("Continue-Clicked-On-Full-Screen-Vehicle-Scan-Screen"),

	/**
	 * Vehicle-scan events with phrase-style keys; "Vehicle-Scan-Complete" has no "-Success"
	 * suffix.
	 */
	VEHICLE_SWIPED_TO_SCAN_ON_VEHICLE_DASHBOARD("Vehicle-Swiped-To-Scan-On-Vehicle-Dashboard"),
	VEHICLE_SCAN_COMPLETE("Vehicle-Scan-Complete"),


    /**
     * Update-phone-number screen; same tap, success and error layout as the sign-in groups, with
     * "UpdatePhoneNumber" as the screen segment.
     */
    LOGIN_UPDATE_PHONE_NUMBER_BACK_TAPPED("Login-UpdatePhoneNumber-Back-Tapped"),
    LOGIN_UPDATE_PHONE_NUMBER_COUNTRY_CODE_SELECTOR_TAPPED("Login-UpdatePhoneNumber-CountryCodeSelector-Tapped"),
    LOGIN_UPDATE_PHONE_NUMBER_PHONE_TAPPED("Login-UpdatePhoneNumber-Phone-Tapped"),
    LOGIN_UPDATE_PHONE_NUMBER_SUBMIT_TAPPED("Login-UpdatePhoneNumber-Submit-Tapped"),
    LOGIN_UPDATE_PHONE_NUMBER_SUCCESS("Login-UpdatePhoneNumber-Success"),
    LOGIN_UPDATE_PHONE_NUMBER_ERROR_PHONE_INVALID("Login-UpdatePhoneNumber-Error-PhoneInvalid"),
	LOGIN_UPDATE_PHONE_NUMBER_ERROR_TIMEOUT("Login-UpdatePhoneNumber-Error-Timeout"),

    /**
     * Home empty state. Only the first two keys end in "-Tapped"; the ManageDevices and LearnMore
     * keys stop at the element name.
     */
    HOME_EMPTY_STATE_MENU_TAPPED("Home-EmptyState-Menu-Tapped"),
    HOME_EMPTY_STATE_ADD_DEVICE_TAPPED("Home-EmptyState-AddDevice-Tapped"),
    HOME_EMPTY_STATE_MANAGE_DEVICES("Home-EmptyState-ManageDevices"),
    HOME_EMPTY_STATE_LEARN_MORE("Home-EmptyState-LearnMore"),

    /**
     * Add-car flow, from choosing scan or manual entry through IMEI validation, SIM, plug-in,
     * notifications and connection. Error keys separate the two IMEI paths:
     * "AddCar-ScanIMEI-Error-..." versus "AddCar-IMEIManualEntry-Error-...".
     */
    ADD_CAR_START_BACK_TAPPED("AddCar-Start-Back-Tapped"),
    ADD_CAR_SCAN_TAPPED("AddCar-Scan-Tapped"),
    ADD_CAR_MANUAL_ENTRY_TAPPED("AddCar-ManualEntry-Tapped"),
    ADD_CAR_CAMERA_ACCESS_YES_TAPPED("AddCar-CameraAccess-Yes-Tapped"),
    ADD_CAR_CAMERA_ACCESS_NO_TAPPED("AddCar-CameraAccess-No-Tapped"),
    ADD_CAR_SCAN_IMEI_BACK_TAPPED("AddCar-ScanIMEI-Back-Tapped"),
    ADD_CAR_SCAN_IMEI_SUCCESS("AddCar-ScanIMEI-Success"),
    ADD_CAR_SCAN_IMEI_ERROR_INVALID_IMEI("AddCar-ScanIMEI-Error-InvalidIMEI"),
    ADD_CAR_SCAN_IMEI_ERROR_REGISTERED_OTHER_USER("AddCar-ScanIMEI-Error-RegisteredOtherUser"),
    ADD_CAR_SCAN_IMEI_ERROR_REGISTERED_CURRENT_USER("AddCar-ScanIMEI-Error-RegisteredCurrentUser"),
	ADD_CAR_SCAN_IMEI_ERROR_TIMEOUT("AddCar-ScanIMEI-Error-Timeout"),
    ADD_CAR_SCAN_IMEI_HELP_FIND_TAPPED("AddCar-ScanIMEI-HelpFind-Tapped"),
    ADD_CAR_SCAN_IMEI_MANUAL_ENTRY_TAPPED("AddCar-ScanIMEI-ManualEntry-Tapped"),
	/**
	 * The key "AddCar-IMEIHelp-Exit" has no "-Tapped" suffix, unlike the other exit events in this
	 * flow.
	 */
	ADD_CAR_IMEI_HELP_EXIT("AddCar-IMEIHelp-Exit"),
    ADD_CAR_IMEI_MANUAL_ENTRY_BACK_TAPPED("AddCar-IMEIManualEntry-Back-Tapped"),
    ADD_CAR_IMEI_MANUAL_ENTRY_EXIT_TAPPED("AddCar-IMEIManualEntry-Exit-Tapped"),
    ADD_CAR_IMEI_MANUAL_ENTRY_CONTACT_SUPPORT_TAPPED("AddCar-IMEIManualEntry-ContactSupport-Tapped"),
    ADD_CAR_IMEI_MANUAL_ENTRY_CONTINUE_TAPPED("AddCar-IMEIManualEntry-Continue-Tapped"),
    ADD_CAR_IMEI_MANUAL_ENTRY_SUCCESS("AddCar-IMEIManualEntry-Success"),
    ADD_CAR_IMEI_MANUAL_ENTRY_ERROR_INVALID_IMEI("AddCar-IMEIManualEntry-Error-InvalidIMEI"),
    ADD_CAR_IMEI_MANUAL_ENTRY_ERROR_REGISTERED_OTHER_USER("AddCar-IMEIManualEntry-Error-RegisteredOtherUser"),
    ADD_CAR_IMEI_MANUAL_ENTRY_ERROR_REGISTERED_CURRENT_USER("AddCar-IMEIManualEntry-Error-RegisteredCurrentUser"),
	ADD_CAR_IMEI_MANUAL_ENTRY_ERROR_TIMEOUT("AddCar-IMEIManualEntry-Error-Timeout"),
    ADD_CAR_INSERT_SIM_BACK_TAPPED("AddCar-InsertSIM-Back-Tapped"),
    ADD_CAR_INSERT_SIM_EXIT_TAPPED("AddCar-InsertSIM-Exit-Tapped"),
    ADD_CAR_INSERT_SIM_CONTINUE_TAPPED("AddCar-InsertSIM-Continue-Tapped"),
    ADD_CAR_PLUG_IN_BACK_TAPPED("AddCar-PlugIn-Back-Tapped"),
    ADD_CAR_PLUG_IN_STUCK_HERE_TAPPED("AddCar-PlugIn-StuckHere-Tapped"),
    ADD_CAR_PLUG_IN_FIND_OBD_TAPPED("AddCar-PlugIn-FindOBD-Tapped"),
    ADD_CAR_PLUG_IN_CONTINUE_TAPPED("AddCar-PlugIn-Continue-Tapped"),

    /**
     * OBD-port help screens. The key spells the screen as "WhereisOBD", with a lowercase "is".
     */
    ADD_CAR_WHERE_IS_OBD_EXIT_TAPPED("AddCar-WhereisOBD-Exit-Tapped"),
    ADD_CAR_WHERE_IS_OBD_OBD_LOCATOR_TAPPED("AddCar-WhereisOBD-OBDLocator-Tapped"),
    ADD_CAR_OBD_LOCATOR_EXIT_TAPPED("AddCar-OBDLocator-Exit-Tapped"),

    /**
     * Device-connection outcomes. DEVICE_FOUND, ERROR_UNABLE_TO_LOCATE, ERROR_TIMEOUT and
     * ERROR_NETWORK_CONNECTIVITY are results, while the rest are taps. The key split across two
     * source lines is still one string literal.
     */
    ADD_CAR_SEND_NOTIFICATIONS_YES_TAPPED("AddCar-SendNotifications-Yes-Tapped"),
    ADD_CAR_SEND_NOTIFICATIONS_NO_TAPPED("AddCar-SendNotifications-No-Tapped"),
    ADD_CAR_CONNECTING_DEVICE_EXIT_TAPPED("AddCar-ConnectingDevice-Exit-Tapped"),
    ADD_CAR_CONNECTING_DEVICE_DEVICE_FOUND("AddCar-ConnectingDevice-DeviceFound"),
    ADD_CAR_CONNECTING_DEVICE_ERROR_UNABLE_TO_LOCATE("AddCar-ConnectingDevice-Error-UnableToLocate"),
	ADD_CAR_CONNECTING_DEVICE_ERROR_TIMEOUT("AddCar-ConnectingDevice-Error-Timeout"),
	ADD_CAR_CONNECTING_DEVICE_ERROR_NETWORK_CONNECTIVITY(
		"AddCar-ConnectingDevice-Error-NetworkConnectivity"),
    ADD_CAR_CONNECTING_DEVICE_CONTINUE_TAPPED("AddCar-ConnectingDevice-Continue-Tapped"),
    ADD_CAR_CONNECTING_DEVICE_SETTING_UP_CAR_EXIT_TAPPED("AddCar-ConnectingDevice-SettingUpCar-Exit-Tapped"),
    ADD_CAR_CONNECTING_DEVICE_SETTING_UP_CAR_CONTINUE_TAPPED("AddCar-ConnectingDevice-SettingUpCar-Continue-Tapped"),

	/**
	 * Retry and exit choices on the failure and completion screens of the connection flow. The
	 * completed screen also has its own "-Error-Timeout" key.
	 */
	ADD_CAR_UNABLE_TO_CONNECT_TO_DEVICE_EXIT_TAPPED("AddCar-UnableToConnectToDevice-Exit-Tapped"),
    ADD_CAR_UNABLE_TO_CONNECT_TO_DEVICE_TRY_AGAIN_TAPPED("AddCar-UnableToConnectToDevice-TryAgain-Tapped"),

	ADD_CAR_UNABLE_TO_LOCATE_DEVICE_EXIT_TAPPED("AddCar-UnableToLocateDevice-Exit-Tapped"),
    ADD_CAR_UNABLE_TO_LOCATE_DEVICE_TRY_AGAIN_TAPPED("AddCar-UnableToLocateDevice-TryAgain-Tapped"),

	ADD_CAR_DEVICE_CONNECTION_COMPLETED_EXIT_TAPPED("AddCar-DeviceConnectionCompleted-Exit-Tapped"),
    ADD_CAR_DEVICE_CONNECTION_COMPLETED_CONTINUE_TAPPED("AddCar-DeviceConnectionCompleted-Continue-Tapped"),
    ADD_CAR_DEVICE_CONNECTION_COMPLETED_ERROR_TIMEOUT("AddCar-DeviceConnectionCompleted-Error-Timeout"),

    /**
     * Home-screen controls. The screen segment is "HomeScreen" as one word, not the "Home-" prefix
     * used by the empty-state group above.
     */
    HOME_SCREEN_NAVIGATION_MENU_TAPPED("HomeScreen-NavigationMenu-Tapped"),
    HOME_SCREEN_DEVICE_SELECTOR_TAPPED("HomeScreen-DeviceSelector-Tapped"),
    HOME_SCREEN_MAP_FULLSCREEN_TAPPED("HomeScreen-Map-FullScreen-Tapped"),
    HOME_SCREEN_SATELLITE_VIEW_TAPPED("HomeScreen-SatelliteView-Tapped"),
    HOME_SCREEN_GPS_LOCATE_TAPPED("HomeScreen-GPSLocate-Tapped"),
    HOME_SCREEN_CAR_DEVICE_ICON_TAPPED("HomeScreen-CarDeviceIcon-Tapped"),
    HOME_SCREEN_CONTEXT_CARD_TAPPED("HomeScreen-ContextCard-Tapped"),

    /**
     * Device selector and edit-car screens. Keys nest one segment per screen level, for example
     * HOME_SCREEN_EDIT_CAR_DEVICE_VIN_SAVE_TAPPED sends
     * "HomeScreen-EditCarDevice-VIN-Save-Tapped".
     */
    HOME_SCREEN_DEVICE_SELECTOR_BACK_TAPPED("HomeScreen-DeviceSelector-Back-Tapped"),
    HOME_SCREEN_DEVICE_SELECTOR_ADD_DEVICE_TAPPED("HomeScreen-DeviceSelector-AddDevice-Tapped"),
    HOME_SCREEN_DEVICE_SELECTOR_EDIT_CAR_DEVICE_TAPPED("HomeScreen-DeviceSelector-EditCarDevice-Tapped"),
    HOME_SCREEN_DEVICE_SELECTOR_SHARE_CAR_LOCATION_TAPPED("HomeScreen-DeviceSelector-ShareCarLocation-Tapped"),

    HOME_SCREEN_EDIT_CAR_DEVICE_BACK_TAPPED("HomeScreen-EditCarDevice-Back-Tapped"),
	HOME_SCREEN_EDIT_CAR_DEVICE_SHOW_ON_MAP_TAPPED("HomeScreen-EditCarDevice-ShowOnMap-Tapped"),
	HOME_SCREEN_EDIT_CAR_DEVICE_LICENSE_PLATE_TAPPED("HomeScreen-EditCarDevice-LicensePlate-Tapped"),
	HOME_SCREEN_EDIT_CAR_DEVICE_VIN_TAPPED("HomeScreen-EditCarDevice-VIN-Tapped"),
	HOME_SCREEN_EDIT_CAR_DEVICE_ODOMETER_TAPPED("HomeScreen-EditCarDevice-Odometer-Tapped"),
	HOME_SCREEN_EDIT_CAR_DEVICE_MERGE_DUPLICATE_CAR_TAPPED(
		"HomeScreen-EditCarDevice-MergeDuplicateCar-Tapped"),
	HOME_SCREEN_EDIT_CAR_DEVICE_REMOVE_CAR_TAPPED("HomeScreen-EditCarDevice-RemoveCar-Tapped"),
	HOME_SCREEN_EDIT_CAR_DEVICE_CAR_NAME_TAPPED("HomeScreen-EditCarDevice-CarName-Tapped"),
	HOME_SCREEN_EDIT_CAR_DEVICE_SAVE_TAPPED("HomeScreen-EditCarDevice-Save-Tapped"),
	HOME_SCREEN_EDIT_CAR_DEVICE_SAVE_SUCCESS("HomeScreen-EditCarDevice-Save-Success"),
	HOME_SCREEN_EDIT_CAR_DEVICE_SAVE_FAILED("HomeScreen-EditCarDevice-Save-Failed"),

	HOME_SCREEN_EDIT_CAR_DEVICE_VIN_BACK_TAPPED("HomeScreen-EditCarDevice-VIN-Back-Tapped"),
	HOME_SCREEN_EDIT_CAR_DEVICE_VIN_SAVE_TAPPED("HomeScreen-EditCarDevice-VIN-Save-Tapped"),
	HOME_SCREEN_EDIT_CAR_DEVICE_VIN_SCAN_VIN_TAPPED("HomeScreen-EditCarDevice-VIN-ScanVIN-Tapped"),
	HOME_SCREEN_EDIT_CAR_DEVICE_VIN_ERROR_VIN_INVALID("HomeScreen-EditCarDevice-VIN-Error-VINInvalid"),
	HOME_SCREEN_EDIT_CAR_DEVICE_VIN_SUCCESS("HomeScreen-EditCarDevice-VIN-Success"),

	HOME_SCREEN_EDIT_CAR_DEVICE_LICENSE_PLATE_BACK_TAPPED(
		"HomeScreen-EditCarDevice-LicensePlate-Back-Tapped"),
	HOME_SCREEN_EDIT_CAR_DEVICE_LICENSE_PLATE_SAVE_TAPPED(
		"HomeScreen-EditCarDevice-LicensePlate-Save-Tapped"),

	HOME_SCREEN_EDIT_CAR_DEVICE_ODOMETER_BACK_TAPPED("HomeScreen-EditCarDevice-Odometer-Back-Tapped"),
	HOME_SCREEN_EDIT_CAR_DEVICE_ODOMETER_SAVE_TAPPED("HomeScreen-EditCarDevice-Odometer-Save-Tapped"),

	HOME_SCREEN_EDIT_CAR_DEVICE_CAR_NAME_BACK_TAPPED("HomeScreen-EditCarDevice-CarName-Back-Tapped"),
	HOME_SCREEN_EDIT_CAR_DEVICE_CAR_NAME_SAVE_TAPPED("HomeScreen-EditCarDevice-CarName-Save-Tapped"),

	/**
	 * Merge-duplicate-car outcomes. Each refusal reason has its own "Error-" key, so a report can
	 * count reasons separately.
	 */
	HOME_SCREEN_MERGE_DUPLICATE_CAR_CANCEL_TAPPED("HomeScreen-MergeDuplicateCar-Cancel-Tapped"),
	HOME_SCREEN_MERGE_DUPLICATE_CAR_MERGE_TAPPED("HomeScreen-MergeDuplicateCar-Merge-Tapped"),
	HOME_SCREEN_MERGE_DUPLICATE_CAR_ERROR_TIMEOUT("HomeScreen-MergeDuplicateCar-Error-Timeout"),
	HOME_SCREEN_MERGE_DUPLICATE_CAR_ERROR_DIFFERENT_VIN("HomeScreen-MergeDuplicateCar-Error-DifferentVIN"),
	HOME_SCREEN_MERGE_DUPLICATE_CAR_ERROR_BOTH_CARS_HAVE_ACTIVE_DEVICES(
		"HomeScreen-MergeDuplicateCar-Error-BothCarsHaveActiveDevices"),
	HOME_SCREEN_MERGE_DUPLICATE_CAR_ERROR_BOTH_CARS_DIFFERENT_TRIPS(
		"HomeScreen-MergeDuplicateCar-Error-BothCarsDifferentTrips"),
	HOME_SCREEN_MERGE_DUPLICATE_CAR_SUCCESS("HomeScreen-MergeDuplicateCar-Success"),

	/**
	 * Remove-car and show-on-map results. "DeviceCurrentlyPluggedIn" is reported without an
	 * "Error" segment, while MapLimitReached has one.
	 */
	HOME_SCREEN_REMOVE_CAR_CANCEL_TAPPED("HomeScreen-RemoveCar-Cancel-Tapped"),
	HOME_SCREEN_REMOVE_CAR_REMOVE_TAPPED("HomeScreen-RemoveCar-Remove-Tapped"),
	HOME_SCREEN_REMOVE_CAR_SUCCESS("HomeScreen-RemoveCar-Success"),
	HOME_SCREEN_REMOVE_CAR_DEVICE_CURRENTLY_PLUGGED_IN("HomeScreen-RemoveCar-DeviceCurrentlyPluggedIn"),

	HOME_SCREEN_SHOW_ON_MAP_SUCCESS("HomeScreen-ShowOnMap-Success"),
	HOME_SCREEN_SHOW_ON_MAP_ERROR_MAP_LIMIT_REACHED("HomeScreen-ShowOnMap-Error-MapLimitReached"),


    /**
     * Context-card taps, one key per card type plus keys for buttons inside a card, for example
     * "ContextCard-LowFuel-Tapped" and "ContextCard-LowFuel-Navigate-Tapped".
     */
    CONTEXT_CARD_DTC_TAPPED("ContextCard-DTC-Tapped"),
    CONTEXT_CARD_OIL_WARNING_TAPPED("ContextCard-OilWarning-Tapped"),
    CONTEXT_CARD_TIRE_PRESSURE_WARNING_TAPPED("ContextCard-TirePressureWarning-Tapped"),
    CONTEXT_CARD_DTC_SEVERE_TAPPED("ContextCard-DTCSevere-Tapped"),
    CONTEXT_CARD_DEVICE_UNPLUGGED_TAPPED("ContextCard-DeviceUnplugged-Tapped"),
    CONTEXT_CARD_LOW_BATTERY_TRENDING_TAPPED("ContextCard-LowBatteryTrending-Tapped"),
    CONTEXT_CARD_LOW_BATTERY_SUDDEN_TAPPED("ContextCard-LowBatterySudden-Tapped"),
    CONTEXT_CARD_PARKING_PASS_TAPPED("ContextCard-ParkingPass-Tapped"),
    CONTEXT_CARD_PARKING_PASS_VIEW_PASS_TAPPED("ContextCard-ParkingPass-ViewPass-Tapped"),
    CONTEXT_CARD_LOW_FUEL_TAPPED("ContextCard-LowFuel-Tapped"),
    CONTEXT_CARD_LOW_FUEL_NAVIGATE_TAPPED("ContextCard-LowFuel-Navigate-Tapped"),
    /**
     * This constant sends "VehicleDashboard-IntelligentFuel-ContextCard-Tapped", not a
     * "ContextCard-..." key, so prefix filters on "ContextCard-" will not include it.
     */
    CONTEXT_CARD_SMART_FUEL_NAVIGATE_TAPPED("VehicleDashboard-IntelligentFuel-ContextCard-Tapped"),
    CONTEXT_CARD_PROGRESSIVE_PROMO_TAPPED("ContextCard-ProgressivePromo-Tapped"),
    CONTEXT_CARD_PROGRESSIVE_PROMO_DETAILS_TAPPED("ContextCard-ProgressivePromo-Details-Tapped"),
    /**
     * Key is "ContextCard-DeviceOffline", without the "-Tapped" suffix its constant name implies.
     */
    CONTEXT_CARD_DEVICE_OFFLINE_TAPPED("ContextCard-DeviceOffline"),
    CONTEXT_CARD_SMART_ROADSIDE_TAPPED("ContextCard-SmartRoadside-Tapped"),
    CONTEXT_CARD_SMART_ROADSIDE_GET_HELP_TAPPED("ContextCard-SmartRoadside-GetHelp-Tapped"),
    CONTEXT_CARD_RECALLS_TAPPED("ContextCard-Recalls-Tapped"),
    CONTEXT_CARD_RECALLS_DETAILS_TAPPED("ContextCard-Recalls-Details-Tapped"),
    CONTEXT_CARD_COMPLETE_CAR_PROFILE_TAPPED("ContextCard-CompleteCarProfile-Tapped"),
    CONTEXT_CARD_INCOMPLETE_GEOFENCE_TAPPED("ContextCard-IncompleteGeofence-Tapped"),
    CONTEXT_CARD_JUMP_START_REQUEST_FINDING_PROVIDER_TAPPED("ContextCard-JumpStartRequest-FindingProvider-Tapped"),
    CONTEXT_CARD_JUMP_START_REQUEST_FINDING_PROVIDER_CALL_TAPPED("ContextCard-JumpStartRequest-FindingProvider-Call-Tapped"),
    CONTEXT_CARD_JUMP_START_REQUEST_PROVIDER_EN_ROUTE_TAPPED("ContextCard-JumpStartRequest-ProviderEnRoute-Tapped"),
    CONTEXT_CARD_JUMP_START_REQUEST_PROVIDER_EN_ROUTE_CALL_TAPPED("ContextCard-JumpStartRequest-ProviderEnRoute-Call-Tapped"),
    CONTEXT_CARD_AWAITING_FIRST_TRIP_TAPPED("ContextCard-AwaitingFirstTrip-Tapped"),
    CONTEXT_CARD_MULTIPLE_DTC_TAPPED("ContextCard-MultipleDTC-Tapped"),
    CONTEXT_CARD_MULTIPLE_DTC_MORE_TAPPED("ContextCard-MultipleDTC-More-Tapped"),
    CONTEXT_CARD_CREATE_FIRST_GEOFENCE_TAPPED("ContextCard-CreateFirstGeofence-Tapped"),
    CONTEXT_CARD_CREATE_FIRST_GEOFENCE_CREATE_TAPPED("ContextCard-CreateFirstGeofence-Create-Tapped"),
    CONTEXT_CARD_SETUP_SOS_TAPPED("ContextCard-SetupSOS-Tapped"),
    CONTEXT_CARD_SEND_SOS_TAPPED("ContextCard-SendSOS-Tapped"),
    CONTEXT_CARD_AIR_FILTER_TAPPED("ContextCard-AirFilter-Tapped"),
    CONTEXT_CARD_BATTERY_FAIL_TAPPED("ContextCard-BatteryFail-Tapped"),
    CONTEXT_CARD_BUSINESS_TRIP_TAPPED("ContextCard-BusinessTrip-Tapped"),
    /**
     * Key is "ContextCard-BrakeFluid-Tapped"; the word "Low" from the constant name does not
     * appear in it.
     */
    CONTEXT_CARD_LOW_BRAKE_FLUID_TAPPED("ContextCard-BrakeFluid-Tapped"),

    ALERTS_TIRE_PRESSURE_TAPPED("Alerts-TirePressure-Tapped"),

    /**
     * The screen keys in this area ("Edit-Car-Screen", "Onboarding-Carcolorpicker-...") are
     * hyphenated phrases outside the Screen-Element-Action scheme.
     */
    EDIT_CAR_SCREEN("Edit-Car-Screen"),

    ONBOARDING_CARCOLORPICKER_SCREEN("Onboarding-Carcolorpicker-Screen"),
    ONBOARDING_CARCOLORPICKER_SUCCESS("Onboarding-Carcolorpicker-Success"),

    /**
     * Share-car-status consent and result; SUCCESS and ERROR are outcomes, not taps.
     */
    SHARE_CAR_STATUS_PERMISSION_YES_TAPPED("ShareCarStatus-Permission-Yes-Tapped"),
    SHARE_CAR_STATUS_PERMISSION_NO_TAPPED("ShareCarStatus-Permission-No-Tapped"),
    SHARE_CAR_STATUS_SUCCESS("ShareCarStatus-Success"),
    SHARE_CAR_STATUS_ERROR("ShareCarStatus-Error"),

    /**
     * Parking-reservation flow: search, parking card, license plate, confirmation and parking
     * pass. Search outcomes are "ParkingReservations-Search-Success" and the
     * "ParkingReservations-Search-Error-..." keys.
     */
    PARKING_RESERVATIONS_BACK_TAPPED("ParkingReservations-Back-Tapped"),
    PARKING_RESERVATIONS_CURRENT_RESERVATIONS_TAPPED("ParkingReservations-CurrentReservations-Tapped"),
    PARKING_RESERVATIONS_SEARCH_LOCATIONS_TAPPED("ParkingReservations-SearchLocations-Tapped"),
    PARKING_RESERVATIONS_GPS_LOCATE_TAPPED("ParkingReservations-GPSLocate-Tapped"),
    PARKING_RESERVATIONS_SEARCH_NEAR_DEVICE_TAPPED("ParkingReservations-SearchNearDevice-Tapped"),
    PARKING_RESERVATIONS_SEARCH_THIS_AREA_TAPPED("ParkingReservations-SearchThisArea-Tapped"),
    PARKING_RESERVATIONS_SEARCH_TAPPED("ParkingReservations-Search-Tapped"),
    PARKING_RESERVATIONS_SEARCH_SUCCESS("ParkingReservations-Search-Success"),
    PARKING_RESERVATIONS_SEARCH_ERROR_NO_PARKING_AVAILABLE("ParkingReservations-Search-Error-NoParkingAvailable"),
    PARKING_RESERVATIONS_SEARCH_ERROR_TIMEOUT("ParkingReservations-Search-Error-Timeout"),

    PARKING_RESERVATIONS_PARKING_ICON_MAP_TAPPED("ParkingReservations-ParkingIconMap-Tapped"),

    PARKING_RESERVATIONS_PARKING_CARD_TAPPED("ParkingReservations-ParkingCard-Tapped"),
    PARKING_RESERVATIONS_PARKING_CARD_BACK_TAPPED("ParkingReservations-ParkingCard-Back-Tapped"),
    PARKING_RESERVATIONS_PARKING_CARD_EXIT_TAPPED("ParkingReservations-ParkingCard-Exit-Tapped"),
    PARKING_RESERVATIONS_PARKING_CARD_MAKE_RESERVATIONS_TAPPED("ParkingReservations-ParkingCard-MakeReservations-Tapped"),
    /**
     * These three keys use a phrase style ("Parking-Make-Reservation-Tapped",
     * "Service-Quote-Call-For-Quote-Tapped") rather than the "ParkingReservations-" prefix of the
     * surrounding group.
     */
    PARKING_MAKE_RESERVATION_TAPPED("Parking-Make-Reservation-Tapped"),
    PARKING_CONFIRM_RESERVATION_TAPPED("Parking-Confirm-Reservation-Tapped"),
    SERVICE_QUOTE_CALL_FOR_QUOTE_TAPPED("Service-Quote-Call-For-Quote-Tapped"),

    PARKING_RESERVATIONS_LICENSE_PLATE_BACK_TAPPED("ParkingReservations-LicensePlate-Back-Tapped"),
    PARKING_RESERVATIONS_LICENSE_PLATE_EXIT_TAPPED("ParkingReservations-LicensePlate-Exit-Tapped"),
    PARKING_RESERVATIONS_LICENSE_PLATE_CONTINUE_TAPPED("ParkingReservations-LicensePlate-Continue-Tapped"),

    PARKING_RESERVATIONS_CONFIRM_RESERVATION_BACK_TAPPED("ParkingReservations-ConfirmReservation-Back-Tapped"),
    PARKING_RESERVATIONS_CONFIRM_RESERVATION_EXIT_TAPPED("ParkingReservations-ConfirmReservation-Exit-Tapped"),
    PARKING_RESERVATIONS_CONFIRM_RESERVATION_ADD_PAYMENT_TAPPED("ParkingReservations-ConfirmReservation-AddPayment-Tapped"),
    PARKING_RESERVATIONS_CONFIRM_RESERVATION_CHANGE_PAYMENT_TAPPED("ParkingReservations-ConfirmReservation-ChangePayment-Tapped"),
    PARKING_RESERVATIONS_CONFIRM_RESERVATION_BUSINESS_EXPENSE_TAPPED("ParkingReservations-ConfirmReservation-BusinessExpense-Tapped"),
    PARKING_RESERVATIONS_CONFIRM_RESERVATION_MAKE_RESERVATION_TAPPED("ParkingReservations-ConfirmReservation-MakeReservation-Tapped"),
    PARKING_RESERVATIONS_CONFIRM_RESERVATION_SUCCESS("ParkingReservations-ConfirmReservation-Success"),
    PARKING_RESERVATIONS_CONFIRM_RESERVATION_ERROR("ParkingReservations-ConfirmReservation-Error"),
    PARKING_RESERVATIONS_CONFIRM_RESERVATION_ERROR_TIMEOUT("ParkingReservations-ConfirmReservation-Error-Timeout"),

    /**
     * Parking-pass actions, then the results of cancelling, changing and extending a reservation,
     * each as a separate Success/Error pair.
     */
    PARKING_RESERVATIONS_PARKING_PASS_BACK_TAPPED("ParkingReservations-ParkingPass-Back-Tapped"),
    PARKING_RESERVATIONS_PARKING_PASS_CONTACT_PARKING_GARAGE_TAPPED("ParkingReservations-ParkingPass-ContactParkingGarage-Tapped"),
    PARKING_RESERVATIONS_PARKING_PASS_CHANGE_RESERVATION_TAPPED("ParkingReservations-ParkingPass-ChangeReservation-Tapped"),
    PARKING_RESERVATIONS_PARKING_PASS_CANCEL_RESERVATION_TAPPED("ParkingReservations-ParkingPass-CancelReservation-Tapped"),
    PARKING_RESERVATIONS_PARKING_PASS_CANCELLATION_POLICY_TAPPED("ParkingReservations-ParkingPass-CancellationPolicy-Tapped"),
    PARKING_RESERVATIONS_PARKING_PASS_CANCELLATION_SUCCESS("ParkingReservations-ParkingPass-Cancellation-Success"),
    PARKING_RESERVATIONS_PARKING_PASS_CANCELLATION_ERROR("ParkingReservations-ParkingPass-Cancellation-Error"),

    PARKING_RESERVATIONS_PARKING_PASS_CHANGE_RESERVATION_SUCCESS("ParkingReservations-ParkingPass-ChangeReservation-Success"),
    PARKING_RESERVATIONS_PARKING_PASS_CHANGE_RESERVATION_ERROR("ParkingReservations-ParkingPass-ChangeReservation-Error"),

    PARKING_RESERVATIONS_EXTEND_RESERVATION_TAPPED("ParkingReservations-ExtendReservation-Tapped"),
    PARKING_RESERVATIONS_EXTEND_RESERVATION_SUCCESS("ParkingReservations-ExtendReservation-Success"),
    PARKING_RESERVATIONS_EXTEND_RESERVATION_ERROR("ParkingReservations-ExtendReservation-Error"),

    /**
     * Car-overview tabs and detail taps. The DTC ignore/unignore keys sit deeper than the names
     * suggest: "CarOverview-DTCList-DTCItem-Menu-Tapped-Ignore", with the action after "Tapped".
     */
    CAR_OVERVIEW_BACK_TAPPED("CarOverview-Back-Tapped"),
    CAR_OVERVIEW_TIMELINE_TAPPED("CarOverview-Timeline-Tapped"),
    CAR_OVERVIEW_REPAIRS_TAPPED("CarOverview-Repairs-Tapped"),
    CAR_OVERVIEW_GLOVEBOX_TAPPED("CarOverview-Glovebox-Tapped"),
    CAR_OVERVIEW_HOTSPOT_TAPPED("CarOverview-Hotspot-Tapped"),
    CAR_OVERVIEW_BATTERY_TAPPED("CarOverview-Battery-Tapped"),
    CAR_OVERVIEW_DTC_TAPPED("CarOverview-DTC-Tapped"),
	CAR_OVERVIEW_DTC_TAP_IGNORE("CarOverview-DTCList-DTCItem-Menu-Tapped-Ignore"),
	CAR_OVERVIEW_DTC_TAP_UNIGNORE("CarOverview-DTCList-DTCItem-Menu-Tapped-Unignore"),
    CAR_OVERVIEW_FUEL_TAPPED("CarOverview-Fuel-Tapped"),
    CAR_OVERVIEW_RECALLS_TAPPED("CarOverview-Recalls-Tapped"),
    CAR_OVERVIEW_HOTSPOT_ENABLE_TAPPED("CarOverview-Hotspot-Enable-Tapped"),
    CAR_OVERVIEW_HOTSPOT_DISABLE_TAPPED("CarOverview-Hotspot-Disable-Tapped"),
    CAR_OVERVIEW_BATTERY_VOLTAGE_GRAPH_TAPPED("CarOverview-Battery-VoltageGraph-Tapped"),
    CAR_OVERVIEW_BATTERY_QUESTION_TAPPED("CarOverview-Battery-Question-Tapped"),
    CAR_OVERVIEW_FUEL_CONSUMPTION_GRAPH_TAPPED("CarOverview-Fuel-ConsumptionGraph-Tapped"),
    CAR_OVERVIEW_FUEL_QUESTION_TAPPED("CarOverview-Fuel-Question-Tapped"),
    CAR_OVERVIEW_DTC_BACK_TAPPED("CarOverview-DTC-Back-Tapped"),
    CAR_OVERVIEW_DTC_DTC_DETAIL_TAPPED("CarOverview-DTC-DTCDetail-Tapped"),
    CAR_OVERVIEW_RECALLS_BACK_TAPPED("CarOverview-Recalls-Back-Tapped"),
    CAR_OVERVIEW_RECALLS_RECALL_DETAIL_TAPPED("CarOverview-Recalls-RecallDetail-Tapped"),
    CAR_OVERVIEW_MAINTENANCE_TAPPED("CarOverview-Maintenance-Tapped"),
    CAR_OVERVIEW_SMART_MAINTENANCE_TAPPED("CarOverview-Smart-Maintenance-Tapped"),


    /**
     * Car-timeline taps. "...Detail-Tapped" keys open an entry's detail, and the groups further
     * down record buttons inside those detail screens.
     */
    CAR_TIMELINE_BACK_TAPPED("CarTimeline-Back-Tapped"),
    CAR_TIMELINE_HISTORY_TAPPED("CarTimeline-History-Tapped"),
    CAR_TIMELINE_MILEAGE_EXPENSING_TAPPED("CarTimeline-MileageExpensing-Tapped"),
    CAR_TIMELINE_OVERVIEW_TAPPED("CarTimeline-Overview-Tapped"),
    CAR_TIMELINE_REPAIRS_TAPPED("CarTimeline-Repairs-Tapped"),
    CAR_TIMELINE_GLOVEBOX_TAPPED("CarTimeline-Glovebox-Tapped"),
    CAR_TIMELINE_FILTER_OPTIONS_TAPPED("CarTimeline-FilterOptions-Tapped"),
    CAR_TIMELINE_MULTIPLE_EVENTS_TAPPED("CarTimeline-MultipleEvents-Tapped"),
    CAR_TIMELINE_BUSINESS_EXPENSE_TAPPED("CarTimeline-BusinessExpense-Tapped"),
    CAR_TIMELINE_TRIP_DETAIL_TAPPED("CarTimeline-TripDetail-Tapped"),
    CAR_TIMELINE_TRIP_STARTED_DETAIL_TAPPED("CarTimeline-TripStartedDetail-Tapped"),
    CAR_TIMELINE_ENTER_GEOFENCE_DETAIL_TAPPED("CarTimeline-EnterGeofenceDetail-Tapped"),
    CAR_TIMELINE_EXIT_GEOFENCE_DETAIL_TAPPED("CarTimeline-ExitGeofenceDetail-Tapped"),
    CAR_TIMELINE_SEATBELT_DETAIL_TAPPED("CarTimeline-SeatbeltDetail-Tapped"),
    CAR_TIMELINE_OIL_LEVEL_DETAIL_TAPPED("CarTimeline-OilLevelDetail-Tapped"),
    CAR_TIMELINE_OIL_TEMPERATURE_DETAIL_TAPPED("CarTimeline-OilTemperatureDetail-Tapped"),
    CAR_TIMELINE_OIL_PRESSURE_DETAIL_TAPPED("CarTimeline-OilPressureDetail-Tapped"),
    /**
     * Key is "CarTimeline-TirePressure-Tapped", without the "Detail" segment carried by the other
     * detail keys.
     */
    CAR_TIMELINE_TIRE_PRESSURE_DETAIL_TAPPED("CarTimeline-TirePressure-Tapped"),
    CAR_TIMELINE_DEVICE_PLUGGED_IN_DETAIL_TAPPED("CarTimeline-DevicePluggedInDetail-Tapped"),
    CAR_TIMELINE_DEVICE_UNPLUGGED_DETAIL_TAPPED("CarTimeline-DeviceUnpluggedDetail-Tapped"),
    CAR_TIMELINE_MAINTENANCE_DUE_DETAIL_TAPPED("CarTimeline-MaintenanceDueDetail-Tapped"),
    CAR_TIMELINE_MAINTENANCE_OVERDUE_DETAIL_TAPPED("CarTimeline-MaintenanceOverdueDetail-Tapped"),
    CAR_TIMELINE_NEW_RECALL_DETAIL_TAPPED("CarTimeline-NewRecallDetail-Tapped"),
    CAR_TIMELINE_FUEL_DETAIL_TAPPED("CarTimeline-FuelDetail-Tapped"),
    CAR_TIMELINE_CAR_CONNECTED_DETAIL_TAPPED("CarTimeline-CarConnectedDetail-Tapped"),
    CAR_TIMELINE_MINOR_DTC_DETAIL_TAPPED("CarTimeline-MinorDTCDetail-Tapped"),
    CAR_TIMELINE_MODERATE_DTC_DETAIL_TAPPED("CarTimeline-ModerateDTCDetail-Tapped"),
    CAR_TIMELINE_SEVERE_DTC_DETAIL_TAPPED("CarTimeline-SevereDTCDetail-Tapped"),
    CAR_TIMELINE_LOW_BATTERY_DETAIL_TAPPED("CarTimeline-LowBatteryDetail-Tapped"),
    CAR_TIMELINE_CAR_WASH_DETAIL_TAPPED("CarTimeline-CarWashDetail-Tapped"),
    CAR_TIMELINE_COMPLETE_PROFILE_TAPPED("CarTimeline-CompleteProfile-Tapped"),
	CAR_TIMELINE_POSSIBLE_ACCIDENT_TAPPED("CarTimeline-PossibleAccident-Tapped"),
    CAR_TIMELINE_POSSIBLE_DISTURBANCE_TAPPED("CarTimeline-PossibleDisturbance-Tapped"),
    /**
     * One key per business-trip category chosen on a trip; only the final segment differs, for
     * example "CarTimeline-MarkAsBusiness-Airport-Tapped".
     */
    CAR_TIMELINE_MARK_AS_BUSINESS_BETWEEN_OFFICES_TAPPED("CarTimeline-MarkAsBusiness-BetweenOffices-Tapped"),
    CAR_TIMELINE_MARK_AS_BUSINESS_CUSTOMER_VISIT_TAPPED("CarTimeline-MarkAsBusiness-CustomerVisit-Tapped"),
    CAR_TIMELINE_MARK_AS_BUSINESS_MEETING_TAPPED("CarTimeline-MarkAsBusiness-Meeting-Tapped"),
    CAR_TIMELINE_MARK_AS_BUSINESS_ERRAND_TAPPED("CarTimeline-MarkAsBusiness-Errand-Tapped"),
    CAR_TIMELINE_MARK_AS_BUSINESS_TEMPORARY_WORK_SITE_TAPPED("CarTimeline-MarkAsBusiness-TemporaryWorkSite-Tapped"),
    CAR_TIMELINE_MARK_AS_BUSINESS_MEALS_TAPPED("CarTimeline-MarkAsBusiness-Meals-Tapped"),
    CAR_TIMELINE_MARK_AS_BUSINESS_AIRPORT_TAPPED("CarTimeline-MarkAsBusiness-Airport-Tapped"),
    CAR_TIMELINE_MARK_AS_BUSINESS_CUSTOM_TAPPED("CarTimeline-MarkAsBusiness-Custom-Tapped"),
    /**
     * Timeline filter sheet: cancel, apply, the date bounds, and one key per filter category.
     */
    CAR_TIMELINE_FILTER_OPTIONS_CANCEL_TAPPED("CarTimeline-FilterOptions-Cancel-Tapped"),
    CAR_TIMELINE_FILTER_OPTIONS_APPLY_TAPPED("CarTimeline-FilterOptions-Apply-Tapped"),
    CAR_TIMELINE_FILTER_OPTIONS_START_DATE_TAPPED("CarTimeline-FilterOptions-StartDate-Tapped"),
    CAR_TIMELINE_FILTER_OPTIONS_END_DATE_TAPPED("CarTimeline-FilterOptions-EndDate-Tapped"),
    CAR_TIMELINE_FILTER_OPTIONS_PERSONAL_TRIPS_TAPPED("CarTimeline-FilterOptions-PersonalTrips-Tapped"),
    CAR_TIMELINE_FILTER_OPTIONS_BUSINESS_TRIPS_TAPPED("CarTimeline-FilterOptions-BusinessTrips-Tapped"),
    CAR_TIMELINE_FILTER_OPTIONS_GEOFENCE_ALERTS_TAPPED("CarTimeline-FilterOptions-GeofenceAlerts-Tapped"),
    CAR_TIMELINE_FILTER_OPTIONS_MECHANICAL_ISSUES_TAPPED("CarTimeline-FilterOptions-MechanicalIssues-Tapped"),
    CAR_TIMELINE_FILTER_OPTIONS_SECURITY_ISSUES_TAPPED("CarTimeline-FilterOptions-SecurityIssues-Tapped"),
    /**
     * Trip-detail, expenses and per-event detail screens reached from the timeline. The back key
     * for each screen carries that screen's name, for example "CarTimeline-SevereDTC-Back-Tapped".
     */
    CAR_TIMELINE_TRIP_DETAIL_BACK_TAPPED("CarTimeline-TripDetail-Back-Tapped"),
    CAR_TIMELINE_TRIP_DETAIL_TRIP_OVERVIEW_TAPPED("CarTimeline-TripDetail-TripOverview-Tapped"),
    CAR_TIMELINE_TRIP_DETAIL_DRIVING_BEHAVIOR_TAPPED("CarTimeline-TripDetail-DrivingBehavior-Tapped"),
    CAR_TIMELINE_TRIP_DETAIL_BUSINESS_TRIPS_TAPPED("CarTimeline-TripDetail-BusinessTrips-Tapped"),
    CAR_TIMELINE_TRIP_DETAIL_MORE_OPTIONS_TAPPED("CarTimeline-TripDetail-MoreOptions-Tapped"),
    CAR_TIMELINE_TRIP_DETAIL_ADD_EXPENSE_TAPPED("CarTimeline-TripDetail-AddExpense-Tapped"),
    CAR_TIMELINE_TRIP_DETAIL_DELETE_EXPENSE_TAPPED("CarTimeline-TripDetail-DeleteExpense-Tapped"),
    CAR_TIMELINE_TRIP_DETAIL_DELETE_TRIP_TAPPED("CarTimeline-TripDetail-DeleteTrip-Tapped"),
    CAR_TIMELINE_EXPENSES_BACK_TAPPED("CarTimeline-Expenses-Back-Tapped"),
    CAR_TIMELINE_EXPENSES_HISTORY_TAPPED("CarTimeline-Expenses-History-Tapped"),
    CAR_TIMELINE_EXPENSES_MILEAGE_EXPENSING_TAPPED("CarTimeline-Expenses-MileageExpensing-Tapped"),
    CAR_TIMELINE_EXPENSES_MORE_OPTIONS_TAPPED("CarTimeline-Expenses-MoreOptions-Tapped"),
    CAR_TIMELINE_EXPENSES_MORE_OPTIONS_EMAIL_REPORT_TAPPED("CarTimeline-Expenses-MoreOptions-EmailReport-Tapped"),
    CAR_TIMELINE_EXPENSES_MORE_OPTIONS_VIEW_TRIPS_TAPPED("CarTimeline-Expenses-MoreOptions-ViewTrips-Tapped"),
    CAR_TIMELINE_POSSIBLE_ACCIDENT_BACK_TAPPED("CarTimeline-PossibleAccident-Back-Tapped"),
	CAR_TIMELINE_POSSIBLE_ACCIDENT_ROADSIDE_ASSISTANCE_TAPPED(
		"CarTimeline-PossibleAccident-RoadsideAssistance-Tapped"),
    CAR_TIMELINE_DEVICE_PLUGGED_IN_BACK_TAPPED("CarTimeline-DevicePluggedIn-Back-Tapped"),
    CAR_TIMELINE_DEVICE_PLUGGED_IN_ENTER_LICENSE_PLATE_TAPPED("CarTimeline-DevicePluggedIn-EnterLicensePlate-Tapped"),
    CAR_TIMELINE_DEVICE_UNPLUGGED_BACK_TAPPED("CarTimeline-DeviceUnplugged-Back-Tapped"),
    CAR_TIMELINE_DEVICE_UNPLUGGED_LOCATE_DEVICE_TAPPED("CarTimeline-DeviceUnplugged-LocateDevice-Tapped"),
    CAR_TIMELINE_MAINTENANCE_DUE_BACK_TAPPED("CarTimeline-MaintenanceDue-Back-Tapped"),
    CAR_TIMELINE_MAINTENANCE_DUE_MARK_COMPLETE_TAPPED("CarTimeline-MaintenanceDue-MarkComplete-Tapped"),
    CAR_TIMELINE_MAINTENANCE_DUE_SCHEDULE_MAINTENANCE_TAPPED("CarTimeline-MaintenanceDue-ScheduleMaintenance-Tapped"),
    CAR_TIMELINE_RECALL_NOTICE_BACK_TAPPED("CarTimeline-RecallNotice-Back-Tapped"),
    CAR_TIMELINE_RECALL_NOTICE_MARK_COMPLETE_TAPPED("CarTimeline-RecallNotice-MarkComplete-Tapped"),
    CAR_TIMELINE_RECALL_NOTICE_FIND_SERVICE_STATION_TAPPED("CarTimeline-RecallNotice-FindServiceStation-Tapped"),
    CAR_TIMELINE_LOW_FUEL_BACK_TAPPED("CarTimeline-LowFuel-Back-Tapped"),
    CAR_TIMELINE_LOW_FUEL_DIRECTIONS_TAPPED("CarTimeline-LowFuel-Directions-Tapped"),
    CAR_TIMELINE_CAR_CONNECTED_BACK_TAPPED("CarTimeline-CarConnected-Back-Tapped"),
    CAR_TIMELINE_CAR_CONNECTED_ENTER_LICENSE_TAPPED("CarTimeline-CarConnected-EnterLicense-Tapped"),
    CAR_TIMELINE_SEVERE_DTC_BACK_TAPPED("CarTimeline-SevereDTC-Back-Tapped"),
    CAR_TIMELINE_SEVERE_DTC_REQUEST_TOW_TAPPED("CarTimeline-SevereDTC-RequestTow-Tapped"),
    CAR_TIMELINE_MODERATE_DTC_BACK_TAPPED("CarTimeline-ModerateDTC-Back-Tapped"),
    CAR_TIMELINE_MODERATE_DTC_SCHEDULE_REPAIR_TAPPED("CarTimeline-ModerateDTC-ScheduleRepair-Tapped"),
    CAR_TIMELINE_LOW_DTC_BACK_TAPPED("CarTimeline-LowDTC-Back-Tapped"),
    CAR_TIMELINE_LOW_DTC_SCHEDULE_REPAIR_TAPPED("CarTimeline-LowDTC-ScheduleRepair-Tapped"),
    CAR_TIMELINE_LOW_BATTERY_BACK_TAPPED("CarTimeline-LowBattery-Back-Tapped"),
    CAR_TIMELINE_LOW_BATTERY_SCHEDULE_REPAIR_TAPPED("CarTimeline-LowBattery-ScheduleRepair-Tapped"),
    CAR_TIMELINE_CAR_WASH_BACK_TAPPED("CarTimeline-CarWash-Back-Tapped"),
    CAR_TIMELINE_CAR_WASH_FIND_CAR_WASH_TAPPED("CarTimeline-CarWash-FindCarWash-Tapped"),
    CAR_TIMELINE_CAR_WASH_MARK_COMPLETE_TAPPED("CarTimeline-CarWash-MarkComplete-Tapped"),
    CAR_TIMELINE_COMPLETE_CAR_PROFILE_BACK_TAPPED("CarTimeline-CompleteCarProfile-Back-Tapped"),
    CAR_TIMELINE_COMPLETE_CAR_PROFILE_DO_NO_SHOW_AGAIN_TAPPED("CarTimeline-CompleteCarProfile-DoNoShowAgain-Tapped"),
    CAR_TIMELINE_COMPLETE_CAR_PROFILE_SAVE_TAPPED("CarTimeline-CompleteCarProfile-Save-Tapped"),

    /**
     * Dealer-call and repairs service-list keys. The list screen is spelled "ServicesList" in
     * keys, plural, while the constant names say SERVICE_LIST.
     */
    YOUR_DEALERSHIP_CALL_DEALER_TAPPED("Your-Dealership-Call-Dealer-Tapped"),
    REPAIRS_SERVICE_LIST_BACK_TAPPED("Repairs-ServicesList-Back-Tapped"),
    REPAIRS_SERVICE_LIST_MY_CART_TAPPED("Repairs-ServicesList-MyCart-Tapped"),
    REPAIRS_SERVICE_LIST_OVERVIEW_TAPPED("Repairs-ServicesList-Overview-Tapped"),
    REPAIRS_SERVICE_LIST_TIMELINE_TAPPED("Repairs-ServicesList-Timeline-Tapped"),
    REPAIRS_SERVICE_LIST_GLOVEBOX_TAPPED("Repairs-ServicesList-Glovebox-Tapped"),
    REPAIRS_SERVICE_LIST_SEARCH_SERVICE_TAPPED("Repairs-ServicesList-SearchService-Tapped"),
    REPAIRS_SERVICE_LIST_DESCRIBE_PROBLEM_TAPPED("Repairs-ServicesList-DescribeProblem-Tapped"),
	REPAIRS_SERVICE_LIST_ERROR_TIMEOUT("Repairs-ServicesList-Error-Timeout"),

    /**
     * Repairs booking flow, in screen order: describe problem, service summary, quote map, repair
     * quote, confirm appointment and appointment confirmation. Each screen has its own back/cancel
     * keys.
     */
    REPAIRS_DESCRIBE_PROBLEM_BACK_TAPPED("Repairs-DescribeProblem-Back-Tapped"),
    REPAIRS_DESCRIBE_PROBLEM_CANCEL_TAPPED("Repairs-DescribeProblem-Cancel-Tapped"),
    REPAIRS_DESCRIBE_PROBLEM_SELECT_APPOINTMENT_TIME_TAPPED("Repairs-DescribeProblem-SelectAppointmentTime-Tapped"),

    REPAIRS_SERVICE_SUMMARY_BACK_TAPPED("Repairs-ServiceSummary-Back-Tapped"),
    REPAIRS_SERVICE_SUMMARY_CANCEL_TAPPED("Repairs-ServiceSummary-Cancel-Tapped"),
    REPAIRS_SERVICE_SUMMARY_GET_QUOTE_TAPPED("Repairs-ServiceSummary-GetQuote-Tapped"),
    REPAIRS_SERVICE_SUMMARY_ADD_ANOTHER_SERVICE_TAPPED("Repairs-ServiceSummary-AddAnotherService-Tapped"),
    REPAIRS_SERVICE_SUMMARY_DELETE_SERVICE_TAPPED("Repairs-ServiceSummary-DeleteService-Tapped"),
    REPAIRS_SERVICE_SUMMARY_MILEAGE_TAPPED("Repairs-ServiceSummary-Mileage-Tapped"),
    REPAIRS_SERVICE_SUMMARY_ZIP_CODE_TAPPED("Repairs-ServiceSummary-ZipCode-Tapped"),
    REPAIRS_SERVICE_SUMMARY_VIEW_DETAILS_TAPPED("Repairs-ServiceSummary-ViewDetails-Tapped"),

    REPAIRS_QUOTE_MAP_BACK_TAPPED("Repairs-QuoteMap-Back-Tapped"),
    REPAIRS_QUOTE_MAP_CANCEL_TAPPED("Repairs-QuoteMap-Cancel-Tapped"),
    REPAIRS_QUOTE_MAP_QUOTE_ICON_TAPPED("Repairs-QuoteMap-QuoteIcon-Tapped"),
    REPAIRS_QUOTE_MAP_QUOTE_CARD_TAPPED("Repairs-QuoteMap-QuoteCard-Tapped"),
	REPAIRS_QUOTE_MAP_ERROR_TIMEOUT("Repairs-QuoteMap-Error-Timeout"),

    REPAIRS_REPAIR_QUOTE_BACK_TAPPED("Repairs-RepairQuote-Back-Tapped"),
    REPAIRS_REPAIR_QUOTE_CANCEL_TAPPED("Repairs-RepairQuote-Cancel-Tapped"),
    REPAIRS_REPAIR_QUOTE_SELECT_APPOINTMENT_TIME_TAPPED("Repairs-RepairQuote-SelectAppointmentTime-Tapped"),
    REPAIRS_REPAIR_QUOTE_APPOINTMENT_TIME_CANCEL_TAPPED("Repairs-RepairQuote-AppointmentTime-Cancel-Tapped"),
    REPAIRS_REPAIR_QUOTE_APPOINTMENT_TIME_DONE_TAPPED("Repairs-RepairQuote-AppointmentTime-Done-Tapped"),


    REPAIRS_CONFIRM_APPOINTMENT_BACK_TAPPED("Repairs-ConfirmAppointment-Back-Tapped"),
    REPAIRS_CONFIRM_APPOINTMENT_CANCEL_TAPPED("Repairs-ConfirmAppointment-Cancel-Tapped"),
    REPAIRS_CONFIRM_APPOINTMENT_REVIEW_SERVICE_SUMMARY_TAPPED("Repairs-ConfirmAppointment-ReviewServiceSummary-Tapped"),
    REPAIRS_CONFIRM_APPOINTMENT_SELECT_PAYMENT_TAPPED("Repairs-ConfirmAppointment-SelectPayment-Tapped"),
    REPAIRS_CONFIRM_APPOINTMENT_BUSINESS_EXPENSE_TAPPED("Repairs-ConfirmAppointment-BusinessExpense-Tapped"),
    REPAIRS_CONFIRM_APPOINTMENT_COMPLETE_PURCHASE_TAPPED("Repairs-ConfirmAppointment-CompletePurchase-Tapped"),

    REPAIRS_APPOINTMENT_CONFIRMATION_EXIT_TAPPED("Repairs-AppointmentConfirmation-Exit-Tapped"),
    REPAIRS_APPOINTMENT_CONFIRMATION_CALL_REPAIR_SHOP_TAPPED("Repairs-AppointmentConfirmation-CallRepairShop-Tapped"),
    REPAIRS_APPOINTMENT_CONFIRMATION_REVIEW_SERVICE_SUMMARY_TAPPED("Repairs-AppointmentConfirmation-ReviewServiceSummary-Tapped"),
    REPAIRS_APPOINTMENT_CONFIRMATION_MESSAGE_SHOP_TAPPED("Repairs-AppointmentConfirmation-MessageShop-Tapped"),
    REPAIRS_APPOINTMENT_CONFIRMATION_RESCHEDULE_APPOINTMENT_TAPPED("Repairs-AppointmentConfirmation-RescheduleAppointment-Tapped"),
    REPAIRS_APPOINTMENT_CONFIRMATION_CANCEL_APPOINTMENT_TAPPED("Repairs-AppointmentConfirmation-CancelAppointment-Tapped"),
    REPAIRS_APPOINTMENT_CONFIRMATION_SUCCESS("Repairs-AppointmentConfirmation-Success"),
    REPAIRS_APPOINTMENT_CONFIRMATION_ERROR("Repairs-AppointmentConfirmation-Error"),

    /**
     * Glovebox document screens. The add-document path records the photo source first and then the
     * document type.
     */
    GLOVEBOX_BACK_TAPPED("Glovebox-Back-Tapped"),
    GLOVEBOX_ADD_DOCUMENT_TAPPED("Glovebox-AddDocument-Tapped"),
    GLOVEBOX_OVERVIEW_TAPPED("Glovebox-Overview-Tapped"),
    GLOVEBOX_TIMELINE_TAPPED("Glovebox-Timeline-Tapped"),
    GLOVEBOX_REPAIRS_TAPPED("Glovebox-Repairs-Tapped"),
    GLOVEBOX_DOCUMENT_TAPPED("Glovebox-Document-Tapped"),
    GLOVEBOX_SEARCH_TAPPED("Glovebox-Search-Tapped"),
    GLOVEBOX_FILTER_TAPPED("Glovebox-Filter-Tapped"),
    GLOVEBOX_EDIT_TAPPED("Glovebox-Edit-Tapped"),
    GLOVEBOX_SEND_TO_CONCUR_TAPPED("Glovebox-SendToConcur-Tapped"),
    GLOVEBOX_SEND_TO_EXPENSIFY_TAPPED("Glovebox-SendToExpensify-Tapped"),
    GLOVEBOX_DELETE_TAPPED("Glovebox-Delete-Tapped"),
    GLOVEBOX_FILTER_OPTIONS_CANCEL_TAPPED("Glovebox-FilterOptions-Cancel-Tapped"),
    /**
     * Constant says SAVED, but the key sent is "Glovebox-FilterOptions-Save-Tapped".
     */
    GLOVEBOX_FILTER_OPTIONS_SAVED_TAPPED("Glovebox-FilterOptions-Save-Tapped"),
    GLOVEBOX_FILTER_OPTIONS_DATE_ADDED_TAPPED("Glovebox-FilterOptions-DateAdded-Tapped"),
    GLOVEBOX_FILTER_OPTIONS_NAME_TAPPED("Glovebox-FilterOptions-Name-Tapped"),
    GLOVEBOX_FILTER_OPTIONS_DOCUMENT_TYPE_TAPPED("Glovebox-FilterOptions-DocumentType-Tapped"),
    GLOVEBOX_ADD_DOCUMENT_PHOTO_BACK_TAPPED("Glovebox-AddDocument-Photo-Back-Tapped"),
    GLOVEBOX_ADD_DOCUMENT_PHOTO_TAKE_PHOTO_TAPPED("Glovebox-AddDocument-Photo-TakePhoto-Tapped"),
    GLOVEBOX_ADD_DOCUMENT_PHOTO_LIBRARY_TAPPED("Glovebox-AddDocument-Photo-Library-Tapped"),
    GLOVEBOX_ADD_DOCUMENT_PHOTO_ADD_WITHOUT_PHOTO_TAPPED("Glovebox-AddDocument-Photo-AddWithoutPhoto-Tapped"),
    GLOVEBOX_ADD_DOCUMENT_TYPE_BACK_TAPPED("Glovebox-AddDocument-Type-Back-Tapped"),
    GLOVEBOX_ADD_DOCUMENT_TYPE_GAS_TAPPED("Glovebox-AddDocument-Type-Gas-Tapped"),
    GLOVEBOX_ADD_DOCUMENT_TYPE_PARKING_TAPPED("Glovebox-AddDocument-Type-Parking-Tapped"),
    GLOVEBOX_ADD_DOCUMENT_TYPE_MAINTENANCE_TAPPED("Glovebox-AddDocument-Type-Maintenance-Tapped"),
    GLOVEBOX_ADD_DOCUMENT_TYPE_ROADSIDE_ASSISTANCE_TAPPED("Glovebox-AddDocument-Type-RoadsideAssistance-Tapped"),
    GLOVEBOX_ADD_DOCUMENT_TYPE_GENERAL_TAPPED("Glovebox-AddDocument-Type-General-Tapped"),
    GLOVEBOX_ADD_DOCUMENT_TYPE_VEHICLE_REGISTRATION_TAPPED("Glovebox-AddDocument-Type-VehicleRegistration-Tapped"),
    GLOVEBOX_ADD_DOCUMENT_TYPE_INSURANCE_TAPPED("Glovebox-AddDocument-Type-Insurance-Tapped"),
    GLOVEBOX_ADD_DOCUMENT_TYPE_OTHER_TAPPED("Glovebox-AddDocument-Type-Other-Tapped"),

    /**
     * Per-type add-document forms; keys use "AddDocument-<Type>-..." without the "Glovebox"
     * prefix.
     */
    ADD_DOCUMENT_MAINTENANCE_CANCEL_TAPPED("AddDocument-Maintenance-Cancel-Tapped"),
    ADD_DOCUMENT_MAINTENANCE_SAVE_TAPPED("AddDocument-Maintenance-Save-Tapped"),
    ADD_DOCUMENT_MAINTENANCE_BUSINESS_EXPENSE_ENABLED_TAPPED("AddDocument-Maintenance-BusinessExpense-Enabled-Tapped"),
    ADD_DOCUMENT_VEHICLE_REGISTRATION_CANCEL_TAPPED("AddDocument-VehicleRegistration-Cancel-Tapped"),
    ADD_DOCUMENT_VEHICLE_REGISTRATION_SAVE_TAPPED("AddDocument-VehicleRegistration-Save-Tapped"),
    ADD_DOCUMENT_VEHICLE_REGISTRATION_PLATE_NUMBER_TAPPED("AddDocument-VehicleRegistration-PlateNumber-Tapped"),
    ADD_DOCUMENT_INSURANCE_PLUS_TAPPED("AddDocument-Insurance-Plus-Tapped"),
    ADD_DOCUMENT_INSURANCE_CANCEL_TAPPED("AddDocument-Insurance-Cancel-Tapped"),
    ADD_DOCUMENT_INSURANCE_SAVE_TAPPED("AddDocument-Insurance-Save-Tapped"),
    ADD_DOCUMENT_INSURANCE_CARRIER_TAPPED("AddDocument-Insurance-Carrier-Tapped"),
    ADD_DOCUMENT_RECEIPTS_PLUS_TAPPED("AddDocument-Receipts-Plus-Tapped"),

    APPOINTMENTS_BACK_TAPPED("Appointments-Back-Tapped"),
    APPOINTMENTS_APPOINTMENT_DETAIL_TAPPED("Appointments-AppointmentDetail-Tapped"),

    PROMOTIONAL_OFFERS_BACK_TAPPED("PromotionalOffers-Back-Tapped"),
    PROMOTIONAL_OFFERS_OFFER_DETAILS_TAPPED("PromotionalOffers-OfferDetails-Tapped"),

    /**
     * Navigation-menu entries. All keys start with "NavigationMenu-" except the short help and
     * third-party ones noted below.
     */
    NAVIGATION_MENU_ACCOUNT_SETTINGS_TAPPED("NavigationMenu-AccountSettings-Tapped"),
    NAVIGATION_MENU_APPOINTMENTS_TAPPED("NavigationMenu-Appointments-Tapped"),
    NAVIGATION_MENU_PROMOTIONAL_OFFERS_TAPPED("NavigationMenu-PromotionalOffers-Tapped"),
    NAVIGATION_MENU_ROADSIDE_ASSISTANCE_TAPPED("NavigationMenu-RoadsideAssistance-Tapped"),
    NAVIGATION_MENU_DEVICES_TAPPED("NavigationMenu-Devices-Tapped"),
    NAVIGATION_MENU_PAYMENT_METHODS_TAPPED("NavigationMenu-PaymentMethods-Tapped"),
    NAVIGATION_MENU_NOTIFICATIONS_TAPPED("NavigationMenu-Notifications-Tapped"),
	/**
	 * Fuel notification options nested under Notifications; each key includes
	 * "IntelligentRecommendations" before the option name.
	 */
	NAVIGATION_MENU_NOTIFICATIONS_FUEL_TAPPED("NavigationMenu-Notifications-IntelligentRecommendations-Fuel-Tapped"),
	NAVIGATION_MENU_NOTIFICATIONS_LOW_FUEL_TAPPED("NavigationMenu-Notifications-IntelligentRecommendations-LowFuel-Tapped"),
	NAVIGATION_MENU_NOTIFICATIONS_SMART_FUEL_TAPPED("NavigationMenu-Notifications-IntelligentRecommendations-SmartFuel-Tapped"),

    NAVIGATION_MENU_GEOFENCES_TAPPED("NavigationMenu-Geofences-Tapped"),
    NAVIGATION_MENU_TUTORIAL_TAPPED("NavigationMenu-Tutorial-Tapped"),
    NAVIGATION_MENU_ALEXA_TAPPED("NavigationMenu-Alexa-Tapped"),
    /**
     * The key contains a literal "&" ("NavigationMenu-Help&Feedback-Tapped"), which any consumer
     * parsing keys must accept.
     */
    NAVIGATION_MENU_HELP_AND_FEEDBACK_TAPPED("NavigationMenu-Help&Feedback-Tapped"),
    /**
     * These keys are short two-part strings, "Help-<Option>", with no "NavigationMenu" prefix or
     * "-Tapped" suffix.
     */
    NAVIGATION_MENU_HELP_AND_FEEDBACK_TMOBILE_TAPPED("Help-TMobile"),
    NAVIGATION_MENU_HELP_AND_FEEDBACK_METRO_TAPPED("Help-Metro"),
    NAVIGATION_MENU_HELP_AND_FEEDBACK_CANCEL_TAPPED("Help-Cancel"),
    NAVIGATION_MENU_ADDITIONAL_INFO_TAPPED("NavigationMenu-AdditionalInfo-Tapped"),
    NAVIGATION_MENU_DATA_PRIVACY_TAPPED("NavigationMenu-DataPrivacy-Tapped"),
    NAVIGATION_MENU_ABOUT_TAPPED("NavigationMenu-About-Tapped"),
	/**
	 * Key text is "NavigationMenu-Resinding-Consent-Tapped"; fromKey needs that exact spelling.
	 */
	NAVIGATION_MENU_RESCINDING_CONSENT_TAPPED("NavigationMenu-Resinding-Consent-Tapped"),
    NAVIGATION_THIRD_PARTY_APPS("NavigationMenu-ThirdPartyApps-Tapped"),

    NAVIGATION_INFO_BACK_TAPPED("NavigationMenu-Info-Back-Tapped"),
    NAVIGATION_DATA_PRIVACY_BACK_TAPPED("NavigationMenu-DataPrivacy-Back-Tapped"),

    /**
     * Wi-Fi data screens; the back key writes "Wifi" while the purchase keys write "WiFi", and
     * both spellings are part of the keys.
     */
    WIFI_DATA_USAGE_BACK_TAPPED("WifiDataUsage-Back-Tapped"),
    WIFI_ADDITIONAL_DATA_BUY_NOW_TAPPED("WiFi-Additional-Data-Buy-Now-Tapped"),
    WIFI_ADDITIONAL_DATA_PURCHASE_TAPPED("WiFi-Additional-Data-Purchase-Tapped"),

    RECALLS_DETAIL_CALL_DEALER_TAPPED("Recalls-Detail-Call-Dealer-Tapped"),

    /**
     * About sub-screens each have their own back key. The DNS keys below use the short
     * "DNS-<Option>" form.
     */
    ABOUT_TERMS_AND_CONDITIONS_BACK_TAPPED("AboutTermsAndConditions-Back-Tapped"),
    ABOUT_PRIVACY_BACK_TAPPED("AboutPrivacy-Back-Tapped"),
    ABOUT_LICENSE_BACK_TAPPED("AboutLicense-Back-Tapped"),
    ABOUT_INFO_AND_FAQ_BACK_TAPPED("AboutInfoAndFaq-Back-Tapped"),
    ABOUT_BUSINESS_CUSTOMERS_BACK_TAPPED("AboutBusinessCustomers-Back-Tapped"),
    ABOUT_GOOGLE_MAP_LICENSE_BACK_TAPPED("AboutGoogleMapLicense-Back-Tapped"),
	ABOUT_DNS_TMOBILE_TAPPED("DNS-TMobile"),
	ABOUT_DNS_METRO_TAPPED("DNS-Metro"),
	ABOUT_DNS_CANCEL_TAPPED("DNS-Cancel"),


    /**
     * Service-schedule keys are lowercase after the first word
     * ("Service-schedule-completed-confirm-tapped"); fromKey compares case-sensitively, so the
     * case must match.
     */
    SERVICE_SCHEDULE_COMPLETED_CONFIRM_TAPPED("Service-schedule-completed-confirm-tapped"),
    SERVICE_SCHEDULE_CALL_DEALER_TAPPED("Service-schedule-call-dealer-tapped"),

    /**
     * Account settings and their edit screens. Field errors are "Error-<Reason>" keys under the
     * edit screen, for example "Account-Email-EditEmail-Error-InvalidEmail".
     */
    ACCOUNT_BACK_TAPPED("Account-Back-Tapped"),
    ACCOUNT_NAME_TAPPED("Account-Name-Tapped"),
    ACCOUNT_EMAIL_TAPPED("Account-Email-Tapped"),
    ACCOUNT_MOBILE_NUMBER_TAPPED("Account-MobileNumber-Tapped"),
    ACCOUNT_MEASUREMENT_UNITS_TAPPED("Account-MeasurementUnits-Tapped"),
    ACCOUNT_EXPORT_TRIP_HISTORY_TAPPED("Account-ExportTripHistory-Tapped"),
    ACCOUNT_SIGNOUT_TAPPED("Account-Signout-Tapped"),
    ACCOUNT_NAME_EDIT_NAME_BACK_TAPPED("Account-Name-EditName-Back-Tapped"),
    ACCOUNT_NAME_EDIT_NAME_SAVE_TAPPED("Account-Name-EditName-Save-Tapped"),
    ACCOUNT_EMAIL_EDIT_EMAIL_BACK_TAPPED("Account-Email-EditEmail-Back-Tapped"),
    ACCOUNT_EMAIL_EDIT_EMAIL_SAVE_TAPPED("Account-Email-EditEmail-Save-Tapped"),
    ACCOUNT_EMAIL_EDIT_EMAIL_ERROR_EMAIL_ALREADY_REGISTERED(
        "Account-Email-EditEmail-Error-EmailAlreadyRegistered"),
    ACCOUNT_EMAIL_EDIT_EMAIL_ERROR_INVALID_EMAIL("Account-Email-EditEmail-Error-InvalidEmail"),
    ACCOUNT_MOBILE_NUMBER_EDIT_MOBILE_NUMBER_BACK_TAPPED("Account-MobileNumber-EditMobileNumber-Back-Tapped"),
    ACCOUNT_MOBILE_NUMBER_EDIT_MOBILE_NUMBER_SAVE_TAPPED("Account-MobileNumber-EditMobileNumber-Save-Tapped"),
    ACCOUNT_MOBILE_NUMBER_EDIT_MOBILE_NUMBER_ERROR_INVALID_NUMBER(
        "Account-MobileNumber-EditMobileNumber-Error-InvalidNumber"),
    ACCOUNT_MOBILE_NUMBER_EDIT_MOBILE_NUMBER_ERROR_NUMBER_ALREADY_REGISTERED(
        "Account-MobileNumber-EditMobileNumber-Error-NumberAlreadyRegistered"),
    /**
     * Trip-history export: taps for range and format, four error reasons and one success key.
     */
    ACCOUNT_EXPORT_TRIP_HISTORY_BACK_TAPPED("Account-ExportTripHistory-Back-Tapped"),
    ACCOUNT_EXPORT_TRIP_HISTORY_EXPORT_TAPPED("Account-ExportTripHistory-Export-Tapped"),
    ACCOUNT_EXPORT_TRIP_HISTORY_FULL_HISTORY_TAPPED("Account-ExportTripHistory-FullHistory-Tapped"),
    ACCOUNT_EXPORT_TRIP_HISTORY_SEND_CSV_TAPPED("Account-ExportTripHistory-SendCSV-Tapped"),
    ACCOUNT_EXPORT_TRIP_HISTORY_SEND_PDF_TAPPED("Account-ExportTripHistory-SendPDF-Tapped"),
    ACCOUNT_EXPORT_TRIP_HISTORY_ERROR_TIMEOUT("Account-ExportTripHistory-Error-Timeout"),
    ACCOUNT_EXPORT_TRIP_HISTORY_ERROR_INVALID_DATE_RANGE("Account-ExportTripHistory-Error-InvalidDateRange"),
    ACCOUNT_EXPORT_TRIP_HISTORY_ERROR_NETWORK_ISSUE("Account-ExportTripHistory-Error-NetworkIssue"),
    ACCOUNT_EXPORT_TRIP_HISTORY_ERROR_NO_CAR_SELECTED("Account-ExportTripHistory-Error-NoCarSelected"),
    ACCOUNT_EXPORT_TRIP_HISTORY_SUCCESS("Account-ExportTripHistory-Success"),

    /**
     * Device list and single-device screens. The remove key "Devices-DriveDevice-RemoveDevice" has
     * no "-Tapped" suffix.
     */
    DEVICES_BACK_TAPPED("Devices-Back-Tapped"),
    DEVICES_ADD_DEVICE_TAPPED("Devices-AddDevice-Tapped"),
    DEVICES_DRIVE_DEVICE_TAPPED("Devices-DriveDevice-Tapped"),
    DEVICES_DRIVE_DEVICE_BACK_TAPPED("Devices-DriveDevice-Back-Tapped"),
    DEVICES_DRIVE_DEVICE_NICKNAME_TAPPED("Devices-DriveDevice-Nickname-Tapped"),
    DEVICES_DRIVE_DEVICE_FIND_DEVICE_ON_MAP_TAPPED("Devices-DriveDevice-FindDeviceOnMap-Tapped"),
    DEVICES_DRIVE_DEVICE_REMOVE_DEVICE("Devices-DriveDevice-RemoveDevice"),

    /**
     * Payment methods and the add-card and PayPal sub-flows. The add-card result is reported as
     * separate Success and Error keys.
     */
    PAYMENT_BACK_TAPPED("Payment-Back-Tapped"),
    PAYMENT_EDIT_TAPPED("Payment-Edit-Tapped"),
    PAYMENT_EDIT_DELETE_TAPPED("Payment-Edit-Delete-Tapped"),
    PAYMENT_CURRENT_CARD_TAPPED("Payment-CurrentCard-Tapped"),
    PAYMENT_CURRENT_PAYPAL_TAPPED("Payment-CurrentPayPal-Tapped"),
    PAYMENT_ANDROID_PAY_TAPPED("Payment-AndroidPay-Tapped"),

    PAYMENT_ADD_PAYMENT_METHOD_TAPPED("Payment-AddPaymentMethod-Tapped"),
    PAYMENT_ADD_PAYMENT_METHOD_DEBIT_OR_CREDIT_TAPPED("Payment-AddPaymentMethod-DebitOrCredit-Tapped"),
    PAYMENT_ADD_PAYMENT_METHOD_PAYPAL_TAPPED("Payment-AddPaymentMethod-Paypal-Tapped"),

    PAYMENT_ADD_PAYMENT_METHOD_ADD_DEBIT_OR_CREDIT_BACK_TAPPED(
        "Payment-AddPaymentMethod-AddDebitOrCredit-Back-Tapped"),
    PAYMENT_ADD_PAYMENT_METHOD_ADD_DEBIT_OR_CREDIT_SAVE_TAPPED(
        "Payment-AddPaymentMethod-AddDebitOrCredit-Save-Tapped"),
    PAYMENT_ADD_PAYMENT_METHOD_ADD_DEBIT_OR_CREDIT_SUCCESS(
        "Payment-AddPaymentMethod-AddDebitOrCredit-Success"),
    PAYMENT_ADD_PAYMENT_METHOD_ADD_DEBIT_OR_CREDIT_ERROR(
        "Payment-AddPaymentMethod-AddDebitOrCredit-Error"),

    PAYMENT_ADD_PAYMENT_METHOD_PAYPAL_DONE_TAPPED("Payment-AddPaymentMethod-Paypal-Done-Tapped"),

    /**
     * Per-car notification settings list. One key per notification type opens that type's
     * settings, and the CarDevice group below records its back and enable taps.
     */
    NOTIFICATIONS_BACK_TAPPED("Notifications-Back-Tapped"),
    NOTIFICATIONS_SELECT_CAR_DEVICE_TAPPED("Notifications-SelectCarDevice-Tapped"),
    NOTIFICATIONS_CAR_DEVICE_CONFIGURE_NOTIFICATIONS_CONFIGURE_GEOFENCES_TAPPED(
        "Notifications-CarDevice-ConfigureNotifications-ConfigureGeofences-Tapped"),
    NOTIFICATIONS_CAR_DEVICE_CONFIGURE_NOTIFICATIONS_TRIP_START_TAPPED(
        "Notifications-CarDevice-ConfigureNotifications-TripStart-Tapped"),
    NOTIFICATIONS_CAR_DEVICE_CONFIGURE_NOTIFICATIONS_TRIP_COMPLETE_TAPPED(
        "Notifications-CarDevice-ConfigureNotifications-TripComplete-Tapped"),
    NOTIFICATIONS_CAR_DEVICE_CONFIGURE_NOTIFICATIONS_LOW_FUEL_TAPPED(
        "Notifications-CarDevice-ConfigureNotifications-LowFuel-Tapped"),
    NOTIFICATIONS_CAR_DEVICE_CONFIGURE_NOTIFICATIONS_SPEED_LIMIT_TAPPED(
        "Notifications-CarDevice-ConfigureNotifications-SpeedLimit-Tapped"),
    NOTIFICATIONS_CAR_DEVICE_CONFIGURE_NOTIFICATIONS_SEATBELT_TAPPED(
        "Notifications-CarDevice-ConfigureNotifications-Seatbelt-Tapped"),
    NOTIFICATIONS_CAR_DEVICE_CONFIGURE_NOTIFICATIONS_TOW_TAPPED(
        "Notifications-CarDevice-ConfigureNotifications-Tow-Tapped"),
    NOTIFICATIONS_CAR_DEVICE_CONFIGURE_NOTIFICATIONS_BRAKE_FLUID_TAPPED(
        "Notifications-CarDevice-ConfigureNotifications-BrakeFluid-Tapped"),
    NOTIFICATIONS_CAR_DEVICE_CONFIGURE_NOTIFICATIONS_MAINTENANCE_TAPPED(
        "Notifications-CarDevice-ConfigureNotifications-Maintenance-Tapped"),
    NOTIFICATIONS_CAR_DEVICE_CONFIGURE_NOTIFICATIONS_DISTURBANCES_TAPPED(
        "Notifications-CarDevice-ConfigureNotifications-Disturbances-Tapped"),
    NOTIFICATIONS_CAR_DEVICE_CONFIGURE_NOTIFICATIONS_CHECK_ENGINE_TAPPED(
        "Notifications-CarDevice-ConfigureNotifications-CheckEngine-Tapped"),
    NOTIFICATIONS_CAR_DEVICE_CONFIGURE_NOTIFICATIONS_LOW_BATTERY_TAPPED(
        "Notifications-CarDevice-ConfigureNotifications-LowBattery-Tapped"),
    NOTIFICATIONS_CAR_DEVICE_CONFIGURE_NOTIFICATIONS_DTC_TAPPED(
        "Notifications-CarDevice-ConfigureNotifications-DTC-Tapped"),
    NOTIFICATIONS_CAR_DEVICE_CONFIGURE_NOTIFICATIONS_RECALLS_TAPPED(
        "Notifications-CarDevice-ConfigureNotifications-Recalls-Tapped"),
    NOTIFICATIONS_CAR_DEVICE_CONFIGURE_NOTIFICATIONS_AIRFILTER_TAPPED(
        "Notifications-CarDevice-ConfigureNotifications-AirFilter-Tapped"),
    NOTIFICATIONS_CAR_DEVICE_CONFIGURE_NOTIFICATIONS_SERVICE_BULLETIN_TAPPED(
        "Notifications-CarDevice-ConfigureNotifications-ServiceBulletins-Tapped"),

    /**
     * Settings screens per notification type. Keys drop the "Notifications-" prefix and start at
     * "CarDevice-ConfigureNotifications-".
     */
    CAR_DEVICE_CONFIGURE_NOTIFICATIONS_SPEED_LIMIT_BACK_TAPPED(
        "CarDevice-ConfigureNotifications-SpeedLimit-Back-Tapped"),
    CAR_DEVICE_CONFIGURE_NOTIFICATIONS_SPEED_LIMIT_ENABLED_TAPPED(
        "CarDevice-ConfigureNotifications-SpeedLimit-Enabled-Tapped"),

    /**
     * Key spells "Seatbelt"; the constant names in this pair are spelled SEATBETLTS.
     */
    CAR_DEVICE_CONFIGURE_NOTIFICATIONS_SEATBETLTS_BACK_TAPPED(
        "CarDevice-ConfigureNotifications-Seatbelt-Back-Tapped"),
    CAR_DEVICE_CONFIGURE_NOTIFICATIONS_SEATBETLTS_ENABLED_TAPPED(
        "CarDevice-ConfigureNotifications-Seatbelt-Enabled-Tapped"),

    CAR_DEVICE_CONFIGURE_NOTIFICATIONS_DISTURBANCES_BACK_TAPPED(
        "CarDevice-ConfigureNotifications-Disturbances-Back-Tapped"),
    CAR_DEVICE_CONFIGURE_NOTIFICATIONS_DISTURBANCES_ENABLED_TAPPED(
        "CarDevice-ConfigureNotifications-Disturbances-Enabled-Tapped"),
    CAR_DEVICE_CONFIGURE_NOTIFICATIONS_DISTURBANCES_HIGH_SENSITIVITY_TAPPED(
        "CarDevice-ConfigureNotifications-Disturbances-HighSensitivity-Tapped"),
    CAR_DEVICE_CONFIGURE_NOTIFICATIONS_DISTURBANCES_LOW_SENSITIVITY_TAPPED(
        "CarDevice-ConfigureNotifications-Disturbances-LowSensitivity-Tapped"),

    CAR_DEVICE_CONFIGURE_NOTIFICATIONS_TRIP_COMPLETE_BACK_TAPPED(
        "CarDevice-ConfigureNotifications-TripComplete-Back-Tapped"),
    CAR_DEVICE_CONFIGURE_NOTIFICATIONS_TRIP_COMPLETE_ENABLED_TAPPED(
        "CarDevice-ConfigureNotifications-TripComplete-Enabled-Tapped"),

    CAR_DEVICE_CONFIGURE_NOTIFICATIONS_LOW_FUEL_BACK_TAPPED(
        "CarDevice-ConfigureNotifications-LowFuel-Back-Tapped"),
    CAR_DEVICE_CONFIGURE_NOTIFICATIONS_LOW_FUEL_ENABLED_TAPPED(
        "CarDevice-ConfigureNotifications-LowFuel-Enabled-Tapped"),

    CAR_DEVICE_CONFIGURE_NOTIFICATIONS_CHECK_ENGINE_BACK_TAPPED(
        "CarDevice-ConfigureNotifications-CheckEngine-Back-Tapped"),
    CAR_DEVICE_CONFIGURE_NOTIFICATIONS_CHECK_ENGINE_ENABLED_TAPPED(
        "CarDevice-ConfigureNotifications-CheckEngine-Enabled-Tapped"),

    CAR_DEVICE_CONFIGURE_NOTIFICATIONS_LOW_BATTERY_BACK_TAPPED(
        "CarDevice-ConfigureNotifications-LowBattery-Back-Tapped"),
    CAR_DEVICE_CONFIGURE_NOTIFICATIONS_LOW_BATTERY_ENABLED_TAPPED(
        "CarDevice-ConfigureNotifications-LowBattery-Enabled-Tapped"),

    CAR_DEVICE_CONFIGURE_NOTIFICATIONS_DTC_BACK_TAPPED(
        "CarDevice-ConfigureNotifications-DTC-Back-Tapped"),
    CAR_DEVICE_CONFIGURE_NOTIFICATIONS_DTC_ENABLED_TAPPED(
        "CarDevice-ConfigureNotifications-DTC-Enabled-Tapped"),

    CAR_DEVICE_CONFIGURE_NOTIFICATIONS_RECALLS_BACK_TAPPED(
        "CarDevice-ConfigureNotifications-Recalls-Back-Tapped"),
    CAR_DEVICE_CONFIGURE_NOTIFICATIONS_RECALLS_ENABLED_TAPPED(
        "CarDevice-ConfigureNotifications-Recalls-Enabled-Tapped"),

    CAR_DEVICE_CONFIGURE_NOTIFICATIONS_AIR_FILTER_BACK_TAPPED(
        "CarDevice-ConfigureNotifications-AirFilter-Back-Tapped"),
    CAR_DEVICE_CONFIGURE_NOTIFICATIONS_AIR_FILTER_ENABLED_TAPPED(
        "CarDevice-ConfigureNotifications-AirFilter-Enabled-Tapped"),

    CAR_DEVICE_CONFIGURE_NOTIFICATIONS_TOWS_BACK_TAPPED(
        "CarDevice-ConfigureNotifications-Tows-Back-Tapped"),
    CAR_DEVICE_CONFIGURE_NOTIFICATIONS_TOWS_ENABLED_TAPPED(
        "CarDevice-ConfigureNotifications-Tows-Enabled-Tapped"),

    /**
     * These constant names omit NOTIFICATIONS, but their keys still include
     * "ConfigureNotifications", for example
     * "CarDevice-ConfigureNotifications-BrakeFluidLevel-Back-Tapped".
     */
    CAR_DEVICE_CONFIGURE_BRAKE_FLUID_LEVEL_BACK_TAPPED(
        "CarDevice-ConfigureNotifications-BrakeFluidLevel-Back-Tapped"),
    CAR_DEVICE_CONFIGURE_BRAKE_FLUID_LEVEL_ENABLED_TAPPED(
        "CarDevice-ConfigureNotifications-BrakeFluidLevel-Enabled-Tapped"),

    CAR_DEVICE_CONFIGURE_MAINTENANCE_BACK_TAPPED(
        "CarDevice-ConfigureNotifications-Maintenance-Back-Tapped"),
    CAR_DEVICE_CONFIGURE_MAINTENANCE_ENABLED_TAPPED(
        "CarDevice-ConfigureNotifications-Maintenance-Enabled-Tapped"),

    CAR_DEVICE_CONFIGURE_NOTIFICATIONS_TRIP_START_BACK_TAPPED(
        "CarDevice-ConfigureNotifications-TripStart-Back-Tapped"),
    CAR_DEVICE_CONFIGURE_NOTIFICATIONS_TRIP_START_ENABLED_TAPPED(
        "CarDevice-ConfigureNotifications-TripStart-Enabled-Tapped"),

    /**
     * Geofence list, drawing, confirmation and device-binding screens. Creation outcomes are
     * Success, Error and Error-NameRequired keys.
     */
    GEOFENCES_BACK_TAPPED("Geofences-Back-Tapped"),
    /**
     * Phrase-style key without the "Geofences-" prefix used by its neighbours.
     */
    CREATE_SAFE_ZONE_TAPPED("Create-Safe-Zone-Tapped"),
    GEOFENCES_EDIT_TAPPED("Geofences-Edit-Tapped"),
    GEOFENCES_EXISTING_GEOFENCE_TAPPED("Geofences-ExistingGeofence-Tapped"),
    GEOFENCES_DELETE_TAPPED("Geofences-Delete-Tapped"),
    GEOFENCES_DRAW_GEOFENCE_CANCEL_TAPPED("Geofences-DrawGeofence-Cancel-Tapped"),
    /**
     * These two DRAW_GEOFENCE constants send keys under "Geofences-GeofencePrompt-", not
     * "Geofences-DrawGeofence-".
     */
    GEOFENCES_DRAW_GEOFENCE_DONE_TAPPED("Geofences-GeofencePrompt-Done-Tapped"),
    GEOFENCES_DRAW_GEOFENCE_ENTER_ADDRESS_TAPPED("Geofences-GeofencePrompt-EnterAddress-Tapped"),
    GEOFENCES_DRAW_GEOFENCE_CIRCLE_DRAW_TAPPED("Geofences-DrawGeofence-CircleDraw-Tapped"),
    GEOFENCES_DRAW_GEOFENCE_HEXAGON_DRAW_TAPPED("Geofences-DrawGeofence-HexagonDraw-Tapped"),
    /**
     * Despite the _TAPPED name, the key is "Geofences-DrawGeofence-Error-Timeout", with no
     * "-Tapped".
     */
    GEOFENCES_DRAW_GEOFENCE_ERROR_TIMEOUT_TAPPED("Geofences-DrawGeofence-Error-Timeout"),
    GEOFENCES_CONFIRM_GEOFENCE_CANCEL_TAPPED("Geofences-ConfirmGeofence-Cancel-Tapped"),
    GEOFENCES_CONFIRM_GEOFENCE_SAVE_TAPPED("Geofences-ConfirmGeofence-Save-Tapped"),
    GEOFENCES_CONFIRM_GEOFENCE_NAME_TAPPED("Geofences-ConfirmGeofence-Name-Tapped"),
    GEOFENCES_CONFIRM_GEOFENCE_ENABLE_ALERTS_TAPPED("Geofences-ConfirmGeofence-EnableAlerts-Tapped"),
    GEOFENCES_CONFIRM_GEOFENCE_NOTIFICATION_SOUND_TAPPED("Geofences-ConfirmGeofence-NotificationSound-Tapped"),
    GEOFENCES_CONFIRM_GEOFENCE_CREATION_SUCCESS("Geofences-ConfirmGeofence-Creation-Success"),
    GEOFENCES_CONFIRM_GEOFENCE_CREATION_ERROR("Geofences-ConfirmGeofence-Creation-Error"),
    GEOFENCES_CONFIRM_GEOFENCE_CREATION_ERROR_NAME_REQUIRED("Geofences-ConfirmGeofence-Creation-Error-NameRequired"),

    GEOFENCES_DEVICE_TIED_TO_GEOFENCE_BACK_TAPPED("Geofences-DeviceTiedToGeofence-Back-Tapped"),
    GEOFENCES_DEVICE_TIED_TO_GEOFENCE_CAR_DEVICE_TAPPED("Geofences-DeviceTiedToGeofence-CarDevice-Tapped"),

    /**
     * About screen. The last constant's key is "About-Mojio-Tapped".
     */
    ABOUT_BACK_TAPPED("About-Back-Tapped"),
    ABOUT_TOS_TAPPED("About-ToS-Tapped"),
    ABOUT_PRIVACY_POLICY_TAPPED("About-PrivacyPolicy-Tapped"),
    ABOUT_MOJO_TAPPED("About-Mojio-Tapped"),

    /**
     * Key ends in lowercase "tapped"; fromKey("Show-Map-View-Drop-Down-Tapped") would return null.
     */
    SHOW_MAP_VIEW_DROP_DOWN_TAPPED("Show-Map-View-Drop-Down-tapped"),

    // Access token and session events.
    APP_TOKEN_VERIFICATION_SUCCESS("App-Token-Verification-Success"),
    /**
     * Token and session keys use the "App-" prefix. The manual-entry support key puts "Tapped"
     * before the element: "AddCar-IMEIManualEntry-Tapped-CustomerSupport".
     */
    APP_TOKEN_VERIFICATION_FAILURE("App-Token-Verification-Failure"),
    APP_SESSION_EXPIRED("App-Session-Expired"),
    ADD_CAR_MANUAL_ENTRY_CLICK_SUPPORT("AddCar-IMEIManualEntry-Tapped-CustomerSupport"),

    // WIFI Settings
    SETTINGS_WIFI_CAR_TAP_NAME("Settings-Wifi-Car-Tapped-Name"),
    /**
     * Car Wi-Fi settings. Failure constants are named FAILURE, but their keys end in "-Failed",
     * for example "Settings-Wifi-Car-On-Failed".
     */
    SETTINGS_WIFI_CAR_TAP_PASSWORD("Settings-Wifi-Car-Tapped-Password"),
    SETTINGS_WIFI_CAR_ON_SUCCESS("Settings-Wifi-Car-On-Success"),
    SETTINGS_WIFI_CAR_ON_FAILURE("Settings-Wifi-Car-On-Failed"),
    SETTINGS_WIFI_CAR_OFF_SUCCESS("Settings-Wifi-Car-Off-Success"),
    SETTINGS_WIFI_CAR_OFF_FAILURE("Settings-Wifi-Car-Off-Failed"),
    SETTINGS_WIFI_CAR_SSID_TAP_SAVE("Settings-Wifi-Car-Name-Tapped-Save"),
    SETTINGS_WIFI_CAR_SSID_SUCCESS("Settings-Wifi-Car-Name-Success"),
    SETTINGS_WIFI_CAR_SSID_FAILURE("Settings-Wifi-Car-Name-Failed"),
    SETTINGS_WIFI_CAR_SSID_TAP_CANCEL("Settings-Wifi-Car-Name-Tapped-Cancel"),
    SETTINGS_WIFI_CAR_PASSWORD_TAP_SAVE("Settings-Wifi-Car-Password-Tapped-Save"),
    SETTINGS_WIFI_CAR_PASSWORD_SUCCESS("Settings-Wifi-Car-Password-Success"),
    SETTINGS_WIFI_CAR_PASSWORD_FAILURE("Settings-Wifi-Car-Password-Failed"),
    SETTINGS_WIFI_CAR_PASSWORD_TAP_CANCEL("Settings-Wifi-Car-Password-Tapped-Cancel"),
    WIFI_DELETE_TAPPED("WIFI-Delete-Tapped"),

    /**
     * Roadside-assistance settings; keys put "Tapped" before the element
     * ("Settings-RoadsideAssistance-Tapped-Car"), the reverse of most groups.
     */
    ROADSIDE_ASSISTANCE_CALL_NOW_TAPPED("Roadside-Assistance-Call-Now-Tapped"),
    SETTINGS_TAP_ROADSIDE_ASSISTANCE("Settings-Tapped-RoadsideAssistance"),

    SETTINGS_ROADSIDE_ASSISTANCE_TAP_CAR("Settings-RoadsideAssistance-Tapped-Car"),
    SETTINGS_ROADSIDE_ASSISTANCE_TAP_CALL_NOW("Settings-RoadsideAssistance-Tapped-CallNow"),
    SETTINGS_ROADSIDE_ASSISTANCE_TAP_TOS("Settings-RoadsideAssistance-Tapped-TermsOfService"),
    SETTINGS_ROADSIDE_ASSISTANCE_TAP_TOS_ACCEPTED("Settings-RoadsideAssistance-TermsOfService-Tapped-Accept"),
    SETTINGS_ROADSIDE_ASSISTANCE_TAP_TOS_DECLINED("Settings-RoadsideAssistance-TermsOfService-Tapped-Decline"),

    /**
     * Roadside request flow, grouped by service type (tow, lockout, fuel, flat tire, jump start)
     * and by the additional-info and request-summary screens. All keys start with "DRA-".
     */
    DRA_TOW_SERVICE_TAPPED("DRA-Tow-Service-Tapped"),
    DRA_TOW_SERVICE_TO_MECHANIC_LIST_TAPPED("DRA-Tow-Service-To-Mechanic-List-Tapped"),
    DRA_TOW_SERVICE_TO_MY_CHOICE_TAPPED("DRA-Tow-Service-To-My-Choice-Tapped"),
    DRA_TOW_SERVICE_TO_MY_CHOICE_LOCATION_SELECTED("DRA-Tow-Service-To-My-Choice-Location-Selected"),
    DRA_TOW_SERVICE_MECHANIC_SELECTED("DRA-Tow-Service-Mechanic-Selected"),
    DRA_TOW_SERVICE_SEARCH_MECHANIC_HERE_TAPPED("DRA-Tow-Service-Search-Mechanic-Here-Tapped"),
    DRA_SWITCH_TO_TOW_SERVICE_CONFIRMATION_DIALOG_OK_TAPPED("DRA-Switch-To-Tow-Service-Dialog-Ok-Tapped"),
    DRA_SWITCH_TO_TOW_SERVICE_CONFIRMATION_DIALOG_CANCEL_TAPPED(
        "DRA-Switch-To-Tow-Service-Dialog-Cancel-Tapped"),
    /**
     * Home-screen card actions for an open roadside request; the keys say "Home-Screen" although
     * the constants say HOME_CONTEXTUAL_CARD.
     */
    DRA_HOME_CONTEXTUAL_CARD_CALL_ALLSTATE_TAPPED("DRA-Home-Screen-Call-Allstate-Tapped"),
    DRA_HOME_CONTEXTUAL_CARD_CALL_PROVIDER_TAPPED("DRA-Home-Screen-Call-Provider-Tapped"),
    DRA_HOME_CONTEXTUAL_CARD_CANCEL_REQUEST_TAPPED("DRA-Home-Screen-Cancel-Request-Tapped"),
    DRA_ADDITIONAL_INFO_EDIT_MAKE_TAPPED("DRA-Additional-Info-Edit-Make-Tapped"),
    DRA_ADDITIONAL_INFO_EDIT_MAKE_SAVE_TAPPED("DRA-Additional-Info-Edit-Make-Save-Tapped"),
    DRA_ADDITIONAL_INFO_EDIT_MAKE_CANCEL_TAPPED("DRA-Additional-Info-Edit-Make-Cancel-Tapped"),
    DRA_ADDITIONAL_INFO_EDIT_MODEL_TAPPED("DRA-Additional-Info-Edit-Model-Tapped"),
    DRA_ADDITIONAL_INFO_EDIT_MODEL_SAVE_TAPPED("DRA-Additional-Info-Edit-Model-Save-Tapped"),
    DRA_ADDITIONAL_INFO_EDIT_MODEL_CANCEL_TAPPED("DRA-Additional-Info-Edit-Model-Cancel-Tapped"),
    DRA_ADDITIONAL_INFO_EDIT_YEAR_TAPPED("DRA-Additional-Info-Edit-Year-Tapped"),
    DRA_ADDITIONAL_INFO_EDIT_YEAR_SAVE_TAPPED("DRA-Additional-Info-Edit-Year-Save-Tapped"),
    DRA_ADDITIONAL_INFO_EDIT_YEAR_CANCEL_TAPPED("DRA-Additional-Info-Edit-Year-Cancel-Tapped"),
    DRA_ADDITIONAL_INFO_EDIT_COLOR_TAPPED("DRA-Additional-Info-Edit-Color-Tapped"),
    DRA_ADDITIONAL_INFO_EDIT_COLOR_SELECTED("DRA-Additional-Info-Edit-Color-Selected"),
    DRA_ADDITIONAL_INFO_EDIT_PHONE_TAPPED("DRA-Additional-Info-Edit-Phone-Tapped"),
    DRA_ADDITIONAL_INFO_EDIT_PHONE_SAVE_TAPPED("DRA-Additional-Info-Edit-Phone-Save-Tapped"),
    DRA_ADDITIONAL_INFO_EDIT_PHONE_CANCEL_TAPPED("DRA-Additional-Info-Edit-Phone-Cancel-Tapped"),
    DRA_ADDITIONAL_INFO_NEXT_BUTTON_TAPPED("DRA-Additional-Info-Next-Button-Tapped"),
    DRA_REQUEST_SUMMARY_SEND_REQUEST_TAPPED("DRA-Request-Summary-Send-Request-Button-Tapped"),
    DRA_REQUEST_SUMMARY_SEND_REQUEST_CONFIRMATION_YES_SEND_TAPPED(
        "DRA-Request-Summary-Send-Request-Confirmation-Yes-Send-Tapped"),
    DRA_REQUEST_SUMMARY_SEND_REQUEST_CONFIRMATION_CANCEL_TAPPED(
        "DRA-Request-Summary-Send-Request-Confirmation-Cancel-Tapped"),
    DRA_REQUEST_SUMMARY_EDIT_NAME_TAPPED("DRA-Request-Summary-Edit-Name-Tapped"),
    DRA_REQUEST_SUMMARY_EDIT_NAME_SAVE_TAPPED("DRA-Request-Summary-Edit-Name-Save-Tapped"),
    DRA_REQUEST_SUMMARY_EDIT_NAME_CANCEL_TAPPED("DRA-Request-Summary-Edit-Name-Cancel-Tapped"),
    DRA_REQUEST_SUMMARY_EDIT_EMAIL_TAPPED("DRA-Request-Summary-Edit-Email-Tapped"),
    DRA_REQUEST_SUMMARY_EDIT_EMAIL_SAVE_TAPPED("DRA-Request-Summary-Edit-Email-Save-Tapped"),
    DRA_REQUEST_SUMMARY_EDIT_EMAIL_CANCEL_TAPPED("DRA-Request-Summary-Edit-Email-Cancel-Tapped"),
    DRA_REQUEST_SUMMARY_EDIT_PHONE_TAPPED("DRA-Request-Summary-Edit-Phone-Tapped"),
    DRA_REQUEST_SUMMARY_EDIT_PHONE_SAVE_TAPPED("DRA-Request-Summary-Edit-Phone-Save-Tapped"),
    DRA_REQUEST_SUMMARY_EDIT_PHONE_CANCEL_TAPPED("DRA-Request-Summary-Edit-Phone-Cancel-Tapped"),
    DRA_REQUEST_SUMMARY_MAP_EDIT_LOCATION_TAPPED("DRA-Request-Summary-Map-Edit-Location-Tapped"),
    DRA_SERVICE_UNAVAILABLE_DIALOG_CLOSE_TAPPED("DRA-Service-Unavailable-Dialog-Close-Tapped"),
    DRA_SERVICE_UNAVAILABLE_DIALOG_CALL_ALLSTATE_TAPPED("DRA-Service-Unavailable-Dialog-Call-Allstate-Tapped"),
    DRA_REQUEST_SENT_OK_TAPPED("DRA-Request-Sent-Ok-Tapped"),
    DRA_REQUEST_SENT_RETURN_TO_HOME_SCREEN_TAPPED("DRA-Request-Sent-Return-To-Home-Tapped"),

    DRA_LOCKOUT_SERVICE_TAPPED("DRA-Lockout-Service-Tapped"),
    DRA_LOCKOUT_SERVICE_KEYS_IN_CAR_TAPPED("DRA-Lockout-Service-Keys-In-Car-Tapped"),
    DRA_LOCKOUT_SERVICE_KEYS_LOST_TAPPED("DRA-Lockout-Service-Keys-Lost-Tapped"),

    DRA_FUEL_DELIVERY_SERVICE_TAPPED("DRA-Fuel-Delivery-Service-Tapped"),
    /**
     * The fuel-type keys use "DRA-Fuel-Service-..." without "Delivery", unlike
     * DRA_FUEL_DELIVERY_SERVICE_TAPPED above.
     */
    DRA_FUEL_DELIVERY_SERVICE_UNLEADED_TAPPED("DRA-Fuel-Service-Unleaded-Tapped"),
    DRA_FUEL_DELIVERY_SERVICE_DIESEL_TAPPED("DRA-Fuel-Service-Diesel-Tapped"),

    DRA_FLAT_TIRE_SERVICE_TAPPED("DRA-Flat-Tire-Service-Tapped"),
    DRA_FLAT_TIRE_SERVICE_HAVE_SPARE_TAPPED("DRA-Flat-Tire-Service-Have-Spare-Tire-Tapped"),
    DRA_FLAT_TIRE_SERVICE_NO_SPARE_TAPPED("DRA-Flat-Tire-Service-No-Spare-Tire-Tapped"),
    DRA_FLAT_TIRE_SERVICE_NOT_SURE_TAPPED("DRA-Flat-Tire-Service-Not-Sure-Have-Tire-Tapped"),
    DRA_FLAT_TIRE_SERVICE_HAVE_ONE_FLAT_TIRE_TAPPED("DRA-Flat-Tire-Service-Have-One-Flat-Tire-Tapped"),
    DRA_FLAT_TIRE_SERVICE_HAVE_MULTIPLE_FLAT_TIRES_TAPPED("DRA-Flat-Tire-Service-Have-Multiple-Flat-Tires-Tapped"),

    DRA_JUMPSTART_SERVICE_TAPPED("DRA-Jumpstart-Service-Tapped"),
    DRA_JUMPSTART_SERVICE_CANT_START_TAPPED("DRA-Jumpstart-Service-Cant-Get-Started-Tapped"),
    DRA_JUMPSTART_SERVICE_BATTERY_DIED_TAPPED("DRA-Jumpstart-Service-Battery-Died-Tapped"),

    // BLE Diagnostic
    ADD_CAR_BLE_DIAGNOSTIC_PRECONDITION_BACK_TAPPED("AddCar-BleDiagnostic-Precondition-Back-Tapped"),
    /**
     * Bluetooth diagnostic screens inside add-car. Each screen has its own
     * back/exit/try-again/help keys, and two of the troubleshoot keys spell "Troubleshooot" in the
     * key.
     */
    ADD_CAR_BLE_DIAGNOSTIC_PRECONDITION_EXIT_TAPPED("AddCar-BleDiagnostic-Precondition-Exit-Tapped"),
    ADD_CAR_BLE_DIAGNOSTIC_PRECONDITION_TRY_AGAIN_TAPPED("AddCar-BleDiagnostic-Precondition-Try-Again-Tapped"),
    ADD_CAR_BLE_DIAGNOSTIC_PRECONDITION_HELP_TAPPED("AddCar-BleDiagnostic-Precondition-Help-Tapped"),
    ADD_CAR_BLE_DIAGNOSTIC_PRECONDITION_TROUBLESHOOT_TAPPED("AddCar-BleDiagnostic-Precondition-Troubleshoot-Tapped"),

    ADD_CAR_BLE_DIAGNOSTIC_NOTES_EXIT_TAPPED("AddCar-BleDiagnostic-Notes-Exit-Tapped"),

    ADD_CAR_BLE_DIAGNOSTIC_CUSTOMER_SUPPORT_DIAL_TAPPED("AddCar-BleDiagnostic-CustomerSupport-Dial-Tapped"),
    ADD_CAR_BLE_DIAGNOSTIC_CUSTOMER_SUPPORT_BACK_TAPPED("AddCar-BleDiagnostic-CustomerSupport-Back-Tapped"),
    ADD_CAR_BLE_DIAGNOSTIC_CUSTOMER_SUPPORT_EXIT_TAPPED("AddCar-BleDiagnostic-CustomerSupport-Exit-Tapped"),

    ADD_CAR_BLE_DIAGNOSTIC_BLE_STATUS_BACK_TAPPED("AddCar-BleDiagnostic-BleStatus-Back-Tapped"),
    ADD_CAR_BLE_DIAGNOSTIC_BLE_STATUS_EXIT_TAPPED("AddCar-BleDiagnostic-BleStatus-Exit-Tapped"),
    ADD_CAR_BLE_DIAGNOSTIC_BLE_STATUS_TRY_AGAIN_TAPPED("AddCar-BleDiagnostic-BleStatus-Try-Again-Tapped"),
    ADD_CAR_BLE_DIAGNOSTIC_BLE_STATUS_HELP_TAPPED("AddCar-BleDiagnostic-BleStatus-Help-Tapped"),
    ADD_CAR_BLE_DIAGNOSTIC_BLE_STATUS_TROUBLESHOOT_TAPPED("AddCar-BleDiagnostic-BleStatus-Troubleshooot-Tapped"),

    ADD_CAR_BLE_DIAGNOSTIC_SCAN_BACK_TAPPED("AddCar-BleDiagnostic-Scan-Back-Tapped"),
    ADD_CAR_BLE_DIAGNOSTIC_SCAN_EXIT_TAPPED("AddCar-BleDiagnostic-Scan-Exit-Tapped"),
    ADD_CAR_BLE_DIAGNOSTIC_SCAN_TRY_AGAIN_TAPPED("AddCar-BleDiagnostic-Scan-Try-Again-Tapped"),
    ADD_CAR_BLE_DIAGNOSTIC_SCAN_HELP_TAPPED("AddCar-BleDiagnostic-Scan-Help-Tapped"),
    ADD_CAR_BLE_DIAGNOSTIC_SCAN_TROUBLESHOOT_TAPPED("AddCar-BleDiagnostic-Scan-Troubleshooot-Tapped"),

    ADD_CAR_BLE_DIAGNOSTIC_DEVICE_NOT_FOUND_BACK_TAPPED("AddCar-BleDiagnostic-DeviceNotFound-Back-Tapped"),
    ADD_CAR_BLE_DIAGNOSTIC_DEVICE_NOT_FOUND_EXIT_TAPPED("AddCar-BleDiagnostic-DeviceNotFound-Exit-Tapped"),
    ADD_CAR_BLE_DIAGNOSTIC_DEVICE_NOT_FOUND_TRY_AGAIN_TAPPED("AddCar-BleDiagnostic-DeviceNotFound-Try-Again-Tapped"),

    ADD_CAR_BLE_DIAGNOSTIC_DEVICE_FOUND_BACK_TAPPED("AddCar-BleDiagnostic-DeviceFound-Back-Tapped"),
    ADD_CAR_BLE_DIAGNOSTIC_DEVICE_FOUND_EXIT_TAPPED("AddCar-BleDiagnostic-DeviceFound-Exit-Tapped"),
    ADD_CAR_BLE_DIAGNOSTIC_DEVICE_FOUND_TRY_AGAIN_TAPPED("AddCar-BleDiagnostic-DeviceFound-Try-Again-Tapped"),

    ADD_CAR_BLE_DIAGNOSTIC_BLE_OFF_BACK_TAPPED("AddCar-BleDiagnostic-BleOff-Back-Tapped"),
    ADD_CAR_BLE_DIAGNOSTIC_BLE_OFF_EXIT_TAPPED("AddCar-BleDiagnostic-BleOff-Exit-Tapped"),

    ADD_CAR_BLE_DIAGNOSTIC_DEVICE_NOT_FOUND_CUSTOMER_SUPPORT_EXIT_TAPPED("AddCar-BleDiagnostic-DeviceNotFound-CustomerSupport-Exit-Tapped"),
    ADD_CAR_BLE_DIAGNOSTIC_DEVICE_NOT_FOUND_CUSTOMER_SUPPORT_DIAL_TAPPED("AddCar-BleDiagnostic-DeviceNotFound-CustomerSupport-Dial-Tapped"),

    /**
     * Standalone keys for feedback, customer care, purchase help, onboarding finish and adding a
     * health document.
     */
    FEEDBACK_SCREEN_SEND_TAPPED("Feedback-Screen-Send-Tapped"),

    CONTACT_CUSTOMER_CARE_TAPPED("Contact-Customer-Care-Tapped"),

    HOW_TO_PURCHASE("How-to-Purchase"),

    ONBOARDING_FINALIZE_GO_TO_HOME_SCREEN_TAP("Onboarding-Finalize-GoToHomeScreen-Tap"),
    
    HEALTH_ADD_DOCUMENT_TAPPED("Health-Add-Document-Tapped"),

    /**
     * Photo editor and camera taps; the editor and camera use separate prefixes, "PhotoEditor-"
     * and "PhotoCamera-".
     */
    PHOTO_EDITOR_CROP_PHOTO_CANCEL_TAPPED("PhotoEditor-CropPhoto-Cancel-Tapped"),
    PHOTO_EDITOR_CROP_PHOTO_RETAKE_TAPPED("PhotoEditor-CropPhoto-Retake-Tapped"),
    PHOTO_EDITOR_CROP_PHOTO_USE_PHOTO_TAPPED("PhotoEditor-CropPhoto-UsePhoto-Tapped"),

    PHOTO_CAMERA_TAKE_PHOTO_CANCEL_TAPPED("PhotoCamera-TakePhoto-Cancel-Tapped"),
    PHOTO_CAMERA_TAKE_PHOTO_PHOTO_CAPTURE_TAPPED("PhotoCamera-TakePhoto-PhotoCapture-Tapped"),

    // Notification events.
    NOTIFICATION_DELAYED_EVENT("Notification-Delayed-Event"),

    // Push notification tapped/received events.
    NOTIFICATION_APPLICATION_LAUNCHED_TAPPED("Notification-Application-Launched"),
    /**
     * Tracked by trackOriginOfApplicationLaunchFromNotification when isFromLaunch is false; the
     * launch case sends "Notification-Application-Launched" instead.
     */
    NOTIFICATION_RECEIVED("Notification-Received"),

    // Track all crashes.
    APPLICATION_CRASHED("Application-Crashed"),

    // App refresh events.
    APP_REFRESH_DEVICES_EVENT("AppRefreshEvent-Devices"),
    /**
     * Refresh keys put the data type after a fixed "AppRefreshEvent-" prefix, so one prefix filter
     * covers all five.
     */
    APP_REFRESH_VEHICLE_EVENT("AppRefreshEvent-Vehicles"),
    APP_REFRESH_USER_EVENT("AppRefreshEvent-User"),
    APP_REFRESH_GEOFENCE_EVENT("AppRefreshEvent-Geofences"),
    APP_REFRESH_ROADSIDE_ASSISTANCE_EVENT("AppRefreshEvent-RoadsideAssistance"),

	// CCPA-related events.

    PRIVACY_CENTER_CCPA_ABOUT_TAPPED("About-Privacy-Center-Tapped"),
    /**
     * Privacy-center keys. The first uses an "About-" prefix, and the result taps use "DNS-",
     * "Delete-" and "Access-" prefixes rather than "Privacy-Center-".
     */
    PRIVACY_CENTER_CCPA_DNS_TAPPED("Privacy-Center-DNS-Tapped"),
    PRIVACY_CENTER_CCPA_DELETE_TAPPED("Privacy-Center-Delete-Tapped"),
    PRIVACY_CENTER_CCPA_ACCESS_TAPPED("Privacy-Center-Access-Tapped"),

    PRIVACY_CENTER_CCPA_OK_TO_SELL_TAPPED("DNS-OK-To-Sell-Tapped"),
    PRIVACY_CENTER_CCPA_DO_NOT_SELL_TAPPED("DNS-Do-Not-Sell-Tapped"),
    PRIVACY_CENTER_CCPA_REQUEST_DETETION_TAPPED("Delete-Request-Deletion-Tapped"),
    PRIVACY_CENTER_CCPA_REQUEST_ACCESS_TAPPED("Access-Request-Access-Tapped"),

	// Integrity check events
	USER_ID_MISSING_FROM_DB_REQUEST("User-Id-Missing-From-DB-Request"),
	/**
	 * Data-integrity events; keys mention "DB" as an uppercase segment.
	 */
	USER_INFO_MISSING_FROM_DB("User-Info-Missing-From-DB"),

	/**
	 * Last constants. The semicolon after the final one ends the constant list, so any new
	 * constant must go before it and take over the semicolon.
	 */
	GAS_STATION_DETAILS_DIRECTION_TAPPED("Gas-Station-Details-Direction-Tapped"),
	GAS_STATION_DETAILS_SEARCH_ALL_NEARBY_TAPPED("Gas-Station-Details-Search-All-Nearby-Tapped"),
	ADD_CAR_IMEI_UNSUPPORTED_DEVICE_DETECTED("Add-Car-Imei-Unsupported-Device-Detected");

    @JvmOverloads
    fun track(context: Context, properties: Properties? = null) {
        // A null Resources object is treated like a disabled flag, so track() becomes a no-op
        // instead of throwing.
        val resources = context.resources
        if (resources == null || !resources.getBoolean(R.bool.app_analytics_enabled)) {
            return
        }
        // Analytics.with returns the Segment client for this context. The key and the properties,
        // which may be null, are passed straight through.
        val analyticsClient = Analytics.with(context)
        analyticsClient.track(key, properties)

        // Persist this analytic event when debug info is enabled.
		if(Preference.SHOW_DEBUG_INFO.getBooleanValue(context, false)) {
            // Reached only when SHOW_DEBUG_INFO is true; a missing preference reads as false. The
            // time is captured here, on the caller's thread, so the stored time is the moment
            // track() was called and not the moment the background write runs.
            val eventTime = LocalTimeUtils.getCurrentLocalTime(context)
            // The anonymous KoinComponent exists only to call get(). Resolving
            // AnalyticEventPersist here means any failure to resolve it happens on the caller's
            // thread, before the coroutine starts.
            val persist = (object : KoinComponent {}).get<AnalyticEventPersist>()
			// Write analytic event in background.
			CoroutineScope(Dispatchers.IO).launch {
				// Runs on a fresh CoroutineScope on Dispatchers.IO that nothing keeps or cancels,
				// so the write proceeds on its own and track() returns at once. The trailing ()
				// invokes the EventTrackAction object. this@Event is the constant being tracked,
				// and properties is the same object, possibly null, that was sent to Segment.
				EventTrackAction(
					persist,
					eventTime,
					this@Event,
					properties
				)()
			}
        }
    }

    /**
     * Shared property names and entry points. The const vals are compile-time constants. The plain
     * vals are read through a getter on the companion from Java.
     */
    companion object {
        /**
         * Property-name constants for token, database and user-id diagnostics. Unlike the others,
         * REFRESH_TOKEN_RETRY_ATTEMPT ends in an underscore.
         */
        const val ACCESS_TOKEN_EXPIRY_TIME = "Access_token_expiry_time"
        const val DB_EXISTS = "DB_exists"
        const val REFRESH_TOKEN_RETRY_ATTEMPT = "Refresh_token_retry_attempt_"
        const val REFRESH_TOKEN_START_TIME = "Refresh_token_start_time"
        const val USER_ID = "User_id"
        const val USER_ID_FROM_DB = "User_id_from_DB"

        /**
         * Log tag used only by login() when Intercom registration throws.
         */
        private val TAG = "Event"

        // Analytic property names.
        val PROPERTIES_VEHICLE_ID = "vehicle_id"
        /**
         * Property names attached to events; these are the keys inside the Properties map, not
         * event names.
         */
        val PROPERTIES_TIRE_PRESSURE_STATUS_CODE = "tire_pressure_status_code"

        // Tapped FCM notification. These properties get passed to several events.
        val TAPPED_FCM_NOTIFICATION_TYPE = "Notif_Type"
        /**
         * Used by trackOriginOfApplicationLaunchFromNotification as the property names for the
         * notification id, type and user id.
         */
        val TAPPED_FCM_NOTIFICATION_ID = "Notif_Id"
        val TAPPED_FCM_USER_ID = "Notif_User_Id"

        // Used in the segment.io campaign object.
        val ACTIVITY_ID = "Activity_Id"
        /**
         * CAMPAIGN is the property name under which the campaign map is stored. ACTIVITY_ID is a
         * key inside that map.
         */
        val CAMPAIGN = "Campaign"
        /**
         * Passed to Campaign.putMedium as a value; unlike its neighbours, it is never used as a
         * property name.
         */
        val NOTIFICATION_MEDIUM = "Push"

        // Crash tracking.
        val PROPERTIES_CRASH_STACK_TRACE = "stack_trace"

        // Identifies the user to segment.io with email and phone traits, registers them with Intercom and
        // reports any stored crash log.
        fun login(context: Context, user: User) {
            // Uses the same resource gate as track(), so with analytics disabled there is no
            // Segment identify, no Intercom registration and no crash-log report.
            val resources = context.resources
            if (resources == null || !resources.getBoolean(R.bool.app_analytics_enabled)) {
                return
            }

            // Traits gets only non-empty values. A user with neither a default email nor a
            // verified phone is identified by id alone.
            var traits = Traits()

            var email = UserUtils.getDefaultEmail(user)
            if (!email.isNullOrEmpty()) {
                traits.putEmail(email)
            }
            var phoneNumber = UserUtils.getFirstVerifiedPhoneNumber(user)
            if (!phoneNumber.isNullOrEmpty()) {
                traits.putPhone(phoneNumber)
            }

            // The null third argument means no per-call options. Events tracked after this,
            // including the crash report below, are sent for this user id.
            Analytics.with(context).identify(user.id, traits, null)

            // Intercom failures are caught and logged, so the crash-log step below still runs.
            try {
                var registration = Registration.create()
                registration.withUserId(user.id)
                // Only null is checked here. An empty email, which traits skipped above, is still
                // passed to Intercom.
                if (null != email) {
                    registration.withEmail(email)
                }
                val client = Intercom.client()
                client.registerIdentifiedUser(registration)
            } catch (  e: Exception) {
                Log.e(TAG, "Error submitting Intercom registration", e)
            }

            // Runs last, after identify, so a stored crash is reported for the user just
            // identified.
            logAnyCrashStacktrace(context)
        }

        /**
         * Sends a stored crash stack trace as APPLICATION_CRASHED and then clears it. With no
         * stored value it does nothing. If track() throws, the clearing line is not reached and
         * the trace is kept for the next login.
         */
        private fun logAnyCrashStacktrace(context: Context) {
            var stacktrace = Preference.APPLICATION_CRASHLOG.getValue(context)

            // A null value means no crash was stored. The whole stored string is sent as one
            // property.
            if (null != stacktrace) {
                // Log an event for the stored crash stack trace.
                var crashProperties = Properties()
                crashProperties.putValue(PROPERTIES_CRASH_STACK_TRACE, stacktrace)
                // Calls track(), which checks the analytics resource again and, in debug mode,
                // also persists the crash event locally with these properties.
                APPLICATION_CRASHED.track(context, crashProperties)
                // Clear the stored crash so it is not reported twice.
                Preference.APPLICATION_CRASHLOG.setValue(context, null)
            }
        }

        // Finds an Event by its string name. Returns null if no Event matches the given name.
        fun fromKey(key: String): Event? {
            // Linear scan over values(), which creates a new array on each call. The comparison is
            // exact and case-sensitive, so fromKey("Login-SignUp-Success") returns
            // LOGIN_SIGN_UP_SUCCESS and fromKey("login-signup-success") returns null.
            for (event: Event in Event.values()) {
                // Returns on the first match in declaration order, so if two constants shared a
                // key, the one declared earlier would win.
                if(event.key == key) {
                    return event
                }
            }
            // Reached for an empty string or any text that is not a key.
            return null
        }

        // Tracks a notification launch or receipt; nothing is tracked unless id, type and user id are all present.
        fun trackOriginOfApplicationLaunchFromNotification(
            context: Context,
            notificationId: String?,
            notificationType: String?,
            userId: String?,
            isFromLaunch: Boolean = true) {

            // The campaign is built before the guard, so it is created even when nothing gets
            // tracked. Its medium is "Push" and its Activity_Id is the raw notificationId, which
            // may be null at this point.
            var campaign = AnalyticsContext.Campaign()
            campaign.putMedium(NOTIFICATION_MEDIUM)
            campaign.putValue(ACTIVITY_ID, notificationId)

            // All three inputs must be non-null and non-empty. For example, id "42", type "trip"
            // and user "" produce no event; id "42", type "trip" and user "u1" produce
            // Notif_Id=42, Notif_Type=trip, Notif_User_Id=u1 and a Campaign map with medium Push
            // and Activity_Id 42.
            if(!notificationType.isNullOrEmpty()
                && !notificationId.isNullOrEmpty()
                && !userId.isNullOrEmpty()
            ) {

            var props = Properties()
            props.putValue(TAPPED_FCM_NOTIFICATION_ID, notificationId)
            props.putValue(TAPPED_FCM_NOTIFICATION_TYPE, notificationType)
            props.putValue(TAPPED_FCM_USER_ID, userId)
            // The campaign map is nested as one property value under "Campaign", not merged into
            // the top-level properties.
            props.putValue(CAMPAIGN, campaign)

            // isFromLaunch defaults to true, so callers that omit it record a launch; passing
            // false records a receipt instead.
            if (isFromLaunch) {
                NOTIFICATION_APPLICATION_LAUNCHED_TAPPED.track(context,props)
            } else {
                NOTIFICATION_RECEIVED.track(context,props)
            }
            }

       }

        // Track a delayed push notification event.
        fun trackDelayedNotification(
            context: Context,
            vararg keyValues: Pair<String, String>)
        {
            // Builds properties from the given pairs and always tracks NOTIFICATION_DELAYED_EVENT,
            // even with no pairs, in which case the Properties map is empty.
            val notificationProperties = Properties()
            for ((key, value) in keyValues) {
                // Values are non-null Strings, so this only skips empty strings. For ("a","1"),
                // ("b",""), ("a","2"), b is dropped and the later a overwrites the earlier, giving
                // {a="2"}.
                if (!value.isNullOrEmpty())
                    notificationProperties.putValue(key, value)
            }
            // Goes through track(), so the analytics resource flag and the debug-persistence path
            // apply here as for any other event.
            NOTIFICATION_DELAYED_EVENT.track(context, notificationProperties)
        }
    }
}
