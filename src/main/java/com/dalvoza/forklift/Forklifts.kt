@file:JvmName("ForkliftResultKt")

package com.dalvoza.forklift

import androidx.loader.content.Loader

/**
 * This loader run to its final result on the calling thread.
 */
val <T> Loader<ChainResult<T>>.forkliftResult: ForkliftResults<T>
    get() = ForkliftResults.of(this)
