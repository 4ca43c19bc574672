package com.lorrenia.quasato.connect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

/**
 * The contacts' friends, opened as the find-friends page opens them: without the contacts
 * permission the page first explains why it wants it, and declining shows the empty state.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class ContactsFriendActivityTest {

    @Test
    public void withoutThePermissionItAsksAndDecliningShowsTheEmptyState() {
        Application app = StartApp.createApplication();
        Activity from = Robolectric.setupActivity(Activity.class);
        ActivityJumpUtil.openContactsFriends(from);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactsFriendActivity.class.getName(), opened.getComponent().getClassName());
        ContactsFriendActivity screen = Robolectric.buildActivity(ContactsFriendActivity.class, opened).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(screen.getString(R.string.signup_findyourfriends_permission),
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());

        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_no_friend).getVisibility());
        assertEquals(screen.getString(R.string.tip_no_friend, screen.getString(R.string.phone_symbol_new)),
                ((TextView) screen.findViewById(R.id.txt_no_friend)).getText().toString());
    }
}
