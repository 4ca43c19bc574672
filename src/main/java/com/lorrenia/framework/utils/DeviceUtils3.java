/*
 * Collects static helpers for device and app state. The user's saved language and country come
 * from AppPreferences2 and are applied both to the JVM default locale and to the application's
 * resources. Other helpers cover network addresses, device model and brand, Play services
 * presence, music-stream volume, audio mode and speakerphone, audio focus, and a hit test for
 * touches on an EditText. The only state the class keeps is one lazily filled cached string. Each
 * locale path ends in updateResourcesLocale, so a locale change reaches app-wide resources as well
 * as any context returned by createContextWithLocale.
 */
package com.lorrenia.framework.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.App;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.router.AppRouter;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;

public class DeviceUtils3 {

    // 获取语言代码
    public static String getLanguageCountry() {
        // Both values come from saved preferences. Only an empty language triggers the fallback
        // below, so a language with an empty country still gets the dash appended.
        String language = AppPreferences2.INSTANCE.getSelectLanguageOrDefault();
        String conutry = AppPreferences2.INSTANCE.getSelectCountryOrDefault();
        LogUtils.info("language==" + language + "===conutry==" + conutry);
        if (TextUtils.isEmpty(language)) {
            return "en";
        }
        // For example, language "zh" and country "CN" give "zh-CN", the exact string
        // isChineseSimplified tests for.
        return language + "-" + conutry;

    }

    /**
     * Prefers the SIM's country ISO code and falls back to the device locale's country only when
     * that code is empty. The result is lowercased, so "US" becomes "us". It can still be empty or
     * null when neither source has a value.
     */
    public static String getCountryCode() {
        String countryCode = NetworkUtils.getSimCountryIso2(App.INSTANCE);
        if (TextUtils.isEmpty(countryCode)) {
            Locale deviceLocale = AppRouter.getDeviceLocale();
            countryCode = deviceLocale != null ? deviceLocale.getCountry() : countryCode;
        }
        //小写
        if (!TextUtils.isEmpty(countryCode)) {
            countryCode = countryCode.toLowerCase();
        }
        return countryCode;
    }

    /**
     * 是否保持屏幕常亮
     *
     * @param window 当前Activity的窗口
     * @param on     true：常亮，false：不常亮
     */
    public static void setKeepScreenOn(Window window, boolean on) {
        WindowManager.LayoutParams params = window.getAttributes();
        if (on) {
            // Setting or clearing this single bit leaves the window's other flags intact. The
            // change takes effect only once setAttributes pushes the modified params back.
            params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        } else {
            params.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        }
        window.setAttributes(params);
    }

    /**
     * Returns null when the Wi-Fi service cannot be obtained, Wi-Fi is off, or there is no
     * connection info. Otherwise it returns the address as a dotted string.
     */
    public static String getWifiIpAddress(Context context) {
        WifiManager wifiManager;
        try {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        } catch (Throwable e) {
            return null;
        }

        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            return null;
        }

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return null;
        }

        int ipAddress = wifiInfo.getIpAddress();
        AppLog.debug("IPAddress---> " + Formatter.formatIpAddress(ipAddress));

        return Formatter.formatIpAddress(ipAddress);
    }

    /**
     * Walks the network interfaces in enumeration order and returns the first address that is not
     * loopback, of whatever family. An IPv6 address can come back if it is listed first. Returns
     * null when none is found or enumeration throws.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            AppLog.error("GPRS", ex);
        }
        return null;
    }

    /**
     * 获取设备型号
     *
     * @return 设备型号。 如:Nexus 4
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 获取设备品牌
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    private static String cachedDeviceId;

    /**
     * Fills the cache from ResourceUtils.getDensityBucket() on the first call, and again on any
     * call while the cached value is null or empty. Later calls reuse the stored string.
     */
    public static String getCachedDeviceId() {
        if (TextUtils.isEmpty(cachedDeviceId))
            cachedDeviceId = ResourceUtils.getDensityBucket();
        return cachedDeviceId;
    }

    /**
     * 是否检测到GMS
     */
    public static boolean isGooglePlayServicesAvailable() {
        try {
            // A status of 0 is the success result. Any other status counts as unavailable.
            return com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(App.INSTANCE) == 0;
        } catch (Throwable e) {
            // In debug builds the failure propagates to the caller. In release builds it is
            // swallowed and reported as false.
            if (AppConfig.isDebug()) {
                throw e;
            }
        }
        return false;
    }

    /**
     * Builds a Locale from the saved language and country and applies it through setAppLocale. A
     * null context is ignored.
     */
    public static void applyCurrentLocale(Context context) {
        if (context == null) return;
        String language = AppPreferences2.INSTANCE.getSelectLanguageOrDefault();
        String conutry = AppPreferences2.INSTANCE.getSelectCountryOrDefault();
        setAppLocale(new Locale(language, conutry), context);
    }

    /**
     * 设置语言
     */
    public static void setAppLocale(Locale targetLocale, Context context) {
        if (targetLocale == null || context == null) return;
        // A locale with neither language nor country is replaced by the device locale. If that is
        // also null, nothing changes.
        if (TextUtils.isEmpty(targetLocale.getCountry()) && TextUtils.isEmpty(targetLocale.getLanguage())) {
            targetLocale = AppRouter.getDeviceLocale();
        }
        if (null == targetLocale) return;
        // The JVM-wide default is set first, so Locale-dependent formatting follows it. Then the
        // application resources' configuration is rewritten.
        Locale.setDefault(targetLocale);
        updateResourcesLocale(context, targetLocale);
    }

    public static boolean isWiredHeadsetOn(Context context) {
        // Returns false rather than throwing when the audio service is unavailable.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            return audioManager.isWiredHeadsetOn();
        }
        return false;
    }

    /**
     * 设置音量大小比例 范围 [0.0f, 1.0f]
     */
    public static void setVolumeRatio(Context context, float volumeRatio) {
        // The ratio is clamped to [0, 1] before scaling, so out-of-range input sets mute or full
        // volume instead of failing.
        if (volumeRatio < 0.0f) {
            volumeRatio = 0.0f;
        }
        try {
            if (volumeRatio > 1.0f) {
                volumeRatio = 1.0f;
            }
            AudioManager mAudioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            // The level is the ratio times the music stream's maximum, truncated: with a maximum
            // of 15, a ratio of 0.5 gives 7.5 and sets level 7.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    (int) (volumeRatio * mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)),
                    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        } catch (Exception e) {
            // Any failure, including a null audio manager, is only logged and leaves the volume
            // unchanged.
            AppLog.error(e.getMessage());
        }
    }

    /**
     * 设置音量等级
     */
    public static void setVolumeLevel(Context context, int level) {
        // Negative levels are ignored outright. Levels above the stream maximum are clamped to it,
        // so 20 with a maximum of 15 sets 15.
        if (level < 0) {
            return;
        }
        try {
            AudioManager mAudioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            int maxLevel = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (level > maxLevel) {
                level = maxLevel;
            }
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    level,
                    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        } catch (Exception e) {
            AppLog.error(e.getMessage());
        }
    }

    /**
     * 获取音量等级
     */
    public static int getVolumeLevel(Context context) {
        // Stays 0 if the lookup or read fails, so 0 is returned both when the stream is muted and
        // on error.
        int level = 0;
        try {
            AudioManager mAudioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            level = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            AppLog.error(e.getMessage());
        }
        return level;
    }

    /**
     * 创建一个本地化的包装Context
     */
    public static Context createLocalizedContext(Context context) {
        String language = AppPreferences2.INSTANCE.getSelectLanguageOrDefault();
        String conutry = AppPreferences2.INSTANCE.getSelectCountryOrDefault();
        // Uses the same saved language and country as applyCurrentLocale, but returns a new
        // context instead of only applying the locale in place.
        return createContextWithLocale(context, new Locale(language, conutry));
    }

    public static Context createContextWithLocale(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        // From API 24 the configuration holds a LocaleList, and a one-element list makes this
        // locale the only preference. Older releases take a single locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            configuration.setLocales(localeList);
        } else {
            configuration.setLocale(locale);
        }
        // Also updates the application resources, so strings loaded outside the returned context
        // follow the same locale.
        updateResourcesLocale(context, locale);
        return context.createConfigurationContext(configuration);
    }

    private static void updateResourcesLocale(Context context, Locale locale) {
        // Works on the application context's resources rather than the given context's, so the
        // change applies app-wide even when an Activity is passed.
        Context clientContext = context.getApplicationContext();
        Resources clientResources = clientContext.getResources();
        Configuration clientConfigure = clientResources.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            clientConfigure.setLocale(locale);
        } else {
            clientConfigure.locale = locale;
        }
        // updateConfiguration needs display metrics. Passing the current ones keeps density and
        // size as they are while only the locale changes.
        clientResources.updateConfiguration(clientConfigure, clientResources.getDisplayMetrics());
    }



    /**
     * 获取内容语言或默认
     */

    public static String getStringOrEmpty() {
        // Returns "" when AppRouter has no content language code. The getter is called once to
        // test and once to return.
        return AppRouter.getContentLanguageCode() != null ? AppRouter.getContentLanguageCode() : "";
    }


    /**
     * Returns an empty list when content-language selection is not needed or the stored string is
     * empty. Otherwise it splits on commas: "en,fr" gives ["en", "fr"], and since String.split
     * drops trailing empty entries, "en,fr," gives the same.
     */
    public static ArrayList<String> getSplitStringList() {
        ArrayList<String> list = new ArrayList<String>();
        if (!AppPreferences2.INSTANCE.getNeedContentLanguageSet())
            return list;
        String languages = AppPreferences2.INSTANCE.getContentLanguageCode();
        // isEmpty is called directly, so the stored string must not be null here.
        if (!languages.isEmpty()) {
            String[] languagesList = languages.split(",");
            for (String str : languagesList) {
                list.add(str);
            }
        }
        return list;
    }


    public static boolean isChineseSimplified() {
        // Compares the exact language-country tag, so "zh-CN" matches while "zh" or "zh-TW" do
        // not.
        String ul = DeviceUtils3.getLanguageCountry();
        return "zh-CN".equals(ul);
    }


    public static void setAudioModeAndSpeaker(Context context, int type) {
        if (context == null) return;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // The mode is set in both branches; only the speakerphone differs. It is on when no
            // wired headset is connected and forced off when one is.
            if (!DeviceUtils3.isWiredHeadsetOn(context)) {
                audioManager.setMode(type);
                audioManager.setSpeakerphoneOn(true);
            } else {
                //耳机接入状态下，强制设置扬声器为关闭
                audioManager.setMode(type);
                audioManager.setSpeakerphoneOn(false);
            }
        }
    }

    public static void setAudioMode(Context context, int type) {
        if (context == null) return;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setMode(type);
        }
    }


    /**
     * Returns true only when v is an EditText and the event point lies outside its bounds. A null
     * or non-EditText view yields false.
     */
    public static boolean isTouchOutsideEditText(View v, MotionEvent event) {
        boolean outside = false;
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            // The box is built from the window location plus the view's size: at (100, 50) with
            // size 200×40 it spans x 100–300 and y 50–90.
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Comparisons are strict, so a touch exactly on an edge, such as x = 300 above, counts
            // as outside. The event's coordinates are compared directly against the window-based
            // box.
            if (!(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom)) {
                // 点击的不是输入框区域
                outside = true;
            }
        }
        return outside;
    }

    /**
     * 请求音频焦点
     *
     * @return 是否获取成功
     */
    public static int requestAudioFocus(AudioManager.OnAudioFocusChangeListener afListener) {
        Object ret;
        AudioManager audioManager = (AudioManager) App.INSTANCE.getSystemService(Context.AUDIO_SERVICE);
        // Returns AUDIOFOCUS_REQUEST_FAILED when no audio manager is available.
        if (audioManager == null) {
            return AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        }
        // From API 26, focus is requested with an AudioFocusRequest that describes media music
        // playback with AUDIOFOCUS_GAIN. Earlier releases pass the listener with STREAM_MUSIC and
        // AUDIOFOCUS_GAIN.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final AudioAttributes playbackAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build();
            final AudioFocusRequest focusRequest =
                    new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                            .setAudioAttributes(playbackAttributes)
                            .setOnAudioFocusChangeListener(afListener)
                            .build();
            ret = audioManager.requestAudioFocus(focusRequest);
        } else {
            ret = audioManager.requestAudioFocus(afListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
        return (int) ret;
    }

    /**
     * 取消音频焦点
     *
     * @return 是否取消成功
     */
    public static int abandonAudioFocus(AudioManager.OnAudioFocusChangeListener afListener) {
        Object ret;
        AudioManager audioManager = (AudioManager) App.INSTANCE.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            // 0 is the same value as AUDIOFOCUS_REQUEST_FAILED.
            return 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final AudioAttributes playbackAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build();
            // On API 26+ a new request with the same attributes and listener is built for
            // abandoning; the object made in requestAudioFocus is not reused.
            final AudioFocusRequest focusRequest =
                    new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                            .setAudioAttributes(playbackAttributes)
                            .setOnAudioFocusChangeListener(afListener)
                            .build();
            ret = audioManager.abandonAudioFocusRequest(focusRequest);
        } else {
            ret = audioManager.abandonAudioFocus(afListener);
        }
        return (int) ret;
    }
}
