package com.lorrenia.ktvlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.quasato.general.publish.ClipImageActivity;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * Creating a party room as a user does under the start command: the create button refuses a room
 * with no name or cover; the name comes from the editor, the cover from the camera or the gallery
 * through the cropper, and the room is created through the API and opens in the party room screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class BuildActivityTest {

    @Test
    public void refusesARoomWithoutNameAndCoverAndOpensTheCreatedRoom() {
        Application app = StartApp.createApplication();
        StandInLists.signIn("1001");
        AppPreferences2.INSTANCE.setContentLanguageCode("en");
        Activity main = StartApp.launch(app);
        main.startActivity(new Intent(main, BuildActivity.class));
        Activity build = StartApp.follow(app, main);
        assertTrue(build instanceof BuildActivity);

        refused(app, build);
        cover(app, build, R.id.lyt_cover, "Take a photo");
        assertEquals(View.INVISIBLE, build.findViewById(R.id.lyt_cover).getVisibility());
        refused(app, build);

        build.findViewById(R.id.lyt_name).performClick();
        Activity editor = StartApp.follow(app, build);
        ((TextView) editor.findViewById(R.id.edt_text)).setText("Friday songs");
        editor.findViewById(R.id.right_tv).performClick();
        assertSame(build, StartApp.follow(app, editor));
        assertEquals("Friday songs", ((TextView) build.findViewById(R.id.txt_name)).getText().toString());
        cover(app, build, R.id.img_renew, "Choose from library");

        build.findViewById(R.id.right_tv).performClick();
        Activity party = StartApp.follow(app, build);
        assertTrue(party instanceof PartyActivity);
        RoomBean room = party.getIntent().getParcelableExtra("ktv_room_bean");
        assertEquals("Friday songs", room.name);
        assertTrue(room.id > 0);
        assertFalse(party.isFinishing());
        assertTrue(StartApp.texts(party.getWindow().getDecorView()).size() > 0);
    }

    /** DONE with the name or the cover missing shows the missing-info dialog and the screen stays. */
    private static void refused(Application app, Activity build) {
        build.findViewById(R.id.right_tv).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        assertSame(build, StartApp.follow(app, build));
    }

    /** Taps the cover button and the cover dialog's row; the picture that comes back is cropped and handed to the screen. */
    private static void cover(Application app, Activity build, int button, String row) {
        build.findViewById(button).performClick();
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, row, View.FIND_VIEWS_WITH_TEXT);
        View tap = found.get(0);
        while (!tap.isClickable()) {
            tap = (View) tap.getParent();
        }
        tap.performClick();
        Activity clip = StartApp.follow(app, build);
        assertTrue(clip instanceof ClipImageActivity);
        clip.findViewById(R.id.tv_choose_view_clip_image_layout).performClick();
        assertSame(build, StartApp.follow(app, clip));
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
    }
}
