package com.dalvoza.androidsdk.core.delegates

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.exceptions.DSMCoreException

/**
 * Base of the core modules' delegates: they work on the DSMCore that init() set up.
 */
abstract class DSMBaseDelegate {

    /** The DSMCore this delegate works on; throws DSMCoreException before DSMCore.init(). */
    @Throws(DSMCoreException::class)
    protected fun getCore(): DSMCore = DSMCore.getInstance()
}
