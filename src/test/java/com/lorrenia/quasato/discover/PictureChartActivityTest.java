package com.lorrenia.quasato.discover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.discover.bean.PictureItemBean;
import com.lorrenia.quasato.discover.recordings.PictureItemParcel;
import com.lorrenia.quasato.lofter.detail.activity.PictureDetailActivity;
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

/** A pictures chart card, opened as the discover tab opens it, shows its pictures' authors; a picture opens its detail. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class PictureChartActivityTest {

    @Test
    public void showsThePicturesAndOpensTheOneClicked() throws Exception {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        PictureItemParcel card = new PictureItemParcel();
        card.title = "Top pictures";
        card.id = "9";
        card.list = List.of(new Gson().fromJson("{\"image\":{\"image_id\":\"77\",\"url\":\"http://127.0.0.1/none.jpg\"},"
                + "\"user\":{\"stage_name\":\"Nora\"}}", PictureItemBean.class));

        ActivityJumpUtil.openPictureChart(first, card, new LogRecordBean("discover", "discover", 0));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PictureChartActivity.class.getName(), opened.getComponent().getClassName());
        Activity chart = Robolectric.buildActivity(PictureChartActivity.class, opened).setup().get();

        assertEquals("Top pictures", ((TextView) chart.findViewById(R.id.txt_title)).getText().toString());
        StandInLists.awaitText(chart, "Nora");
        StandInLists.click(chart, "Nora");
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(PictureDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("77", detail.getStringExtra("pictureId"));
    }
}
