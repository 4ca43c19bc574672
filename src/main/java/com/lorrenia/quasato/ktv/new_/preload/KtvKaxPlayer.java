/*
 * Wraps a KaxPlayerView that plays a KTV room stream. createPlayer builds and configures the view,
 * and setPushUri supplies the address that start and resume play. The listener setters attach only
 * to the current view, so they must be called after createPlayer. leaveRoom releases the view and
 * latches leftRoom, after which createPlayer and resume return at once and the other methods find
 * no player.
 */
package com.lorrenia.quasato.ktv.new_.preload;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.lorrenia.framework.network.HostResolveCache;

import sdk.stari.net.StreamConfig;
import sdk.stari.player.KaxPlayerView;

public class KtvKaxPlayer {

    private final String TAG = "KtvKaxPlayer";
    private KaxPlayerView player;
    private String pushUri = null;
    // set once leaveRoom() has run; blocks any later playback
    private boolean leftRoom = false;

    public KtvKaxPlayer() {
        super();
    }

    public void createPlayer(Context context, String content) {
        if (leftRoom) {
            return;
        }
        KaxPlayerView teaPlayer = new KaxPlayerView(context);
        // Stream host lookups are resolved through HostResolveCache.
        teaPlayer.setCdnSwitch(HostResolveCache.INSTANCE::getResolvedIp);
        teaPlayer.setMediaController(null);
        teaPlayer.setVisibility(View.VISIBLE);
        teaPlayer.configure(1, "fcc-_es2", false, false, false, true);
        teaPlayer.setStreamType(StreamConfig.ChannelType.KTV);
        player = teaPlayer;

    }


    public void setPushUri(String pushUri) {
        this.pushUri = pushUri;
    }


    public void setMuted(boolean mute) {
        if (player == null) {
            return;
        }
        player.setMuted(mute);
    }


    /**
     * start does not check leftRoom, but after leaveRoom the player is null, so it still returns
     * early.
     */
    public void start() {
        if (player == null) {
            return;
        }
        Log.d(TAG, "setPushURI," + pushUri);
        player.setWaitSurfaceCreated(false);
        player.setVideoURI(Uri.parse(pushUri));
        player.start();
    }

   public void leaveRoom() {
        Log.i(TAG, "leaveRoom in");
        if (player != null) {
            player.stopPlayback();
            // Dropping the reference lets every null check in this class treat the room as closed.
            player.release(true);
            player = null;
        }
        Log.i(TAG, "leaveRoom out");
        leftRoom = true;
    }

   public void resume() {
        if (leftRoom) {
            return;
        }
        if (player != null) {
            player.setVideoURI(Uri.parse(pushUri));
            player.start();
        }
    }


    /**
     * The listener is held by the current player, so a player made later by createPlayer will not
     * have it.
     */
    public void setPlayerListener(KaxPlayerView.PlayerContextListener listener) {
        if (player != null) {
            player.setCustomListener(ctx -> notify(listener, ctx));
        }
    }

  private static void notify(KaxPlayerView.PlayerContextListener listener, long ctx) {
        if (null != listener) {
            listener.onPlayerContextReady(ctx);
        }
    }

    public void setStateListener(KaxPlayerView.PlayerCallbacks callbacks) {
        if (player != null) {
            player.setPlayerCallbacks(callbacks);
        }
    }


    /**
     * Returns zero when there is no player.
     */
    public long getExtraTime() {
        if (player == null) {
            return 0;
        }
        return player.getExtraTime();
    }
}
