package io.moj.motion.base.core.model

/**
 * Export file formats, each carrying its file extension as key.
 */
enum class ExportFormat(val key: String) {
    XLS("xlsx"),
    CSV("csv"),
    PDF("pdf")
}
