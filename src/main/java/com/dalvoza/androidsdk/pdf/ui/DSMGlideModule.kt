/*
 * Replaces Glide's default memory cache with an LRU cache sized by Glide's memory size calculator
 * for four screens of pixels rather than its default screen count.
 */
package com.dalvoza.androidsdk.pdf.ui

import android.content.Context

import com.bumptech.glide.GlideBuilder

import com.bumptech.glide.module.AppGlideModule

import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator

/**
 * Glide module that applies custom builder options.
 */
class DSMGlideModule : AppGlideModule() {
    override fun applyOptions(
        context: Context,
        builder: GlideBuilder,
    ) {
        val config = MemorySizeCalculator.Builder(context)
            .setMemoryCacheScreens(4f)
            .build()
        builder.setMemoryCache(LruResourceCache(config.memoryCacheSize.toLong()))
    }
}
