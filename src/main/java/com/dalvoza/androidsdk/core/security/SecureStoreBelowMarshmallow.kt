/*
 * Encrypts byte arrays with AES in CBC mode and keeps them as JSON strings in a private
 * SharedPreferences file named ds_store, as the DSMSecureStore for older Android versions. Each
 * setData call draws a fresh random salt and IV and derives an AES key with PBKDF2 from that salt
 * and a random password. getKValue creates that password once and keeps it in the same file. The
 * Base64 ciphertext, IV and salt are written together under the caller's key, and getData reads
 * them back, derives the same key from the stored salt and password, and decrypts. Instances come
 * only from getInstance, which runs initialize before handing out the single shared object; most
 * failures are logged and returned as false or null.
 */
package com.dalvoza.androidsdk.core.security

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Base64
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.spec.InvalidKeySpecException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/**
 * Custom DSMSecureStore implementation for all Android versions below M.
 */
public class SecureStoreBelowMarshmallow private constructor():
    DSMSecureStore {

    /**
     * Stays null until initialize runs; every read and write, including the stored password, goes
     * through this one preferences file.
     */
    private var sharedPreferences: SharedPreferences? = null
    private var saltKey: String? = null

    /**
     * The property names become the JSON keys through Gson, so renaming one changes the stored
     * format and older entries no longer map onto it; each value is Base64 without line breaks.
     */
    data class EncryptedDataBelowMarshmallow(val data: String, val siv: String, val salt: String)

    /**
     * Must run before any other method; getInstance calls it before publishing the instance.
     */
    private fun initialize(context: Context) {
        sharedPreferences = context.getSharedPreferences("ds_store", Context.MODE_PRIVATE)
        saltKey = DSMUtils.md5Hash(DSMUtils.getPackageName(context))
    }

    /**
     * Creates the password lazily: 7 random bytes encode to 12 Base64 characters. The method is
     * synchronized so that two first calls on this instance cannot each generate and store a
     * different value. If the stored value changes, every entry written earlier derives a
     * different key.
     */
    @Synchronized
    private fun getKValue(): CharArray {
        var kValue = sharedPreferences?.getString(SSTORE_PREFS_KEY_KVALUE, null)

        if (kValue == null) {
            val bytes = ByteArray(SSTORE_KVALUE_SIZE)
            SecureRandom().nextBytes(bytes)
            kValue = Base64.encodeToString(bytes, Base64.NO_WRAP)
            val editor = sharedPreferences?.edit()?.putString(
                SSTORE_PREFS_KEY_KVALUE, kValue
            )
            // The editor is null only when preferences are null; in that case the returned value
            // is not stored, so the next call generates another one.
            if (editor != null) {
                editor.apply()
            } else {
                DSMLog.e(TAG, "Unable to set kValue")
            }
        }

        return kValue.toCharArray()
    }

    /**
     * Generates secret key
     *
     * @param salt ByteArray used for key generation
     * @return SecretKey object
     */
    private fun generateSecretKey(salt: ByteArray?): SecretKey? {
        // Runs PBKDF2 over the stored password and the given salt with 1000 iterations to get 256
        // bits, which is 32 bytes and so an AES-256 key. The same salt and password always give
        // the same key, which is how getData recreates the key that setData used. Any null step or
        // caught exception yields null.
        try {
            if (salt == null) {
                DSMLog.e(TAG, "Salt is null")
                return null
            }
            val password = getKValue() ?: run {
                DSMLog.e(TAG, "Key Value is null")
                return null
            }

            val keySpec = PBEKeySpec(
                password,
                salt,
                SSTORE_ITER_COUNT,
                SSTORE_KEYLENGTH)

            val keyFactory = SecretKeyFactory.getInstance(SSTORE_ALGNAME) ?: run {
                DSMLog.e(TAG, "KeyFactory is null")
                return null
            }
            val keyBytes = keyFactory.generateSecret(keySpec)?.encoded ?: run {
                DSMLog.e(TAG, "Key bytes are null")
                return null
            }
            // Wraps the raw bytes so that the cipher gets a key labelled AES rather than one
            // labelled with the derivation algorithm.
            return SecretKeySpec(keyBytes, SSTORE_KEYSPEC_ALGNAME)
        } catch (e: NoSuchAlgorithmException) {
            DSMLog.e(TAG, e.message ?: "Exception is null")
        } catch (e: InvalidKeySpecException) {
            DSMLog.e(TAG, e.message ?: "Exception is null")
        }

        return null
    }

    override fun getSharedPreferences(): SharedPreferences? {
        return sharedPreferences
    }

    override fun setData(key: String, data: ByteArray): Boolean {
        if (key.isEmpty()) {
            DSMLog.e(TAG, "Key is empty")
            return false
        }

        // A new 32-byte salt per call gives each entry its own key; the same generator also fills
        // the IV.
        val random = SecureRandom()
        val salt = ByteArray(SSTORE_SALTLENGTH)
        random.nextBytes(salt)
        val secretKey = generateSecretKey(salt) ?: run {
            DSMLog.e(TAG, "Secret Key is null")
            return false
        }

        try {
            val cipher = Cipher.getInstance(SSTORE_TRANSFORMATION) ?: run {
                DSMLog.e(TAG, "Cipher is null")
                return false
            }
            // The IV length follows the cipher block size, which is 16 for AES. Because the IV is
            // random on each write, storing the same data twice gives different ciphertext.
            val iv = ByteArray(cipher.blockSize)
            random.nextBytes(iv)

            val ivParams = IvParameterSpec(iv)
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParams)
            val encodedIV = Base64.encodeToString(iv, Base64.NO_WRAP)
            if (TextUtils.isEmpty(encodedIV)) {
                DSMLog.e(TAG, "Failed to encode iv")
                return false
            }
            if (sharedPreferences == null) {
                DSMLog.e(TAG, "SharedPreferences is null")
                return false
            }
            val editor = sharedPreferences?.edit() ?: run {
                DSMLog.e(TAG, "Editor is null")
                return false
            }

            // PKCS5 padding always adds at least one byte and rounds up to a multiple of 16: 20
            // bytes give 32, 16 give 32, and 0 give 16.
            val encryptedData = cipher.doFinal(data) ?: run {
                DSMLog.e(TAG, "Encrypted data is null")
                return false
            }

            val base64EncryptedData = Base64.encodeToString(encryptedData, Base64.NO_WRAP)
            if (TextUtils.isEmpty(base64EncryptedData)) {
                DSMLog.e(TAG, "Failed to encode encrypted data")
                return false
            }

            // A 32-byte salt encodes to 44 characters. The record replaces any earlier value under
            // the same key, and apply makes it visible to getData at once while writing to disk
            // later.
            val editedData = EncryptedDataBelowMarshmallow(
                base64EncryptedData ?: "",
                encodedIV ?: "",
                Base64.encodeToString(salt, Base64.NO_WRAP) ?: "")
            editor.putString(key,
                DSMUtils.getGson().toJson(editedData)
            ).apply()
            return true
        } catch (e: NoSuchAlgorithmException) {
            DSMLog.e(TAG, e.message ?: "Exception is null")
        } catch (e: NoSuchPaddingException) {
            DSMLog.e(TAG, e.message ?: "Exception is null")
        } catch (e: InvalidAlgorithmParameterException) {
            DSMLog.e(TAG, e.message ?: "Exception is null")
        } catch (e: InvalidKeyException) {
            DSMLog.e(TAG, e.message ?: "Exception is null")
        } catch (e: BadPaddingException) {
            DSMLog.e(TAG, e.message ?: "Exception is null")
        } catch (e: IllegalBlockSizeException) {
            DSMLog.e(TAG, e.message ?: "Exception is null")
        } catch (e: Exception) {
            DSMLog.e(TAG, e.message ?: "Exception message is null")
        }

        return false
    }

    /**
     * Reverses setData in order: it reads the JSON, decodes the salt, derives the key again,
     * decodes the IV, then decrypts. A missing key, record, salt or IV gives null.
     */
    override fun getData(key: String): ByteArray? {
        if (TextUtils.isEmpty(key)) {
            DSMLog.e(TAG, "Key is empty")
            return null
        }
        if (sharedPreferences == null) {
            DSMLog.e(TAG, "SharedPreferences is null")
            return null
        }
        val jsonData = sharedPreferences?.getString(key, null) ?: run {
            DSMLog.e(TAG, "Encrypted json data is null")
            return null
        }
        val encryptedData = DSMUtils.getGson().fromJson(
            jsonData,
            EncryptedDataBelowMarshmallow::class.java
        ) ?: run {
            DSMLog.e(TAG, "Encrypted data is null")
            return null
        }

        val encodedSalt = encryptedData.salt
        if (TextUtils.isEmpty(encodedSalt)) {
            DSMLog.e(TAG, "Encoded salt is null")
            return null
        }
        val salt = Base64.decode(encodedSalt, Base64.NO_WRAP) ?: run {
            DSMLog.e(TAG, "Decoded salt is null")
            return null
        }

        try {
            val secretKey = generateSecretKey(salt)
            secretKey ?: run {
                DSMLog.e(TAG, "SecretKey is null")
                return null
            }

            val encodedIv = encryptedData.siv
            if (TextUtils.isEmpty(encodedIv)) {
                DSMLog.e(TAG, "iv is null")
                return null
            }

            val iv = Base64.decode(encodedIv, Base64.NO_WRAP) ?: run {
                DSMLog.e(TAG, "Failed to decode iv")
                return null
            }

            val spec = IvParameterSpec(iv)

            val cipher = Cipher.getInstance(SSTORE_TRANSFORMATION) ?: run {
                DSMLog.e(TAG, "Cipher is null")
                return null
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKey, spec)
            // A wrong key or altered data usually fails the padding check, which is caught below,
            // and the method returns null.
            return cipher.doFinal(Base64.decode(encryptedData.data, Base64.NO_WRAP))
        } catch (e: NoSuchAlgorithmException) {
            DSMLog.e(TAG, e.message ?: "Exception is null")
        } catch (e: NoSuchPaddingException) {
            DSMLog.e(TAG, e.message ?: "Exception is null")
        } catch (e: InvalidAlgorithmParameterException) {
            DSMLog.e(TAG, e.message ?: "Exception is null")
        } catch (e: InvalidKeyException) {
            DSMLog.e(TAG, e.message ?: "Exception is null")
        } catch (e: BadPaddingException) {
            DSMLog.e(TAG, e.message ?: "Exception is null")
        } catch (e: IllegalBlockSizeException) {
            DSMLog.e(TAG, e.message ?: "Exception is null")
        } catch (e: Exception) {
            DSMLog.e(TAG, e.message ?: "Exception message is null")
        }

        return null
    }

    companion object {
        private val TAG = SecureStoreBelowMarshmallow::class.java.simpleName
        // SecureStore key data
        const val SSTORE_PREFS_KEY_KVALUE = "kValue"
        // Algorithm and parameter specifications
        const val SSTORE_KVALUE_SIZE = 7
        /**
         * Changing any of these parameters changes the derived key or the record layout, so
         * entries stored earlier stop decrypting.
         */
        const val SSTORE_ALGNAME = "PBKDF2WithHmacSHA1"
        const val SSTORE_ITER_COUNT = 1000
        const val SSTORE_KEYLENGTH = 256
        const val SSTORE_KEYSPEC_ALGNAME = "AES"
        const val SSTORE_TRANSFORMATION = "AES/CBC/PKCS5Padding"
        const val SSTORE_SALTLENGTH = 32

        /**
         * Volatile, so the unlocked read in getInstance sees a fully published instance.
         */
        @Volatile
        private var INSTANCE: SecureStoreBelowMarshmallow? = null

        @JvmStatic
        fun getInstance(context: Context): SecureStoreBelowMarshmallow {
            // Only the first call's context is used; later calls return the same instance whatever
            // context they pass.
            return INSTANCE ?: synchronized(this) {
                // The instance is published after initialize runs.
                INSTANCE ?: SecureStoreBelowMarshmallow().also { instance ->
                    instance.initialize(context)
                    INSTANCE = instance
                }
            }
        }
    }
}
