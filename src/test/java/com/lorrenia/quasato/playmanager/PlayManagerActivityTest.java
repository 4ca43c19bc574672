package com.lorrenia.quasato.playmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.config.recording.RecordingActionsKt;
import com.lorrenia.quasato.general.bean.RecordingBean;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.bean.SongBean;
import com.lorrenia.quasato.player.PlayOptions;
import com.lorrenia.quasato.player.PlayerFacade;
import com.lorrenia.quasato.player.media.PlayDataManager;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;
import java.util.Arrays;

/** The play queue: a feed's list played, then opened from the mini player as the feeds do. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class PlayManagerActivityTest {

    /** A feed's recording as the API gives it: its media, song and singer. */
    public static Recordings recording(String id, String song, String singer) {
        Recordings recordings = new Recordings();
        recordings.recording = new RecordingBean();
        recordings.recording.id = id;
        recordings.recording.media_url = "http://127.0.0.1/" + id + ".m4a";
        recordings.song = new SongBean();
        recordings.song.title = song;
        recordings.user = new UserModel();
        recordings.user.userID = "u" + id;
        recordings.user.stageName = singer;
        return recordings;
    }

    /** A feed plays its two recordings; the queue opens as the feeds open it. */
    private PlayManagerActivity open() {
        StartApp.createApplication();
        PlayerFacade.playList(Arrays.asList(recording("11", "Hello", "Ann"), recording("12", "Yesterday", "Bo")),
                0, PlayOptions.createFromLog(new LogRecordBean("trend", "recording", 0)), "trend");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Activity feed = Robolectric.setupActivity(Activity.class);
        PlayManagerActivity.launch(feed);
        Intent opened = shadowOf(feed).getNextStartedActivity();
        PlayManagerActivity queue = Robolectric.buildActivity(PlayManagerActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return queue;
    }

    private static RecyclerView layOut(PlayManagerActivity queue) {
        RecyclerView list = queue.findViewById(R.id.rv_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void theQueueListsWhatAFeedPlayedAndItsModeButtonCyclesTheRepeatMode() {
        PlayManagerActivity queue = open();
        RecyclerView list = layOut(queue);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Hello", ((TextView) list.getChildAt(0).findViewById(R.id.tv_song_name)).getText().toString());
        assertEquals("Bo", ((TextView) list.getChildAt(1).findViewById(R.id.tv_user_name)).getText().toString());

        PlayDataManager.INSTANCE.setPlayMode(PlayDataManager.RepeatMode.SEQUENCE);
        View mode = queue.findViewById(R.id.iv_mode);
        mode.performClick();
        assertEquals(PlayDataManager.RepeatMode.SINGLE_REPEAT, PlayDataManager.INSTANCE.getRepeatMode());
        mode.performClick();
        assertEquals(PlayDataManager.RepeatMode.SHUFFLE, PlayDataManager.INSTANCE.getRepeatMode());
        mode.performClick();
        assertEquals(PlayDataManager.RepeatMode.SEQUENCE, PlayDataManager.INSTANCE.getRepeatMode());
    }

    @Test
    public void aRowsMenuRemovesItFromTheQueue() {
        PlayManagerActivity queue = open();
        layOut(queue).getChildAt(1).findViewById(R.id.iv_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment list = queue.getSupportFragmentManager().getFragments().get(0);
        DialogFragment menu = (DialogFragment) list.getChildFragmentManager().findFragmentByTag("PlayListActionDialog");
        menu.getDialog().findViewById(R.id.tv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, PlayDataManager.INSTANCE.getDataList().size());
        assertEquals("11", PlayDataManager.INSTANCE.getDataList().get(0).getRecordingId());
        RecyclerView rows = layOut(queue);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Hello", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_song_name)).getText().toString());
    }

    @Test
    public void aDeletedRecordingLeavesTheQueueAndTheOnePlayingStays() throws Exception {
        StartApp.createApplication();
        PlayerFacade.playList(Arrays.asList(recording("31", "Hello", "Ann"), recording("32", "Yesterday", "Bo")),
                1, PlayOptions.createFromLog(new LogRecordBean("trend", "recording", 0)), "trend");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("32", PlayDataManager.INSTANCE.getCurrentItem().getRecordingId());

        // fault: the item playing left the queue instead of the deleted one (the app's delete announces it)
        StandInLists.await(RecordingActionsKt.deleteRecording2("31", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("32", PlayDataManager.INSTANCE.getCurrentItem().getRecordingId());
        assertEquals(1, PlayDataManager.INSTANCE.getDataList().size());
        assertEquals("32", PlayDataManager.INSTANCE.getDataList().get(0).getRecordingId());
    }
}
