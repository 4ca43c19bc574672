/*
 * Hosts a WebView page whose URL comes from the fragment arguments, with a native navigation bar,
 * a share button and a JavaScript bridge. onViewCreated reads the arguments, runs initWebView to
 * set up settings, clients, the bridge and login subscriptions, applies the URL's query options to
 * the navigation bar and loads the page. The WebViewClient sends each navigation through
 * handleUrlLoading, which passes sms, gojek, outer and router links to other apps or handlers. The
 * WebChromeClient shows JS dialogs, page progress and a photo picker, whose result returns through
 * onActivityResult, cropping and handleFileResult. Pages call native code through execute on the
 * bridge, which looks up handlers in jsHandlers and answers through window.stBridge.callback.
 */
package com.lorrenia.quasato.web

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.tencent.bugly.crashreport.BuglyLog
import com.theartofdev.edmodo.cropper.CropImage
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.common.view.dialog.AlertDialogBuilder
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.App
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.framework.base.SMBaseActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.framework.utils.ImageUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.getQueryParam
import com.lorrenia.framework.utils.extensions.parseUri
import com.lorrenia.quasato.R
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.connect.facebook.FacebookConnect as FacebookConnectHelper
import com.lorrenia.quasato.recording.RecordingManager
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.model.LoginCancelEvent
import com.lorrenia.quasato.user.model.LoginEvent
import com.lorrenia.quasato.util.ActivityJumpUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.HashMap

class WebPageFragment : BaseFragment2() {

    companion object Factory {

        /**
         * onActivityResult treats request code 2 as the camera result and code 1 as the gallery
         * result.
         */
        private const val REQUEST_CODE_OPEN_CAMERA = 2
        private const val REQUEST_CODE_OPEN_GALLERY = 1

        private const val argUrl = "url"
        private const val ARG_IS_HALF_SCREEN_WEB_PAGE = "isHalfScreenWebPage"

        /**
         * JvmOverloads gives Java callers a one-argument newInstance, with isHalfScreenWebPage
         * defaulting to false.
         */
        @JvmOverloads
        fun newInstance(
            url: String,
            isHalfScreenWebPage: Boolean = false
        ) = WebPageFragment().apply {
            arguments = Bundle().also {
                it.putString(argUrl, url)
                it.putBoolean(ARG_IS_HALF_SCREEN_WEB_PAGE, isHalfScreenWebPage)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_webpage, container, false)
    }

    /**
     * Set in onViewCreated; uses go through null checks, so callbacks that arrive without a view
     * do nothing.
     */
    private var webView: WebView? = null
    private var progressBar: ProgressBar? = null
    private var loadingView: STLoadingView? = null

    /**
     * Set by setShareData; the share button acts only while this is non-null.
     */
    private var shareData: WebShareData? = null

    private val mNavigationContainer by bindView<FrameLayout>(R.id.navigation_container)
    private val mIvBack by bindView<ImageView>(R.id.iv_back)
    private val mIvClose by bindView<ImageView>(R.id.iv_close)
    private val mTvTitle by bindView<TextView>(R.id.tv_title)
    val mBtnShare by bindView<ImageView>(R.id.btn_share)

    /**
     * The initial URL from the arguments. It also picks the user agent and the status bar style,
     * and it is not updated as the page navigates.
     */
    private var url: String? = null
    //设置浏览器内容的参数
    private var webSettings: WebSettings? = null
    //注册的js代码,key是方法(用来判断响应js的代码),value是对于的处理对象

    private val jsHandlers = HashMap<String, WebJsHandler>()
    /**
     * When true, onStart leaves the status bar style alone.
     */
    private var halfScreen = false
    /**
     * Load start times keyed by url.hashCode(). onPageStarted records an entry and
     * reportLoadResult reads it, e.g. a start at 1000 ms and a finish at 1350 ms report
     * loading_time 350. Entries are never removed, and URLs with equal hashes share one slot.
     */
    private val loadStartTimes = SparseArray<Long>()

    /**
     * Only one chooser is expected at a time: the array callback comes from onShowFileChooser and
     * the single-Uri one from the openFileChooser overloads. handleFileResult answers whichever is
     * set and then clears it.
     */
    private var filePathCallbacks: ValueCallback<Array<Uri>>? = null
    private var filePathCallback: ValueCallback<Uri>? = null
    /**
     * Camera output path remembered by takePhoto and read when the camera result comes back.
     */
    private var photoPath: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stays hidden until the page supplies share data through setShareData.
        mBtnShare.visibility = View.GONE
        webView = view.findViewById(R.id.webview) as WebView?
        loadingView = view.findViewById(R.id.loading_progress) as STLoadingView?
        progressBar = view.findViewById(R.id.progressbar) as ProgressBar?
        val bundle = getArguments()
        // Reads the literal key, which must stay equal to argUrl.
        url = bundle?.getString("url")
        // Defaults to false when there are no arguments.
        halfScreen = arguments?.getBoolean(ARG_IS_HALF_SCREEN_WEB_PAGE) ?: false
        mIvBack.setOnClickListener {
            handleBack()
        }
        // Requires the host activity to be an SMBaseActivity; any other host makes this cast
        // throw.
        mIvClose.setOnClickListener {
            (activity as SMBaseActivity).finish()
        }
        // Must run before loadUrl so that the settings, user agent, clients and bridge are in
        // place for the first load.
        initWebView()
        // A null URL is configured as an empty string; any failure while loading is logged, not
        // thrown.
        try {
            applyUrlConfig(url ?: "")
            webView?.loadUrl(url)
        } catch (e: Exception) {
            AppLog.error("loadUrl", e)
        }

        syncCookies()
        setupShareButton()
    }

    private fun setupShareButton() {
        // Clicks do nothing while shareData is null.
        mBtnShare.setOnClickListener {
            shareData?.let { data ->
                ShareManager2.shareToChat(
                    data.title,
                    data.content,
                    data.imageUrl,
                    data.link,
                    data.dismissOnShare
                )
            }
        }
    }

    private fun initWebView() {
        webSettings = webView?.settings
        webView?.requestFocus()

        //设置是否开启JavaScript
        webSettings?.setJavaScriptEnabled(true)
        // 添加到js接口, 用于其他h5控制app
        webView?.addJavascriptInterface(JsBridge(), "stJsHandler")
        // Enables third-party cookies through WebCookieManager for this view.
        webView?.let {
            WebCookieManager.setThirdPartyCookiesEnabled(it, true)
        }
        webSettings?.setSupportZoom(false)
        webSettings?.setBuiltInZoomControls(false)

        webSettings?.displayZoomControls = false
        //使能remote DOM storage for JS  [localStorage]
        webSettings?.setDomStorageEnabled(true)
        // Together with useWideViewPort, this lays the page out at its viewport width and scales
        // it to fit the screen.
        webSettings?.loadWithOverviewMode = true
        webSettings?.useWideViewPort = true
        webSettings?.allowFileAccess = true
        webSettings?.defaultTextEncodingName = "utf-8"
        // The user agent is chosen only from the initial URL; later navigations can only reset it
        // to the default through resetUserAgent.
        url?.let { applyUserAgent(it) }
        setupWebViewClient()
        setupWebChromeClient()
        // Runs after the clients are set, so jsHandlers is filled before page scripts can call the
        // bridge.
        registerJsBridge()
        // After a login, cookies are written again before the reload so the page sees the new
        // tokens.
        addDisposable(CacheManager.getInstance().observe(LoginEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                syncCookies()
                webView?.reload()
            })
        // A cancelled login goes back in the page history or, if there is none, closes the
        // activity.
        addDisposable(CacheManager.getInstance().observe(LoginCancelEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                handleBack()
            })
    }

    private fun applyUserAgent(url: String) {
        val userAgent = if (TextUtils.isEmpty(url) || !(url.contains("m.songapp.example") || url.contains("m.karaokeapp.example") || url.contains("https://m-prev.songapp.example") || url.contains(
                    ".staging.example"
                ) || url.contains(AppConfig.mobileTestUrl) || url.contains(
                    AppConfig.desiMobileTestUrl
                ) || url.contains("https://m-test-se.songapp.example/"))
        ) {
            null
        } else {
            CommonUtils.getUserAgent()
        }
        webSettings?.setUserAgentString(userAgent)
    }

    private fun resetUserAgent() {
        webSettings?.setUserAgentString(null)
    }

    /**
     * onPageStarted hides the button on every navigation, so the page must call this again after
     * each load to show it.
     */
    fun setShareData(shareData: WebShareData?) {
        this.shareData = shareData
        shareData?.let {
            mBtnShare.visibility = View.VISIBLE
        } ?: let {
            mBtnShare.visibility = View.GONE
        }
    }

    private fun setupWebViewClient() {
        val client = object : WebViewClient() {
            // Hides the share button and records the start time. If the router opens the URL, it
            // returns early and skips applyUrlConfig. Exceptions are only logged.
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                try {
                    mBtnShare.visibility = View.GONE
                    BuglyLog.d(TAG, "$TAG onPageStarted url:$url")
                    AppLog.info("start url = $url")
                    loadStartTimes.append(url.hashCode(), System.currentTimeMillis())
                    if (DeepLinkHandler.openRouterUrl(App.INSTANCE, url, null)) return
                    applyUrlConfig(url)
                } catch (e: Exception) {
                    BuglyLog.d(TAG, "$TAG onPageStarted exception:${e.message}")
                }
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                try {
                    BuglyLog.d(TAG, "$TAG onPageFinished url:$url")
                    // Error code 0 with a null reason reports a successful load.
                    reportLoadResult(url, 0, null)
                } catch (e: Exception) {
                    BuglyLog.d(TAG, "$TAG onPageFinished exception:${e.message}")
                }
            }

            // Both overloads delegate to handleUrlLoading. True stops the WebView from loading the
            // URL itself, and an exception falls back to false, so the WebView loads it.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                try {
                    val url = request.url.toString()
                    BuglyLog.d(TAG, "$TAG shouldOverrideUrlLoading url:$url")
                    return handleUrlLoading(url)
                } catch (e: Exception) {
                    BuglyLog.d(TAG, "$TAG shouldOverrideUrlLoading exception:${e.message}")
                    return false
                }
            }

            // The String overload serves API levels that do not call the request-based variant.
            @SuppressWarnings("deprecation")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                LogUtils.warn("url to load: $url")
                try {
                    BuglyLog.d(TAG, "$TAG shouldOverrideUrlLoading url:$url")
                    return handleUrlLoading(url)
                } catch (e: Exception) {
                    BuglyLog.d(TAG, "$TAG shouldOverrideUrlLoading exception:${e.message}")
                    return false
                }
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                try {
                    super.onReceivedError(view, request, error)
                    // The request-based callback reports only on API 23 and above, reading the
                    // code and description from WebResourceError.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        BuglyLog.d(TAG, "$TAG onReceivedError url:${request.url.toString()}")
                        val url = request.url.toString()
                        reportLoadResult(url, error.errorCode, error.description.toString())
                    }
                } catch (e: Exception) {
                    BuglyLog.d(TAG, "$TAG onReceivedError exception:${e.message}")
                }
            }

            // The legacy overload reports the failing URL with the code and description it is
            // given.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                try {
                    super.onReceivedError(view, errorCode, description, failingUrl)
                    BuglyLog.d(TAG, "$TAG onReceivedError url:$failingUrl")
                    reportLoadResult(failingUrl, errorCode, description)
                } catch (e: Exception) {
                    BuglyLog.d(TAG, "$TAG onReceivedError exception:${e.message}")
                }
            }
        }
        webView?.setWebViewClient(client)
    }

    /**
     * applyUrlConfig runs first, so navigation options in a URL apply even when the link is
     * intercepted. The checks run in a fixed order. An appsflyer URL, or an sms link that opens,
     * resets the user agent and is consumed. Gojek links and outer links come next. Anything left
     * returns what the router reports, so URLs it does not claim load in the WebView.
     */
    private fun handleUrlLoading(url: String): Boolean {
        applyUrlConfig(url)
        return when {
            url.contains("app.appsflyer.com") || handleSmsLink(url) -> {
                resetUserAgent()
                true
            }
            handleGojekLink(url) -> true
            handleOuterLink(url) -> true
            else -> {
                DeepLinkHandler.openRouterUrl(App.INSTANCE, url, null)
            }
        }
    }

    private fun handleOuterLink(url: String?): Boolean {
        if (TextUtils.isEmpty(url)) {
            return false
        }
        val lowerUrl = url!!.toLowerCase()
        // Matching on the lowercased URL also catches "outer%3Dtrue".
        if (lowerUrl.endsWith("outer%3dtrue")) {
            return DeepLinkHandler.startViewIntent(App.INSTANCE, url)
        }
        val uri = parseUri(url)
        if (uri != null) {
            val outer = uri.getQueryParam("outer")
            if ("true" == outer && url.startsWith("sm://webview?")) {
                val href = uri.getQueryParam("key_url") ?: ""
                if (!TextUtils.isEmpty(href)) {
                    return DeepLinkHandler.startViewIntent(App.INSTANCE, href)
                }
            }
        }
        return false
    }

    /**
     * Any URL starting with "sms" is sent to ACTION_SENDTO. If startActivity throws, for example
     * when no app handles it, the method returns false so the later checks in handleUrlLoading
     * still run.
     */
    private fun handleSmsLink(url: String?): Boolean {
        if (TextUtils.isEmpty(url))
            return false
        if (url!!.startsWith("sms")) {
            try {
                val smsTo = Uri.parse(url)
                val intent = Intent(Intent.ACTION_SENDTO, smsTo)
                this.startActivity(intent)
            } catch (e: Exception) {
                return false
            }

            return true
        }
        return false
    }

    /**
     * Same pattern as handleSmsLink, but for "gojek:" URLs with ACTION_VIEW.
     */
    private fun handleGojekLink(url: String?): Boolean {
        if (TextUtils.isEmpty(url))
            return false
        if (url!!.startsWith("gojek:")) {
            try {
                val gojekTo = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, gojekTo)
                this.startActivity(intent)
            } catch (e: Exception) {
                return false
            }

            return true
        }
        return false
    }

    private fun setupWebChromeClient() {
        val chromeClient = object : WebChromeClient() {

            // Null titles are ignored. A page title replaces any title set earlier from the URL's
            // title parameter.
            override fun onReceivedTitle(view: WebView, title: String?) {
                title?.let {
                    try {
                        super.onReceivedTitle(view, it)
                        this@WebPageFragment.setTitle(it)
                    } catch (e: Exception) {
                        BuglyLog.d(TAG, "$TAG onReceivedTitle exception:${e.message}")
                    }
                }
            }

            // Always returns true, so the WebView shows no dialog of its own. When the activity is
            // finishing or missing, no dialog is shown at all. The dialog cannot be cancelled, so
            // only its button answers the result.
            override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
                var dialog: AlertDialog? = null
                if (!ActivityUtils.isFinishing(activity)) {
                    dialog = activity?.let {
                        AlertDialog.Builder(it)
                            .setMessage(message)
                            .setPositiveButton("confirm", DismissConfirmListener(message, result))
                            .setCancelable(false)
                            .create()
                    }
                }
                dialog?.show()
                return true
            }

            // Confirm makes window.confirm return true in the page, and cancel makes it return
            // false. The dialog cannot be cancelled, so one of the two buttons must answer it.
            override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
                var dialog: AlertDialog? = null
                if (!ActivityUtils.isFinishing(activity)) {
                    dialog = activity?.let {
                        AlertDialog.Builder(it)
                            .setMessage(message)
                            .setPositiveButton("confirm", ConfirmClickListener(message, result))
                            .setNegativeButton("cancel", CancelClickListener(message, result))
                            .setCancelable(false)
                            .create()
                    }
                }
                dialog?.show()
                return true
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                try {
                    super.onProgressChanged(view, newProgress)
                    val progressBar = this@WebPageFragment.progressBar
                    if (progressBar != null) {
                        // The bar is hidden at 0 and 100 and shown in between; API 24 and above
                        // animate the change.
                        progressBar.visibility = if (newProgress == 0 || newProgress == 100) View.GONE else View.VISIBLE
                        if (Build.VERSION.SDK_INT >= 24) {
                            progressBar.setProgress(newProgress, true)
                        } else {
                            progressBar.progress = newProgress
                        }
                    }
                } catch (e: Exception) {
                    BuglyLog.d(TAG, "$TAG onProgressChanged exception:${e.message}")
                }
            }

            // These single-Uri entry points store their callback in filePathCallback and open the
            // same photo dialog as onShowFileChooser.
            fun openFileChooser(uploadMsg: ValueCallback<Uri>) {
                this@WebPageFragment.filePathCallback = uploadMsg
                showCoverDialog()
            }

            fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String) {
                this@WebPageFragment.filePathCallback = uploadMsg
                showCoverDialog()
            }

            override fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String, capture: String) {
                this@WebPageFragment.filePathCallback = uploadMsg
                showCoverDialog()
            }

            // The chooser parameters are not read. Returning true means the callback will be
            // answered later through handleFileResult.
            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
                filePathCallbacks = filePathCallback
                showCoverDialog()
                return true
            }
        }
        webView?.setWebChromeClient(chromeClient)
    }

    /**
     * Only the camera and gallery choices act. Cancelling answers the pending chooser with null so
     * it is not left waiting.
     */
    private fun showCoverDialog() {
        AlertDialogBuilder(this.activity, ResourceUtils.getString3(R.string.recording_publish_change_cover), object : AlertDialogBuilder.DialogActionListener {
            override fun takePhoto() {
                photoPath = ImageUtils.openCameraForFragment(this@WebPageFragment)
            }

            override fun chooseFromLibrary() {
                ImageUtils.pickImageFromGalleryForFragment(this@WebPageFragment)
            }

            override fun chooseFromAlbum() {}

            override fun chooseBackAlbumCover() {}

            override fun chooseBackVideoFrame() {}
        }).setOnCancelListener { handleFileResult(null) }
    }

    /**
     * Camera (2) builds a file URI from photoPath and gallery (1) takes the returned data URI;
     * both go on to cropping. Code 203 is the crop request from startCrop, and its outcome goes to
     * handleFileResult. The Facebook request code is forwarded to its helper, and other codes go
     * to super. A non-OK result answers the chooser with null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(TAG, requestCode.toString())
        if (requestCode == REQUEST_CODE_OPEN_CAMERA) {
            if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(photoPath)) {
                val uri = FileUtils.getFileUri(photoPath)
                if (uri != null)
                    startCrop(uri)
            } else handleFileResult(null)
        } else if (requestCode == REQUEST_CODE_OPEN_GALLERY) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                data.data?.let { startCrop(it) }
            } else handleFileResult(null)
        } else if (requestCode == 203) {
            if (resultCode == Activity.RESULT_OK) {
                val result = CropImage.getActivityResult(data)
                handleFileResult(result.f())
            } else handleFileResult(null)
        } else if (requestCode == FacebookConnectHelper.getInstance().requestCode) {
            FacebookConnectHelper.getInstance().onActivityResult(requestCode, resultCode, data)
        } else super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The array callback takes precedence and gets a one-element array, or null on cancel. Each
     * callback is cleared after one answer, so a second result with nothing pending does nothing.
     */
    private fun handleFileResult(data: Uri?) {
        if (this.filePathCallbacks != null) {
            if (data != null) {
                this.filePathCallbacks?.onReceiveValue(arrayOf(data))
            } else this.filePathCallbacks?.onReceiveValue(null)
            this.filePathCallbacks = null
        } else if (this.filePathCallback != null) {
            if (data != null) {
                this.filePathCallback?.onReceiveValue(data)
            } else this.filePathCallback?.onReceiveValue(null)
            filePathCallback = null
        }
    }

    private fun startCrop(uri: Uri) {
        // Does nothing when the fragment has no activity. The crop is started with code 203 so
        // that its result returns to onActivityResult.
        activity?.let {
            val builder = CropImage.activity(uri).f(9, 16).f(0.0F)
            this.startActivityForResult(builder.getIntent(it), 203)
        }
    }

    /**
     * Writes the oauth token and secret as cookies for both the http and https forms of the main
     * host. Desi flavor builds also write them for the second host. Runs when the view is created
     * and after every LoginEvent.
     */
    private fun syncCookies() {
        WebCookieManager.setCookies("https://m.songapp.example",
            "oauth_token",
            UserPreferences.oauthToken,
            "oauth_token_secret",
            UserPreferences.oauthSecret)
        WebCookieManager.setCookies("http://m.songapp.example",
            "oauth_token",
            UserPreferences.oauthToken,
            "oauth_token_secret",
            UserPreferences.oauthSecret)
        if (AppConfig.isDesiFlavor()) {
            WebCookieManager.setCookies("https://m.karaokeapp.example",
                "oauth_token",
                UserPreferences.oauthToken,
                "oauth_token_secret",
                UserPreferences.oauthSecret)
            WebCookieManager.setCookies("http://m.karaokeapp.example",
                "oauth_token",
                UserPreferences.oauthToken,
                "oauth_token_secret",
                UserPreferences.oauthSecret)
        }
    }

    /**
     * Reads four query parameters. showNavigation shows the bar only for "true", hides it for any
     * other value and leaves it alone when absent. navigationColor and navigationTextColor set
     * colors, and title sets the title. For example "?showNavigation=false&title=Hi" hides the bar
     * and sets the title to "Hi". getQueryParameter throws on opaque URIs such as "sms:123", which
     * the second catch logs, leaving the bar unchanged.
     */
    private fun applyUrlConfig(url: String) {
        val uri: Uri
        try {
            uri = Uri.parse(url)
        } catch (e: Exception) {
            AppLog.error("", e)
            return
        }

        try {
            //showNavigation
            var value: String? = uri.getQueryParameter("showNavigation")
            value?.let {
                setNavigationVisible("true" == it)
            }
            // Logs false both when the parameter is absent and when it has any value other than
            // "true".
            LogUtils.warn(TAG, "configFromUrl showNavigation:${"true" == value}")
            //navigationColor
            value = uri.getQueryParameter("navigationColor")
            value?.let {
                AppLog.error("nav color = $it")
                setNavigationColor(it)
            }
            //navigationTextColor
            value = uri.getQueryParameter("navigationTextColor")
            value?.let {
                setTitleColor(it)
            }
            //title
            value = uri.getQueryParameter("title")
            value?.let {
                setTitle(it)
            }
        } catch (e: Exception) {
            AppLog.error("", e)
        }
    }

    /**
     * Returns true when it went back in the page history. Otherwise it runs the login exit step,
     * finishes the activity and returns false. The back icon and LoginCancelEvent both use this.
     */
    fun handleBack(): Boolean {
        val view = webView
        return if (view != null && view.canGoBack()) {
            webView?.goBack()
            true
        } else {
            handleLoginExit()
            activity?.finish()
            false
        }
    }

    /**
     * Checks the host of the WebView's current URL, not the initial one, against AppConfig's
     * whitelist. A null or unparseable URL gives false.
     */
    private fun isTrustedHost(): Boolean {
        val uri = parseUri(webView?.url)
        uri?.let {
            return AppConfig.getWhitelistedHosts().contains(it.host)
        }
        return false
    }

    fun registerJsHandler(method: String, jsHandler: WebJsHandler) {
        jsHandlers[method] = jsHandler
    }

    private fun registerJsBridge() {
        WebJsBridge.registerHandlers(this)
    }

    /**
     * Exposed to pages as stJsHandler by initWebView.
     */
    private inner class JsBridge {
        @JavascriptInterface
        fun execute(method: String, data: String, callbackId: String) {
            // JavascriptInterface methods run off the UI thread, so the work is posted to the
            // view. Without a view the call is dropped.
            val view = webView ?: return
            view.post {
                //检查地址可信性
                if (!isTrustedHost() && !AppPreferences2.getWebJsEnable()) {
                    return@post // 不可信的host无法调用js接口
                }

                val handler = jsHandlers[method]
                handler?.let { h ->
                    try {
                        // The page gets window.stBridge.callback(callbackId, ok, payload), with
                        // the id and payload inside single quotes. For example id 7 with result ok
                        // loads javascript:window.stBridge.callback('7', true, 'ok').
                        h.invoke(data, object : WebJsHandler.ResultCallback() {
                            override fun onSuccess(res: String) {
                                // The callback may arrive later or on another thread, so the view
                                // is checked again and the load is posted back to it.
                                val view = webView ?: return
                                view.post {
                                    try {
                                        webView?.let { it.loadUrl(String.format("javascript:window.stBridge.callback('%s', %s, '%s')", callbackId, true, res)) }
                                    } catch (e: Exception) {
                                        LogUtils.warn("webview exception")
                                    }

                                }
                            }

                            override fun onError(error: String) {
                                val view = webView ?: return
                                view.post {
                                    try {
                                        webView?.let { it.loadUrl(String.format("javascript:window.stBridge.callback('%s', %s, '%s')", callbackId, false, error)) }
                                    } catch (e: Exception) {
                                        LogUtils.warn("webview exception")
                                    }
                                }
                            }
                        })
                    } catch (ex: Exception) {
                        // A handler that throws during invoke is reported to the page as a
                        // failure, with the exception's cause as the payload.
                        AppLog.error("JsBridge Error", ex)
                        try {
                            webView?.let { it.loadUrl(String.format("javascript:window.stBridge.callback('%s', %s, '%s')", callbackId, false, ex.cause)) }
                        } catch (e: Exception) {
                            LogUtils.warn("webview exception")
                        }

                    }
                }
            }
        }
    }

    fun setTitle(title: String?) {
        mTvTitle.text = title
    }

    val title: CharSequence
        get() = mTvTitle.text

    /**
     * Accepts strings that Color.parseColor understands, such as "#FF0000". Null or unparseable
     * values are logged and leave the color unchanged.
     */
    fun setTitleColor(color: String?) {
        try {
            mTvTitle.setTextColor(Color.parseColor(color))
        } catch (e: Exception) {
            AppLog.error("color error : $color")
        }

    }

    /**
     * Public entry point for dark or light status bar icons; it has effect only when the host is a
     * BaseActivity2.
     */
    fun setStatusBarStyle(isDarkFont: Boolean) {
        this.setStatusBarDarkFont(isDarkFont)
    }

    /** Dark (true) or light status bar icons, when the host styles its status bar. */
    private fun setStatusBarDarkFont(isDarkFont: Boolean) {
        (activity as? BaseActivity2)?.setDarkStatusBar(isDarkFont)
    }

    fun setLoadingVisible(visible: Boolean) {
        loadingView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setNavigationVisible(visible: Boolean) {
        mNavigationContainer.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Invalid color strings are logged and leave the background unchanged.
     */
    fun setNavigationColor(color: String) {
        try {
            mNavigationContainer.setBackgroundColor(Color.parseColor(color))
        } catch (e: Exception) {
            AppLog.error("color error : $color")
        }

    }

    override fun onStart() {
        super.onStart()
        // Half-screen pages leave the host's status bar as it is.
        if (!halfScreen) {
            applyStatusBarStyle()
        }
    }

    override fun onResume() {
        super.onResume()
        // Tells the page it is visible again; onPause sends the matching window.onHide().
        webView?.loadUrl("javascript:window.onShow()")
    }

    override fun onPause() {
        super.onPause()
        webView?.loadUrl("javascript:window.onHide()")
    }

    /**
     * Order of teardown: the bridge handlers are disposed and the loading animation stopped first.
     * The reflective cleanup follows, and the WebView is detached and destroyed before
     * super.onDestroy.
     */
    override fun onDestroy() {
        WebJsBridge.disposeAll()
        loadingView?.stopAnimation()
        this.clearBrowserFrameConfig()
        this.destroyWebView()
        super.onDestroy()
    }

    private fun applyStatusBarStyle() {
        try {
            // Reads isStatusBarStyle from the initial URL. It is false when absent, "false" or
            // "0", and true for other values. A null URL throws inside Uri.parse and is only
            // logged.
            setStatusBarDarkFont(Uri.parse(url).getBooleanQueryParameter("isStatusBarStyle", false))
        } catch (e: Exception) {
            LogUtils.warn("uri parse error")
        }

    }

    /**
     * Logs one H5 load event per call with the error code (0 on success) and the reason. The
     * duration is -1 when no start time was recorded for the URL's hash.
     */
    private fun reportLoadResult(url: String, errorCode: Int, reason: String?) {
        var duration: Long = -1
        val start: Long? = loadStartTimes.get(url.hashCode())
        if (start != null) {
            duration = System.currentTimeMillis() - start
        }
        EventLogger.getInstance().logEvent("H5",
            "load",
            url,
            StateManager.getInstance().getCurrentPage(),
            CollectionUtils2.mapOf(
                "action", errorCode,
                "loading_time", duration,
                "reason", reason
            ))
    }

    private fun destroyWebView() {
        if (webView == null)
            return
        // The view is removed from its parent before destroy.
        if (webView?.parent != null) {
            (webView?.parent as ViewGroup).removeView(webView)
        }
        try {
            webView?.destroy()
        } catch (e: Exception) {
            AppLog.error("destroyWebView error", e)
        }

    }

    /**
     * Uses reflection to set the static sConfigCallback field of android.webkit.BrowserFrame to
     * null. Where that class or field does not exist, the listed exceptions are swallowed and the
     * call does nothing.
     */
    private fun clearBrowserFrameConfig() {
        try {
            val browserFrameClass = Class.forName("android.webkit.BrowserFrame") // 获取内部类BrowserFrame的类对象
            val sConfigCallback = browserFrameClass.getDeclaredField("sConfigCallback")
            sConfigCallback.isAccessible = true // 允许访问内部类的私有变量
            sConfigCallback.set(null, null)      // 将null设入其中，即清除
        } catch (e: NoSuchFieldException) {
        } catch (e: ClassNotFoundException) {
        } catch (e: IllegalAccessException) {
        }
    }

    private fun handleLoginExit() {
        // Runs only when back leaves the page. If RecordingManager reports the flag as set, it
        // clears the flag and opens the contest screen with source "web".
        val isResumeAfterLogin = RecordingManager.isLoggedIn()
        if (isResumeAfterLogin) {
            RecordingManager.setLoggedIn(false)
            activity?.let { ActivityJumpUtil.openContestIfAllowed(it, "web") }
        }
    }

    /**
     * Both getters return null before onViewCreated has run.
     */
    fun getWebView(): WebView? {
        return webView
    }

    fun getProgressBar(): ProgressBar? {
        return progressBar
    }

}
