/*
 * Shows a markdown page fetched from a localized URL in a MarkdownView, then checks that the
 * loaded page actually contains text. onCreateView sets the web view to skip the cache, enables
 * JavaScript and registers a bridge object. When a page finishes loading, a script passes the
 * body's innerText to that bridge, which either calls onWebPageFullyLoaded or shows a network
 * snackbar. Load errors for the markdown URL itself produce a snackbar unless the status is 401. A
 * true onRequestFailure from the shared CcpaVM also produces a snackbar.
 */
package io.moj.mobile.android.motion.ui.settings.about.ccpa

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.LayoutRes
import androidx.annotation.RequiresApi
import androidx.annotation.StringRes
import br.tiagohm.markdownview.MarkdownView
import br.tiagohm.markdownview.css.InternalStyleSheet
import com.google.android.material.snackbar.Snackbar
import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.ThemedSnackbar
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.motion.base.core.BaseMVVMFragment
import java.util.Locale
import org.koin.androidx.viewmodel.ext.android.getViewModel

abstract class BaseMarkdownFragment : BaseMVVMFragment<CcpaVM>() {

    /**
     * Resolved through Koin on first access; the synchronized lazy makes concurrent first reads
     * share one instance.
     */
    override val viewModel: CcpaVM by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getViewModel<CcpaVM>()
    }

    @StringRes
    abstract fun getScreenTitleResId(): Int

    @LayoutRes
    abstract fun getLayoutRes(): Int

    @StringRes
    abstract fun getMdLink(): Int

    override fun onResume() {
        super.onResume()
        (activity as CCPAActivity).setToolbarTitle(getScreenTitleResId())
    }

    override fun executeBindings(viewModel: CcpaVM) {
        super.executeBindings(viewModel)

        viewModel.onRequestFailure.observe(this) { hasError ->
            if (hasError) {
                showSnackbarMsg(R.string.privacy_center_ccpa_network_error_msg)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getLayoutRes(), container, false).also { view ->
            with(view.findViewById<MarkdownView>(R.id.markdownView)) {
                with(settings) {
                    // No cache, so each visit fetches the page again; JavaScript is needed for the
                    // content check script injected in onPageFinished.
                    cacheMode = WebSettings.LOAD_NO_CACHE
                    javaScriptEnabled = true
                }
                // Removes the .scrollup rule from the stylesheet before it is added to the view.
                addStyleSheet(InternalStyleSheet().apply { removeRule(removeScrollUpRuleName) })
                // Registered before the page loads and removed again in onPageFinished, right
                // after the check script is queued.
                addJavascriptInterface(CheckWebViewContentJavaScriptInterface(), javaScriptInterfaceName)
                webViewClient = object : WebViewClient() {
                    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                        super.onPageStarted(view, url, favicon)
                        // Progress is shown only while the fragment has an activity to resolve the
                        // loading text from.
                        activity?.getString(R.string.loading)?.let {
                            showProgress(it)
                        }
                    }

                    override fun onPageFinished(view: WebView, url: String) {
                        super.onPageFinished(view, url)
                        view.run{
                            // Runs the script in the loaded page, which calls processContent with
                            // the body's innerText.
                            loadUrl(javaScriptInterfaceUrl)
                            removeJavascriptInterface(javaScriptInterfaceName)
                        }
                        dismissProgress()
                    }

                    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                        super.onReceivedError(view, errorCode, description, failingUrl)
						// Page load failures from this callback and HTTP errors from
						// onReceivedHttpError both go through onError.
						onError(Uri.parse(failingUrl), errorCode, description)
                    }

                    @RequiresApi(21)
                    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                        super.onReceivedHttpError(view, request, errorResponse)
                        // The annotation does not stop the callback on older devices, so the
                        // runtime check guards request.url, which needs API 21.
                        if (Build.VERSION.SDK_INT >= 21)
                        	onError(request.url, errorResponse.statusCode, errorResponse.reasonPhrase)
                    }

					private fun onError(url: Uri, statusCode: Int, description: String) {
						Log.w(TAG, "onError($url, $statusCode - $description)")
						// 401 responses are skipped and never produce a snackbar.
						if (statusCode == 401)
							return
						
						// Only errors for the markdown page itself are reported, not e.g. for *.css requests
						if (Uri.parse(getString(getMdLink(), Locale.getDefault().language.toUpperCase(Locale.getDefault()))).path == url.path)
							showSnackbarMsg(R.string.privacy_center_ccpa_network_error_msg)
					}
                }
                // The string resource takes the upper-cased language code as its format argument,
                // for example de becomes DE; onError formats the same URL again and compares only
                // its path.
                loadMarkdownFromUrl(getString(getMdLink(), Locale.getDefault().language.toUpperCase(Locale.getDefault())))
            }
        }
    }

    /**
     * Hook called from the bridge when the page body has text; it does nothing by default.
     */
    open fun onWebPageFullyLoaded() = Unit

    /**
     * Does nothing when the fragment has no activity; the snackbar is anchored to the activity's
     * content view.
     */
    protected fun showSnackbarMsg(@StringRes msgResId: Int) {
        activity?.run {
            ThemedSnackbar.PRIMARY.make(findViewById(android.R.id.content), msgResId, Snackbar.LENGTH_LONG).show()
        }
    }

    /**
     * Receives the rendered page text to check whether the markdown content was actually loaded.
     */
    inner class CheckWebViewContentJavaScriptInterface {
        /**
         * Called by page JavaScript under the name INTERFACE; WebView invokes bridge methods on
         * its own thread rather than the main thread.
         */
        @JavascriptInterface
        fun processContent(webViewContent: String?) {
            // Null or empty text means the page rendered without content, and it is reported with
            // the generic network message, not the CCPA one.
            if (webViewContent.isNullOrEmpty()) {
                showSnackbarMsg(R.string.dialog_network_message)
            } else {
                onWebPageFullyLoaded()
            }
        }
    }

    companion object {
        const val removeScrollUpRuleName = ".scrollup"
        const val javaScriptInterfaceName = "INTERFACE"
        /**
         * The script reads the innerText of the first body element and hands it to the bridge
         * registered under javaScriptInterfaceName.
         */
        const val javaScriptInterfaceUrl = "javascript:window.$javaScriptInterfaceName.processContent(document.getElementsByTagName('body')[0].innerText);"
    }
}
