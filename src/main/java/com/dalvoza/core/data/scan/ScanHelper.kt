package com.dalvoza.core.data.scan

/**
 * The flow of the document scan in progress, set when a scan starts and read when its result
 * (or its failure) is reported.
 */
object ScanHelper {

    @Volatile
    @set:JvmName("assignCurrentScanFlow")
    var currentScanFlow: ScanMode = ScanMode.SEND

    fun setCurrentScanFlow(scanMode: ScanMode) {
        currentScanFlow = scanMode
    }
}
