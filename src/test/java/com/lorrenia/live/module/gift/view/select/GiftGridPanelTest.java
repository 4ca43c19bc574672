package com.lorrenia.live.module.gift.view.select;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;

import androidx.viewpager.widget.ViewPager;

import com.lorrenia.framework.App;
import com.lorrenia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GiftGridPanelTest {

    @Test
    public void theOpenedPanelsPagerShowsItsGiftPages() {
        App.INSTANCE = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GiftGridPanel panel = new GiftGridPanel(activity, null, 0, 1);

        panel.onStart();

        ViewPager pager = panel.findViewById(R.id.gift_viewpager);
        assertNotNull(pager.getAdapter());
    }
}
