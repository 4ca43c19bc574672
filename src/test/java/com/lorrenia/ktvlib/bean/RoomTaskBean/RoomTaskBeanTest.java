package com.lorrenia.ktvlib.bean.RoomTaskBean;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Parcel;

import com.lorrenia.framework.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A room task from the gateway: its progress (the RoomTaskProccesorBean part) and its level survive
 * the trip through a Parcel between screens, and the task's animation file is named after its path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoomTaskBeanTest {

    @Test
    public void gatewayTaskKeepsProgressAndLevelThroughAParcel() {
        RoomTaskBean task = JsonUtils.fromJsonOrNull(
                "{\"total\":10,\"current\":4,\"task_id\":7,\"level\":2,\"show_svga\":\"tasks/level2.svga\"}",
                RoomTaskBean.class);
        Parcel parcel = Parcel.obtain();
        task.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        RoomTaskBean copy = RoomTaskBean.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(10, copy.total);
        assertEquals(4, copy.current);
        assertEquals(7, copy.taskId);
        assertEquals(2, copy.level);
        assertEquals("level2.svga", copy.getMovieLocalFileName());
        assertEquals("", new RoomTaskBean().getMovieLocalFileName());
    }
}
