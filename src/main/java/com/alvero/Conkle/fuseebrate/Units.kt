/*
 * Converts pixels to dp by dividing by the display density and rounding half up; for example, 31px
 * at density 2.0 gives 15.5 + 0.5 = 16.0, which becomes 16.
 */
package com.alvero.Conkle.fuseebrate

import android.content.Context

object Units {
    fun pxToDp(context: Context, pxValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (pxValue / scale + 0.5f).toInt()
    }
}
