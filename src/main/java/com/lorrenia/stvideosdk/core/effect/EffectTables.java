/*
 * Holds two fixed name-to-number tables, one for blend modes and one for GIF effect ids, and
 * answers lookups from them. Both maps are filled once in the static initializer when the class is
 * first used, and nothing afterwards writes to them, so each getter is a plain map read. Values
 * are stored as decimal strings rather than ints, and a name missing from a table, including one
 * differing only in letter case, returns null.
 */
package com.lorrenia.stvideosdk.core.effect;

import java.util.HashMap;

public class EffectTables {

    private static HashMap<String, String> blendModes = new HashMap<>();
    private static HashMap<String, String> gifIds = new HashMap<>();

    static {
        // Blend names map to "0" through "10" with no name mapping to "7".
        blendModes.put("normal", "0");
        blendModes.put("multiply", "1");
        blendModes.put("multiply_and_gray", "2");
        blendModes.put("screen", "3");
        blendModes.put("gray", "4");
        blendModes.put("softlight", "5");
        blendModes.put("overlay", "6");

        blendModes.put("lipNormal", "8");
        blendModes.put("lipYC", "9");
        blendModes.put("videoMix", "10");

        // gif_triangles
        gifIds.put("GifTriangles_01", "1");
        gifIds.put("GifTriangles_02", "2");
        gifIds.put("GifTriangles_03", "3");
        gifIds.put("GifTriangles_04", "4");
        gifIds.put("GifTriangles_05", "5");
        gifIds.put("GifTriangles_06", "6");
        gifIds.put("GifTriangles_07", "7");
        gifIds.put("GifTriangles_08", "8");
        gifIds.put("GifTriangles_09", "9");
        gifIds.put("GifTriangles_10", "10");
        gifIds.put("GifTriangles_11", "11");
        gifIds.put("GifTriangles_12", "12");
        gifIds.put("GifTriangles_13", "13");
        gifIds.put("GifTriangles_14", "14");
        gifIds.put("GifTriangles_15", "15");
        gifIds.put("GifTriangles_16", "16");
        gifIds.put("GifTriangles_17", "17");
        gifIds.put("GifTriangles_18", "18");
        gifIds.put("GifTriangles_19", "19");
        gifIds.put("GifTriangles_20", "20");

        // gif_scene
        gifIds.put("GifScene_01", "1001");
        gifIds.put("GifScene_02", "1002");
        gifIds.put("GifScene_03", "1003");
        gifIds.put("GifScene_04", "1004");


        // gif_eye
        gifIds.put("GifEye", "501");
        // gif_eyebrow
        gifIds.put("GifEyebrow", "502");
        gifIds.put("GifEyebrowReplace", "503");
        // gif_upperlip
        gifIds.put("GifUpperlip", "504");
        // gif_lowerlip
        gifIds.put("GifLowerlip", "505");
    }

    /**
     * Returns the numeric code as a string, or null for an unknown name or a null name, since
     * HashMap.get accepts a null key.
     */
    public static String getBlendMode(String name) {
        return blendModes.get(name);
    }

    public static String getGifId(String name) {
        return gifIds.get(name);
    }
}
