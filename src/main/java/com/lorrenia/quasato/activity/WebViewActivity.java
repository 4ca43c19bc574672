package com.lorrenia.quasato.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.lorrenia.common.view.ProgressDialogHelper;
import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.network.NetworkFactory;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.network.converter.EmptyResponse;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.DeviceUtils2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.UrlUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.display.KeyboardUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiCallback;
import com.lorrenia.quasato.break_.launch.RecordingLauncher;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.quasato.player.PlayOptions;
import com.lorrenia.quasato.player.PlayerFacade;
import com.lorrenia.quasato.publish.upload.PublishTaskListener;
import com.lorrenia.quasato.publish.upload.PublishTaskManager;
import com.lorrenia.quasato.publish.upload.UploadState;
import com.lorrenia.quasato.share.ShareManager2;
import com.lorrenia.quasato.share.model.ShareParams;
import com.lorrenia.quasato.share.model.ShareType;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.UserPreferences;
import com.lorrenia.quasato.user.login.LoginDialogActivity;
import com.lorrenia.quasato.user.model.FollowResponseBean;
import com.lorrenia.quasato.user.model.LoginCancelEvent;
import com.lorrenia.quasato.user.model.LoginEvent;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.util.ActivityJumpUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * View fields are filled by ButterKnife in onCreate and the extras are read there too. The two
 * client fields are initialised at construction, so they exist before setupWebView installs them.
 */
@Deprecated
public class WebViewActivity extends BaseActivity2 {

    /**
     * Set to null again only by the view binding's unbind. The null checks in onResume,
     * onBackPressed and the follow callbacks guard that cleared state.
     */
    @BindView(R.id.webview)
    WebView webView;

    /**
     * Delegates with an empty string as the webview_from extra.
     */
    @Deprecated
    public static void start(Context context, String webViewUrl, String actId) {
        start(context, webViewUrl, actId, "");
    }

    /**
     * Passes no bar title and isShowTitle false. onCreate therefore hides the title bar unless the
     * URL itself carries showBar=1.
     */
    @Deprecated
    public static void start(Context context, String webViewUrl, String actId, String webViewFrom) {
        start(context, webViewUrl, actId, webViewFrom, null, false);
    }


    /**
     * Both fields are static, so their values are shared by every instance and stay set after a
     * screen closes. The playrecording command writes targetActivity; onCreate copies the intent's
     * id into activityId and onDestroy resets it to empty.
     */
    public static String targetActivity = "";
    public static String activityId = "";

    @Deprecated
    public static void start(Context context, String webViewUrl, String actId, String webViewFrom,
                             String barTitle, boolean isShowTitle) {
        // splitQuery returns the decoded query pairs. A URL with no '?' comes back whole as a
        // single element.
        String [] params = splitQuery(webViewUrl);
        // Each pair containing promotion_id= replaces actId, so the last one wins: for
        // ...?a=1&promotion_id=42, actId becomes "42". A bare "promotion_id=" splits to a single
        // element, so [1] throws; the catch prints the error and the loop stops, keeping any id
        // found so far.
        try {
            //链接中的promotion_id优先作为活动id
            for(int i = 0; i < params.length; i++){
                if (params[i].contains("promotion_id=")) {
                    actId = params[i].split("=")[1];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The page loads the extended URL. The plain URL travels as webViewBaseUrl, which onCreate
        // and setupWebView only log.
        String bannerUrl = appendCommonParams(webViewUrl, actId);

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("webViewBaseUrl", webViewUrl);
        intent.putExtra("webViewUrl", bannerUrl);
        intent.putExtra("toolbarTitle", barTitle);
        intent.putExtra("isShowTitle", isShowTitle);
        intent.putExtra("webViewActId", actId);
        intent.putExtra("webview_from", webViewFrom);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the application.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    private static String appendCommonParams(String baseUrl, String activityId){
        String url = baseUrl;
        if (TextUtils.isEmpty(baseUrl)) {
            url = "";
        }

        final String userId = UserManager.INSTANCE.getCurrentUserId();
        String token = UserPreferences.INSTANCE.getOauthToken2();
        String version = CommonUtils.getAppVersion();
        String channel = CommonUtils.getAppChannel();
        String userUid = userId;
        // A logged-out user sends an empty user_uid instead of whatever getCurrentUserId returned.
        if (!UserManager.INSTANCE.isLoggedIn()) {
            userUid = "";
        }
        System.out.println("=======baseUrl -> " + baseUrl);
        String bannerUrl = url +
                (url.contains("?") ? "&" : "?") +
                UrlUtils.encodeUrl("device") + "=" + UrlUtils.encodeUrl("android," + AppConfig.getAppName()
                        + "," + version + ",phone,"+channel) + "&" +
                UrlUtils.encodeUrl("user_uid") + "=" + UrlUtils.encodeUrl(userUid)
                + "&" + UrlUtils.encodeUrl("oauth_token") + "=" + UrlUtils.encodeUrl(token)
                + "&" + UrlUtils.encodeUrl("app_version") + "=" + UrlUtils.encodeUrl(DeviceUtils2.getChannel());
        return bannerUrl;
    }


    @BindView(R.id.title_tv)
    TextView titleTV;
    @BindView(R.id.titlebar)
    RelativeLayout titleBar;
    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.search_iv)
    ImageView searchIv;
    /**
     * Wired to back_iv by the view binding. Unlike onBackPressed, it ignores page history and the
     * page flags: it opens the main screen and finishes at once.
     */
    @OnClick(R.id.back_iv)
    void clickWebViewBack() {
        exitActivity();
        finish();
    }

    AppPreferences commonManager;
    /**
     * null means no bar title was passed, which lets onReceivedTitle fill the bar with the page's
     * own title.
     */
    String toolbarTitle = null;
    String webViewUrl = "";
    String webViewData = "";
    String webViewBaseUrl = "";
    /**
     * Starts from the isShowTitle extra and is forced to true when a URL asks for showBar=1.
     * onReceivedTitle writes titles only while it is true.
     */
    boolean showTitle = true;
    ProgressDialogHelper loadingView;
    /**
     * Registered with PublishTaskManager in onResume and removed in onPause, so it is attached
     * only while the screen is in the foreground.
     */
    private PublishTaskListener uploadListener;
    private KeyboardUtils.FullScreenKeyboardHandler resourceHolder;
    private String webViewFrom;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind looks up views in it, and bind fails for
        // any required view that is missing.
        setContentView(R.layout.activity_webview);
        this.resourceHolder = KeyboardUtils.createFullScreenHandler(this);
        ButterKnife.bind(this);
        searchIv.setVisibility(View.INVISIBLE);
        QuasaToApplication.getAppComponent().inject(this);
        webViewFrom = getIntent().getStringExtra("webview_from");
        toolbarTitle = getIntent().getStringExtra("toolbarTitle");
        webViewBaseUrl = getIntent().getStringExtra("webViewBaseUrl");
        webViewUrl = getIntent().getStringExtra("webViewUrl");
        LogUtils.info("WebViewActivity : 首次 " + webViewBaseUrl);
        showTitle = getIntent().getBooleanExtra("isShowTitle", true);
        // None of the start overloads put webViewData, so with them it stays null and setupWebView
        // takes the URL branch.
        webViewData = getIntent().getStringExtra("webViewData");
        activityId = getIntent().getStringExtra("webViewActId");
        //根据参数设置标题
        if (!showTitle) {
            titleBar.setVisibility(View.GONE);
        }
        // setupWebView reads toolbarTitle, webViewUrl, webViewData and the bound views, so it must
        // follow both the binding and the extra reads.
        setupWebView();
        // Created after the load starts. The chrome client's progress callbacks use it, and they
        // arrive through the main thread after onCreate has returned.
        loadingView = new ProgressDialogHelper(this);


        uploadListener = new PublishTaskListener() {


            @Override
            public void onProgressChanged(long taskId, int progress) {
            }

            @Override
            public void onStateChanged(long taskId, UploadState newState) {
            }
        };
        observeLoginEvents();
    }

    /**
     * Both subscriptions are handed to addDisposable and deliver on the main thread, because the
     * handlers call WebView methods, which must run there.
     */
    private void observeLoginEvents() {
        addDisposable(CacheManager.getInstance().observe(LoginEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoginEvent));
        addDisposable(CacheManager.getInstance().observe(LoginCancelEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoginCancelEvent));
    }

    /**
     * A completed login reloads the current page. A cancelled login steps back in the page history
     * instead.
     */
    private void onLoginEvent(LoginEvent loginEvent) throws Exception {
        webView.reload();
    }
    private void onLoginCancelEvent(LoginCancelEvent event) throws Exception {
        webView.goBack();
    }

    @Override
    public String getPageName() {
        return "web";
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        PublishTaskManager.getInstance().removeListener(uploadListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView == null) {
            return;
        }
        webView.onResume();
        onResumeExtra();

        PublishTaskManager.getInstance().addListener(uploadListener);

    }

    @Override
    protected void onDestroy() {
        // Resets the static id that onCreate copied from the intent.
        activityId = "";
        // The WebView and the keyboard handler are released before super.onDestroy, while the
        // activity is still alive.
        destroyWebView();
        KeyboardUtils.FullScreenKeyboardHandler resourceHolder = this.resourceHolder;
        if (resourceHolder != null) {
            resourceHolder.detach2();
        }
        super.onDestroy();
    }

    /**
     * The WebView is detached from its parent before destroy(), because Android expects it out of
     * the view hierarchy when it is destroyed. A failure inside destroy() is only logged.
     */
    private void destroyWebView() {
        if (webView == null) {
            return;
        }
        ViewParent parent = webView.getParent();
        if (parent != null) {
            //从view树中移除
            ((ViewGroup) parent).removeView(webView);
        }
        try {
            webView.destroy();
        } catch (Exception e) {
            LogUtils.verbose("destroy webView error");
        }
    }

    private void onResumeExtra() {
    }

    /**
     * Decodes the URL, keeping it unchanged if decoding fails, then looks for two markers anywhere
     * in it. showBar=0 hides the bar, and showBar=1 shows it with the barTitle value as text:
     * ?showBar=1&barTitle=Songs shows "Songs". With several pairs the last barTitle= wins; with a
     * single pair, everything after barTitle= is taken. A URL with neither marker leaves the bar
     * as it was, and showBar=1 with no barTitle sets an empty title.
     */
    private void applyTitleBar(String url) {
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (url.contains("showBar=0")) {
                titleBar.setVisibility(View.GONE);
            } else if (url.contains("showBar=1")) {
                String barName = "";
                if (url.contains("?")) {
                    String paramString = url.substring(url.indexOf("?") + 1);
                    if (paramString.contains("&")) {
                        String[] params = paramString.split("&");
                        try {
                            for(int i = 0; i < params.length; i++){
                                if (params[i].contains("barTitle=")) {
                                    barName = params[i].split("=")[1];
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (paramString.contains("barTitle=")) {
                            barName = paramString.substring(paramString.indexOf("barTitle=") + "barTitle=".length());
                        }
                    }
                }
                // Forcing showTitle lets a later page title fill the bar, but only when no
                // toolbarTitle extra was given.
                showTitle = true;
                titleBar.setVisibility(View.VISIBLE);
                titleTV.setText(barName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Sets default caching and DOM storage, puts the title from the extra, and installs both
     * clients. A URL takes priority over raw HTML, and JavaScript is enabled only on a branch that
     * loads something; when both are empty, nothing is loaded. The URL passes through
     * applyTitleBar first, so a showBar marker in it overrides the isShowTitle extra.
     */
    public void setupWebView() {
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        titleTV.setText(toolbarTitle);
        webView.setWebViewClient(webViewClient);
        LogUtils.warn("setupWebView: webViewUrl " + webViewBaseUrl);
        if (!TextUtils.isEmpty(webViewUrl)) {
            webView.getSettings().setJavaScriptEnabled(true);
            applyTitleBar(webViewUrl);
            webView.loadUrl(webViewUrl);
        } else if (!TextUtils.isEmpty(webViewData)) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadData(webViewData, "text/html", "UTF-8");
        }
        webView.setWebChromeClient(webChromeClient);
    }

    /**
     * Requests the current user and ignores every outcome. The observer's disposable is taken
     * after subscribe and handed to addDisposable.
     */
    private void fetchUserInfo() {
        ApiObserver<UserModel> observer = new ApiObserver<UserModel>() {
            @Override
            public void showError(int code, String message) {}

            @Override
            public void onSuccess(UserModel user) {}

            @Override
            public void onFinish() {}

            @Override
            public void onDestroy2() {}
        };
        UserManager.INSTANCE.fetchCurrentUser()
                .subscribe(observer);
        addDisposable(observer.getDisposable());
    }

    /**
     * Returning true from shouldOverrideUrlLoading stops the WebView from loading the URL itself,
     * and returning false lets it proceed.
     */
    WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
//          完整的路径，如   http://baidu.com/p/search?q=key
            LogUtils.warn("url to load: " +url);
            if (url.startsWith("sm://")) {
                // Only the app's own pages may call the app.
                if (!isTrustedPage(view.getUrl())) {
                    return true;
                }
                try {
                    Uri uri = Uri.parse(url);
//                  方法名字和参数都来源于url   http://baidu.com?key=value
                    String key = uri.getHost();
                    LogUtils.warn("WebViewActivity", "key: " + key + ",\nparams" + uri.getQuery());
                    /*
                     * sm://自定义协议
                     * sm://back，按下返回
                     */
                    if ("back".equals(key)) {
                        exitActivity();
                        finish();
                    } else if ("opendialog".equals(key)) {
                        dialogOpened = true;
                    } else if ("hidedialog".equals(key)) {
                        dialogOpened = false;
                    } else if ("loginpage".equals(key)) {
                        Intent intent = new Intent(WebViewActivity.this, LoginDialogActivity.class);
                        // Uses request code 8, and onActivityResult does nothing with the result.
                        // observeLoginEvents reloads the page or goes back when a LoginEvent or
                        // LoginCancelEvent arrives.
                        startActivityForResult(intent, 8);
                    } else if ("facebook".equals(key)) {
                        String text = uri.getQueryParameter("text");
                        String shareUrl = uri.getQueryParameter("url");
                        String img = uri.getQueryParameter("img");
                        // A query parameter that is absent comes back null from
                        // Uri.getQueryParameter and is passed on as null in ShareParams.
                        ShareParams params = new ShareParams();
                        params.title = text;
                        params.imageUrl = img;
                        params.link=shareUrl;
                        ShareManager2.INSTANCE.shareWithType(false,WebViewActivity.this,ShareType.TYPE_FACEBOOK.getTypeId(),params,null);
                    } else if ("playrecording".equals(key)) {
                        // Set before the request, so it holds PlayerActivity even when loading the
                        // recording fails. Errors and failures are ignored, and only a successful
                        // load starts playback.
                        targetActivity = "PlayerActivity";
                        String recordingId = uri.getQueryParameter("recordingId");
                        QuasaToApplication.getAppComponent().getApiService().loadRecording(recordingId, new ApiCallback<Recordings>() {

                            @Override
                            public void onSuccess(Recordings recordings) {
                                PlayerFacade.playRecording(recordings, PlayOptions.createFromLog(LogRecordBean.obtain("web", "web")),
                                        "source_web_view_activity");
                            }

                            @Override
                            public void onRequestError(int code, String s) {
                            }

                            @Override
                            public void handleFailure(retrofit2.Call<Recordings> call, Throwable t) {
                            }
                        });
                    } else if ("getfreevip".equals(key)) {
                        fetchUserInfo();
                    } else if ("recordsong".equals(key)) {
                        String songJSON = uri.getQueryParameter("song");
                        JSONObject obj = null;
                        // A missing key or wrong type in the song JSON makes JSONObject throw. The
                        // inner catch prints the error and no recording screen opens.
                        try {
                            obj = new JSONObject(songJSON);
                            String id = obj.getString("id");
                            String artist = obj.getString("artist");
                            String coverImage = obj.getString("cover_image");
                            String title= obj.getString("title");
                            String description= obj.getString("description");
                            boolean isVip = obj.getBoolean("is_vip");
                            int tokenPrice= obj.getInt("token_price");
                            int hookStart= obj.getInt("hook_start");
                            int hookEnd= obj.getInt("hook_end");
                            int status= obj.getInt("status");
                            SMMediaBean subMediaBean=new SMMediaBean();
                            subMediaBean.setSongId(id)
                                    .setSongerName(artist)
                                    .setCoverImgUrl(coverImage)
                                    .setSongName(title)
                                    .setDescription(description)
                                    .setVip(isVip)
                                    .setTokenPrice(tokenPrice)
                                    .setHookStart(hookStart)
                                    .setHookEnd(hookEnd)
                                    .setStatus(status)
                                    .setIndex(-1);
                            RecordingLauncher.launchSong(WebViewActivity.this, subMediaBean.song, -1, WebViewActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if ("songdetail".equals(key)) {
                        String songId = uri.getQueryParameter("songId");
                        String songName = uri.getQueryParameter("songTitle");
                        ActivityJumpUtil.openSongDetailDefault(WebViewActivity.this, songName, songId);
                    } else if("follow".equals(key)) {
                        final String userId = uri.getQueryParameter("userId");
                        // An empty or absent userId does nothing. After the server accepts the
                        // follow, the page's window.follow() is run; errors show a toast with the
                        // server message or a default text.
                        if(!TextUtils.isEmpty(userId)) {
                            UserManager.INSTANCE.followUser(getClass().getName(), userId).subscribe(new ApiObserver<FollowResponseBean>() {
                                @Override
                                public void showError(int code, String message) {
                                    ToastUtils.show(StringUtils.isEmpty(message)?ResourceUtils.getString3(R.string.follow_fail):message);
                                    LogUtils.warn("WebViewActivity", "follow error: " + message);
                                }

                                @Override
                                public void onSuccess(FollowResponseBean bean) {
                                    LogUtils.warn("WebViewActivity", "follow: " + userId);
                                    if (webView == null) {
                                        return;
                                    }
                                    webView.loadUrl("javascript:window.follow()");
                                }

                                @Override
                                public void onFinish() {

                                }

                                @Override
                                public void onDestroy2() {
                                    LogUtils.warn("WebViewActivity", "follow error: network error");
                                }
                            });
                        }
                    } else if("unfollow".equals(key)) {
                        final String userId = uri.getQueryParameter("userId");
                        // Same shape as follow, except that errors are only logged and success
                        // runs window.unfollow() in the page.
                        if(!TextUtils.isEmpty(userId)) {
                            UserManager.INSTANCE.unfollowUser("WebViewActivity", userId)
                                    .subscribe(new ApiObserver<EmptyResponse>() {
                                        @Override
                                        public void showError(int code, String message) {
                                            LogUtils.warn("WebViewActivity", "unfollow error: " + message);
                                        }

                                        @Override
                                        public void onSuccess(EmptyResponse baseResponse) {
                                            LogUtils.warn("WebViewActivity", "unfollow: " + userId);
                                            if (webView == null) {
                                                return;
                                            }
                                            webView.loadUrl("javascript:window.unfollow()");
                                        }

                                        @Override
                                        public void onFinish() {

                                        }

                                        @Override
                                        public void onDestroy2() {
                                            LogUtils.warn("WebViewActivity", "network error");
                                        }
                                    });
                        }
                    } else if("recording".equals(key)) {
                        try {
                            String songJSON = uri.getQueryParameter("recording");
                            // Gson maps the recording query parameter onto Recordings. A malformed
                            // value throws into the catch and nothing launches.
                            Recordings recordings = new Gson().fromJson(songJSON, Recordings.class);
                            RecordingLauncher.launchRecording(WebViewActivity.this, recordings, -1, WebViewActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if ("openRule".equals(key)) {
                        ruleOpened = true;
                    } else if ("hideRule".equals(key)) {
                        ruleOpened = false;
                    } else if ("openEventstracks".equals(key)) {
                        eventsTracksOpened = true;
                    } else if ("hideEventstracks".equals(key)) {
                        eventsTracksOpened = false;
                    } else if (DeepLinkHandler.INSTANCE.isSupportedUrl(url)) {
                        DeepLinkHandler.INSTANCE
                                .openRouterUrl(WebViewActivity.this, url,null);
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                // Ordinary links first update the title bar from any showBar and barTitle markers
                // they carry.
                applyTitleBar(url);
                try {
                    view.loadUrl(url);
                } catch (Exception e) {
                    LogUtils.warn("webview exception");
                }
                return false;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    };

    /**
     * A page is the app's own when its host is one of the app's web hosts or its API server's, or
     * when the developer setting lets any page call the app.
     */
    private static boolean isTrustedPage(String pageUrl) {
        // view.getUrl() is the page currently shown. Because && binds tighter than ||, the check
        // reads setting || (host != null && (listed host || API host)). A null URL or a URL
        // without a host passes only when the developer setting is on, and the API host must equal
        // the page host exactly.
        String host = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
        return AppPreferences2.INSTANCE.getWebJsEnable() || host != null
                && (AppConfig.getWhitelistedHosts().contains(host) || host.equals(Uri.parse(NetworkFactory.getBaseUrl()).getHost()));
    }

    private boolean ruleOpened = false;
    private boolean eventsTracksOpened = false;
    private boolean dialogOpened = false;
    WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            LogUtils.warn("WebViewActivity", "====" + newProgress);
            // Progress of 80 or more dismisses the loading dialog and anything below shows it.
            // Progress 30 shows it and 85 hides it, and every callback makes one of the two calls.
            if (newProgress >= 80) {
                loadingView.dismiss();
            } else {
                loadingView.show();
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The page title replaces the bar text only while showTitle is true and toolbarTitle
            // is null. An empty toolbarTitle is not null, so it blocks page titles too.
            if (showTitle) {
                if (toolbarTitle == null) {
                    titleTV.setText(title);
                }
            }

        }

    };

    @Override
    public void onBackPressed() {
        //点击返回键时执行逻辑
        if (webView==null) {
            return;
        }
        if (ruleOpened) {
            try {
                webView.loadUrl("javascript:app.itermsShow();");
            } catch (Exception e) {
                LogUtils.warn("webview exception");
            }
            return;
        }
        if (eventsTracksOpened) {
            try {
                webView.loadUrl("javascript:app.eventstracksToggle()");
            } catch (Exception e) {
                LogUtils.warn("webview exception");
            }
            return;
        }

        // With no history left, back acts like the title bar's back button: it opens the main
        // screen and finishes.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            exitActivity();
            finish();
        }

    }

    /**
     * Only opens the main screen; every caller here calls finish() right after it.
     */
    public void exitActivity() {
        ActivityJumpUtil.openMain(this);
    }

    private static String[] splitQuery(String url) {
        try {
            url = URLDecoder.decode(url, "UTF-8");
            System.out.println("===url is "+url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String paramString = url.substring(url.indexOf("?") +1);
        return(paramString.split("&"));
    }
}
