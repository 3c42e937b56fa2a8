/*
 * Shows a web page by POSTing form data to a URL passed in the fragment arguments, and lets that
 * page use geolocation once the device location settings pass a Google Play services check. When
 * the view is created, the WebView clients are wired, a high-accuracy settings check is started
 * and the post is sent. When the page asks for geolocation, its origin and callback are stored.
 * That callback is granted when the settings check succeeds, when the resolution dialog returns,
 * or when the runtime permission result arrives. On each resume the fragment asks for missing
 * location permissions and may offer a dialog leading to the system location settings. Coming back
 * from those settings posts the page again.
 */
package io.moj.mobile.android.motion.ui.shared

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.helper.PermissionManager
import io.moj.mobile.android.motion.util.LocationUtils
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.os.PermissionUtils
import io.moj.mobile.module.utility.android.view.applyAttributeColor
import io.moj.motion.base.core.BaseFragment

import org.koin.android.ext.android.getDefaultScope

class WebViewPostFragment : BaseFragment() {

    /**
     * The views are set in onCreateView and read with !! afterwards, so they may only be used once
     * the view exists.
     */
    private var progressBar: ProgressBar? = null
    private var webView: WebView? = null

    /**
     * The URL is resolved once and cached; it throws if the arguments or ARG_URL are missing.
     */
    private val url: String by lazy { arguments!!.getString(ARG_URL)!! }
    /**
     * The post data is read again on every access; it is null when none was given, and then
     * loadPage posts nothing.
     */
    private val postData get() = requireArguments().getString(ARG_POST_DATA)

    private val cookieManager: CookieManager
        get() = CookieManager.getInstance()

    /**
     * The origin and callback come from the page's geolocation prompt and stay null until it asks,
     * so every callback?.invoke before then does nothing.
     */
    private var origin: String? = null
    private var callback: GeolocationPermissions.Callback? = null
    private var locationRequestSent = false

    /**
     * On success this grants geolocation to the stored origin with retain=false, so the grant is
     * not remembered. RESOLUTION_REQUIRED launches the system resolution dialog, whose result
     * arrives as REQUEST_CODE_LOCATION_RESOLVE. Any other status code leaves the page's callback
     * unanswered. The isAdded check stops a late result from starting an intent on a detached
     * fragment.
     */
    private val onLocationRequestCompleteListener = object : OnCompleteListener<LocationSettingsResponse> {
        override fun onComplete(task: Task<LocationSettingsResponse>) {
            if (!isAdded) return // do nothing if detached
            locationRequestSent = true
            try {
                task.getResult(ApiException::class.java)
                callback?.invoke(origin, true, false)
            } catch (ex: ApiException) {
                when (ex.statusCode) {
                    CommonStatusCodes.RESOLUTION_REQUIRED -> {
                        // If the exception cannot be resolved, the listener returns and the
                        // callback stays pending.
                        val resolvable = ex as? ResolvableApiException ?: return
                        try {
                            startIntentSenderForResult(
                                resolvable.resolution.intentSender,
                                REQUEST_CODE_LOCATION_RESOLVE,
                                null,
                                0,
                                0,
                                0,
                                null
                            )
                        } catch (ignored: IntentSender.SendIntentException) {
                        }
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_web_view, container, false)

        progressBar = view.findViewById(R.id.progress)
        progressBar!!.applyAttributeColor(view.context, R.attr.accentOneColor)

        webView = view.findViewById(R.id.web_view)

        webView!!.webChromeClient = object : WebChromeClient() {
            override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
                this@WebViewPostFragment.origin = origin
                this@WebViewPostFragment.callback = callback
                locationRequestSent = true
                requestHighAccuracyLocation()
            }
        }

        // This first check runs before any page prompt, so a success here grants nothing, because
        // the callback is still null. A resolution dialog can still appear.
        requestHighAccuracyLocation()

        webView!!.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                Log.d(this.TAG, "onPageFinished($url)")

                cookieManager.getCookie(url)

                // The spinner is hidden on every page finish, including pages that failed.
                progressBar!!.visibility = View.GONE
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                onError(Uri.parse(failingUrl), errorCode, description)
            }

            // The system calls this only from API 21 on, and the SDK guard protects the
            // request.url and reasonPhrase calls.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                super.onReceivedHttpError(view, request, errorResponse)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    onError(request.url, errorResponse.statusCode, errorResponse.reasonPhrase)
                }
            }

            // Only the path is compared, so host and query are ignored. For example, a failing
            // /img/a.png on the page /form shows no dialog, but an error on /form itself does. A
            // 401 never shows one.
            private fun onError(uri: Uri, statusCode: Int, description: String) {
                Log.w(this.TAG, "onError($uri, $statusCode - $description)")
                if (statusCode == 401) return // ignore 401

                // only show error for requested url
                if (Uri.parse(url).path == uri.path) {
                    dialogHelper!!.showNetworkError(true)
                }
            }
        }

        // The WebView is drawn on a hardware layer.
        webView!!.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        // enable features and disable cache
        webView!!.settings.apply {
            // Geolocation must be enabled so that the chrome client's
            // onGeolocationPermissionsShowPrompt is called. LOAD_NO_CACHE sends every load to the
            // network.
            javaScriptEnabled = true
            domStorageEnabled = true
            setAppCacheEnabled(true)
            setGeolocationEnabled(true)
            cacheMode = WebSettings.LOAD_NO_CACHE
        }

        loadPage()

        return view
    }

    /**
     * The single-update, high-accuracy request only tells checkLocationSettings what to test; no
     * location updates are started here. The outcome goes to onLocationRequestCompleteListener.
     */
    private fun requestHighAccuracyLocation() {
        val request = LocationRequest
            .create()
            .setNumUpdates(1)
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        val builder = LocationSettingsRequest.Builder().addLocationRequest(request)
        LocationServices.getSettingsClient(requireActivity())
            .checkLocationSettings(builder.build())
            .addOnCompleteListener(onLocationRequestCompleteListener)
    }

    private fun loadPage() {
        // The post data is sent as UTF-8 bytes. Session cookies are cleared after the post is
        // issued, with no completion callback.
        val bytes = postData?.toByteArray() ?: return
        webView!!.postUrl(url, bytes)
        cookieManager.removeSessionCookies(null)
    }

    override fun onResume() {
        super.onResume()
        // A dialog restored after recreation is pointed back at this fragment so that its button
        // result still reaches onActivityResult.
        val locationsDisableDialog =
            parentFragmentManager.findFragmentByTag(TAG_LOCATIONS_DISABLED_DIALOG)?.takeIf { isResumed }
        locationsDisableDialog?.setTargetFragment(this, REQUEST_CODE_LOCATION_DISABLED)

        // Permissions are requested again on each resume for as long as they are missing.
        if (!PermissionUtils.hasLocationPermissions(requireActivity())) {
            val permissionManager: PermissionManager = getDefaultScope().get()
            permissionManager.request(
                this,
                REQUEST_CODE_PERMISSIONS,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        }
        checkLocationEnabled()
    }

    private fun checkLocationEnabled() {
        // Either fine or coarse permission is enough. The dialog appears only when a permission is
        // granted but high-accuracy location is off.
        val context = context ?: return
        val hasLocationPermissions = PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
            || PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)

        if (hasLocationPermissions && !LocationUtils.isLocationManagerEnabledWithHighAccuracy(context)) {
            showLocationDisabledDialog()
        }
    }

    private fun showLocationDisabledDialog() {
        // The tag lookup keeps repeated resumes from stacking duplicate dialogs.
        if (parentFragmentManager.findFragmentByTag(TAG_LOCATIONS_DISABLED_DIALOG) != null) return
        // show dialog to enable location
        val dialog = AlertDialogFragment.newInstance(
            R.string.adac_location_disabled_title,
            getString(R.string.adac_location_disabled_message, getString(R.string.app_name)),
            getString(R.string.reservation_navigation_location_disabled_go_to_settings),
            null,
            getString(R.string.later),
            true
        )
        // Setting the target fragment sends the dialog's result here as
        // REQUEST_CODE_LOCATION_DISABLED, and only RESULT_OK opens the system settings.
        dialog.setTargetFragment(this, REQUEST_CODE_LOCATION_DISABLED)
        dialog.show(
            parentFragmentManager,
            TAG_LOCATIONS_DISABLED_DIALOG
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_LOCATION_RESOLVE -> {
                // Geolocation is granted whatever resultCode the resolution dialog returned.
                callback?.invoke(origin, true, false)
            }
            REQUEST_CODE_LOCATION_DISABLED -> {
                if (resultCode == Activity.RESULT_OK) {
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivityForResult(intent, REQUEST_CODE_LOCATION_SETTINGS)
                }
            }
            REQUEST_CODE_LOCATION_SETTINGS -> {
                // Returning from the system settings sends the POST again through loadPage.
                loadPage()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Geolocation is granted whatever grantResults holds. Before the page has prompted, the
        // null callback makes this a no-op.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            callback?.invoke(origin, true, false)
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onBackPressed(): Boolean {
        // Back steps through the WebView history first. Returning false lets the caller handle
        // back once there is no history left.
        if (webView != null && webView!!.canGoBack()) {
            webView?.goBack()
            return true
        }

        return false
    }

    override fun onRetryRequest() {
        progressBar!!.visibility = View.VISIBLE
        // A retry loads the URL with a GET and without the post body.
        webView!!.loadUrl(url)
    }

    override fun onCancelRequest() {
        super.onCancelRequest()
        // Cancelling the error dialog finishes the whole activity.
        requireActivity().finish()
    }

    companion object {

        private val TAG = WebViewPostFragment::class.java.simpleName
        private const val TAG_LOCATIONS_DISABLED_DIALOG = "TAG_LOCATIONS_DISABLED_DIALOG"

        /**
         * These codes tell results apart in onActivityResult and onRequestPermissionsResult, so
         * they must stay distinct.
         */
        private const val REQUEST_CODE_PERMISSIONS = 0
        private const val REQUEST_CODE_LOCATION_RESOLVE = 1
        private const val REQUEST_CODE_LOCATION_DISABLED = 2
        private const val REQUEST_CODE_LOCATION_SETTINGS = 3

        private const val ARG_URL = "ARG_URL"
        private const val ARG_POST_DATA = "ARG_POST_DATA"

        /**
         * Creates the fragment with the URL and optional post data stored as arguments, which
         * survive recreation.
         */
        fun newInstance(
            url: String,
            postData: String?
        ): WebViewPostFragment {
            return WebViewPostFragment().apply {
                arguments = newArguments(url, postData)
            }
        }

        fun newArguments(url: String, postData: String?): Bundle {
            return Bundle().apply {
                putString(ARG_URL, url)
                putString(ARG_POST_DATA, postData)
            }
        }
    }
}
