/*
 * Runs as a dialog that asks the user to join a chorus with the named singer. Neither an outside
 * touch nor the back key can dismiss it; only its two buttons or an incoming
 * SingCommandNotifyEvent can. Confirming emits an EmptyEvent, opens the party song page and
 * closes. Cancelling, by button or by that event, emits a RoomIdHolder carrying the intent's room
 * id and closes. Results reach the rest of the app only as CacheManager events. Each step logs a
 * "join_collab_window" event tagged with the current room: without a status on opening, then with
 * confirm or cancel.
 */
package com.lorrenia.ktvlib;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.ktvlib.event.EmptyEvent;
import com.lorrenia.ktvlib.event.RoomIdHolder;
import com.lorrenia.ktvlib.event.SingCommandNotifyEvent;
import com.lorrenia.ktvlib.helper.PartyStatusUtils;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.quasato.ktv.bean.RoomBean;

import java.util.HashMap;
import java.util.Map;

public class PartyChorusJoinDialogActivity extends BaseActivity2 {
    @BindView(R.id.sing_tips)
    TextView singTips;
    /**
     * Read from "EXTRA_ROOM_ID", 0 if the extra is absent. It is used only in the cancel event.
     */
    private long roomId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        setContentView(R.layout.dialog_ktv_chorus_join_layout);
        // Bound directly after the layout is set, because this class does not override
        // onContentChanged.
        ButterKnife.bind(this);
        String singerName = getIntent().getStringExtra("EXTRA_USER_NAME");
        roomId = getIntent().getLongExtra("EXTRA_ROOM_ID", 0L);
        singTips.setText(getString(R.string.party_chorus_singer_ready_tips, singerName));
        // Any SingCommandNotifyEvent, whatever its fields, cancels the join the same way the
        // cancel button does.
        addDisposable(CacheManager.getInstance().observe(SingCommandNotifyEvent.class).compose(RxCache.getWriteThroughTransformer()).subscribe(this::onCollabEvent));
        Map<String, Object> map = new HashMap<>();
        RoomBean bean = PartyStatusUtils.getRoom();
        // With no current room, both ids are logged as empty strings.
        map.put("room_id", bean != null ? bean.id : "");
        map.put("room_index", bean != null ? bean.index : "");
        EventLogger.getInstance().logEvent(getPageName(), "join_collab_window", getSource(), map);
    }

    private void onCollabEvent(SingCommandNotifyEvent event) throws Exception {
        cancelJoin();
    }

    @OnClick
    public void clickSingStart(View v) {
        // The event goes out first, then the song page opens, then the dialog closes.
        postConfirmEvent();
        openSingPage();
        closeDialog();
        Map<String, Object> map = new HashMap<>();
        RoomBean bean = PartyStatusUtils.getRoom();
        map.put("room_id", bean != null ? bean.id : "");
        map.put("room_index", bean != null ? bean.index : "");
        map.put("status", "confirm");
        EventLogger.getInstance().logEvent(getPageName(), "join_collab_window", getSource(), map);
    }

    @OnClick
    public void clickCancel(View v) {
        cancelJoin();

    }

    /**
     * Shared by the cancel button and the event subscription, so both paths emit the room id and
     * log "cancel" identically.
     */
    public void cancelJoin() {
        CacheManager.getInstance().emit(new RoomIdHolder(roomId));
        closeDialog();
        Map<String, Object> map = new HashMap<>();
        RoomBean bean = PartyStatusUtils.getRoom();
        map.put("room_id", bean != null ? bean.id : "");
        map.put("room_index", bean != null ? bean.index : "");
        map.put("status", "cancel");
        EventLogger.getInstance().logEvent(getPageName(), "join_collab_window", getSource(), map);
    }

    private void openSingPage() {
        ActivityJumpUtil.openPartySong((Context) this, (SMMediaBean) null, (LogRecordBean) null);
    }

    private void closeDialog() {
        finish();
    }

    private void postConfirmEvent() {
        CacheManager.getInstance().emit(new EmptyEvent());
    }

    /**
     * Left empty, so the back key does nothing; the dialog closes only through its buttons or the
     * event.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public String getPageName() {
        return "party_room";
    }


}
