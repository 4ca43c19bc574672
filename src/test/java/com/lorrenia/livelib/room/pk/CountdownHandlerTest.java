package com.lorrenia.livelib.room.pk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lorrenia.quasato.online.smgateway.ServerClock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The PK countdown ticks once a second against server time: it reports every second left down to
 * 0, then finishes on the next tick, and a second start while ticking does not run a second chain.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountdownHandlerTest {

    private final List<Long> remains = new ArrayList<>();
    private int finished;

    private final CountdownHandler.CountdownReferent referent = new CountdownHandler.CountdownReferent() {
        @Override
        public void onFinish() {
            finished++;
        }

        @Override
        public void onRemain(long remain) {
            remains.add(remain);
        }
    };

    @After
    public void resetClock() {
        ServerClock.INSTANCE.reset();
    }

    @Test
    public void countsDownEverySecondThenFinishesOnce() {
        ServerClock.INSTANCE.syncServerTime(1_000_000L);
        CountdownHandler handler = new CountdownHandler(referent);
        handler.startCountdown(ServerClock.INSTANCE.currentTimeMillis(), 2);
        handler.startTicking();
        handler.startTicking();

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(2L), remains);
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }

        assertEquals(List.of(2L, 1L, 0L), remains);
        assertEquals(1, finished);
    }
}
