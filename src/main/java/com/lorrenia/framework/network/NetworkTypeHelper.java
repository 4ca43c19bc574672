/*
 * Returns the type name of the active network from ConnectivityManager, or an empty string when no
 * network is active.
 */
package com.lorrenia.framework.network;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorrenia.framework.App;

public class NetworkTypeHelper {
    public static String getNetworkType() {
        NetworkInfo info = ((ConnectivityManager) App.INSTANCE.getSystemService("connectivity")).getActiveNetworkInfo();
        return info != null ? info.getTypeName() : "";
    }
}
