package com.lorrenia.quasato.user.checkIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.quasato.user.R;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The check-in page, opened as ActivityJumpUtil.openCheckIn opens it, lists what the API's page
 * holds: the award count, the check-in row and the notes under their header; a user who is not
 * VIP sees the VIP prompt.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class CheckInActivityTest {

    @Test
    public void listsThePageTheApiGives() throws Exception {
        StartApp.createApplication();
        Activity screen = Robolectric.buildActivity(CheckInActivity.class, new Intent()).setup().visible().get();
        RecyclerView list = screen.findViewById(R.id.rv_page_data);
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);

        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(StartApp.texts(list).contains(screen.getString(R.string.user_text_notes)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_vip).getVisibility());
        assertTrue(screen.findViewById(R.id.view_no_content).getVisibility() != View.VISIBLE);
    }
}
