/*
 * Checks and unpacks gift files kept under one folder path. Each path is built by plain
 * concatenation, so mFolderPath must end with a separator.
 */
package com.lorrenia.live.module.gift.resource;

import com.lorrenia.framework.utils.FileUtils;
import com.lorrenia.live.module.gift.GiftType;

import java.io.File;

/**
 * 礼物资源
 */

public abstract class GiftResource {


    public String mFolderPath;

    public GiftResource(String mFolderPath) {
        this.mFolderPath = mFolderPath;
    }

    public boolean isGiftExist(String name, int giftType) {
        log("isExistGift folderPath+giftName=" + mFolderPath + name);
        String filePath = mFolderPath + name;
        // An SVGA gift counts as present when its path is a single file. A full-screen gift counts
        // as present when FileUtils finds gif, jpg or png files at that path. Any other type
        // reports false.
        if (giftType == GiftType.GIFT_FULL_SVGA.value) {
            return FileUtils.isFile(filePath);
        } else if (giftType == GiftType.GIFT_FULL_SCREEN.value) {
            return FileUtils.hasFilesWithExtension(filePath, "gif", "jpg", "png");
        }
        return false;
    }

    public boolean isZipExist(String zipName) {
        File file = new File(mFolderPath + zipName);
        log("isExistGiftZip  =" + (mFolderPath + zipName));
        return file.exists();
    }

    /**
     * 礼物资源解压缩
     */
    public boolean unzipGift(String zip) {
        long t1 = System.currentTimeMillis();
        // A leading path is dropped and the output folder is the zip name without its extension,
        // so a/b/rose.zip unzips from mFolderPath + rose.zip into mFolderPath + rose. With no dot
        // anywhere in the path, substring throws StringIndexOutOfBoundsException.
        if (zip.contains("/")) {
            zip = zip.substring(zip.lastIndexOf("/") + 1);
        }
        File file = new File(mFolderPath + zip);
        String giftFileZip = mFolderPath + file.getName();
        String giftFloder = giftFileZip.substring(0, giftFileZip.lastIndexOf("."));
        log("upGiftZipFile giftFloder=" + giftFloder + "; giftFileZipName=" + zip + "；"
                + " download time：" + (System.currentTimeMillis() - t1));
        long t2 = System.currentTimeMillis();
        boolean unzip = FileUtils.unzip(file, giftFloder);
        log("upGiftZipFile giftFloder=" + giftFloder + "; giftFileZipName=" + zip + "；"
                + " onUpZipFile time：" + (System.currentTimeMillis() - t2));
        return unzip;
    }

    public String getFolderPath() {
        return mFolderPath;
    }


    /**
     * Does nothing here; a subclass can override it to receive these messages.
     */
    protected void log(String text) {
    }

}
