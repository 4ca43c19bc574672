package com.lorrenia.quasato.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lorrenia.framework.byte_.route.ModuleRouter;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The new version's guide, opened through the app's plug-in route /jumpToVGuide: each page shows
 * its text under the pager, and skip opens the main screen and closes the guide.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class GuideVersionAcTest {

    @Test
    public void showsEachPagesTextAndSkipOpensTheMainScreen() {
        Application app = StartApp.createApplication();
        Activity from = Robolectric.setupActivity(Activity.class);
        ModuleRouter.INSTANCE.open("app", "/jumpToVGuide", from);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideVersionAc.class.getName(), opened.getComponent().getClassName());
        GuideVersionAc guide = Robolectric.buildActivity(GuideVersionAc.class, opened).setup().visible().get();
        TextView text = guide.findViewById(R.id.guide_text);
        ViewPager pager = guide.findViewById(R.id.view_pager);

        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(guide.getString(R.string.guide_page_one, guide.getString(R.string.app_name)), text.getText().toString());
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(guide.getString(R.string.guide_page_repost), text.getText().toString());

        guide.findViewById(R.id.skip_guide).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
