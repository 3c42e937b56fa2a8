package io.moj.mobile.module.utility.android.validation

import android.content.Context
import android.util.Log
import android.util.Patterns
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import io.moj.mobile.module.utility.android.R
import io.moj.mobile.module.utility.android.extension.TAG
import java.util.regex.Pattern

object ValidationUtils {

  /**
   * Lowercase letters only, so "Abc" fails; 3 to 15 characters.
   */
  private val USER_NAME = Pattern.compile("[a-z0-9_-]{3,15}")
  private val EMAIL = Patterns.EMAIL_ADDRESS
  private val PHONE_NUMBER = Patterns.PHONE
  /**
   * Matches two tokens separated by exactly one space, each a username, email or phone, for
   * example "abc_1 xyz-2". Pattern's toString gives its source regex, so the pieces are spliced in
   * as text.
   */
  private val USER_LOOKUP = Pattern.compile("^((" + USER_NAME + ")|(" + EMAIL + ")|(" + PHONE_NUMBER + ")) ((" + USER_NAME + ")|(" + EMAIL + ")|(" + PHONE_NUMBER + "))$")

  /**
   * Validates a [CharSequence] as a phone number, parsed with the US as default region
   *
   * @param context     used to get internalized messages
   * @param phoneNumber phone number that will be validated
   * @return string containing the error message, null if valid
   */
  fun validatePhoneNumber(context: Context, phoneNumber: CharSequence?): String? {
    if (phoneNumber == null) {
      return context.getString(R.string.sign_up_error_invalid_phone)
    }
    val phoneUtil = PhoneNumberUtil.getInstance()
    try {
      val formattedNumber = PhoneUtils.formatServer(phoneNumber.toString())
      // The length limits apply to the server-formatted string, before any region parsing. A
      // 6-character result gets the short-phone message.
      if (formattedNumber.length < 7) {
        return context.getString(R.string.sign_up_error_short_phone)
      } else if (formattedNumber.length > 15) {
        return context.getString(R.string.sign_up_error_long_phone)
      }
      // Numbers without a country code are read as US numbers.
      val parsedNumber = phoneUtil.parse(phoneNumber.toString(), "US")
      // A national number starting with 999 and carrying three leading zeros skips the
      // libphonenumber validity check.
      if (parsedNumber.nationalNumber.toString().startsWith("999") && parsedNumber.numberOfLeadingZeros == 3) {
        return null // accepted without further validation
      }
      if (!phoneUtil.isValidNumber(parsedNumber)) {
        return context.getString(R.string.sign_up_error_invalid_phone)
      }
    } catch (e: NumberParseException) {
      Log.e(TAG, "Invalid phoneNumber or defaultRegion parameter", e)
      return context.getString(R.string.sign_up_error_invalid_phone)
    }

    return null
  }

  fun validatePhoneNumberFully(context: Context, phoneNumber: CharSequence?): String? {
    var message = validatePhoneNumber(context, phoneNumber)

    if (message == null) {
      // phoneNumber is non-null here, because a null input already produced a message.
      if (!PhoneUtils.isPhoneValid(context, phoneNumber.toString())) {
        message = context.getString(R.string.sign_up_error_invalid_phone)
      }
    }
    return message
  }

  fun isEmailValid(email: CharSequence?): Boolean {
    return email != null && email.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()
  }

  /**
   * Validates e-mail
   *
   * @param context used to get internalized messages
   * @param email e-mail that will be validated
   * @return a string containing the error message, null if valid.
   */
  fun validateEmail(context: Context, email: CharSequence): String? {
    val message: String?
    if (!isEmailValid(email)) {
      message = context.getString(R.string.sign_up_error_invalid_email)
    } else {
      message = null
    }
    return message
  }

  fun isSignInInputValid(value: CharSequence?): Boolean {
    return (value != null && value.isNotEmpty()
        && (EMAIL.matcher(value).matches()
        || USER_NAME.matcher(value).matches()
        || USER_LOOKUP.matcher(value).matches()))
  }

  fun validateSignInInput(context: Context, value: CharSequence): String? {
    val message: String?
    if (!isSignInInputValid(value)) {
      message = context.getString(R.string.sign_up_error_invalid_email)
    } else {
      message = null
    }
    return message
  }

  /**
   * Validates a password
   *
   * @param context used to get internalized messages
   * @param password password that will be validated
   * @return a string containing the error message, null if valid.
   */
  fun validatePassword(context: Context, password: CharSequence): String? {
    // Length 6 to 32 inclusive: 5 characters fail, 32 pass, 33 fail.
    return if (password.isEmpty() || password.length < 6 || password.length > 32) {
      context.getString(R.string.sign_up_error_invalid_password)
    } else null

  }

}
