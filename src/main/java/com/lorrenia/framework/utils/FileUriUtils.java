package com.lorrenia.framework.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 对 contentProvider 的支持
 */
public class FileUriUtils {
    public static String getFileProviderAuthority(Context ctx) {
        // Must match the authority of the FileProvider declared in the manifest, or getUriForFile
        // fails.
        return ctx.getPackageName() + ".fileprovider";
    }

    /**
     * 根据版本比较
     */
    public static Uri getFileUri(Context ctx, File outputFile) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getProviderUri(ctx, outputFile);
        } else {
            return Uri.fromFile(outputFile);
        }
    }

    /**
     * 获取 contentProvider 获得 content:// 访问方式的Uri
     */
    public static Uri getProviderUri(Context ctx, File outputFile) {
        try {
            String providerAuthority = getFileProviderAuthority(ctx);
            // Throws IllegalArgumentException for files outside the provider's configured paths;
            // that is caught and null is returned.
            return FileProvider.getUriForFile(ctx, providerAuthority, outputFile);
        } catch (Exception e) {
            Log.e("FileUriUtils", "Unable to get content Uri for " + outputFile, e);
        }
        return null;
    }

    /**
     * 获取android下的资源文件
     */
    public static Uri getResourceUri(Context ctx, int mipmapId) throws Resources.NotFoundException {
        Resources res = ctx.getResources();
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                res.getResourcePackageName(mipmapId) + '/' +
                res.getResourceTypeName(mipmapId) + '/' +
                res.getResourceEntryName(mipmapId));
    }
}
