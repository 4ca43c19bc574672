package com.lorrenia.quasato.general.recorder.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.lorrenia.framework.App;
import com.lorrenia.quasato.general.bean.LatencyInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordDataUtilsTest {

    @Before
    public void setUp() {
        App.INSTANCE = RuntimeEnvironment.getApplication();
    }

    @Test
    public void latencyReadsNotSetUntilTheUserAdjustsItAndTheDefaultStandsInMeanwhile() {
        RecordDataUtils data = RecordDataUtils.getInstance();
        assertEquals(-9999, data.getLatency());
        assertNull(data.getLatencyInfo());
        LatencyInfo info = new LatencyInfo();
        info.setLatencyDefault(120);
        data.setLatencyInfo(info);
        data.setDefaultLatency(info.getLatencyDefault());
        assertEquals(120, data.getLatencyAdjust());
        assertEquals(120, SMRecordDataUtils.get().getLatencyInfo().getLatencyDefault());

        // the latency tray's slider, then the party room's engine start
        data.setLatencyAdjust(85);
        assertEquals(85, data.getLatency());
        assertEquals(85, SMRecordDataUtils.get().getAdjustLatency());
    }

    @Test
    public void theUsersVolumeWinsOverTheMicrophonesAndResetForgetsBoth() {
        RecordDataUtils data = RecordDataUtils.getInstance();
        assertEquals(-1, data.getVolume(2));
        data.setVolume(2, 60);            // the chosen microphone's voice volume
        assertEquals(60, data.getVolume(2));
        SMRecordDataUtils.get().saveVolume(75);   // the preview's vocal slider
        assertEquals(75, data.getVolume(2));
        assertEquals(75, data.getSavedVolume(2));
        assertEquals(60, data.getDefaultVolume(2));

        data.setCustomReverb(30);
        data.setShowEqGuide(false);
        data.reset();
        assertEquals(-1, data.getVolume(2));
        assertEquals(30, SMRecordDataUtils.get().getReverbValue());
        assertFalse(data.shouldShowEqGuide());
    }
}
