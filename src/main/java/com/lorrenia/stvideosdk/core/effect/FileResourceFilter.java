/*
 * Loads a filter from a directory on disk: apply treats its argument as a directory path, reads
 * the subclass-named index file inside it as text, and hands that text and the directory to
 * applyFile.
 */
package com.lorrenia.stvideosdk.core.effect;

import android.text.TextUtils;

import com.lorrenia.stvideosdk.core.image.AssetFiles;

import java.io.File;

public abstract class FileResourceFilter extends BaseFilter {
    public FileResourceFilter(int moduleType) {
        this.moduleType = moduleType;
        // No listener is set during construction, so this notification is dropped.
        setEnabled(false);
    }
    
    @Override
    public boolean apply(String type) {
        // A null or empty type disables the module and counts as success; a missing directory,
        // missing index file or empty file returns false.
        if (TextUtils.isEmpty(type)) {
            setEnabled(false);
            return true;
        }
        
        File file = new File(type);
        if (!file.exists())
            return false;

        File indexFile = new File(file, getIndexFileName());
        if (!indexFile.exists())
            return false;
        
        String text = readTextFile(indexFile);
        if (TextUtils.isEmpty(text))
            return false;
        
        return applyFile(text, file);
    }
    
    @Override
    public boolean applyWithValue(String type, float value) {
        return false;
    }
    
    protected abstract String getIndexFileName();
    
    protected abstract boolean applyFile(String textContent, File dir);
    
    private String readTextFile(File file) {
        byte[] bytes = AssetFiles.readBytes(file);
        if (bytes == null)
            return null;
        
        String text = new String(bytes);
        return text;
    }
    
    /**
     * Maps png to 0, video and mp4 to 1, txt to 2, and anything else to -1.
     */
    protected int resolveResType(String type) {
        if ("png".equals(type))
            return 0;
        else if ("video".equals(type))
            return 1;
        else if ("mp4".equals(type))
            return 1;
        else if ("txt".equals(type))
            return 2;
        
        return -1;
    }
    
    /**
     * Any path not starting with '/' counts as relative; null throws.
     */
    protected boolean isRelativePath(String path) {
        return !path.startsWith("/");
    }
}
