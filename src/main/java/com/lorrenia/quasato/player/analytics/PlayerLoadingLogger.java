/*
 * Times one media load and reports it once. The clock starts at construction. The first ready
 * state with playWhenReady, or the first error, sends a player_loading API record with the URI's
 * path segment, the record type, the elapsed milliseconds, and either "200" or the exception class
 * name. The reported flag turns later callbacks into no-ops.
 */
package com.lorrenia.quasato.player.analytics;

import android.net.Uri;

import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.player.PlayerControl;

import java.util.List;

/**
 * 播放上报中间者
 */
public class PlayerLoadingLogger implements PlayerControl.PlayerListener {

    private boolean reported = false;
    private boolean ready = false;
    /**
     * Set in the constructor, so the measured cost covers everything from creating this listener
     * until the first ready state or error.
     */
    private long startTime;
    private Uri mediaUri;
    private int recordType;

    public PlayerLoadingLogger(int recordType, Uri mediaUri) {
        this.startTime = System.currentTimeMillis();
        this.mediaUri = mediaUri;
        this.recordType = recordType;
    }

    private long getElapsedTime() {
        long cost = System.currentTimeMillis() - this.startTime;
        return cost;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // 3: ready
        if (playWhenReady && playbackState == 3 && !reported) {
            reportLoading(null);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

    }

    @Override
    public void onError(Exception e) {
        if (!reported) {
            reportLoading(e);
        }
    }

    /**
     * Returns the second-to-last path segment; for the path /a/b/c/file.mp4 that is "c". A null
     * URI, fewer than two segments or an exception give "".
     */
    private String extractParamsSegment(Uri mediaUri) {
        String parts = "";
        if (mediaUri != null) {
            try {
                List<String> segments = mediaUri.getPathSegments();
                if (segments != null && segments.size() >= 2) {
                    parts = segments.get(segments.size() - 2);
                }
            } catch (Exception e) {
            }
        }
        return parts;
    }

    private void reportLoading(Exception e) {
        if (mediaUri != null) {
            String cdnHost = mediaUri.getHost();
            String cdnPath = extractParamsSegment(mediaUri);
            // The response time is the current wall-clock time converted to seconds, while
            // totalCost stays in milliseconds.
            long responseTime = CommonUtils.millisToSeconds(System.currentTimeMillis());
            long totalCost = getElapsedTime();
            String errorCode = e != null ? e.getClass().getName() : "200";
            LogUtils.warn("PlayerEventLogger", "player loading...");
            LogUtils.warn("PlayerEventLogger", "  host:" + cdnHost);
            LogUtils.warn("PlayerEventLogger", "  params:" + cdnPath);
            LogUtils.warn("PlayerEventLogger", "  startTime:" + startTime);
            LogUtils.warn("PlayerEventLogger", "  totalCost:" + totalCost);
            LogUtils.warn("PlayerEventLogger", "  record type:" + recordType);
            LogUtils.warn("PlayerEventLogger", "  code:" + errorCode);
            EventLogger.getInstance().trackApi("player_loading", cdnPath, recordType + "", responseTime, totalCost, errorCode);
        }
        // Set even when mediaUri is null, so a listener without a URI never reports.
        reported = true;
    }
}
