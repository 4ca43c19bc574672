package com.lorrenia.quasato.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lorrenia.quasato.R;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The VIP page, opened as the settings open it, measures its level bar (which places the thumb). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class AlreadyVipActivityTest {

    @Test
    public void laysOutItsLevelBar() {
        Application app = StartApp.createApplication();
        SplashActivityTest.storeUser();
        StartApp.launch(app);
        Activity vip = Robolectric.buildActivity(AlreadyVipActivity.class, new Intent(app, AlreadyVipActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View bar = vip.findViewById(R.id.vip_seek);
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals(1000, bar.getMeasuredWidth());
    }
}
