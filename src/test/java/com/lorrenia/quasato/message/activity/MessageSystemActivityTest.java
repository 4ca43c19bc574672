package com.lorrenia.quasato.message.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.message.fragment.FamilyMessageFragment;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;

/** The system notifications link with sub_page=1 opens the screen's family page of its two (system, family), which shows the family messages (here: that there are none). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class MessageSystemActivityTest {

    @Test
    public void theLinkOpensTheFamilyPage() throws Exception {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) { }

        assertTrue(DeepLinkHandler.INSTANCE.openUrl(app, "sm://message/system?sub_page=1", null));
        Intent open = shadowOf(app).getNextStartedActivity();
        MessageSystemActivity screen = Robolectric.buildActivity(MessageSystemActivity.class, open).setup().get();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        ViewPager pages = screen.findViewById(R.id.message_view_pager);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        FamilyMessageFragment family = (FamilyMessageFragment) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FamilyMessageFragment).findFirst().get();
        // the stand-in API has no family messages: the page says so
        assertTrue(StartApp.texts(family.getView()).contains(screen.getString(R.string.content_family_message_empty_tip)));
    }
}
