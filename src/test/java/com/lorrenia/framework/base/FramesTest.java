package com.lorrenia.framework.base;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A page like DiscoverFragment: its presenter starts with it, and its log source is where it was opened from. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FramesTest {

    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
        }
    }

    public static class Page extends Frames {
        final List<String> calls = new ArrayList<>();
        private final PresenterOwner owner = new PresenterOwner() {
            @Override
            public void start4() {
                calls.add("start");
            }

            @Override
            public void destroy() {
                calls.add("destroy");
            }
        };

        @Override
        public PresenterOwner getPresenterOwner() {
            return owner;
        }
    }

    @Test
    public void thePresenterStartsWithThePageAndTheSourceIsTheOpeningArgument() {
        Page page = new Page();
        Bundle args = new Bundle();
        args.putString(SMBaseActivity.KEY_SOURCE, "home_tab");
        page.setArguments(args);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();

        assertEquals("[start]", page.calls.toString());
        assertEquals("home_tab", page.getSource());
        assertEquals("home_tab", page.getLogSource());
    }
}
