package com.alvero.Conkle.fuseebrate

object Audess {
    fun Sectoflat(w: String): String = StringDecoder.reverseOddChars(w)

    fun Socipose(w: String): String = StringDecoder.oddLettersToDigits(w)
}
