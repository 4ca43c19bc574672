/*
 * Switches a Zego publisher between two publishing setups by stopping the current stream and
 * restarting it on another channel. startSingleAnchorPublish applies the CDN target through
 * ensureAnchorState, republishes on channel 4 and sets publishStatus to 1. removePublishTarget
 * republishes on channel 2, reissues the stream mix when a mixer exists, and sets publishStatus to
 * 0. Both rely on liveRoom, userId, updateAvConfig and the state fields inherited from
 * ZegoPublisher.
 */
package com.lorrenia.livelib.room.sdk.zego;

import com.lorrenia.common.utils.LiveActionTracker;
import com.lorrenia.log.AppLogger;
import com.lorrenia.quasato.live.video.SMRecordingScheduler;

import java.util.HashMap;
import java.util.Map;

public class ZegoHybridPublisher extends ZegoPublisher {
    public final String logTag2 = "ZegoHybridPublisher";

    public ZegoHybridPublisher(SMRecordingScheduler recordingScheduler) {
        super(recordingScheduler);
        LiveActionTracker.INSTANCE.track("publish", "ZegoHybridPublisher_" + tagName);
        AppLogger.log(logTag2, "ZegoHybridPublisher");

        // Assigned after the tracking call above, so that call sees the tagName left by the
        // superclass constructor.
        this.tagName = "ZegoHybridPublisher";
        this.platformName = "zego_hybrid";
    }

    /**
     * Sets the CDN target used when the anchor publishes in hybrid mode.
     */
    private void ensureAnchorState(){
        Map<String, Object> params = new HashMap<>();
        params.put("publish_cdn_target", ZegoPublishConfig.cdnTarget);
        liveRoom.setPublishConfig(params);
    }

    @Override
    protected void startSingleAnchorPublish(){
        LiveActionTracker.INSTANCE.track("publish", "startSingleAnchorPublish_" + tagName);
        AppLogger.log(logTag2, "startSingleAnchorPublish");
        // Any running stream is stopped before the config changes, then restarted with them on
        // channel 4.
        liveRoom.stopPublishing();
        ensureAnchorState();
        updateAvConfig();
        publishChannel = 4;
        liveRoom.startPublishing(userId, userId, publishChannel, "Video");
        // Both switching paths clear publishPending once the restart call has been issued.
        publishPending = false;
        publishStatus = 1;
    }

    @Override
    protected void startPublishing(){
        // Only tracks and logs and does not call the superclass version, so no stream is started
        // from here.
        LiveActionTracker.INSTANCE.track("publish", "startPublishing_" + tagName);
        AppLogger.log(logTag2, "startPublishing");
    }

    @Override
    protected void removePublishTarget(){
        LiveActionTracker.INSTANCE.track("publish", "stopPushToCDN_" + tagName);
        AppLogger.log(logTag2, "stopPushToCDN");
        liveRoom.stopPublishing();
        updateAvConfig();
        publishChannel = 2;
        liveRoom.startPublishing(userId, userId, publishChannel, "Video");

        // The mix is reissued only when a mixer exists, with MIX_STREAM_ID passed as a string.
        if (streamMixer != null) {
            streamMixer.mixStreamEx(mixConfig,"" + MIX_STREAM_ID);
        }

        publishPending = false;
        publishStatus = 0;
    }

    @Override
    public String getEngineName() {
        return "zego_hybrid";
    }
}
