package com.dalvoza.androidsdk.util

/** The in-person signing type of a signer, as the eSignature REST API names it. */
enum class IpsType(val ipsType: String) {
    NOTARY("notary");

    companion object {
        @JvmStatic
        fun getIpsType(ipsType: String?): IpsType? =
            values().firstOrNull { it.ipsType.equals(ipsType, ignoreCase = true) }
    }
}
