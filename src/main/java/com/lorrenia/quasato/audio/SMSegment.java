/*
 * One recorded piece: start and end times, voice and mixer file paths, the instrumental path, a
 * type and a real start time. findFitIndex scans a segment list from the back and picks the last
 * entry that starts before this segment's end.
 */
package com.lorrenia.quasato.audio;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

public class SMSegment implements Serializable {
    private static final String TAG = SMSegment.class.getSimpleName();

    /**
     * 该片段的起始时间点
     */
    public long start;

    /***
     * 该片段的结束时间点
     */
    public long end;

    private String mixerpath;

    private String voicepath;

    public String instrumentalPath;

    /**
     * 片段类型
     */
    public int type = 0;

    /**
     * 上一句发声录音真实时间戳
     */
    public long mRecordRealStartTimeMs = 0;


    public SMSegment(){}

    public SMSegment(String mixerpath, String voicepath, long start) {
        this.mixerpath = mixerpath;
        this.voicepath = voicepath;
        this.start = start;
        // The real start time begins equal to start until SMRecordParams.endSegment overwrites it.
        this.mRecordRealStartTimeMs = start;
    }

    /**
     * 根据当前爆音片段的起始结束，找到fragments中所属的那一段
     *
     * @param fragmentsIn 上一层传入的fragments
     * @return 所在index
     */
    public int findFitIndex(ArrayList<SMSegment> fragmentsIn) {
        // A null, empty or one-element list gives 0.
        if (fragmentsIn == null) {
            return 0;
        }
        int fitIndex;
        int fitStartIndex = 0;
        int count = fragmentsIn.size();
        if (count <= 1) {
            fitIndex = fitStartIndex;
            return fitIndex;
        }

        int endIndex = count - 1;
        // Used when no segment starts before end; e.g. end 100 against starts 200 and 300 gives
        // index 1.
        fitIndex = endIndex;
        for (int i = endIndex; i >= 0; --i) {
            SMSegment segment = fragmentsIn.get(i);
            // Strict comparison, so a segment starting exactly at end is passed over.
            if (end > segment.start) {
                fitIndex = i;
                break;
            }
        }
        Log.i(TAG, TAG + " findFitIndex--->>>fitIndex = " + fitIndex);
        return fitIndex;
    }

    @Override
    public String toString() {
        return "\n type:" + type +
                ",start:" + start +
                ",end:" + end +
                ",mRecordRealStartTimeMs:" + mRecordRealStartTimeMs +
                ",mixerpath:" + mixerpath +
                ", voicepath:" + voicepath + "\n";
    }
}
