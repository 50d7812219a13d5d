/*
 * Sends SDK messages to a java.util.logging Logger whose name comes from Hidden.reveal. debug and
 * tagged each write three INFO records: an opening line, the message with a revealed prefix
 * (tagged also adds the tag), and a closing line. Both return at once when logOn is false. error
 * writes a single SEVERE record and ignores logOn.
 */
package com.alvero.Conkle.fuseebrate

import java.util.logging.Level
import java.util.logging.Logger

object SdkLog {

    val LOG = Hidden.reveal("LgXoVLXkwdRSbyWzUaaL")

    private val logger: Logger = Logger.getLogger(LOG)

    /**
     * When false, only SdkLog.error still writes to the log.
     */
    var logOn = true

    private val openLine = Hidden.reveal("b═i═r═d═/═l═m═H═h═P═n═Y═r═E═w═R═b═/═j═t═d═f═I═k╔")

    private val closeLine = Hidden.reveal("e═j═T═Y═O═K═f═x═Q═q═a═R═y═h═H═S═B═R═S═C═z═j═V═c╚")

    fun debug(d: String) {
        if (!logOn) {
            return
        }
        logger.log(Level.INFO, openLine)
        logger.log(Level.INFO, Hidden.reveal("G K║") + d)
        logger.log(Level.INFO, closeLine)
    }

    fun tagged(tag: String, d: String) {
        if (!logOn) {
            return
        }
        logger.log(Level.INFO, openLine)
        logger.log(Level.INFO, Hidden.reveal("z a║") + tag + "  " + d)
        logger.log(Level.INFO, closeLine)
    }

    // Errors are logged regardless of logOn
    fun error(wrong: String) {
        logger.log(Level.SEVERE, wrong)
    }
}
