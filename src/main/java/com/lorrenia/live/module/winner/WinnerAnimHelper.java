/*
 * Lazily created singleton GiftResource rooted at the winner cache folder, giving the path of the
 * winner animation video inside it.
 */
package com.lorrenia.live.module.winner;

import com.lorrenia.common.utils.CacheDirUtils;
import com.lorrenia.framework.App;
import com.lorrenia.live.module.gift.resource.GiftResource;

import java.io.File;

public class WinnerAnimHelper extends GiftResource {
    private static WinnerAnimHelper instance;

    public static WinnerAnimHelper getInstance() {
        if (instance == null) {
            instance = new WinnerAnimHelper();
        }
        return instance;
    }

    private WinnerAnimHelper() {
        super(CacheDirUtils.getCachePath(App.INSTANCE, "winner"));
    }

    /**
     * Joins the folder path with a fixed file name.
     */
    public String getWinnerAnimPath() {
        return getFolderPath() + File.separator + "winner_anim.mp4";
    }
}
