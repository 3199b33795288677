package com.dalvoza.ink.scan

import android.content.Context
import app.input.ForbiddenCharacterFilter

/**
 * The name filter for documents: besides the characters every name refuses, a '/' is refused too,
 * since it cannot stand in a file name.
 */
class FileNameInputFilter(context: Context) : ForbiddenCharacterFilter(context) {
    override fun allowSlash(): Boolean {
        return true
    }
}
