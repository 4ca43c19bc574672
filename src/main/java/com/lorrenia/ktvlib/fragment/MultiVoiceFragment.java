/*
 * Runs a multi-voice party room screen. On view creation it adds the room's child fragments in one
 * transaction, starts a lazily built RoomPresenter and joins the chat stream, then reacts to
 * integer-coded messages in onMessageReceived by showing toasts or dialogs, updating the guardian
 * panel, or leaving the room. Error paths end in showRoomErrorText or showRoomError, which skip
 * while an alert is already showing. Leaving runs through leaveRoom: it destroys the presenter and
 * vacates seats, then posts finishLeave so the room exit and activity finish happen on a later
 * main-loop pass. finishAndLeave instead hands the stream and room events to the float window
 * before finishing.
 */
package com.lorrenia.ktvlib.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.utils.LiveActionTracker;
import com.lorrenia.framework.App;
import com.lorrenia.framework.base.BaseActivity;
import com.lorrenia.framework.base.BasePresenter;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.DeviceUtils2;
import com.lorrenia.framework.utils.DeviceUtils3;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.SmLinks;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.extensions.UriKt;
import com.lorrenia.framework.view.OrderlyRelativeLayout;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.ktvlib.KtvBaseActivity;
import com.lorrenia.ktvlib.LobbyActivity;
import com.lorrenia.ktvlib.PartyActivity;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.comment2.RoomExtraContract;
import com.lorrenia.ktvlib.di.DaggerPartyComponent;
import com.lorrenia.ktvlib.di.PartyModule;
import com.lorrenia.ktvlib.request.KtvRequestException;
import com.lorrenia.ktvlib.callback.Listener;
import com.lorrenia.ktvlib.message.KtvRoomManager;
import com.lorrenia.ktvlib.party.PartyFloatWindowManager;
import com.lorrenia.ktvlib.party.PartyMultiChatStreamController;
import com.lorrenia.ktvlib.presenter.RoomPresenter;
import com.lorrenia.ktvlib.log.QueueErrorReporter;
import com.lorrenia.ktvlib.room.RoomOpenTracker;
import com.lorrenia.live.backpack.GiftBackpackCache;
import com.lorrenia.live.dialog.RechargeDialog;
import com.lorrenia.live.gift.ImageUtils;
import com.lorrenia.live.gift.RechargeDialogManager;
import com.lorrenia.live.model.RechargeDialogConfig;
import com.lorrenia.live.module.effect.EffectManager;
import com.lorrenia.quasato.general.jump.DialogUtilsKt;
import com.lorrenia.quasato.ktv.bean.GuardianBean;
import com.lorrenia.quasato.ktv.bean.PartyRoomAnnouncement;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.ktv.bean.RoomExtraBean;
import com.lorrenia.quasato.online.view2.FloatPermissionManager;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.bean.command.RoomMessageCommand;
import com.lorrenia.quasato.online.smgateway.bean.command.SystemCommand;
import com.lorrenia.quasato.online.view.LiveWebPageLayout;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.UserPreferences;

/**
 * Acts as the view that RoomPresenter is built with (it receives this), and overrides
 * onMessageReceived to handle room, socket and UI messages by their what code.
 */
public class MultiVoiceFragment extends KtvRoomFragment implements View.OnClickListener, RoomExtraContract.Presenter {
    /**
     * Holds the last finish or error dialog. While it is showing, showRoomErrorText and
     * showRoomError do nothing, so a burst of errors produces a single dialog. showDialog's OK
     * button sets it back to null.
     */
    private AlertDialog alertDialog;
    private MultiVoiceBottomFragment bottomFragment;
    /**
     * Created on first use by errorReporter(), which also registers it with the room manager.
     * onDestroy clears and nulls it.
     */
    private QueueErrorReporter errorReporter;
    /**
     * Read by shouldShowRecharge and shouldInterceptBack to check whether KTV playback or the gift
     * dialog is active.
     */
    private KtvVoiceRoomFragment giftFragment;
    @BindView(R.id.room_bg_img)
    protected ImageView mRoomBgImg;
    @BindView(R.id.room_bg_blue_img)
    protected ImageView mRoomBuleBgImg;
    @BindView(R.id.root)
    OrderlyRelativeLayout root;
    private MultiVoiceSeatFragment seatFragment;
    @BindView(R.id.shadow_cover)
    View shadowCover;
    /**
     * Reused across calls to addTurntableFragment. shouldShowRecharge reads its visibility.
     */
    private MultiTurntableFragment turntableFragment;
    /**
     * Stays null until the first showWebPage call inflates webPageStub. It is then reused.
     */
    LiveWebPageLayout webPageLayout;
    @BindView(R.id.live_web_page_view_stub)
    ViewStub webPageStub;
    /**
     * When non-null and the slider guide preference is set, back pops the child back stack and
     * resets this field to null.
     */
    private Fragment dialogFragment;
    /**
     * Handler with no arguments, bound to the looper of the thread that constructs the fragment.
     * It defers dialogs, leave steps, effect preloading and the recharge refresh.
     */
    private Handler handler = new Handler();
    private RechargeFragment rechargeFragment;
    private RechargeDialog rechargeDialog = null;

    /**
     * Set only by ensurePresenter. Every presenter call goes through that method.
     */
    private RoomExtraContract.View2 presenter;

    /**
     * Posted once by initRoom with a five-minute delay. onDestroy removes it so it cannot fire
     * after the fragment is destroyed.
     */
    private Runnable refreshTask = () -> refreshPresenter();

    /**
     * Set to zero when message 700013 arrives.
     */
    private int errorCount = 0;

    /**
     * Passes no arguments bundle. The room id is read later from the host activity's intent in
     * ensurePresenter.
     */
    public static MultiVoiceFragment newInstance() {
        return new MultiVoiceFragment();
    }

    public MultiVoiceFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, "onAttach: addr = " + System.identityHashCode(this));
        // Stores the attach time. onResume subtracts it to get uiSubRoomCostTime.
        RoomOpenTracker.socketCostTime = SystemClock.elapsedRealtime();
        // Casts the host to PartyActivity, so attaching to any other activity throws
        // ClassCastException. Injection runs before onCreate and onViewCreated, so injected
        // members are ready when the room is set up.
        DaggerPartyComponent.builder()
                .partyModule(new PartyModule((PartyActivity) getActivity()))
                .build().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: addr = " + System.identityHashCode(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: addr = " + System.identityHashCode(this));
        return inflater.inflate(R.layout.fragment_multi_voice, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated: addr = " + System.identityHashCode(this));
        LiveActionTracker.INSTANCE.startTrack(UserPreferences.instance.getCurrentUserId(), "");
        // Binding happens before the CPU check, so the bound views exist even on the
        // blocking-dialog path.
        ButterKnife.bind(this, view);
        // On x86 devices a non-cancelable dialog is shown and setup stops. No child fragments,
        // presenter or 740009 event follow. The dialog's OK button exits the room and finishes the
        // activity.
        if (DeviceUtils2.isX86()) {
            showBlockingDialog(ResourceUtils.getString3(R.string.party_multi_voice_cpu_not_support));
            return;
        }
        // Room setup is skipped when the room id is empty. The 740009 host event is still sent.
        if (!isRoomIdEmpty()) {
            // setupChildOrder comes first because it adds the child fragments and records the
            // turntable container's index for drawing order.
            setupChildOrder();
            initRoom();
            preloadEffects();
            dismissGuide();
        }
        sendHostEvent(740009);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated: addr = " + System.identityHashCode(this));
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: addr = " + System.identityHashCode(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: addr = " + System.identityHashCode(this));
        // Both values are milliseconds on the elapsedRealtime clock. For example, socketCostTime
        // 1000 with now at 1800 gives 800. They are recomputed on every resume, so later resumes
        // overwrite the first measurement with larger values.
        RoomOpenTracker.uiSubRoomCostTime = SystemClock.elapsedRealtime() - RoomOpenTracker.socketCostTime;
        RoomOpenTracker.uiTotalCostTime = SystemClock.elapsedRealtime() - RoomOpenTracker.pageStartTime;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: addr = " + System.identityHashCode(this));
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop: addr = " + System.identityHashCode(this));
    }

    @Override
    public BasePresenter getPresenter() {
        // Returns the lazily built presenter. It throws RuntimeException if no activity is
        // attached and no presenter exists yet.
        return ensurePresenter();
    }

    @Override
    public void setPresenter(RoomExtraContract.View2 presenter) {
        // Delegates to attachPresenter. The presenter field is assigned only in ensurePresenter.
        attachPresenter((RoomExtraContract.View2) presenter);
    }

    @Override
    public void onClick(View v) {
    }

    public void attachPresenter(RoomExtraContract.View2 presenter) {
    }

    /**
     * Returns early when the host activity reference has been cleared. Otherwise it wires room
     * events, syncs audio, binds the background and starts the presenter.
     */
    private void initRoom() {
        KtvBaseActivity activity = hostRef.get();
        if (activity == null) {
            return;
        }
        // While the screen is open, room events go to the activity's helper. finishAndLeave later
        // redirects them to the float window manager.
        KtvRoomManager.INSTANCE.setEventListener(activity.getHelper());
        // Clears the pending flag and the float window so the stream is no longer treated as
        // handed off. cleanupRoomListener reads this flag when deciding whether to reinitialize
        // the controller.
        PartyMultiChatStreamController.joinPending = false;
        PartyFloatWindowManager.INSTANCE.setFloatWindow((Listener) null);
        // syncPlayerMode runs here only if the room is already joined. Otherwise message 700010
        // triggers it later.
        if (KtvRoomManager.INSTANCE.isJoined()) {
            syncPlayerMode();
        }
        bindRoomBackground();
        // The presenter is started after the background is bound. ensurePresenter builds it on
        // this first call if needed.
        ensurePresenter().start4();
        // Reload the recharge config after five minutes.
        handler.postDelayed(refreshTask, 300000L);
    }

    /**
     * Tears the room down before telling the user. It sends 740002, resets the stream controller,
     * destroys the presenter and exits the room, then posts a dialog whose OK button finishes the
     * activity with result 10001.
     */
    @Override
    public void showRoomErrorText(final String msg) {
        // Does nothing when a previous alert is still showing, so the teardown runs only once per
        // visible dialog.
        if (handler != null && (alertDialog == null || !alertDialog.isShowing())) {
            sendMessageWhat(740002);
            cleanupRoomListener();
            ensurePresenter().destroy();
            KtvRoomManager.INSTANCE.exitRoom();
            // Posted rather than shown directly, so the dialog appears after the current message
            // has finished processing.
            handler.post(() -> showFinishDialog(msg));
        }
    }

    private void showFinishDialog(String msg) {
        showDialog(msg, false, true,Integer.valueOf(10001));
    }

    /**
     * Unlike showRoomErrorText, this disposes the base disposables first and does not destroy the
     * presenter. Its dialog finishes the activity without setting a result.
     */
    public void showRoomError(final String msg, final int requestId) {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        if (handler != null && (alertDialog == null || !alertDialog.isShowing())) {
            sendMessageWhat(740002);
            cleanupRoomListener();
            KtvRoomManager.INSTANCE.exitRoom();
            handler.post(() -> showFinishAlert(msg));
        }
    }

    /**
     * Builds a non-cancelable dialog whose OK button dismisses it and finishes the activity, but
     * only while the activity is still active.
     */
    private void showFinishAlert(String msg) {
        try {
            final BaseActivity activity = (BaseActivity) getActivity();
            if (activity != null && ActivityUtils.isActive(activity)) {
                AlertDialog alert = DialogUtilsKt.createMessageDialog(activity, "",  msg, ResourceUtils.getString3(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (ActivityUtils.isActive(activity) && dialog != null) {
                            dialog.dismiss();
                            activity.finish();
                        }
                    }
                });
                // Stored before show so the alertDialog guard in the error methods sees it. Unlike
                // showDialog, its OK button does not reset the field.
                alertDialog = alert;
                if (alert != null) {
                    alert.setCancelable(false);
                    alert.show();
                }
            }
        } catch (Exception e) {
            // Any exception while building or showing the dialog is logged at verbose level and
            // swallowed.
            LogUtils.verbose(TAG, e.getLocalizedMessage());
        }
    }

    @Override
    public void onRoomReady() {
        sendMessageWhat(750001);
        bindRoomBackground();
    }

    /**
     * Always loads the blurred cover into mRoomBuleBgImg. If the room has a bg image, it shows
     * that image centre-cropped and hides the shadow cover; otherwise it hides mRoomBgImg and
     * shows the shadow. Failures hide mRoomBgImg.
     */
    private void bindRoomBackground() {
        try {
            RoomBean bean = getRoomManager().getRoom();
            if (getRoomManager() != null && bean!=null) {
                ImageUtils.loadBlurred(bean.coverImage, mRoomBuleBgImg, R.drawable.place_holder_ktv_room_cover);
                if (!TextUtils.isEmpty(bean.getBgImg())) {
                    mRoomBgImg.setVisibility(View.VISIBLE);
                    GlideSdk.getRequestManager(App.INSTANCE).asBitmap().centerCrop().load(bean.getBgImg()).into(mRoomBgImg);
                    shadowCover.setVisibility(View.GONE);
                } else {
                    mRoomBgImg.setVisibility(View.GONE);
                    shadowCover.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            mRoomBgImg.setVisibility(View.GONE);
        } catch (OutOfMemoryError e2) {
            e2.printStackTrace();
            System.gc();
            mRoomBgImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRoomExtraUpdated(RoomExtraBean bean) {
        // Forwards the update as message 900302 with the bean as obj.
        sendMessageWithObject(900302, bean);
    }

    /**
     * Builds the presenter on first call. The room id comes from the parcelable "ktv_room_bean"
     * extra if present; otherwise the "roomId" string extra is parsed with UriKt.toLongOrZero, so
     * "123" gives 123. Later calls return the same instance.
     */
    public RoomExtraContract.View2 ensurePresenter() {
        if (this.presenter == null) {
            Activity activity = getActivity();
            if (activity != null) {
                Intent intent = activity.getIntent();
                RoomBean roomBean = (RoomBean) intent.getParcelableExtra("ktv_room_bean");
                long roomId = 0;
                if (roomBean != null) {
                    roomId = roomBean.id;
                } else {
                    roomId = UriKt.toLongOrZero(intent.getStringExtra("roomId"));
                }
                this.presenter = new RoomPresenter(this, roomId, this.getRoomManager());
            }
        }
        RoomExtraContract.View2 view = this.presenter;
        if (view != null) {
            return view;
        }
        // Reached when no activity is attached and no presenter was built earlier, for example if
        // this is called before onAttach.
        throw new RuntimeException("mPresenter is null");
    }

    private GuardianBean getGuardian() {
        return this.getRoomManager().getGuardian();
    }

    @Override
    public void onMessageReceived(Message message) {
        // Once the fragment is detached or has no view, every message except 700010 is dropped.
        if ((!isAdded() || getView() == null) && message.what != 700010) {
            return;
        }
        switch (message.what) {
            case 700005:
                // obj is a String passed to the login-failure report. The user sees a message with
                // code 300003.
                errorReporter().reportLoginFailure((String) message.obj);
                String tips = ResourceUtils.getString3(R.string.network_is_unstable_tip) + "(" + ResourceUtils.getString3(R.string.common_error_code_tips) + " : 300003)";
                showRoomErrorText(tips);
                break;
            case 700006:
            // obj is a nested Message whose what and String obj are reported, followed by a
            // message with code 300004.
            case 700007: {
                Message errorMessage = (Message) message.obj;
                errorReporter().reportDisconnect(errorMessage.what, (String) errorMessage.obj);
                showRoomErrorText(ResourceUtils.getString3(R.string.network_is_unstable_tip) + "(" + ResourceUtils.getString3(R.string.common_error_code_tips) + " : 300004)");
                break;
            }
            // This is the only case that runs without a view. It reloads the seat song list and
            // re-syncs the player mode.
            case 700010:
                ensurePresenter().loadSeatSongList();
                syncPlayerMode();
                break;
            case 700012:
                // obj must be a Throwable. Only KtvRequestException instances produce a dialog.
                handleJoinError((Throwable) message.obj);
                break;
            case 700013:
                errorCount = 0;
                break;
            case 700014:
                // obj must be an Integer. Only code 100404 leads to any action in
                // handleLoginErrorCode.
                int code = (Integer) message.obj;
                handleLoginErrorCode(code);
                break;
            case 700204:
                // The guardian is updated only when obj really is a GuardianBean. Anything else is
                // ignored.
                if (message.obj instanceof GuardianBean) {
                    getRoomManager().updateGuardian((GuardianBean) message.obj);
                }
                break;
            case 700501:
                handleSystemCommand((SystemCommand) message.obj);
                break;
            // Each of 720002 through 720012 forwards its nested Message to its own reporter
            // method.
            case 720002:
                errorReporter().reportErrorCode1((Message) message.obj);
                break;
            case 720004:
                errorReporter().reportErrorCode2((Message) message.obj);
                break;
            case 720006:
                errorReporter().reportErrorCode3((Message) message.obj);
                break;
            case 720008:
                errorReporter().reportErrorCode4((Message) message.obj);
                break;
            case 720010:
                errorReporter().reportErrorCode5((Message) message.obj);
                break;
            case 720012:
                errorReporter().reportErrorCode6((Message) message.obj);
                break;
            case 720203: {
                // obj is a URL. The room is left first; the runnable opens the URL inside
                // finishLeave, after the room exit and before the activity finishes.
                String url = (String) message.obj;
                leaveRoom(new Runnable() {
                    @Override
                    public void run() {
                        FragmentActivity activity = MultiVoiceFragment.this.getActivity();
                        if (activity != null) {
                            DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(activity, url);
                        }
                    }
                });
                break;
            }
            case 723002:
            case 723004:
            case 723006:
            case 723008:
            case 723012:
                // These five codes share one handler, which runs only when obj is a nested
                // Message.
                if (message.obj instanceof Message) {
                    handleSongError((Message) message.obj);
                }
                break;
            case 730004:
                // 730004 and 730005 show the same login-failed text, with arg1 as the displayed
                // code.
                showRoomErrorText(ResourceUtils.getString3(R.string.party_socket_server_login_failed_tip) + "(" + ResourceUtils.getString3(R.string.common_error_code_tips) + " : " + message.arg1 + ")");
                break;
            case 730005:
                showRoomErrorText(ResourceUtils.getString3(R.string.party_socket_server_login_failed_tip) + "(" + ResourceUtils.getString3(R.string.common_error_code_tips) + " : " + message.arg1 + ")");
                break;
            case 740001:
                requestExit();
                break;
            case 740003:
                // Requests float permission. The subscription is tracked with addDisposable, and a
                // true result triggers finishAndLeave.
                addDisposable(new FloatPermissionManager(getContext()).requestPermission().subscribe(b ->  onBooleanResult(b)));
                break;
            case 800001: {
                // 800001 adds the guardian panel to the anim container if it is not there yet. If
                // it already exists, the panel is given the current guardian instead.
                FragmentManager fm = getChildFragmentManager();
                PartyGuardianFragment old = (PartyGuardianFragment) fm.findFragmentByTag("fm_tag_guardian");
                if (old == null && isAdded()) {
                    PartyGuardianFragment fragment = PartyGuardianFragment.newInstance(getRoomBean());
                    FragmentTransaction tran = fm.beginTransaction();
                    tran.setCustomAnimations(R.anim.fragment_alpha_enter, R.anim.fragment_alpha_exit);
                    tran.add(R.id.multi_voice_anim_fragment_fl, fragment, "fm_tag_guardian");
                    // Allowing state loss prevents an exception if the message arrives after the
                    // activity has saved its state.
                    tran.commitAllowingStateLoss();
                    break;
                }
                if (old != null) {
                    old.onGuardianUpdated(getGuardian());
                }
                break;
            }
            case 800002:
                refreshGuardianFragment();
                break;
            case 800004:
                if (message.obj instanceof RechargeDialogConfig) {
                    onRechargeConfig((RechargeDialogConfig) message.obj);
                }
                break;
            case 900401: {
                RoomMessageCommand command1 = (RoomMessageCommand) message.obj;
                // Only tinyType 9 with non-empty content is parsed as an announcement. If parsing
                // returns null, the room's announcement stays unchanged.
                if (command1.tinyType == 9 && !TextUtils.isEmpty(command1.tinyContent)) {
                    PartyRoomAnnouncement announcement = JsonUtils.fromJsonOrNull(command1.tinyContent, PartyRoomAnnouncement.class);
                    if (announcement != null) {
                        getRoomManager().getRoom().setAnnouncement(announcement.notice);
                    }
                }
                break;
            }
            case 900402:
                handleRoomUserNotify((RoomMessageCommand)message.obj);
                break;
            case 900404:
                handleTurntableNotify((RoomMessageCommand)message.obj);
                break;
            default:
                break;
        }
    }

    /**
     * A true result from the float permission request means the room continues in the float
     * window, so the screen is left through finishAndLeave.
     */
    private void onBooleanResult(Boolean b) throws Exception {
        if (b) {
            finishAndLeave();
        }
    }

    /**
     * Maps a song error code to text plus a code tag. For example, 102305 shows the "user full"
     * text with "(… : 102305)" as a toast. Any unlisted code, such as 102308, shows a cancelable
     * dialog with the status-error text instead.
     */
    private void handleSongError(Message message) {
        boolean showToast;
        String prefix;
        if (message == null) {
            return;
        }
        showToast = true;
        // The tag uses the nested message's what value. The prefix depends on that same value.
        String tag = "(" + ResourceUtils.getString3(R.string.common_error_code_tips) + " : " + message.what + ")";
        switch (message.what) {
            case 102302:
                prefix = ResourceUtils.getString3(R.string.ktv_multi_voice_seat_song_not_auth);
                break;
            case 102303:
                prefix = ResourceUtils.getString3(R.string.ktv_multi_voice_seat_song_in_auto_play);
                break;
            case 102304:
                prefix = ResourceUtils.getString3(R.string.ktv_multi_voice_seat_song_not_on_seat);
                break;
            case 102305:
            case 102306:
                prefix = ResourceUtils.getString3(R.string.ktv_multi_voice_seat_song_user_full);
                break;
            case 102307:
                prefix = ResourceUtils.getString3(R.string.ktv_multi_voice_seat_song_not_auth);
                break;
            case 102309:
                prefix = ResourceUtils.getString3(R.string.ktv_multi_voice_seat_song_is_singing);
                break;
            default:
                prefix = ResourceUtils.getString3(R.string.ktv_multi_voice_seat_song_status_error);
                showToast = false;
                break;
        }
        String msg = prefix + tag;
        if (showToast) {
            ToastUtils.show(msg);
        } else {
            showDialog(msg, true, false,  null);
        }
    }

    /**
     * cancelable controls dismissal outside the button. requiredfinish makes OK finish the
     * activity, after setting result if it is non-null.
     */
    private void showDialog(String msg, boolean cancelable, boolean requiredfinish,  Integer result) {
        try {
            final BaseActivity activity = (BaseActivity) getActivity();
            if (activity != null && ActivityUtils.isActive(activity)) {
                // The OK listener dismisses and nulls the alertDialog field. That reopens the
                // guard in the error methods for a future dialog.
                alertDialog = DialogUtilsKt.createMessageDialog(activity, "",  msg, ResourceUtils.getString3(R.string.OK), (dialog, which) -> {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                        alertDialog = null;
                    }
                    if (requiredfinish) {
                        // showFinishDialog passes 10001 here. handleSongError passes null and does
                        // not finish.
                        if (result != null) {
                            activity.setResult(result);
                        }
                        activity.finish();
                    }
                });
                if (alertDialog != null) {
                    alertDialog.setCancelable(cancelable);
                    alertDialog.show();
                }
            }
        } catch (Exception e) {
            LogUtils.verbose(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * When party mode is off and the activity has a room bean, it resets the audio mode,
     * initializes the stream controller with that bean, joins the channel and then calls
     * endStream, in that order. Otherwise it only clears the pending flag and reattaches the error
     * listener.
     */
    private void syncPlayerMode() {
        if (getActivity() instanceof KtvBaseActivity) {
            KtvBaseActivity activity = (KtvBaseActivity) getActivity();
            if (!PartyFloatWindowManager.INSTANCE.isPartyMode() && activity.getChatSelectList().getRoomBean() != null) {
                DeviceUtils3.setAudioModeAndSpeaker(getContext(), 0);
                PartyMultiChatStreamController.INSTANCE.initialize(activity.getChatSelectList().getRoomBean());
                PartyMultiChatStreamController.INSTANCE.setErrorListener(activity.getHelper());
                PartyMultiChatStreamController.INSTANCE.joinChannel();
                PartyMultiChatStreamController.INSTANCE.endStream();
                return;
            }
            PartyMultiChatStreamController.joinPending = false;
            PartyMultiChatStreamController.INSTANCE.setErrorListener(activity.getHelper());
        }
    }

    @Override
    public void onDestroyView() {
        // ensurePresenter creates the presenter here if none exists yet. The presenter is
        // destroyed before the base view teardown.
        if (ensurePresenter() != null) {
            ensurePresenter().destroy();
        }
        super.onDestroyView();
        Log.d(TAG, "onDestroyView: addr = " + System.identityHashCode(this));
    }

    @Override
    public void onDestroy() {
        // The stream controller is reset before the base class destroys the fragment. The
        // reporter, recharge dialog and refresh task are released after that.
        cleanupRoomListener();
        super.onDestroy();
        Log.d(TAG, "onDestroy: addr = " + System.identityHashCode(this));
        if (this.errorReporter != null) {
            this.errorReporter.clearRoom();
            this.errorReporter = null;
        }
        // The recharge dialog is dismissed only if it is still showing.
        if (rechargeDialog != null && rechargeDialog.isShowing()) {
            rechargeDialog.dismiss();
            rechargeDialog = null;
        }
        // Without this removal, the five-minute recharge refresh could call the presenter after
        // destruction.
        handler.removeCallbacks(refreshTask);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach: addr = " + System.identityHashCode(this));
    }

    /**
     * Reinitializes the stream controller with the current room unless finishAndLeave has set
     * joinPending. In that case the stream belongs to the float window and is left untouched.
     */
    private void cleanupRoomListener() {
        if (!PartyMultiChatStreamController.joinPending) {
            PartyMultiChatStreamController.INSTANCE.initialize(getRoomManager().getRoom());
        }
    }

    /**
     * Asks an existing guardian panel to reload its data. Nothing happens if the panel is absent
     * or this fragment is detached.
     */
    public void refreshGuardianFragment() {
        PartyGuardianFragment old = (PartyGuardianFragment) getChildFragmentManager().findFragmentByTag("fm_tag_guardian");
        if (old != null && isAdded()) {
            old.obtainPresenter().loadGuardian();
        }
    }

    private void handleSystemCommand(SystemCommand command) {
        // Only type 1 aimed at the current user's id, after parsing to a long, ends the room with
        // the other-device message.
        if (command.type == 1
                && command.uid == UriKt.toLongOrZero(UserManager.instance.getCurrentUserId())) {
            showRoomErrorText(ResourceUtils.getString3(R.string.party_login_other_device));
        } else {
            int type = command.type;
        }
    }

    /**
     * Type 0 shows the kick-out text without a code. Type 1 logs a warning and shows login-failed
     * text with code 1. Type 2 shows version text with code 2. Other types are ignored.
     */
    private void handleRoomUserNotify(RoomMessageCommand command) {
        switch (command.roomUserNotifyType) {
            case 0:
                showRoomErrorText(ResourceUtils.getString3(R.string.party_kick_out_room_tip));
                return;
            case 1:
                LogUtils.warn(TAG, "onRoomUserNotifyCommand---CLEAN_USER");
                showRoomErrorText(ResourceUtils.getString3(R.string.party_socket_server_login_failed_tip) + "(" + ResourceUtils.getString3(R.string.common_error_code_tips) + " : " + command.roomUserNotifyType + ")");
                return;
            case 2:
                showRoomErrorText(ResourceUtils.getString3(R.string.party_user_version_not_support) + "(" + ResourceUtils.getString3(R.string.common_error_code_tips) + " : " + command.roomUserNotifyType + ")");
                return;
            default:
                return;
        }
    }

    /**
     * For notify types 0 to 4 with a status, it enables drawing order only when the current user
     * appears in gameUsers or outUsers. Once a match is found, the outUsers scan is skipped.
     */
    private void handleTurntableNotify(RoomMessageCommand command) {

        switch (command.turntableNotifyType){
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                if(command.turntableStatus!=null){

                    boolean going = false;

                    if (command.turntableStatus.gameUsers != null) {
                        for(UserInfo info : command.turntableStatus.gameUsers){
                            // uid is converted to a String before the current-user comparison.
                            if (UserManager.instance.isCurrentUser(String.valueOf(info.uid))) {
                                going = true;
                                break;
                            }
                        }
                    }

                    if (  !going && command.turntableStatus.outUsers != null) {
                        for(UserInfo info : command.turntableStatus.outUsers){
                            if (UserManager.instance.isCurrentUser(String.valueOf(info.uid))) {
                                going = true;
                                break;
                            }
                        }
                    }

                    // The turntable is only drawn on top while the current user takes part in the game.
                    root.setChildrenDrawingOrderEnabled( going);
                }
                break;
            default:
                break;
        }
    }

    // Draws the child at drawPosition last, i.e. on top of its siblings.
    private static int childDrawingOrder(int drawPosition, ViewGroup group, int childCount, int currElem) {

        // Example with drawPosition 2 and childCount 5: slots 0 and 1 draw children 0 and 1, slots
        // 2 and 3 draw children 3 and 4, and the last slot, 4, draws child 2.
        if (currElem == childCount - 1) {
            return drawPosition;
        }
        if (currElem < drawPosition) {
            return currElem;
        }
        return currElem + 1;
    }

    /**
     * Adds the child fragments, then turns on custom drawing order so the turntable container is
     * drawn above its siblings.
     */
    private void setupChildOrder() {
        addChildFragments();
        root.setChildrenDrawingOrderEnabled(true);
        // The index is taken from the layout's containers and captured once by the lambda below.
        // It is not recomputed if the root's children change later.
        int ktvIndex = root.indexOfChild(root.findViewById(R.id.multi_voice_turntable_fragment_fl));
        root.setChildOrderLookup((ViewGroup group, int childCount, int elem) -> MultiVoiceFragment.childDrawingOrder(ktvIndex, group, childCount, elem));
    }

    /**
     * Maps join error codes to text and ends the room through showRoomError. For example, -2 gives
     * the network-unstable text with "(… : -2)". Throwables that are not KtvRequestException are
     * ignored.
     */
    private void handleJoinError(Throwable throwable) {
        if (throwable instanceof KtvRequestException) {
            String msg;
            int code = ((KtvRequestException) throwable).errCode;
            switch (code) {
                case -3:
                case -2:
                case 1:
                    msg = ResourceUtils.getString3(R.string.network_is_unstable_tip) + "(" + ResourceUtils.getString3(R.string.common_error_code_tips) + " : " + code + ")";
                    break;
                case 100005:
                    msg = ResourceUtils.getString3(R.string.party_user_version_not_support);
                    break;
                case 102001:
                    msg = ResourceUtils.getString3(R.string.party_join_failed_kick_out_7day);
                    break;
                case 102002:
                    msg = ResourceUtils.getString3(R.string.party_join_failed_room_full);
                    break;
                case 102004:
                    msg = ResourceUtils.getString3(R.string.party_join_failed_not_room_owner_following);
                    break;
                case 102018:
                    msg = ResourceUtils.getString3(R.string.party_join_failed_not_family_member);
                    break;
                default:
                    // For unlisted codes, the text comes from the room manager, followed by the
                    // code tag.
                    msg = KtvRoomManager.INSTANCE.getErrorMessage(code) + "(" + ResourceUtils.getString3(R.string.common_error_code_tips) + " : " + code + ")";
                    break;
            }
            showRoomError(msg, code);
        }
    }

    /**
     * Only 100404 is acted on: it reports a server-side user clear and ends the room with
     * login-failed text. Every other code returns silently.
     */
    private void handleLoginErrorCode(int code) {
        String msg = ResourceUtils.getString3(R.string.party_socket_server_login_failed_tip);
        switch (code) {
            case 100404:
                errorReporter().reportServerCleanUser("User Clear By Socket Server");
                showRoomErrorText(msg + "(" + ResourceUtils.getString3(R.string.common_error_code_tips) + " : " + code + ")");
                return;
            default:
                return;
        }
    }

    /**
     * Hands the session to the float window. The user leaves their seats, joinPending is set so
     * onDestroy's cleanup skips reinitializing the stream, and room and stream events are routed
     * to the float window manager before the presenter is destroyed and the activity is finished.
     * Unlike finishLeave, KtvRoomManager.exitRoom is not called here.
     */
    private void finishAndLeave() {
        if (this.seatFragment != null) {
            this.seatFragment.leaveSeats(null);
        }
        PartyMultiChatStreamController.joinPending = true;
        PartyFloatWindowManager.INSTANCE.setFloatWindow(PartyMultiChatStreamController.INSTANCE);
        PartyFloatWindowManager.INSTANCE.show();
        KtvRoomManager.INSTANCE.setEventListener(PartyFloatWindowManager.INSTANCE);
        PartyMultiChatStreamController.INSTANCE.endStream();
        PartyMultiChatStreamController.INSTANCE.setStreamListener(PartyFloatWindowManager.INSTANCE);
        RoomOpenTracker.INSTANCE.reportPageOpen();
        ensurePresenter().destroy();
        FragmentActivity activity = getActivity();
        if (activity instanceof PartyActivity) {
            ((PartyActivity) activity).setTipsShown(true);
        }
        exitRoom();
    }

    /**
     * Uses hostRef rather than getActivity. Does nothing if the reference is null or has been
     * cleared. OK exits the room before finishing the activity.
     */
    public void showBlockingDialog(String msg) {
        if (hostRef != null) {
            final KtvBaseActivity activity = hostRef.get();
            if (activity != null) {
                AlertDialog alert = DialogUtilsKt.createMessageDialog(activity, "",  msg, ResourceUtils.getString3(R.string.OK), (dialog, which) -> {
                    KtvRoomManager.INSTANCE.exitRoom();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    activity.finish();
                });
                if (alert != null) {
                    alert.setCancelable(false);
                    alert.show();
                }
            }
        }
    }

    /**
     * Refuses to show the recharge dialog unless the view is ready and the activity is active and
     * focused. It also refuses while the guardian panel is open, KTV is playing, the turntable is
     * visible, or the user is anonymous.
     */
    private boolean shouldShowRecharge() {
        Activity activity = getActivity();
        if (!isViewReady() || !ActivityUtils.isActive(activity)) {
            return false;
        }
        if (!activity.hasWindowFocus()) {
            return false;
        }
        if (hasFragmentWithTag("fm_tag_guardian")) {
            return false;
        }
        if (this.giftFragment != null && this.giftFragment.isKtvPlaying()) {
            return false;
        }
        if (this.turntableFragment != null && turntableFragment.isTurntableVisible()) {
            return false;
        }
        if (UserManager.instance.isAnonymous()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean shouldInterceptBack() {
        // Back handling goes in order: close the guardian panel, then dismiss the slider guide,
        // then pop the child back stack. If the gift dialog is showing, it sends 700307 instead.
        // It returns true when back was consumed.
        try {
            KtvBaseActivity activity = (KtvBaseActivity) getActivity();
            if (activity == null || (activity != null && activity.isDestroyedOrFinishing())) {
                return false;
            }
            FragmentManager fm = getChildFragmentManager();
            Fragment fragment = fm.findFragmentByTag("fm_tag_guardian");
            if (fragment != null) {
                FragmentTransaction tran = fm.beginTransaction();
                tran.setCustomAnimations(R.anim.fragment_alpha_enter, R.anim.fragment_alpha_exit);
                tran.remove(fragment);
                tran.commitAllowingStateLoss();
                return true;
            } else if (AppPreferences2.INSTANCE.isNeedShowSliderChangeRoomGuide() && dialogFragment != null) {
                getChildFragmentManager().popBackStack();
                dialogFragment = null;
                dismissGuide();
                return true;
            } else if (giftFragment == null || giftFragment.getGiftController() == null || !giftFragment.getGiftController().isGiftDialogShowing()) {
                return getChildFragmentManager().popBackStackImmediate();
            } else {
                sendMessageWhat(700307);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.verbose(TAG, e.getLocalizedMessage());
            return false;
        }
    }

    public void dismissGuide() {
        AppPreferences2.INSTANCE.isNeedShowSliderChangeRoomGuide();
    }

    /**
     * When detached, it exits the room and finishes at once. Otherwise, if the room state needs
     * confirmation it shows PartyQuitDialogFragment type 2 targeting this fragment; if not, it
     * leaves directly.
     */
    public void requestExit() {
        if (isAdded()) {
            if (KtvRoomManager.INSTANCE.getRoomState().needQuitConfirm()) {
                PartyQuitDialogFragment.showWithType(getFragmentManager(), this, 2);
            } else {
                leaveRoom(null);
            }
        } else {
            KtvRoomManager.INSTANCE.exitRoom();
            exitRoom();
        }
    }

    /** The quit dialog's exit (a null runnable) and the screen's back leave the room. */
    @Override
    public void onPostRunnable(Runnable runnable) {
        // Delegates to leaveRoom, so the runnable runs after the room exit and before the activity
        // finishes.
        leaveRoom(runnable);
    }

    /**
     * Sends 740002, destroys the presenter and vacates seats synchronously. The rest runs on a
     * later handler pass.
     */
    public void leaveRoom(Runnable runnable) {
        sendMessageWhat(740002);
        ensurePresenter().destroy();
        if (this.seatFragment != null) {
            this.seatFragment.leaveSeats(null);
        }
        handler.post(() -> finishLeave(runnable));
    }

    /**
     * Exits the room, reports the page open and resets the tracker, then runs the caller's
     * runnable before exitRoom finishes the activity.
     */
    private void finishLeave(Runnable runnable) {
        dismissLoading();
        KtvRoomManager.INSTANCE.exitRoom();
        RoomOpenTracker.INSTANCE.reportPageOpen();
        RoomOpenTracker.INSTANCE.reset();
        if (runnable != null) {
            runnable.run();
        }
        exitRoom();
    }

    /**
     * If the activity is the task root, it opens the splash link when logged out or starts
     * LobbyActivity when logged in, so the user is not left without a screen. It always sets
     * result 10001 and finishes.
     */
    @Override
    public void exitRoom() {
        Activity activity = hostRef.get();
        if (activity != null) {
            Intent intent = new Intent();
            if (activity.isTaskRoot()) {
                if (!UserManager.instance.isLoggedIn()) {
                    DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(activity, SmLinks.splashPage());
                } else {
                    intent.setClass(activity, LobbyActivity.class);
                    activity.startActivity(intent);
                }
            }
            activity.setResult(10001, intent);
            activity.finish();
        }
    }

    /**
     * The stub is inflated only on the first call. Later calls reuse the same layout. Calls while
     * detached are ignored.
     */
    public void showWebPage(String url) {
        if (isAdded()) {
            if (this.webPageLayout == null) {
                this.webPageStub.inflate();
                this.webPageLayout = (LiveWebPageLayout) this.root.findViewById(R.id.live_web_page);
            }
            this.webPageLayout.show(url, getChildFragmentManager());
        }
    }

    private void refreshPresenter() {
        // Run by refreshTask five minutes after initRoom. The result arrives back through
        // onRechargeConfig or message 800004.
        ensurePresenter().loadRechargeConfig();
    }

    /**
     * On first use it creates the reporter and registers it as the room manager's room setting.
     * Later calls return the same instance until onDestroy clears it.
     */
    private QueueErrorReporter errorReporter() {
        if (this.errorReporter == null) {
            this.errorReporter = new QueueErrorReporter(getRoomManager());
            getRoomManager().setRoomSetting(this.errorReporter);
        }
        return this.errorReporter;
    }

    @Override
    public void onRechargeConfig(RechargeDialogConfig config) {
        // The dialog is shown only when shouldShowRecharge allows it. It is kept so that onDestroy
        // can dismiss it.
        if (shouldShowRecharge()) {
            this.rechargeDialog = RechargeDialogManager.INSTANCE.showRechargeDialog2(getContext(), config, 4);
        }
    }

    /**
     * After three seconds it fetches all effects and the user's effects and refreshes backpack
     * statistics. It skips these calls if the fragment has been detached by then.
     */
    private void preloadEffects() {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (MultiVoiceFragment.this.isAdded()) {
                        EffectManager.getInstance().fetchAllEffects();
                        EffectManager.getInstance().fetchUserEffects();
                        GiftBackpackCache.instance.refreshStatistics();
                    }
                }
            }, 3000);
        }
    }

    /**
     * Places every child fragment in one transaction using replace. commit is asynchronous, so the
     * children are attached on a later pass. Bottom, turntable, gift and seat fragments are reused
     * from fields; the others are created anew on each call.
     */
    private void addChildFragments() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        addHeadFragment(ft);
        addBottomFragment(ft);
        addTurntableFragment(ft);
        addGiftFragment(ft);
        addSeatFragment(ft);
        addAnimFragment(ft);
        addPendantFragment(ft);
        addRechargeFragment(ft);
        addTaskPlayFragment(ft);
        ft.commit();
    }

    private void addHeadFragment(FragmentTransaction ft) {
        MultiVoiceHeadFragment fragment = new MultiVoiceHeadFragment();
        ft.replace(R.id.fragment_multi_voice_head, fragment);
    }

    private void addBottomFragment(FragmentTransaction ft) {
        if (bottomFragment == null) {
            bottomFragment = MultiVoiceBottomFragment.newInstance();
        }
        ft.replace(R.id.multi_voice_bottom_fragment_fl, this.bottomFragment);
    }

    private void addTurntableFragment(FragmentTransaction ft) {
        if (turntableFragment == null) {
            turntableFragment = MultiTurntableFragment.Companion.newInstance();
        }
        ft.replace(R.id.multi_voice_turntable_fragment_fl, this.turntableFragment);
    }

    private void addGiftFragment(FragmentTransaction ft) {
        if (giftFragment == null) {
            giftFragment = KtvVoiceRoomFragment.Companion.newInstance();
        }
        ft.replace(R.id.multi_voice_gift_fragment_fl, this.giftFragment);
    }

    private void addSeatFragment(FragmentTransaction ft) {
        if (seatFragment == null) {
            seatFragment = MultiVoiceSeatFragment.getInstance();
        }
        ft.replace(R.id.multi_voice_seat_fragment_fl, this.seatFragment);
    }

    /**
     * The guardian panel from message 800001 is later added to this same anim container.
     */
    private void addAnimFragment(FragmentTransaction ft) {
        MultiVoiceHorseFragment animFragment = MultiVoiceHorseFragment.Factory.create();
        ft.replace(R.id.multi_voice_anim_fragment_fl, animFragment);
    }

    private void addPendantFragment(FragmentTransaction ft) {
        RedEnvelopePendantFragment fragment = RedEnvelopePendantFragment.newInstance();
        ft.replace(R.id.multi_voice_pendant_fragment_fl, fragment);
    }

    private void addRechargeFragment(FragmentTransaction ft) {
        // A new instance is created on every call and overwrites the field.
        rechargeFragment = RechargeFragment.newInstance();
        ft.replace(R.id.multi_voice_recharge_fragment_fl, rechargeFragment);
    }

    private void addTaskPlayFragment(FragmentTransaction ft) {
        MultiVoiceTaskPlayFragment fragment = MultiVoiceTaskPlayFragment.newInstance();
        ft.replace(R.id.multi_voice_taskplay_fragment_fl, fragment);
    }
}
