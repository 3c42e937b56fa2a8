/*
 * Shows a terms page in a web view with accept and decline buttons, and passes the user's choice
 * to the host activity when it is a TermsActivity. onCreateView reads the arguments built by
 * newArguments and loads the URL. It keeps the accept button inert until the terms were already
 * accepted, the subclass enables it by default, or the user scrolls near the bottom.
 * LocalWebViewClient stops the refresh indicator when a page finishes, and shows a network error
 * if the main page fails while the fragment is resumed. Subclasses change the layout, texts, title
 * and tap handling through the open members.
 */
package io.moj.mobile.android.motion.ui.shared

import android.content.DialogInterface
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import androidx.annotation.MainThread
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.widget.ObservableWebView
import io.moj.mobile.module.utility.android.extension.resolveColorId
import io.moj.mobile.module.utility.android.view.SwipeRefreshLayoutUtils
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.util.setupActionBar

import java.lang.ref.WeakReference

import kotlin.math.floor

abstract class TermsFragment : BaseFragment(), View.OnClickListener, DialogInterface.OnClickListener {

    companion object {
        private val TAG = "TermsFragment"

        /**
         * syncData reloads the page only for this request code and ignores every other code.
         */
        private const val REQUEST_CODE_SYNC = 0

        private const val ARG_URL = "ARG_URL"
        private const val ARG_SUBTITLE = "ARG_SUBTITLE"
        private const val ARG_TOS_ACCEPTED = "ARG_TOS_ACCEPTED"
        private const val ARG_SHOW_ACCEPT_AND_DECLINE = "ARG_SHOW_ACCEPT_AND_DECLINE"
        const val ARG_DECLINE_DIALOG_TITLE = "ARG_DECLINE_DIALOG_TITLE"
        const val ARG_DECLINE_DIALOG_MESSAGE = "ARG_DECLINE_DIALOG_MESSAGE"

        /**
         * ARG_TOS_ACCEPTED is left unset here, so onCreateView reads false and the accept button
         * starts inert unless isAcceptEnabledByDefault says otherwise.
         */
        fun newArguments(url: String, subtitle: String?, showAcceptAndDecline: Boolean = true): Bundle {
            val args = Bundle()
            args.putString(ARG_URL, url)
            args.putString(ARG_SUBTITLE, subtitle)
            args.putBoolean(ARG_SHOW_ACCEPT_AND_DECLINE, showAcceptAndDecline)
            return args
        }

        fun newArguments(
            url: String,
            subtitle: String,
            tosAccepted: Boolean,
            declineDialogTitleResId: Int? = null,
            declineDialogMessageResId: Int? = null,
            showAcceptAndDecline: Boolean = true
        ): Bundle {
            val args = Bundle()
            args.putString(ARG_URL, url)
            args.putString(ARG_SUBTITLE, subtitle)
            args.putBoolean(ARG_TOS_ACCEPTED, tosAccepted)
            args.putBoolean(ARG_SHOW_ACCEPT_AND_DECLINE, showAcceptAndDecline)
            // Each decline dialog id is stored only when it is non-null, so a reader finds the key
            // missing rather than a placeholder value.
            declineDialogTitleResId?.let { args.putInt(ARG_DECLINE_DIALOG_TITLE, declineDialogTitleResId) }
            declineDialogMessageResId?.let { args.putInt(ARG_DECLINE_DIALOG_MESSAGE, declineDialogMessageResId) }
            return args
        }
    }

    /**
     * Resolved on first use, which is onCreateView. It throws if the fragment has no arguments or
     * they hold no URL.
     */
    private val urlArg: String by lazy {
        arguments?.getString(ARG_URL)!!
    }
    /**
     * The fallback to true applies only when arguments are null. Both newArguments overloads
     * always write this key.
     */
    private val showAcceptAndDeclineArg: Boolean by lazy {
        arguments?.getBoolean(ARG_SHOW_ACCEPT_AND_DECLINE) ?: true
    }

    private var refreshLayout: SwipeRefreshLayout? = null
    private var termsWebView: ObservableWebView? = null
    private var acceptTextView: TextView? = null
    private var tosAccepted = false

    /**
     * Null when the host is another activity, so accept and decline then have no effect.
     */
    private val termsActivity: TermsActivity?
        get() = activity as? TermsActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(layoutResId, container, false)

        val toolbar = root.findViewById<Toolbar>(io.moj.motion.data.R.id.toolbar)
        toolbar.setupActionBar(activity as AppCompatActivity, false, titleResId)
        // Uses an empty subtitle when the key is missing, and null when there are no arguments at
        // all.
        toolbar.subtitle = arguments?.getString(ARG_SUBTITLE, "")

        refreshLayout = root.findViewById(R.id.refresh_layout)
        val declineView = root.findViewById<TextView>(R.id.btn_decline)
        // The button starts disabled and without a click listener. enableAcceptButton attaches
        // both, so taps before then do nothing.
        acceptTextView = root.findViewById<TextView>(R.id.btn_accept)?.apply {
            isEnabled = false
        }

        // Enable accept button if terms were already accepted or accept is enabled by default
        tosAccepted = requireArguments().getBoolean(ARG_TOS_ACCEPTED)
        if (tosAccepted || isAcceptEnabledByDefault()) {
            enableAcceptButton()
        }

        // Prepare the webview for TOS URL
        termsWebView = (root.findViewById<View>(R.id.webview) as? ObservableWebView)?.apply {
            // The client keeps only a weak reference to this fragment.
            webViewClient = LocalWebViewClient(this@TermsFragment, urlArg)
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            loadUrl(urlArg)
            setOnScrollChangedCallback(object : ObservableWebView.OnScrollChangedCallback {
                override fun onScroll(x: Int, y: Int) {
                    // Runs on every scroll event once the threshold is passed, so
                    // enableAcceptButton repeats harmlessly.
                    if (isScrolledToBottom(y)) {
                        enableAcceptButton()
                    }
                }
            })
            settings.apply {
                javaScriptEnabled = true
                // Skips the cache so a reload from syncData fetches the page again.
                setCacheMode(WebSettings.LOAD_NO_CACHE)
                allowContentAccess = true
                allowFileAccess = true
                databaseEnabled = true
                domStorageEnabled = true
            }
        }

        // Set listeners for decline button
        declineView?.setOnClickListener(this)

        // Start refresh indicator and set the button texts
        refreshLayout?.let { SwipeRefreshLayoutUtils.startRefreshing(it) }
        declineView?.setText(declineStringId)
        acceptTextView?.setText(acceptStringId)

        // Hide accept and decline frame if not needed
        if (!showAcceptAndDecline()) {
            root.findViewById<View>(R.id.container_accept_and_decline)?.visibility = View.GONE
        }

        return root
    }

    /**
     * Only a true result from the matching showAlertOn… hook stops the activity from being
     * notified. A subclass that returns true must then handle the choice itself.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_accept -> {
                trackEvent(Event.LOGIN_TERMS_OF_SERVICE_ACCEPT_TAPPED)
                if (!showAlertOnAccept()) {
                    termsActivity?.onTermsAccepted()
                }
            }
            R.id.btn_decline -> {
                trackEvent(Event.LOGIN_TERMS_OF_SERVICE_DECLINE_TAPPED)
                if (!showAlertOnDecline()) {
                    termsActivity?.onTermsDeclined()
                }
            }
        }
    }

    /**
     * The button index is ignored, so any button of a dialog using this listener counts as a
     * decline.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        termsActivity?.onTermsDeclined()
    }

    /**
     * Cancelling closes the whole host activity, not just this fragment.
     */
    override fun onCancelRequest() {
        super.onCancelRequest()
        requireActivity().finish()
    }

    /**
     * Both views are force-unwrapped, so this must only run while the view exists.
     */
    override fun syncData(requestCode: Int) {
        when (requestCode) {
            REQUEST_CODE_SYNC -> {
                // Start refresh indicator
                refreshLayout!!.isRefreshing = true

                // Reload the URL
                termsWebView!!.loadUrl(urlArg)
            }
        }
    }

    open val layoutResId: Int
        get() = R.layout.fragment_terms_of_service

    open fun showSubtitle() = true

    open fun showAcceptAndDecline() = showAcceptAndDeclineArg

    /**
     * The subtitle resource is used only when the argument subtitle is null or empty. For example,
     * an empty argument with a non-zero subtitleResId shows the resource text. With subtitleResId
     * 0, the empty string is kept.
     */
    open fun onToolbarSetup(root: View, backEnabled: Boolean = false) {
        val toolbar = root.findViewById<Toolbar>(io.moj.motion.data.R.id.toolbar)

        val argSubtitleString: CharSequence? = arguments?.getString(ARG_SUBTITLE)
        val subtitle: CharSequence? = when {
            subtitleResId != 0 && argSubtitleString.isNullOrEmpty() -> getText(subtitleResId)
            else -> argSubtitleString
        }
        toolbar.setupActionBar(activity as AppCompatActivity, backEnabled, getText(titleResId), if (subtitle != null && showSubtitle()) subtitle else null)
    }

    protected open val acceptStringId = R.string.tos_accept

    protected open val declineStringId = R.string.tos_decline

    /**
     * Falls back to plain white when the fragment has no context.
     */
    protected open fun getAcceptButtonColor(): Int {
        return context?.let { it.resolveColorId(R.color.white_one) } ?: Color.WHITE
    }

    protected open fun isAcceptEnabledByDefault() = false

    open val subtitleResId: Int
        get() = 0

    open val titleResId: Int
        get() = R.string.tos_title

    /**
     * Holds the fragment weakly, so a pending load does not keep a destroyed fragment alive.
     * Callbacks simply do nothing once it is gone.
     */
    private class LocalWebViewClient(parent: TermsFragment, private val page: String) : WebViewClient() {
        private val parentRef = WeakReference(parent)

        /**
         * Also fires after a failed load, so the refresh indicator stops either way.
         */
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)

            parentRef.get()?.onPageLoaded()
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            super.onReceivedError(view, errorCode, description, failingUrl)

            val uri = Uri.parse(failingUrl)
            onError(uri, errorCode, description)
        }

        override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
            super.onReceivedHttpError(view, request, errorResponse)

            // The request URL and response status are read only on API 21 and above.
            if (Build.VERSION.SDK_INT >= 21) {
                val url = request.url
                val statusCode = errorResponse.statusCode
                val reason = errorResponse.reasonPhrase
                onError(url, statusCode, reason)
            }
        }

        private fun onError(url: Uri, statusCode: Int, description: String) {
            Log.e(TAG, "onError($url, $statusCode - $description)")

            val parent = parentRef.get()
            // Only the path parts are compared, ignoring host and query. A failed image or script
            // with a different path is logged but shows no dialog.
            if (parent != null && parent.isResumed && Uri.parse(page).path == url.path) {
                // Assumes a resumed fragment always has a dialog helper.
                val helper = parent.dialogHelper!!
                helper.showNetworkError(false, 0)
            }
        }
    }

    /**
     * Force-unwraps the layout, so it relies on the view still existing when the page finishes.
     */
    @MainThread
    private fun onPageLoaded() {
        // Stop refresh indicator
        refreshLayout!!.isRefreshing = false
    }

    /**
     * contentHeight is scaled into view pixels, and the bottom counts as reached at 90%. For
     * example, contentHeight 1000 at scale 2.0 gives 2000, so the threshold is 1800. With a view
     * height of 800, scrollY 1000 qualifies.
     */
    @MainThread
    open fun isScrolledToBottom(scrollY: Int): Boolean {
        val webView = termsWebView!!
        val contentHeight = floor(webView.contentHeight * webView.scale).toInt()
        return scrollY + webView.height >= contentHeight * 0.9f
    }

    open fun showAlertOnDecline() = false

    open fun showAlertOnAccept() = false

    /**
     * Attaching the listener here, not in onCreateView, is what keeps accept taps ignored until
     * this runs.
     */
    private fun enableAcceptButton() {
        acceptTextView?.apply {
            setOnClickListener(this@TermsFragment)
            isEnabled = true
            setTextColor(getAcceptButtonColor())
        }
    }
}
