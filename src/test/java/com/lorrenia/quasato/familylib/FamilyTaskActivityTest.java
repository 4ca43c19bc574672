package com.lorrenia.quasato.familylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.familylib.ui.FamilyTaskFragment;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;

/** The daily tasks open from their route with the tasks page and its list in place under the screen's title. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class FamilyTaskActivityTest {

    @Test
    public void opensFromItsRouteWithTheTasksPage() {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        assertTrue(DeepLinkHandler.INSTANCE.openUrl(first, "sm://platformtasks", null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(FamilyTaskActivity.class.getName(), opened.getComponent().getClassName());
        FamilyTaskActivity tasks = Robolectric.buildActivity(FamilyTaskActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(tasks.getString(R.string.title_daily_tasks), ((Toolbar) tasks.findViewById(R.id.toolbar)).getTitle().toString());
        Fragment page = tasks.getSupportFragmentManager().findFragmentById(R.id.fm_family_tasks);
        assertTrue(page instanceof FamilyTaskFragment);
        assertNotNull(page.getView().findViewById(R.id.header_view));
        assertNotNull(page.getView().findViewById(R.id.contentcontainer_content));
    }
}
