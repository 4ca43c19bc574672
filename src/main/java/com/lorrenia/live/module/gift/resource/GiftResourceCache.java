/*
 * Lazily created singleton gift resource store rooted at the "gift" cache path; if that folder
 * does not exist, mFolderPath falls back to a "gift" subfolder of
 * CacheDirUtils.getCacheDir(App.INSTANCE, false), ending in a separator.
 */
package com.lorrenia.live.module.gift.resource;

import com.lorrenia.common.utils.CacheDirUtils;
import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.FileUtils;

import java.io.File;

public class GiftResourceCache extends GiftResource {
    private static GiftResourceCache instance;

    public static GiftResourceCache getInstance(){
        if(instance == null){
            instance = new GiftResourceCache();
        }
        return instance;
    }

    private GiftResourceCache(){
        super(CacheDirUtils.getCachePath(App.INSTANCE, "gift"));
        if(!FileUtils.exists(mFolderPath)){
            mFolderPath = CacheDirUtils.getCacheDir(App.INSTANCE, false).getAbsolutePath() + File.separator + "gift" + File.separator;
        }
    }
}
