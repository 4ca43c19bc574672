/*
 * Playback contract for a renderer fed image paths, then paused, resumed or stopped.
 */
package com.lorrenia.quasato.general.album.mv;

public interface MvRenderer {

    void prepare();

    int addImage(String path);

    void pause();

    void resume();

    boolean isRendering();

    void stop();
}
