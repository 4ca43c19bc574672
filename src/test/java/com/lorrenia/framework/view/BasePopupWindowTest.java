package com.lorrenia.framework.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.lorrenia.framework.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BasePopupWindowTest {

    private int shownX;

    @Test
    public void rightToLeftEdgeCodesAlignWithTheAnchorEdges() {
        App.INSTANCE = RuntimeEnvironment.getApplication();
        RuntimeEnvironment.setQualifiers("+ldrtl");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        anchor.layout(0, 0, 40, 20);
        BasePopupWindow popup = new BasePopupWindow(activity) {
            @Override
            public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
                shownX = xoff;
            }
        };
        popup.setContentView(new View(activity));
        popup.setWidth(100);
        popup.setHeight(50);

        popup.showPopup(anchor, 2, 3);
        assertEquals(-60, shownX); // right edges aligned
        popup.showPopup(anchor, 2, 4);
        assertEquals(0, shownX); // left edges aligned
    }
}
