package com.lorrenia.quasato.general.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The picture clipper opened without a picture to clip cancels at once, telling its caller so. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class ClipImageActivityTest {

    @Test
    public void withoutAPictureItCancels() {
        android.app.Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        Activity clip = Robolectric.buildActivity(ClipImageActivity.class, new Intent(first, ClipImageActivity.class)).setup().get();
        assertTrue(clip.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(clip).getResultCode());
    }
}
