package com.lorrenia.ktvlib.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.cache.DataCache;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.comment2.RoomExtraView;
import com.lorrenia.ktvlib.message.KtvRoomManager;
import com.lorrenia.quasato.general.bean.UserAlbum;
import com.lorrenia.quasato.ktv.bean.RoomExtraBean;
import com.lorrenia.quasato.online.smgateway.bean.command.RoomMessageCommand;
import com.lorrenia.quasato.online.smgateway.bean.turntable.TurntableStatus;
import com.lorrenia.standin.StandInServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The room settings' seat-layout change, as BuildModifyFragment drives RoomModifyPresenter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoomModifyPresenterTest {

    private static final long ROOM = 77;

    private final List<RoomExtraBean> shown = new ArrayList<>();

    private final RoomExtraView view = new RoomExtraView() {
        @Override
        public void showOnlineCount(int onlineCount) {
        }

        @Override
        public void showRoomExtra(RoomExtraBean roomExtraBean) {
            shown.add(roomExtraBean);
        }

        @Override
        public void showAlbumPhotos(List<? extends UserAlbum.UserAlbumPhoto> photos) {
        }

        @Override
        public void showError() {
        }
    };

    private RoomModifyPresenter open() throws Exception {
        App.INSTANCE = RuntimeEnvironment.getApplication();
        StandInServers.start(App.INSTANCE);
        DataCache.getInstance().init(App.INSTANCE); // as ApplicationLoader does at start
        // as BuildModifyFragment.onResume2 makes it from its arguments
        RoomModifyPresenter presenter = new RoomModifyPresenter();
        presenter.setIntent(new Intent().putExtra("roomId", ROOM));
        presenter.attachView(view);
        settle(() -> !shown.isEmpty());
        return presenter;
    }

    @Test
    public void aLayoutChangeWhileTheRoomsTurntableGameRunsIsRefused() throws Exception {
        RoomModifyPresenter presenter = open();
        RoomMessageCommand command = new RoomMessageCommand(new byte[0]);
        command.turntableStatus = new TurntableStatus();
        command.turntableStatus.roomId = ROOM;
        command.turntableStatus.status = TurntableStatus.STATUS_GAMING;
        // the room's turntable notice, as the room connection hands it on
        KtvRoomManager.INSTANCE.onResponse(900404, command);

        presenter.setSeatLayout(0, R.string.party_myroom_modify_failed);

        TextView toast = ShadowToast.getLatestToast().getView().findViewById(
                com.lorrenia.quasato.framework.R.id.tv_message_frawork_view_smtoast);
        assertEquals(App.INSTANCE.getString(R.string.multi_turntable_game_is_ongoing), toast.getText().toString());
        KtvRoomManager.INSTANCE.onResponse(900404, new RoomMessageCommand(new byte[0]));
    }

    @Test
    public void aLayoutChangeGoesThroughAndIsShown() throws Exception {
        RoomModifyPresenter presenter = open();
        assertEquals(ROOM, shown.get(0).room.id);

        presenter.setSeatLayout(1, R.string.party_myroom_modify_failed);

        settle(() -> shown.get(shown.size() - 1).room.roomMode == 1);
    }

    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
