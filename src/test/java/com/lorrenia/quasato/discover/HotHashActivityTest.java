package com.lorrenia.quasato.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.R;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The hashtag chart (its route's): a first page that fails shows the error, whose retry loads the chart. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class, qualifiers = "h1600dp") // the list's rows below its taps in view
public class HotHashActivityTest {

    @Test
    public void aChartWhoseFirstPageFailsShowsTheErrorAndItsRetryLoadsIt() throws Exception {
        Application app = StartApp.createApplication();
        Activity main = StartApp.launch(app);
        // the server holds no chart c9 yet: its answer has no container to show
        assertTrue(DeepLinkHandler.INSTANCE.openUrl(main, "sm://hashtagranking?chartId=c9&actionTitle=Hot", null));
        Activity chart = StartApp.follow(app, main);
        assertEquals(HotHashActivity.class, chart.getClass());
        StandInLists.awaitText(chart, "Network error");

        StandInLists.post("discover/c9", "{\"container_type\":\"hashtag_list\",\"hashtag_list\":{\"hashtag_list\":"
                + "[{\"name\":\"#sing\",\"posts_num\":5},{\"name\":\"#duet\",\"posts_num\":3}]}}");
        StandInLists.click(chart, "Retry");
        StandInLists.awaitText(chart, "2   #duet");
        assertFalse(chart.findViewById(R.id.lyt_error).isShown());
    }
}
