package com.lorrenia.quasato.test.develop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.discover.ContestActivity;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The deep link tester, opened as the test entrance opens it, opens the typed link through the app's router and offers it again next time. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class TestDeepLinkActivityTest {

    @Test
    public void opensTheTypedLinkAndKeepsIt() {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        TestDeepLinkActivity.Navigator.start(first);
        Activity tester = Robolectric.buildActivity(TestDeepLinkActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) tester.findViewById(R.id.edit_deep)).setText("sm://contests");
        tester.findViewById(R.id.bt_skip).performClick();

        assertEquals(ContestActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tester.isFinishing());

        TestDeepLinkActivity.Navigator.start(first);
        Activity again = Robolectric.buildActivity(TestDeepLinkActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("sm://contests", ((EditText) again.findViewById(R.id.edit_deep)).getText().toString());
    }
}
