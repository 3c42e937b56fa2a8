/*
 * Lists backend services, each split into a URL scheme and a host-with-path suffix; only WEBSOCKET
 * uses the wss scheme, and it shares its suffix with V2API.
 */
package io.moj.motion.base.environment

enum class MojioUrlDomain(val protocol: String, val suffix: String) {
    V1API("https://", "api.telematics.example/v1"),
    V2API("https://", "api.telematics.example/v2"),
    SF_API("https://", "api.telematics.example"),
    PUSH("https://", "push.telematics.example/v2"),
    IDENTITY("https://", "identity.telematics.example"),
    IMAGES("https://", "images.telematics.example"),
    SERVICES("https://", "services.telematics.example"),
    SERVICE_LINK("https://", "servicelink.telematics.example"),
    WEBSOCKET("wss://", "api.telematics.example/v2"),
    DEVICE_API("https://", "device.telematics.example")
}
