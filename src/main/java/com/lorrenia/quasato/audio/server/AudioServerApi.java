/*
 * Contract for reading the display progress, plus the four playback states.
 */
package com.lorrenia.quasato.audio.server;

public interface AudioServerApi {
    enum Status2 {
        START,
        PAUSE,
        RESUME,
        STOP
    }

    /**
     * 得到当前显示的进度
     *
     * @return 当前显示的进度,单位毫秒
     */
    public long getDisplayTimeMs();
}
