/*
 * Declares the operations a streaming backend provides: creating and destroying the engine,
 * joining a room and naming users, configuring video profile, beauty, filter, mute, speaker and
 * publishing, starting and stopping preview and streaming, and reading stream time, stats and
 * states. It also covers feeding externally produced audio, video and PCM frames, SEI bytes or a
 * GL texture into the engine, and applying audio effects. SUPPORTED_ENGINES holds four backend
 * names.
 */
package com.lorrenia.livelib.room.sdk;

import android.opengl.EGLContext;

import com.lorrenia.common.utils.stats.StreamStats;
import com.lorrenia.quasato.audio.effect.EffectType;
import com.lorrenia.quasato.audio.parms.effect.AEParam;

import java.util.Arrays;
import java.util.List;

public interface StreamEngine {
    String getEngineName();

    void setEventListener(PlaybackListener playbackListener);

    void setLogLevel(int level);

    int createEngine(String appName);

    void destroyEngine();

    void setRemoteUser(long uid);

    void setUserName(long uid, String userName);

    void setRoomName(String name, long uid);

    int setVideoProfile(int frameRate);

    int setBeautyLevel(int level);

    int setFilterLevel(int level);

    void setVideoEnabled(boolean enabled);

    void setMuted(boolean muted);

    void setPublishing(boolean enabled);

    void setSpeakerOn(boolean enabled);

    boolean isSpeakerOn();

    void muteRemoteUser(long uid, boolean mute, boolean isVideo);

    void addRemoteStream(String url, long uid);

    void joinChannel(final String roomId, long uid);

    int startStreaming(String userId, String url, boolean enableVideo, boolean enableAudio, int remoteUid, int audioCodec);

    void stopPreview();

    void stopStreaming();

    void startPreview();

    void resumeAudio();

    void setUserLabel(long uid, String label);

    void pauseAudio();

    long getStreamTime();

    StreamStats getLocalStats();

    StreamStats getRemoteStats();

    int getEncodeState();

    int getUploadBitrate();

    String getVersion();

    String getSessionId();

    void releaseCamera();

    int getAudioCodec();

    int getAudioState();

    int getVideoState();

    void sendSeiData(byte[] byteArray);

    boolean isConnected();

    void pushAudioFrame(byte[] buffer);

    void pushVideoFrame(byte[] data, int width, int height, long time, long type);

    void pushPcmFrame(byte[] bytes, int byteSize, long size);

    int getFrameRate();

    int selectCamera(int cameraId);

    void renderFrame(int textureId, int textureWidth, int textureHeight, EGLContext eglContext);

    void applyAudioEffect(EffectType type, AEParam param);

    /**
     * As an interface field it is implicitly public static final, and Arrays.asList returns a
     * fixed-size list, so add or remove throws UnsupportedOperationException while set still
     * replaces entries.
     */
    List<String> SUPPORTED_ENGINES = Arrays
            .asList(new String[]{
                    "kax",
                    "3T",
                    "zego",
                    "zego_hybrid"
            });
}
