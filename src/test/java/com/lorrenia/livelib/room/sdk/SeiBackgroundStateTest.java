package com.lorrenia.livelib.room.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The publisher's background flag sent in SEI messages: a change is reported once, and after the
 * return to the foreground the state stays active so viewers get "back": false.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SeiBackgroundStateTest {

    @Test
    public void reportsEachChangeOnceAndStaysActiveAfterReturning() {
        SeiBackgroundState state = new SeiBackgroundState();
        List<Boolean> sent = new ArrayList<>();
        state.setListener(message -> sent.add(((SeiBackgroundState) message).toJson().getBoolean("back")));

        assertFalse(state.isActive());
        assertTrue(state.setInBackground(true));
        assertFalse(state.setInBackground(true));
        assertTrue(state.isActive());

        assertTrue(state.setInBackground(false));
        assertTrue(state.isActive());
        assertEquals(false, state.readBackFlag(state.toJson()));
        assertEquals(2, sent.size());
        assertEquals(true, sent.get(0));
        assertEquals(false, sent.get(1));
    }
}
