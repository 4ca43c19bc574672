package com.lorrenia.quasato.familylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.familylib.bean.FamilyHomeBean;
import com.lorrenia.quasato.familylib.ui.FamilyHomeFragment;
import com.lorrenia.quasato.familylib.ui.FamilyTasksFragment;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;

/** A family's home page opens from its route with the family's tasks in place and shows the family the home request returned. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class FamilyHomeActivityTest {

    @Test
    public void opensFromItsRouteAndShowsTheFamily() {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        assertTrue(DeepLinkHandler.INSTANCE.openUrl(first, "sm://family/home?id=5", null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(FamilyHomeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("5", opened.getStringExtra("id"));
        FamilyHomeActivity home = Robolectric.buildActivity(FamilyHomeActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        FamilyHomeFragment page = (FamilyHomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.fm_family_build);
        assertTrue(page.getChildFragmentManager().findFragmentById(R.id.lyt_mission) instanceof FamilyTasksFragment);

        // what the presenter hands on when the home request returns the family
        page.showHomeData(new Gson().fromJson("{\"family\":{\"family_id\":\"5\",\"family_name\":\"Singers of five\"}}", FamilyHomeBean.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Singers of five", ((TextView) home.findViewById(R.id.txt_title)).getText().toString());
    }
}
