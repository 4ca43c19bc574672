package com.lorrenia.framework.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.lorrenia.framework.App;
import com.lorrenia.framework.state.StateManager;
import com.lorrenia.ktvlib.RoomsActivity;
import com.lorrenia.ktvlib.SearchRoomActivity;
import com.lorrenia.quasato.guide.GuideFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseActivity2Test {

    @Test
    public void screensReportTheCurrentPageAndReleaseTheirSubscriptions() {
        App.INSTANCE = RuntimeEnvironment.getApplication();
        ActivityController<RoomsActivity> rooms = Robolectric.buildActivity(RoomsActivity.class,
                new Intent().putExtra("SOURCE", "splash")).setup();
        StateManager state = StateManager.getInstance();
        assertEquals("party_myroom", state.getCurrentPageName());
        assertEquals("splash", state.getSourceName());

        ActivityController<SearchRoomActivity> detail = Robolectric.buildActivity(SearchRoomActivity.class,
                new Intent().putExtra("SOURCE", "party_myroom")).setup();
        assertEquals("", state.getCurrentPage());
        assertEquals("party_myroom", state.getPreviousPage());
        assertSame(detail.get(), state.getCurrentActivity());

        Disposable subscription = Disposables.empty();
        detail.get().addDisposable(subscription);
        detail.pause().stop().destroy();
        assertTrue(subscription.isDisposed());
        assertTrue(detail.get().isActivityDestroyed());
        assertEquals("party_myroom", state.getCurrentPage());
        assertEquals("splash", state.getSource());
        rooms.pause().stop().destroy();
    }

    @Test
    public void aFragmentAddedHiddenLoadsWhenItIsShown() {
        App.INSTANCE = RuntimeEnvironment.getApplication(); // the screen's rooms fragment reads it
        RoomsActivity activity = Robolectric.buildActivity(RoomsActivity.class).setup().get();
        GuideFragment guide = GuideFragment.GuideFragmentCompanion.newInstance(1);

        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, guide).hide(guide).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(guide.hasLoaded());

        activity.getSupportFragmentManager().beginTransaction().show(guide).commitNow();
        assertTrue(guide.hasLoaded());
        assertNotNull(((ImageView) guide.requireView().findViewById(com.lorrenia.quasato.R.id.iv_guide)).getDrawable());
    }
}
