/*
 * Adds Android presentation to CreditCard and detects the brand from a card number. getDrawable
 * loads the icon chosen by iconResId and sizes it from dp values converted to pixels; the shorter
 * overload uses the companion's 35 by 24 dp. isCreditCardValid and getCreditCardByNumber test a
 * number against each brand's pattern in declaration order.
 */
@file:JvmName("CreditCardKt")

package io.moj.mobile.android.motion.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.view.ViewUtils

fun CreditCard.getDrawable(context: Context): Drawable =
        getDrawable(context, CreditCard.CARD_DRAWABLE_DEFAULT_WIDTH_DP, CreditCard.CARD_DRAWABLE_DEFAULT_HEIGHT_DP)

fun CreditCard.getDrawable(context: Context,
                           widthDp: Int,
                           heightDp: Int): Drawable =
        ContextCompat.getDrawable(context, iconResId)!!.apply {
            val resources = context.resources
            // Bounds start at the origin so the drawable has a size before it is drawn, and the
            // converted pixel sizes are truncated by toInt. The !! above throws if the icon cannot
            // be loaded.
            this.setBounds(0, 0, ViewUtils.dpToPx(resources, widthDp.toFloat()).toInt(),
                    ViewUtils.dpToPx(resources, heightDp.toFloat()).toInt())
        }

val CreditCard.iconResId: Int
    @DrawableRes get() = when (this) {
        CreditCard.VISA -> R.drawable.ic_cc_visa
        CreditCard.MASTER_CARD -> R.drawable.ic_cc_mastercard
        CreditCard.DISCOVER -> R.drawable.ic_cc_discover
        CreditCard.AMERICAN_EXPRESS -> R.drawable.ic_cc_american_express
        CreditCard.DINNERS_CLUB -> R.drawable.ic_cc_diners_club
        CreditCard.JCB -> R.drawable.ic_cc_jcb
    }

/**
 * Every call compiles each pattern anew. An empty string matches no brand, because every pattern
 * requires a leading digit.
 */
fun isCreditCardValid(number: String) =
        CreditCard.values().any { number.matches(it.pattern.toRegex()) }

/**
 * Returns the first brand in declaration order whose pattern matches the whole number, or null
 * when none does.
 */
fun getCreditCardByNumber(number: String): CreditCard? {
    return CreditCard.values().find { number.matches(it.pattern.toRegex()) }
}
