/*
 * A mutable pair with offer null and adPlatform -1 until set.
 */
package com.alvero.Conkle.sledgrvene.caterribund

class LimitEntry {

    var offer: String? = null
    var adPlatform: Int = -1

}
