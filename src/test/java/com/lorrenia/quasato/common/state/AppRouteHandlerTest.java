package com.lorrenia.quasato.common.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lorrenia.framework.utils.DeepLinkHandler;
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
 * opens its screen; for one it doesn't know the handler opens nothing and answers false.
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
}
