package com.lorrenia.quasato.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrenia.quasato.R;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The badge tester, opened as the test entrance opens it, lists 51 big badges and turns them mid-sized from its button. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class TestBadgeActivityTest {

    @Test
    public void listsBigBadgesAndTheMidButtonSwitchesThem() {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) { }
        TestBadgeActivity.Launcher.start(first);
        Activity tester = Robolectric.buildActivity(TestBadgeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        ListView list = tester.findViewById(R.id.badge_list);
        ListAdapter badges = list.getAdapter();
        assertEquals(51, badges.getCount());
        assertEquals(0, badges.getItemViewType(0));
        TextView title = badges.getView(0, null, list).findViewById(R.id.txv_title);
        assertTrue(title.getText().toString(), title.getText().toString().matches("badgeType-(png|svg)"));

        button((ViewGroup) list.getParent(), "Mid").performClick();

        assertEquals(51, badges.getCount());
        assertEquals(1, badges.getItemViewType(50));
    }

    private static View button(ViewGroup screen, String text) {
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i) instanceof Button && text.contentEquals(((Button) screen.getChildAt(i)).getText())) {
                return screen.getChildAt(i);
            }
        }
        throw new AssertionError("no button " + text);
    }
}
