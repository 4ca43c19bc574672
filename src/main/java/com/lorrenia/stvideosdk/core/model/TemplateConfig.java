/*
 * Data classes that Gson fills from a template description. The top level holds a version, a
 * TemplateInfo with size, render depth, frame rate and placeholder entries, and a list of
 * MaterialItem entries. Keys are mapped through @SerializedName, so a Java field can be renamed
 * without changing the JSON, but changing an annotation string changes the expected key.
 */
package com.lorrenia.stvideosdk.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused"})
public class TemplateConfig {

    public static class PlaceholderItem {

        @SerializedName("number")
        public int number;

        @SerializedName("type")
        public String type;

        @SerializedName("x")
        public int x;

        @SerializedName("y")
        public int y;

        @SerializedName("width")
        public int width;

        @SerializedName("height")
        public int height;

        @SerializedName("is_user_position")
        public boolean userPosition;

        @SerializedName("render_depth")
        public int renderDepth;

    }

    public static class MaterialItem {

        @SerializedName("path")
        public String path;

        @SerializedName("width")
        public int width;

        @SerializedName("height")
        public int height;

        @SerializedName("placeholder_number")
        public int placeholderNumber;

        /**
         * startTime defaults to 0 and endTime to -1 when the JSON omits them. These initialisers
         * take effect because Gson builds the object through the implicit no-argument constructor.
         */
        @SerializedName("start_time")
        public int startTime = 0;

        @SerializedName("end_time")
        public int endTime = -1;

        @SerializedName("need_loop")
        public boolean needLoop = false;

        @SerializedName("need_decrypt")
        public boolean needDecrypt = false;

    }

    public static class TemplateInfo {

        @SerializedName("type")
        public String type;

        @SerializedName("path")
        public String path;

        @SerializedName("width")
        public int width;

        @SerializedName("height")
        public int height;

        @SerializedName("render_depth")
        public int renderDepth;

        @SerializedName("target_framerate")
        public int targetFramerate;

        @SerializedName("placeholders")
        public List<PlaceholderItem> placeholders;

    }

    @SerializedName("version")
    public float version;

    // name has no @SerializedName, so its JSON key comes from the field name and Gson's naming
    // policy.
    public String name;

    @SerializedName("template")
    public TemplateInfo template;

    @SerializedName("material")
    public List<MaterialItem> material;

    // ready also has no annotation and starts false; nothing in this class changes it.
    public boolean ready = false;

}
