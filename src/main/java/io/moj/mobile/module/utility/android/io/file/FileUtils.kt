package io.moj.mobile.module.utility.android.io.file

import android.content.Context
import android.net.Uri
import java.io.File

object FileUtils {

    /**
     * Writes bytes to a file of the app's private files directory and returns that file's URI.
     */
    fun saveFile(context: Context, filename: String, bytes: ByteArray?): Uri {
        val file = File(context.filesDir, filename)
        file.writeBytes(bytes ?: ByteArray(0))
        return Uri.fromFile(file)
    }
}
