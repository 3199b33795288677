/*
 * Holds a process-wide DSMUI singleton that opens the signature drawing screen. init must run
 * before getInstance, which throws DSMException otherwise. init keeps the first instance and its
 * context, so later calls with another context return the existing instance unchanged. Both draw
 * methods register the listener with DSMDomain, then start DrawSignatureActivity with the
 * signature type under the "type" extra, which tells initials from a full signature. reset clears
 * the singleton so the next init builds a fresh one.
 */
package com.dalvoza.androidsdk.ui

import android.content.Context
import android.content.Intent
import com.dalvoza.androidsdk.core.exceptions.DSMException
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.dsmodels.DSSignatureType
import com.dalvoza.androidsdk.listeners.DSDrawListener
import com.dalvoza.androidsdk.ui.activities.DrawSignatureActivity

/**
 * Class that provides UI specific APIs.
 */
class DSMUI private constructor() {

    private lateinit var applicationContext: Context

    /**
     * Starts draw signature activity for initials
     */
    fun drawInitials(context: Context, drawListener: DSDrawListener) {

        // The listener is stored on the domain singleton, not in the intent, so a later draw call
        // replaces it for any drawing screen still open.
        DSMDomain.getInstance().setDrawListener(drawListener)

        val drawSignatureActivityIntent = Intent(context, DrawSignatureActivity::class.java)
        drawSignatureActivityIntent.putExtra(
            "type",
            DSSignatureType.INITIALS
        )
        context.startActivity((drawSignatureActivityIntent))
    }

    /**
     * Starts draw signature activity for full signature
     */
    fun drawSignature(context: Context, drawListener: DSDrawListener) {
        DSMDomain.getInstance().setDrawListener(drawListener)

        val drawSignatureActivityIntent = Intent(context, DrawSignatureActivity::class.java)
        drawSignatureActivityIntent.putExtra(
            "type",
            DSSignatureType.SIGNATURE
        )
        context.startActivity((drawSignatureActivityIntent))
    }

    fun reset() {
        DSMUI.INSTANCE = null
    }


    companion object {

        private const val INIT_ERROR =
            "Tried to get DSMUI instance without calling init(). Please call the DSMUI.init() method first."

        @Volatile
        private var INSTANCE: DSMUI? = null

        /**
         * Initializes DSMUI instance
         * @param {applicationContext}
         * @return {DSMUI} instance
         */
        @JvmStatic
        fun init(applicationContext: Context): DSMUI {
            // Reads the volatile field once into a local so the null check and the returned value
            // refer to the same instance.
            var instance: DSMUI? = INSTANCE
            if (instance == null) {
                instance = DSMUI()
                instance.applicationContext = applicationContext
                INSTANCE = instance
            }
            return instance
        }

        @JvmStatic
        fun getInstance(): DSMUI {
            // After reset this throws until init is called again.
            return INSTANCE ?: throw DSMException(
                message = INIT_ERROR
            )
        }
    }
}
