/*
 * Stand-in for br.tiagohm.markdownview.css.InternalStyleSheet (not served by the registry): CSS rules by
 * selector, written into the page that MarkdownView shows.
 */
package br.tiagohm.markdownview.css

class InternalStyleSheet {
    private val rules = linkedMapOf(
        "body" to "font-family: sans-serif; line-height: 1.5; padding: 8px;",
        "a" to "color: #1565c0;"
    )

    fun removeRule(selector: String) {
        rules.remove(selector)
    }

    fun toCss(): String = rules.entries.joinToString("\n") { "${it.key} { ${it.value} }" }
}
