/*
 * Two thin wrappers that pass the encoded string straight to StringDecoder.
 */
package com.alvero.Conkle.fuseebrate

object Hidden {
    fun reveal(w: String): String = StringDecoder.reverseOddChars(w)

    fun revealDigits(w: String): String = StringDecoder.oddLettersToDigits(w)
}
