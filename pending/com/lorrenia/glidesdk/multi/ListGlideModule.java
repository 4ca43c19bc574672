package com.lorrenia.glidesdk.multi;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

import java.io.InputStream;
import java.util.List;

public class ListGlideModule extends com.bumptech.glide.int_.e {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Registers the collage loader so List models are decoded from the PNG stream
        // CollageDataFetcher produces.
        registry.f(List.class, InputStream.class, new ListLoaderFactory(context));
    }
}
