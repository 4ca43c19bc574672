/*
 * Copies bundled sound assets into one cache folder and reports whether a copied file is present.
 * The folder path is resolved once, created segment by segment, and cached. Every copy writes into
 * that folder under the last path segment of its target, whatever directory the target names.
 * copyAssetFolder does a bulk copy that skips files already present; copyAssetFile copies one file
 * synchronously and reports success through CopyCallback.
 */
package com.lorrenia.live.module.audioeffect;

import android.content.Context;
import android.text.TextUtils;

import com.lorrenia.common.utils.CacheDirUtils;
import com.lorrenia.framework.utils.FileUtils;
import com.lorrenia.framework.utils.LogUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 音效工具类.
 */

public class EffectSoundResourcesHelper {

    private Context appContext;
    private String logTag = "EffectSoundResourcesHelper";
    private String folderPath;

    public EffectSoundResourcesHelper(Context appContext) {
        // Only the application context is kept; the folder is resolved and created here, before
        // any copy.
        this.appContext = appContext.getApplicationContext();
        getFolderPath(this.appContext);
        LogUtils.debug(logTag, "folderPath=" + folderPath + "; mkdirs=" + FileUtils.createDirectory(folderPath));
    }

    public String getFolderPath(Context context) {
        // The first call fixes the path; later calls ignore their context argument.
        if (TextUtils.isEmpty(folderPath)) {
            folderPath = CacheDirUtils.getCachePath(context.getApplicationContext(), "sound");
            ensureDirectory(folderPath);
        }
        return folderPath;
    }

    public void copyAssetFolder(Context context, String srcPath, String newPath) {
        try {
            String[] fileNames = context.getAssets().list(srcPath);
            // AssetManager.list gives an empty array for a plain file, so a non-empty result means
            // srcPath is a folder.
            if (fileNames.length > 0) {// 如果是目录
                File file = new File(newPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                for (String fileName : fileNames) {
                    // The check uses newPath + fileName, so newPath needs a trailing separator;
                    // the copy itself still lands in getFolderPath.
                    if (!FileUtils.isFile(newPath + fileName)) { //如果文件存在，则不复制
                        copyAssetFile(context, srcPath + "/" + fileName, newPath + fileName, null);
                    }
                }
            } else {// 如果是文件
                copyAssetFile(context, srcPath, srcPath, null);
            }
        } catch (Exception e) {
            // A failure while listing stops the whole copy; a failing file does not, since
            // copyAssetFile catches its own errors.
            e.printStackTrace();
        }
    }

    public void copyAssetFile(Context context, String srcPath, String newPath, CopyCallback callback) {
        InputStream is = null;
        FileOutputStream fos = null;
        File file = null;
        try {
            String fileName;
            // Keeps only the last segment: for /x/sound/effect_crow.m4a the file is
            // effect_crow.m4a inside the cache folder.
            if (newPath.contains("/")) {
                fileName = newPath.substring(newPath.lastIndexOf("/") + 1);
            } else {
                fileName = newPath;
            }
            file = new File(getFolderPath(context), fileName);
            LogUtils.debug(logTag, "copy file " + srcPath + " to sd  newPath=" + newPath + "; file.isFile=" + file.isFile() + "; fileName=" + fileName);
            is = context.getAssets().open(srcPath);
            // Overwrites any file already there; on an exception the streams are closed and the
            // partly written file is removed.
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int byteCount = 0;
            while ((byteCount = is.read(buffer)) != -1) {
                fos.write(buffer, 0, byteCount);
            }
            fos.flush();
            is.close();
            fos.close();
            // The callback runs only after a full copy, on the caller's thread, with the absolute
            // path.
            if (callback != null) {
                callback.onCopied(file.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(is);
            closeQuietly(fos);
            // An exception from the callback also lands here, and since fos is set by then, the
            // just-written file is deleted. If opening the asset failed, fos is null and any
            // existing file stays.
            if (fos != null) {
                file.delete();
            }
        }
    }

    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public boolean fileExists(String resolved_path) {
        return FileUtils.isFile(resolved_path);
    }

    private void ensureDirectory(String directoryPath) {
        try {
            String dirStr = directoryPath;
            // Example: /a/b/ splits into an empty part, a and b; the empty part is skipped, and /a
            // then /a/b are made if missing. A relative path is rebuilt as an absolute one.
            String[] temp = dirStr.split("/");
            String nextDir = "";
            for (int i = 0; i < temp.length; i++) {
                if (TextUtils.isEmpty(temp[i])) {
                    continue;
                }
                nextDir = nextDir + "/" + temp[i];
                File file = new File(nextDir);
                if (!file.exists()) {
                    file.mkdir();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface CopyCallback {
        void onCopied(String filePath);
    }

}
