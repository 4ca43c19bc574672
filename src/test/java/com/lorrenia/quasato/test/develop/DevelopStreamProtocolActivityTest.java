package com.lorrenia.quasato.test.develop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.quasato.liveinterfacelib.LiveRoomRouter;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.List;

/** The stream protocol switches (developer mode) list the live module's protocols and turn one on and off through its plug-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class DevelopStreamProtocolActivityTest {

    @Test
    public void switchesAProtocolThroughTheLiveModule() {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        // the developer screens are reached once the about page's unlock has stored the flag
        AppPreferences2.INSTANCE.setDevelopmentEnable(true);
        DevelopStreamProtocolActivity.Companion.launch(first);
        Activity screen = Robolectric.buildActivity(DevelopStreamProtocolActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        List<SwitchItemView> rows = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), rows);
        List<String> types = LiveRoomRouter.INSTANCE.getSupportedStreamTypes();
        assertFalse(types.isEmpty());
        assertEquals(types.size(), rows.size());

        SwitchItemView row = rows.get(0);
        String type = row.getTitle().getText().toString();
        boolean before = LiveRoomRouter.INSTANCE.isValidStreamType(type);
        assertEquals(before, row.getCheckbox().isChecked());
        row.getCheckbox().setChecked(!before);
        assertEquals(!before, LiveRoomRouter.INSTANCE.isValidStreamType(type));
        row.getCheckbox().setChecked(before);
        assertTrue(before == LiveRoomRouter.INSTANCE.isValidStreamType(type));
    }

    private static void collect(View view, List<SwitchItemView> rows) {
        if (view instanceof SwitchItemView) {
            rows.add((SwitchItemView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), rows);
        }
    }
}
