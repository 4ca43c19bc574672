/*
 * Holds one danmu entry with its text, a payload object, a type and a score. Each entry is stamped
 * on creation with the monotonic uptime from SystemClock.elapsedRealtime.
 */
package com.lorrenia.quasato.online.bean.danmu;

import android.os.SystemClock;

public class DanBaseItem implements Comparable<DanBaseItem> {

    DanBaseItem(Object object, String msg, int danType, int score) {
        this.msg = msg;
        this.object = object;
        this.danType = danType;
        this.score = score;
        receive_time = SystemClock.elapsedRealtime();
    }

    public final String msg;
    public final Object object;

    public final int danType;
    public final int score;
    public final long receive_time;

    public static final int PLAY_GUARDIAN_ENTER = 0x01;
    public static final int PLAY_HORSE_ENTER = 0x02;

    @Override
    public String toString() {
        return "DanBaseItem: "
                + "receive_time=" + receive_time
                + ",score=" + score
                + ",danType=" + danType
                + ",object=" + object
                + ",msg=" + msg;
    }

    @Override
    public int compareTo(DanBaseItem o) {
        int result = Integer.valueOf(o.score).compareTo(score);
        if (result == 0) {
            result = Long.valueOf(receive_time).compareTo(o.receive_time);
        }
        return result;
    }

}
