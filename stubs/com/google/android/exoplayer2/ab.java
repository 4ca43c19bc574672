// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): Player under its renamed name ab; ab.f is the renamed EventListener:
// f(timeline, manifest, reason) = onTimelineChanged, f(groups, selections) = onTracksChanged,
// f(loading) = onLoadingChanged, f(playWhenReady, state) = onPlayerStateChanged,
// a_(mode) = onRepeatModeChanged, c(reason) = onPositionDiscontinuity, f(error) = onPlayerError,
// f() = onSeekProcessed, f(parameters) = onPlaybackParametersChanged.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.new_.g;
import com.google.android.exoplayer2.source.k;

public interface ab extends Player {
    interface f {
        default void f(o timeline, Object manifest, int reason) {
        }

        default void f(k trackGroups, g trackSelections) {
        }

        default void f(boolean isLoading) {
        }

        default void f(boolean playWhenReady, int playbackState) {
        }

        default void a_(int repeatMode) {
        }

        default void c(int reason) {
        }

        default void f(ExoPlaybackException error) {
        }

        default void f() {
        }

        default void f(ac playbackParameters) {
        }
    }
}
