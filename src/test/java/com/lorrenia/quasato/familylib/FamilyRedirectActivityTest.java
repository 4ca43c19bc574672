package com.lorrenia.quasato.familylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** A family shared by chat link (sm://shareFamilyByChat) opens the redirect screen, which reads the link and closes. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class FamilyRedirectActivityTest {

    @Test
    public void theShareLinkOpensTheRedirectWhichCloses() {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        assertTrue(DeepLinkHandler.INSTANCE.openUrl(first, "sm://shareFamilyByChat?id=5", null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(FamilyRedirectActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("sm://shareFamilyByChat?id=5", opened.getStringExtra("key_full_url"));

        Activity redirect = Robolectric.buildActivity(FamilyRedirectActivity.class, opened).setup().get();
        assertTrue(redirect.isFinishing());
    }
}
