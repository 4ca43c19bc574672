package com.lorrenia.ktvlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.quasato.general.publish.ClipImageActivity;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StandInServers;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

/** The party room's create page as a user sees it: its mode choice is a word to tap, which makes a multi-voice room. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class BuildRoomModeTest {

    /**
     * Where the server's config opens the room mode, the mode choice shows its word: a tap on it offers the
     * modes, and the room made after picking multi-voice is a multi-voice room at the server.
     */
    @Test
    public void theModeChoicesWordMakesAMultiVoiceRoom() throws Exception {
        Application app = StartApp.createApplication();
        StandInLists.signIn("1001");
        AppPreferences2.INSTANCE.setContentLanguageCode("en");
        StandInLists.post("/api/v17/android/smd/{language}/phone/{density}/config", "{\"ktv\":{\"party\":true,\"room_mode\":true}}");
        Activity main = StartApp.launch(app);
        main.startActivity(new Intent(main, BuildActivity.class));
        Activity build = StartApp.follow(app, main);
        View mode = word(build.getWindow().getDecorView(), "Room mode");
        assertSame(build.findViewById(R.id.lyt_room_mode), mode);
        assertTrue(mode.getWidth() + "x" + mode.getHeight(), mode.isShown() && mode.getWidth() > 0 && mode.getHeight() > 0);

        mode.performClick();
        word(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Mode multi").performClick();
        assertEquals(build.getString(R.string.party_room_info_room_mode_type_multi),
                ((TextView) build.findViewById(R.id.txt_room_mode_type)).getText().toString());

        shadowOf(Looper.getMainLooper()).idle(); // the page takes the next tap (Butter Knife's debouncing)
        tap(word(build.getWindow().getDecorView(), "Name"));
        Activity editor = StartApp.follow(app, build);
        ((TextView) editor.findViewById(R.id.edt_text)).setText("Duet night");
        editor.findViewById(R.id.right_tv).performClick();
        assertSame(build, StartApp.follow(app, editor));
        word(build.getWindow().getDecorView(), "Cover").performClick();
        tap(word(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Choose from library"));
        Activity clip = StartApp.follow(app, build);
        assertTrue(clip instanceof ClipImageActivity);
        clip.findViewById(R.id.tv_choose_view_clip_image_layout).performClick();
        assertSame(build, StartApp.follow(app, clip));
        build.findViewById(R.id.right_tv).performClick();
        Activity party = StartApp.follow(app, build);
        RoomBean room = party.getIntent().getParcelableExtra("ktv_room_bean");
        assertEquals(1, room.roomMode);
        assertEquals(1, StandInServers.start(app).api.roomMode(room.id));
    }

    /** Taps the word: its view, or the nearest one around it that takes taps. */
    private static void tap(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        assertTrue(view.performClick());
    }

    /** The shown view whose whole text is the word. */
    private static View word(View view, String word) {
        return StandInLists.views(view, TextView.class).stream()
                .filter(text -> text.isShown() && word.contentEquals(text.getText())).findFirst().orElse(null);
    }
}
