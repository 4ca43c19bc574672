/*
 * Pushes encoded audio frames to a KTV stream session. The constructor registers SDK client info,
 * and configure builds the AAC MediaFormat and the delay options. setListener and setUrl must come
 * before connect, because connect passes the current extras and listener into the new session.
 * pushAudio and pushFrame do nothing until connect has created the streamer.
 */
package com.lorrenia.quasato.ktv.new_.preload;

import android.media.MediaFormat;
import android.net.Uri;
import android.text.TextUtils;

import com.lorrenia.framework.App;
import com.lorrenia.quasato.audio.SystemAudioInfo;
import com.lorrenia.quasato.user.UserPreferences;
import com.lorrenia.quasato.utils.NativeLibLoader;

import java.util.HashMap;

import sdk.stari.net.StreamConfig;
import sdk.stari.net.StreamSession;

public class KaxAudioPusher {
    private StreamSession.SessionListener listener;
    private int bitrate;
    private String url = null;
    private StreamSession streamer = null;
    private MediaFormat format = null;
    private HashMap<String, Object> extras = new HashMap<>();

    public KaxAudioPusher() {
        super();
        KaxClientSetup.setClientInfo(UserPreferences.INSTANCE.getCurrentUserId(), UserPreferences.INSTANCE.getOauthToken2());
    }

    public void configure(String qosUri, long dataBandwidth) {
        int samplerate = 44100;
        SystemAudioInfo aInfo = NativeLibLoader.getSystemAudioInfo(App.INSTANCE);

        if (aInfo != null) {
            // When native audio info is available, the device sample rate replaces the 44100
            // default.
            samplerate = aInfo.getSamplerate();
        }
        AudioConfig aConfig = new AudioConfig();
        aConfig.sampleRate = samplerate;
        format = MediaFormat.createAudioFormat("audio/mp4a-latm", aConfig.sampleRate, aConfig.channels);
        // One channel maps to 16 and any other count maps to 12.
        format.setInteger("channel-mask", (aConfig.channels == 1) ? 16 : 12);
        format.setInteger("bitrate", aConfig.bitrate);
        HashMap<String, Object> delayOptions = new HashMap<>();
        delayOptions.put("max-delay", aConfig.maxDelay);
        // This replaces the whole extras map, so only max-delay is passed on to connect.
        extras = delayOptions;
        bitrate = aConfig.bitrate;
    }

    public void setListener(StreamSession.SessionListener listener) {
        this.listener = listener;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void connect() {
        // An empty or unset url leaves streamer null, so later pushes are skipped.
        if (!TextUtils.isEmpty(this.url)) {
            Uri pushUri = Uri.parse(this.url);
            HashMap<String, Object> bitrateOptions = new HashMap<>();
            bitrateOptions.put("init-bitrate", 600);
            streamer = StreamSession.createFromUri(StreamConfig.ChannelType.KTV,
                    pushUri, 600000, extras, bitrateOptions, listener);
        }
    }

    public void disconnect() {
        if (null != streamer) {
            streamer.release();
        }
    }

    public void pushAudio(byte[] audio) {
        if (null != streamer && null != format) {
            streamer.configureVideo(audio, format);
        }
    }

    public void pushFrame(byte[] frameBuffer, int length, long presentTimeUs, long durationTimeUs) {
        // Both times are divided by 10000, so a presentTimeUs of 2,000,000 becomes 200.
        long ts = presentTimeUs / 10000;
        long duration = durationTimeUs / 10000;
        if (null != streamer) {
            streamer.sendFrame(ts, frameBuffer);
            streamer.seekTo(ts, duration);
        }
    }

    /**
     * Returns zero until configure has run.
     */
    public int getBitrate() {
        return bitrate;
    }
}
