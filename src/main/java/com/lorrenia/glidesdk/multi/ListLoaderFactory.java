/*
 * Builds one ListModelLoader for Glide. Each loader gets the same Context, so each fetcher can
 * start nested Glide loads.
 */
package com.lorrenia.glidesdk.multi;

import android.content.Context;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;
import java.util.List;

public class ListLoaderFactory implements ModelLoaderFactory<List<String>, InputStream> {
    private final Context context;

    public ListLoaderFactory(Context context) {
        this.context = context;
    }

    @Override
    public ModelLoader<List<String>, InputStream> build(MultiModelLoaderFactory multiFactory) {
        // The multiFactory is not used; the loader does not delegate to any other model loader.
        return new ListModelLoader(context);
    }

    @Override
    public void teardown() {
        // Do nothing.
    }
}
