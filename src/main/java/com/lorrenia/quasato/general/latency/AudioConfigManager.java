/*
 * Holds one process-wide recording configuration, built lazily from the native system audio info
 * and then overlaid with settings saved in RecordDataUtils. Every public method reads or edits
 * that cached object through getAudioConfig, so the first call of any of them triggers the build.
 * Sample-rate changes go through configureSampleRate, which keeps the resample flag and buffer
 * size in line with the rate.
 */
package com.lorrenia.quasato.general.latency;

import com.lorrenia.framework.App;
import com.lorrenia.quasato.audio.SystemAudioInfo;
import com.lorrenia.quasato.general.recorder.config.RecordDataUtils;
import com.lorrenia.quasato.utils.NativeLibLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频配置管理
 */
public class AudioConfigManager {
    /**
     * Null until the first getAudioConfig call; after that the same instance is returned and
     * edited in place.
     */
    private static SystemAudioInfo audioConfig;

    public static SystemAudioInfo getAudioConfig() {
        if (audioConfig != null) {
            return audioConfig;
        }

        audioConfig = NativeLibLoader.getSystemAudioInfo(App.INSTANCE).copy();

        // In compatible mode the saved compatible sample rate and channel count win. Otherwise a
        // saved sample rate of -1 leaves the native rate in place.
        if (RecordDataUtils.getInstance().isCompatibleMode()) {
            configureSampleRate(audioConfig, RecordDataUtils.getInstance().getCompatibleSampleRate());  // 兼容模式下使用兼容模式的参数
            audioConfig.setRecordChannelCount(RecordDataUtils.getInstance().getCompatibleChannelCount());
        } else {

            // 获取保存的采样率，对采样率和缓冲区赋值
            int sampleRate = RecordDataUtils.getInstance().getSampleRate();
            if (sampleRate != -1) {
                configureSampleRate(audioConfig, sampleRate);
            }

            audioConfig.setRecordChannelCount(RecordDataUtils.getInstance().getChannelCount()); // 声道参数
        }

        audioConfig.setStreamType(RecordDataUtils.getInstance().getStreamType()); // 流类型
        audioConfig.setAdaptationType(RecordDataUtils.getInstance().getAdaptationType()); // 适配类型

        // 解析以逗号分隔的有效适配类型列表
        String validAudioAdaptationTypeArray_Total = RecordDataUtils.getInstance().getValidAdaptationTypes();
        // Each comma-separated entry must parse as an integer, e.g. "1,2" gives [1, 2]. A
        // non-empty list then overrides the adaptation type set just above.
        String[] array = validAudioAdaptationTypeArray_Total.split(",");
        if (array != null && array.length > 0) {
            ArrayList<Integer> validAudioAdaptationTypeArray = new ArrayList<>(5);
            for (String value : array) {
                validAudioAdaptationTypeArray.add(Integer.valueOf(value));
            }
            configureAdaptationTypes(audioConfig, validAudioAdaptationTypeArray);
        }

        return audioConfig;
    }

    public static SystemAudioInfo createRecorder() {
        int audioSampleStandard = 44100;
        // Uses the cached buffer size with a fixed 44100 rate rather than the configured rate.
        return new SystemAudioInfo(getAudioConfig().getBufferSize(), audioSampleStandard, false);
    }

    // 指定音频采样率
    public static void applySampleRate(int sampleRate) {
        configureSampleRate(getAudioConfig(), sampleRate);
    }

    // 仅限于未开启兼容模式的情况时，设置采样率
    public static void applySampleRateIfEnabled(int sampleRate) {
        final boolean compatibleMode = RecordDataUtils.getInstance().isCompatibleMode();
        if (!compatibleMode) {
            configureSampleRate(getAudioConfig(), sampleRate);
        }
    }

    // 指定录音声道数
    public static void setBufferSize(int bufferSize) {
        // Stores the argument as the record channel count of the cached config.
        getAudioConfig().setRecordChannelCount(bufferSize);
    }

    // 仅限于未开启兼容模式的情况时，指定声道配置
    public static void setChannelConfig(int channelCount) {
        final boolean compatibleMode = RecordDataUtils.getInstance().isCompatibleMode();
        if (!compatibleMode) {
            getAudioConfig().setRecordChannelCount(channelCount);
        }
    }

    // 指定流类型
    public static void setEncoding(int encoding) {
        getAudioConfig().setStreamType(encoding);
    }

    // 设置采样率，并同步重采样标志和缓冲区大小
    private static void configureSampleRate(SystemAudioInfo infoTake, int sampleRate) {
        // Rates of 0 or below are ignored. Any rate other than 44100 sets the resample flag. The
        // buffer size is the native one only when the rate equals the native rate, and 1024
        // otherwise; e.g. 48000 on a device reporting 44100 gives resample on and a buffer of
        // 1024.
        if (sampleRate > 0) {
            if (sampleRate != 44100) {
                infoTake.setNeedResample(true);
            } else {
                infoTake.setNeedResample(false);
            }

            infoTake.setSamplerate(sampleRate);

            SystemAudioInfo systemAudioInfo = NativeLibLoader.getSystemAudioInfo(App.INSTANCE);

            if (sampleRate == systemAudioInfo.getSamplerate()) {
                infoTake.setBufferSize(systemAudioInfo.getBufferSize());
            } else {
                infoTake.setBufferSize(1024);
            }
        }
    }

    // 执行参数类型的赋值
    public static void applyAdaptationTypes(List<Integer> adaptationTypes) {
        configureAdaptationTypes(getAudioConfig(), adaptationTypes);
    }

    private static void configureAdaptationTypes(SystemAudioInfo audioInfo, List<Integer> adaptationTypes) {
        // Null or empty lists change nothing. Otherwise the adaptation type becomes 1 if the list
        // contains 1, else 0, and the outside type becomes 2 if the list contains 2, else 0; e.g.
        // [2] gives 0 and 2.
        if (adaptationTypes != null && adaptationTypes.size() > 0) {

            int validAudioAdaptationType = 0;
            int validAudioAdaptationTypeForOutside = 0;

            if (adaptationTypes.contains(1)) {
                validAudioAdaptationType = 1;
            }

            if (adaptationTypes.contains(2)) {
                validAudioAdaptationTypeForOutside = 2;
            }

            audioInfo.setAdaptationType(validAudioAdaptationType);
            audioInfo.setAdaptationTypeForOutside(validAudioAdaptationTypeForOutside);
        }
    }
}
