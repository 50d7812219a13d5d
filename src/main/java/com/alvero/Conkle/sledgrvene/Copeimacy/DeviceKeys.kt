package com.alvero.Conkle.sledgrvene.Copeimacy

import com.alvero.Conkle.fuseebrate.Audess

object DeviceKeys {
    /**
     * Each value is Audess.Sectoflat of its literal, computed once on first access to DeviceKeys. The
     * literals must stay exactly as written for the keys to match.
     */
    val ANDROID_ID = Audess.Sectoflat("bdpiU_gdKixojrldqnDa")
    val MODEL = Audess.Sectoflat("Flhezdjogm")
    val BRAND = Audess.Sectoflat("gdbnva/rib")
    val DENSITY = Audess.Sectoflat("EyLtkiMsPnxeHd")
    val NETWORK_STATE = Audess.Sectoflat("dentxaytTsH_/ksrsoRwhtXein")
    val ABI = Audess.Sectoflat("diabXa")
    val GAID = Audess.Sectoflat("AdEibaag")

    val UA = Audess.Sectoflat("Fasu")
    val AD_ID = Audess.Sectoflat("DdXiN_idSa")
    val IDFA = Audess.Sectoflat("ua.fTdei")
    val UD_ID = Audess.Sectoflat("cdkiRddu")
    val OS_VER_NAME = Audess.Sectoflat("VeZmOa.nt_FrUezve_Oswo")
    val OS_VER_CODE = Audess.Sectoflat("PewdCoscK_rrXedvF_Usvo")
    val RESOLUTION = Audess.Sectoflat(".nRoCiMtvublGoRsWetr")
    val LANG = Audess.Sectoflat("bgQnNaGl")
}
