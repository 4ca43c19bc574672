package com.lorrenia.quasato.activity.childrenprotect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;

import com.lorrenia.quasato.R;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;

/** The parental purchase step, opened as the consent opens it, cannot be left, and an unpaid purchase does not pass the check. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class ParentalPurchaseActivityTest {

    @Test
    public void anUnpaidPurchaseKeepsTheCheck() throws Exception {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        ParentalPurchaseActivity.Companion.start(first, 1);
        Activity purchase = Robolectric.buildActivity(ParentalPurchaseActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(purchase.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        purchase.findViewById(R.id.tv_next_step).performClick();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertFalse(purchase.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
