package com.lorrenia.quasato.profile.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.SmLinks;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.share.ui.ShareRecordGridLayout;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** A recording's rank link opens its rank detail, which lays its share targets out in a grid. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class RecordingRankDetailActivityTest {

    @Test
    public void theRankLinkOpensTheDetailWithItsShareTargets() {
        android.app.Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) { }

        DeepLinkHandler.INSTANCE.openUrl(first, SmLinks.recordRankDetail("r1", 1, 0), null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();

        assertEquals(RecordingRankDetailActivity.class.getName(), started.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(RecordingRankDetailActivity.class, started).setup().get();
        assertFalse(detail.isFinishing());
        ShareRecordGridLayout grid = detail.findViewById(R.id.share_container);
        assertTrue(grid.getChildCount() > 0);
        assertEquals(4, grid.getColumnCount());
    }
}
