/*
 * Static helpers that turn song data into display text: fixed labels chosen by a boolean, a
 * description check that accepts null, and three tags joined with vertical bars.
 */
package com.lorrenia.quasato.general;

import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.quasato.general.bean.SongBean;

public class SongFormatter {
	
	public static String getMediaTypeName(boolean isVideo) {
		return isVideo ? "Video" : "Audio";
	}
	
	
	public static boolean hasDescription(SongBean songBean) {
		return songBean == null ? false : StringUtils.isNotEmpty(songBean.description);
	}
	
	public static String formatInfo(String tag1, String tag2, String tag3) {
		// For example, "pop", "live", "2k" becomes "pop | live | 2k".
		return String.format("%s | %s | %s", tag1, tag2, tag3);
	}
	public static String getSubscriberLabel(boolean b) {
		return b ? "Subscriber" : "Non-Subscriber";
	}
}
