/*
 * Single shared GiftResource rooted at the app's emoji cache folder, whose folder path and
 * existence check decide which emoji files EmojiDownloadManager fetches.
 */
package com.lorrenia.live.module.emoji.data;

import com.lorrenia.common.utils.CacheDirUtils;
import com.lorrenia.framework.App;
import com.lorrenia.live.module.gift.resource.GiftResource;

/**
 * 表情资源管理
 */
public class EmojiManager extends GiftResource {
    private static EmojiManager instance;
    public static EmojiManager getInstance() {
        if (instance == null) {
            instance = new EmojiManager();
        }
        return instance;
    }

    private EmojiManager() {
        super(CacheDirUtils.getCachePath(App.INSTANCE, "emoji"));
    }
}
