package com.alvero.Conkle.sledgrvene.Copeimacy

import com.alvero.Conkle.fuseebrate.Hidden

object DeviceKeys {
    /**
     * Each value is Hidden.reveal of its literal, computed once on first access to DeviceKeys. The
     * literals must stay exactly as written for the keys to match.
     */
    val ANDROID_ID = Hidden.reveal("bdpiU_gdKixojrldqnDa")
    val MODEL = Hidden.reveal("Flhezdjogm")
    val BRAND = Hidden.reveal("gdbnva/rib")
    val DENSITY = Hidden.reveal("EyLtkiMsPnxeHd")
    val NETWORK_STATE = Hidden.reveal("dentxaytTsH_/ksrsoRwhtXein")
    val ABI = Hidden.reveal("diabXa")
    val GAID = Hidden.reveal("AdEibaag")

    val UA = Hidden.reveal("Fasu")
    val AD_ID = Hidden.reveal("DdXiN_idSa")
    val IDFA = Hidden.reveal("ua.fTdei")
    val UD_ID = Hidden.reveal("cdkiRddu")
    val OS_VER_NAME = Hidden.reveal("VeZmOa.nt_FrUezve_Oswo")
    val OS_VER_CODE = Hidden.reveal("PewdCoscK_rrXedvF_Usvo")
    val RESOLUTION = Hidden.reveal(".nRoCiMtvublGoRsWetr")
    val LANG = Hidden.reveal("bgQnNaGl")
}
