package com.lorrenia.common.utils.stats;

import android.os.SystemClock;

/**
 * Holds ten slots, indexed 0 to 9, of elapsedRealtime values. A value of 0 means unset.
 */
public class CheckpointTimer {

    public long[] timestamps = new long[10];


    public CheckpointTimer() {
    }

    //Mark a time point
    public void mark(int num) {
        setMark(num, SystemClock.elapsedRealtime());
    }

    //Get a mark
    public long getMark(int num) {
        // Out-of-range slots return -2, which cannot be confused with a real timestamp.
        if (num < 0 || num > 9) {
            return -2;
        } else {
            return timestamps[num];
        }
    }

    //Clear a mark
    public void clear(int num) {
        setMark(num, 0);
    }

    //Set mark to specific timestamp
    public void setMark(int num, long timestamp) {
        if (num < 0 || num > 9) {
            return;
        } else {
            timestamps[num] = timestamp;
        }
    }

    //Calculate the time elapsed since a checkpoint mark
    public long elapsedSince(int num) {
        if (num < 0 || num > 9) {
            return -2;
        } else if (timestamps[num] <= 0) {
            return -1;
        } else {
            return SystemClock.elapsedRealtime() - timestamps[num];
        }
    }
}
