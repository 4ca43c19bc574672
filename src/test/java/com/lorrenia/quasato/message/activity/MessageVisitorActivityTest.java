package com.lorrenia.quasato.message.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import androidx.appcompat.widget.Toolbar;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.message.fragment.VisitorFragment;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The visitors screen, opened as the message tab opens it: its list shows, and a user who is not VIP who turns on hiding is sent to the VIP page instead. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class MessageVisitorActivityTest {

    @Test
    public void hidingVisitsAsksANonVipUserToBecomeVip() {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        StandInLists.signIn("1001");
        while (shadowOf(app).getNextStartedActivity() != null) { }

        MessageVisitorActivity screen = Robolectric.buildActivity(MessageVisitorActivity.class,
                new Intent(app, MessageVisitorActivity.class).putExtra("SOURCE", "message")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.visit_track_title), ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container) instanceof VisitorFragment);

        while (shadowOf(app).getNextStartedActivity() != null) { }
        CheckBox hide = screen.findViewById(R.id.cb_settings_hide_visitor);
        hide.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(hide.isChecked());
        Intent vip = shadowOf(app).getNextStartedActivity();
        assertTrue(vip.getStringExtra("key_url").startsWith("sm://vip/recharge"));
    }
}
