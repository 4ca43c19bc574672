/*
 * Declares the player control contract: it extends Android's MediaPlayerControl and adds a
 * listener for playback state, buffering, layout, URL, video size and data events.
 */
package sdk.stari.do_;

import android.widget.MediaController;

public interface MediaControl extends MediaController.MediaPlayerControl
{
    public interface PlayerListener
    {
        void onStart();
        void onPause();
        void onStop();
        void onSeek(int time);
        
        void onBuffering(boolean on);
        void onLayout(int visibleLeft, int visibleTop, int visibleRight, int visibleBottom);
        void onUrl(String url);
        void onVideoSize(int width, int height);
        void onData(int width, long timestamp, byte[] data);
    }
}
