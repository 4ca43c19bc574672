/*
 * Extends LiveKtvBean with two type constants, a content index starting at 0 and a profileShowBack
 * flag starting false.
 */
package com.lorrenia.quasato.bean;

import com.lorrenia.quasato.general.bean.LiveKtvBean;

public class LibraryKTVBean extends LiveKtvBean {

    public static final String TYPE_PARTIES = "parties";
    public static final String TYPE_SVGA = "ktv_svga";
    public int contentIndex = 0;
    public boolean profileShowBack = false;


}
