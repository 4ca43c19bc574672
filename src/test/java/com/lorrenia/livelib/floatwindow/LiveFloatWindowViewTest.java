package com.lorrenia.livelib.floatwindow;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorrenia.livelib.R;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The live float window binds the close button and video frame its layout shows. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class LiveFloatWindowViewTest {

    @Test
    public void theShownCloseButtonAndFrameAreBound() {
        Application app = StartApp.createApplication();
        LiveFloatWindowView view = new LiveFloatWindowView(app, null, 0);

        assertSame(view.findViewById(R.id.img_close), view.imgClose);
        assertSame(view.findViewById(R.id.fl_float_window_video), view.videoFrame);
        assertTrue(view.findViewById(R.id.img_close).hasOnClickListeners());
    }
}
