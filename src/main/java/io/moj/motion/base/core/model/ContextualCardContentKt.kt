/*
 * Maps a card's risk severity to a theme color attribute. DtcCard titles use a separate mapping
 * that shows LOW and UNKNOWN in the same color as MEDIUM.
 */
@file:JvmName("ContextualCardContentKt")

package io.moj.motion.base.core.model

import androidx.annotation.AttrRes
import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.java.sdk.model.enums.RiskSeverity.HIGH
import io.moj.java.sdk.model.enums.RiskSeverity.LOW
import io.moj.java.sdk.model.enums.RiskSeverity.MEDIUM
import io.moj.java.sdk.model.enums.RiskSeverity.UNKNOWN
import io.moj.motion.base.R

val RiskSeverity.color
    @AttrRes get() = when (this) {
        HIGH -> R.attr.statusThreeColor
        MEDIUM -> R.attr.statusTwoColor
        // LOW falls back to the header text color attribute instead of a status color.
        LOW -> R.attr.headerTextColor
        else -> R.attr.statusZeroColor
    }

val RiskSeverity.colorDtc
    @AttrRes get() = when (this) {
        HIGH -> R.attr.statusThreeColor
        MEDIUM -> R.attr.statusTwoColor
        LOW -> R.attr.statusTwoColor
        UNKNOWN -> R.attr.statusTwoColor
        else -> R.attr.statusZeroColor
    }

/**
 * DtcCard takes colorDtc, and every other card takes color.
 */
val ContextualCard.titleColor: Int
    @AttrRes get() = when {
        this is DtcCard -> riskSeverity.colorDtc
        else -> riskSeverity.color
    }
