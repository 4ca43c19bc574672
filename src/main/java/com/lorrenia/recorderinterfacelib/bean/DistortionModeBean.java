/*
 * Encodes the four supported audio formats, 44100 or 48000 Hz each in mono or stereo, as mode
 * numbers 1 to 4, and turns a mode back into sample rate and channel count. build looks a rate and
 * channel pair up in a static table keyed "rate_channels", and the constructor reverses the
 * mapping through init. buildModeList lists all four formats, starting from a given one.
 */
package com.lorrenia.recorderinterfacelib.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DistortionModeBean {

    private static final int SAMPLERATE_44K = 44100;
    private static final int SAMPLERATE_48K = 48000;
    private static final int CHANNELS_1 = 1;
    private static final int CHANNELS_2 = 2;

    public static final int UNKNOWN_MODE = -1;
    /**
     * Filled once in the static block and only read afterwards. Keys join the rate and the channel
     * count with an underscore, so for example "48000_2" maps to 4.
     */
    private static HashMap<String, Integer> sModeMap;
    static {
        sModeMap = new HashMap<>();
        sModeMap.put(SAMPLERATE_44K +"_"+CHANNELS_1, 1);
        sModeMap.put(SAMPLERATE_44K +"_"+CHANNELS_2, 2);
        sModeMap.put(SAMPLERATE_48K +"_"+CHANNELS_1, 3);
        sModeMap.put(SAMPLERATE_48K +"_"+CHANNELS_2, 4);
    }

    public static DistortionModeBean build(int rate, int channelCount){
        String key = rate+"_"+channelCount;
        Integer integer = sModeMap.get(key);
        // A pair missing from the table, such as 16000 Hz mono, gives UNKNOWN_MODE, and the bean's
        // rate and channel count are then both -1.
        return new DistortionModeBean(integer != null ? integer : UNKNOWN_MODE);
    }

    /**
     * The list always holds four entries: the given format, the same rate with the other channel
     * count, then the other rate in mono and in stereo. For 48000 Hz stereo the modes come out as
     * 4, 3, 1, 2.
     */
    public static List<DistortionModeBean> buildModeList(int rate, int channelCount){
        List<DistortionModeBean> modeList = new ArrayList<>();
        modeList.add(DistortionModeBean.build(rate,channelCount));
        // Any channel count other than 1 switches to mono, and any rate other than 44100 switches
        // to 44100, so unsupported inputs still end the list with the two 44100 Hz modes.
        int otherChannel = channelCount == CHANNELS_1 ? CHANNELS_2:CHANNELS_1;
        modeList.add(DistortionModeBean.build(rate,otherChannel));
        int otherRate = rate == SAMPLERATE_44K ? SAMPLERATE_48K : SAMPLERATE_44K;
        modeList.add(DistortionModeBean.build(otherRate,CHANNELS_1));
        modeList.add(DistortionModeBean.build(otherRate,CHANNELS_2));
        return modeList;
    }

    private int mode = UNKNOWN_MODE;
    private int samplerate;
    private int channelCount;

    public DistortionModeBean(int mode) {
        this.mode = mode;
        init(mode);
    }

    public int getMode() {
        return mode;
    }

    public int getSamplerate() {
        return samplerate;
    }

    public int getChannelCount() {
        return channelCount;
    }

    private void init(int mode){
        if (mode == UNKNOWN_MODE){
            samplerate = UNKNOWN_MODE;
            channelCount = UNKNOWN_MODE;
            return;
        }
        switch (mode){
            case 4:
                samplerate = SAMPLERATE_48K;
                channelCount = CHANNELS_2;
                break;
            case 3:
                samplerate = SAMPLERATE_48K;
                channelCount = CHANNELS_1;
                break;
            case 2:
                samplerate = SAMPLERATE_44K;
                channelCount = CHANNELS_2;
                break;
            case 1:
                samplerate = SAMPLERATE_44K;
                channelCount = CHANNELS_1;
                break;
            // A mode outside 1 to 4 that is not -1, such as 0, falls back to 44100 Hz mono, while
            // getMode still returns the number that was passed in.
            default:
                samplerate = SAMPLERATE_44K;
                channelCount = CHANNELS_1;

        }
    }

    @Override
    public String toString() {
        // The leading newline puts each bean on its own line when a list of them is printed.
        return "\nDistortionModeBean{" +
                "mode=" + mode +
                ", samplerate=" + samplerate +
                ", channelCount=" + channelCount +
                '}';
    }
}
