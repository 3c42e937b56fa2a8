/*
 * Thrown by OnboardingImeiValidator when an IMEI matches no whitelisted prefix.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

class OnboardingDeviceNotWhiteListed : RuntimeException("Onboarding device not white listed")
