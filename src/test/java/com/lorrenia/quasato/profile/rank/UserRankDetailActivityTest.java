package com.lorrenia.quasato.profile.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.R;
import com.lorrenia.standin.StartApp;
import com.quavarex.lego.LegoAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** A user's rank link opens the user rank screen, its list given the lego adapter. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class UserRankDetailActivityTest {

    @Test
    public void theRankLinkOpensTheUsersRankList() {
        android.app.Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) { }

        DeepLinkHandler.INSTANCE.openUrl(first, "sm://rankdetail?userId=2002", null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();

        assertEquals(UserRankDetailActivity.class.getName(), started.getComponent().getClassName());
        Activity rank = Robolectric.buildActivity(UserRankDetailActivity.class, started).setup().get();
        assertFalse(rank.isFinishing());
        RecyclerView list = rank.findViewById(R.id.contentcontainer_content);
        assertTrue(list.getAdapter() instanceof LegoAdapter);
    }
}
