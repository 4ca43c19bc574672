package com.lorrenia.quasato.activity.duet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.detail.ExhibitActivity;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The duet link opens the duet page, which lists the celebrities' duets the server gives; a duet's join opens its link. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class JustDuetAggregationActivityTest {

    @Test
    public void theDuetLinkListsTheServersDuetsAndJoinOpensOne() throws Exception {
        android.app.Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) { }
        StandInLists.post("/api/v17/android/smd/{language}/phone/{density}/promotion/duet",
                "{\"desc\":\"A duet\",\"url_join\":\"sm://roll_play/?\"}");

        DeepLinkHandler.INSTANCE.openUrl(first, "sm://duet_aggregation", null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(JustDuetAggregationActivity.class.getName(), started.getComponent().getClassName());
        Activity duet = Robolectric.buildActivity(JustDuetAggregationActivity.class, started).setup().get();

        StandInLists.awaitText(duet, "Celebrity");
        StandInLists.click(duet, "Duet join");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ExhibitActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
