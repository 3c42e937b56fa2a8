/*
 * Maps a risk severity to a theme colour attribute in two ways and picks one for a card's title;
 * the JVM class name is fixed for Java callers.
 */
@file:JvmName("ContextualCardContentKt")

package io.moj.mobile.android.motion.ui.home.contextualcard.card

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R

val RiskSeverity.color: Int
    get() = when (this) {
        RiskSeverity.HIGH, RiskSeverity.CRITICAL -> R.attr.statusThreeColor
        RiskSeverity.MEDIUM -> R.attr.statusTwoColor
        RiskSeverity.LOW -> R.attr.headerTextColor
        else -> R.attr.statusZeroColor
    }

/**
 * Unlike color, LOW and UNKNOWN map to statusTwoColor here, while HIGH and CRITICAL map to
 * statusThreeColor.
 */
val RiskSeverity.colorDtc: Int
    get() = when (this) {
        RiskSeverity.HIGH -> R.attr.statusThreeColor
        RiskSeverity.MEDIUM -> R.attr.statusTwoColor
        RiskSeverity.LOW -> R.attr.statusTwoColor
        RiskSeverity.CRITICAL -> R.attr.statusThreeColor
        RiskSeverity.UNKNOWN -> R.attr.statusTwoColor
        else -> R.attr.statusZeroColor
    }

val ContextualCard.titleColor: Int
    get() = if (this is DtcCard) riskSeverity.colorDtc else riskSeverity.color
