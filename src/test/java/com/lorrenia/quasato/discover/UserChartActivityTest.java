package com.lorrenia.quasato.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.RedirectActivity;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The world ranking link opens the user chart under the chart's title from the link. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class UserChartActivityTest {

    @Test
    public void worldRankingLinkOpensTheUserChart() {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);

        assertTrue(DeepLinkHandler.INSTANCE.openUrl(first, "sm://userranking?rank_type=2&chartId=7&actionTitle=World", null));
        Robolectric.buildActivity(RedirectActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Intent chart = shadowOf(app).getNextStartedActivity();
        assertEquals(UserChartActivity.class.getName(), chart.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(UserChartActivity.class, chart).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("World", ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
    }
}
