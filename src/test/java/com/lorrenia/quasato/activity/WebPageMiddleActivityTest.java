package com.lorrenia.quasato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.purchase.activity.google.GooglePruchaseAct;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** sm://h5/paychannel passes through to the diamonds purchase (no web recharge page is configured) and closes. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class WebPageMiddleActivityTest {

    @Test
    public void passesOnToTheDiamondsPurchaseAndCloses() {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        assertTrue(DeepLinkHandler.INSTANCE.openUrl(first, "sm://h5/paychannel", null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WebPageMiddleActivity.class.getName(), opened.getComponent().getClassName());

        Activity middle = Robolectric.buildActivity(WebPageMiddleActivity.class, opened).setup().get();
        Intent next = shadowOf(app).getNextStartedActivity(); // the route opens the home screen beneath it first
        while (next != null && !next.getComponent().getClassName().equals(GooglePruchaseAct.class.getName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(next);
        assertTrue(middle.isFinishing());
    }
}
