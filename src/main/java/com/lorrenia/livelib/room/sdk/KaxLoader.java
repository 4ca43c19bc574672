/*
 * Prepares the streaming network SDK for the current user. start creates a loader and runs
 * preLoad, which reads the current user id and token from UserPreferences and records them on that
 * loader. loadKax does not use any loader instance: it initialises StreamSession first, then
 * registers client details and a timeout with StreamNetConfig, and finally sets the access host
 * for the chosen channel.
 */
package com.lorrenia.livelib.room.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.DeviceUtils3;
import com.lorrenia.framework.utils.NetworkUtils2;
import com.lorrenia.quasato.user.UserPreferences;

import sdk.stari.net.StreamEndpoints;
import sdk.stari.net.StreamNetConfig;
import sdk.stari.net.StreamSession;

public class KaxLoader {
    public static final String TAG = KaxLoader.class.getSimpleName();

    public interface LoadListener {

    }

    private LoadListener loadListener;

    protected KaxLoader(Context context,LoadListener listener) {
        this.loadListener = listener;
    }

    private String lastUid;
    private String lastToken;
    private int retryCount = 0;

    public static void start(Context ctx,LoadListener listener) {
        Log.d(TAG, "initialize");
        KaxLoader loader = new KaxLoader(ctx,listener);
        loader.preLoad();
    }

    private void preLoad() {
        Log.d(TAG, "preLoad");
        String uid = UserPreferences.INSTANCE.getCurrentUserId();
        String token = UserPreferences.INSTANCE.getOauthToken2();
        // The early return compares against the uid recorded by an earlier preLoad on this same
        // instance; when it returns, lastToken keeps its older value.
        if (lastUid != null && uid.compareTo(lastUid) == 0) {
            Log.d(TAG, "preLoad,skip");
            return;
        }
        this.lastUid = uid;
        this.lastToken = token;
        reportKaxPreload();
    }

    private void reportKaxPreload() {
        Log.i(TAG, "preLoadKax");
    }

    public static void loadKax(String uid, String token, boolean isKTV) {
        Log.i(TAG, "loadKax");
        StreamSession.initSdk();

        String ntype = NetworkUtils2.getNetworkType2(App.INSTANCE);
        String os_v = Build.VERSION.RELEASE;
        String appname = AppConfig.INSTANCE.getAppName();
        // The device model is sent as MANUFACTURER and MODEL joined by a slash.
        String model = Build.MANUFACTURER + '/' + Build.MODEL;
        String la = DeviceUtils3.getLanguageCountry();
        Log.i(TAG, "loadKax,setClientInfo,in," + uid);
        StreamNetConfig.setClientInfo(new StreamEndpoints(uid, token,
                "1", os_v, ntype, model, "carrier", la));
        StreamNetConfig.setTimeouts(15000);
        Log.i(TAG, "loadKax,setClientInfo,out");

        // isKTV selects the channel type and its host together, so the host always matches the
        // channel it is registered for.
        StreamNetConfig.ChannelType channel = isKTV ? StreamNetConfig.ChannelType.KTV : StreamNetConfig.ChannelType.LIVE;
        String host = isKTV ? "https://ktv.example" : "https://stream.example";


        StreamNetConfig.setAccessHost(channel, Uri.parse(host));
    }
}
