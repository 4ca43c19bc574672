// Stand-in for the stari native streaming engine's push session (libstari behind JNIKaxStreamer):
// no connection is made; frames handed in are only counted in the session's stats.
package sdk.stari.net;

import android.media.MediaFormat;
import android.net.Uri;

import java.util.HashMap;

public class StreamSession
{
    public interface SessionListener
    {
        void onSessionReady(StreamSession session);
        void onSessionMessage(StreamSession session, String pushUrl, String peerInfo);
        void onSessionError(StreamSession session, int error, String message);
        void onSessionInfo(StreamSession session, int type, int value, int measured);
    }

    private final StreamStats audioStats = new StreamStats();
    private final StreamStats videoStats = new StreamStats();

    public static void initSdk()
    {
    }

    public static StreamSession createFromUri(StreamConfig.ChannelType type, Uri uri, int timeoutMs,
                                              HashMap<String, Object> audioOptions, HashMap<String, Object> videoOptions, SessionListener listener)
    {
        return new StreamSession();
    }

    public static StreamSession createFromUrl(StreamConfig.ChannelType type, String name, String uid, int timeoutMs,
                                              HashMap<String, Object> audioOptions, HashMap<String, Object> videoOptions, SessionListener listener)
    {
        return new StreamSession();
    }

    public void setOptions(HashMap<String, Object> options)
    {
    }

    public void configureAudio(byte[] header, MediaFormat format)
    {
    }

    public void configureVideo(byte[] header, MediaFormat format)
    {
    }

    public void sendFrame(long timestamp, byte[] data)
    {
        audioStats.addFrame(data.length);
    }

    public void sendFrameWithFlag(long timestamp, byte[] data, boolean keyFrame)
    {
        videoStats.addFrame(data.length);
    }

    public void seekTo(long timestamp, long duration)
    {
    }

    public StreamStats getAudioStats()
    {
        return audioStats;
    }

    public StreamStats getVideoStats()
    {
        return videoStats;
    }

    public void release()
    {
    }
}
