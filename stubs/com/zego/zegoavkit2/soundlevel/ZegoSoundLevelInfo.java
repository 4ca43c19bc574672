// Stand-in for Zego AVKit (com.zego.zegoavkit2.soundlevel.ZegoSoundLevelInfo): a stream's sound
// level, 0 to 100.
package com.zego.zegoavkit2.soundlevel;

public class ZegoSoundLevelInfo {
    public String streamID;
    public float soundLevel;
}
