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
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.playdetail.PlayDetailActivity;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;

/** A recording's gift ranking, as the recording's header opens it: it lists the recording's gifters, and the send-gifts button opens the player. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class GiftRankActivityTest {

    @Test
    public void listsTheRecordingsGiftersAndSendGiftsOpensThePlayer() {
        Application app = StartApp.createApplication();
        Activity detail = Robolectric.setupActivity(Activity.class);
        UserModel gifter = new UserModel();
        gifter.userID = "3003";
        gifter.stageName = "Mira Vale";
        Recordings.StarBean stars = new Recordings.StarBean();
        stars.users = new ArrayList<>();
        stars.users.add(gifter);
        // as HeaderElement opens it
        ActivityJumpUtil.openRecordingGiftRank(detail, "2002", "rec-7", null, stars, 2);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(GiftRankActivity.class.getName(), opened.getComponent().getClassName());

        Activity rank = Robolectric.buildActivity(GiftRankActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = rank.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        assertTrue(StartApp.texts(screen).toString(), StartApp.texts(screen).contains("Mira Vale"));

        rank.findViewById(R.id.txt_jump).performClick();
        boolean player = false;
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            player |= started.getComponent().getClassName().equals(PlayDetailActivity.class.getName());
        }
        assertTrue(player);
    }
}
