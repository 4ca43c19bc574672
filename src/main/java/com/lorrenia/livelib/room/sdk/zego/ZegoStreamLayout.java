/*
 * Keeps a map of stream views keyed by stream id and computes on-screen rectangles for them from
 * the display size read at construction. Callers add, remove and look up StreamView entries, and
 * ask resolveLayoutIndex for a channel or the -2 sentinel. The rect methods turn a channel into a
 * LayoutRect scaled from fixed reference grids of 368 by 640 or 640 by 352. The map is a plain
 * HashMap, and getStreamIds returns its live key set.
 */
package com.lorrenia.livelib.room.sdk.zego;

import android.content.Context;
import android.view.SurfaceView;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ZegoStreamLayout {

    public static class LayoutRect {
        public int left;
        public int top;
        public int width;
        public int height;

        LayoutRect(int left, int top, int width, int height) {
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }
    }

    public static class StreamView {

        public String streamId;
        public int channel;
        public boolean local;

        public StreamView() {

        }

        public StreamView(String streamId, int channel, boolean local) {
            this.streamId = streamId;
            this.channel = channel;
            this.local = local;
            surfaceView = null;
        }

        public StreamView(String streamId, int channel, boolean local, SurfaceView view) {
            this.streamId = streamId;
            this.channel = channel;
            this.local = local;
            surfaceView = view;
        }

        public android.view.SurfaceView surfaceView = null;

    }

    String userId;
    int screenWidth;
    int screenHeight;
    protected Map<String, com.lorrenia.livelib.room.sdk.zego.ZegoStreamLayout.StreamView> streamViews = new HashMap<>();

    public ZegoStreamLayout(Context context, String uid) {
        // Pixel size is captured once, so later rotation or resizing is not reflected in the
        // rects.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        this.userId = uid;
    }

    /**
     * Keyed by streamId; adding a view whose id is already present replaces the earlier view.
     */
    public void addStream(com.lorrenia.livelib.room.sdk.zego.ZegoStreamLayout.StreamView streamView) {
        streamViews.put(streamView.streamId, streamView);
    }

    public boolean containsStream(String streamid) {
        if (streamViews != null) {
            return streamViews.containsKey(streamid);
        }
        return false;
    }

    public int getStreamCount() {
        if (streamViews != null) {
            return streamViews.size();
        }
        return 0;
    }

    public int getScreenWidth() {
        return screenWidth;
    }


    public void removeStream(String streamid) {
        streamViews.remove(streamid);
    }

    public com.lorrenia.livelib.room.sdk.zego.ZegoStreamLayout.StreamView getStream(String streamid) {
        return streamViews.get(streamid);
    }

    public Set<String> getStreamIds() {
        return streamViews.keySet();
    }

    /**
     * In mix mode it returns -2 when the stream is known and more than two views exist, otherwise
     * 1 or 0 taken from the last remote view. Outside mix mode the result is the stream's channel,
     * or -2 when the id is absent or maps to null.
     */
    public int resolveLayoutIndex(String streamid, boolean mix) {
        int activeRtcChannels = 0;

        if (mix) {
            if (streamViews.containsKey(streamid) && streamViews.size() > 2) {
                return -2;
            }

            // The last remote stream decides the result
            for (com.lorrenia.livelib.room.sdk.zego.ZegoStreamLayout.StreamView streamView : streamViews.values()) {
                // The view whose id equals this user's id is skipped; with no other views the
                // result stays 0.
                if (streamView.streamId.equals(userId)) {
                    continue;
                }
                // HashMap iteration order is unspecified, so with remote channels 0 and 3 the
                // result is 1 or 0 depending on which view comes last.
                if (streamView.channel == 0) {
                    activeRtcChannels = 1;
                } else {
                    activeRtcChannels = 0;
                }
            }
            return activeRtcChannels;
        }

        if (!(streamViews.containsKey(streamid) || streamViews.size() > 1)) {
            return -2;
        }
        com.lorrenia.livelib.room.sdk.zego.ZegoStreamLayout.StreamView streamView = streamViews.get(streamid);
        return streamView != null ? streamView.channel : -2;
    }


    public com.lorrenia.livelib.room.sdk.zego.ZegoStreamLayout.LayoutRect getLargeRect(int channel) {
        // For a 1080 by 1920 screen this gives width 287, height 390, top 763 and left 699;
        // channel 0 moves left by the height plus a 30 px gap to 1119, and any other channel keeps
        // 699.
        double temp = screenWidth * 98.0 / 368.0;
        int width = (int) temp;

        temp = screenHeight * 130.0 / 640.0;
        int height = (int) temp;

        int top = (int) (260.0 * screenWidth / 368.0);
        int left = (int) (233.0 * screenHeight / 640.0);

        double temp2 = screenHeight * 10.0 / 640.0;
        if (channel == 0) {
            return new com.lorrenia.livelib.room.sdk.zego.ZegoStreamLayout.LayoutRect(left + height + (int) (temp2), top, width, height);
        }
        return new com.lorrenia.livelib.room.sdk.zego.ZegoStreamLayout.LayoutRect(left, top, width, height);
    }

    public com.lorrenia.livelib.room.sdk.zego.ZegoStreamLayout.LayoutRect getSmallRect(int channel) {
        // Sized like getLargeRect but with a base left of 304/640 of the screen height; for 1080
        // by 1920 left is 912, or 1332 for channel 0.
        double temp = screenWidth * 98.0 / 368.0;
        int width = (int) temp;

        temp = screenHeight * 130.0 / 640.0;
        int height = (int) temp;

        int top = (int) (260.0 * screenWidth / 368.0);
        int left = (int) (304.0 * screenHeight / 640.0);

        double temp2 = screenHeight * 10.0 / 640.0;
        if (channel == 0) {
            return new com.lorrenia.livelib.room.sdk.zego.ZegoStreamLayout.LayoutRect(left + height + (int) (temp2), top, width, height);
        }
        return new com.lorrenia.livelib.room.sdk.zego.ZegoStreamLayout.LayoutRect(left, top, width, height);
    }

    public com.lorrenia.livelib.room.sdk.zego.ZegoStreamLayout.LayoutRect getScaledLargeRect(int channel, int height, int width) {
        LayoutRect layoutRect = null;
        if (channel == 0) {
            layoutRect = new LayoutRect(444, 249, 94, 130);
        } else {
            layoutRect = new LayoutRect(304, 249, 94, 130);
        }

        // Each compound multiply truncates the float product back to int; with width 1280 and
        // height 704 both factors are 2, so channel 0 gives left 888, top 498, height 260 and
        // width 188.
        layoutRect.left *= (width / 640.0f);
        layoutRect.top *= (height / 352.0f);
        layoutRect.height *= (width / 640.0f);
        layoutRect.width *= (height / 352.0f);

        return layoutRect;
    }

    public com.lorrenia.livelib.room.sdk.zego.ZegoStreamLayout.LayoutRect getScaledSmallRect(int channel, int height, int width) {
        LayoutRect layoutRect = null;

        if (channel == 0) {
            layoutRect = new LayoutRect(95, 0, 174, 253);
        } else {
            layoutRect = new LayoutRect(95, 178, 174, 253);
        }

        // At width 640 and height 352 both factors are 1, so the fixed rect comes back unchanged.
        layoutRect.left *= (width / 640.0f);
        layoutRect.top *= (height / 352.0f);
        layoutRect.height *= (width / 640.0f);
        layoutRect.width *= (height / 352.0f);

        return layoutRect;
    }

    public com.lorrenia.livelib.room.sdk.zego.ZegoStreamLayout.LayoutRect getBottomRect(int channel) {
        // For 1080 by 1920 this gives width 537, height 759 and left 264; the margin is 5.87,
        // truncated to 5, so channel 1 gets top 542 and any other channel gets 0.
        double temp = screenWidth * 183.0 / 368.0;
        int width = (int) temp;
        temp = screenHeight * 253.0 / 640.0;
        int height = (int) temp;

        int top = 0;
        temp = screenHeight * 88.0 / 640.0;
        int left = (int) temp;

        double margin = screenWidth / 368.0f * 2.0;

        if (channel == 1) {
            top += width + (int)margin;
        }
        return new com.lorrenia.livelib.room.sdk.zego.ZegoStreamLayout.LayoutRect(left, top, width, height);
    }

}
