package com.lorrenia.quasato.profile.starlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorrenia.common.view.ContentContainer;
import com.lorrenia.common.view.LoadingView2;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.profile.starlight.activity.ProfileGiftRankActivity;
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

/** Another user's gifters rank of a category is titled by the category and, with no gifters from the API, says so. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class ProfileGiftRankActivityTest {

    @Test
    public void anEmptyCategoryRankShowsItsTitleAndEmptyPage() throws InterruptedException {
        android.app.Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) { }

        // as the profile tab's detail opens a category's rank
        ActivityJumpUtil.openProfileGiftRankWithCategory(first, "1002", StarlightProfilePresenter.Companion.getSendType(), "Pop", "12");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ProfileGiftRankActivity.class.getName(), started.getComponent().getClassName());
        Activity rank = Robolectric.buildActivity(ProfileGiftRankActivity.class, started).setup().visible().get();
        View root = rank.getWindow().getDecorView();
        String empty = rank.getString(R.string.profile_his_or_her_star_rank_empty);
        for (int i = 0; i < 200 && !StartApp.texts(root).contains(empty); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(StartApp.texts(root).toString(), StartApp.texts(root).contains(empty));
        assertEquals("Pop", ((TextView) rank.findViewById(R.id.profile_gift_rank_txt_title)).getText().toString());
    }

    @Test
    public void aLoadedRankShowsNoErrorView() throws Exception {
        android.app.Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) { }
        StandInLists.post("gift/user/1003/receive", "{\"user_list\":[{\"id\":\"7\",\"stage_name\":\"Mira\"},{\"id\":\"8\",\"stage_name\":\"Joss\"}]}");

        ActivityJumpUtil.openProfileGiftRank(first, "1003", StarlightProfilePresenter.Companion.getReceiveType());
        Activity rank = Robolectric.buildActivity(ProfileGiftRankActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible().get();
        View root = rank.getWindow().getDecorView();
        for (int i = 0; i < 200 && !StartApp.texts(root).contains("Mira"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Thread.sleep(20);
        }

        assertTrue(StartApp.texts(root).toString(), StartApp.texts(root).contains("Mira"));
        ContentContainer container = rank.findViewById(R.id.profile_gift_rank_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            assertFalse(container.getChildAt(i) instanceof LoadingView2 && container.getChildAt(i).isShown());
        }
    }
}
