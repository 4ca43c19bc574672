/*
 * Holds the streams shown in a live room, keyed by stream id, and turns them into layout indexes
 * and pixel frames. Callers add and remove StreamInfo entries, then ask getLayoutIndex or
 * getStreamState which slot a stream should take. The layout methods turn that index into a Frame.
 * Most frame sizes are scaled from a 368 by 640 design grid to the screen size read at
 * construction. One instance's map is shared by every query, so results change as streams are
 * added or removed.
 */
package com.lorrenia.livelib.room.sdk.layout;

import android.content.Context;
import android.view.SurfaceView;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class StreamLayout {
    /**
     * Per-stream record; state doubles as the layout index for local streams, while for non-local
     * streams state 0 maps to index 1 and any other state to index 0.
     */
    public static class StreamInfo {
        public int state;
        public SurfaceView view = null;
        public boolean main;
        public String streamId;

        public StreamInfo(){}

        public StreamInfo(String streamId, int state, boolean main) {
            this.streamId = streamId;
            this.state = state;
            this.main = main;
            this.view = null;
        }

        public StreamInfo(String streamId, int state, boolean main, SurfaceView view) {
            this.streamId = streamId;
            this.state = state;
            this.main = main;
            this.view = view;
        }
    }

    public static class Frame {
        public int x;
        public int y;
        public int width;
        public int height;

        Frame(int x, int y, int width, int height){
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

    }

    /**
     * Result of getStreamState; matched is set only when a remote query finds its own id in the
     * map.
     */
    public static class LayoutState {
        public int index; // -2 when no layout applies
        public boolean matched = false;

    }

    /**
     * Keyed by streamId, so adding a second StreamInfo with the same id replaces the first.
     */
    protected Map<String, StreamInfo> streams = new HashMap<>();
    String localStreamId;
    int screenWidth;
    int screenHeight;



    /**
     * Screen size is sampled once here, so later rotation or resizing is not reflected in any
     * frame.
     */
    public StreamLayout(Context context, String localStreamId) {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        this.localStreamId = localStreamId;
    }

    public void addStream(StreamInfo stream){
        streams.put(stream.streamId, stream);
    }

    public boolean hasStream(String streamId){
        return streams != null && streams.containsKey(streamId);
    }

    public int getStreamCount() {
        return streams == null ? 0 : streams.size();
    }

    public int getScreenWidth(){
        return screenWidth;
    }

    public void removeStream(String streamId){
        streams.remove(streamId);
    }

    public StreamInfo getStream(String streamId){
        return streams.get(streamId);
    }

    /**
     * Returns the map's live key view, so it changes as streams are added or removed.
     */
    public Set<String> getStreamIds(){
        return streams.keySet();
    }

    /**
     * For a remote query, a known id with more than two streams gives -2; otherwise the index
     * comes from the non-local streams. For a local query it is the stream's own state. Example:
     * local plus one remote with state 0 gives 1.
     */
    public int getLayoutIndex (String streamId, boolean remote) {
        int index = -2;
        if (remote) {
            if (streams.containsKey(streamId) && streams.size() > 2) {
                index = -2;
            } else {
                // the last remote stream decides the index
                index = 0;
                for (StreamInfo si : streams.values()) {
                    if (!si.streamId.equals(localStreamId)) { //是remote
                        if (si.state == 0) {
                            index = 1;
                        } else {
                            index = 0;
                        }
                    }
                }
            }
        } else {
            // The size check lets an unknown id through, but get then yields null, so the result
            // is -2 in that case too.
            if (streams.containsKey(streamId) || streams.size() > 1) {
                StreamInfo si = streams.get(streamId);
                index = si != null ? si.state : -2;
            } else {
                index = -2;
            }
        }
        return index;
    }

    /**
     * Mirrors getLayoutIndex, except a remote id found in the map returns its own state and sets
     * matched.
     */
    public LayoutState getStreamState (String streamId, boolean remote) {
        LayoutState layoutState = new LayoutState();
        if (remote) {
            if (streams.containsKey(streamId)) {
                layoutState.index = streams.get(streamId).state;
                layoutState.matched = true;
            } else {
                // With no non-local stream, index keeps its field default of 0 and matched stays
                // false.
                for (StreamInfo s : streams.values()) {
                    if (!s.streamId.equals(localStreamId)) {
                        int index = s.state == 0 ? 1 : 0;
                        layoutState.index = index;
                    }
                }
            }
        } else {
            if (streams.containsKey(streamId) || streams.size() > 1){
                StreamInfo s = streams.get(streamId);
                layoutState.index = s != null ? s.state : -2;
            } else {
                layoutState.index = -2;
            }
        }
        return layoutState;
    }

    /**
     * Remote queries always get null. Local ones get the first id, in HashMap iteration order,
     * that is not in usedStreamIds, or null when all are used or the map is empty.
     */
    public String findUnusedStreamId(Set<String> usedStreamIds,  boolean remote) {
        if (remote) {
            return null;
        } else {
            for (StreamInfo si : streams.values()) {
                if (!usedStreamIds.contains(si.streamId)) {
                    return si.streamId;
                }
            }
        }
        return null;
    }

    /**
     * Example on a 736x1280 screen: w=196, h=260, top=520, left=466, and index 0 moves left to
     * 466+260+20=746.
     */
    public StreamLayout.Frame layoutMain(int index) {
        int w = (int)(98.0 * screenWidth / 368);
        int h = (int)(130.0 * screenHeight / 640);
        int top = (int)(260.0 * screenWidth / 368);
        int left = (int)(233.0 * screenHeight / 640);
        if (index == 0) {
            left += h + (int)(10.0 * screenHeight / 640);
        }

        return new StreamLayout.Frame(left, top, w, h);
    }

    public StreamLayout.Frame layoutSecondary(int index) {
        int w = (int)(98.0 * screenWidth / 368);
        int h = (int)(130.0 * screenHeight / 640);
        int top = (int)(260.0 * screenWidth / 368);
        // Same as layoutMain but starting further along: 304 grid units instead of 233.
        int left = (int)(304.0 * screenHeight / 640);
        if (index == 0) {
            left += h + (int)(10.0 * screenHeight / 640);
        }

        return new StreamLayout.Frame(left, top, w, h);
    }

    /**
     * Unlike the other layouts, these values are fixed and not scaled to the screen.
     */
    public StreamLayout.Frame layoutThumbnail(int index) {
        int top = 260;
        int w = 98;
        int h = 130;
        int left = index == 0 ? 444 : 304;
        return new StreamLayout.Frame(left, top, w, h);
    }

    /**
     * Index 1 places the second frame beside the first, with a 2-unit gap scaled from the 368-wide
     * grid: y is the start offset and x the top offset, as callers read these frames.
     */
    public StreamLayout.Frame layoutPip(int index) {
        // Example on 736x1280: w=366, h=506, left=176, and index 1 sets top to 366+4=370.
        int w = (int)(183.0 * screenWidth / 368);
        int h = (int)(253.0 * screenHeight / 640);
        int left = (int)(88.0 * screenHeight / 640);
        int top = 0;
        if (index == 1) {
            top = w + 0 + (int)(2.0 * screenWidth / 368);
        }

        return new StreamLayout.Frame(left, top, w, h);
    }

}
