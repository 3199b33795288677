/*
 * A FileProvider subclass that adds no behavior of its own; the androidx base class does all the
 * work.
 */
package com.dalvoza.androidsdk.domain.util

import androidx.core.content.FileProvider

internal class DSMFileProvider : FileProvider()
