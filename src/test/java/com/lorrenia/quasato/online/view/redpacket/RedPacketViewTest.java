package com.lorrenia.quasato.online.view.redpacket;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lorrenia.framework.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RedPacketViewTest {

    @Test
    public void theLotteryPageBuildsWithItsFirstRecipientCountChosen() {
        App.INSTANCE = RuntimeEnvironment.getApplication();
        RedPacketView view = new RedPacketView(RuntimeEnvironment.getApplication(), null, 0);
        assertEquals(5, view.getCurrentUserNumber());
    }
}
