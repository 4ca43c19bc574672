package com.lorrenia.quasato.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.discover.recordings.RecordingsEntry;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.List;

/** A works chart card's "all", as the discover tab opens it, shows the chart's recordings under its title; back closes it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class WorkChartActivityTest {

    @Test
    public void showsTheCardsRecordings() throws Exception {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        RecordingsEntry card = new RecordingsEntry();
        card.title = "Hot works";
        card.chartId = "7";
        card.list = List.of(new Gson().fromJson("{\"recording\":{\"id\":\"31\",\"media_type\":\"audio\"},\"song\":{\"title\":\"Someone like you\"},"
                + "\"user\":{\"stage_name\":\"Mia\"}}", Recordings.class));

        ActivityJumpUtil.openWorkChartType1(first, card, new LogRecordBean("discover", "discover", 0));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WorkChartActivity.class.getName(), opened.getComponent().getClassName());
        Activity chart = Robolectric.buildActivity(WorkChartActivity.class, opened).setup().get();

        assertEquals("Hot works", ((TextView) chart.findViewById(R.id.txt_title)).getText().toString());
        StandInLists.awaitText(chart, "Someone like you");
        chart.findViewById(R.id.imb_backward).performClick();
        assertTrue(chart.isFinishing());
    }
}
