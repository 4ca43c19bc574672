/*
 * Static helpers for local files on Android: existence and length checks, copying, renaming,
 * recursive deletion, reading text, zipping and unzipping, free-space checks, and a writer capped
 * by size. Copies go through copyRecursive, which walks directories and moves each file's bytes
 * with FileChannel.transferFrom. unzip builds each entry's path with createFileWithDirs and checks
 * it against the target with isInsideDir. The class holds no mutable state, and saveRawResource
 * reads through the App.INSTANCE context. Most methods report failure with a false, null, empty or
 * zero result and print the exception instead of throwing, while saveRawResource and copyRecursive
 * throw IOException.
 */
package com.lorrenia.framework.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;

import com.lorrenia.framework.App;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * 封装文件相关的工具类
 */
public class FileUtils {

    /**
     * Log tag passed to LogUtils by copyFile and deleteFile; hasEnoughFreeSpace2 writes the same
     * text as a literal instead.
     */
    private static final String TAG = "FileUtils";
    /**
     * check the file exists
     *
     * @param file file
     */
    public static boolean exists(final File file) {
        // A null file counts as missing, so callers need no separate null check.
        return file != null && file.exists();
    }

    /**
     * check the file exists
     *
     * @param path path
     */
    public static boolean exists(final String path) {
        // Null and empty paths are rejected before a File is built, because new File with a null
        // string would throw NullPointerException.
        return !TextUtils.isEmpty(path) && exists(new File(path));
    }

    /**
     * determine the object is a file
     *
     * @param path path
     */
    public static boolean isFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // Gives false for a directory at the path as well as for a missing path.
        return file.exists() && file.isFile();
    }

    /**
     * obtain file length
     *
     * @param filePath file path
     */
    public static long getFileLength(String filePath) {
        // An empty path, a missing file and a zero-byte file all give 0, so the result cannot tell
        // them apart.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                return file.length();
            }
        }
        return 0;
    }

    /**
     * Copies a raw resource of the App.INSTANCE context into the file at fileName, 1 KiB at a
     * time. It returns true when the copy finishes; otherwise the exception propagates to the
     * caller.
     */
    public static boolean saveRawResource(int rawResourceId, String fileName) throws IOException {
        InputStream inputStream = App.INSTANCE.getResources().openRawResource(rawResourceId);
        FileOutputStream outputStream = new FileOutputStream(fileName);
        int readFlag;
        byte[] buf = new byte[1024];
        try {
            // read returns -1 at end of stream, so the > 0 test ends the loop there.
            while ((readFlag = inputStream.read(buf)) > 0) {
                outputStream.write(buf, 0, readFlag);
            }
        } finally {
            // Both streams are closed in finally, even when a read or write fails part-way.
            inputStream.close();
            outputStream.close();
        }
        return true;
    }

    /**
     * 拷贝文件到目标路径下
     *
     * @param source 源文件
     * @param target 目的地
     * @return 是否拷贝成功
     */
    public static boolean copyFile(final File source, final File target) {
        LogUtils.info(TAG, "Copy file from " + source + " to " + target);
        try {
            // Any IOException from the recursive copy, including one part-way through a directory,
            // becomes false, and files copied before it stay in place.
            copyRecursive(source, target);
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * 拷贝文件到目标路径下
     *
     * @param source 源文件
     * @param target 目的地
     * @return 是否拷贝成功
     */
    public static boolean copyFile(final String source, final String target) {
        return copyFile(new File(source), new File(target));
    }

    public static boolean renameFile(final String src, final String dst) {
        File srcFile = new File(src);
        File dstFile = new File(dst);
        // Returns File.renameTo's result directly; no parent directories are created for dst.
        return srcFile.renameTo(dstFile);
    }

    /**
     * Mirrors src into dst: a directory becomes a created directory whose children are copied
     * under the same names, and a file is copied byte for byte. The first IOException propagates,
     * leaving whatever was already copied.
     */
    protected static void copyRecursive(final File src, final File dst) throws IOException {
        if (src.isDirectory()) {
            //noinspection ResultOfMethodCallIgnored
            dst.mkdirs();
            for (File file : src.listFiles()) {
                copyRecursive(file, new File(dst, file.getName()));
            }
        } else {
            // An existing target file is deleted and recreated empty, so the copy starts from a
            // zero-length file.
            if (dst.exists()) {
                //noinspection ResultOfMethodCallIgnored
                dst.delete();
            }
            //noinspection ResultOfMethodCallIgnored
            dst.createNewFile();

            FileInputStream fis = null;
            FileOutputStream fos = null;
            FileChannel fic = null;
            FileChannel foc = null;
            try {
                fis = new FileInputStream(src);
                fic = fis.getChannel();

                fos = new FileOutputStream(dst);
                foc = fos.getChannel();

                long fileSize = fic.size();
                long copiedSize = 0;
                // Each transferFrom call moves at most 1 MiB (1048576 bytes), written at position
                // copiedSize. A 2.5 MiB source takes three calls, adding 1 MiB, 1 MiB and 0.5 MiB.
                long bufferSize = 1048576;

                // The do-while runs once even for an empty source: transferFrom copies 0 bytes,
                // and 0 < 0 ends the loop.
                do {
                    copiedSize += foc.transferFrom(fic, copiedSize, bufferSize);
                } while (copiedSize < fileSize);
            } finally {
                // Channels and streams are closed quietly in finally, so a failure while closing
                // does not replace an exception thrown by the copy.
                IoUtils.closeQuietly(foc);
                IoUtils.closeQuietly(fos);
                IoUtils.closeQuietly(fic);
                IoUtils.closeQuietly(fis);
            }
        }
    }

    /**
     * 删除文件
     *
     * @param file 文件
     */
    public static boolean deleteFile(final File file) {
        LogUtils.info(TAG, "Delete "+file);
        // Children are deleted depth first because File.delete cannot remove a non-empty
        // directory. The first child that fails stops the walk and returns false, leaving the
        // remaining children and the directory itself.
        if (file.isDirectory()) {
            for (File childFile : file.listFiles()) {
                if (!deleteFile(childFile)) {
                    return false;
                }
            }
        }
        return file.delete();
    }

    /**
     * 删除文件
     *
     * @param filePath 文件的路径
     */
    public static boolean deleteFile(final String filePath) {
        return deleteFile(new File(filePath));
    }

    /**
     * 创建目录
     *
     * @param file 要创建的目录
     */
    public static boolean createDirectory(final File file) {
        // Gives true if anything already exists at the path, even a plain file, so true does not
        // prove a directory.
        return file.exists() || file.mkdirs();
    }

    /**
     * 创建目录
     *
     * @param filePath 要创建的目录的路径
     */
    public static boolean createDirectory(final String filePath) {
        return createDirectory(new File(filePath));
    }

    /**
     * 读取文件全部文本
     *
     * @return 文件内容
     */
    public static String readFile(final File file) {
        // Returns null for a missing file, an open failure, a read error or a close error. Lines
        // are joined with no separators, so lines "a" and "b" come back as "ab".
        if (!file.exists()) {
            return null;
        }
        BufferedReader br = null;
        try {
            // InputStreamReader is given no charset, so bytes are decoded with the platform
            // default.
            br = new BufferedReader(
                    new InputStreamReader(new FileInputStream(file)));
        } catch (FileNotFoundException e) {
            return null;
        }
        StringBuilder strBuilder = new StringBuilder();
        String line;
        try {
            while ((line = br.readLine()) != null) {
                strBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        try {
            br.close();
        } catch (IOException e) {
            return null;
        }
        return strBuilder.toString();
    }

    /**
     * 读取文件全部文本
     *
     * @param filePath the path of the read file
     * @return 文件内容
     */
    public static String readFile(final String filePath) {
        return readFile(new File(filePath));
    }

    /**
     * 返回文件Uri
     *
     * @param file 文件路径
     */
    public static Uri getFileUri(final File file) {
        // A null or missing file gives null instead of a file Uri.
        return file == null || !file.exists() ? null : Uri.fromFile(file);
    }

    /**
     * 返回文件Uri
     *
     * @param filePath 文件路径
     */
    public static Uri getFileUri(final String filePath) {
        return getFileUri(new File(filePath));
    }

    public static File getExternalFilesDir(Context context) {
        return context.getExternalFilesDir(null);
    }

    public static String getExternalFilesPath(Context context) {
        return getExternalFilesDir(context).getAbsolutePath();
    }

    public static File getFilesDir(Context context) {
        return context.getFilesDir();
    }

    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }

    /**
     * The temp directory is simply the app cache directory; nothing separate is created.
     */
    public static File getTempDir(Context context) {
        return getCacheDir(context);
    }


    /**
     * Free bytes at the given path. Returns 0 for an empty path, or when both File.getFreeSpace
     * and StatFs fail.
     */
    public static long getFreeSpace2(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }

        long size = 0;
        try {
            size = new File(filePath).getFreeSpace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fall back to StatFs when getFreeSpace reports no space or fails
        if (size <= 0) {
            try {
                StatFs stat = new StatFs(filePath);
                // API 18 added getAvailableBytes. Older releases multiply block size by available
                // blocks, casting to long first so the product does not overflow int.
                if (Build.VERSION.SDK_INT >= 18) {
                    size = stat.getAvailableBytes();
                } else {
                    size = (long) stat.getBlockSize() *stat.getAvailableBlocks();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return size;
    }

    /**
     * 判断剩余空间是否满足录制视频的需要
     *
     * @return 剩余空间是否满足
     */
    public static boolean hasEnoughFreeSpace2(int audioBitRate, int videoBitRate, long duration, File path) {
        // A null path counts as not enough space.
        if(null == path){
            return false;
        }
        long freeSpace = getFreeSpace2(path.getAbsolutePath()); // 以byte为单位
        LogUtils.warn("FileUtils", "hasEnoughFreeSpace()--->freeSpaceInBytes = " + freeSpace + "\nfreeSpaceInM = " + (freeSpace / 1024 / 1024) + "M");
        // The needed size is the summed bit rates times duration, divided by 8000 and multiplied
        // by 15 as padding. For rates 128000 and 2000000 and duration 10000: 2128000 * 10000 /
        // 8000 = 2660000, and 2660000 * 15 = 39900000. The division comes first, so its remainder
        // is dropped.
        long paddedSpaceRequired = (audioBitRate + videoBitRate) * duration / 8000 * 15;
        LogUtils.info("FileUtils", "hasEnoughFreeSpace()\t -- freeSpaceInBytes: " + freeSpace
                + "\t -- paddedSpaceRequired: " + paddedSpaceRequired + "\t -- duration: " + duration
                + "\t -- videoBitRate: " + videoBitRate + "\t -- audioBitRate: " + audioBitRate);
        // The comparison is strict, so free space exactly equal to the estimate is not enough.
        return (freeSpace > (paddedSpaceRequired));
    }

    /**
     * Returns null for a missing file or an open failure. A non-null stream belongs to the caller,
     * who must close it.
     */
    public static FileInputStream openInputStream(String path) {
        FileInputStream fis = null;
        try {
            File file = new File(path);
            if (file.exists()) {
                fis = new FileInputStream(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fis;
    }

    /**
     * Unlike readFile, a missing or unreadable file gives an empty string instead of null;
     * readStream closes the stream it opens here.
     */
    public static String readFileToString(String path) {
        String result = "";
        try {
            File file = new File(path);
            if (file.exists()) {
                result = readStream(new FileInputStream(file));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Concatenates all lines with no separators and always closes inputStream. On an exception or
     * OutOfMemoryError, the text read so far is returned.
     */
    public static String readStream(InputStream inputStream) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
            System.gc();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * 返回一个文件对象，同时保证所需的所有文件夹存在。
     *
     * @param basePath     已存在的根路径
     * @param relativePath 文件相对于根路径的相对路径
     * @return 文件对象
     */
    public static File createFileWithDirs(String basePath, String relativePath) {
        // Splits on '/' and appends each directory segment plus '/' to basePath, creating the
        // directory if it is missing. basePath is joined by plain concatenation, so it must
        // already end with '/'. For "/data/x/" and "a/b/c.txt", this creates /data/x/a/ and
        // /data/x/a/b/ and returns /data/x/a/b/c.txt.
        String[] dirs = relativePath.split("/");

        if (dirs.length > 1) {
            for (int index = 0; index < dirs.length - 1; index++) {
                basePath += dirs[index] + "/";
                File file = new File(basePath);
                if (!file.exists()) {
                    file.mkdirs();
                }
            }

            return new File(basePath, dirs[dirs.length - 1]);
        } else {
            // A relative path with no '/' needs no directories and is joined with an explicit '/'.
            return new File(basePath + "/" + relativePath);
        }
    }

    public static String getFileName(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return filePath;
        }
        // Only the platform separator is searched for, so "dir/name.txt" gives "name.txt", and a
        // path with no separator comes back unchanged.
        int filePos = filePath.lastIndexOf(File.separator);
        return (filePos == -1) ? filePath : filePath.substring(filePos + 1);
    }

    /**
     * 解压文件到指定目录
     *
     * @param zipFile 待解压文件
     * @return 是否解压成功
     */
    public static boolean unzip(File zipFile, String targetDir) {
        // Any exception, including an entry that resolves outside targetDir, deletes zipFile and
        // returns false; entries already extracted stay on disk.
        try {
            File out = new File(targetDir);
            if (!out.exists()) {
                out.mkdirs();
            }

            ZipFile zf = new ZipFile(zipFile);
            Enumeration<?> e = zf.entries();
            ZipEntry ze;

            byte[] buf = new byte[1024];
            while (e.hasMoreElements()) {
                ze = ((ZipEntry) e.nextElement());
                AppLog.debug("fileName:" + ze.getName());

                if (ze.isDirectory()) {
                    // Directory entries are joined by plain concatenation, so targetDir is
                    // expected to end with a separator.
                    String dirstr = targetDir + ze.getName();
                    dirstr = new String(dirstr.getBytes("8859_1"), "GB2312");
                    File f = new File(dirstr);
                    if (!isInsideDir(out, f)) {
                        throw new IOException("Entry is outside of the target dir: " + ze.getName());
                    }
                    if (!f.exists()) {
                        f.mkdir();
                    }
                    continue;
                }

                // Containment is checked before createFileWithDirs runs, so a name such as "../x"
                // is rejected before any directory outside the target is made. It is checked again
                // on the file actually returned.
                if (!isInsideDir(out, new File(targetDir, ze.getName()))) {
                    throw new IOException("Entry is outside of the target dir: " + ze.getName());
                }
                File entryFile = createFileWithDirs(targetDir, ze.getName());
                if (!isInsideDir(out, entryFile)) {
                    throw new IOException("Entry is outside of the target dir: " + ze.getName());
                }
                OutputStream os = new BufferedOutputStream(
                        new FileOutputStream(entryFile));
                InputStream is = new BufferedInputStream(zf.getInputStream(ze));
                int readLen;
                // Copies the entry in 1 KiB reads until read returns -1.
                while (true) {
                    readLen = is.read(buf, 0, 1024);
                    if (readLen == -1) {
                        break;
                    }

                    os.write(buf, 0, readLen);
                }

                is.close();
                os.close();
            }
            zf.close();
        } catch (Exception e1) {
            e1.printStackTrace();
            zipFile.delete();
            return false;
        }
        return true;
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The separator appended to
     * the directory keeps /data/out2/f from counting as inside /data/out. The directory itself
     * also counts as inside.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.equals(dirPath) || filePath.startsWith(prefix);
    }

    /**
     * Unlike deleteFile, this ignores failures on children and keeps going. The result only says
     * whether file itself was deleted, and a path that is neither a file nor a directory, such as
     * a missing one, gives false.
     */
    public static boolean deleteRecursive(File file) {
        if (file.isFile()) {
            return file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                return file.delete();
            }

            for (File f : files) {
                deleteRecursive(f);
            }
            return file.delete();
        }
        return false;
    }

    /**
     * 判断文件夹下是否存在指定扩展名的文件
     *
     * @param folder     文件夹路径
     * @param extensions 指定的文件扩展名
     * @return 是否存在指定扩展名的文件
     */
    public static boolean hasFilesWithExtension(String folder, final String... extensions) {
        File filesDir = new File(folder);
        if (filesDir.exists()) {
            // The file name is lower-cased but the extension is not, so extensions must be passed
            // in lower case without the dot. "PHOTO.JPG" matches "jpg" but not "JPG".
            String[] files = filesDir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    for (String extension : extensions) {
                        if (endsWithExtension(name, extension)) {
                            return true;
                        }
                    }
                    return false;
                }

                boolean endsWithExtension(String filename, String extension) {
                    return filename.toLowerCase().endsWith("." + extension);
                }
            });
            // A null from list, which signals an I/O error, is treated as no match; a missing
            // folder also gives false.
            return files != null && files.length > 0;
        }
        return false;
    }

    public static String removeExtension(String filename) {
        if (filename == null) {
            return null;
        } else {
            // Cuts at the last dot, so "a.tar.gz" becomes "a.tar" and ".hidden" becomes an empty
            // string.
            int index = filename.lastIndexOf('.');
            if (index == -1) {
                return filename;
            } else {
                return filename.substring(0, index);
            }
        }
    }

    /**
     * Appends message to file, creating the file if needed; errors are printed to standard output,
     * not thrown.
     */
    public static void writeFile(File file, String message) {
        try {
            boolean append = true;
            if (file.exists()) {
                long size = file.length();
                // Once the file is over 200 KiB, it is started over with the new message instead
                // of appended to, so it stays near that size.
                if (size > 200 * 1024) {
                    append = false;
                }
            }
            FileWriter fw = new FileWriter(file, append);
            fw.write(message);
            fw.flush();
            fw.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Adds sBaseDir, or each file under it, to zos under the file's own name only, so the
     * directory structure is flattened. zos stays open, and the caller must finish and close it.
     */
    public static void zipFile(ZipOutputStream zos, File sBaseDir) {
        try {
            FileInputStream fis = null;
            try {
                if (sBaseDir.isDirectory()) {
                    for (File file : sBaseDir.listFiles()) {
                        zipFile(zos, file);
                    }
                } else {
                    byte[] buffer = new byte[1024];
                    fis = new FileInputStream(sBaseDir);
                    // ZipOutputStream rejects a second entry with the same name by throwing
                    // ZipException, an IOException. It is caught below, so that file is skipped.
                    zos.putNextEntry(new ZipEntry(sBaseDir.getName()));
                    int temp;
                    while ((temp = fis.read(buffer)) != -1) {
                        zos.write(buffer, 0, temp);
                    }
                    zos.closeEntry();
                }
            } catch (IOException io) {
                io.printStackTrace();
            } finally {
                if (fis != null) {
                    fis.close();
                }
            }
        } catch (IOException io) {
            io.printStackTrace();
        }
    }

}
