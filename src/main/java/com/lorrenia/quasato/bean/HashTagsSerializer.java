/*
 * Gson deserializer that turns a flat JSON object of tag names and urls into a HashTagsBean
 * holding a plain map and a markup map.
 */
package com.lorrenia.quasato.bean;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.lorrenia.framework.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class HashTagsSerializer implements JsonDeserializer<HashTagsBean> {

    /**
     * The first %s takes the url, and the second takes the tag name after a literal #.
     */
    private static final String hashtag_url = "<ht url=\"%s\" tagname=\"#%s\" type=\"hashtag\"/>";


    @Override
    public HashTagsBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {

        HashTagsBean hashTagsBean = new HashTagsBean();
        try {
            // Throws on non-object input before the maps are created, so that case returns a bean
            // with both maps null.
            JsonObject jsonObject = json.getAsJsonObject();

            LogUtils.warn("devuser", "deserialize: " + json.toString());

            hashTagsBean.hashtagMap = new HashMap<>();
            hashTagsBean.hashtagMapLocal = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry :
                    jsonObject.entrySet()) {
                String tagName = entry.getKey();
                // A non-primitive value throws here; the catch then returns the bean with only the
                // earlier entries filled.
                String value = entry.getValue().getAsString();
                hashTagsBean.hashtagMap.put(tagName, value);
                // For example, "pop" with "u1" stores pop mapped to <ht url="u1" tagname="#pop"
                // type="hashtag"/> in the local map.
                hashTagsBean.hashtagMapLocal.put(tagName, String.format(hashtag_url, value, tagName));
            }
        } catch (Exception e) {
            LogUtils.verbose("HashTagsSerializer", "deserialize error! json = " + json.toString());
        }
        return hashTagsBean;
    }

}
