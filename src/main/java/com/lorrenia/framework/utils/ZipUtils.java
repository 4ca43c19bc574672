/*
 * Builds a zip archive from a list of files and directories, and extracts an archive into a
 * directory. zipFiles walks each existing source recursively through addToZip. unzip checks every
 * entry's canonical target against the output directory before writing it, and on any failure
 * deletes the archive and reports false.
 */
package com.lorrenia.framework.utils;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    private static final String tag = ZipUtils.class.getSimpleName();

    /**
     * A null list or empty target throws IllegalArgumentException. An empty list returns without
     * creating the target. Null, empty or missing source paths are skipped. If an IOException
     * occurs while adding, the stream is still closed, leaving a partial archive.
     */
    public static void zipFiles(List<String> files, String targetPath)
            throws IllegalArgumentException, IOException {
        if (files == null || TextUtils.isEmpty(targetPath)) {
            throw new IllegalArgumentException("path could not be null!");
        }
        if (files.size() <= 0) {
            return;
        }
        ZipOutputStream outputStream = new ZipOutputStream(new FileOutputStream(targetPath));
        try {
            for (String srcFilePath : files) {
                if (!TextUtils.isEmpty(srcFilePath)) {
                    File srcfile = new File(srcFilePath);
                    if (srcfile.exists()) {
                        // rootDir true strips the top directory's name from its children's
                        // entries: a directory photos holding a.jpg and sub/b.jpg stores "a.jpg"
                        // and "sub/b.jpg". A top-level file keeps its own name.
                        addToZip(srcfile, srcfile.getName(), true, outputStream);
                    }
                }
            }
            outputStream.finish();
        } finally {
            outputStream.close();
        }
    }

    private static void addToZip(File srcFile, String entryName, boolean rootDir, ZipOutputStream outputStream) throws IOException {
        LogUtils.warn(tag, "srcFile = " + srcFile.toString() + ", entryName = " + entryName);
        if (srcFile.isFile()) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(srcFile);
                ZipEntry ze = new ZipEntry(entryName);
                outputStream.putNextEntry(ze);
                int length;
                byte[] buffer = new byte[1024 * 4];
                while ((length = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                }
                outputStream.closeEntry();
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }

        } else if (srcFile.isDirectory()) {
            String[] fileList = srcFile.list();
            LogUtils.warn(tag, "srcFile.list = " + Arrays.toString(srcFile.list()));
            // An empty directory gets an entry ending in the separator, which marks it as a
            // directory inside the archive.
            if (fileList.length <= 0) {
                ZipEntry ze = new ZipEntry(entryName + File.separator);
                outputStream.putNextEntry(ze);
                outputStream.closeEntry();
            }
            for (int i = 0; i < fileList.length; i++) {
                String subEntryName = rootDir ? fileList[i] : entryName + File.separator + fileList[i];
                addToZip(new File(srcFile, fileList[i]), subEntryName, false, outputStream);
            }
        }
    }

    /**
     * On success returns true with the absolute path of the first entry's target, whether that
     * entry is a file or a directory. Any exception returns (false, null) and deletes zipFile.
     * Files already extracted are left in place.
     */
    public static androidx.core.util.Pair<Boolean, String> unzip(File zipFile, String outputDir) {
        ZipFile zFile = null;
        try {
            File fileDir = new File(outputDir);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            zFile = new ZipFile(zipFile);
            Enumeration<? extends ZipEntry> emu = zFile.entries();
            int readedBytes;
            ZipEntry entry;
            OutputStream os;
            InputStream is;
            int bufSize = 1024;
            byte[] buf;
            boolean isFirstEntry = true;
            String firstPath = null;
            while (emu.hasMoreElements()) {
                entry = emu.nextElement();
                // The check runs before anything is written for the entry, so a name such as
                // "../x" aborts the whole extraction.
                if (!isWithinDir(fileDir, entry.getName())) {
                    throw new IOException("entry outside of output dir: " + entry.getName());
                }
                if (isFirstEntry) {
                    File entryFile = new File(outputDir, entry.getName());
                    firstPath = entryFile.getAbsolutePath();
                    isFirstEntry = false;
                }
                AppLog.debug("fileName:" + entry.getName());
                if (entry.isDirectory()) {
                    // The path is built by plain concatenation, so outputDir must end with a
                    // separator for directory entries to land inside it. mkdir creates only the
                    // last level. Before use, the name is reinterpreted from ISO-8859-1 bytes as
                    // GB2312.
                    String zipName = outputDir + entry.getName();
                    String reName = new String(zipName.getBytes("8859_1"), "GB2312");
                    File newdir = new File(reName);
                    if (!newdir.exists()) {
                        newdir.mkdir();
                    }
                } else {
                    buf = new byte[bufSize];
                    os = new BufferedOutputStream(new FileOutputStream(FileUtils.createFileWithDirs(outputDir, entry.getName())));
                    try {
                        is = new BufferedInputStream(zFile.getInputStream(entry));
                        while ((readedBytes = is.read(buf, 0, bufSize)) != -1) {
                            os.write(buf, 0, readedBytes);
                        }
                        is.close();
                    } finally {
                        os.close();
                    }
                }
            }
            zFile.close();
            return new androidx.core.util.Pair<>(true, firstPath);
        } catch (Exception e) {
            e.printStackTrace();
            if (zFile != null) {
                try {
                    zFile.close();
                } catch (IOException ignored) {
                }
            }
            zipFile.delete();
            return new androidx.core.util.Pair<>(false, null);
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links. A target is accepted when it equals the
     * base or starts with the base plus a separator, so base /data/out accepts /data/out/a but
     * rejects /data/outside/x and "../x", which resolves to /data/x.
     */
    private static boolean isWithinDir(File dir, String name) throws IOException {
        File base = dir.getAbsoluteFile();
        String basePath = base.getCanonicalPath();
        String targetPath = new File(base, name).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }
}
