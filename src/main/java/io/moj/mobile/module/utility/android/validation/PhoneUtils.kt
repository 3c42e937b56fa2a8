/*
 * Wraps libphonenumber to parse, validate and format phone numbers and their country codes. Every
 * parse goes through toE164, which prefixes '+' so the digits are read as an international number,
 * with the context or given locale country passed as the region. The shared PhoneNumberUtil sits
 * behind a soft reference inside a synchronized getter and is fetched again if it has been
 * collected. Friendly output formats the national number with a fixed 3-3-rest hyphen pattern and
 * can prepend "+code ". getPhoneNumber builds on getCountryCode and formatServer to strip the
 * country code from a stored number.
 */
package io.moj.mobile.module.utility.android.validation

import android.content.Context
import android.telephony.TelephonyManager
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonemetadata
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber
import io.moj.java.sdk.model.values.Country
import io.moj.mobile.module.utility.android.os.ResourceUtils
import java.lang.ref.SoftReference
import java.util.Locale

/**
 * Helper methods for phone numbers in a given region.
 */
object PhoneUtils {
    private var utilRef: SoftReference<PhoneNumberUtil>? = null

    val instance: PhoneNumberUtil
        /**
         * Synchronized so concurrent callers do not race while the cleared reference is refilled.
         */
        @Synchronized get() {
            var util = utilRef?.get()
            if (util == null) {
                util = PhoneNumberUtil.getInstance()
                utilRef = SoftReference(util)
            }
            return util!!
        }

    /**
     * Built once on first use; for the national number 4155550123 the pattern gives
     * "415-555-0123".
     */
    private val friendlyNumberFormat: Phonemetadata.NumberFormat by lazy {
        val tmpFormat: Phonemetadata.NumberFormat = Phonemetadata.NumberFormat()
        tmpFormat.setPattern(FRIENDLY_PATTERN)
        tmpFormat.setFormat(FRIENDLY_FORMAT)
        tmpFormat
    }

    /**
     * Like the overload below, but always prefixes the country code, e.g. "+1 415-555-0123".
     */
    @Throws(NumberParseException::class, IllegalStateException::class)
    fun formatFriendly(number: String, locale: Locale): String {
        val instance = instance
        val fullNumber = instance.parse(toE164(number), locale.country)
        return formatFriendly(fullNumber, true)
    }

    @Throws(NumberParseException::class)
    fun formatFriendly(number: String, locale: Locale, isCountryCode: Boolean): String {
        val instance = instance
        val fullNumber = instance.parse(toE164(number), locale.country)
        return formatFriendly(fullNumber, isCountryCode)
    }

    fun formatServer(number: String): String {
        // Keeps only digits and dots, so "+1 (415) 555-0123" becomes "14155550123".
        return number.replace(REGEX_NON_DIGITS.toRegex(), "")
    }

    @Throws(NumberParseException::class)
    fun formatFriendly(phoneNumber: PhoneNumber, withCountryCode: Boolean): String {
        val instance = instance
        val numberString: String =
            instance.formatByPattern(
                phoneNumber,
                PhoneNumberUtil.PhoneNumberFormat.NATIONAL,
                listOf(friendlyNumberFormat)
            )
        val codeString: String =
            if (withCountryCode) "+" + phoneNumber.countryCode.toString() + " " else ""
        return codeString + numberString
    }

    /**
     * Codes of four or more digits get a space after the first digit, so 1242 gives "+1 242" and
     * 44 gives "+44".
     */
    fun formatCountryCode(code: Int): String {
        val countryCode = StringBuilder()
            .append(code)
            .apply {
                if (length >= 4) {
                    insert(1, " ")
                }
            }
            .insert(0, "+")
            .toString()
        return countryCode
    }

    @Throws(NumberParseException::class)
    fun getCountryCode(context: Context, phoneNumber: String?, defaultCountry: Country): Int {
        // A null number yields null here, so the locale lookup below takes over; parse errors
        // propagate to the caller.
        val fullNumber = fromString(context, phoneNumber)
        val locale = ResourceUtils.getLocale(context)
        // Without a number, the region from the context locale is used. defaultCountry is used
        // when that lookup throws or finds no code for the region.
        return fullNumber?.countryCode ?: try {
            instance.getCountryCodeForRegion(locale.country).takeIf { it != 0 } ?: defaultCountry.code
        } catch (e: IllegalArgumentException) {
            defaultCountry.code
        }
    }

    @Throws(NumberParseException::class)
    fun getPhoneNumber(context: Context, fullNumber: String?, defaultCountry: Country): String? {
        // Account for locale country code while keeping possession of server-friendly number
        return if (fullNumber == null) {
            null
        } else {
            val countryCode = getCountryCode(context, fullNumber, defaultCountry)
            val serverNumber = formatServer(fullNumber)
            val numberString: String
            // indexOf finds the first occurrence of the code's digits anywhere in the string. For
            // example, "+1 415 555 0123" with code 1 is found at index 0, which leaves
            // "4155550123". If the digits are not found, the whole digit string is returned.
            val countryCodeIndex = serverNumber.indexOf(countryCode.toString())
            numberString = if (countryCodeIndex >= 0) {
                val startIndex = countryCodeIndex + countryCode.toString().length
                serverNumber.substring(startIndex)
            } else {
                serverNumber
            }
            numberString
        }
    }

    @Throws(NumberParseException::class)
    private fun fromString(
        context: Context,
        number: String?,
        phoneUtil: PhoneNumberUtil = instance
    ): PhoneNumber? {
        return when {
            number == null -> null
            else -> phoneUtil.parse(toE164(number), ResourceUtils.getLocale(context).country)
        }
    }

    /**
     * Only NumberParseException is mapped to false; a null number is also false without parsing.
     */
    fun isPhoneValid(context: Context, phoneNumber: String?): Boolean {
        return try {
            val phoneUtil = instance
            val number = fromString(context, phoneNumber, phoneUtil)
            number != null && phoneUtil.isValidNumber(number)
        } catch (e: NumberParseException) {
            false
        }
    }

    /**
     * Ensure number is at minimum and e164 compatible value
     */
    private fun toE164(number: String?): String? {
        // A null number stays null, and an empty string becomes "+".
        return when {
            number == null -> null
            number.isNotEmpty() && number[0] == '+' -> number
            else -> "+$number"
        }
    }


    fun getPhoneNumberCountryCode(context: Context): String {
        val telephonyManager =
            context.applicationContext.getSystemService(Context.TELEPHONY_SERVICE)
                    as TelephonyManager

        val countryCode = telephonyManager.networkCountryIso
        // The ISO code from the network is upper-cased with Locale.ROOT so the result does not
        // depend on the device language. It may be empty when no network country is known.
        return countryCode.toUpperCase(Locale.ROOT)
    }

    private const val FRIENDLY_PATTERN: String = "(\\d{3})(\\d{3})(\\d+)"
    private const val FRIENDLY_FORMAT: String = "$1-$2-$3"
    private const val REGEX_NON_DIGITS: String = "[^\\d.]"

}
