/*
 * Wraps one file in Jetpack Security's EncryptedFile so that callers read and write its content
 * through streams that decrypt and encrypt as they go. The constructor is private, so an instance
 * comes only from Builder.build(). That method gets or creates the master key, builds the
 * EncryptedFile with the AES256_GCM_HKDF_4KB scheme, and hands it to the constructor together with
 * the plain File. getFile returns the raw File after its checks, while both stream getters go
 * through the encrypted wrapper.
 */
package com.dalvoza.androidsdk.core.security

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import androidx.security.crypto.EncryptedFile
import androidx.security.crypto.MasterKeys
import com.dalvoza.androidsdk.core.exceptions.DSMSecurityException
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.security.GeneralSecurityException

/**
 * This class contains all the methods needed for encrypting data and saving it to the requested file
 */
class DSMSecureFile private constructor(private val context: Context, private val storedFile: File, val encryptedFile: EncryptedFile?) {

    @Throws(DSMSecurityException::class)
    fun getFile(): File {
        // The wrapper is checked before the disk file, so a missing wrapper is reported even when
        // the file is also absent.
        if (encryptedFile == null) {
            throw DSMSecurityException("801", "Encrypted file does not exists")
        }
        // The returned File holds ciphertext, so reading it directly gives encrypted bytes rather
        // than the stored data.
        if (!storedFile.exists()) {
            throw DSMSecurityException("802", "File does not exist")
        }
        return storedFile
    }

    @Throws(DSMSecurityException::class, IOException::class, GeneralSecurityException::class)
    fun getFileInputStream(): FileInputStream? {
        // The stream decrypts while it is read, and key or I/O failures surface as the declared
        // IOException or GeneralSecurityException.
        return encryptedFile?.openFileInput()
            ?: throw DSMSecurityException("801", "Encrypted file does not exists")
    }

    @Throws(DSMSecurityException::class, IOException::class, GeneralSecurityException::class)
    fun getFileOutputStream(): FileOutputStream? {
        // EncryptedFile will not open output over a file that already exists and throws an
        // IOException instead, so an existing file must be deleted before it is rewritten.
        return encryptedFile?.openFileOutput()
            ?: throw DSMSecurityException("801", "Encrypted file does not exists")
    }

    /**
     * This is a builder class for buiding the private file
     */
    class Builder {
        var context: Context
        private val keyGenParameterSpec: KeyGenParameterSpec
        var file: File
        private var encryptedFile: EncryptedFile? = null

        /**
         * @param context Application's context.
         * @param file Private file object.
         */
        constructor(context: Context, file: File) {
            this.context = context
            this.file = file
            // The key spec is fixed to AES256-GCM, and callers cannot choose another.
            this.keyGenParameterSpec = MasterKeys.AES256_GCM_SPEC
        }

        @Throws(DSMSecurityException::class)
        fun build(): DSMSecureFile {
            try {
                // Creates the Android Keystore key on the first call and reuses it afterwards, so
                // every file built here shares one master key.
                val masterKeyAlias = MasterKeys.getOrCreate(keyGenParameterSpec)
                encryptedFile = EncryptedFile.Builder(
                    file,
                    context,
                    masterKeyAlias,
                    EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB
                ).build()

                return DSMSecureFile(this.context, file, encryptedFile)

            } catch (e: Exception) {
                // Any failure from key or file setup is rethrown as one exception that keeps only
                // the original message.
                throw DSMSecurityException("800", e.message)
            }
        }
    }

    companion object {
        private var TAG = DSMSecureFile::class.java.simpleName
    }
}
