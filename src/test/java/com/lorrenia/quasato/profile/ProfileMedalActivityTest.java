package com.lorrenia.quasato.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.SmLinks;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.profile.medaledit.activity.ProfileMedalActivity;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;

/** One's own medals, opened by the profile's medal link, offer Save to their owner and close on back when nothing changed. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class ProfileMedalActivityTest {

    @Test
    public void ownMedalsOfferSaveAndBackCloses() {
        Application app = StartApp.createApplication();
        Activity main = StartApp.launch(app);
        StandInLists.signIn("1001");
        while (shadowOf(app).getNextStartedActivity() != null) {
        }

        assertTrue(DeepLinkHandler.INSTANCE.openUrl(main, SmLinks.Builder.profileMedal("1001"), null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ProfileMedalActivity.class.getName(), opened.getComponent().getClassName());
        Activity medals = Robolectric.buildActivity(ProfileMedalActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(app.getString(R.string.medal_title), ((TextView) medals.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(View.VISIBLE, medals.findViewById(R.id.tv_save).getVisibility());
        assertFalse(medals.isFinishing());

        medals.findViewById(R.id.back_iv).performClick();
        assertTrue(medals.isFinishing());
    }
}
