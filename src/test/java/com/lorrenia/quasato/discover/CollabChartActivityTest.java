package com.lorrenia.quasato.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.discover.recordings.RecordingsParcel;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A duets chart card, opened as the discover tab opens it, lists its duets; its rule button shows the chart's rule. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class CollabChartActivityTest {

    @Test
    public void listsTheDuetsAndShowsTheRule() throws Exception {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        RecordingsParcel card = new RecordingsParcel();
        card.title = "Top duets";
        card.chartId = "8";
        card.pairKey = "How it ranks";
        card.pairValue = "By plays this week";
        card.list = List.of(new Gson().fromJson("{\"recording\":{\"id\":\"32\",\"media_type\":\"audio\",\"play_count\":5},"
                + "\"song\":{\"title\":\"Shallow\"},\"user\":{\"stage_name\":\"Mia\"},\"user_invite\":{\"stage_name\":\"Leo\"}}", Recordings.class));

        ActivityJumpUtil.openCollabChart(first, card, new LogRecordBean("discover", "discover", 0));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CollabChartActivity.class.getName(), opened.getComponent().getClassName());
        Activity chart = Robolectric.buildActivity(CollabChartActivity.class, opened).setup().get();

        assertEquals("Top duets", ((TextView) chart.findViewById(R.id.title_tv)).getText().toString());
        StandInLists.awaitText(chart, "Shallow");
        chart.findViewById(R.id.chart_reason_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog rule = ShadowDialog.getLatestDialog();
        assertTrue(rule.isShowing());
        assertTrue(StartApp.texts(rule.getWindow().getDecorView()).contains("By plays this week"));
    }
}
