package com.lorrenia.ktvlib.binder;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lorrenia.quasato.ktv.bean.KTVBlockerBean;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** A row of the room's block list labels the blocked user with the room roles the user holds. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class BlockerBinderTest {

    @Test
    public void aCoOwnerIsLabelledCoOwnerAndAnAdminOnlyAdmin() {
        Application app = StartApp.createApplication();
        BlockerBinder binder = new BlockerBinder(app, null, null);
        BlockerBinder.ViewHolder holder = binder.onCreateViewHolder2(LayoutInflater.from(app), new FrameLayout(app));

        KTVBlockerBean coOwner = new KTVBlockerBean();
        coOwner.isCoOwner = true;
        binder.onBindViewHolder2(holder, coOwner);
        assertEquals(View.VISIBLE, holder.coOwner.getVisibility());
        assertEquals(View.GONE, holder.admin.getVisibility());

        KTVBlockerBean admin = new KTVBlockerBean();
        admin.isAdmin = true;
        binder.onBindViewHolder2(holder, admin);
        assertEquals(View.GONE, holder.coOwner.getVisibility());
        assertEquals(View.VISIBLE, holder.admin.getVisibility());
    }
}
