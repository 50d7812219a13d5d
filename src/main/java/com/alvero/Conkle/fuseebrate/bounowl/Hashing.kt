/*
 * Computes message digests of strings with MessageDigest, each method using an algorithm named by
 * a revealed string. hex returns the digest as hex text through Crypto.toHex, and bytes returns
 * the raw digest bytes.
 */
package com.alvero.Conkle.fuseebrate.bounowl

import com.alvero.Conkle.fuseebrate.Arrangegrate.Crypto
import com.alvero.Conkle.fuseebrate.Hidden

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object Hashing {

    fun hex(content: String): String {
        var result: String
        try{
            val digest = MessageDigest.getInstance(Hidden.reveal("u5sDCM"))
            // Kotlin's toByteArray encodes as UTF-8.
            digest.update(content.toByteArray())
            result = String(Crypto.toHex(digest.digest()))
        }catch (e: NoSuchAlgorithmException) {
            // If the algorithm is unavailable, this returns a fixed fallback string instead of
            // throwing, unlike Hashing.bytes.
            result = Hidden.reveal("MdEaSb")
        }
        return result
    }

    fun bytes(src: String): ByteArray {
        try {
            val hash = MessageDigest.getInstance(Hidden.reveal("C5QDKM"))
            return hash.digest(src.toByteArray())

        } catch (e: NoSuchAlgorithmException) {
            // A missing algorithm reaches the caller as an unchecked exception.
            throw RuntimeException(e)
        }
    }
}
