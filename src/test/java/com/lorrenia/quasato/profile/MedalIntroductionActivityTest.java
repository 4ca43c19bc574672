package com.lorrenia.quasato.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.SmLinks;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.profile.medaledit.activity.MedalIntroductionActivity;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** A medal's link opens its introduction with its name and description; a tap on it closes it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class MedalIntroductionActivityTest {

    @Test
    public void theMedalLinkShowsTheMedalAndATapClosesIt() {
        android.app.Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) { }

        DeepLinkHandler.INSTANCE.openUrl(first,
                SmLinks.Builder.medalDetail("http://127.0.0.1/medal.png", "Golden Voice", "Sang 100 songs"), null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MedalIntroductionActivity.class.getName(), started.getComponent().getClassName());
        Activity medal = Robolectric.buildActivity(MedalIntroductionActivity.class, started).setup().get();
        assertFalse(medal.isFinishing());
        assertEquals("Golden Voice", ((TextView) medal.findViewById(R.id.tv_medal_introduction_name)).getText().toString());
        assertEquals("Sang 100 songs", ((TextView) medal.findViewById(R.id.tv_medal_introduction_description)).getText().toString());

        medal.findViewById(R.id.medal_detail_layout).performClick();
        assertTrue(medal.isFinishing());
    }
}
