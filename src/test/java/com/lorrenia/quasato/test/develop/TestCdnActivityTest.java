package com.lorrenia.quasato.test.develop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.lorrenia.quasato.test.TestActivity1;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The CDN tester, opened as the developer screen opens it, shows multi-CDN off (no remote flag) and its row opens the next test screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class TestCdnActivityTest {

    @Test
    public void showsTheSwitchStateAndTheRowOpensTheNextScreen() {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) { }
        TestCdnActivity.Navigator.start(first);
        Activity tester = Robolectric.buildActivity(TestCdnActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        SwitchItemView row = find(tester.getWindow().getDecorView());
        assertEquals("关闭 或 不支持", row.getContent().getText().toString());
        row.performClick();
        assertEquals(TestActivity1.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static SwitchItemView find(View view) {
        if (view instanceof SwitchItemView) {
            return (SwitchItemView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SwitchItemView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
