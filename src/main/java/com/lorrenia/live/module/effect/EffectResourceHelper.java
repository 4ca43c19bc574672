/*
 * Maps effect zip URLs to files under an "effect" cache folder taken from the GiftResource base.
 * It derives the zip file name and the unpacked folder name from a URL, checks for extracted
 * images, builds file paths and reads a folder's JSON config. EffectManager does all its disk
 * checks through it.
 */
package com.lorrenia.live.module.effect;

import android.text.TextUtils;

import com.lorrenia.common.utils.CacheDirUtils;
import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.FileUtils;
import com.lorrenia.live.module.gift.resource.GiftResource;

import org.json.JSONException;
import org.json.JSONObject;

public class EffectResourceHelper extends GiftResource {
    public EffectResourceHelper() {
        super(CacheDirUtils.getCachePath(App.INSTANCE, "effect"));
    }

    public String getFileName(String url) {
        // For example, ".../fx/b12.zip" gives "b12.zip". A URL with no "/" gives "".
        return !TextUtils.isEmpty(url) && url.contains("/") ? url.substring(url.lastIndexOf("/") + 1) : "";
    }
    public String getZipName(String url) {
        // Needs ".zip" after the last slash with at least one character before it. So
        // ".../b12.zip" gives "b12", while ".../b12.png" (no ".zip") and ".../.zip" both give "".
        if(!TextUtils.isEmpty(url) && url.contains("/") && url.length() > url.lastIndexOf("/") + 1 && url.lastIndexOf("/") + 1 < url.lastIndexOf(".zip")) {
            return url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf(".zip"));
        } else {
            return "";
        }
    }
    public String getResourcePath(String giftUrl, String fileName) {
        if (!TextUtils.isEmpty(giftUrl) && giftUrl.contains("/")) {
            String zipName = getZipName(giftUrl);
            String filePath = this.getFolderPath() + zipName + "/" + fileName;
            // Returns the path only when FileUtils reports a file there, otherwise "".
            return FileUtils.isFile(filePath) ? filePath : "";
        } else {
            return "";
        }
    }

    public boolean isResourceReady(String zipName) {
        return FileUtils.hasFilesWithExtension(this.getFolderPath() + zipName, "gif", "jpg", "png");
    }

    /**
     * Reads "<folder><zipName>/<fileName>.json". Any exception while reading or parsing is
     * printed, and null is returned.
     */
    public JSONObject loadConfigJson(String zipName, String fileName) {
        try {
            String filePath = this.getFolderPath() + zipName + "/" + fileName + ".json";
            log("EffectResourcesHelper filePath=" + filePath);
            String data = FileUtils.readFileToString(filePath);
            log("EffectResourcesHelper filePath="+ filePath + "; data=" + data);
            return new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }


}
