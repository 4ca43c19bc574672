/*
 * Adds a public, non-final static VIDEO string, initially "video", to PlaceholderUtils.
 */
package com.lorrenia.quasato;

import com.lorrenia.framework.utils.PlaceholderUtils;

public class MediaConfig extends PlaceholderUtils {

    public static String VIDEO = "video";

}
