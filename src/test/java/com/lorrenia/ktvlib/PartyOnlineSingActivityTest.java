package com.lorrenia.ktvlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorrenia.framework.utils.DeepLinkHandler;

import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The solo singing feed opens from its link, and its search button opens the room search through the party module. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class PartyOnlineSingActivityTest {

    @Test
    public void opensFromItsLinkAndSearchOpensTheRoomSearch() {
        Application app = StartApp.createApplication();
        Activity main = Robolectric.setupActivity(Activity.class);
        assertTrue(DeepLinkHandler.INSTANCE.openUrl(main, "sm://party_online_sing", null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PartyOnlineSingActivity.class.getName(), opened.getComponent().getClassName());

        PartyOnlineSingActivity sing = Robolectric.buildActivity(PartyOnlineSingActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sing.getSupportFragmentManager().findFragmentById(R.id.party_online_sing_fragment) != null);

        sing.findViewById(R.id.imb_search).performClick();
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchRoomActivity.class.getName(), search.getComponent().getClassName());
    }
}
