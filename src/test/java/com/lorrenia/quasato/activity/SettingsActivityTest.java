package com.lorrenia.quasato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.fragment.CustomerSubSettingFragment;
import com.lorrenia.standin.StartApp;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The settings, opened from their route, open the customer sub page, which shows its fragment under its title, and the clear cache page. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class SettingsActivityTest {

    @Test
    public void customerRowOpensTheCustomerSubPage() {
        Application app = StartApp.createApplication();
        SplashActivityTest.storeUser();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        assertTrue(DeepLinkHandler.INSTANCE.openUrl(first, "sm://setting", null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        settings.findViewById(R.id.rl_customer).performClick();
        Intent sub = shadowOf(app).getNextStartedActivity();
        assertEquals(SubSettingActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals(103, sub.getIntExtra("setting_type", -1));

        FragmentActivity page = Robolectric.buildActivity(SubSettingActivity.class, sub).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.setting_customer), ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.sub_setting_container) instanceof CustomerSubSettingFragment);
    }

    /** On the start command's screen the Clear cache row shows with a height, in the window or in what scrolls it in, and a tap on it opens the clear cache page. */
    @Test
    public void clearCacheRowIsShownAndOpensTheClearCachePage() {
        Application app = StartApp.createApplication();
        SplashActivityTest.storeUser();
        Activity first = StartApp.launch(app);
        assertTrue(DeepLinkHandler.INSTANCE.openUrl(first, "sm://setting", null));
        Activity settings = StartApp.follow(app, first);
        assertEquals(SettingsActivity.class, settings.getClass());

        View row = settings.findViewById(R.id.rl_clear_cache);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        boolean scrolled = false;
        for (ViewParent p = row.getParent(); p instanceof View; p = p.getParent()) {
            scrolled |= p instanceof ScrollView;
        }
        assertTrue(row.getHeight() + " high at " + at[1], row.isShown() && row.getHeight() > 0
                && (scrolled || at[1] + row.getHeight() <= settings.getWindow().getDecorView().getHeight()));
        row.performClick();
        assertEquals(ClearCacheActivity.class, StartApp.follow(app, settings).getClass());
    }
}
