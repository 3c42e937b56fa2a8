/*
 * Stand-in for com.apptentive.android.sdk.ApptentiveConfiguration (Apptentive's survey service, which
 * is not rebuilt): the app key and signature given to Apptentive.register.
 */
package com.apptentive.android.sdk

class ApptentiveConfiguration(val apptentiveKey: String, val apptentiveSignature: String) {
    var shouldEncryptStorage = false
}
