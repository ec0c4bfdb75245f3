/*
 * Reads a URL's whole body into memory and writes it to a file path built from the given name.
 */
package com.prinofen.fyoung.util

import com.prinofen.fyoung.util.StorageUtils.buildImageFilePath
import java.io.File
import java.net.URL

class DownloadHelper {
    fun download(url: String, fileName: String): String {
        val filePathName = buildImageFilePath(fileName)
        // If the built path is empty, nothing is fetched and "" is returned.
        if (filePathName.isNotEmpty()) {
            val file = URL(url).readBytes()
            File(filePathName).writeBytes(file)
            return filePathName
        }

        return ""
    }
}
