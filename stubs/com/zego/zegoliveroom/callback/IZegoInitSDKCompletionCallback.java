// Stand-in for Zego LiveRoom (com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback).
package com.zego.zegoliveroom.callback;

public interface IZegoInitSDKCompletionCallback {
    void onInitSDK(int errorCode);
}
