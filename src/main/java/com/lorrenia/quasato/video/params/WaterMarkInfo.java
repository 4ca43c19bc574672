/*
 * Holds an image's texture id together with its pixel width and height, and can build one from a
 * raw resource. The static factory decodes the resource to a Bitmap and copies its width and
 * height into the fields. It then hands the same bitmap to PixelReader.loadTexture and keeps the
 * returned int as the texture id.
 */
package com.lorrenia.quasato.video.params;

import android.graphics.Bitmap;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.video.gl.PixelReader;

public class WaterMarkInfo {
    private int imageTextureId;
    private int imageWidth;
    private int imageHeight;

    public int getImageTextureId() {
        return imageTextureId;
    }

    public void setImageTextureId(int imageTextureId) {
        this.imageTextureId = imageTextureId;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    @Override
    public String toString() {
        return "WaterMarkInfo{" +
                "imageTextureId=" + imageTextureId +
                ", imageWidth=" + imageWidth +
                ", imageHeight=" + imageHeight +
                '}';
    }

    /**
     * Width and height come from the decoded bitmap rather than from any texture query, so they
     * match the source image's size in pixels.
     */
    public static WaterMarkInfo createWaterMarkInfoFromRawRes(int rawRes) {
        WaterMarkInfo waterMarkInfo = new WaterMarkInfo();
        Bitmap bitmap = ResourceUtils.getBitmapFromResource(rawRes);
        waterMarkInfo.setImageWidth(bitmap.getWidth());
        waterMarkInfo.setImageHeight(bitmap.getHeight());
        waterMarkInfo.setImageTextureId(PixelReader.loadTexture(bitmap));
        return waterMarkInfo;
    }
}
