package com.lorrenia.quasato.familylib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorrenia.quasato.familyinterface.FamilyServiceProxy;
import com.lorrenia.quasato.familyinterface.bean.PatchJoinFamilyRequest;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The family service that other parts call (FamilyProvider behind FamilyServiceProxy): its screens and its join request. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class FamilyProviderTest {

    @Test
    public void opensTheFamilyScreensAndSendsAJoinRequest() throws Exception {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        // the profile's family row and the rank detail open the square
        FamilyServiceProxy.INSTANCE.openFamilyHome(first);
        assertEquals(FamilySquareActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // chat's family cards open a family's home page
        FamilyServiceProxy.INSTANCE.openFamilyHomePage(first, "5", null, false, 0);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(FamilyHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("5", home.getStringExtra("id"));

        // a join request that the server accepts runs the caller's success hook only
        List<String> ran = new ArrayList<>();
        FamilyServiceProxy.INSTANCE.joinFamily("5", "let me in", false, () -> ran.add("success"), () -> ran.add("failure"));
        for (int i = 0; i < 40 && ran.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(List.of("success"), ran);

        // a batch join (the join guide's) that the server accepts runs the success hook only, not the failure hook after it
        List<String> patched = new ArrayList<>();
        PatchJoinFamilyRequest request = new PatchJoinFamilyRequest();
        request.familyIds = List.of(5);
        FamilyServiceProxy.INSTANCE.patchJoinFamily(request, false, () -> patched.add("success"), () -> patched.add("failure"));
        for (int i = 0; i < 40 && patched.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(List.of("success"), patched);
    }
}
