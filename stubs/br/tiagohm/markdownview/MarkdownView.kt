/*
 * Stand-in for br.tiagohm.markdownview.MarkdownView (not served by the registry): a WebView that fetches
 * markdown from a URL, turns it into HTML with commonmark and shows it with the added style sheets.
 */
package br.tiagohm.markdownview

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.webkit.WebView
import br.tiagohm.markdownview.css.InternalStyleSheet
import java.io.IOException
import java.net.URL
import kotlin.concurrent.thread
import org.commonmark.parser.Parser
import org.commonmark.renderer.html.HtmlRenderer

class MarkdownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {
    private val styleSheets = mutableListOf<InternalStyleSheet>()

    fun addStyleSheet(styleSheet: InternalStyleSheet) {
        styleSheets.add(styleSheet)
    }

    fun loadMarkdown(markdown: String, baseUrl: String? = null) {
        val body = HtmlRenderer.builder().build().render(Parser.builder().build().parse(markdown))
        val css = styleSheets.joinToString("\n") { it.toCss() }
        loadDataWithBaseURL(baseUrl, "<html><head><style>$css</style></head><body>$body</body></html>",
            "text/html", "UTF-8", null)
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
}
