/*
 * Keeps one process-wide GuideManager, created when getInstance first triggers class
 * initialization of the holder class, whose loadModules replaces the module map with a fresh parse
 * of the guide config.
 */
package com.lorrenia.common.guide;

import android.content.Context;

import com.lorrenia.common.guide.bean.ModuleInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton holding the guide modules loaded from the guide config
 */
public class GuideManager {

    private Map<Integer, ModuleInfo> modules = new HashMap<>();

    private GuideManager() {

    }

    private static class InstanceHolder {
        private static final GuideManager instance = new GuideManager();
    }

    public static final GuideManager getInstance() {
        return GuideManager.InstanceHolder.instance;
    }

    public void loadModules(Context context) {
        modules = GuideConfigParser.parseGuideConfig(context);
    }
}
