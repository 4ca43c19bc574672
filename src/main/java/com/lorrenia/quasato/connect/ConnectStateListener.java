/*
 * Callback reporting a connect-state change as a connected flag plus an integer type code.
 */
package com.lorrenia.quasato.connect;

public interface ConnectStateListener {
    void onConnectStateChanged(boolean connect, int type);
}
