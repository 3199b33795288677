/*
 * Keeps byte arrays in the private SharedPreferences file "ds_store". Each value is encrypted with
 * an AES/CBC/PKCS7 key held in the Android Keystore under an alias derived from the package name.
 * getInstance builds the single instance and runs initialize once, which loads that key or
 * generates it. setData encrypts with the cached key and stores the ciphertext and IV as Base64
 * fields of a JSON object under the caller's key. getData parses that JSON, fetches the key from
 * the Keystore again by alias and decrypts. Failures are logged and returned as null or false
 * instead of being thrown.
 */
package com.dalvoza.androidsdk.core.security

import android.annotation.TargetApi
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.text.TextUtils
import android.util.Base64
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableEntryException
import java.security.cert.CertificateException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

/**
 * Implementation of android secure storage for 6.0 (API level 23) and up
 **/
class SecureStoreMarshmallowAndAbove private constructor() : DSMSecureStore {

    /**
     * JSON shape of each stored value: data is the Base64 ciphertext and siv the Base64 IV used to
     * produce it, both encoded without line wraps.
     */
    data class EncryptedDataMarshmallowAndAbove(val data: String, val siv: String)

    /**
     * These three fields are set only by initialize; if alias stays empty, no key is loaded and
     * secretKey remains null.
     */
    private var sharedPreferences: SharedPreferences? = null
    private var secretKey: SecretKey? = null
    private var alias: String = ""

    /**
     * Runs once, under the lock in getInstance, before the instance is published.
     */
    private fun initialize(context: Context) {
        sharedPreferences = context.getSharedPreferences("ds_store", Context.MODE_PRIVATE)
        // A null hash result becomes an empty alias, which ends initialization without a key.
        alias = DSMUtils.md5Hash(DSMUtils.getPackageName(context)) ?: ""

        if (TextUtils.isEmpty(alias)) {
            DSMLog.e(TAG, "Alias is empty")
            return
        }

        try {
            val keyStore = KeyStore.getInstance(SSTORE_ANDROID_KEY_STORE)
            if (keyStore == null) {
                DSMLog.e(TAG, "KeyStore is null")
                return
            }

            // The keystore must be loaded before entries can be read; AndroidKeyStore takes no
            // stream or password, hence null.
            keyStore.load(null)

            if (TextUtils.isEmpty(alias)) {
                DSMLog.e(TAG, "Alias is empty")
                return
            }

            // A missing entry means no key exists yet for this alias, so one is created; because
            // the generated key persists in the Keystore, later runs take the else branch and can
            // decrypt earlier data.
            val secretKeyEntry = keyStore.getEntry(alias, null)
            if (secretKeyEntry == null) {
                DSMLog.d(TAG, "KeyStore entry is null")
                secretKey = generateSecretKey(alias)
            } else {
                // If the alias holds a different entry type, the cast throws; the exception is
                // logged below and secretKey stays null.
                secretKey = (secretKeyEntry as KeyStore.SecretKeyEntry).secretKey
            }
        } catch (e: Exception) {
            // Errors are only logged, so getInstance still returns an instance, possibly without a
            // key.
            DSMLog.e(TAG, e)
        }
    }

    /**
     * Returns null for an empty key, an absent value, malformed JSON, a missing Keystore entry or
     * a failed decryption.
     */
    override fun getData(key: String): ByteArray? {
        if (TextUtils.isEmpty(key)) {
            DSMLog.e(TAG, "Key is empty")
            return null
        }

        try {
            val sSharedPreferences = sharedPreferences
            if (sSharedPreferences == null) {
                DSMLog.e(TAG, "SharedPreferences is null")
                return null
            }

            val encryptedDataStr = sharedPreferences?.getString(key, null)
            if (encryptedDataStr == null) {
                DSMLog.e(TAG, "Encrypted data is null")
                return null
            }

            // Malformed JSON throws from Gson and ends up in the final catch.
            val encryptedData = DSMUtils.getGson().fromJson<EncryptedDataMarshmallowAndAbove>(
                    encryptedDataStr, EncryptedDataMarshmallowAndAbove::class.java)

            val keyStore = KeyStore.getInstance(SSTORE_ANDROID_KEY_STORE)
            if (keyStore == null) {
                DSMLog.e(TAG, "KeyStore is null")
                return null
            }
            keyStore.load(null)

            if (TextUtils.isEmpty(alias)) {
                DSMLog.e(TAG, "Alias is empty")
                return null
            }

            // The key is looked up by alias on every read instead of using the cached secretKey
            // field.
            val secretKeyEntry = keyStore.getEntry(alias, null)
            if (secretKeyEntry == null) {
                DSMLog.e(TAG, "KeyStore entry is null")
                return null
            }

            val secretKey = (secretKeyEntry as KeyStore.SecretKeyEntry).secretKey
            if (secretKey == null) {
                DSMLog.e(TAG, "SecretKey is null")
                return null
            }

            val iv = encryptedData.siv
            if (TextUtils.isEmpty(iv)) {
                DSMLog.e(TAG, "iv is null")
                return null
            }

            // The IV must be the one saved by setData for this value; in CBC mode a different IV
            // garbles the first decrypted block.
            val spec = Base64.decode(iv, Base64.NO_WRAP)
            if (spec == null) {
                DSMLog.e(TAG, "Decoded iv is null")
                return null
            }

            val ivParameterSpec = IvParameterSpec(spec)

            val cipher = Cipher.getInstance(SSTORE_POST_M_TRANSFORMATION)
            if (cipher == null) {
                DSMLog.e(TAG, "Cipher is null")
                return null
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec)

            // A wrong key or altered ciphertext normally surfaces here as BadPaddingException,
            // which is caught below.
            return cipher.doFinal(Base64.decode(encryptedData.data, Base64.NO_WRAP))
        }
        catch (e: KeyStoreException) {
            DSMLog.e(TAG, e.message ?: "Exception message is null")
        }
        catch (e: UnrecoverableEntryException) {
            DSMLog.e(TAG, e.message ?: "Exception message is null")
        }
        catch (e: NoSuchAlgorithmException) {
            DSMLog.e(TAG, e.message ?: "Exception message is null")
        }
        catch (e: NoSuchPaddingException) {
            DSMLog.e(TAG, e.message ?: "Exception message is null")
        }
        catch (e: InvalidAlgorithmParameterException) {
            DSMLog.e(TAG, e.message ?: "Exception message is null")
        }
        catch (e: InvalidKeyException) {
            DSMLog.e(TAG, e.message ?: "Exception message is null")
        }
        catch (e: BadPaddingException) {
            DSMLog.e(TAG, e.message ?: "Exception message is null")
        }
        catch (e: IllegalBlockSizeException) {
            DSMLog.e(TAG, e.message ?: "Exception message is null")
        }
        catch (e: CertificateException) {
            DSMLog.e(TAG, e.message ?: "Exception message is null")
        }
        catch (e: IOException) {
            DSMLog.e(TAG, e.message ?: "Exception message is null")
        }
        catch (e: Exception) {
            // Catch-all for anything not listed, such as Gson parse errors or the
            // ClassCastException from the entry cast.
            DSMLog.e(TAG, e.message ?: "Exception message is null")
        }

        return null
    }

    override fun getSharedPreferences(): SharedPreferences? {
        return sharedPreferences
    }

    /**
     * Overwrites any earlier value stored under key, and returns true as soon as the write has
     * been queued.
     */
    override fun setData(key: String, data: ByteArray): Boolean {

        if (TextUtils.isEmpty(key)) {
            DSMLog.e(TAG, "Key is empty")
            return false
        }

        try {
            val cipher = Cipher.getInstance(SSTORE_POST_M_TRANSFORMATION)
            if (cipher == null) {
                DSMLog.e(TAG, "Cipher is null")
                return false
            }
            // No IV is supplied, so the provider picks a fresh one; the same data therefore
            // encrypts differently on each call.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey)

            // The IV can only be read after init, and it must be stored because getData needs it
            // to decrypt.
            val iv = Base64.encodeToString(cipher.iv, Base64.NO_WRAP)

            val encrypted = cipher.doFinal(data)
            if (encrypted == null) {
                DSMLog.e(TAG, "Encrypted data is null")
                return false
            }

            val encryptedStr = Base64.encodeToString(encrypted, Base64.NO_WRAP)
            if (TextUtils.isEmpty(encryptedStr)) {
                DSMLog.e(TAG, "Encoded encrypted data is null")
                return false
            }

            val encryptedData = EncryptedDataMarshmallowAndAbove(encryptedStr ?: "", iv ?: "")
            val encryptedDataStr = DSMUtils.getGson().toJson(encryptedData)

            val editor = sharedPreferences?.edit()
            if (editor == null) {
                DSMLog.e(TAG, "Editor is null")
                return false
            }

            // apply writes to disk asynchronously, so a true result does not mean the value is
            // already persisted.
            editor.putString(key, encryptedDataStr).apply()
            return true
        } catch (e: NoSuchAlgorithmException) {
            DSMLog.e(TAG, e.message ?: "Exception message is null")
        } catch (e: NoSuchPaddingException) {
            DSMLog.e(TAG, e.message ?: "Exception message is null")
        } catch (e: InvalidKeyException) {
            DSMLog.e(TAG, e.message ?: "Exception message is null")
        } catch (e: BadPaddingException) {
            DSMLog.e(TAG, e.message ?: "Exception message is null")
        } catch (e: IllegalBlockSizeException) {
            DSMLog.e(TAG, e.message ?: "Exception message is null")
        } catch (e: Exception) {
            DSMLog.e(TAG, e.message ?: "Exception message is null")
        }

        return false
    }

    /**
     * Creates a Keystore-backed AES key for encryption and decryption, limited to CBC with PKCS7
     * padding; these must match SSTORE_POST_M_TRANSFORMATION or Cipher.init rejects the key.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private fun generateSecretKey(alias: String?): SecretKey? {
        if (TextUtils.isEmpty(alias)) {
            DSMLog.e(TAG, "Alias is empty")
            return null
        }

        try {
            val keyGenerator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES, SSTORE_ANDROID_KEY_STORE)
            if (keyGenerator == null) {
                DSMLog.e(TAG, "KeyGenerator is null")
                return null
            }

            keyGenerator.init(KeyGenParameterSpec.Builder(alias ?: "",
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build())

            // The generated key is stored in AndroidKeyStore under alias rather than only
            // returned.
            return keyGenerator.generateKey()
        } catch (e: NoSuchAlgorithmException) {
            DSMLog.e(TAG, e.message ?: "Exception message is null")
        } catch (e: NoSuchProviderException) {
            DSMLog.e(TAG, e.message ?: "Exception message is null")
        } catch (e: InvalidAlgorithmParameterException) {
            DSMLog.e(TAG, e.message ?: "Exception message is null")
        }
        return null

    }

    /**
     * These overrides add nothing and forward directly to the DSMSecureStore implementations.
     */
    override fun clearData() {
        super.clearData()
    }

    override fun doesDataExist(key: String): Boolean {
        return super.doesDataExist(key)
    }

    override fun clearData(key: String) {
        super.clearData(key)
    }


    companion object {

        @Volatile
        private var INSTANCE: SecureStoreMarshmallowAndAbove? = null
        private val TAG = SecureStoreMarshmallowAndAbove::class.java.simpleName

        const val SSTORE_ANDROID_KEY_STORE = "AndroidKeyStore"
        /**
         * Resolves to "AES/CBC/PKCS7Padding".
         */
        const val SSTORE_POST_M_TRANSFORMATION = "AES/" +
                KeyProperties.BLOCK_MODE_CBC +
                "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7

        /**
         * Double-checked locking: only the first call's context is used for initialization, and
         * later calls ignore their argument.
         */
        @JvmStatic
        fun getInstance(context: Context) =
                INSTANCE ?: synchronized(this) {
                    INSTANCE ?: SecureStoreMarshmallowAndAbove().also {
                        it.initialize(context)
                        INSTANCE = it
                    }
                }
    }
}
