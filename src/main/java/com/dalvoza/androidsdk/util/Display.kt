package com.dalvoza.androidsdk.util

/** How a document is shown to its signers, as the eSignature REST API names it. */
enum class Display(val display: String) {
    INLINE("inline"),
    MODAL("modal"),
    DOWNLOAD("download");

    companion object {
        @JvmStatic
        fun getDisplay(display: String?): Display? =
            values().firstOrNull { it.display.equals(display, ignoreCase = true) }
    }
}
