/*
 * Holds device, user and app details as nullable, mutable fields that all default to null, so an
 * instance can start empty and be filled piecemeal.
 */
package io.moj.motion.data.model.bootstrap

/**
 * As a data class, equality and copy() cover all thirteen properties.
 */
data class DeviceInfo(
  var terminalUUID: String? = null,
  var terminalId: String? = null,
  var terminalName: String? = null,
  var terminalType: String? = null,
  var firstName: String? = null,
  var lastName: String? = null,
  var terminalToken: String? = null,
  var terminalOSVersion: String? = null,
  var appName: String? = null,
  var appVersion: String? = null,
  var terminalOS: String? = null,
  var locale: String? = null,
  var unitOfMeasurement: String? = null,
)
