package com.lorrenia.livelib.room.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The PK side's top gift seats are laid out in the order of the side they stand on. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class LivePkGiftTopSeatLayoutTest {

    @Test
    public void theSeatsMoveToTheOtherSideWhenTheStyleIsSetAgain() {
        Application app = StartApp.createApplication();
        LivePkGiftTopSeatLayout layout = new LivePkGiftTopSeatLayout(app);
        layout.setSeatStyle(LivePkGiftTopSeatLayout.SEAT_STYLE_LEFT);
        PkSeatView third = (PkSeatView) layout.getChildAt(0);
        PkSeatView first = (PkSeatView) layout.getChildAt(2);

        layout.setSeatStyle(LivePkGiftTopSeatLayout.SEAT_STYLE_RIGHT);

        assertEquals(3, layout.getChildCount());
        assertSame(first, layout.getChildAt(0));
        assertSame(third, layout.getChildAt(2));
    }
}
