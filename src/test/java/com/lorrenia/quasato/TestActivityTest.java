package com.lorrenia.quasato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.ListView;

import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

/** The native ad tester, opened from the developer screen's Google ads row, fills its list and holds its refresh button while the first ad loads on this test device. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class TestActivityTest {

    @Test
    public void fillsItsListAndLoadsAnAd() {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) { }
        TestActivity.start(first);
        Activity tester = Robolectric.buildActivity(TestActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = tester.findViewById(com.lorrenia.quasato.ad.R.id.list);
        assertEquals(100, list.getAdapter().getCount());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(tester.findViewById(com.lorrenia.quasato.ad.R.id.btn_refresh).isEnabled());
    }
}
