/*
 * A GlideUrl whose cache key is the URL's path and query without scheme or host, so the same path
 * on different hosts shares one cache entry.
 */
package com.lorrenia.glidesdk.url;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;

import java.net.MalformedURLException;

public class FileNameGlideUrl extends GlideUrl {

    final private static String TAG = FileNameGlideUrl.class.getSimpleName();

    public FileNameGlideUrl(String url) {
        super(url);
    }

    public FileNameGlideUrl(String url, Headers headers) {
        super(url, headers);
    }

    /**
     * 返回URL的文件部分（路径及查询参数），为空或URL无效时返回默认值
     */
    @Override
    public String getCacheKey() {
        try {
            // For example, a URL with path /img/a.jpg and query support=webp gives the key
            // /img/a.jpg?support=webp. An empty file part or a malformed URL falls back to the
            // full-URL key.
            String file = this.toURL().getFile();
            return file.isEmpty() ? super.getCacheKey() : file;
        } catch (MalformedURLException e) {
            return super.getCacheKey();
        }
    }
}
