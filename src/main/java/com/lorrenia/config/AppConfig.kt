package com.lorrenia.config

import java.net.URI
import com.lorrenia.config.model.ConfigData

/**
 * The build's flavor, debug flag and version, set once by the application through [init], and the
 * flavor's addresses and names in [getAppConfig].
 */
object AppConfig {
    private const val PRODUCT = "quasato"
    private const val DESI = "desi"
    private const val STARM = "starm"
    private const val THEVOICE = "thevoice"
    private const val SARGAM = "sargam"
    private const val SUARAKU = "suaraku"

    /** Web hosts of the test environments. */
    @JvmField val mobileTestUrl = "m-test.songapp.example"
    @JvmField val desiMobileTestUrl = "m-test.karaokeapp.example"

    private var debug = false
    private var versionName = ""
    private var web = webOf(PRODUCT)
    private var config = configOf(PRODUCT)

    @JvmStatic
    fun init(flavor: String, isDebug: Boolean, apiVersionName: String) {
        debug = isDebug
        versionName = apiVersionName
        web = webOf(flavor)
        config = configOf(flavor)
    }

    private fun webOf(flavor: String) = if (flavor == DESI) "https://m.karaokeapp.example" else "https://m.songapp.example"

    private fun configOf(flavor: String): ConfigData {
        val web = webOf(flavor)
        return ConfigData(
            flavor = flavor,
            appName = flavor,
            appShowName = "QuasaTo",
            baseUrl = "https://api.service.example/",
            baseQuicUrl = "https://livequic.example/",
            payUrl = "https://pay.service.example/",
            downloadUrl = "https://m-link.songapp.example/$flavor",
            appsflyerDownloadUrl = "https://m-link.songapp.example/$flavor/af",
            externalStoragePath = "/QuasaTo",
            faq = "$web/v/faq",
            terms = "$web/v/terms",
            feedback = "$web/v/feedback",
            privacy = "$web/v/privacy"
        )
    }

    @JvmStatic fun getAppConfig(): ConfigData = config

    @JvmStatic fun isDebug(): Boolean = debug

    @JvmStatic fun getApiVersionName(): String = versionName

    @JvmStatic fun getAppName(): String = config.appName

    @JvmStatic fun getAppShowName(): String = config.appShowName

    @JvmStatic fun getAppDirName(): String = config.appShowName

    @JvmStatic fun getExternalStoragePath(): String = config.externalStoragePath

    @JvmStatic fun getWebBaseUrl(): String = web

    @JvmStatic fun getFaqUrl(): String = config.faq

    @JvmStatic fun getTermsUrl(): String = config.terms

    @JvmStatic fun getPrivacyUrl(): String = config.privacy

    @JvmStatic fun getFeedbackUrl(): String = config.feedback

    /** The flavor's share link with the tracking key of the share. */
    @JvmStatic fun getAppsflyerLink(key: String?): String = config.appsflyerDownloadUrl + if (key.isNullOrEmpty()) "" else "?c=$key"

    /** Hosts whose pages may call the app from a web view. */
    @JvmStatic fun getWhitelistedHosts(): Set<String> =
        listOf(getWebBaseUrl(), config.downloadUrl, config.payUrl).mapNotNull { URI(it).host }.toSet()

    @JvmStatic fun isProductFlavor(): Boolean = config.flavor == PRODUCT

    @JvmStatic fun isDesiFlavor(): Boolean = config.flavor == DESI

    @JvmStatic fun isStarmFlavor(): Boolean = config.flavor == STARM

    @JvmStatic fun isThevoiceFlavor(): Boolean = config.flavor == THEVOICE

    @JvmStatic fun isSargamFlavor(): Boolean = config.flavor == SARGAM

    @JvmStatic fun isSuarakuFlavor(): Boolean = config.flavor == SUARAKU

    /** The South Asian flavors open on the sing tab. */
    @JvmStatic fun isSingTabDefault(): Boolean = isDesiFlavor() || isSargamFlavor()

    /** Age confirmation on sign-up, for the flavors released where it is required. */
    @JvmStatic fun isEighteenPlusEnabled(): Boolean = isProductFlavor() || isThevoiceFlavor()

    /** Whether sign-up's profile step may be skipped for later. */
    @JvmStatic fun isNuxLaterEnabled(): Boolean = !isDesiFlavor()
}
