package com.lorrenia.photoalbum.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.lorrenia.photoalbum.internal.entity.IncapableCause;
import com.lorrenia.photoalbum.internal.entity.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void durationFilterKeepsVideosBetweenFiveSecondsAndTenMinutes() {
        DurationFilter filter = new DurationFilter();
        IncapableCause tooShort = filter.filter(context, new MediaItem("/a.mp4", "video/mp4", 1, 4999));
        assertEquals("Videos must be at least 5 seconds long", tooShort.getMessage());
        IncapableCause tooLong = filter.filter(context, new MediaItem("/a.mp4", "video/mp4", 1, 600001));
        assertEquals("Videos must be at most 10 minutes long", tooLong.getMessage());
        assertNull(filter.filter(context, new MediaItem("/a.mp4", "video/mp4", 1, 5000)));
        assertNull(filter.filter(context, new MediaItem("/a.mp4", "video/mp4", 1, 600000)));
        // Images are not its concern.
        assertNull(filter.filter(context, new MediaItem("/a.jpg", "image/jpeg", 1, 0)));
    }

    @Test
    public void maxSizeFilterRejectsLargeImagesOnly() {
        MaxSizeFilter filter = new MaxSizeFilter(1000, "too big");
        assertEquals("too big", filter.filter(context, new MediaItem("/a.png", "image/png", 1001, 0)).getMessage());
        assertNull(filter.filter(context, new MediaItem("/a.png", "image/png", 1000, 0)));
        assertNull(filter.filter(context, new MediaItem("/a.mp4", "video/mp4", 5000, 9000)));
    }
}
