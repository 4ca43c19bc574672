/*
 * Loads a photo or video sticker sequence from a directory's index.json and streams it to module
 * 12. The module is disabled first, then sent a sequence header (1201), one header per key module
 * (1202), one line per frame of that module (1203) and an end marker (1207), and only then enabled
 * again. Any exception returns false, and one thrown after the disable step leaves the module
 * disabled.
 */
package com.lorrenia.stvideosdk.core.effect;

import android.graphics.Bitmap;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lorrenia.stvideosdk.helper.SdkHelper;
import com.lorrenia.stvideosdk.core.image.MediaUtils;
import com.lorrenia.stvideosdk.core.jni.BitmapTextureLoader;

import java.io.File;
import java.util.Locale;

public class PhotoSequenceFilter extends FileResourceFilter {
    public PhotoSequenceFilter() {
        super(12);
    }

    @Override
    protected boolean applyFile(String textContent, File dir) {

        try {
            Gson g = new Gson();
            TemplateData templateData = g.fromJson(textContent, TemplateData.class);
            // Versions above 1.2 are refused; a file without a version keeps the field's default
            // of 1.0.
            if (templateData.version > 1.2f)
                return false;

            String pendantPath = "exfile://" + dir.getAbsolutePath();

            setEnabled(false);

            // Sequence header of key module count and GIF rate, e.g. "2,999" for two modules and
            // no GIF_RATE in the file.
            sendParam(12, 1201,
                    String.format(Locale.US, "%d,%d",
                            templateData.keyModuleSet.size(), templateData.gifRate));

            int iModule = 0;
            for (TemplateData.KeyModule keyModule : templateData.keyModuleSet) {
                String photoPath;
                int photoRawWidth = 0;
                int photoRawHeight = 0;

                int resType = resolveResType(keyModule.resType);
                if (resType == 1) { // 视频

                    photoPath = String.format("%s/%s.mp4", dir.getAbsolutePath(), keyModule.photoName);
                    Pair<Integer, Integer> size = MediaUtils.getVideoSize(photoPath);
                    // If the video size cannot be read, both dimensions are sent as 0; video
                    // modules are also forced to the videoMix blend type.
                    if (size.first == null || size.second == null) {
                        photoRawWidth = 0;
                        photoRawHeight = 0;
                    } else {
                        photoRawWidth = size.first;
                        photoRawHeight = size.second;
                    }

                    keyModule.blendType = "videoMix";
                }
                else { // 图片
                    photoPath = String.format("%s/%s.png", pendantPath, keyModule.photoName);
                    Bitmap bmp = BitmapTextureLoader.loadBitmap(SdkHelper.INSTANCE.getContext(), photoPath);
                    // A bitmap that fails to load throws here and ends the whole load with false.
                    photoRawWidth = bmp.getWidth();
                    photoRawHeight = bmp.getHeight();
                }

                // 头部信息
                int photoCount = keyModule.photosDataSet.size();
                String loopTag = keyModule.repeatTag > 0 ? "true" : "false";
                String blendType = EffectTables.getBlendMode(keyModule.blendType);
                String algorithmTag = EffectTables.getGifId(keyModule.algorithmTag);
                // Twelve fields in fixed order: index, path, width, height, frame count, loop
                // flag, start and track frames, blend mode, algorithm id, scale to one decimal and
                // resource type.
                String item = String.format(Locale.US, "%d,%s,%d,%d,%d,%s,%d,%d,%s,%s,%.1f,%d",
                        iModule, photoPath, photoRawWidth, photoRawHeight, photoCount, loopTag,
                        keyModule.startFrame, keyModule.trackFrame, blendType, algorithmTag,
                        keyModule.scale, resType);
                sendParam(12, 1202, item);

                // 具体的帧信息
                int iFrame = 0;
                for (TemplateData.PhotoFrame photoFrame : keyModule.photosDataSet) {
                    // Frame line: module and frame index, six coordinates rounded to one decimal
                    // (12.34 becomes 12.3) and the frame time.
                    item = String.format(Locale.US, "%d,%d,%.1f,%.1f,%.1f,%.1f,%.1f,%.1f,%d",
                            iModule, iFrame, photoFrame.photoVx, photoFrame.photoVy,
                            photoFrame.photoTx, photoFrame.photoTy, photoFrame.photoW,
                            photoFrame.photoH, photoFrame.photoFrametime);
                    sendParam(12, 1203, item);
                    iFrame++;
                }

                iModule++;
            }

            sendParam(12, 1207, "");
            setEnabled(true);

            return true;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    protected String getIndexFileName() {
        return "index.json";
    }

}
