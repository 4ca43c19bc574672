// Stand-in for the vendor screen-recorder library (com.azx.myandroidscreenrecordandcrop, not served): the callbacks of
// a recording.
package com.azx.myandroidscreenrecordandcrop;

public abstract class CosUploadUrlFetcher {
    public abstract void onRecordSuccess(String finalVideoFilePath, long durationMills);

    public abstract void onRecordFailed(Throwable error, long durationMills);

    public abstract void onRecordedDurationChanged(int second);
}
