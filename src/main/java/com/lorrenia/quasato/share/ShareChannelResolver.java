/*
 * Picks the share-count provider for a channel by asking five fixed providers, in a fixed order,
 * whether their share title contains the channel, and returns the first match or null. A non-empty
 * customConfig replaces the channel before any matching.
 */
package com.lorrenia.quasato.share;

import android.text.TextUtils;

class ShareChannelResolver {

    private static ShareCountProvider primaryHandler = new ShareCountsGlobal();

    private static ShareCountProvider secondaryHandler = new ShareCountProvider2();

    private static ShareCountProvider tertiaryHandler = new VnShareOptionsProvider();

    private static ShareCountProvider quaternaryHandler = new PhShareOptionsProvider();

    private static ShareCountProvider fallbackHandler = new ShareCountsMy();

    /**
     * Order matters: if the titles of two providers both contain the channel, the earlier one
     * wins. With no match the caller receives null.
     */
    public static ShareCountProvider findHandler(String channel, String customConfig) {
        if (!TextUtils.isEmpty(customConfig)) {
            channel = customConfig;
        }

        if (primaryHandler.getShareTitle().contains(channel)) {
            return primaryHandler;
        } else if (secondaryHandler.getShareTitle().contains(channel)) {
            return secondaryHandler;
        } else if (tertiaryHandler.getShareTitle().contains(channel)) {
            return tertiaryHandler;
        } else if (quaternaryHandler.getShareTitle().contains(channel)) {
            return quaternaryHandler;
        } else if (fallbackHandler.getShareTitle().contains(channel)) {
            return fallbackHandler;
        }
        return null;
    }
}
