package com.lorrenia.stvideosdk.core.image;

import com.lorrenia.stvideosdk.helper.SdkHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetFiles {

    public static File assetFile(String path) {
        // The leading slash stays inside the child name, so "fonts/a.ttf" resolves to
        // cacheDir/assets/fonts/a.ttf.
        File f = new File(SdkHelper.INSTANCE.getContext().getCacheDir(), "/assets/" +  path);
        return f;
    }


    public static String assetUri(String path) {
        return "assets://" + path;
    }


    //读取字节数据
    public static byte[] readBytes(File file) {
        byte[] bytes = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // Any exception, such as a file that cannot be opened, leaves bytes null, so callers
            // get null rather than an empty array.
            bytes = new byte[in.available()];
            in.read(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bytes;
    }


    public static byte[] loadAsset(String path) {
        try {
            File f = assetFile(path);
            if (f.exists()) {
                return readBytes(f);
            }
            InputStream in = SdkHelper.INSTANCE.getContext().getAssets().open(path);
            byte[] bytes;
            try {
                bytes = new byte[in.available()];
                in.read(bytes);
            } finally {
                in.close();
            }
            // A failure while writing the cache copy is caught below, so the method returns null
            // even though the asset itself was read.
            f.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(f);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
