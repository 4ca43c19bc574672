/*
 * Lets Glide fetch GlideUrl models over OkHttp. Each request URL is first passed through
 * ImageUrlBuilder, and the rewritten URL serves both as the cache key and as the address that
 * OkHttpStreamFetcher downloads. Factory supplies the Call.Factory. Its no-argument form shares
 * one lazily created OkHttpClient across every factory made that way.
 */
package com.lorrenia.glidesdk.okhttp;

import com.bumptech.glide.integration.okhttp3.OkHttpStreamFetcher;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    private final Call.Factory client;

    public OkHttpUrlLoader(Call.Factory client) {
        this.client = client;
    }

    @Override
    public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
        // Width and Glide options are applied before the key is made, so different target widths
        // can map to different cached files.
        final GlideUrl url = ImageUrlBuilder.buildModelUrl(model, width, options);
        return new LoadData<>(url, new OkHttpStreamFetcher(client, url));
    }

    @Override
    public boolean handles(GlideUrl model) {
        // Every GlideUrl is accepted, so once this loader is registered it takes every URL model
        // that reaches it.
        return true;
    }

    public static class Factory implements
        ModelLoaderFactory<GlideUrl, InputStream> {

        private static volatile Call.Factory defaultClient;
        private final Call.Factory client;

        /**
         * Double-checked locking on a volatile field means only one OkHttpClient is created, even
         * if several threads build factories at once.
         */
        private static Call.Factory getDefaultClient() {
            if (defaultClient == null) {
                synchronized (Factory.class) {
                    if (defaultClient == null) {
                        defaultClient = new OkHttpClient();
                    }
                }
            }
            return defaultClient;
        }


        public Factory() {
            this(getDefaultClient());
        }

        public Factory(Call.Factory client) {
            this.client = client;
        }


        @Override
        public ModelLoader<GlideUrl, InputStream> build(
            MultiModelLoaderFactory multiFactory) {
            return new OkHttpUrlLoader(client);
        }

        @Override
        public void teardown() {

        }
    }
}
