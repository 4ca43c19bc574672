/*
 * Extends LiveKtvBean with four type string constants, plus a content index that starts at 0 and a
 * profileShowBack flag that starts false.
 */
package com.lorrenia.quasato.bean;

import com.lorrenia.quasato.general.bean.LiveKtvBean;

public class LibraryLiveBean extends LiveKtvBean {


    public static final String TYPE_LIVE = "live";
    public static final String TYPE_TOP_LIVES = "top_lives";
    public static final String TYPE_NO_LIVE = "no_live";
    public static final String TYPE_SVGA = "svga";

    public int contentIndex = 0;
    public boolean profileShowBack = false;


}
