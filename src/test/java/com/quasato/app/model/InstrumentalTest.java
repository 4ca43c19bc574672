package com.quasato.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InstrumentalTest {

    @Test
    public void parsedInstrumentalSurvivesParcel() {
        Instrumental parsed = Instrumental.objectFromData(
                "{\"url\":\"https://cdn.example/a.m4a\",\"bytesize\":1200,\"crc32\":77,\"version\":3,"
                        + "\"loudness_params\":{\"loudness\":-9.5}}");
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(parsed, 0);
        parcel.setDataPosition(0);
        Instrumental copy = parcel.readParcelable(Instrumental.class.getClassLoader());
        parcel.recycle();

        assertEquals("https://cdn.example/a.m4a", copy.getUrl());
        assertNull(copy.getUrlLow());
        assertEquals(1200, copy.getBytesize());
        assertEquals(77, copy.getCrc32());
        assertEquals(3, copy.getVersion());
        assertEquals(-9.5, copy.getLoudnessParams().getLoudness(), 0);
    }

    @Test
    public void zeroLoudnessFallsBackToDefault() {
        LoudnessParams params = Instrumental.objectFromData("{\"loudness_params\":{}}").getLoudnessParams();
        params.setLoudness(0);
        assertEquals(-14.57, params.getLoudness(), 1e-5);
    }
}
