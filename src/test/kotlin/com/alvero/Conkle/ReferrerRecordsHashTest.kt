/*
 * Tests ResponseParser.parseResponse on referrer strings built here, then the save and load of
 * several record types, Storage's revenue total and Hashing. The referrer helper encrypts a
 * metadata JSON with AES-GCM under a fixed key and nonce, hex-encodes the result, nests it with
 * the hex nonce in a source object inside a link object, and URL-encodes that as the deepLink
 * value of a key=value string. Parse results are compared against whole maps keyed by names that
 * reverseOddChars gives. TestSdk.setUp runs before each test so Storage is initialised.
 */
package com.alvero.Conkle

import com.alvero.Conkle.fuseebrate.Hidden
import com.alvero.Conkle.fuseebrate.Storage
import com.alvero.Conkle.fuseebrate.ResponseParser
import com.alvero.Conkle.fuseebrate.StringDecoder.reverseOddChars
import com.alvero.Conkle.fuseebrate.bounowl.Hashing
import com.alvero.Conkle.sledgrvene.caterribund.SceneAdConfig
import com.alvero.Conkle.sledgrvene.caterribund.ScenePlacement
import com.alvero.Conkle.sledgrvene.caterribund.GaidRecord
import com.alvero.Conkle.sledgrvene.caterribund.AndroidIdRecord
import com.alvero.Conkle.sledgrvene.caterribund.UserTypeRecord
import java.net.URLEncoder
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReferrerRecordsHashTest {
    /**
     * Byte i is i*7+1, so the key starts 1, 8, 15 and ends at 106; tests hand it to the parser as
     * hex(key), so the parser takes the key as hex text.
     */
    private val key = ByteArray(16) { (it * 7 + 1).toByte() }
    /**
     * Twelve bytes, 3 through 14, the usual GCM nonce length; the parser gets it as hex inside the
     * source object.
     */
    private val nonce = ByteArray(12) { (it + 3).toByte() }
    private val source = reverseOddChars("CeucnrauFojsW_wmuttu")
    private val network = reverseOddChars("YnrgDiTa/pvmKaNcq_GmRtUu")
    private val deepLink = reverseOddChars("etanSejtfnioccU_UmWtLu")
    private val platform = reverseOddChars("HpGpcaz_RmrtHu")
    private val medium = reverseOddChars("FegcFrdumoLsP_Dcv_omQtfu")
    private val flag = reverseOddChars("Avr_TmTtxu")

    @Before
    fun setUp() = TestSdk.setUp()

    /**
     * Two lowercase hex digits per byte; a negative byte prints unsigned, so -1 gives "ff".
     */
    private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }

    /**
     * With the 128-bit tag appended, the ciphertext is 16 bytes longer than the metadata text;
     * passing sourceObject replaces the encrypted source, so a test can leave the nonce out.
     */
    private fun referrer(meta: JSONObject, sourceObject: JSONObject? = null): String {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, nonce))
        val data = hex(cipher.doFinal(meta.toString().toByteArray()))
        val src = sourceObject ?: JSONObject().put(Hidden.reveal("qaStgaed"), data).put(Hidden.reveal("JeicsnAojn"), hex(nonce))
        val link = JSONObject().put(Hidden.reveal("CpxpNa"), "app-x").put(Hidden.reveal("heocqruuMoYs"), src)
        // Only the deepLink value is URL-encoded; the source and network pairs carry plain values
        // that the fallback map echoes.
        return "$source=src-1&$network=net-1&$deepLink=" + URLEncoder.encode(link.toString(), "UTF-8")
    }

    private val meta = JSONObject()
        .put(Hidden.reveal("mdvic_qdUa"), "ad-9")
        .put(Hidden.reveal("BdYiU_KpQunozrMgOdUa"), "group-1")
        .put(Hidden.reveal("PdMip_EnAgQiEaGpImYaSc"), "campaign-1")
        .put(Hidden.reveal("CdPin_btOnCuvoZcmcwa"), "account-1")

    /**
     * What the parser returns when the encrypted part can't be used: the source value also fills
     * medium, network keeps net-1 and flag is "0".
     */
    private fun fallback() = mapOf(source to "src-1", network to "net-1", medium to "src-1", flag to "0")

    @Test
    fun anEncryptedReferrerGivesItsCampaign() {
        val result = ResponseParser.parseResponse(referrer(meta), hex(key))
        assertEquals("app-x", result[platform])
        assertEquals(reverseOddChars("rbBf"), result[medium])
        assertEquals("group-1", result[reverseOddChars("QdmiI_tpEuKoHrugrdRaR_jmitfu")])
        assertEquals("campaign-1", result[reverseOddChars("UduiQ_onbgYidakpbmuaLcl_hmRtxu")])
        assertEquals("account-1", result[reverseOddChars("ldBim_dtQnYuBoKclc/aD_dm/tLu")])
        assertEquals("src-1", result[source])
    }

    @Test
    fun parseResponseBranches() {
        // Every field is "-3" except flag, which stays "0".
        val minusThree = mapOf(source to "-3", network to "-3", platform to "-3", medium to "-3", flag to "0")
        // A wrong key, a source without a nonce and metadata without an ad id fall back.
        assertEquals(fallback(), ResponseParser.parseResponse(referrer(meta), hex(ByteArray(16))))
        assertEquals(fallback(), ResponseParser.parseResponse(referrer(meta, JSONObject().put(Hidden.reveal("qaStgaed"), "00")), hex(key)))
        assertEquals(fallback(), ResponseParser.parseResponse(referrer(JSONObject().put(Hidden.reveal("BdYiU_KpQunozrMgOdUa"), "g")), hex(key)))
        // Text with no deepLink pair at all falls back too.
        assertEquals(fallback(), ResponseParser.parseResponse("$source=src-1&$network=net-1", hex(key)))
        // Blank text and text without a key=value pair give "-3".
        assertEquals(minusThree, ResponseParser.parseResponse("", hex(key)))
        assertEquals(minusThree, ResponseParser.parseResponse("no-pairs", hex(key)))
        // So does text whose escapes break off.
        assertEquals(minusThree, ResponseParser.parseResponse("a=b\\", hex(key)))
        assertEquals(minusThree, ResponseParser.parseResponse("a=\\u12", hex(key)))
        // The organic prefix short-circuits.
        val organic = reverseOddChars("BdniIlhcEg")
        // The result holds only source, medium and flag, with no network or platform entry.
        assertEquals(mapOf(source to organic, medium to organic, flag to "0"), ResponseParser.parseResponse("$organic&x=1", hex(key)))
    }

    @Test
    fun recordsComeBackFromAFreshLoad() {
        AndroidIdRecord().apply { androidId = "android-1" }.save()
        assertEquals("android-1", AndroidIdRecord().apply { load() }.androidId)
        GaidRecord().apply { refer = "ref-1"; gaid = "gaid-1" }.save()
        GaidRecord().apply { load() }.let { assertEquals(listOf("ref-1", "gaid-1"), listOf(it.refer, it.gaid)) }
        UserTypeRecord(userType = 3).save()
        assertEquals(3, UserTypeRecord().apply { load() }.userType)
        // Arguments follow the order SdkBackend uses: platform 2, placement "p" twice, empty
        // placementId_6, ad type 5 and scene 7, filed under scene key 7.
        val scenes = SceneAdConfig(hashMapOf(7 to mutableListOf(ScenePlacement(2, "p", "p", "", 5, 7))))
        scenes.save()
        assertEquals(scenes.sceneAdList, SceneAdConfig().apply { load() }.sceneAdList)
    }

    @Test
    fun revenueTotal() {
        Storage.resetRevenue()
        Storage.addRevenue(1.5f)
        // The sum would be -2.25 if every value were added; 1.75 is 1.5 + 0.25, so the negative
        // amount leaves the total unchanged.
        Storage.addRevenue(-4f)
        Storage.addRevenue(0.25f)
        assertEquals(1.75f, Storage.revenue(), 0.0001f)
        Storage.resetRevenue()
        assertEquals(0f, Storage.revenue(), 0f)
    }

    @Test
    fun hashing() {
        val text = "conkle"
        // Hashing.hex must equal the lowercase hex of this digest, and Hashing.bytes below the raw
        // digest of a second algorithm.
        assertEquals(hex(MessageDigest.getInstance(Hidden.reveal("u5sDCM")).digest(text.toByteArray())), Hashing.hex(text))
        assertArrayEquals(MessageDigest.getInstance(Hidden.reveal("C5QDKM")).digest(text.toByteArray()), Hashing.bytes(text))
    }
}
