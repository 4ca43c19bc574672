/*
 * Applies a named color curve loaded from an .acv asset under module 4000, sending strength as
 * subtype 101 and the curve path as subtype 102; "none" disables the module.
 */
package com.lorrenia.stvideosdk.core.effect;

import com.lorrenia.stvideosdk.core.image.Logger;
import com.lorrenia.stvideosdk.core.image.AssetFiles;

public class CurveFilter extends BaseFilter{
    private float strength = 1f;
    private String currentFilter = null;
    
    public CurveFilter() {
        moduleType = 4000;
    }
    
    @Override
    public boolean apply(String type) {
        return applyWithValue(type, strength);
    }
    
    @Override
    public boolean applyWithValue(String type, float value) {
        // A repeat call with the same curve and strength sends nothing; a null type throws here.
        if (type.equals(currentFilter) && strength == value)
            return true;
        
        if ("none".equals(type)) {
            setEnabled(false);
            currentFilter = type;
            return true;
        }
        
        // The same curve with a new strength only resends the strength.
        if (type.equals(currentFilter)) {
            setStrength(value);
        }
        else {
            // For type "warm" the asset is filter_res/acv/warm.acv; enable, strength and path are
            // then sent in that order.
            path = AssetFiles.assetUri(String.format("filter_res/acv/%s.acv", type));
            Logger.info("changeFilter()-->>type = " + type + ", acvPath = " + path);
            setEnabled(true);
            setStrength(value);
            sendParam(moduleType, 102, path);
        }
        
        currentFilter = type;
        return true;
    }
    
    private void setStrength(float strength_) {
        strength = strength_;
        sendParam(moduleType, 101, String.valueOf(strength));
    }
}
