package com.lorrenia.ktvlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lorrenia.quasato.framework.R.id;
import org.robolectric.shadows.ShadowToast;

import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The room's gift challenge settings: starting a challenge while the room gives no challenge permission is refused and the page closes. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class GiftChallengeManagerActivityTest {

    @Test
    public void startingWithoutTheRoomsPermissionIsRefused() {
        Application app = StartApp.createApplication();
        Activity room = Robolectric.setupActivity(Activity.class);
        ActivityJumpUtil.openGiftChallenge(room, 77L);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(GiftChallengeManagerActivity.class.getName(), opened.getComponent().getClassName());

        Activity challenge = Robolectric.buildActivity(GiftChallengeManagerActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.ktv_gift_challenge),
                ((TextView) challenge.findViewById(R.id.title_tv)).getText().toString());

        challenge.findViewById(R.id.challenge_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(id.tv_message_frawork_view_smtoast);
        assertEquals(app.getString(R.string.ktv_gift_challenge_not_permission), toast.getText().toString());
        assertTrue(challenge.isFinishing());
    }
}
