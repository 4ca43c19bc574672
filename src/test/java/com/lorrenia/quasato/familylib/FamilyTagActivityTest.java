package com.lorrenia.quasato.familylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.quasato.familyinterface.FamilyServiceProxy;
import com.lorrenia.quasato.familyinterface.bean.CreateFamilyInfo;
import com.lorrenia.quasato.familyinterface.model.FamilyTagList;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The tag picker that the family service opens for a new family hands the chosen tags back to the form on Done. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class FamilyTagActivityTest {

    @Test
    public void doneHandsTheChosenTagsBack() {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        ArrayList<CreateFamilyInfo.FamilyTag> chosen = new ArrayList<>();
        chosen.add(new CreateFamilyInfo.FamilyTag(3, "Pop", "1", true));
        // as the build form's tag row calls the family service (no family yet)
        FamilyServiceProxy.INSTANCE.openFamilyWithTags(first, null, chosen);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(FamilyTagActivity.class.getName(), opened.getComponent().getClassName());

        List<FamilyTagList> handedBack = new ArrayList<>();
        CacheManager.getInstance().observe(FamilyTagList.class).subscribe(handedBack::add);
        FamilyTagActivity tags = Robolectric.buildActivity(FamilyTagActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TextView done = tags.findViewById(R.id.right_tv);
        assertTrue(done.isClickable());
        done.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(tags.isFinishing());
        assertEquals(1, handedBack.size());
        assertEquals("Pop", handedBack.get(0).getTags().get(0).getTagName());
    }
}
