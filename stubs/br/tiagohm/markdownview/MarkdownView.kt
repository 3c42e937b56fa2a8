/*
 * Stand-in for br.tiagohm.markdownview.MarkdownView (not served by the registry): a WebView that fetches
 * markdown from a URL, turns it into HTML with commonmark and shows it with the added style sheets. As the
 * phone's web engine (a renderer) is not here, it also plays that engine for its own page: it tells the
 * WebViewClient the page started and finished, shows the page's text, and answers the one script its callers
 * run, a JavaScript interface's method given the body's text.
 */
package br.tiagohm.markdownview

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import br.tiagohm.markdownview.css.InternalStyleSheet
import java.io.IOException
import java.net.URL
import kotlin.concurrent.thread
import org.commonmark.parser.Parser
import org.commonmark.renderer.html.HtmlRenderer
import org.commonmark.renderer.text.TextContentRenderer

class MarkdownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {
    private val styleSheets = mutableListOf<InternalStyleSheet>()
    private val interfaces = mutableMapOf<String, Any>()
    private var client: WebViewClient? = null
    /** The shown page's body as text. */
    private val page = TextView(context).also { addView(it) }

    fun addStyleSheet(styleSheet: InternalStyleSheet) {
        styleSheets.add(styleSheet)
    }

    override fun setWebViewClient(client: WebViewClient) {
        this.client = client
        super.setWebViewClient(client)
    }

    override fun addJavascriptInterface(target: Any, name: String) {
        interfaces[name] = target
        super.addJavascriptInterface(target, name)
    }

    override fun removeJavascriptInterface(name: String) {
        interfaces.remove(name)
        super.removeJavascriptInterface(name)
    }

    fun loadMarkdown(markdown: String, baseUrl: String? = null) {
        val document = Parser.builder().build().parse(markdown)
        val body = HtmlRenderer.builder().build().render(document)
        val css = styleSheets.joinToString("\n") { it.toCss() }
        loadDataWithBaseURL(baseUrl, "<html><head><style>$css</style></head><body>$body</body></html>",
            "text/html", "UTF-8", null)
        // the engine starts the page, then shows it and finishes, each in a later turn of the main thread
        post {
            client?.onPageStarted(this, baseUrl, null)
            post {
                page.text = TextContentRenderer.builder().build().render(document)
                client?.onPageFinished(this, baseUrl)
            }
        }
    }

    /** Fetches off the main thread; a failed fetch shows an empty page. */
    fun loadMarkdownFromUrl(url: String) {
        thread(name = "MarkdownView") {
            val markdown = try {
                URL(url).readText()
            } catch (e: IOException) {
                ""
            }
            Handler(Looper.getMainLooper()).post { loadMarkdown(markdown, url) }
        }
    }

    /**
     * A `javascript:` URL that hands the body's text to an interface's method runs as the engine runs it, with
     * the interfaces present when the script was loaded; the method is called on the main thread (the phone's
     * engine calls it on a thread of its own, whose touches of views its drawing tolerates and this one refuses).
     * No other script runs.
     */
    override fun loadUrl(url: String) {
        val call = BODY_TEXT_CALL.matchEntire(url) ?: return super.loadUrl(url)
        val target = interfaces[call.groupValues[1]] ?: return
        val method = target.javaClass.methods.firstOrNull {
            it.name == call.groupValues[2] && it.isAnnotationPresent(JavascriptInterface::class.java)
        } ?: return
        val text = page.text.toString()
        Handler(Looper.getMainLooper()).post { method.invoke(target, text) }
    }

    private companion object {
        val BODY_TEXT_CALL =
            Regex("""javascript:window\.(\w+)\.(\w+)\(document\.getElementsByTagName\('body'\)\[0]\.innerText\);?""")
    }
}
