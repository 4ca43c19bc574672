/*
 * Applies a face theme, a named set of beauty values, by forwarding each value to an internal
 * MakeupFilter. Theme maps come from ParamStore or are read by loadTheme from an index.json asset
 * and cached there. Every theme other than face_theme_nothing takes its keys and fallback values
 * from that base theme, so the base is loaded first when needed.
 */
package com.lorrenia.stvideosdk.core.effect;

import com.lorrenia.stvideosdk.core.image.CollectionUtils;
import com.lorrenia.stvideosdk.core.image.AssetFiles;
import com.lorrenia.stvideosdk.core.image.CollectionUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

class FaceThemeFilter extends BaseFilter{
    private MakeupFilter makeupFilter = new MakeupFilter();
    private String currentTheme = null;
    
    FaceThemeFilter() {
    }
    
    @Override
    public void setListener(FilterListener listener) {
        super.setListener(listener);
        makeupFilter.setListener(listener);
    }
    
    @Override
    public boolean apply(String type) {
        return applyWithValue(type, 1f);
    }
    
    @Override
    public boolean applyWithValue(String type, float value) {
        path = String.valueOf(value);
        
        // Reapplying the current theme is skipped, whatever value was passed.
        if (type.equals(currentTheme)) {
            return true;
        }
        
        Map<String, Float> ret = ParamStore.getInstance().getFloatParams(type);
        if (ret == null) {
            ret = loadTheme(type);
        }
        
        if (ret == null) {
            return false;
        }
        
        // Null values are skipped; keys missing from MakeupFilter's table make it return false,
        // which is not checked here.
        for (String key : ret.keySet()) {
            Float v = ret.get(key);
            if (v != null) {
                makeupFilter.applyWithValue(key, v);
            }
        }
        
        currentTheme = type;
        return true;
    }
    
    private Map<String, Float> loadTheme(String theme) {
        String indexPath = String.format("components/face_theme/%s/index.json", theme);
        try {
            Map<String, Float> ret = new HashMap<String, Float>();
            
            byte[] rawBytes = AssetFiles.loadAsset(indexPath);
            if (rawBytes == null)
                return null;
            
            String text = new String(rawBytes);
            JSONObject json = new JSONObject(text);
            
            Set<String> keys = null;
            Map<String, Float> defaultTheme = null;
            
            // The base theme takes every key in its JSON; other themes use the base theme's key
            // set, so extra keys in their JSON are ignored.
            if (theme.equals("face_theme_nothing")) {
                keys = CollectionUtils.toSet(json.keys());
            } else {
                defaultTheme = ParamStore.getInstance().getFloatParams("face_theme_nothing");
                if (defaultTheme == null)
                    defaultTheme = loadTheme("face_theme_nothing");
                
                if (defaultTheme == null)
                    return null;
                
                keys = defaultTheme.keySet();
            }
            
            if (keys == null)
                return null;
            
            for (String key : keys) {
                double data = json.optDouble(key, -1.0f);
                float value = (float)data;
                // optDouble gives -1 for a missing key, so missing and negative values are treated
                // alike: the base theme stores 0, others take the base value, e.g. a_dayan absent
                // here but 0.3 in the base gives 0.3.
                if (value < 0.0f) {
                    if (theme.equals("face_theme_nothing") || defaultTheme == null) {
                        value = 0.0f;
                    } else {
                        value = defaultTheme.get(key);
                    }
                }
                
                ret.put(key, value);
            }
            
            ParamStore.getInstance().putFloatParams(theme, ret);
            
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
