package com.bribetix.wstechapi.internal;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bribetix.bean.ScreenRecordConfig;
import com.bribetix.wstechapi.model.VideoModuleConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TTTRecordScreenTest {

    private Object send(int event, Object... args) {
        return TTTRecordScreen.getInstance().receiveRecordScreenModuleEvent(new VideoModuleConfig(event, args));
    }

    @Test
    public void recordingStartsOnlyAfterCaptureWasTried() {
        ScreenRecordConfig config = new ScreenRecordConfig(720, 1280, 2_000_000, 30);
        send(82);
        assertEquals(-4, send(81, new Intent(), config));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(0, send(80, activity));
        assertEquals(0, send(81, new Intent(), config));
        assertEquals(0, send(99));
    }
}
