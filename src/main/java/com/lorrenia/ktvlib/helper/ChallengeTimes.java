/*
 * Pairs fixed durations in seconds with the labels from a string-array resource, in a table sorted
 * by time, and looks entries up by index or by time. An out-of-range index falls back to index 2.
 */
package com.lorrenia.ktvlib.helper;

import android.util.LongSparseArray;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.ktvlib.R;

public class ChallengeTimes {

    public static final LongSparseArray<String> labelsByTime = new LongSparseArray<>();

    private static final String[] labels = ResourceUtils.getStringArray2(R.array.ktv_challenge_pick_times);
    private static final long[]   timesSeconds = new long[]{30, 45, 60, 90, 120, 150,600};
    static {
        // Loops over labels.length, so the resource needs no more than seven entries. Keys are
        // appended in ascending order, which keeps the table sorted.
        for (int i = 0; i < labels.length; i++) {
            labelsByTime.append(timesSeconds[i], labels[i]);
        }
    }

    public static long getTime(int index) {
        if (index >= labelsByTime.size() || index < 0) {
            // With at least three labels loaded, index 2 maps to 60 seconds.
            index = 2;
        }
        return labelsByTime.keyAt(index);
    }

    public static int indexOfTime(long time) {
        // Returns a negative value when the time is not a key.
        return labelsByTime.indexOfKey(time);
    }

    public static String getLabel(int index) {
        if (index >= labelsByTime.size() || index < 0) {
            index = 2;
        }
        return labelsByTime.valueAt(index);
    }

    public static String[] getLabels() {
        return labels;
    }
}
