package com.alvero.Conkle.fuseebrate

object StringDecoder {
    private var alphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
    private var digits = "0123456789"

    // Keeps the characters at odd positions and returns them reversed.
    fun reverseOddChars(w: String): String {
        // Positions count from 0, so "abcdef" keeps b, d, f and returns "fdb".
        var i = 0;
        var a = ""
        w.toCharArray().forEach { c ->
            var input = c
            if (i % 2 == 1) {
                a += input
            }
            i++
        }
        return a.reversed()
    }

    // Maps each odd-positioned letter to the digit at its alphabet index, then reverses the result.
    fun oddLettersToDigits(w: String): String {
        var i = 0
        var a = ""
        w.toCharArray().forEach { c ->
            var input = c
            if (i % 2 == 1) {
                // Only the first ten letters of alphabet map to a digit; any later letter or a
                // non-letter indexes past digits and throws.
                var char = alphabet.indexOf(input)
                a += digits[char]
            }
            i++
        }
        return a.reversed()
    }

    fun passThrough(w: String): String {
        return w
    }
}
