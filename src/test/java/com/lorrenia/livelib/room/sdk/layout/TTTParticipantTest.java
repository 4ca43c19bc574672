package com.lorrenia.livelib.room.sdk.layout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.lorrenia.framework.App;
import com.lorrenia.livelib.R;
import com.lorrenia.quasato.live.model.LiveModel;
import com.lorrenia.quasato.live.model.LiveUserModel;
import com.lorrenia.quasato.user.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Where a 3T live room puts its video views: the host's video in a split video call, and a guest's
 * tile in a multi-guest live.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TTTParticipantTest {

    private static final long ROOM = 77;

    private final FrameLayout participants = new FrameLayout(RuntimeEnvironment.getApplication());

    /** The watcher 1900 in host 2002's room, as LiveStreamViewerRole makes it for a 3T live. */
    private TTTParticipant join(int videoCallMode) {
        App.INSTANCE = RuntimeEnvironment.getApplication();
        UserPreferences.INSTANCE.setCurrentUserId("1900");
        FrameLayout root = new FrameLayout(App.INSTANCE);
        participants.setId(R.id.participant_frame);
        root.addView(participants);
        LiveModel live = new LiveModel();
        live.creator = new LiveUserModel();
        live.creator.uid = "2002";
        return new TTTParticipant(App.INSTANCE, root, "1900", ROOM, live, true, videoCallMode);
    }

    /** A split video call: once the host's video is decoded it takes the left half, below the top. */
    @Test
    public void theHostsVideoInASplitCallSitsBesideTheGuestNotOverIt() {
        TTTParticipant participant = join(1);

        participant.new EngineEventHandler().onFirstRemoteVideoDecoded(ROOM, 176, 320);
        shadowOf(Looper.getMainLooper()).idle();

        DisplayMetrics screen = App.INSTANCE.getResources().getDisplayMetrics();
        FrameLayout.LayoutParams host = (FrameLayout.LayoutParams) participants.getChildAt(0).getLayoutParams();
        assertEquals((int) (183.0 * screen.widthPixels / 368), host.width);
        assertEquals(0, host.getMarginStart());
        assertEquals((int) (88.0 * screen.heightPixels / 640), host.topMargin);
    }

    /** A multi-guest live: the host's SEI names guest 3003 in slot 0, whose tile sits at the right edge. */
    @Test
    public void aGuestsTileInAMultiGuestLiveStaysOnTheScreen() {
        TTTParticipant participant = join(0);

        participant.new EngineEventHandler().onSetSEI("{\"pos\":[{\"id\":\"2002\",\"slotIndex\":-1,\"video\":true},"
                + "{\"id\":\"3003\",\"slotIndex\":0,\"video\":true}]}");
        shadowOf(Looper.getMainLooper()).idle();

        DisplayMetrics screen = App.INSTANCE.getResources().getDisplayMetrics();
        FrameLayout.LayoutParams guest = (FrameLayout.LayoutParams) participants.getChildAt(1).getLayoutParams();
        int width = (int) (98.0 * screen.widthPixels / 368);
        assertEquals(width, guest.width);
        assertEquals((int) (260.0 * screen.widthPixels / 368), guest.leftMargin);
        assertEquals(screen.widthPixels - guest.leftMargin - width, guest.rightMargin);
    }
}
