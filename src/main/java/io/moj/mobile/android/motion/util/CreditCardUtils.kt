/*
 * Maps card numbers to a brand by regular expression and turns that brand into an icon, either as
 * a resource id or as a bounded drawable, and masks a number down to its last four characters.
 * Every lookup goes through matchPatternWithCardNumber. It tries the CardPattern entries in
 * declaration order and takes the first whose pattern matches the whole string. When nothing
 * matches it returns null, which the icon helpers turn into a null drawable or resource id 0.
 */
package io.moj.mobile.android.motion.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.view.ViewUtils

object CreditCardUtils {

    /**
     * Each pattern fixes only the leading digits, and the tail may mix digits, commas and
     * asterisks, so a partly masked number such as 4111**** still matches Visa. A lone leading
     * digit never matches, because every pattern needs at least two characters.
     */
    private const val PATTERN_FOR_VISA_CARD = "^4[0-9][0-9,*]*$"
    private const val PATTERN_FOR_MASTER_CARD = "^5[1-5][0-9,*]*$"
    private const val PATTERN_FOR_DISCOVER_CARD = "^6(?:011|5[0-9]{2})[0-9,*]*$"
    private const val PATTERN_FOR_AMEX_CARD = "^3[47][0-9,*]*$"
    private const val PATTERN_FOR_DINERS_CLUB_CARD = "^3(?:0[0-5]|[68][0-9])[0-9,*]*$"
    private const val PATTERN_FOR_JCB_CARD = "^(?:2131|1800|35)[0-9,*]*$"

    /**
     * Width for drawables are placed inside of compound buttons.
     */
    private const val COMPOUND_DRAWABLE_WIDTH_DP = 35

    /**
     * Height for drawables are placed inside of compound buttons.
     */
    private const val COMPOUND_DRAWABLE_HEIGHT_DP = 24

    /**
     * Use this mask in order to hide all digits except of last 4 in [creditCardNum]
     */
    const val CREDIT_CARD_HIDDEN_MASK = "****"

    fun matchPatternWithCardNumber(number: String): CardPattern? =
        CardPattern.values().find {
            it.pattern.toRegex()
                .matches(number)
        }

    fun getCardDrawableForNumber(
        context: Context,
        number: String
    ): Drawable? = matchPatternWithCardNumber(number)?.getDrawable(context)

    @DrawableRes
    fun getCardImageResourceForNumber(
        number: String
    ): Int = matchPatternWithCardNumber(number)?.icon ?: 0

    fun formatCreditCardNumberWithHideMask(creditCardNum: String): String {
        // Takes the last four characters, so 1234567812345678 becomes "**** 5678"; a string
        // shorter than four characters makes substring throw.
        val lastConsecutiveCardLetters = creditCardNum.substring(startIndex = creditCardNum.length - 4, endIndex = creditCardNum.length)
        return "$CREDIT_CARD_HIDDEN_MASK $lastConsecutiveCardLetters"
    }

    /**
     * The leading digits of the entries do not overlap, so declaration order does not change which
     * brand a number gets.
     */
    enum class CardPattern(val pattern: String, @DrawableRes val icon: Int) {
        VISA_CARD_PATTERN(PATTERN_FOR_VISA_CARD, R.drawable.ic_cc_visa),
        MASTER_CARD_PATTERN(PATTERN_FOR_MASTER_CARD, R.drawable.ic_cc_mastercard),
        DISCOVER_CARD_PATTERN(PATTERN_FOR_DISCOVER_CARD, R.drawable.ic_cc_discover),
        AME_EXP_CARD_PATTERN(PATTERN_FOR_AMEX_CARD, R.drawable.ic_cc_american_express),
        DINNERS_CLUB_PATTERN(PATTERN_FOR_DINERS_CLUB_CARD, R.drawable.ic_cc_diners_club),
        JCB_PATTERN(PATTERN_FOR_JCB_CARD, R.drawable.ic_cc_jcb);

        /**
         * Get specified or default credit card drawable "starring" by [icon] id.
         *
         * Returns the [icon] drawable with its bounds set to [width] by [height] dp.
         */
        @JvmOverloads
        fun getDrawable(
            context: Context,
            width: Int = COMPOUND_DRAWABLE_WIDTH_DP,
            height: Int = COMPOUND_DRAWABLE_HEIGHT_DP
        ) : Drawable =
            ContextCompat.getDrawable(context, icon)!!.apply {
                setBounds(0, 0, ViewUtils.dpToPx(context.resources, width.toFloat()).toInt(), ViewUtils.dpToPx(context.resources, height.toFloat()).toInt())
            }
    }
}
