/*
 * Reports the device's active network and its signal level. getNetworkAndAvailability asks
 * ConnectivityManager for the active network's capabilities and maps its transport to a Network
 * with a type, speeds and a fast flag. getSignalLevel and isGoodSignalLevel then read a Wi-Fi or
 * cellular level for that type. Levels are cached in companion fields that all callers share. The
 * cellular cache can also be filled later by a SignalStrengthListener registered on the main
 * thread, which writes the value and then unregisters itself.
 */
package com.dalvoza.androidsdk.core.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.models.Network

class DSMNetworkUtils private constructor() {

    companion object {
        val TAG: String = DSMNetworkUtils::class.java.simpleName

        /**
         * Last cellular level, kept across calls and null until a reading succeeds; it is internal
         * so SignalStrengthListener can write it from its callback.
         */
        internal var cellularSignalLevel: Int? = null
        /**
         * Last Wi-Fi level; getWifiSignalLevel returns it unchanged when no connection info is
         * available.
         */
        private var wifiSignalLevel: Int? = null

        private const val NETWORK_WIFI = "Wifi"
        private const val NETWORK_CELLULAR = "Cellular"
        private const val NETWORK_ETHERNET = "Ethernet"
        private const val NETWORK_VPN = "VPN"
        private const val NETWORK_WIFI_AWARE = "Wifi_Aware"
        private const val NETWORK_BLUETOOTH = "Bluetooth"
        private const val NETWORK_LOW_PAN = "LowPan"
        /**
         * Returned by getSignalLevel for an unavailable network, an unreadable level, or any
         * transport other than Wi-Fi or cellular.
         */
        private const val SIGNAL_LEVEL_UNSPECIFIED = -1

        // The maximum number of wifiSignalLevel
        private const val MAX_WIFI_LEVELS = 5

        @Volatile
        private var INSTANCE: DSMNetworkUtils? = null

        @JvmStatic
        fun getInstance(): DSMNetworkUtils {
            // Reads the volatile field once, then builds and stores a new instance only if none is
            // set.
            var utils = INSTANCE
            if (utils == null) {
                utils = DSMNetworkUtils()
                INSTANCE = utils
            }

            return utils
        }

        /**
         * Replaces the shared instance; passing null makes the next getInstance call build a fresh
         * one.
         */
        fun setInstance(utils: DSMNetworkUtils?) {
            INSTANCE = utils
        }
    }

    /**
     * Holds the registered listener so it can be detached before a new one is attached or after it
     * fires.
     */
    private var phoneStateListener: PhoneStateListener? = null

    /**
     * Computes cellular signal strength for pre Android P
     */
    private fun computeCellularSignalLevelPreP(context: Context, telephonyManager: TelephonyManager) {
        // The no-argument PhoneStateListener delivers callbacks on the Looper of the thread that
        // creates it, so it is built on the main thread.
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post {
            // Detaching first keeps at most one listener from this instance attached to the
            // TelephonyManager.
            unregisterPhoneStateStateListener(context)

            phoneStateListener = SignalStrengthListener(this, context)
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS)
        }
    }

    /**
     * Computes wifi signal level using rssi
     * @return signal level from RSSI
     */
    private fun getWifiSignalLevel(context: Context): Int? {
        val wifiManager: WifiManager? = context.applicationContext?.getSystemService(Context.WIFI_SERVICE) as? WifiManager

        wifiManager?.run {
            connectionInfo?.run {
                // calculateSignalLevel buckets RSSI into 0 to MAX_WIFI_LEVELS - 1, so 0 to 4 here;
                // for example -50 dBm falls in the top bucket, 4.
                wifiSignalLevel = WifiManager.calculateSignalLevel(rssi,
                        MAX_WIFI_LEVELS
                )
            }
        }

        return wifiSignalLevel
    }

    private fun isFastConnection(networkInfo: NetworkInfo): Pair<String?, Boolean> {
        // Marks the listed cellular subtypes as slow with a fixed label. Every other subtype
        // counts as fast and is labelled by subtypeName; for example, LTE gives ("LTE", true).
        return when (networkInfo.subtype) {
            TelephonyManager.NETWORK_TYPE_1xRTT ->
                Pair("1xRTT", false)
            TelephonyManager.NETWORK_TYPE_CDMA ->
                Pair("CDMA", false)
            TelephonyManager.NETWORK_TYPE_EDGE ->
                Pair("EDGE", false)
            TelephonyManager.NETWORK_TYPE_GPRS ->
                Pair("GPRS", false)
            TelephonyManager.NETWORK_TYPE_IDEN ->
                Pair("IDEN", false)
            TelephonyManager.NETWORK_TYPE_GSM ->
                Pair("GSM", false)

            //Assume all others are fast.
            else -> Pair(networkInfo.subtypeName, true)
        }
    }

    /**
     * Computes cellular signal strength
     * @return signal strength level by SignalStrength
     */
    fun getCellularSignalLevel(context: Context): Int? {
        val telephonyManager: TelephonyManager? = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

        telephonyManager?.run {
            // signalStrength can be null; the cached level, which SignalStrengthListener may have
            // set, is then returned unchanged.
            val strength = signalStrength
            if (strength != null)
                cellularSignalLevel = strength.level
        }

        return cellularSignalLevel
    }

    internal fun getNetwork(connectivityManager: ConnectivityManager): Network {
        // Default result when there are no capabilities: unavailable, not fast, speeds -1.
        var nw = Network(available = false, fastConnection = false, upSpeed = -1, downSpeed = -1)
        // If NetworkInfo is null, this default stays. A cellular network then gets the label "",
        // which is not null, so the Cellular fallback does not apply, and it counts as fast.
        var fastConnectionPair: Pair<String?, Boolean> = Pair("", true)
        val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        if (networkCapabilities != null) {
            // Platform estimates of link bandwidth, in Kbps.
            val upSpeed = networkCapabilities.linkUpstreamBandwidthKbps
            val downSpeed = networkCapabilities.linkDownstreamBandwidthKbps

            val networkInfo = connectivityManager.getNetworkInfo(connectivityManager.activeNetwork)
            if(networkInfo != null)
                fastConnectionPair = isFastConnection(networkInfo)

            // The first matching transport wins, so a network that reports both the Wi-Fi and VPN
            // transports is reported as Wifi. For example, cellular with the EDGE subtype yields
            // type Cellular, label EDGE, available, and not fast.
            nw = when {
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ->
                    Network(NETWORK_WIFI, NETWORK_WIFI, true, true, upSpeed, downSpeed)
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ->
                    Network(NETWORK_CELLULAR, fastConnectionPair.first ?: NETWORK_CELLULAR, true,
                            fastConnectionPair.second, upSpeed, downSpeed)
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ->
                    Network(NETWORK_ETHERNET, NETWORK_ETHERNET, true, true, upSpeed, downSpeed)
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ->
                    Network(NETWORK_VPN, NETWORK_VPN, true, true, upSpeed, downSpeed)
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE) ->
                    Network(NETWORK_WIFI_AWARE, NETWORK_WIFI_AWARE, true, true, upSpeed, downSpeed)
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) ->
                    Network(NETWORK_BLUETOOTH, NETWORK_BLUETOOTH, true, true, upSpeed, downSpeed)
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN) ->
                    Network(NETWORK_LOW_PAN, NETWORK_LOW_PAN, true, true, upSpeed, downSpeed)
                else -> Network("", "", false, false, upSpeed, downSpeed)
            }
        }

        return nw
    }

    fun getNetworkAndAvailability(): Network {
        var network = Network(available = false, fastConnection = false, upSpeed = -1, downSpeed = -1)
        // Takes the context from DSMCore, so DSMCore must be set up first; the non-null cast
        // throws if getSystemService returns null.
        val connectivityManager = DSMCore.getInstance().context.getSystemService(Context.CONNECTIVITY_SERVICE)
            as ConnectivityManager

        network = getNetwork(connectivityManager)
        return network
    }

    /**
     * Computes signal strength
     * @param: Context
     * @return signal strength level by SignalStrength
     */
    fun getSignalLevel(context: Context, network: Network): Int {
        // Only an available Wifi or Cellular network yields a real level; an available Ethernet
        // network, for example, returns -1.
        return if (!network.available) {
            SIGNAL_LEVEL_UNSPECIFIED
        } else {
            when (network.type) {
                NETWORK_WIFI -> getWifiSignalLevel(context) ?: SIGNAL_LEVEL_UNSPECIFIED
                NETWORK_CELLULAR -> {
                    getCellularSignalLevel(context) ?: SIGNAL_LEVEL_UNSPECIFIED
                }
                else -> SIGNAL_LEVEL_UNSPECIFIED
            }
        }
    }

    /**
     * Refreshes the stored signal level of the active network.
     * @param: Context
     * @return whether a network is available
     */
    fun isGoodSignalLevel(context: Context): Boolean {
        val network = getNetworkAndAvailability()

        // Returns true for any available network whatever its level; the branches below only
        // refresh the cached companion fields.
        return if (!network.available) {
            false
        } else {
            when {
                network.type == NETWORK_WIFI -> {
                    wifiSignalLevel = getWifiSignalLevel(context)
                }
                network.type == NETWORK_CELLULAR -> {
                    cellularSignalLevel = getCellularSignalLevel(context)
                }
            }
            true
        }
    }

    fun unregisterPhoneStateStateListener(context: Context) {
        val telephonyManager: TelephonyManager? = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        // LISTEN_NONE stops callbacks, but the field keeps its reference, so a later call just
        // sends LISTEN_NONE again.
        if (phoneStateListener != null)
            telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
    }
}
