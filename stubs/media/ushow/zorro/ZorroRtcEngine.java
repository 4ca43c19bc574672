// Stand-in for the Zorro RTC engine (media.ushow.zorro.ZorroRtcEngine), a real-time audio/video
// engine whose gateway and media servers are a host this machine lacks. It is a plain stand-in that
// lets the app's code run: it keeps the login and call state and tells the observer, on the
// main thread, that login, call set-up and logout succeeded, with the local user alone in the room.
// No audio or video is captured, sent or received; pushed frames are dropped.
package media.ushow.zorro;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class ZorroRtcEngine {
    public enum State { SUCCESS, FAILED }

    public enum Profile { PROFILE_LIVE, PROFILE_VOICE_CHAT_ROOM }

    public enum AudioMode { AUDIO_MODE_COMMUNICATION, AUDIO_MODE_MEDIA }

    public enum AudioCodec { AUDIO_CODEC_LC_AAC, AUDIO_CODEC_OPUS }

    public enum MediaType { MEDIA_AUDIO, MEDIA_VIDEO, MEDIA_AUDIOVIDEO }

    public enum MediaDirection { MEDIA_SENDRECV, MEDIA_RECVONLY }

    public enum VideoFrameType { I_FRAME, P_FRAME }

    public enum ErrorCode {
        ERROR_KICKED_BY_REMOTE,
        ERROR_LOGIN_TIMEOUT,
        ERROR_MEDIA_CONNECTION_FAILURE,
        ERROR_PUSH_TIMEOUT,
        ERROR_SERVICE_UPDATE,
        ERROR_SIGNAL_CONNECTION_FAILURE,
        ERROR_NO_SEND_VIDEO_DATA_TIMEOUT,
        ERROR_NO_SEND_AUDIO_DATA_TIMEOUT,
        ERROR_SETUP_CALL_TIMEOUT
    }

    public static class MediaConfig {
        public final MediaType mediaType;
        public final MediaDirection direction;

        public MediaConfig(MediaType mediaType, MediaDirection direction, int videoWidth, int videoHeight,
                int videoBitrateKbps, int minVideoBitrateKbps, boolean hardwareEncode, boolean audioHighQuality,
                AudioCodec audioCodec, boolean enableDtx, String extraParams, String reserved) {
            this.mediaType = mediaType;
            this.direction = direction;
        }
    }

    public static class MixStreamRegionConfig {
        public String uid;
        public int layoutIndex;
        public boolean main;
        public int top;
        public int left;
        public int width;
        public int height;

        public MixStreamRegionConfig(String uid, int layoutIndex, boolean main, int top, int left, int width, int height) {
            this.uid = uid;
            this.layoutIndex = layoutIndex;
            this.main = main;
            this.top = top;
            this.left = left;
            this.width = width;
            this.height = height;
        }
    }

    public static class MixStreamConfig {
        public ArrayList<MixStreamRegionConfig> regions = new ArrayList<>();
        public String videoBackgroundColor;
        public String videoBackgroundUrl;
        public int videoWidth;
        public int videoHeight;
        public int videoFps;
        public int videoGop;
        public int videoBitrateKbps;
    }

    public static class AudioVolumeInfo {
        public String uid;
        public int level;
    }

    public static class LocalAudioStats {
        public int sentBitrateKbps;
        public float lostPercent;
        public int delayMs;
    }

    public static class LocalVideoStats {
        public int sentBitrateKbps;
        public int sentFrameRate;
        public float lostPercent;
    }

    public static class RemoteAudioTransportStats {
        public String uid;
        public int receivedBitrateKbps;
        public float lostPercent;
        public int delayMs;
    }

    public static class RemoteVideoTransportStats {
        public String uid;
        public float receivedBitrateKbps;
        public float lostPercent;
    }

    public static class RemoteVideoStats {
        public String uid;
        public int receivedFrameRate;
    }

    public static class RtcStats {
        public LocalAudioStats localAudioStats;
        public LocalVideoStats localVideoStats;
        public RemoteAudioTransportStats[] remoteAudioTransportStats;
        public RemoteVideoTransportStats[] remoteVideoTransportStats;
        public RemoteVideoStats[] remoteVideoStats;
    }

    public interface Observer {
        default void onLogInState(State state) {
        }

        default void onLogOutState(State state) {
        }

        default void onCallSetUp(State state) {
        }

        default void onMediaStreamAdded(String uid, MediaType mediaType) {
        }

        default void onMediaStreamRemoved(String uid) {
        }

        default void onVideoLayoutReceived(String layout) {
        }

        default void onAudioVolumeIndication(AudioVolumeInfo[] volumes) {
        }

        default void OnRtcStats(RtcStats stats) {
        }

        default void onError(ErrorCode error, String detail) {
        }

        default void onFirstVideoFrameDecoded(String uid) {
        }

        default void onFirstAudioFrameDecoded(String uid) {
        }

        default void onFirstMediaFrameSent() {
        }

        default void onRoomDestroy(String reason) {
        }

        default void onCallClosedDown() {
        }

        default void onVideoEncodingRateSet(int bitrateKbps, int frameRate) {
        }

        default void onVideoKeyFrameRequest() {
        }

        default void onAudioStreamChanged(int streamCount, boolean opted) {
        }
    }

    private static final ZorroRtcEngine INSTANCE = new ZorroRtcEngine();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile Observer observer;
    private String userId;
    private boolean loggedIn;
    private boolean callSetUp;
    private MediaDirection direction = MediaDirection.MEDIA_SENDRECV;

    public static ZorroRtcEngine getInstance() {
        return INSTANCE;
    }

    public int init(Context context, Observer observer, String gateway) {
        this.observer = observer;
        return 0;
    }

    public void setObserver(Observer observer) {
        this.observer = observer;
    }

    public void setProfile(Profile profile) {
    }

    public void setAudioMode(AudioMode mode) {
    }

    public void setAudioSource(boolean external, int sampleRate, int channels) {
    }

    public synchronized int logIn(String scene, String roomId, String userId, String roomKey, String token,
            boolean publisher, int timeoutMs) {
        this.userId = userId;
        loggedIn = true;
        notifyObserver(o -> o.onLogInState(State.SUCCESS));
        return 0;
    }

    public synchronized int logOut(boolean notify) {
        loggedIn = false;
        callSetUp = false;
        if (notify) {
            notifyObserver(o -> o.onLogOutState(State.SUCCESS));
        }
        return 0;
    }

    public synchronized int setUpCall(MediaConfig config, long callId, int timeoutMs) {
        if (!loggedIn) {
            notifyObserver(o -> o.onCallSetUp(State.FAILED));
            return -1;
        }
        callSetUp = true;
        direction = config.direction;
        notifyObserver(o -> o.onCallSetUp(State.SUCCESS));
        return 0;
    }

    public synchronized int closeDownCall(boolean notify) {
        callSetUp = false;
        return 0;
    }

    public synchronized void setMediaDirection(MediaDirection direction) {
        this.direction = direction;
    }

    public synchronized List<String> getBroadcasters() {
        List<String> broadcasters = new ArrayList<>();
        if (callSetUp && direction == MediaDirection.MEDIA_SENDRECV && userId != null) {
            broadcasters.add(userId);
        }
        return broadcasters;
    }

    public int pushVideoFrame(byte[] data, int size, VideoFrameType type, long timestamp) {
        return 0;
    }

    public SurfaceView CreateVideoRenderer(Context context, String uid) {
        return new SurfaceView(context);
    }

    public void SetVideoRenderer(String uid, SurfaceView view) {
    }

    public void setMixStreamConfig(MixStreamConfig config) {
    }

    public void kickOut(String uid) {
    }

    public void muteLocalAudioStream(boolean mute) {
    }

    public void muteRemoteSpeaker(String uid, boolean mute) {
    }

    public void enableAudioVolumeIndication(int intervalMs) {
    }

    public void startMediaStatsReport(int intervalMs) {
    }

    public void stopMediaStatsReport() {
    }

    private interface Event {
        void deliver(Observer observer);
    }

    private void notifyObserver(Event event) {
        mainHandler.post(() -> {
            Observer current = observer;
            if (current != null) {
                event.deliver(current);
            }
        });
    }
}
