/*
 * Decrypts a Base64 string with a fixed AES key. It returns the plaintext with whitespace stripped
 * from both ends and all double quotes removed.
 */
package com.dalvoza.billing.data.utils

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object BillingUtils {

    @JvmStatic
    fun getDecryptedKey(encData: String): String {
        val key = "<AES_KEY_PLACEHOLDER>"
        val skeySpec = SecretKeySpec(key.toByteArray(), "AES")

        val cipher = Cipher.getInstance("AES")
        cipher.init(Cipher.DECRYPT_MODE, skeySpec)
        val enc = Base64.decode(encData.toByteArray(), Base64.NO_WRAP)
        val decryptedData = cipher.doFinal(enc)
        val decryptedString = String(decryptedData)
        // Trims control and space characters from both ends, then drops every double quote.
        return decryptedString.trim { it <= ' ' }.replace("\"", "")
    }
}
