/*
 * Builds a customer-support email's subject, body and recipient in the background and opens an
 * email app, like CustomerSupportEmailTask, but does the work through a Context passed in rather
 * than through the fragment. The fragment is held weakly and is only checked for presence at the
 * start of doInBackground. The context is held strongly and serves the data store lookup, the
 * strings, the package manager, the snackbar and startActivity. The snackbar path casts the
 * context to Activity, so the no-mail-app case needs an Activity as the context.
 */
package io.moj.mobile.android.motion.ui.shared

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.User
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.module.utility.android.mojio.UserUtils
import io.moj.mobile.module.utility.android.os.DeviceUtils
import io.moj.mobile.module.utility.android.os.SocialUtils
import io.moj.motion.base.preferences.Preference
import java.lang.ref.WeakReference
import nl.qbusict.cupboard.ProviderCompartment
import org.koin.android.ext.android.getDefaultScope

/**
 * imeis defaults to an empty ArrayList, and an empty list makes doInBackground fill it from the
 * stored Mojio records.
 */
class CustomerSupportEmailTaskForClaimedDialog(
    fragment: Fragment,
    context: Context,
    private val screenKey: String,
    private var imeis: List<String> = ArrayList()
) : AsyncTask<Void, Void, Array<String>>() {
    private val fragmentRef: WeakReference<Fragment?> = WeakReference<Fragment?>(fragment)
    /**
     * The context is held strongly for the task's whole life, unlike the fragment, so it can still
     * be used in onPostExecute after the fragment is collected.
     */
    private val context: Context = context

    override fun doInBackground(vararg params: Void): Array<String>? {
        val fragment: Fragment? = fragmentRef.get()
        val context: Context = this.context
        // This is the only liveness check; onPostExecute uses the context without consulting the
        // fragment, and only returns early on the null this gives.
        if (fragment == null) {
            Log.v(TAG, TAG + " no longer active, abandoning " + TAG)
            return null
        }
        val compartment: ProviderCompartment =
            (context.getApplicationContext() as App).getDefaultScope()
                .get<ProviderCompartment>()
        val validImeis: StringBuilder = StringBuilder()
        // The cast fills the list in place, so a caller's list gains the queried values too;
        // mapNotNull skips Mojios that have no IMEI.
        if (imeis.isEmpty()) {
            val mojios: List<Mojio> =
                compartment.query(ContentUri.forEntity(Mojio::class.java), Mojio::class.java).list()
            (imeis as ArrayList<String>).addAll(mojios.mapNotNull { mojio -> mojio.imei })
        }
        // Joins the IMEIs with comma separators, so ["A", "B"] gives "A, B". An empty list gives
        // the empty range 0..-1 and leaves the builder empty.
        for (i in 0..imeis.size - 1) {
            validImeis.append(imeis.get(i))
            if (i < imeis.size - 1) {
                validImeis.append(", ")
            }
        }
        // The empty-account string is kept when no primary user id is stored, when the user is not
        // found, or when the user has no default email.
        var userEmail: String = context.getString(R.string.customer_support_email_account_empty)
        val userId: String? = Preference.PRIMARY_USER.getValue(context)
        if (!TextUtils.isEmpty(userId)) {
            val primaryUser: User? = compartment.get(
                ContentUri(User::class.java).id(userId).toUri(),
                User::class.java
            )
            if (primaryUser != null) {
                val email: String? = UserUtils.getDefaultEmail(primaryUser)
                if (email != null) {
                    userEmail = email
                }
            }
        }
        // An empty builder falls back to the empty-IMEI string.
        val imei: String = if (validImeis.length > 0) validImeis.toString() else context.getString(
            R.string.customer_support_email_imei_empty
        )
        // The order must match INDEX_SUBJECT, INDEX_BODY and INDEX_TO, which onPostExecute uses to
        // read the array.
        return arrayOf(
            context.getString(
                R.string.customer_support_email_subject,
                context.getString(R.string.app_name),
                DeviceUtils.getAppVersion(context)
            ),
            context.getString(
                R.string.customer_support_email_body,
                userEmail,
                imei, screenKey
            ),
            context.getString(R.string.customer_support_contact)
        )
    }

    override fun onPostExecute(emailContent: Array<String>?) {
        super.onPostExecute(emailContent)
        // No content means doInBackground found the fragment gone, so no mail is composed.
        if (emailContent == null) return

        // This Intent is built only to test whether some activity can resolve it; a new Intent
        // with the same three strings is what gets started.
        val emailIntent: Intent = SocialUtils.newEmailIntent(
            emailContent[INDEX_SUBJECT],
            emailContent[INDEX_BODY],
            emailContent[INDEX_TO]
        )

        // The package manager comes from the stored context, so this check does not depend on the
        // fragment still having an activity.
        val packageManager: PackageManager? = context.getPackageManager()
        // If no application installed to handle this intent, apologize
        if (packageManager == null || emailIntent.resolveActivity(packageManager) == null) {
            val message: String = context.getString(
                R.string.no_supported_intent_handler,
                context.getString(R.string.mail)
            )
            // The snackbar is anchored to the activity's content view, found through the window's
            // decor view, since no fragment view is used here.
            ThemedSnackbar.DEFAULT.make(
                (context as Activity).getWindow().getDecorView()
                    .findViewById<View>(android.R.id.content),
                message,
                Snackbar.LENGTH_SHORT
            ).show()
            return
        }

        // Started from the stored context with a rebuilt Intent whose content matches the one that
        // was resolved.
        context.startActivity(
            SocialUtils.newEmailIntent(
                emailContent[INDEX_SUBJECT],
                emailContent[INDEX_BODY],
                emailContent[INDEX_TO]
            )
        )
    }

    companion object {
        private const val INDEX_SUBJECT = 0
        private const val INDEX_BODY = 1
        private const val INDEX_TO = 2
        private val TAG: String = CustomerSupportEmailTaskForClaimedDialog::class.java.getSimpleName()
    }
}
