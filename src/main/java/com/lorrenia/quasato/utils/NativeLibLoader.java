package com.lorrenia.quasato.utils;

import android.content.Context;
import android.media.AudioManager;

import com.lorrenia.framework.utils.date.DateFormatUtils;
import com.lorrenia.quasato.audio.SystemAudioInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Loads the recording engine's native libraries by name, and the small helpers that the engine's
 * callers share: the device's audio output figures, encrypted-file checks, volume gains, time
 * texts and time-stamped names for recording folders and files.
 * A library that can't be loaded throws UnsatisfiedLinkError to the caller, every time it is asked.
 */
public class NativeLibLoader {

    /** The audio engine. */
    private static final String[] AUDIO_LIBRARIES = {"c++_shared", "smaudio"};
    /** The video engine, on top of the audio one. */
    private static final String[] VIDEO_LIBRARIES = {"smvideo"};
    /** Downloaded files with this suffix are encrypted; the engine decrypts them while reading. */
    private static final String ENCRYPTED_SUFFIX = ".data";

    private static boolean audioLoaded;
    private static boolean videoLoaded;
    private static SystemAudioInfo systemAudioInfo;

    public static synchronized void load() {
        if (!audioLoaded) {
            for (String name : AUDIO_LIBRARIES) {
                System.loadLibrary(name);
            }
            audioLoaded = true;
        }
    }

    public static void loadLibrary() {
        load();
    }

    public static synchronized void loadLibraries() {
        load();
        if (!videoLoaded) {
            for (String name : VIDEO_LIBRARIES) {
                System.loadLibrary(name);
            }
            videoLoaded = true;
        }
    }

    /** The output sample rate and buffer size the device reports, read once. */
    public static synchronized SystemAudioInfo getSystemAudioInfo(Context context) {
        if (systemAudioInfo == null) {
            int sampleRate = 44100;
            int bufferSize = 256;
            AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (manager != null) {
                sampleRate = parse(manager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE), sampleRate);
                bufferSize = parse(manager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER), bufferSize);
            }
            systemAudioInfo = new SystemAudioInfo(bufferSize, sampleRate, sampleRate != 44100);
            systemAudioInfo.setRecordChannelCount(1);
        }
        return systemAudioInfo;
    }

    /** The output latency of one buffer, in milliseconds. */
    public static AudioInfo getAudioInfo(Context context) {
        SystemAudioInfo info = getSystemAudioInfo(context);
        return new AudioInfo(info.getBufferSize() * 1000 / info.getSamplerate());
    }

    public static class AudioInfo {
        public final int latency;

        AudioInfo(int latency) {
            this.latency = latency;
        }
    }

    public static boolean isEncrypted(String path) {
        return path != null && path.endsWith(ENCRYPTED_SUFFIX);
    }

    public static boolean needDecrypt(String path) {
        return isEncrypted(path);
    }

    public static boolean needsDecrypt(String path) {
        return isEncrypted(path);
    }

    /** A 0..100 volume times the track's gain, as the engine's integer volume. */
    public static int volumeToGain(int volume, float volumeGain) {
        return Math.round(volume * volumeGain);
    }

    /** A 0..100 volume times the track's gain, as a 0..1 player volume. */
    public static float calculateVolume(int volume, float volumeGain) {
        return volume / 100f * volumeGain;
    }

    /** Milliseconds as "mm:ss", or "h:mm:ss" from an hour on. */
    public static String formatTime(long millis) {
        return DateFormatUtils.formatDuration(millis);
    }

    public static String formatTime(int millis) {
        return formatTime((long) millis);
    }

    public static String formatDuration(long millis) {
        return DateFormatUtils.formatDuration(millis);
    }

    public static String formatDuration(int millis) {
        return formatDuration((long) millis);
    }

    /** A name of the current second, "yyyyMMddHHmmss": its first 8 characters are the day. */
    public static String getLibKey() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    public static String getFolderName() {
        return getLibKey();
    }

    public static String getLibDirName() {
        return getLibKey();
    }

    public static String getRecordDirName() {
        return getLibKey();
    }

    public static String getDefaultFileName() {
        return getLibKey() + ".m4a";
    }

    private static int parse(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
