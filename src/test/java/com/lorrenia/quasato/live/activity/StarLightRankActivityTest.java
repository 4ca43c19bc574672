package com.lorrenia.quasato.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.discover.recordings.UserCard;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;

/** The star ranking the discover chart opens: it lists the chart's singers, and its back button closes it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class StarLightRankActivityTest {

    @Test
    public void listsTheChartsSingersAndBackClosesIt() {
        Application app = StartApp.createApplication();
        StandInLists.signIn("1001");
        Activity discover = Robolectric.setupActivity(Activity.class);
        UserModel singer = new UserModel();
        singer.userID = "3003";
        singer.stageName = "Mira Vale";
        UserCard card = new UserCard();
        card.title = "Rising stars";
        card.list = new ArrayList<>();
        card.list.add(singer);
        // as DiscoverFragment opens it from a star chart card, for the signed-in user
        ActivityJumpUtil.openStarRankPage(discover, UserManager.instance.getCurrentUserId(), card, 1);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(StarLightRankActivity.class.getName(), opened.getComponent().getClassName());

        Activity rank = Robolectric.buildActivity(StarLightRankActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = rank.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        assertTrue(StartApp.texts(screen).toString(), StartApp.texts(screen).contains("Mira Vale"));

        rank.findViewById(R.id.back_iv).performClick();
        assertTrue(rank.isFinishing());
    }
}
