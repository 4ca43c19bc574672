package com.lorrenia.quasato.test.develop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The test entrance, opened as the developer screen opens it, stores a toggled switch and opens the KTV speed test. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class DevelopTestEntranceActivityTest {

    @Test
    public void storesASwitchAndOpensTheSpeedTest() {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        DevelopTestEntranceActivity.Companion.start(first);
        Activity entrance = Robolectric.buildActivity(DevelopTestEntranceActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View root = entrance.getWindow().getDecorView();

        boolean before = AppPreferences2.INSTANCE.getPlayerShowResolution();
        row(root, "观众端显示视频分辨率").getCheckbox().performClick();
        assertEquals(!before, AppPreferences2.INSTANCE.getPlayerShowResolution());

        row(root, "KTV测速").performClick();
        assertEquals(TestActivitySpeed.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static SwitchItemView row(View view, String title) {
        if (view instanceof SwitchItemView && title.contentEquals(((SwitchItemView) view).getTitle().getText())) {
            return (SwitchItemView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SwitchItemView found = row(((ViewGroup) view).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
