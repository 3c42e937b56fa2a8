package io.moj.mobile.module.utility.android.mojio

import io.moj.java.sdk.model.User
import io.moj.java.sdk.model.values.Email
import io.moj.mobile.module.utility.android.validation.SanityUtils

object UserUtils {

    private val NAME_FORMAT = "%1\$s %2\$s"

    /**
     * Returns the first verified email address, or the last address if none is verified
     */
    fun getDefaultEmail(user: User?): String? {
        // Stays null for a null user or a null or empty list. Otherwise each pass overwrites it,
        // so the last address wins unless a verified one breaks the loop first.
        var address: String? = null
        if (null != user && null != user.emails) {
            for (email in user.emails) {
                address = email.address
                if (email.verified) break
            }
        }
        return address
    }

    /**
     * Gets the name of the [User] in a common format (usually Firstname Lastname)
     *
     * @param user The [User]
     * @return A string representation of the User's name
     */
    fun getName(user: User?): String {
        val firstName: String? = user?.firstName
        val lastName: String? = user?.lastName
        // Missing names become empty strings and trim drops the spare space, so a user with only a
        // last name gets just that name and a null user gets an empty string.
        return String.format(NAME_FORMAT, firstName ?: "", lastName ?: "").trim()
    }

    fun getLastUnverifiedPhoneNumber(user: User): String? {
        var phoneNumber: String? = null
        user.phoneNumbers?.forEach {
            // Later matches overwrite earlier ones, so the last unverified number in the list is
            // returned.
            if (!SanityUtils.isTrue(it.verified)) {
                phoneNumber = it.phoneNumber
            }
        }
        return phoneNumber
    }

    fun getFirstVerifiedPhoneNumber(user: User): String? {
        // A null verified flag counts as unverified.
        return user.phoneNumbers?.firstOrNull { it.verified ?: false }?.phoneNumber
    }

    fun getAnyPhoneNumber(user: User): String? {
        val phoneNumbers = user.phoneNumbers
        // Takes the first entry whatever its verification; null when the list is null or empty.
        return if (null != phoneNumbers && phoneNumbers.isNotEmpty()) phoneNumbers[0].phoneNumber else null
    }

    fun isPhoneNumberVerified(user: User, phoneNumber: String): Boolean {
        return user.phoneNumbers?.any {
            !SanityUtils.isNull(it) && it.phoneNumber == phoneNumber && it.verified == true
        } ?: false
    }

    /**
     * Sets the EmailModel addresses of the user if they are not already set
     * @param emailAddress
     */
    fun setMailIfEmpty(user: User, emailAddress: String?) {

        // An existing non-empty list is never replaced, and a null address leaves the user
        // unchanged.
        if (null != emailAddress && (null == user.emails || user.emails.isEmpty())) {
            val email = Email()
            email.address = emailAddress
            email.verified = false
            val tempEmails = arrayOfNulls<Email>(1)
            tempEmails[0] = email
            user.emails = tempEmails
        }
    }
}
