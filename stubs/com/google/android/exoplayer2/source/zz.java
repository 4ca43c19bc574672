// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): MediaSourceEventListener under its renamed name zz; zz.c is LoadEventInfo
// and zz.d MediaLoadData. f/c/d(window, period, info, data) = onLoadStarted/Completed/Canceled,
// f(window, period, info, data, error, canceled) = onLoadError, f/c/d(window, period) =
// onMediaPeriodCreated/Released/onReadingStarted, f(window, period, data) =
// onDownstreamFormatChanged.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface zz {
    final class c {
        public final android.net.Uri uri;

        public c(android.net.Uri uri) {
            this.uri = uri;
        }
    }

    final class d {
        public final int dataType;

        public d(int dataType) {
            this.dataType = dataType;
        }
    }

    default void f(int windowIndex, aa.f mediaPeriodId, c loadEventInfo, d mediaLoadData) {
    }

    default void c(int windowIndex, aa.f mediaPeriodId, c loadEventInfo, d mediaLoadData) {
    }

    default void d(int windowIndex, aa.f mediaPeriodId, c loadEventInfo, d mediaLoadData) {
    }

    default void f(int windowIndex, aa.f mediaPeriodId, c loadEventInfo, d mediaLoadData, IOException error, boolean wasCanceled) {
    }

    default void f(int windowIndex, aa.f mediaPeriodId) {
    }

    default void c(int windowIndex, aa.f mediaPeriodId) {
    }

    default void d(int windowIndex, aa.f mediaPeriodId) {
    }

    default void f(int windowIndex, aa.f mediaPeriodId, d mediaLoadData) {
    }
}
