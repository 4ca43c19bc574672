package com.lorrenia.quasato.publish.edit.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.lorrenia.common.location.PlaceModel;
import com.lorrenia.framework.byte_.route.ModuleRouter;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.PublishRecordBean;
import com.lorrenia.quasato.publish.edit.UpdateRecordInfoActivity;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The recording's location picker, opened from the info editor: a searched place is listed, and picking it returns it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = {StartApp.BeforeOnCreate.class, UpdateRecordLocationActivityTest.DeviceGeocoder.class})
public class UpdateRecordLocationActivityTest {

    /** A device's geocoder: Robolectric's ShadowGeocoder serves only the listener forms, the picker calls the blocking one. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        static final List<Address> ADDRESSES = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            return new ArrayList<>(ADDRESSES);
        }
    }

    @Test
    public void aSearchedPlaceIsListedAndPickingItReturnsIt() throws Exception {
        Application app = StartApp.createApplication();
        Activity from = StartApp.launch(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // location is off: the nearby list finds nothing, a search by name still works
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        Address place = new Address(Locale.US);
        place.setFeatureName("Merlion Park");
        place.setAddressLine(0, "1 Fullerton Road, Singapore");
        place.setLatitude(1.2868);
        place.setLongitude(103.8545);
        DeviceGeocoder.ADDRESSES.add(place);

        ModuleRouter.INSTANCE.open("app", "/recorder/jump2UpdateRecordInfoActivity", from, false, "321", new PublishRecordBean());
        UpdateRecordInfoActivity info = Robolectric.buildActivity(UpdateRecordInfoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        info.findViewById(R.id.tv_location).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult picker = shadowOf(info).getNextStartedActivityForResult();
        assertNotNull("the location entry opens nothing", picker);
        assertEquals(UpdateRecordLocationActivity.class.getName(), picker.intent.getComponent().getClassName());

        UpdateRecordLocationActivity screen = Robolectric.buildActivity(UpdateRecordLocationActivity.class, picker.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText search = screen.findViewById(R.id.et_search);
        search.setText("merlion");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandInLists.awaitText(screen, "1 Fullerton Road, Singapore");

        StandInLists.click(screen, "1 Fullerton Road, Singapore");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("picking a place leaves the picker open", screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        PlaceModel picked = shadowOf(screen).getResultIntent().getParcelableExtra("selected_location");
        assertNotNull("the picker returns no place", picked);
        assertEquals("Merlion Park", picked.getPlaceId());
        assertEquals(1.2868, picked.getLatitude(), 1e-6);
        assertEquals(999, picker.requestCode);
    }
}
