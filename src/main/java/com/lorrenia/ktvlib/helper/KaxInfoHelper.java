/*
 * Parses and writes four strings for a stream, stored in JSON under the keys apub, aply, ppub and
 * pply. parseInfo reads the info field of a StreamInfoBean into a KaxInfo.
 */
package com.lorrenia.ktvlib.helper;

import android.text.TextUtils;

import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.ktv.bean.StreamInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

public class KaxInfoHelper {

    private static final String tag = KaxInfoHelper.class.getSimpleName();

    public static class KaxInfoBase {}

    public static class KaxInfo extends KaxInfoBase {
        /**
         * All four fields start as null and keep that value if the JSON can't be parsed.
         */
        public String accompanyPublic = null;
        public String accompanyPlay = null;
        public String postPublic = null;
        public String postPlay = null;

        public static KaxInfo fromJson(String infoStream) {
            KaxInfo instance = new KaxInfo();
            try {
                // If construction succeeds, optString fills any missing key with an empty string
                // rather than null. A parse error is logged, and an instance with the null fields
                // is still returned.
                JSONObject json = new JSONObject(infoStream);
                instance.accompanyPublic = json.optString("apub");
                instance.accompanyPlay = json.optString("aply");
                instance.postPublic = json.optString("ppub");
                instance.postPlay = json.optString("pply");
            } catch (JSONException e) {
                LogUtils.error(tag, e.getMessage());
            }
            return instance;
        }

        @Override
        public String toString() {
            return "KaxInfo{" +
                    "apub='" + accompanyPublic + '\'' +
                    ", aply='" + accompanyPlay + '\'' +
                    ", ppub='" + postPublic + '\'' +
                    ", pply='" + postPlay + '\'' +
                    '}';
        }

        /**
         * Null or empty fields are left out, so for example a KaxInfo read from {"apub":"x"}
         * writes back only {"apub":"x"}. The result is always a JSON object string, "{}" when all
         * four fields are empty.
         */
        public String toJson() {
            JSONObject json = new JSONObject();
            try {
                if (!TextUtils.isEmpty(accompanyPublic)) {
                    json.put("apub", accompanyPublic);
                }
                if (!TextUtils.isEmpty(accompanyPlay)) {
                    json.put("aply", accompanyPlay);
                }
                if (!TextUtils.isEmpty(postPublic)) {
                    json.put("ppub", postPublic);
                }
                if (!TextUtils.isEmpty(postPlay)) {
                    json.put("pply", postPlay);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }
    }

    public static KaxInfoBase parseInfo(StreamInfoBean streamBean, int actor) {
        return KaxInfo.fromJson(streamBean.info);
    }
}
