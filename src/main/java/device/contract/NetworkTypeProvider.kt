package device.contract

/**
 * Names the transport of the device's active network.
 */
interface NetworkTypeProvider {
    fun getNetworkType(): String
}
