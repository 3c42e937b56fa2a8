package io.moj.mobile.android.motion.util

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes

import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.WebViewActivity
import io.moj.motion.base.analytics.Event

import java.io.IOException
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL

import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException

import org.xml.sax.InputSource
import org.xml.sax.SAXException
import io.moj.motion.base.util.weak

/**
 * Helper class for working with URLs.
 */
object UrlUtils {
    fun launch(context: Context, urlResId: Int) {
        // This goes through the deprecated String overload, which hands off to the base module.
        UrlUtils.launch(context, context.getString(urlResId))
    }

    @Deprecated(
            "Replace with the function from the BASE module",
            ReplaceWith("UrlUtils.launch()", "io.moj.motion.base.util.UrlUtils.*")
    )
    fun launch(context: Context, url: String) {
        io.moj.motion.base.util.UrlUtils.launch(context, url)
    }

    /**
     * If the webview_open_links_internally resource value is true, opens this URL in the in-app
     * webview. Otherwise, does the same as [.launch].
     *
     * @param urlResId String resource id of URL to open.
     * @param titleResId String resource id of title for view.
     * @param event   Analytics event to track.
     */
    fun launch(context: Context, @StringRes urlResId: Int, @StringRes titleResId: Int, event: Event) {
        // Only ActivityNotFoundException is caught. In either branch it shows a short toast
        // instead of crashing.
        try {
            if (context.resources.getBoolean(R.bool.webview_open_links_internally)) {
                val url = context.getString(urlResId)
                val title = context.getString(titleResId)
                context.startActivity(WebViewActivity.newIntent(context, url, title, null, event))
            } else {
                launch(context, urlResId)
            }
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, R.string.error_intent_not_handled, Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Makes an async call to check if a url is reachable.
     *
     * @param url      URL to check connection.
     * @param textView View that is enabled only if the URL is reachable.
     */
    fun checkUrlReachable(url: String, textView: TextView) {
        // AsyncTask.execute must be called on the main thread. The view is only enabled or
        // disabled when the task finishes.
        CheckUrlReachable(url, textView).execute()
    }

    fun intent(url: String): Intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

    fun getUrlFromXml(parent: OnUrlRetrievedCallback, xmlUrl: String) {
        GetUrlFromXmlAsyncTask(parent, xmlUrl).execute()
    }

    /**
     * Interface called when making a request to check if the url is reachable.
     */
    interface OnUrlReachableCallback {
        /**
         * Called when a response from a make sure a url is reachable request is received.
         *
         * @param isReachable True if the URL is good and reachable. False otherwise
         */
        fun onUrlReached(isReachable: Boolean)
    }

    interface OnUrlRetrievedCallback {
        fun onUrlRetrieved(url: String)
    }

    @SuppressLint("StaticFieldLeak")
    private class CheckUrlReachable(private val stringUrl: String, textView: TextView) : AsyncTask<String, Void, Boolean>() {
        private val callbackRef by weak(textView)

        override fun doInBackground(vararg params: String): Boolean {
            var responseValid = false

            val url = URL(stringUrl)
            val urlConnection = url.openConnection() as HttpURLConnection

            try {
                // Only the connect timeout is set: 3000 ms.
                urlConnection.connectTimeout = 3000
                urlConnection.connect()
                // Only a 200 response counts as reachable; every other code leaves the result
                // false.
                if (urlConnection.responseCode == 200) {
                    responseValid = true
                }
            } catch (e: IOException) {
                // Connection errors are logged and reported as unreachable.
                Log.d(javaClass.simpleName, e.toString())
            } finally {
                // The connection is disconnected on every path, including after an exception.
                urlConnection.disconnect()
            }

            return responseValid
        }

        override fun onPostExecute(result: Boolean) {
            // If callbackRef is null, the result is dropped.
            callbackRef?.isEnabled = result
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class GetUrlFromXmlAsyncTask(parent: OnUrlRetrievedCallback, private val xmlUrl: String) : AsyncTask<Void, Void, String>() {
        /**
         * Holding the caller weakly keeps the task from retaining it; if the caller has been
         * collected, no callback is made.
         */
        private val parentRef: WeakReference<OnUrlRetrievedCallback> = WeakReference(parent)

        override fun doInBackground(vararg params: Void): String? {
            try {
                val url = URL(xmlUrl)
                val dbf = DocumentBuilderFactory.newInstance()
                // Refuse external entities where the parser supports these features
                try {
                    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false)
                    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
                } catch (ignored: ParserConfigurationException) {
                }
                // Entity references are also left unexpanded, whether or not the feature flags
                // above were accepted.
                dbf.isExpandEntityReferences = false
                val db = dbf.newDocumentBuilder()
                val doc = db.parse(InputSource(url.openStream()))
                // normalize merges adjacent text nodes, so the first child of the url element
                // holds its whole text.
                doc.documentElement.normalize()
                val nList = doc.getElementsByTagName("url")

                // Only the first url element is read. An empty element has no child and yields
                // null.
                if (nList.length > 0) {
                    val firstNode = nList.item(0).firstChild
                    if (firstNode != null) {
                        return firstNode.nodeValue
                    }
                }
            } catch (ignored: ParserConfigurationException) {

            } catch (ignored: IOException) {

            } catch (ignored: SAXException) {

            }

            // Any parse, configuration or I/O failure also ends here with null.
            return null
        }

        override fun onPostExecute(url: String?) {
            val callbackRef = parentRef.get()
            // On null, no callback is made, so the caller gets no failure notice.
            if (url != null && callbackRef != null) {
                callbackRef.onUrlRetrieved(url)
            }
        }
    }
}
