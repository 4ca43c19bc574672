package com.lorrenia.quasato.common.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.android.material.tabs.TabLayout;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.activity.SearchActivity;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * Links go through the app's router to the routes AppRouteHandler registers at launch: a known one
 * opens its screen; for one it doesn't know the handler opens nothing and answers false. The main
 * screen's tabs are children of its /index route, which the tab links redirect to.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class AppRouteHandlerTest {

    @Test
    public void aRouteOpensItsScreenAndAnUnknownOneOpensNothing() {
        Application app = StartApp.createApplication();

        assertTrue(DeepLinkHandler.INSTANCE.openUrl(app, "sm://search", null));
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());

        assertFalse(DeepLinkHandler.INSTANCE.openUrl(app, "sm://no_such_screen", null));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aTabLinkOpensTheMainScreenOnItsTabWithTheLinksParams() {
        Application app = StartApp.createApplication();
        Activity screen = StartApp.launch(app);

        assertTrue(DeepLinkHandler.INSTANCE.openUrl(screen, "sm://home?channel_id=2", null));
        Intent home = shadowOf(app).peekNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("/index/home", home.getStringExtra("key_url"));
        assertEquals("2", home.getStringExtra("channel_id"));
        Activity main = StartApp.follow(app, screen);
        assertEquals(0, ((TabLayout) main.findViewById(R.id.main_tabs)).getSelectedTabPosition());

        assertTrue(DeepLinkHandler.INSTANCE.openUrl(main, "sm://me", null));
        Intent me = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), me.getComponent().getClassName());
        assertEquals("/index/me", me.getStringExtra("key_url"));

        // /index takes only its tabs
        assertFalse(DeepLinkHandler.INSTANCE.openUrl(main, "sm://index/nothing", null));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
