/*
 * Upload targets: plain urls and cache control, plus recording info with an upload id and a
 * string-to-string url map.
 */
package com.lorrenia.quasato.bean;

import java.util.Map;

public class Media {
    public static class RecordingUploadInfo {
        public String upload_id;
        public Map<String, String> urls;
    }
    public String upload_url;
    public String origin_upload_url;
    public String origin;
    public RecordingUploadInfo recording;
    public String cache_control;
}
