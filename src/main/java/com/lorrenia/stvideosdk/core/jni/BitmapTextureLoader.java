package com.lorrenia.stvideosdk.core.jni;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.lorrenia.stvideosdk.core.byte_render.TextureUploader;
import com.lorrenia.stvideosdk.core.image.Logger;
import com.lorrenia.stvideosdk.helper.SdkHelper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class BitmapTextureLoader implements ITextureCallback {
    /**
     * Maps each key to its uploaded texture id; only ids of 0 or more are stored.
     */
    private HashMap<String, Integer> textureIds = new HashMap<>();
    private TextureIdProvider provider;

    public void setProvider(TextureIdProvider provider){
        this.provider = provider;
    }

    @Override
    public int getImageTexture(String str) {
        // -1 is returned whenever no texture can be produced.
        int textureId = -1;
        // Provider results are not cached, and with no provider this branch returns -1 without
        // logging.
        if (isPicturePath(str)){
            if (provider!=null) {
                return provider.getTextureId(str);
            }
            return -1;
        } else {
            if (!textureIds.containsKey(str)) {
                Bitmap bitmap = getBitmap(SdkHelper.INSTANCE.getContext(), str);
                if (bitmap!=null) {
                    textureId = TextureUploader.loadTexture(bitmap);
                    if (textureId>=0) {
                        textureIds.put(str,textureId);
                    }
                }
            } else {
                textureId = textureIds.get(str);
            }
        }

        Logger.debug("getImageTexture()--->>textureId = " + textureId + ", str = " + str);
        return textureId;
    }

    @Override
    public void recycleImageTexture(String str) {
        // Drops only the cache entry; the GL texture is not deleted, and releaseAll2 will no
        // longer see it.
        textureIds.remove(str);
    }

    public void releaseAll2(){
        for (Integer texture:textureIds.values()) {
            Logger.info("releaseAll()--->>texture = " + texture);
            if (texture>=0){
                GLES20.glDeleteTextures(1,new int[]{texture},0);
            }
        }
        textureIds.clear();
    }

    @Override
    public Bitmap getBitmap(Context context, String str) {
        return loadBitmap(context,str);
    }

    /**
     * The scheme prefix picks the source and is stripped before loading; any other key gives null.
     */
    public static Bitmap loadBitmap(Context c, String str) {
        Bitmap bitmap = null;
        Logger.debug("getBitmap()--->>str = " + str);
        if (isAssetsPath(str)) {
            bitmap = loadFromAssets(c,str.replace("assets://", ""));
        } else if (isInfilePath(str)) {
            bitmap = loadFromInternal(c,str.replace("infile://", ""));
        } else if (isExfilePath(str)) {
            bitmap = loadFromExternal(str.replace("exfile://", ""));
        }
        return bitmap;
    }

    private static boolean isAssetsPath(String str) {
        return str.startsWith("assets://");
    }

    private static boolean isInfilePath(String str) {
        return str.startsWith("infile://");
    }

    private static boolean isExfilePath(String str) {
        return str.startsWith("exfile://");
    }
    private static boolean isPicturePath(String str) {
        return str.startsWith("picture://");
    }

    private static Bitmap loadFromAssets(Context context,String fileRelativePath) {
        Bitmap bitmap=null;
        try {
            AssetManager assets = context.getAssets();
            // A missing asset is caught and gives null; the opened stream is closed after decoding.
            try (InputStream in = assets.open(fileRelativePath)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Opens name in the app's private files directory; a missing file is caught and gives null.
     */
    private static Bitmap loadFromInternal(Context context, String name) {
        Bitmap bitmap = null;
        try (FileInputStream fis = context.openFileInput(name)) {
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Decodes from an absolute path as ARGB_8888; decodeFile returns null if the file cannot be
     * read or decoded.
     */
    private static Bitmap loadFromExternal(String fullpath) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(fullpath, opt);
        return bitmap;
    }

    @Override
    public void actionCallback(int actionID, int porgress) {

    }

    public interface TextureIdProvider{
        int getTextureId(String str);
    }
}
