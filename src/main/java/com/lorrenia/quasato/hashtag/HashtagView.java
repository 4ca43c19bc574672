/*
 * Marker view contract for hashtag screens that adds nothing beyond the framework Viewer
 * interface.
 */
package com.lorrenia.quasato.hashtag;

import com.lorrenia.framework.base.mvp.Viewer;

public interface HashtagView extends Viewer {
}
