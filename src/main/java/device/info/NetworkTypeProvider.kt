/*
 * Reports the active connection's transport as a text label, or "UNKNOWN" when nothing can be
 * read. On API 23 and later it inspects the active network's capabilities. Older versions fall
 * back to the deprecated network info and join its type and subtype names, such as "MOBILE_LTE".
 */
package device.info

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import app.util2.DeviceInfo

class NetworkTypeProvider(private val context: Context) : device.contract.NetworkTypeProvider {

    override fun getNetworkType(): String {
        var result = "UNKNOWN"
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.M) {
            val network = connectivityManager.activeNetwork
            val capabilities = connectivityManager.getNetworkCapabilities(network)
            result = capabilities?.let {
                // The first matching branch wins, so a network that reports both cellular and VPN
                // transports is labelled "CELLULAR", and one that reports VPN and Wi-Fi is
                // labelled "VPN".
                when {
                    it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "CELLULAR"
                    it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ETHERNET"
                    it.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> "VPN"
                    it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE) -> "WIFI_AWARE"
                    it.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> "BLUETOOTH"
                    it.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN) -> "LOWPAN"
                    it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
                    // The USB transport constant exists only from API 31, hence the extra version
                    // check.
                    DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.S && it.hasTransport(NetworkCapabilities.TRANSPORT_USB) -> "USB"
                    else -> "NOT_DEFINED"
                }
            } ?: result
        } else {
            val networkInfo = connectivityManager.activeNetworkInfo
            result = networkInfo?.let {
                it.typeName + "_" + it.subtypeName
            } ?: result
        }
        return result
    }

    companion object

}
