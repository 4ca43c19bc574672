package com.lorrenia.quasato.test.develop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lorrenia.quasato.test.TestVersionCodeActivity;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The developer screen, opened as the about page opens it, shows its rows and opens the version override from the version row. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class DevelopActivityTest {

    @Test
    public void versionRowOpensTheVersionOverride() {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        DevelopActivity.Companion.launch(first);
        Activity develop = Robolectric.buildActivity(DevelopActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        SwitchItemView row = versionRow(develop.getWindow().getDecorView());
        assertTrue(row.getContent().getText().toString().startsWith("Version "));
        row.performClick();
        assertEquals(TestVersionCodeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static SwitchItemView versionRow(View view) {
        if (view instanceof SwitchItemView && "Version".contentEquals(((SwitchItemView) view).getTitle().getText())) {
            return (SwitchItemView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SwitchItemView found = versionRow(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
