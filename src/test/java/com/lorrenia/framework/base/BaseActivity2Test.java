package com.lorrenia.framework.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import com.lorrenia.framework.state.StateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseActivity2Test {

    public static class FeedActivity extends BaseActivity2 {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            content.setId(android.R.id.custom);
            setContentView(content);
        }

        @Override
        public String getCurrentPageName() {
            return "feed";
        }
    }

    public static class DetailActivity extends FeedActivity {
        @Override
        public String pageName() {
            return "detail";
        }

        @Override
        public String getCurrentPageName() {
            return getPage();
        }
    }

    public static class TabFragment extends BaseFragment2 {
        final List<String> events = new ArrayList<>();

        @Override
        public void onPrimary(boolean isFirst) {
            events.add("primary first=" + isFirst);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            events.add("visible=" + visible);
        }
    }

    @Test
    public void screensReportTheCurrentPageAndReleaseTheirSubscriptions() {
        ActivityController<FeedActivity> feed = Robolectric.buildActivity(FeedActivity.class,
                new Intent().putExtra("SOURCE", "splash")).setup();
        StateManager state = StateManager.getInstance();
        assertEquals("feed", state.getCurrentPageName());
        assertEquals("splash", state.getSourceName());

        ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("SOURCE", "feed")).setup();
        assertEquals("detail", state.getCurrentPage());
        assertEquals("feed", state.getPreviousPage());
        assertSame(detail.get(), state.getCurrentActivity());

        Disposable subscription = Disposables.empty();
        detail.get().addDisposable(subscription);
        detail.pause().stop().destroy();
        assertTrue(subscription.isDisposed());
        assertTrue(detail.get().isActivityDestroyed());
        assertEquals("feed", state.getCurrentPage());
        assertEquals("splash", state.getSource());
        feed.pause().stop().destroy();
    }

    @Test
    public void fragmentsHearWhenTheyBecomeVisibleAndHidden() {
        FeedActivity activity = Robolectric.buildActivity(FeedActivity.class).setup().get();
        TabFragment tab = new TabFragment();

        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("primary first=true", "visible=true"), tab.events);

        activity.getSupportFragmentManager().beginTransaction().hide(tab).commitNow();
        activity.getSupportFragmentManager().beginTransaction().show(tab).commitNow();
        assertEquals(List.of("primary first=true", "visible=true", "visible=false",
                "primary first=false", "visible=true"), tab.events);
    }
}
