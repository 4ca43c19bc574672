package com.lorrenia.quasato.detail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.lorrenia.quasato.R;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The full-screen video opens with its video view and closes on its close button. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class VideoActivityTest {

    @Test
    public void itOpensAndItsCloseButtonClosesIt() {
        android.app.Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);

        // as the video detail's full-screen button opens it (VideoContentFragment)
        Activity video = Robolectric.buildActivity(VideoActivity.class, new Intent(first, VideoActivity.class)).setup().get();
        assertFalse(video.isFinishing());
        assertNotNull(video.findViewById(R.id.ttr_video));

        video.findViewById(R.id.imb_close).performClick();
        assertTrue(video.isFinishing());
    }
}
