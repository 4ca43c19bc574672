package com.lorrenia.ktvlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lorrenia.quasato.ktvinterfacelib.KtvRoomRouter;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The party module's calls that other parts make through KtvRoomRouter, answered by the KtvProvider
 * that ApplicationLoader loads as the "ktvlib" plug-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class KtvProviderTest {

    @Test
    public void theRoutersCallsReachThePartyModule() {
        Application app = StartApp.createApplication();

        // ApplicationLoader keeps the party room out of its task-root redirect by this name
        assertEquals(PartyActivity.class.getName(), KtvRoomRouter.getPartyActivityClassName());
        assertFalse(KtvRoomRouter.isLoginPartyRoom());

        KtvRoomRouter.INSTANCE.searchPartyRoom();
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchRoomActivity.class.getName(), search.getComponent().getClassName());
    }
}
