/*
 * Stores app settings and cached objects in one private SharedPreferences file named "quasato",
 * through a lazily created process-wide singleton. Objects such as share counts, upgrade info and
 * lock configuration are saved as JSON strings and parsed back on read, with an empty string
 * standing for null. Some values, such as the recharge channel, media bean and locale, live only
 * in memory on the instance and are lost when the process ends. The static directory paths stay
 * null until initStoragePaths is called.
 */
package com.lorrenia.quasato.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.utils.FileUtils;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.bean.ConfigBean;
import com.lorrenia.quasato.bean.RechargeChannel;
import com.lorrenia.quasato.bean.UpgradeRemindInfo;
import com.lorrenia.quasato.discover.bean.CountryBean;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.quasato.locker.domain.model.LockConfig;
import com.lorrenia.quasato.share.model.ShareCountModel;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.UserPreferences;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Process-wide singleton wrapping the "quasato" SharedPreferences file, plus static storage
 * paths.
 */
public class AppPreferences {
    private static AppPreferences instance;
    public Context                context;
    public static String          storageRoot;
    public static String          baseDir; // 录制文件存放的基本目录
    public static String          recordingDir; // 录制文件存放目录
    public static String          accompanimentDir; // 伴奏文件存放目录
    public static String crashDir; // 存放crash日志的目录
    public static final int[] topDrawables = {R.drawable.top_drawable1, R.drawable.top_drawable2, R.drawable
            .top_drawable3, R.drawable.top_drawable4,};
    private static String packageName = "";

    /* 用于多语言 */
    private Locale          locale;

    /**
     * Runs once per process, on the first getInstance call. It wipes the stored upgrade flags each
     * time, so they do not survive a restart, though "upgrade_info" itself is kept.
     */
    private AppPreferences() {
        this.context = CommonUtils.getContext();
        packageName = context.getPackageName();
        clearUpgradeInfo();
    }

    /**
     * Synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    private void clearUpgradeInfo() {
        remove("is_upgrade");
        remove("upgrade_force");
        remove("upgrade_title");
        remove("upgrade_content");
        remove("upgrade_link");
        remove("upgrade_version");
    }

    /**
     * Fetched on every call; Android caches SharedPreferences objects by name, so each call
     * returns the same object.
     */
    public SharedPreferences getPreferences() {
        return context.getSharedPreferences("quasato", Context.MODE_PRIVATE);
    }

    /**
     * apply writes to disk in the background, and the new value is visible to readers at once.
     */
    public void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    /**
     * Unlike putString and putInt, this method, putBoolean and remove use commit, which blocks
     * until the write reaches disk.
     */
    public void putLong(String key, long value) {
        getPreferences().edit().putLong(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).commit();
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public void put(String key, int value) {
        putInt(key, value);
    }

    public void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public void remove(String key) {
        getPreferences().edit().remove(key).commit();
    }

    /**
     * @Deprecated 请使用 {@link UserManager#getCurrentUserId()} 获取当前用户 Id
     */
    @Deprecated
    public String getAccessToken() {
        return UserManager.instance.getCurrentUserId();
    }

    /**
     * Returns the stage name from UserManager, not an id.
     */
    public String getUserId() {
        return UserManager.instance.getStageName();
    }

    /**
     * @Deprecated 请使用 {@link UserManager#getCurrentUserId()} 获取当前用户 Id
     */
    @Deprecated
    public boolean isAccessToken(String token) {
        if (TextUtils.isEmpty(token)) {
            return false;
        }

        return token.equals(UserManager.instance.getCurrentUserId());
    }

    public void saveShareCounts(ArrayList<ShareCountModel> shareCountModelList) {
        // A null list is stored as "", which getShareCounts reads back as null, not as an empty
        // list.
        putString("share_count", null != shareCountModelList ? JsonUtils.toJson(shareCountModelList) : "");
    }

    public ArrayList<ShareCountModel> getShareCounts() {
        String data = getString("share_count", "");
        if (!TextUtils.isEmpty(data)) {
            // Copied into a new ArrayList so the caller gets the declared type, whatever list
            // fromJsonList returns.
            return new ArrayList<>(JsonUtils.fromJsonList(data, ShareCountModel.class));
        }
        return null;
    }

    public long getContactsUploadTime() {
        return getLong("contacts_upload_time", 0);
    }

    public void saveContactsUploadTime(long uploadTime) {
        putLong("contacts_upload_time", uploadTime);
    }

    /**
     * @Deprecated 请使用 {@link UserManager#isLoggedIn()} 查询是否登陆
     */
    @Deprecated
    public boolean isLogin() {
        return UserManager.instance.isLoggedIn();
    }

    /**
     * 清除本地保存的会话信息
     */
    public void clearSession() {
        remove("sessionId");
        remove("useId");
        remove("userName");
        remove("facebook_token");
        remove("userAccountType");
        // oauth
        remove("oauth_token");
        remove("oauth_token_secret");
        // facebook find friend
        remove("facebook_find_friend_userid");
        remove("facebook_find_friend_token");
    }

    /**
     * baseDir must be set before recordingDir is built from it. recordingDir is only assigned
     * here, not created. The base and crash directories are on external storage, while the
     * accompaniment directory is in the app's internal files.
     */
    public static void initStoragePaths() {
        storageRoot = Environment.getExternalStorageDirectory().getPath();
        baseDir = storageRoot + AppConfig.INSTANCE.getExternalStoragePath();
        recordingDir = baseDir + "/Recording";
        FileUtils.createDirectory(baseDir);

        accompanimentDir = CommonUtils.getContext().getFilesDir() + "/" + "accopaniment";
        FileUtils.createDirectory(accompanimentDir);

        crashDir = CommonUtils.getContext().getExternalFilesDir(null) + "/" + "Crash";
        FileUtils.createDirectory(crashDir);

        createNoMediaFile();
    }

    /**
     * An empty ".nomedia" file makes the Android media scanner skip the app's external files
     * directory. A failed creation is ignored.
     */
    private static void createNoMediaFile() {
        File file = new File(CommonUtils.getContext().getExternalFilesDir(null), ".nomedia");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException ex) {

            }
        }
    }

    public void saveUpgradeInfo(ConfigBean.UpgradeBean upgradeBean) {
        putString("upgrade_info", null != upgradeBean ? JsonUtils.toJson(upgradeBean) : "");
    }

    public ConfigBean.UpgradeBean getUpgradeInfo() {
        String data = getString("upgrade_info", "");
        if (!TextUtils.isEmpty(data)) {
            return JsonUtils.fromJson(data, ConfigBean.UpgradeBean.class);
        }
        return null;
    }

    public void saveLockConfig(LockConfig config) {
        putString("locker_config", null != config ? JsonUtils.toJson(config) : "");
    }

    public LockConfig getLockConfig() {
        String data = getString("locker_config", "");
        if (!TextUtils.isEmpty(data)) {
            return JsonUtils.fromJson(data, LockConfig.class);
        }
        return null;
    }

    public void saveUpgradeRemindInfo(UpgradeRemindInfo upgradeRemindInfo) {
        putString("upgrade_remind_nfo", null != upgradeRemindInfo ? JsonUtils.toJson(upgradeRemindInfo) : "");
    }

    /**
     * Never returns null: a missing entry, or one that parses to null, yields a new default
     * UpgradeRemindInfo.
     */
    public UpgradeRemindInfo getUpgradeRemindInfo() {
        String data = getString("upgrade_remind_nfo", "");
        UpgradeRemindInfo upgradeRemindInfo = null;
        if (!TextUtils.isEmpty(data)) {
            upgradeRemindInfo = JsonUtils.fromJson(data, UpgradeRemindInfo.class);
        }

        if (null == upgradeRemindInfo) {
            upgradeRemindInfo = new UpgradeRemindInfo();
        }
        return upgradeRemindInfo;
    }

    /**
     * In-memory cache of the parsed channel, filled on the first load that finds stored data.
     */
    private RechargeChannel rechargeChannel;

    public boolean isRechargeEnabled() {
        rechargeChannel = loadRechargeChannel();
        // Recharge counts as enabled only when a channel exists and its type is exactly 1.
        return rechargeChannel != null && rechargeChannel.getRechargeType() == 1;
    }

    public String getRechargeUrl() {
        rechargeChannel = loadRechargeChannel();
        if (rechargeChannel != null) {
            return rechargeChannel.getUrl();
        }

        return "";
    }

    /**
     * Parses only while the cache is empty. Once a channel is cached, later changes to the stored
     * JSON are not picked up by this instance. An empty stored value leaves the result null.
     */
    private RechargeChannel loadRechargeChannel() {
        String data = UserPreferences.INSTANCE.getUserRechargeChannel();
        if (rechargeChannel == null && !StringUtils.isEmpty(data)) {
            rechargeChannel = JsonUtils.fromJson(data, RechargeChannel.class);
        }

        return rechargeChannel;
    }

    /**
     * Returns null if the AppsFlyer call throws.
     */
    public String getAppsFlyerUid() {
        try {
            return AppsFlyerLib.getInstance().getAppsFlyerUID(CommonUtils.getContext());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the cached id when one is present. Otherwise it calls CommonUtils.getGaId, which throws
     * on the main thread, so any call made while the cache is empty must come from a worker
     * thread. A failed lookup stores "", so the next call tries again.
     */
    public String getGaid() {
        String gaid = getString("gaid", "");
        if (TextUtils.isEmpty(gaid)) {
            gaid = CommonUtils.getGaId();
            putString("gaid", gaid);
        }
        return gaid;
    }

    /**
     * Reads only the cache and does no lookup, so it can run on any thread. It returns "" until
     * getGaid has stored an id.
     */
    public String getCachedGaid() {
        return getString("gaid", "");
    }

    public void increaseLoginCount() {
        long time = getLong("login_count", 0);
        putLong("login_count", time + 1);
    }

    public SMMediaBean getSmMediaBean() {
        return smMediaBean;
    }

    public void setSmMediaBean(SMMediaBean smMediaBean) {
        this.smMediaBean = smMediaBean;
    }

    /**
     * Held in memory only; it is never written to the preferences file.
     */
    private SMMediaBean smMediaBean;

    public void setTestUrlArray(String str) {
        getPreferences().edit().putString("TEST_URL_ARRAY_KEY", str).commit();
    }

    public String getTestUrlArray() {
        return getPreferences().getString("TEST_URL_ARRAY_KEY", "");
    }

    public long getLastFailedPublishId() {
        // -1 means no failed publish id has been stored.
        return getLong("last_failed_publish_id", -1);
    }

    public void setLastFailedPublishId(long recId) {
        putLong("last_failed_publish_id", recId);
    }

    public void setDelayTestOpen(boolean b) {
        putBoolean("key_is_open_delay_test", b);
    }

    public boolean isDelayTestOpen() {
        return getBoolean("key_is_open_delay_test", false);
    }

    public void saveChartCountry(CountryBean country) {
        putString("chart_country", JsonUtils.toJson(country));
    }

    public CountryBean getChartCountry() {
        String data = getString("chart_country", "");
        if (!TextUtils.isEmpty(data)) {
            return JsonUtils.fromJson(data, CountryBean.class);
        }
        return null;
    }

    /**
     * 是否点击了income
     */
    public void setClickIncome(boolean isClick) {
        putBoolean("is_click_income", isClick);
    }

    public boolean isClickIncome() {
        return getBoolean("is_click_income", false);
    }

    /**
     * 是否点击了income设置
     */
    public void setClickIncomeSetting(boolean isClick) {
        putBoolean("is_click_income_setting", isClick);
    }

    public boolean isClickIncomeSetting() {
        return getBoolean("is_click_income_setting", false);
    }

    /**
     * Defaults to true when the key has never been written.
     */
    public boolean isFirstOpenAppHasChat() {
        return getBoolean("is_first_openapp_has_chat", true);
    }

    /*****************************
     * for 语言切换
     *****************/
    public Locale getLocale() {
        // In-memory only. CommonUtils.saveLocale falls back to it when the locale it is given has
        // an empty language.
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public void saveString(String key, String value) {
        putString(key, value);
    }

    public String getStringValue(String key) {
        return getString(key, "");
    }

    /**
     * Defaults to one channel when nothing is stored.
     */
    public int getAudioRecorderChannelCount() {
        return getInt("key_audio_recorder_channel_count", 1);
    }

    public void saveCosCredential(String credentialJsonStr) {
        putString("key_credential_of_upload_by_cos", credentialJsonStr);
    }

    public String getCosCredential() {
        // Unlike most getters here, the default is null, not "".
        return getString("key_credential_of_upload_by_cos", null);
    }
}
