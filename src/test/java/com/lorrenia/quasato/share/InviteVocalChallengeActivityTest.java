package com.lorrenia.quasato.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.share.ui.vocalchallenge.VocalChallengeInviteFragment;
import com.lorrenia.quasato.vocalchallengeinterface.bean.VocalChallengeInviteData;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The vocal challenge invite, opened as the challenge's share opens it, shows its invite page and its back arrow closes it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class InviteVocalChallengeActivityTest {

    @Test
    public void showsTheInvitePageAndGoesBack() {
        Application app = StartApp.createApplication();
        FragmentActivity main = (FragmentActivity) StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }

        ShareManager2.INSTANCE.shareVocalChallenge(main, new VocalChallengeInviteData("Sing with me", "https://example.com/v/1", 9L, "1001", "Anna", null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(InviteVocalChallengeActivity.class.getName(), opened.getComponent().getClassName());
        FragmentActivity invite = Robolectric.buildActivity(InviteVocalChallengeActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(invite.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof VocalChallengeInviteFragment);
        assertNotNull(invite.findViewById(R.id.btn_share));
        assertFalse(invite.isFinishing());

        invite.findViewById(R.id.imb_backward).performClick();
        assertTrue(invite.isFinishing());
    }
}
