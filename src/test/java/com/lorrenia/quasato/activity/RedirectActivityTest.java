package com.lorrenia.quasato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.R;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The top hits link goes through the redirect screen to the song list, which shows its list in its content. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class RedirectActivityTest {

    @Test
    public void topHitsLinkOpensTheSongListWithItsList() {
        Application app = StartApp.createApplication();
        SplashActivityTest.storeUser();
        Activity main = StartApp.launch(app);

        assertTrue(DeepLinkHandler.INSTANCE.openUrl(main, "sm://tophits", null));
        Intent redirect = shadowOf(app).getNextStartedActivity();
        assertEquals(RedirectActivity.class.getName(), redirect.getComponent().getClassName());
        Robolectric.buildActivity(RedirectActivity.class, redirect).setup();

        Intent list = shadowOf(app).getNextStartedActivity();
        assertEquals(NewMostSongsActivity.class.getName(), list.getComponent().getClassName());
        Activity songs = Robolectric.buildActivity(NewMostSongsActivity.class, list).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.top_hits), ((TextView) songs.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(1, ((ViewGroup) songs.findViewById(R.id.singBaseContent)).getChildCount());
    }
}
