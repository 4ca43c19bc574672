package com.lorrenia.glidesdk.okhttp;

import static org.junit.Assert.assertEquals;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.lorrenia.glidesdk.custom.options.UrlWidthOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageUrlBuilderTest {

    private static final String URL = "https://imagecdn.example.com/tools/im/720x/cover.jpg";

    @Test
    public void shrinksTheSizeSegmentToTheStepBelowTheViewWidthAndAsksForWebp() {
        GlideUrl url = ImageUrlBuilder.buildModelUrl(new GlideUrl(URL), 350, new Options());
        assertEquals("https://imagecdn.example.com/tools/im/300x/cover.jpg?support=webp", url.toStringUrl());
        // the cache key leaves out the host
        assertEquals("/tools/im/300x/cover.jpg?support=webp", url.getCacheKey());
    }

    @Test
    public void widthOptionWinsOverTheViewWidthAndNeverEnlarges() {
        Options options = new Options().set(UrlWidthOptions.INSTANCE.getUrlWidthOption(), 100);
        assertEquals("https://imagecdn.example.com/tools/im/100x/cover.jpg?support=webp",
                ImageUrlBuilder.buildModelUrl(new GlideUrl(URL), 350, options).toStringUrl());
        assertEquals(URL, ImageUrlBuilder.resizeUrl(URL, 1000));
    }
}
