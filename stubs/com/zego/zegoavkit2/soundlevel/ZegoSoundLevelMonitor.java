// Stand-in for Zego AVKit (com.zego.zegoavkit2.soundlevel.ZegoSoundLevelMonitor): reports sound
// levels of the captured and played streams each cycle. The stand-in engine has no audio, so the
// monitor keeps its settings and reports nothing.
package com.zego.zegoavkit2.soundlevel;

public class ZegoSoundLevelMonitor {
    private static final ZegoSoundLevelMonitor INSTANCE = new ZegoSoundLevelMonitor();

    private IZegoSoundLevelCallback callback;
    private int cycleMs = 200;
    private boolean started;

    public static ZegoSoundLevelMonitor getInstance() {
        return INSTANCE;
    }

    public void setCycle(int cycleMs) {
        this.cycleMs = cycleMs;
    }

    public void setCallback(IZegoSoundLevelCallback callback) {
        this.callback = callback;
    }

    public boolean start() {
        started = true;
        return true;
    }

    public boolean stop() {
        started = false;
        return true;
    }
}
