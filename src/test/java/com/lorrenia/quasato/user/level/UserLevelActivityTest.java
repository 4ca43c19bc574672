package com.lorrenia.quasato.user.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.R;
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

/** The my-level link opens the level page, which lists the privileges the API gives and opens a tapped one's page. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class UserLevelActivityTest {

    @Test
    public void listsThePrivilegesAndATapOpensItsPage() throws Exception {
        Application app = StartApp.createApplication();
        StandInLists.signIn("1001");
        AppPreferences2.INSTANCE.setContentLanguageCode("en");
        Activity main = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) { }
        // a privilege the API stand-in keeps under the level path and gives back to the level request
        StandInLists.post("/api/v17/android/{flavor}/{language}/phone/{density}/users/level",
                "{\"title\":\"Gold frame\",\"description\":\"From level 5\",\"is_unlock\":true,\"link\":\"https://m.app.example/frame\"}");

        DeepLinkHandler.INSTANCE.openUrl(main, "sm://mylevel", null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UserLevelActivity.class.getName(), started.getComponent().getClassName());
        Activity level = Robolectric.buildActivity(UserLevelActivity.class, started).setup().get();
        ViewGroup items = level.findViewById(R.id.layout_level_item);
        for (int i = 0; i < 300 && items.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(1, items.getChildCount());
        assertEquals("Gold frame", ((TextView) items.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("From level 5", ((TextView) items.getChildAt(0).findViewById(R.id.tv_description)).getText().toString());

        items.getChildAt(0).findViewById(R.id.container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertNotNull("the tapped privilege opens nothing", web);
        assertTrue(String.valueOf(web.getExtras()), String.valueOf(web.getExtras()).contains("https://m.app.example/frame"));
    }
}
