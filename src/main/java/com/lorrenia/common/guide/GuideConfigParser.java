/*
 * Reads the compiled guide_config XML from the app's assets into a map from module id to
 * ModuleInfo, where each module collects the GuideInfo elements nested inside it. A pull loop
 * keeps the current module and the current guide open from a start tag until its end tag, and
 * commits them at that end tag. An IO or XML error is printed, and whatever modules were finished
 * before it are still returned. The parser is closed in the finally block, and the resulting map
 * is logged as JSON.
 */
package com.lorrenia.common.guide;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.lorrenia.common.guide.bean.GuideInfo;
import com.lorrenia.common.guide.bean.ModuleInfo;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GuideConfigParser {

    private static final String TAG = "GuideConfigParser";

    public static Map<Integer, ModuleInfo> parseGuideConfig(Context context) {
        Map<Integer, ModuleInfo> modules = new HashMap<>();
        XmlResourceParser parser = null;
        try {
            // The path names the packaged resource file, so it must match where
            // res/xml/guide_config.xml ends up in the package.
            parser = context.getAssets().openXmlResourceParser("res/xml/guide_config.xml");
            int event = parser.getEventType();
            ModuleInfo module = null;
            GuideInfo guide = null;
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Attributes are read at the start tag; the object is filled before any of
                        // its children are visited.
                        if (TextUtils.equals("ModuleInfo", parser.getName())) {
                            module = new ModuleInfo();
                            parseModuleInfo(module, parser);
                        } else if (TextUtils.equals("GuideInfo", parser.getName())) {
                            guide = new GuideInfo();
                            parseGuideInfo(guide, parser);
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        if (TextUtils.equals("ModuleInfo", parser.getName())) {
                            // A later ModuleInfo with the same mid replaces the earlier one, and a
                            // module whose mid was unusable is stored under the mid ModuleInfo
                            // starts with.
                            modules.put(module.mid, module);
                            module = null;
                        } else if (TextUtils.equals("GuideInfo", parser.getName())) {
                            // GuideInfo elements must sit inside a ModuleInfo element, because
                            // each guide is added to the module that is still open.
                            module.guideInfoList.add(guide);
                            guide = null;
                        }
                        break;
                }
                event = parser.next();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
        LogUtils.warn(TAG, JsonUtils.toJson(modules));
        return modules;
    }

    /**
     * A gid that is missing, empty or not digits-only leaves gid at 0.
     */
    private static void parseGuideInfo(GuideInfo guideInfo, XmlPullParser parser) throws IOException, XmlPullParserException {
        // Attributes other than gid and level are ignored; a missing level keeps the GuideInfo
        // default of 10000.
        int num = parser.getAttributeCount();
        for (int i = 0; i < num; i++) {
            String name = parser.getAttributeName(i);
            String value = parser.getAttributeValue(i);
            if (TextUtils.equals("gid", name)) {
                if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
                    guideInfo.gid = Integer.valueOf(value);
                }
            }
            // Unlike gid, level is not checked before Integer.valueOf, so a signed value such as
            // "-5" is accepted and becomes -5.
            if (TextUtils.equals("level", parser.getAttributeName(i))) {
                guideInfo.level = Integer.valueOf(value);
            }
        }
    }

    /**
     * Only mid is read. A mid that is missing, empty or not digits only, such as "-1", leaves the
     * ModuleInfo default in place.
     */
    private static void parseModuleInfo(ModuleInfo moduleInfo, XmlPullParser parser) throws IOException, XmlPullParserException {
        int num = parser.getAttributeCount();
        for (int i = 0; i < num; i++) {
            String name = parser.getAttributeName(i);
            String value = parser.getAttributeValue(i);
            if (TextUtils.equals("mid", name)) {
                if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
                    moduleInfo.mid = Integer.valueOf(value);
                }
            }
        }
    }
}
