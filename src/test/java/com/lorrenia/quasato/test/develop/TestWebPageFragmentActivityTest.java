package com.lorrenia.quasato.test.develop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.web.WebPageFragment;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The web page fragment tester, opened as the test entrance opens it, holds the app's web page fragment loading its page. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class TestWebPageFragmentActivityTest {

    @Test
    public void holdsTheWebPageFragmentLoadingItsPage() {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) { }
        TestWebPageFragmentActivity.Navigator.start(first);
        AppCompatActivity tester = Robolectric.buildActivity(TestWebPageFragmentActivity.class, shadowOf(app).getNextStartedActivity()).create().start().get();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment page = tester.getSupportFragmentManager().findFragmentById(R.id.web_page_test);
        assertTrue(String.valueOf(page), page instanceof WebPageFragment);
        WebView web = page.getView().findViewById(R.id.webview);
        assertEquals("https://www.baidu.com", shadowOf(web).getLastLoadedUrl()); // before onResume's onShow script
    }
}
