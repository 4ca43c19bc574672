package com.lorrenia.quasato.familylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.photoalbum.MatisseActivity;
import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean;
import com.lorrenia.quasato.familylib.network.FamilyApi;
import com.lorrenia.quasato.familylib.ui.FamilyBuildFragment;
import com.lorrenia.quasato.user.login.EmailRegisterPresenter;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.net.URL;

/**
 * Building a family: Done stays off until name, slogan and an existing cover are given; the cover picked in the
 * app's album, the family is created and its home opens with its name.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class FamilyBuildActivityTest {

    @Test
    public void refusesMissingFieldsAndCreatesAFamilyWithACoverFromTheAlbum() throws Exception {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        StandInLists.await(new EmailRegisterPresenter().register("fay@example.org", "emailed-token", "pw"));
        FamilyBuildActivity.Companion.start(first);
        Activity build = StartApp.follow(app, first);
        assertTrue(build.getClass().getName(), build instanceof FamilyBuildActivity);
        FamilyBuildFragment form = (FamilyBuildFragment) ((FamilyBuildActivity) build).getSupportFragmentManager().findFragmentById(R.id.fm_family_build);
        TextView done = build.findViewById(R.id.right_tv);
        assertFalse(done.isClickable());

        // what the name, slogan and announcement editors hand back (FamilyEditFragment.onActivityResult)
        form.updateName("Singers of five");
        form.updateSlogan("We sing");
        form.updateAnnouncement("Rehearsal on Fridays");
        form.updateCoverImage(new File(app.getCacheDir(), "gone.jpg").getPath());
        assertFalse(done.isClickable());

        // the cover: the album lists the device's picture (no video: only pictures are asked for), picked and done
        build.findViewById(R.id.layout_cover).performClick();
        Activity album = StartApp.follow(app, build);
        assertTrue(album.getClass().getName(), album instanceof MatisseActivity);
        RecyclerView media = album.findViewById(com.lorrenia.photoalbum.R.id.rv_media);
        assertEquals(1, media.getAdapter().getItemCount());
        media.getChildAt(0).performClick();
        album.findViewById(com.lorrenia.photoalbum.R.id.tv_done).performClick();
        assertEquals(build, StartApp.follow(app, album));
        assertTrue(done.isClickable());

        done.performClick();
        Activity home = StartApp.follow(app, build);
        assertTrue(home.getClass().getName(), home instanceof FamilyHomeActivity);
        assertTrue(StartApp.texts(home.getWindow().getDecorView()).contains("Singers of five"));
        // the server holds the family with its announcement and, as its cover, the album's picture, uploaded
        FamilyInfoBean family = StandInLists.await(FamilyApi.INSTANCE.getAPI().getFamilyHome(home.getIntent().getStringExtra("id"))).getFamily();
        assertEquals("Rehearsal on Fridays", family.getDesc());
        assertEquals(480, BitmapFactory.decodeStream(new URL(family.getCoverUrl()).openStream()).getWidth());
    }
}
