package com.lorrenia.livelib.room.delegate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lorrenia.framework.db.DaoManager;
import com.lorrenia.quasato.PlayRecord;
import com.lorrenia.quasato.live.model.LiveModel;
import com.lorrenia.quasato.live.model.LiveUserModel;
import com.lorrenia.quasato.live.state.LiveRoomState;
import com.lorrenia.standin.StartApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.HashMap;
import java.util.Map;

/** The events a live room's page reports, as the app keeps them. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class LiveRoomPageTest {

    /** A page's exposure (the room's quick gift shown) is kept as a show, not as a click. */
    @Test
    public void anExposureIsKeptAsAShow() throws Exception {
        StartApp.createApplication();
        LiveModel live = new LiveModel();
        live.live_id = 77;
        live.creator = new LiveUserModel();
        live.creator.uid = "2002";
        LiveRoomState.instance.setLiveModel(live);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> params = new HashMap<>();
        params.put("gift_id", 5);
        new LiveRoomPage(activity, null).trackExposure("live_entertainment", "fast_gift_show", params);

        JSONObject event = null;
        for (int i = 0; i < 300 && event == null; i++) {
            for (PlayRecord row : DaoManager.INSTANCE.logsDao().loadAll()) {
                JSONObject stored = new JSONObject(row.getTitle());
                if ("fast_gift_show".equals(stored.optString("obj"))) {
                    event = stored;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("show", event.getString("type"));
        assertEquals("live_entertainment", event.getString("page"));
    }
}
