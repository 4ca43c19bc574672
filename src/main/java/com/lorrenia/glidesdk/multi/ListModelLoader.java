/*
 * Turns a list of URL strings into Glide load data: a collage fetcher of the requested size,
 * cached under a key made from the list.
 */
package com.lorrenia.glidesdk.multi;

import android.content.Context;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;
import java.util.List;

public class ListModelLoader implements ModelLoader<List<String>, InputStream> {

    private final Context context;

    public ListModelLoader(Context context) {
        this.context = context;
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(List<String> model, int width, int height, Options options) {
        // The ObjectKey depends on the list's equals and hashCode, so the same URLs in the same
        // order map to the same cache entry, while a different order gives a new collage.
        return new ModelLoader.LoadData<>(
                new ObjectKey(model),
                new CollageDataFetcher(context, model, width, height));
    }

    @Override
    public boolean handles(List<String> model) {
        // Empty lists are declined, so Glide does not reach the fetcher, which would fail on zero
        // bitmaps.
        return !model.isEmpty();
    }
}
