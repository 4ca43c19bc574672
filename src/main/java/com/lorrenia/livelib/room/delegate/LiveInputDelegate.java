/*
 * Runs the live-room chat input. setRootView builds the bottom bar, choosing the broadcaster or
 * viewer view, then subscribes to mention events and creates the ChatInputFragment, whose send
 * listener routes text to a plain comment or a danmu. Picking a user to mention requests login
 * first, then appends "@name " to the input and records the name and id in atUsers. Plain comments
 * are emitted as KeyCounts events together with atUsers, while danmu text and atUsers go to
 * host.checkParams. handleMessage2 switches panel visibility for a few message codes and then
 * forwards every message to the bottom view.
 */
package com.lorrenia.livelib.room.delegate;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.lorrenia.config.MasterConfig;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.framework.utils.display.KeyboardUtils;
import com.lorrenia.framework.log.LogBypassBean;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.live.GiftManager;
import com.lorrenia.livelib.event.IdNamePair;
import com.lorrenia.livelib.event.KeyCounts;
import com.lorrenia.livelib.room.anchortask.ChatInputFragment;
import com.lorrenia.livelib.room.anchortask.OnSendClickListener;
import com.lorrenia.livelib.room.dialog.LiveDebugDialog;
import com.lorrenia.livelib.room.presenter.LiveRoomInfoProvider;
import com.lorrenia.livelib.room.view.BroadcasterBottomView;
import com.lorrenia.livelib.room.view.LiveRoomDrawerView;
import com.lorrenia.livelib.room.view.ViewerBottomView;
import com.lorrenia.livelib.R;
import com.lorrenia.live.model.GiftInfoModel;
import com.lorrenia.quasato.online.roomsong.RoomSongManager;
import com.lorrenia.quasato.user.tourist.RxLoginHelper;
import com.lorrenia.quasato.live.state.LiveRoomState;

import java.util.HashMap;
import java.util.Map;

public class LiveInputDelegate extends LiveRoomPage implements View.OnClickListener {

    /**
     * Used only for the verbose log when a danmu gift is missing.
     */
    private String TAG = "LiveRoomInputDelegate";

    private LiveRoomDrawerView messageView;
    private ViewGroup chatContainer;
    private View msgButton;
    private ChatInputFragment inputBar;
    private LiveDebugDialog debugDialog;

    public LiveInputDelegate(Activity activity, LiveRoomInfoProvider liveRoomInfoProvider) {
        super(activity, liveRoomInfoProvider);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);
        setupInputViews();
        subscribeUserEvents();
        inputBar = ChatInputFragment.newInstance(((FragmentActivity) getActivity()).getSupportFragmentManager());
        inputBar.setListener((isDanmu, content) -> sendComment(isDanmu, content));
    }

    @Override
    public void release2() {
        if (messageView != null) {
            messageView.release();
        }
        if (debugDialog != null) {
            debugDialog.dismissDialog2();
            debugDialog = null;
        }
        super.release2();

        inputBar.setListener((OnSendClickListener) null);
        inputBar = null;
    }

    private void subscribeUserEvents() {
        // Every IdNamePair emitted through CacheManager leads to onCheckAtUser.
        addDisposable(CacheManager.getInstance()
                .observe(IdNamePair.class)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(this::onCheckAtUser));
    }

    private void onCheckAtUser(IdNamePair idNamePair) throws Exception {
        // Mentions need an active activity and a login check before the name is inserted.
        if (idNamePair != null && ActivityUtils.isActive(activity)) {
            new RxLoginHelper(activity).requestLogin(true, null).subscribe(atUserperformNext -> {
                insertAtUser(idNamePair, atUserperformNext);
            });
        }
    }

    private void insertAtUser(IdNamePair idNamePair, Boolean atUserperformNext) throws Exception {
        if (atUserperformNext) {
            long userId = idNamePair.getId();
            String userName = idNamePair.getName();
            String showMsg = null;
            if (inputBar != null) {
                showMsg = inputBar.getInputText();
                // The name is recorded and the mention appended only when the name is non-empty
                // and the id is non-zero; otherwise the current text is shown unchanged. Example:
                // "hi" plus amy gives "hi @amy ". A repeated name overwrites its id.
                if (!StringUtils.isEmpty(userName) && userId != 0) {
                    this.atUsers.put(userName, userId); // 保存在弹幕At中使用
                    if (!TextUtils.isEmpty(showMsg)) {
                        showMsg = showMsg + " @" + userName + " ";
                    } else {
                        showMsg = "@" + userName + " ";
                    }
                }
                // showMessage rejects the result if it is over 80 characters.
                showMessage(showMsg);
            }
        }
    }

    private final Map<String, Long> atUsers = new HashMap<>(); // 用户保存当前房间弹幕中At的用户,发送弹幕后清空

    @Override
    public void handleMessage2(Message msg) {
        // After the switch, every message, handled or not, is also passed to messageView.
        switch (msg.what) {
            case 7002:
                hideInput();
                break;
            case 2001:
                showInputPanel();
                break;
            case 2002:
                chatContainer.setVisibility(View.VISIBLE);
                break;
            case 5001:
                hideInputPanel();
                break;
        }
        if (messageView != null) {
            messageView.handleMessage(msg);
        }
    }


    private void setupInputViews() {
        chatContainer = (ViewGroup) findRootViewById(R.id.live_chat_default);
        msgButton = findRootViewById(R.id.img_msg);
        msgButton.setOnClickListener(this);

        View messageView = createMessageView();
        // The bottom view is added to the chat container before message 7004 goes out.
        chatContainer.addView(messageView);
        setupDebugButton();

        sendLiveMessage(7004);
    }

    private View createMessageView() {
        // isLive picks the broadcaster bottom view; otherwise the viewer bottom view is used.
        if (isLive()) {
            messageView = new BroadcasterBottomView(getActivity(), this);
        } else {
            messageView = new ViewerBottomView(getActivity(), this);
        }
        return messageView;
    }

    private void setupDebugButton() {
        // The debug icon appears only when the debug preference is on and the app runs in the test
        // environment.
        if (!AppPreferences2.INSTANCE.getLiveStreamTypeDebug()) {
            return;
        }
        MasterConfig configService = MasterConfig.INSTANCE;
        if (!configService.IsTestEnv()) {
            return;
        }
        View debugIcon = findRootViewById(R.id.img_debug);
        if (debugIcon != null) {
            debugIcon.setVisibility(View.VISIBLE);
            debugIcon.setOnClickListener(this);
        }
    }

    private void sendComment(boolean isDanmu, String content) {
        if (isDanmu) {
            sendDanmuComment(content);
        } else {
            sendComment(content);
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_msg) {
            // Hides the panel only after the login check passes.
            new RxLoginHelper(activity).requestLogin(true, null).subscribe(performNext -> {
                onLoginChecked(performNext);
            });
        } else if (id == R.id.img_debug) {
            showDebugDialog();
        }
    }

    private void onLoginChecked(Boolean performNext) throws Exception {
        if (performNext) {
            hideInputPanel();
        }
    }

    /**
     * First restores the panel (keyboard hidden, input bar dismissed, chat and button visible),
     * then hides the whole root view.
     */
    public void hideInput() {
        showInputPanel();
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    public void showInput() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
        if (messageView != null) {
            messageView.refreshConnectButton();
        }
    }

    /**
     * Hides the chat container and message button and disposes the input bar's work. The code
     * assumes setRootView has run.
     */
    private void hideInputPanel() {
        chatContainer.setVisibility(View.GONE);
        msgButton.setVisibility(View.GONE);
        inputBar.disposeAll();
    }


    private void showMessage(String showMsg) {
        // For example, 81 characters shows the max-length toast and leaves the input bar
        // untouched.
        if (showMsg.length() > 80) {
            ToastUtils.show(ResourceUtils.getString3(R.string.live_input_view_max_length_hint));
            return;
        }
        inputBar.showWithText(showMsg);
    }

    public void showInputPanel() {
        KeyboardUtils.hideKeyboardForActivity(activity);
        chatContainer.setVisibility(View.VISIBLE);
        msgButton.setVisibility(View.VISIBLE);
        inputBar.dismissSafely();
    }

    /**
     * A missing live model returns silently, empty text shows a toast, and text of spaces only
     * closes the input. Otherwise the trimmed text is emitted with type 1 and atUsers, which this
     * path leaves as is.
     */
    private void sendComment(String content) {
        if (getLiveModel() == null) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(R.string.live_comment);
            return;
        }
        String msg = content.trim();
        if (TextUtils.isEmpty(msg)) {
            showInputPanel();
            return;
        }
        CacheManager.getInstance().emit(new KeyCounts(msg, atUsers, 1));
        inputBar.clearInput();
        // Clears the shared static flag, so the comment guide is turned off after a comment is
        // sent.
        LiveRoomChatDelegate.sShowCommentGuide = false;
        Map<String, Object> eventParams = new HashMap<>();
        // song_id is 0 when no song is playing.
        eventParams.put("song_id", RoomSongManager.INSTANCE.getPlayingSongValue() != null ? RoomSongManager.INSTANCE.getPlayingSongValue().id : 0);
        eventParams.put("follow_state", getLiveModel().isFollow ? "followed" : "unfollow");
        final LiveRoomState instance = LiveRoomState.INSTANCE;
        LogBypassBean reporter = instance.getReporter();
        if (reporter != null) {
            reporter.putInto(eventParams);
        }
        trackEvent("live_room", "comment", eventParams);
    }

    private void sendDanmuComment(String content) {
        if (getLiveModel() == null) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(R.string.live_comment);
            return;
        }
        // The checks match sendComment. A danmu also needs both the normal and the VIP danmu gift;
        // if either is missing, gift resources are preloaded, an error toast shows and the input
        // is kept.
        String msg = content.trim();
        if (TextUtils.isEmpty(msg)) {
            showInputPanel();
            return;
        }
        LiveRoomInfoProvider host = getHost();
        if (host != null) {
            GiftInfoModel normalDanmuGift = GiftManager.getNormalDanmuGift();
            GiftInfoModel vipDanmuGift = GiftManager.getVipDanmuGift();
            if (normalDanmuGift == null || vipDanmuGift == null) {
                LogUtils.verbose(TAG, "danmu gift is null");
                com.lorrenia.live.module.gift.resource.GiftManager giftManager = com.lorrenia.live.module.gift.resource.GiftManager.getInstance();
                giftManager.preload();
                ToastUtils.show(ResourceUtils.getString3(R.string.tip_unknown_error));
            } else {
                host.checkParams(msg, atUsers);
                inputBar.clearInput();
            }
        }
        // The comment event is tracked even when the host is null or a danmu gift is missing.
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("song_id", RoomSongManager.INSTANCE.getPlayingSongValue() != null ? RoomSongManager.INSTANCE.getPlayingSongValue().id : 0);
        eventParams.put("follow_state", getLiveModel().isFollow ? "followed" : "unfollow");
        final LiveRoomState instance = LiveRoomState.INSTANCE;
        LogBypassBean reporter = instance.getReporter();
        if (reporter != null) {
            reporter.putInto(eventParams);
        }
        trackEvent("live_room", "comment", eventParams);
    }


    /**
     * Nulls the field even when no dialog was open.
     */
    public void dismissDebugDialog() {
        if (debugDialog != null) {
            debugDialog.dismissDialog2();
        }
        debugDialog = null;
    }

    private void showDebugDialog() {
        // Each click creates and shows a new dialog, replacing the reference to any earlier one.
        debugDialog = new LiveDebugDialog(activity);
        debugDialog.show2();
    }

}
