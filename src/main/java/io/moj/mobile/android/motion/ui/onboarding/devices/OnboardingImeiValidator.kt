package io.moj.mobile.android.motion.ui.onboarding.devices

/**
 * Validates IMEIs against a predefined whitelist when enabled.
 *
 * [checkTMUSWhiteList] indicates if whitelist enforcement applies.
 */
public class OnboardingImeiValidator(
    private val checkTMUSWhiteList: Boolean,
) {

    /**
     * Validates the IMEI and throws when not whitelisted.
     */
    public fun validateImei(imei: String) {
        // When enforcement is off, every IMEI passes, including empty ones.
        if (checkTMUSWhiteList) {
            // Plain prefix match on any listed entry. The order of the list does not matter, and
            // an empty IMEI never matches.
            val isWhiteListed = TMUS_WHITELIST_IMEI_PREFIX.any { imei.startsWith(it) }
            if (!isWhiteListed) {
                throw OnboardingDeviceNotWhiteListed()
            }
        }
    }
}

/**
 * Allowed IMEI prefixes.
 */
private val TMUS_WHITELIST_IMEI_PREFIX = listOf(
    "861251",
    "359155",
    "352301",
    "35788110",
    "999",
)
