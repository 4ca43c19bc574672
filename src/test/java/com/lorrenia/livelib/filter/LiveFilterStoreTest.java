package com.lorrenia.livelib.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.lorrenia.framework.App;
import com.lorrenia.livelib.bean.LiveFilterBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The broadcaster's filter choice outlives the room: the last saved filter comes back with its
 * level, each filter type keeps its own level, and a type never saved gives no filter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveFilterStoreTest {

    @Test
    public void lastSavedFilterComesBackWithItsLevel() {
        App.INSTANCE = RuntimeEnvironment.getApplication();
        LiveFilterStore.INSTANCE.saveFilter(new LiveFilterBean(2, true, 0.4f, null));
        LiveFilterStore.INSTANCE.saveFilter(new LiveFilterBean(5, true, 0.8f, null));

        LiveFilterBean current = LiveFilterStore.INSTANCE.getFilter();
        assertEquals(5, current.filterType);
        assertEquals(0.8f, current.level, 0f);
        assertEquals(0.4f, LiveFilterStore.INSTANCE.loadFilter("2").level, 0f);
        assertNull(LiveFilterStore.INSTANCE.loadFilter("9"));
    }
}
