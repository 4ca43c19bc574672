/*
 * Tracks song playback as a SEI payload of type 2. State is -1 before any call, 0 after play, 1
 * after pause and 2 after stop, and each of those notifies the listener only when the state
 * actually changes. All state is guarded by this object's monitor, and the listener is called
 * while that lock is held, so a listener must not block or wait on a lock another thread may hold
 * while waiting for this object.
 */
package com.lorrenia.livelib.room.sdk;

import com.lorrenia.log.AppLogger;

public class LyricSeiMessage implements SeiMessage {
    private SeiMessage.Listener listener;
    private int state = -1;
    private String song;
    private long position;
    private long startNanos;
    private long expireSec;

    @Override
    public synchronized void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized boolean isActive() {
        // A stopped song stays active for 60 seconds after stop, so its final state keeps being
        // sent for that window; before the first call (state -1) it is inactive.
        return state == 2 ?
                (System.nanoTime() / 1000000000) < expireSec : state > -1;
    }

    @Override
    public com.alibaba.fastjson.JSONObject toJson() {
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        synchronized (this) {
            json.put("song", song);
            json.put("act", state);
            long pos = this.position;
            if (state == 0) {
                // While playing, the position is extrapolated from the time play was called:
                // play("a", 5000) followed by toJson 2.5 s later gives pos 7500. Paused and
                // stopped states report the stored position.
                pos += (System.nanoTime() - startNanos) / 1000000;
            }
            json.put("pos", pos);
        }
        return json;
    }

    @Override
    public int getType() {
        return 2; //lyric sei type
    }

    public static class SongState {
        public String songId;
        public int actId;
        public long posMs;

        public SongState(String songId, int actId, long posMs) {
            this.songId = songId;
            this.actId = actId;
            this.posMs = posMs;
        }
    }

    /**
     * Reads song, act and pos, and returns null if the object is null or any of the three is
     * missing. It neither reads nor changes this object's state.
     */
    public SongState parseSongState(com.alibaba.fastjson.JSONObject json) {
        SongState state = null;
        if (json != null) {
            String songId = json.getString("song");
            Integer actId = json.getInteger("act");
            Long posMs = json.getLong("pos");
            if (songId != null &&
                    actId != null && posMs != null) {
                state = new SongState(songId, actId, posMs);
            }
        }
        return state;
    }

    public boolean play(String song, long pos) {
        boolean shouldNofiy;
        long prev_pos;
        int prev_state;
        synchronized (this) {
            prev_state = state;
            prev_pos = position;


            this.song = song;
            state = 0;
            position = pos;
            // Each play restarts the extrapolation clock, even when the song was already playing.
            startNanos = System.nanoTime();

            shouldNofiy = prev_state != state;
            if (shouldNofiy && listener != null) {
                listener.onChanged(this);
            }
        }
        // Logs on a state change or when the position moves into another 10-second bucket: 9000 to
        // 10500 logs, 10100 to 10900 does not.
        if (shouldNofiy || prev_pos / 10000 != pos / 10000)
            AppLogger.log("LiveStreamSeiLyric", "playing" + " songId:" + song + ", pos:" + pos);
        return shouldNofiy;
    }

    public boolean pause(String song, long pos) {
        boolean changed;
        synchronized (this) {
            int prev_state = state;

            this.song = song;
            state = 1;
            position = pos;

            changed = prev_state != state;
            if (changed && listener != null) {
                listener.onChanged(this);
            }
        }
        AppLogger.log("LiveStreamSeiLyric", "pause" + " songId:" + song + ", pos:" + pos);
        return changed;
    }

    public boolean stop(String song, long pos) {
        boolean changed;
        synchronized (this) {
            int prev_state = state;

            this.song = song;
            // Expiry is in whole seconds of System.nanoTime, the same clock isActive compares
            // against.
            expireSec = (System.nanoTime() / 1000000000) + 60;
            state = 2;
            position = pos;

            changed = prev_state != state;
            if (changed && listener != null) {
                listener.onChanged(this);
            }
        }
        AppLogger.log("LiveStreamSeiLyric", "stop" + " songId:" + song + ", pos:" + pos);
        return changed;
    }
}
