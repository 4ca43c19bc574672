/*
 * Applies a shader-based style from components/style/<name> under module 4: strength goes out as
 * subtype 401, and the resolved shader and texture list as subtype 400 via sendState. Resolved
 * lists are cached in ParamStore by style name, and "none" disables the module.
 */
package com.lorrenia.stvideosdk.core.effect;

import android.text.TextUtils;

import com.lorrenia.stvideosdk.core.image.AssetFiles;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class StyleFilter extends BaseFilter {

    /** current default strength is 0.5 */
    private float strength = 0.5f;

    private boolean enabled = false;

    private String currentStyle;
    
    public StyleFilter() {
        initDefaults();
        currentStyle = null;
    }

    @Override
    public boolean apply(String type) {
        // Reuses the last strength sent.
        return applyWithValue(type, strength);
    }
    
    @Override
    public boolean applyWithValue(String type, float sizeScale) {
        // An identical style and strength is a no-op; after "none", repeating "none" with the same
        // strength also returns early.
        if (type.equals(currentStyle) && strength == sizeScale)
            return true;
        
        // "none" only disables; strength is kept, and currentStyle becomes "none" so a later style
        // is loaded and sent in full.
        if ("none".equals(type)) {
            setEnabled(false);
        }
        else if(type.equals(currentStyle)) {
            setStrength(sizeScale);
        }
        else {
            String path = ParamStore.getInstance().getStringParam(type);
            if (path == null || path.isEmpty()) {
                path = loadStyle(type);
            }
            
            if (path == null || path.isEmpty()) {
                return false;
            }
            
            // Order is enable, then strength, then path.
            setEnabled(true);
            setStrength(sizeScale);
            setPath(path);
        }
        
        currentStyle = type;
        return true;
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        
        super.setEnabled(this.enabled);
    }
    
    private void setPath(String path_) {
        path = path_;
        sendState();
    }
    
    private void setStrength(float strength) {
        this.strength = strength;
        sendParam(moduleType, 401, String.valueOf(this.strength));
    }

    /**
     * Returns "<dir>/<fsh>" followed, when imgs is non-empty, by the image count and each image
     * path, e.g. fsh main.fsh with imgs a.png and b.png gives
     * "<dir>/main.fsh,2,<dir>/a.png,<dir>/b.png". A missing asset, missing fsh key or bad JSON
     * returns null.
     */
    private String loadStyle(String name) {
        String dirPath = String.format("components/style/%s", name);
        String indexPath = dirPath + File.separator + "index.json";

        try {
            StringBuilder sb = new StringBuilder();
            byte[] rawBytes = AssetFiles.loadAsset(indexPath);
            if (rawBytes == null)
                return null;
            
            String resolvedDir = AssetFiles.assetUri(dirPath);
            String text = new String(rawBytes);
            JSONObject jsonObj = new JSONObject(text);
            
            // getString throws when fsh is absent, which the catch turns into null.
            String fsh = jsonObj.getString("fsh");
            if (TextUtils.isEmpty(fsh))
                return null;
            
            sb.append(resolvedDir + File.separator + fsh);
            
            JSONArray textures = jsonObj.optJSONArray("imgs");
            if (textures != null && textures.length() > 0) {
                sb.append(",");
                sb.append(textures.length());
                
                for (int i = 0; i < textures.length(); i++) {
                    sb.append(",");
                    sb.append(resolvedDir);
                    sb.append(File.separator);
                    sb.append(textures.optString(i));
                }
            }
            
            String ret = sb.toString();
            ParamStore.getInstance().putStringParam(name, ret);
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Module 4 with subtype 400 is what sendState uses to deliver the path.
     */
    private void initDefaults() {
        moduleType = 4;
        subType = 400;
    }
}
