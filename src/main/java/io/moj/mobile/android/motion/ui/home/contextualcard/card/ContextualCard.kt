/*
 * Sealed, serializable base of the home cards, holding each card's risk severity.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

import io.moj.java.sdk.model.enums.RiskSeverity
import java.io.Serializable

sealed class ContextualCard(open val riskSeverity: RiskSeverity) : Serializable {

    companion object
}
