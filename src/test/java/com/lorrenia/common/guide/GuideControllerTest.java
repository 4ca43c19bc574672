package com.lorrenia.common.guide;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuideControllerTest {

    /** A step that cannot show reports its failure, and the controller shows the next one. */
    @Test
    public void aFailedStepMovesOnToTheNext() {
        List<String> shown = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GuideController controller = new GuideController() {};
        controller.setContextRef(new WeakReference<>(activity));
        controller.getSteps().add(new GuideStep() {});
        controller.getSteps().add(new GuideStep() {
            @Override
            public void show(Context context) {
                shown.add("second");
                // a step that cannot show: the context it reports from is no activity
                super.show(context.getApplicationContext());
            }
        });
        controller.getSteps().add(new GuideStep() {
            @Override
            public void show(Context context) {
                shown.add("third");
                super.show(context);
            }
        });

        controller.getCallback().onFailure();

        assertEquals("[second, third]", shown.toString());
        assertEquals(2, controller.getIndex());
    }
}
