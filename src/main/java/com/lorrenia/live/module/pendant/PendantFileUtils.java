/*
 * Static path helpers for pendant files under the app's external files folder, taken once at class
 * load from getExternalFilesDir with an empty type plus pendant/. They give where a zip is saved
 * and where it is unpacked, check whether unpacked files exist, and run the unzip step, which
 * refuses paths that resolve outside that folder.
 */
package com.lorrenia.live.module.pendant;

import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.FileUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.live.model.PendantInfoModel;

import java.io.File;
import java.io.IOException;

/**
 * 挂件文件管理和工具类静态方法
 */
 public class PendantFileUtils {
    private final static String TAG = PendantFileUtils.class.getSimpleName();

    /**
     * 挂件默认下载folder目录
     */
    public static final String PENDANT_DIR = App.INSTANCE.getExternalFilesDir("") + "/pendant/";

    /**
     * 挂件是否下载好
     */
    static boolean  isResourceExist(PendantInfoModel item) {
        String folderPath = item.getResourceFileName();
        LogUtils.warn(TAG,String.format("isExistRes folderPath = %s ; adDir = %s",PENDANT_DIR,folderPath));

        // A pendant counts as present when its resource folder holds json, jpg or png files.
        return FileUtils.hasFilesWithExtension(PendantFileUtils.PENDANT_DIR + folderPath, "json", "jpg", "png");
    }

    /**
     * 解压下载的压缩包
     */
    static boolean unzipPendant(PendantInfoModel item) {
        String Folder =  getResourceDir(item);
        String FileZipName = getZipPath(item);

        // Both paths are checked after canonicalizing, so names with .. cannot make unzip read or
        // write outside the folder; a rejected item returns false.
        if (!isInPendantDir(Folder) || !isInPendantDir(FileZipName)) {
            LogUtils.warn(TAG, "upZipFile path outside pendant dir, Floder=" + Folder + "; FileZipName=" + FileZipName);
            return false;
        }
        boolean isUpZipSuc = FileUtils.unzip(new File(FileZipName), Folder);
        LogUtils.warn(TAG, "upZipFile Floder=" + Folder + "; FileZipName=" + FileZipName);
        return isUpZipSuc;
    }
    /**
     * 获取压缩包的路径
     */
    static String getZipPath(PendantInfoModel item) {
        return  PENDANT_DIR + item.getZipFileName();
    }

    /**
     * 获取资源包路径
     */
    static String getResourceDir(PendantInfoModel item) {
        return PENDANT_DIR + item.getResourceFileName() + "/";
    }

    private static boolean isInPendantDir(String path) {
        try {
            String base = new File(PENDANT_DIR).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Unlike the check in PendantDownloader, the folder itself also passes here.
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
