package com.dalvoza.androidsdk.pdf.domain.utils

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

/** Where the page images of converted documents are kept, and their files. */
internal object FileUtils {

    private const val PAGE_CONVERSIONS_DIRECTORY = "pageConversions"

    /** The folder of all documents' page images, made when missing; null when it can't be made. */
    fun getPageConversionsFileDirectory(context: Context): File? =
        getDirectory(context.filesDir, PAGE_CONVERSIONS_DIRECTORY)

    /** The child folder of parent with the given name, made when missing; null when it can't be made. */
    fun getDirectory(parent: File, name: String): File? {
        val directory = File(parent, name)
        return if (directory.isDirectory || directory.mkdirs()) directory else null
    }

    /** Writes the bitmap as PNG to the file. */
    fun saveBitmapToFile(bitmap: Bitmap, file: File) {
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    fun deleteRecursively(file: File?): Boolean = file?.deleteRecursively() ?: false

    /** Deletes the page images of one document. */
    fun clearPageFiles(context: Context, documentId: String) {
        getPageConversionsFileDirectory(context)?.let { File(it, documentId).deleteRecursively() }
    }
}
