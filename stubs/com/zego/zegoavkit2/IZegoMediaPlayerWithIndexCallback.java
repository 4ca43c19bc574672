// Stand-in for Zego AVKit (com.zego.zegoavkit2.IZegoMediaPlayerWithIndexCallback): events of a media
// player, each with the player's index.
package com.zego.zegoavkit2;

import android.graphics.Bitmap;

public interface IZegoMediaPlayerWithIndexCallback {
    default void onPlayStart(int playerIndex) {
    }

    default void onPlayError(int errorCode, int playerIndex) {
    }

    default void onVideoBegin(int playerIndex) {
    }

    default void onAudioBegin(int playerIndex) {
    }

    default void onPlayEnd(int playerIndex) {
    }

    default void onBufferBegin(int playerIndex) {
    }

    default void onBufferEnd(int playerIndex) {
    }

    default void onSeekComplete(int errorCode, long millisecond, int playerIndex) {
    }

    default void onSnapshot(Bitmap bitmap, int playerIndex) {
    }

    default void onLoadComplete(int playerIndex) {
    }

    default void onProcessInterval(long millisecond, int playerIndex) {
    }

    default void onPlayPause(int playerIndex) {
    }

    default void onPlayResume(int playerIndex) {
    }

    default void onPlayStop(int playerIndex) {
    }
}
