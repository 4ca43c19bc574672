package com.lorrenia.quasato.album;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.quasato.general.album.AlbumItemViewHolder;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.album.AlbumMode;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;


/** One's own album, opened as the profile editor opens it, shows its add tile, which opens the add-photo screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class AlbumActivityTest {

    @Test
    public void theAddTileOpensTheAddScreen() {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        StandInLists.signIn("1001");
        ActivityJumpUtil.openAlbum(first, "1001", AlbumMode.createDefault());
        Intent opened = shadowOf(app).getNextStartedActivity();
        Activity album = Robolectric.buildActivity(AlbumActivity.class, opened).setup().get();
        RecyclerView grid = album.findViewById(R.id.images_recycler);
        shadowOf(Looper.getMainLooper()).idle();

        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        View add = null;
        for (int c = 0; c < grid.getChildCount() && add == null; c++) {
            add = grid.getChildViewHolder(grid.getChildAt(c)) instanceof AlbumItemViewHolder ? grid.getChildAt(c) : null;
        }
        add.performClick();
        assertEquals(AlbumAddActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
