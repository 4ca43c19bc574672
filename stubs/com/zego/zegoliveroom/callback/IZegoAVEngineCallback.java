// Stand-in for Zego LiveRoom (com.zego.zegoliveroom.callback.IZegoAVEngineCallback).
package com.zego.zegoliveroom.callback;

public interface IZegoAVEngineCallback {
    void onAVEngineStart();

    void onAVEngineStop();
}
