package com.lorrenia.glidesdk;

import androidx.annotation.NonNull;

import com.bumptech.glide.annotation.GlideExtension;
import com.bumptech.glide.annotation.GlideOption;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

/**
 * The app's request options for GlideRequest: applyDefaultOptions() gives a single load the
 * same options that QuasaToGlideModule sets as Glide's defaults.
 */
@GlideExtension
public final class QuasaToGlideExtension {

    private QuasaToGlideExtension() {
    }

    @NonNull
    @GlideOption
    public static BaseRequestOptions<?> applyDefaultOptions(@NonNull BaseRequestOptions<?> options) {
        return options.format(DecodeFormat.PREFER_RGB_565)
                .disallowHardwareConfig()
                .dontTransform()
                .downsample(DownsampleStrategy.DEFAULT);
    }
}
