/*
 * Holds card details as six read-only strings, with expiry month and year kept apart.
 */
package io.moj.motion.data.model.payment

data class CreditCard(
    val cardNumber: String,
    val expirationMonth: String,
    val expirationYear: String,
    val cvv: String,
    val countryCode: String,
    val zipCode: String
)
