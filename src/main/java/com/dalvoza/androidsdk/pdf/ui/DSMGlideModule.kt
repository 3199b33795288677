package com.dalvoza.androidsdk.pdf.ui

import android.content.Context

import com.bumptech.glide.GlideBuilder

import e7.a_2

import r6.g_2
import r6.i_2

/**
 * Glide module that applies custom builder options.
 */
class DSMGlideModule : a_2() {
    /**
     * Options set on this builder take effect when Glide is built from it.
     */
    override fun applyOptions(
        context: Context,
        builder: GlideBuilder,
    ) {
        val config = i_2.a_2(context)
            .b(4f)
            .a()
        builder.b(g_2(config.d()))
    }
}
