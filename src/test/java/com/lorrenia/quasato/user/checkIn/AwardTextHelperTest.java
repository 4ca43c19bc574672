package com.lorrenia.quasato.user.checkIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AwardTextHelperTest {

    @Test
    public void positiveAwardIsShownWithItsAnimation() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setVisibility(View.GONE);
        AwardTextHelper.Companion.showAddAnimation(view, 5);
        assertEquals("+ 5", view.getText().toString());
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(true, view.getAnimation().getFillAfter());
    }

    @Test
    public void zeroAwardLeavesTheViewAsItWas() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setVisibility(View.GONE);
        AwardTextHelper.Companion.showAddAnimation(view, 0);
        assertEquals("", view.getText().toString());
        assertEquals(View.GONE, view.getVisibility());
        assertNull(view.getAnimation());
    }
}
