package io.moj.mobile.module.utility.android.io.file

import android.content.Context
import java.io.File

object FileUtils {

    /**
     * Writes bytes to a file of the app's private files directory and returns that file.
     */
    fun saveFile(context: Context, filename: String, bytes: ByteArray?): File {
        val file = File(context.filesDir, filename)
        file.writeBytes(bytes ?: ByteArray(0))
        return file
    }
}
