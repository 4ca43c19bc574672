package com.lorrenia.common.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlaceControllerTest {

    /** With permission and a cached network fix, the current place is that fix. */
    @Test
    public void locateCurrentGivesLastKnownFix() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        PlaceModel place = new PlaceController(app).locateCurrent(1, TimeUnit.SECONDS).blockingFirst();

        assertEquals(48.85, place.getLatitude(), 1e-9);
        assertEquals(2.35, place.getLongitude(), 1e-9);
    }

    @Test
    public void noPermissionNoRequest() {
        assertNull(new PlaceController(RuntimeEnvironment.getApplication()).locateCurrent(1, TimeUnit.SECONDS));
    }

    @Test
    public void emptyQuerySearchesNothing() {
        assertNull(new PlaceController(RuntimeEnvironment.getApplication()).searchPlaces(""));
    }
}
