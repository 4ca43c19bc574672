/*
 * File helpers built on path strings: write a string or an input stream to a file, split a path
 * into name, parent and extension, look up a MIME type, create parent directories and delete
 * recursively. Both writers first call createParentDirs, which relies on getParentPath, and sync
 * the file descriptor before returning true. I/O failures surface as RuntimeException rather than
 * a false return.
 */
package com.lorrenia.framework.utils;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 常用文件操作
 *
 */
public class FileUtils2 {

    /**
     * Returns false without touching the disk when StringUtils.isEmpty reports the text empty;
     * otherwise the file is overwritten (not appended) with the bytes in the platform default
     * charset.
     */
    public static boolean writeString(String path, String str) {
        if (StringUtils.isEmpty(str)) {
            return false;
        }

        FileOutputStream os = null;
        try {
            createParentDirs(path);
            os = new FileOutputStream(new File(path));
            os.write(str.getBytes());
            os.getFD().sync();
            return true;
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            IoUtils.closeQuietly(os);
        }
    }

    public static boolean writeStream(String path, InputStream stream) {
        return writeStream(path, stream, false);
    }

    private static boolean writeStream(String path, InputStream stream, boolean append) {
        return writeStream(path != null ? new File(path) : null, stream, append);
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1. The input stream is closed on
     * every path, including the null-file one, so the caller hands over ownership of it.
     */
    private static boolean writeStream(File file, InputStream stream, boolean append) {
        if (file == null) {
            IoUtils.closeQuietly(null);
            IoUtils.closeQuietly(stream);
            return false;
        }

        FileOutputStream os = null;
        try {
            createParentDirs(file.getAbsolutePath());
            os = new FileOutputStream(file, append);

            byte[] buffer = new byte[1024];
            int count;
            while ((count = stream.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }
            os.flush();
            os.getFD().sync();
            return true;
        } catch (FileNotFoundException e) {
            throw new RuntimeException("FileNotFoundException occurred. ", e);
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            IoUtils.closeQuietly(os);
            IoUtils.closeQuietly(stream);
        }
    }

    /**
     * Keeps the text after the last File.separator, e.g. "a/b/c.txt" gives "c.txt"; a path without
     * a separator comes back unchanged.
     */
    public static String getFileName(String path) {
        if (StringUtils.isEmpty(path)) {
            return path;
        }

        int index = path.lastIndexOf(File.separator);
        if (index != -1) {
            path = path.substring(index + 1);
        }

        return path;
    }

    /**
     * Takes the text before the last separator: "a/b/c.txt" gives "a/b", while "c.txt" and
     * "/c.txt" both give an empty string.
     */
    public static String getParentPath(String path) {
        if (StringUtils.isEmpty(path)) {
            return path;
        }

        int index = path.lastIndexOf(File.separator);
        if (index == -1) {
            return "";
        }

        return path.substring(0, index);
    }

    public static String getFileExtension(String path) {
        if (StringUtils.isBlank(path)) {
            return path;
        }

        String ext;
        int extIndex = path.lastIndexOf(".");
        // A dot before the last separator belongs to a directory name, so "a.d/file" yields an
        // empty extension while "a/file.tar.gz" yields "gz".
        int pathIndex = path.lastIndexOf(File.separator);
        if (extIndex == -1) {
            ext = "";
        } else if (pathIndex >= extIndex) {
            ext = "";
        } else {
            ext = path.substring(extIndex + 1);
        }
        return ext;
    }

    public static String getMimeType(String path) {
        String ext = getFileExtension(path);
        // getMimeTypeFromExtension returns null when the extension has no known mapping, including
        // an empty one.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }

    public static boolean createParentDirs(String filePath) {
        String parentPath = getParentPath(filePath);
        if (StringUtils.isEmpty(parentPath)) {
            return false;
        }

        File file = new File(parentPath);
        // True if the directory already exists or mkdirs created it. An empty parent path gives
        // false, but the writers ignore this result and still open the file.
        return ((file.exists() && file.isDirectory()) || file.mkdirs());
    }

    /**
     * A blank path or a missing file counts as deleted. Directories are emptied depth-first before
     * the directory itself is deleted, and the result reflects only that last delete.
     */
    public static boolean deleteFile(String path) {
        if (StringUtils.isBlank(path)) {
            return true;
        }

        File file = new File(path);
        if (!file.exists()) {
            return true;
        } else if (file.isFile()) {
            return file.delete();
        } else if (file.isDirectory()) {
            for (File subFile : file.listFiles()) {
                if (subFile.isFile()) {
                    subFile.delete();
                } else if (subFile.isDirectory()) {
                    deleteFile(subFile.getAbsolutePath());
                }
            }
            return file.delete();
        }

        return false;
    }

}
