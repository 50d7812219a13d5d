/*
 * Decrypts an AES-GCM payload. decrypt checks the nonce length, wraps the raw key bytes through
 * toSecretKey, copies the ciphertext out of a buffer and runs one doFinal with a 128-bit tag.
 * Failures reach the caller as exceptions, and ResponseParser catches them.
 */
package com.alvero.Conkle.fuseebrate

import java.nio.ByteBuffer
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesGcmDecryptor {
    private const val NONCE_LIMIT = 16

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun decrypt(
        key: ByteArray?,
        encryptedData: ByteArray?,
        iv: ByteArray
    ): ByteArray {

        val buffer = ByteBuffer.wrap(encryptedData)

        val nonceSize = iv.size

        // Only nonces of 12 to 15 bytes pass. A 16-byte nonce is rejected because the upper bound
        // is exclusive.
        if (nonceSize < 12 || nonceSize >= NONCE_LIMIT) {
            throw IllegalArgumentException(
                "Nonce size is incorrect. Make sure that the incoming data is an AES encrypted file."
            )
        }

        val secretKey = toSecretKey(key, iv)

        val encryptedBytes = ByteArray(buffer.remaining())
        buffer[encryptedBytes]

        val cipher = Cipher.getInstance("AES/GCM/NoPadding")

        val tLen = 128

        // With a 128-bit tag, the last 16 bytes of encryptedBytes are the authentication tag.
        // doFinal throws AEADBadTagException, a subclass of BadPaddingException, when the tag does
        // not match.
        val spec = GCMParameterSpec(tLen, iv)

        cipher.init(Cipher.DECRYPT_MODE, secretKey, spec)

        return cipher.doFinal(encryptedBytes)
    }

    fun toSecretKey(password: ByteArray?, iv: ByteArray): SecretKey {
        return SecretKeySpec(password, "AES")
    }
}
