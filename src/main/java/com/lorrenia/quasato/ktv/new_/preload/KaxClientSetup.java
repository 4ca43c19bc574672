/*
 * Initialises the stream SDK, then registers device, network and user details, a 15000 timeout and
 * the KTV access host with StreamConfig. initSdk runs before any StreamConfig setting, and every
 * KaxAudioPusher calls this method again when it is constructed.
 */
package com.lorrenia.quasato.ktv.new_.preload;

import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.DeviceUtils2;
import com.lorrenia.framework.utils.DeviceUtils3;
import com.lorrenia.framework.utils.NetworkUtils2;

public class KaxClientSetup {

    public static void setClientInfo(String skey, String userId) {

        sdk.stari.net.StreamSession.initSdk();

        // The network type is read from the application context, so this method needs no caller
        // context.
        String network = NetworkUtils2.getNetworkType2(App.INSTANCE.getApplicationContext());
        String version = Build.VERSION.RELEASE;
        String carrier = "carrier";
        // Concatenating with an empty string turns the numeric version code into a String.
        String bundleId = "" + DeviceUtils2.getVersionCode();
        String model = Build.MODEL;
        String region = DeviceUtils3.getLanguageCountry();
        Log.i("KaxStreamPreloader", "loadKax,setClientInfo,in,"  + skey);
        sdk.stari.net.StreamConfig.setClientInfo(new sdk.stari.net.StreamEndpoints(skey, userId, bundleId, version, network, model, carrier, region));
        sdk.stari.net.StreamConfig.setTimeouts(15000);
        Uri accessUri = Uri.parse("https://live-room.example");
        sdk.stari.net.StreamConfig.setAccessHost(sdk.stari.net.StreamConfig.ChannelType.KTV, accessUri);
        Log.i("KaxStreamPreloader", "loadKax,setClientInfo,out");
    }
}
