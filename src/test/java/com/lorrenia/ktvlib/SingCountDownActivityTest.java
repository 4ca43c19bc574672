package com.lorrenia.ktvlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.ktvlib.event.SingerUpdateEvent;
import com.lorrenia.quasato.online.smgateway.bean.Singer;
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

/** The singer's count-down: it shows the seconds left, and starting to sing tells the room and returns to it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class SingCountDownActivityTest {

    @Test
    public void startingToSingSendsTheSingCommandAndReturnsToTheRoom() {
        Application app = StartApp.createApplication();
        List<SingerUpdateEvent> sent = new ArrayList<>();
        CacheManager.getInstance().observe(SingerUpdateEvent.class).subscribe(sent::add);

        SingCountDownActivity countDown = Robolectric.buildActivity(SingCountDownActivity.class,
                new Intent(app, SingCountDownActivity.class)).setup().get();
        String shown = countDown.countDownView.getText().toString();
        boolean seconds = false;
        for (int left = 1; left <= 15; left++) {
            seconds |= shown.equals(app.getString(R.string.party_sing_count_down_tip, left));
        }
        assertTrue(shown, seconds);

        countDown.findViewById(R.id.sing_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, sent.size());
        assertEquals(Singer.SingCommand.SINGING, sent.get(0).getStatus());
        assertTrue(countDown.isFinishing());
        boolean toRoom = false;
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            toRoom |= started.getComponent().getClassName().equals(PartyActivity.class.getName());
        }
        assertTrue(toRoom);
    }
}
