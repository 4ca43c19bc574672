// Stand-in for the stari native stream player view (libstari's decoder and renderer): an empty
// FrameLayout that takes the player's settings and plays nothing; no callback fires.
package sdk.stari.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.MediaController;

import sdk.stari.do_.MediaControl;
import sdk.stari.net.StreamConfig;

public class KaxPlayerView extends FrameLayout implements MediaControl
{
    /** Player events; each has an empty default, so a listener overrides those it needs. */
    public interface PlayerCallbacks
    {
        default void onPrepared(int value) {}
        default void onRenderingStart(boolean video) {}
        default void onStatusChanged(int status, int extra, int arg3, int arg4) {}
        default void onCompleted() {}
        default void onError(int error, int detail) {}
        default void onUrlSwitch(String url) {}
        default void onBufferingUpdate(int percent) {}
        default void onBufferingStart() {}
        default void onBufferingEnd() {}
        default void onVideoSizeChanged(int width, int height, int sarNum, int sarDen) {}
        default void onData(int codecType, long pts, byte[] data) {}
        default void onMessage(int type, long ntpTime, byte[] data) {}
        default void onMessage(String msg) {}
    }

    public interface PlayerContextListener
    {
        void onPlayerContextReady(long millis);
    }

    /** Receives the player context once the native player has one. */
    public interface CustomListener
    {
        void onContext(long context);
    }

    /** Maps a CDN host to the address to connect to, or null to keep the host. */
    public interface CdnSwitch
    {
        String resolve(String host);
    }

    private boolean playing;

    public KaxPlayerView(Context context)
    {
        super(context);
    }

    public void configure(int decoder, String options, boolean a, boolean b, boolean c, boolean d) {}
    public void setStreamType(StreamConfig.ChannelType type) {}
    public void setCdnSwitch(CdnSwitch cdnSwitch) {}
    public void setMediaController(MediaController controller) {}
    public void setPlayerCallbacks(PlayerCallbacks callbacks) {}
    public void setCustomListener(CustomListener listener) {}
    public void setRetryCount(int count) {}
    public void setWaitSurfaceCreated(boolean wait) {}
    public void setMuted(boolean muted) {}
    public void setVideoURI(Uri uri) {}
    public long getExtraTime() { return 0; }
    public Bitmap getScreenShot() { return null; }
    public void stopPlayback() { playing = false; }
    public void release(boolean clearSurface) { playing = false; }

    @Override public void start() { playing = true; }
    @Override public void pause() { playing = false; }
    @Override public int getDuration() { return 0; }
    @Override public int getCurrentPosition() { return 0; }
    @Override public void seekTo(int pos) {}
    @Override public boolean isPlaying() { return playing; }
    @Override public int getBufferPercentage() { return 0; }
    @Override public boolean canPause() { return true; }
    @Override public boolean canSeekBackward() { return false; }
    @Override public boolean canSeekForward() { return false; }
    @Override public int getAudioSessionId() { return 0; }
}
