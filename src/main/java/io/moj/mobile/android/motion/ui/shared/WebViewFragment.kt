/*
 * Hosts a WebView that loads the URL passed in the arguments, with JavaScript off unless the
 * arguments enable it and the cache bypassed. A progress bar stays visible until a page finishes,
 * errors on the main page's path bring up the base fragment's network error dialog, and links
 * ending in .pdf are also handed to an external ACTION_VIEW intent. The retry and cancel hooks of
 * that dialog either reload the URL with the progress bar shown again or finish the hosting
 * activity. newInstance and newArguments build the argument bundle that both ways of opening this
 * screen rely on.
 */
package io.moj.mobile.android.motion.ui.shared

import android.content.Intent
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
import android.widget.ProgressBar
import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.view.applyAttributeColor
import io.moj.motion.base.core.BaseFragment

/**
 * Provides a web view with progress loading
 */
class WebViewFragment : BaseFragment() {
    /**
     * Read once on first use; a bundle without ARG_URL throws on the !! here.
     */
    private val url: String by lazy { this.arguments?.getString(ARG_URL)!! }
    private var progressBar: ProgressBar? = null
    /**
     * Bundle.getBoolean yields false when the key is absent, so this getter never actually returns
     * null.
     */
    private val javaScriptEnabled: Boolean?
        get() = requireArguments().getBoolean(ARG_JS_ENABLED)
    private var webView: WebView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val root = inflater.inflate(R.layout.fragment_web_view, container, false)
        progressBar = root.findViewById(R.id.progress)
        progressBar?.let { it.applyAttributeColor(root.context, R.attr.accentOneColor) }

        webView = root.findViewById<WebView>(R.id.web_view)!!
        webView?.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                Log.v(TAG, "onPageFinished($url)")
                progressBar!!.visibility = View.GONE
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                onError(Uri.parse(failingUrl), errorCode, description)
            }

            override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                super.onReceivedHttpError(view, request, errorResponse)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    onError(request.url, errorResponse.statusCode, errorResponse.reasonPhrase)
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // Matches on the literal end of the URL, so a PDF link with a query string, e.g.
                // file.pdf?x=1, is not caught.
                if(request?.url?.toString().orEmpty().endsWith(".pdf")) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(request?.url?.toString()))
                    startActivity(intent)
                }

                // The result comes from the superclass whether or not the PDF intent was started
                // above.
                return super.shouldOverrideUrlLoading(view, request)
            }

            private fun onError(uri: Uri, errorCode: Int, description: String) {
                Log.e(TAG, "onError($uri, $errorCode - $description)")
                // Errors 401 and 404 are only logged; any other error raises the dialog only when
                // its path equals the loaded URL's path, e.g. a failing image at /img/a.png under
                // the page /terms is ignored.
                if (errorCode != 401 && errorCode != 404 && Uri.parse(url).path == uri.path) {
                    dialogHelper!!.showNetworkError(true)
                }
            }
        }

        webView?.setLayerType(View.LAYER_TYPE_NONE, null)
        val settings = webView?.settings
        settings?.javaScriptEnabled = javaScriptEnabled ?: false
        settings?.cacheMode = WebSettings.LOAD_NO_CACHE

        // Only the license page gets text autosizing, a wide viewport and a starting scale of 100
        // percent.
        if (url == context?.resources?.getString(R.string.about_license_url)) {
            settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
            settings?.useWideViewPort = true
            webView?.setInitialScale(100)
        }

        webView?.loadUrl(url)

        return root
    }

    override fun onRetryRequest() {
        // Shown again because onPageFinished hides it once the reload completes.
        progressBar?.visibility = View.VISIBLE
        webView?.loadUrl(url)
    }

    override fun onCancelRequest() {
        super.onCancelRequest()
        requireActivity().finish()
    }

    companion object {
        private const val TAG = "WebViewFragment"
        private const val ARG_URL = "ARG_URL"
        private const val ARG_JS_ENABLED = "ARG_JS_ENABLED"

        fun newInstance(url: String, jsEnabled: Boolean = false): WebViewFragment {
            val fragment = WebViewFragment()
            fragment.arguments = newArguments(url, jsEnabled)
            return fragment
        }

        fun newArguments(url: String, jsEnabled: Boolean = false): Bundle {
            val args = Bundle()
            args.putString(ARG_URL, url)
            args.putBoolean(ARG_JS_ENABLED, jsEnabled)
            return args
        }
    }
}
