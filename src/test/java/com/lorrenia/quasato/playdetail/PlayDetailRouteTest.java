package com.lorrenia.quasato.playdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.common.view.floating.FloatViewManager;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.comment.input.view.InputView;
import com.lorrenia.quasato.locker.LockerScene;
import com.lorrenia.quasato.locker.ui.LockScreenActivity;
import com.lorrenia.quasato.player.PlayerControl;
import com.lorrenia.quasato.player.QuasaToPlayerController;
import com.lorrenia.quasato.playmanager.FloatWindowManager;
import com.lorrenia.quasato.playmanager.ui.floatview.FloatingPlayerView;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.quasato.mixrecord.ui.MixRecordActivity;
import com.lorrenia.quasato.profile.ProfileActivity;
import com.lorrenia.quasato.user.login.EmailRegisterPresenter;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * A recording's link opens the play detail screen for that recording, with its header and comments;
 * back leaves it and the main screen comes back. A commenter's avatar opens their profile, a comment's heart likes
 * it on the server, and the up-next list's SING opens the recorder on the song. The comment bar opens the comment
 * input, whose text is listed first and kept by the server, and a comment's Reply sends a reply to it. The recording's
 * file plays to its end, as the floating player and the lock screen's play scene show.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class, qualifiers = "h1600dp") // the list's rows below its taps in view
public class PlayDetailRouteTest {

    @Test
    public void aRecordingLinkOpensItsPlayDetailAndBackLeavesIt() {
        android.app.Application app = StartApp.createApplication();
        AppPreferences2.INSTANCE.setContentLanguageCode("en");
        Activity main = StartApp.launch(app);
        assertEquals(MainActivity.class, main.getClass());

        assertTrue(DeepLinkHandler.INSTANCE.openUrl(main, "sm://playrecordingold?recordingId=r1", null));
        Activity detail = StartApp.follow(app, main);

        assertEquals(PlayDetailActivity.class, detail.getClass());
        assertEquals("r1", detail.getIntent().getStringExtra("recordingId"));
        assertFalse(detail.isFinishing());
        assertNotNull(detail.findViewById(R.id.user_info));

        // leaving destroys the page, which stops its live cards' loading ring
        detail.onBackPressed();
        assertSame(main, StartApp.follow(app, detail));
        assertTrue(detail.isDestroyed());
    }

    @Test
    public void aCommentersAvatarOpensTheirProfileAHeartLikesTheCommentAndUpNextSingOpensTheRecorder() throws Exception {
        android.app.Application app = StartApp.createApplication();
        Activity main = signedInWithBlueSky(app, "dan@example.org");
        Activity detail = openRecording(app, main);
        StandInLists.awaitText(detail, "Lovely voice");

        rowOf(detail, "Lovely voice").findViewById(R.id.item_comment_list_normal_civ_avatar).performClick();
        Activity profile = StartApp.follow(app, detail);
        assertEquals(ProfileActivity.class, profile.getClass());
        assertEquals("2001", profile.getIntent().getStringExtra("userId"));
        profile.onBackPressed();
        assertSame(detail, StartApp.follow(app, profile));

        // the heart likes the comment on the server: the page opened again shows its count
        rowOf(detail, "Lovely voice").findViewById(R.id.fl_like).performClick();
        StandInLists.awaitText(detail, "3");
        detail.onBackPressed();
        assertSame(main, StartApp.follow(app, detail));
        detail = openRecording(app, main);
        StandInLists.awaitText(detail, "Lovely voice");
        assertEquals("3", ((TextView) rowOf(detail, "Lovely voice").findViewById(R.id.tv_like_num)).getText().toString());

        // the up-next list's SING opens the recorder on the recording's song
        rowOf(detail, "Blue Sky").findViewById(R.id.item_play_up_next_sing).performClick();
        Activity recorder = StartApp.follow(app, detail);
        assertEquals(MixRecordActivity.class, recorder.getClass());
        assertEquals("72", ((SMMediaBean) recorder.getIntent().getParcelableExtra("container data")).getSongId());
    }

    @Test
    public void theCommentBarOpensTheInputWhoseTextIsListedFirstAndAReplyGoesToItsComment() throws Exception {
        android.app.Application app = StartApp.createApplication();
        Activity main = signedInWithBlueSky(app, "eve@example.org");
        Activity detail = openRecording(app, main);
        StandInLists.awaitText(detail, "Lovely voice");
        InputView input = detail.findViewById(R.id.input_view);
        EditText text = input.findViewById(R.id.edit_text);
        View send = ((ViewGroup) input.findViewById(R.id.fl_send_container)).getChildAt(0);
        int rows = ((RecyclerView) rowOf(detail, "Lovely voice").getParent()).getAdapter().getItemCount();
        assertFalse(input.isShown());

        // the comment bar opens the input with its hint; an empty text is not sent
        detail.findViewById(R.id.player_act_start_comment).performClick();
        awaitTrue(input::isShown);
        assertEquals("Comment as ", text.getHint().toString());
        send.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        text.setText("Nice take");
        send.performClick();
        StandInLists.awaitText(detail, "Nice take");
        List<String> texts = StartApp.texts(detail.getWindow().getDecorView());
        assertTrue(texts.lastIndexOf("Nice take") < texts.lastIndexOf("Lovely voice"));

        // a Reply on a comment opens the input on it, and the reply is sent to it: the page opened again lists both
        rowOf(detail, "Lovely voice").findViewById(R.id.tv_reply).performClick();
        ListView menu = StandInLists.views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0);
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        awaitTrue(() -> "Reply to Cara".equals(String.valueOf(text.getHint())));
        text.setText("Thank you");
        send.performClick();
        StandInLists.awaitText(detail, "Reply @Cara: Thank you");
        detail.onBackPressed();
        assertSame(main, StartApp.follow(app, detail));
        detail = openRecording(app, main);
        StandInLists.awaitText(detail, "Reply @Cara: Thank you");
        texts = StartApp.texts(detail.getWindow().getDecorView());
        assertTrue(texts.lastIndexOf("Reply @Cara: Thank you") < texts.lastIndexOf("Nice take"));
        assertEquals(rows + 2, ((RecyclerView) rowOf(detail, "Nice take").getParent()).getAdapter().getItemCount());
    }

    @Test
    public void aRecordingsPagePlaysItsFileToItsEndAsTheFloatingPlayerAndTheLockScreenShow() throws Exception {
        android.app.Application app = StartApp.createApplication();
        AppPreferences2.INSTANCE.setContentLanguageCode("en");
        Activity main = signedInWithBlueSky(app, "fay@example.org");
        // the recording's file on the server, an M4A of 40 s (its movie header)
        String file = AppPreferences2.INSTANCE.getTestUrl() + "/song-files/r2.m4a";
        StandInLists.put(file, ByteBuffer.allocate(28).putInt(28).put("mvhd".getBytes()).putInt(0).putLong(0).putInt(1000).putInt(40000).array());
        StandInLists.post("recordings/r2", "{\"recording\":{\"id\":\"r2\",\"media_type\":\"audio\",\"media_url\":\"" + file + "\"},"
                + "\"user\":{\"id\":\"7\",\"stage_name\":\"Dan\"},\"song\":{\"id\":\"72\",\"title\":\"Blue Sky\"}}");
        QuasaToPlayerController player = QuasaToPlayerController.getInstance();
        List<long[]> states = new ArrayList<>(); // each state the player reports, and when
        PlayerControl.PlayerListener listener = new PlayerControl.PlayerListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                states.add(new long[] {playbackState, SystemClock.uptimeMillis()});
            }

            @Override
            public void onError(Exception error) {
                states.add(new long[] {-1, SystemClock.uptimeMillis()});
            }

            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            }
        };
        player.addListener(listener);
        FloatWindowManager.Companion.setFloatWindowEnabled(true); // the floating player is on, as the explore tab's timer turns it on
        ShadowChoreographer.setPaused(true); // frames at the display's pace while the floating player's animation runs

        Activity detail = openRecording(app, main);
        awaitTrue(player::isPlaybackActive);
        long ready = states.stream().filter(state -> state[0] == 3).findFirst().get()[1], position = player.getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(position + 10000, player.getCurrentPosition());
        assertEquals(40000, player.getDuration());
        assertNull(ShadowToast.getTextOfLatestToast());

        // back on the main screen, the floating player shows; the lock screen's play scene shows the song playing
        detail.onBackPressed();
        assertSame(main, StartApp.follow(app, detail));
        assertTrue(FloatViewManager.Companion.isShowing());
        assertTrue(StandInLists.views(main.getWindow().getDecorView(), FloatingPlayerView.class).get(0).isShown());
        LockScreenActivity.Launcher.launch(app, LockerScene.LockerSceneAccessor.getTypePlay());
        Activity locker = StartApp.follow(app, main);
        assertEquals(LockScreenActivity.class, locker.getClass());
        StandInLists.awaitText(locker, "Blue Sky");
        assertFalse(locker.findViewById(R.id.play_status).isSelected()); // a tap pauses it

        // it ends at the file's end, once, and the app's list (this one recording) plays on from its start, ending once
        // each time; the app keeps a bounded number of threads
        int threads = Thread.activeCount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        List<Long> ends = new ArrayList<>();
        for (long[] state : states) {
            assertTrue(state[0] != -1);
            if (state[0] == 4) ends.add(state[1] - ready);
        }
        assertEquals(List.of(40000L), ends);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(150));
        List<Long> times = states.stream().filter(state -> state[0] == 4).map(state -> state[1]).collect(Collectors.toList());
        assertTrue(times.size() > 1);
        assertEquals(times.size(), new HashSet<>(times).size());
        assertTrue(Thread.activeCount() < threads + 20);
        player.removeListener(listener);
    }

    @Test
    public void aVoteOnTheRecordingShowsTheServersThanksAndTheVoteButtonAgain() throws Exception {
        android.app.Application app = StartApp.createApplication();
        Activity main = signedInWithBlueSky(app, "gus@example.org");
        // the recording's vote card, and the server's thanks for a vote
        StandInLists.post("h5/recordings/promotion-card", "{\"recording_id\":\"r2\",\"promotion_id\":\"p1\",\"button_text\":\"Vote for Dan\"}");
        StandInLists.post("h5/recordings/promotion-vote", "{\"tips\":\"Thanks for voting\",\"show_style\":\"toast\"}");
        Activity detail = openRecording(app, main);
        StandInLists.awaitText(detail, "Vote for Dan");

        // a tap on the card's button votes; once the server answers, the button is back
        View button = detail.findViewById(R.id.btn_vote);
        button.performClick();
        awaitTrue(() -> {
            android.widget.Toast toast = ShadowToast.getLatestToast();
            View tip = toast == null || toast.getView() == null ? null
                    : toast.getView().findViewById(com.lorrenia.quasato.framework.R.id.tv_message_frawork_view_smtoast);
            return tip != null && "Thanks for voting".equals(((TextView) tip).getText().toString());
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(button.isShown());
        assertTrue(button.isClickable());
    }

    /**
     * A new user signed in by the email (one a test: the stand-ins serve the whole class), and the API stand-in holding
     * Dan's recording r2 ("Blue Sky") with two comments of Cara's.
     */
    private static Activity signedInWithBlueSky(android.app.Application app, String email) throws Exception {
        Activity main = StartApp.launch(app);
        StandInLists.await(new EmailRegisterPresenter().register(email, "emailed-token", "pw"));
        StandInLists.post("recordings/r2", "{\"recording\":{\"id\":\"r2\",\"media_type\":\"audio\",\"media_url\":\"http://localhost/r2.m4a\"},"
                + "\"user\":{\"id\":\"7\",\"stage_name\":\"Dan\"},\"song\":{\"id\":\"72\",\"title\":\"Blue Sky\"}}");
        for (String comment : new String[] {"\"c1\",\"comment\":\"Lovely voice\",\"num_likes\":2", "\"c2\",\"comment\":\"Again please\""}) {
            StandInLists.post("recordings/r2/comment_list", "{\"comment_id\":" + comment + ",\"recording_id\":\"r2\",\"user_id\":\"2001\","
                    + "\"user\":{\"id\":\"2001\",\"stage_name\":\"Cara\"}}");
        }
        return main;
    }

    /** Runs the app until the condition holds. */
    private static void awaitTrue(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Activity openRecording(android.app.Application app, Activity from) {
        assertTrue(DeepLinkHandler.INSTANCE.openUrl(from, "sm://playrecordingold?recordingId=r2", null));
        return StartApp.follow(app, from);
    }

    /** The list row that shows the text. */
    private static View rowOf(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(found.size() - 1);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }
}
