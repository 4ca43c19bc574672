package com.lorrenia.common.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuasaToButtonTest {

    @Test
    public void clicksReachTheListenerOnlyWhileClickable() {
        QuasaToButton button = new QuasaToButton(RuntimeEnvironment.getApplication());
        int[] clicks = {0};
        button.setListener(view -> clicks[0]++);

        button.performClick();
        button.setClickAble(false);
        button.performClick();

        assertEquals(1, clicks[0]);
        assertEquals(0.5f, button.getAlpha(), 0f);
    }
}
