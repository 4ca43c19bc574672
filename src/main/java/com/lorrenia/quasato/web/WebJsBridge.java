/*
 * Registers the named JavaScript handlers that a WebPageFragment exposes to its page. Each handler
 * is an anonymous WebJsHandler that reads fields from the parsed JSON message and then acts on the
 * fragment, its activity or an app-wide singleton, or answers through the ResultCallback. Most
 * handlers that answer build a small JSON string with String.format and pass it to onSuccess;
 * failures are reported with short texts such as "failed" or "net error". registerHandlers
 * registers the simple handlers inline and then calls six private helper methods for the rest.
 * Async work started by syncAssets and payGoogle is tracked in one static CompositeDisposable
 * shared by every fragment, and disposeAll clears it.
 */
package com.lorrenia.quasato.web;

import android.text.TextUtils;

import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.framework.utils.DeviceUtils2;
import com.lorrenia.framework.utils.DeviceUtils3;
import com.lorrenia.framework.utils.NetworkUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.live.backpack.GiftBackpackCache;
import com.lorrenia.live.model.response.StatisticsAssetsResponse;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.connect.data.BaseConnectPresenter;
import com.lorrenia.quasato.connect.facebook.FacebookConnect;
import com.lorrenia.quasato.general.jump.RecordDialogUtils;
import com.lorrenia.quasato.growth.purse.PurseTaskManager;
import com.lorrenia.quasato.pay.RxWebPay;
import com.lorrenia.quasato.profile.model.NobleFooterItem;
import com.lorrenia.quasato.profile.model.NobleImageInfo;
import com.lorrenia.quasato.profile.model.ProfilePlaceholder;
import com.lorrenia.quasato.recording.RecordingManager;
import com.lorrenia.quasato.share.ShareManager2;
import com.lorrenia.quasato.share.model.ShareParams;
import com.lorrenia.quasato.share.model.ShareType;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.UserPreferences;
import com.lorrenia.quasato.user.connect.bean.BaseConnectModel;
import com.lorrenia.quasato.user.connect.bean.FacebookConnectModel;
import com.lorrenia.quasato.util.ActivityJumpUtil;

import io.reactivex.disposables.Disposable;

import java.util.Locale;

import org.json.JSONObject;

public class WebJsBridge {

    /**
     * Each handler captures the given fragment, so it acts on that fragment and its activity for
     * as long as the page can call it.
     */
    public static void registerHandlers(final WebPageFragment fragment) {

        // If "event" is missing, getString throws JSONException out of handle before anything is
        // emitted, and the callback is never called. An unknown event name matches none of the
        // checks and does nothing.
        fragment.registerJsHandler("sendEvent", new WebJsHandler() {
            @Override
            public void handle(JSONObject jo, ResultCallback callback) throws Exception {
                String event = jo.getString("event");
                if ("reloadProfileData".equals(event)) {
                    ProfilePlaceholder profilePlaceholder = new ProfilePlaceholder();
                    // No data from the message goes with this emission; only the type of the
                    // emitted object tells it apart from the other two events.
                    CacheManager.getInstance().emit(profilePlaceholder);
                }
                if ("updateNobleUserData".equals(event)) {
                    // noble_icon is required for this event; if it is absent, getString throws
                    // before the NobleImageInfo is built or emitted.
                    String nobleIcon = jo.getString("noble_icon");
                    NobleImageInfo info = new NobleImageInfo(true, nobleIcon);
                    CacheManager.getInstance().emit(info);
                }
                if ("updateFamilyInfo".equals(event)) {
                    NobleFooterItem bean = new NobleFooterItem();
                    CacheManager.getInstance().emit(bean);
                }
            }
        });

        fragment.registerJsHandler("toast", new WebJsHandler() {
            @Override
            public void handle(JSONObject jo, ResultCallback callback) throws Exception {
                // A missing "message" key throws JSONException, so no toast is shown.
                String message = jo.getString("message");
                ToastUtils.show(message);
            }
        });

        fragment.registerJsHandler("setTitle", new WebJsHandler() {
            @Override
            public void handle(JSONObject jo, ResultCallback callback) throws Exception {
                String title = jo.getString("title");
                fragment.setTitle(title);
            }
        });

        fragment.registerJsHandler("setNavigationColor", new WebJsHandler() {
            @Override
            public void handle(JSONObject jo, ResultCallback callback) throws Exception {
                // The color string is passed through unparsed, so the fragment setter decides
                // which formats it accepts.
                String color = jo.getString("color");
                fragment.setNavigationColor(color);
            }
        });

        fragment.registerJsHandler("showNavigation", new WebJsHandler() {
            @Override
            public void handle(JSONObject jo, ResultCallback callback) throws Exception {
                // getBoolean accepts a JSON boolean or the strings "true" and "false"; any other
                // value throws before the fragment is touched.
                boolean show = jo.getBoolean("show");
                fragment.setNavigationVisible(show);
            }
        });

        fragment.registerJsHandler("showLoadingDialog", new WebJsHandler() {
            @Override
            public void handle(JSONObject jo, ResultCallback callback) throws Exception {
                boolean show = jo.getBoolean("show");
                fragment.setLoadingVisible(show);
            }
        });

        fragment.registerJsHandler("setNavigationTextColor", new WebJsHandler() {
            @Override
            public void handle(JSONObject jo, ResultCallback callback) throws Exception {
                String color = jo.getString("color");
                fragment.setTitleColor(color);
            }
        });

        fragment.registerJsHandler("close", new WebJsHandler() {
            @Override
            public void handle(JSONObject jo, ResultCallback callback) throws Exception {
                AppLog.info("close click");
                // This finishes the whole hosting activity, not just the fragment, and sends no
                // reply to the page.
                fragment.getActivity().finish();
            }
        });

        fragment.registerJsHandler("getAuth", new WebJsHandler() {

            @Override
            public void handle(JSONObject jo, ResultCallback callback) throws Exception {
                // The incoming message is ignored. The uid, token and secret are all written as
                // quoted strings, so a user id of 42 comes out as {"uid": "42", "oauth_token":
                // "...", "oauth_secret": "..."}.
                String oauth_token = UserPreferences.INSTANCE.getOauthToken();
                String oauth_secret = UserPreferences.INSTANCE.getOauthSecret();
                String result = String.format("{\"uid\": \"%s\", \"oauth_token\": \"%s\", \"oauth_secret\": \"%s\"}",
                        UserManager.instance.getCurrentUserId(), oauth_token, oauth_secret);
                callback.onSuccess(result);
            }
        });

        fragment.registerJsHandler("getMCC", new WebJsHandler() {
            @Override
            public void handle(JSONObject jo, ResultCallback callback) throws Exception {
                // The value under the "mcc" key is whatever NetworkUtils.getSimCountryIso2 returns
                // for the fragment's context, inserted between quotes.
                String mcc = String.format("{\"mcc\": \"%s\"}", NetworkUtils.getSimCountryIso2(fragment.getContext()));
                callback.onSuccess(mcc);
            }
        });

        fragment.registerJsHandler("getContentLanguage", new WebJsHandler() {
            @Override
            public void handle(JSONObject jo, ResultCallback callback) throws Exception {
                // Because of %s, the string form of whatever getSplitStringList returns is written
                // inside the quotes.
                String contentLanguage = String.format("{\"X-Content-Languages\": \"%s\"}", DeviceUtils3.getSplitStringList());
                callback.onSuccess(contentLanguage);
            }
        });

        fragment.registerJsHandler("getInstalledBlackApps", new WebJsHandler() {
            @Override
            public void handle(JSONObject jo, ResultCallback callback) throws Exception {
                // As with the white list below, the result of PurseTaskManager is written in its
                // string form inside one quoted JSON value.
                String soft_black = String.format("{\"soft_black\": \"%s\"}",
                        PurseTaskManager.INSTANCE.getInstalledBlackApps());
                callback.onSuccess(soft_black);
            }
        });

        fragment.registerJsHandler("getInstalledWhiteApps", new WebJsHandler() {
            @Override
            public void handle(JSONObject jo, ResultCallback callback) throws Exception {
                String soft_white = String.format("{\"soft_white\": \"%s\"}",
                        PurseTaskManager.INSTANCE.getInstalledWhiteApps());
                callback.onSuccess(soft_white);
            }
        });

        fragment.registerJsHandler("share", new WebJsHandler() {
            @Override
            public void handle(JSONObject jo, ResultCallback callback) throws Exception {
                // optString yields null for absent keys, so missing fields reach ShareParams or
                // shareToChat as null rather than as empty strings.
                String title = optString(jo, "title");
                String content = optString(jo, "content");
                String img = optString(jo, "img");
                String link = optString(jo, "link");
                String typeName = optString(jo, "typeName");

                // A non-empty typeName selects a direct share to one target. Without it, the
                // content goes to shareToChat instead.
                if (!StringUtils.isEmpty(typeName)) {
                    ShareParams shareParams = new ShareParams();
                    shareParams.title = title;
                    shareParams.content = content;
                    shareParams.imageUrl = img;
                    shareParams.link = link;
                    // typeName is compared with each ShareType tag in turn; a name that matches no
                    // tag falls through and nothing is shared. Some branches first check that a
                    // package, whose name is read from string resources, is installed, and show
                    // common_tip_share_error instead of sharing when it is not.
                    if (typeName.equals(ShareType.TYPE_WHATSAPP.getTag())) {
                        if (DeviceUtils2.isPackageInstalled(ResourceUtils.getString(R.string.share_type_whatsapp))) {
                            ShareManager2.INSTANCE.shareWithType(false, fragment.getActivity(), ShareType.TYPE_WHATSAPP.getTypeId(), shareParams, null);
                        } else {
                            ToastUtils.show(R.string.common_tip_share_error);
                        }

                    } else if (typeName.equals(ShareType.TYPE_FACEBOOK.getTag())) {
                        ShareManager2.INSTANCE.shareWithType(false, fragment.getActivity(), ShareType.TYPE_FACEBOOK.getTypeId(), shareParams, null);
                    } else if (typeName.equals(ShareType.TYPE_INSTAGRAM.getTag())) {
                        if (DeviceUtils2.isPackageInstalled(ResourceUtils.getString(R.string.share_type_whatsapp))) {
                            ShareManager2.INSTANCE.shareWithType(false, fragment.getActivity(), ShareType.TYPE_INSTAGRAM.getTypeId(), shareParams, null);
                        } else {
                            ToastUtils.show(R.string.common_tip_share_error);
                        }
                    } else if (typeName.equals(ShareType.TYPE_TWITTER.getTag())) {
                        ShareManager2.INSTANCE.shareWithType(false, fragment.getActivity(), ShareType.TYPE_TWITTER.getTypeId(), shareParams, null);
                    } else if (typeName.equals(ShareType.TYPE_MESSAGE.getTag())) {
                        ShareManager2.INSTANCE.shareWithType(false, fragment.getActivity(), ShareType.TYPE_MESSAGE.getTypeId(), shareParams, null);
                    } else if (typeName.equals(ShareType.TYPE_MESSENGER.getTag())) {
                        if (DeviceUtils2.isPackageInstalled(ResourceUtils.getString(R.string.share_type_messenger))) {
                            ShareManager2.INSTANCE.shareWithType(false, fragment.getActivity(), ShareType.TYPE_MESSENGER.getTypeId(), shareParams, null);
                        } else {
                            ToastUtils.show(R.string.common_tip_share_error);
                        }
                    } else if (typeName.equals(ShareType.TYPE_EMAIL.getTag())) {
                        ShareManager2.INSTANCE.shareWithType(false, fragment.getActivity(), ShareType.TYPE_EMAIL.getTypeId(), shareParams, null);
                    }

                } else {
                    // TextUtils.isEmpty treats null as empty, so a missing title is replaced by
                    // share_web_activity_title_template formatted with the fragment's current
                    // title.
                    String realTitle = TextUtils.isEmpty(title) ? ResourceUtils.getFormattedString(R.string.share_web_activity_title_template, fragment.getTitle()) : title;
                    ShareManager2.INSTANCE.shareToChat(realTitle, content, img, link, true);
                }

            }
        });

        // The parsing matches the share handler, but only the WhatsApp and Facebook tags share
        // right away. Without a typeName, nothing is shared yet; the content is stored on the
        // fragment as WebShareData with dismissOnShare set to true.
        fragment.registerJsHandler("showShareButton", new WebJsHandler() {
            @Override
            public void handle(JSONObject jo, ResultCallback callback) throws Exception {
                String title = optString(jo, "title");
                String content = optString(jo, "content");
                String img = optString(jo, "img");
                String link = optString(jo, "link");
                String typeName = optString(jo, "typeName");

                if (!StringUtils.isEmpty(typeName)) {
                    ShareParams shareParams = new ShareParams();
                    shareParams.title = title;
                    shareParams.content = content;
                    shareParams.imageUrl = img;
                    shareParams.link = link;
                    if (typeName.equals(ShareType.TYPE_WHATSAPP.getTag())) {
                        ShareManager2.INSTANCE.shareWithType(false, fragment.getActivity(), ShareType.TYPE_WHATSAPP.getTypeId(), shareParams, null);
                    } else if (typeName.equals(ShareType.TYPE_FACEBOOK.getTag())) {
                        ShareManager2.INSTANCE.shareWithType(false, fragment.getActivity(), ShareType.TYPE_FACEBOOK.getTypeId(), shareParams, null);
                    }

                } else {
                    String realTitle = TextUtils.isEmpty(title) ? ResourceUtils.getFormattedString(R.string.share_web_activity_title_template, fragment.getTitle()) : title;
                    fragment.setShareData(new WebShareData(realTitle, content, img, link, true));
                }

            }
        });

        // Unlike share and showShareButton, this passes true as the first argument of
        // shareWithType. Without a typeName, it sends the raw title to shareToSocial with no
        // default title.
        fragment.registerJsHandler("vip_share", new WebJsHandler() {
            @Override
            public void handle(JSONObject jo, ResultCallback callback) throws Exception {
                String title = optString(jo, "title");
                String content = optString(jo, "content");
                String img = optString(jo, "img");
                String link = optString(jo, "link");
                String typeName = optString(jo, "typeName");

                if (!StringUtils.isEmpty(typeName)) {
                    ShareParams shareParams = new ShareParams();
                    shareParams.title = title;
                    shareParams.content = content;
                    shareParams.imageUrl = img;
                    shareParams.link = link;
                    if (typeName.equals(ShareType.TYPE_WHATSAPP.getTag())) {
                        ShareManager2.INSTANCE.shareWithType(true, fragment.getActivity(), ShareType.TYPE_WHATSAPP.getTypeId(), shareParams, null);
                    } else if (typeName.equals(ShareType.TYPE_FACEBOOK.getTag())) {
                        ShareManager2.INSTANCE.shareWithType(true, fragment.getActivity(), ShareType.TYPE_FACEBOOK.getTypeId(), shareParams, null);
                    }
                } else {
                    ShareManager2.INSTANCE.shareToSocial(title, content, img, link);
                }
            }
        });

        fragment.registerJsHandler("appsupport", new WebJsHandler() {
            @Override
            public void handle(JSONObject jo, ResultCallback callback) throws Exception {
                // The subject joins its parts with underscores; with a channel of "store" and
                // version "2.0" it reads <app name>_Android_store_2.0.
                String title = ResourceUtils.getString(R.string.app_name) + "_Android_" + DeviceUtils2.getChannel() + "_" + CommonUtils.getAppVersion();
                String content = ResourceUtils.getString(R.string.feedback_new_content);
                RecordDialogUtils.sendFeedbackEmail(fragment.getActivity(), title, content);
            }
        });

        fragment.registerJsHandler("recharge", new WebJsHandler() {
            @Override
            public void handle(JSONObject jo, ResultCallback callback) throws Exception {
                String from = optString(jo, "from");
                // A missing from makes optString return null, and a null or non-numeric value
                // makes Integer.valueOf throw NumberFormatException, so the wallet screen is not
                // opened.
                int fromFlag = Integer.valueOf(from);
                // The application context is passed here, not the fragment's activity.
                com.lorrenia.quasato.util.ActivityJumpUtil.openWalletOrDiamonds(QuasaToApplication.getAppContext(), fromFlag);
            }
        });

        fragment.registerJsHandler("joinedContest", new WebJsHandler() {
            @Override
            public void handle(JSONObject jo, ResultCallback callback) throws Exception {
                // The logged-in flag is set before fetchStatus is called, so the fetch runs after
                // the flag change.
                RecordingManager.Companion.setLoggedIn(true);
                RecordingManager.Companion.fetchStatus();
            }
        });

        registerShareDialogHandler(fragment);

        registerSyncHandler(fragment);

        registerDeepLinkHandler(fragment);

        registerPayHandler(fragment);

        registerFacebookHandler(fragment);

        registerStatusBarHandler(fragment);
    }

    /**
     * The reply is sent later from the observer, not from handle itself, so the page receives its
     * answer asynchronously.
     */
    private static void registerSyncHandler(final WebPageFragment fragment) {
        fragment.registerJsHandler("syncAssets", new WebJsHandler() {
            @Override
            public void handle(JSONObject jo, ResultCallback callback) throws Exception {
                ApiObserver<StatisticsAssetsResponse> observer = new ApiObserver<StatisticsAssetsResponse>() {
                    @Override
                    public void showError(int code, String errorMessage) {

                    }

                    @Override
                    public void onSuccess(StatisticsAssetsResponse response) {
                        // A null response or null data still counts as success and reports 0.
                        long money = 0;
                        if (response != null && response.data != null) {
                            money = response.data.current_gold;
                        }
                        // Locale.US keeps %d in ASCII digits on every device locale. The number is
                        // unquoted, so a current_gold of 1500 gives {"currentMoney": 1500}.
                        callback.onSuccess(String.format(Locale.US, "{\"currentMoney\": %d}", money));
                    }

                    @Override
                    public void onDestroy2() {

                    }

                    @Override
                    public void onFinish() {
                        // onError is sent only when isSuccess() is false, which pairs each request
                        // with exactly one reply.
                        if (!isSuccess()) {
                            callback.onError("net error");
                        }
                    }
                };

                GiftBackpackCache.instance.loadStatistics(observer);
                // The observer's disposable goes into the shared set so that disposeAll can cancel
                // the load; a null disposable is skipped by addDisposable.
                addDisposable(observer.getDisposable());
            }
        });
    }

    private static void registerShareDialogHandler(final WebPageFragment fragment) {
        fragment.registerJsHandler("showShareDialog", new WebJsHandler() {
            @Override
            public void handle(JSONObject jo, ResultCallback callback) throws Exception {
                // A new helper is created for each call, and the callback is never used, so the
                // page gets no reply for this handler.
                new WebShareHelper().loadShareData(jo);
            }
        });

    }

    private static void registerDeepLinkHandler(final WebPageFragment fragment) {
        fragment.registerJsHandler("openAppWithDeepLink", new WebJsHandler() {
            @Override
            public void handle(JSONObject jo, ResultCallback callback) throws Exception {
                // A missing deep_link, or any exception from openUri, ends in onError("failed"),
                // the same reply as when openUri returns false.
                try {
                    String deepLink = jo.getString("deep_link");
                    boolean result = ActivityJumpUtil.openUri(QuasaToApplication.getAppContext(), deepLink);
                    if (result) {
                        callback.onSuccess("success");
                    } else {
                        callback.onError("failed");
                    }
                } catch (Exception e) {
                    callback.onError("failed");
                }
            }
        });
    }

    private static void registerPayHandler(final WebPageFragment fragment) {
        fragment.registerJsHandler("payGoogle", new WebJsHandler() {
            @Override
            public void handle(JSONObject jo, ResultCallback callback) throws Exception {
                try {
                    String sku = jo.getString("sku");
                    // The purchase runs against the fragment's current activity, and its
                    // subscription is tracked in the shared disposables.
                    RxWebPay pay = new RxWebPay(fragment.getActivity(), sku);
                    addDisposable(pay.purchase().subscribe(result -> {
                        notifyPayResult(callback, result);
                    }));
                } catch (Exception e) {
                    callback.onError("failed");
                }
            }

            // Maps the purchase result onto the reply: true sends "success" and false sends
            // "failed".
            private static void notifyPayResult(ResultCallback callback, Boolean result) throws Exception {
                if (result) {
                    callback.onSuccess("success");
                } else {
                    callback.onError("failed");
                }
            }
        });
    }

    private static void registerFacebookHandler(final WebPageFragment fragment) {
        fragment.registerJsHandler("connectFacebook", new WebJsHandler() {
            @Override
            public void handle(JSONObject jo, ResultCallback callback) throws Exception {
                try {
                    // Both outcomes clear the singleton's view first, so a later sign-in is not
                    // reported to this page's callback.
                    BaseConnectPresenter.ConnectView connectView = new BaseConnectPresenter.ConnectView() {
                        @Override
                        public <T extends BaseConnectModel> void onConnected(T provider) {
                            FacebookConnect.getInstance().setView(null);
                            if (provider instanceof FacebookConnectModel) {
                                // The token is inserted unescaped into {"token": "..."}. A
                                // provider that is not a FacebookConnectModel is reported as
                                // "failed".
                                String token = provider.token;
                                callback.onSuccess(String.format("{\"token\": \"%s\"}", token));
                            } else {
                                callback.onError("failed");
                            }
                        }

                        @Override
                        public void onConnectFailed() {
                            FacebookConnect.getInstance().setView(null);
                            callback.onError("failed");
                        }
                    };
                    // The view must be set before signInFromFragment is called so that the sign-in
                    // outcome reaches this callback.
                    FacebookConnect.getInstance().setView(connectView);
                    FacebookConnect.getInstance().signInFromFragment(fragment);
                } catch (Exception e) {
                    callback.onError("failed");
                }
            }
        });
    }

    private static void registerStatusBarHandler(final WebPageFragment fragment) {
        fragment.registerJsHandler("statusBarStyle", new WebJsHandler() {
            @Override
            public void handle(JSONObject jo, ResultCallback callback) throws Exception {
                try {
                    // The boolean is read from a key with the same name as the handler. A missing
                    // or non-boolean value sends onError, and success sends no reply.
                    boolean light = jo.getBoolean("statusBarStyle");
                    fragment.setStatusBarStyle(light);
                } catch (Exception e) {
                    callback.onError("failed");
                }
            }
        });
    }

    /**
     * Returns null, not the empty string that JSONObject.optString returns, whenever getString
     * throws for a missing key or unreadable value.
     */
    private static String optString(JSONObject jsonObject, String key) {
        try {
            return jsonObject.getString(key);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * One static set shared by all fragments and handlers; it is created lazily and reset by
     * disposeAll.
     */
    private static io.reactivex.disposables.CompositeDisposable disposables;

    public static void addDisposable(Disposable disposable) {
        // It is recreated after disposeAll because a disposed CompositeDisposable disposes
        // anything added to it at once.
        if (disposables == null) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    public static void disposeAll() {
        // Cancels the tracked work of every page, then drops the set so that the next
        // addDisposable starts a fresh one.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
            disposables = null;
        }
    }

}
