/*
 * Registers ListLoaderFactory so that Glide can turn a List model into an InputStream, which is
 * the path to the collage fetcher.
 */
package com.lorrenia.glidesdk.multi;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.LibraryGlideModule;

import java.io.InputStream;
import java.util.List;

@GlideModule
public class ListGlideModule extends LibraryGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // The raw Class cast is needed because no class literal exists for List<String>.
        registry.append((Class) List.class, InputStream.class, new ListLoaderFactory(context));
    }
}
