package com.alvero.Conkle.fuseebrate.Arrangegrate

import com.alvero.Conkle.fuseebrate.bounowl.Hashing
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Hex digits and the AES-GCM envelope that the SDK and its server share: Base64 of a 12-byte
 * nonce followed by the ciphertext and its tag.
 */
object Crypto {
    private const val HEX = "0123456789abcdef"
    private const val NONCE_SIZE = 12

    fun hexValue(c: Char): Byte = HEX.indexOf(c.lowercaseChar()).toByte()

    fun toHex(bytes: ByteArray): CharArray {
        val out = CharArray(bytes.size * 2)
        bytes.forEachIndexed { i, b ->
            out[2 * i] = HEX[(b.toInt() shr 4) and 0xF]
            out[2 * i + 1] = HEX[b.toInt() and 0xF]
        }
        return out
    }

    // The key both sides derive from the app's credentials.
    fun key(appId: String, appKey: String): ByteArray = Hashing.bytes(appId + appKey)

    fun encrypt(key: ByteArray, text: String): String {
        val nonce = ByteArray(NONCE_SIZE).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, nonce))
        return Base64.getEncoder().encodeToString(nonce + cipher.doFinal(text.toByteArray()))
    }

    // Gives "" when the text is not an envelope that this key opens.
    fun decrypt(key: ByteArray, text: String): String {
        return try {
            val all = Base64.getDecoder().decode(text)
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, all, 0, NONCE_SIZE))
            String(cipher.doFinal(all, NONCE_SIZE, all.size - NONCE_SIZE))
        } catch (e: Exception) {
            ""
        }
    }
}
