// Stand-in for Zego AVKit (com.zego.zegoavkit2.soundlevel.IZegoSoundLevelCallback).
package com.zego.zegoavkit2.soundlevel;

public interface IZegoSoundLevelCallback {
    void onSoundLevelUpdate(ZegoSoundLevelInfo[] soundLevels);

    void onCaptureSoundLevelUpdate(ZegoSoundLevelInfo soundLevel);
}
