/*
 * Serializable sealed base for severity-carrying cards; its empty companion hosts extension
 * members.
 */
package io.moj.motion.base.core.model

import io.moj.java.sdk.model.enums.RiskSeverity
import java.io.Serializable

sealed class ContextualCard(open val riskSeverity: RiskSeverity) : Serializable {

    companion object
}
