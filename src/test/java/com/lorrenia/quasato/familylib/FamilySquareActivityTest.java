package com.lorrenia.quasato.familylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.familylib.bean.FamilySquareBean;
import com.lorrenia.quasato.familylib.ui.FamilyRankFragment;
import com.lorrenia.quasato.general.bean.TabBean;
import com.lorrenia.quasato.general.bean.TabType;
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

/** The family square opens from its route and shows one ranking list a tab of what the square request returned. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class FamilySquareActivityTest {

    @Test
    public void opensFromItsRouteAndShowsATabAList() {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        assertTrue(DeepLinkHandler.INSTANCE.openUrl(first, "sm://family/square", null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(FamilySquareActivity.class.getName(), opened.getComponent().getClassName());
        FamilySquareActivity square = Robolectric.buildActivity(FamilySquareActivity.class, opened).setup().get();

        // what the presenter hands on when the square request returns two tabs (in the server's order)
        ArrayList<TabBean> tabs = new ArrayList<>();
        for (TabType key : new TabType[]{TabType.EXPERIENCE, TabType.RECOMMEND}) {
            TabBean tab = new TabBean();
            tab.setKey(key);
            tab.setName("tab " + key.name().toLowerCase());
            tabs.add(tab);
        }
        square.showSquare(new FamilySquareBean(tabs, new ArrayList<>(List.of("rule")), null, null));
        ViewPager pager = square.findViewById(R.id.vpg_pager);
        for (int page = 0; page < 2; page++) {
            pager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }

        List<String> texts = StartApp.texts(square.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("tab recommend") && texts.contains("tab experience"));
        assertEquals(2, pager.getAdapter().getCount());
        for (Fragment page : square.getSupportFragmentManager().getFragments()) {
            assertTrue(page instanceof FamilyRankFragment);
            assertNotNull(page.getView().findViewById(R.id.content_lyt));
        }
        assertEquals(2, square.getSupportFragmentManager().getFragments().size());
    }
}
