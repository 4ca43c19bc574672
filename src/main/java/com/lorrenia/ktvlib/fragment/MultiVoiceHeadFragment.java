/*
 * Runs the head bar of a multi-voice party room: the host seat, the online count, the room's
 * starlight total with a short-lived "+n" label, the room level and exp, the task strip, the
 * guardian avatar, and the exit, invite and seat-list actions. Room traffic comes in through
 * onMessageReceived, keyed on msg.what, and updates the shared state in hostSeat, seatItems and
 * roomInfo before the matching views are redrawn. User actions on the bar go back out as message
 * codes through sendMessageWhat, sendMessageWithObject and sendMessageWithArg, not as direct
 * calls. Views are bound in onCreateView before the event subscription and host-seat setup, which
 * touch those views. Leaving the room runs from clickFinishActivity through exitRoom2, or from
 * onPostRunnable through finishWith, and both paths end in exitRoom.
 */
package com.lorrenia.ktvlib.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.opensource.svgaplayer.SVGAImageView;
import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.SmLinks;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.ktvlib.ActivityJumpUtil;
import com.lorrenia.ktvlib.LobbyActivity;
import com.lorrenia.ktvlib.PartyActivity;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.bean.RoomTaskBean.RoomTaskBean;
import com.lorrenia.ktvlib.comment2.SwitchContract.SwitchPresenter;
import com.lorrenia.ktvlib.comment2.SwitchContract.SwitchView;
import com.lorrenia.ktvlib.di.DaggerPartyComponent;
import com.lorrenia.ktvlib.di.PartyModule;
import com.lorrenia.ktvlib.event.RoomInfoChangedEvent;
import com.lorrenia.ktvlib.helper.KtvRoomHelper;
import com.lorrenia.ktvlib.message.KtvRoomManager;
import com.lorrenia.ktvlib.party.SeatUserPicker;
import com.lorrenia.ktvlib.presenter.FamilyPrivilegePresenter;
import com.lorrenia.ktvlib.room.RoomStateManager;
import com.lorrenia.ktvlib.view.MultiVoiceSeatAnimView;
import com.lorrenia.ktvlib.view.RoomLevelExpView;
import com.lorrenia.ktvlib.view.RoomTaskView;
import com.lorrenia.ktvlib.view.SeatLayout;
import com.lorrenia.ktvlib.view.announce.RoomNoticeDialog;
import com.lorrenia.live.gift.AnimationUtils2;
import com.lorrenia.live.model.GiftPlayModel;
import com.lorrenia.quasato.general.bean.ChatFinishEvent;
import com.lorrenia.quasato.ktv.bean.GuardianBean;
import com.lorrenia.quasato.ktv.bean.KtvFamilyRoomPrivilegeMsg;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.ktv.bean.RoomExpBean;
import com.lorrenia.quasato.ktv.bean.SeatInfo;
import com.lorrenia.quasato.online.bean.RoomTaskProccesorBean;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.bean.command.RoomMessageCommand;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomGift;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomProp;
import com.lorrenia.quasato.online.smgateway.bean.multichat.GetSeatRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatItem;
import com.lorrenia.quasato.online.smgateway.bean.response.JoinRoomRes;
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache;
import com.lorrenia.quasato.online.userlist2.OnlineUserListDialog;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.BaseUserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as the click listener for the host block and the system-message icon. As a SwitchView it
 * receives switch state through onSwitchChanged, which restyles the online count.
 */
public class MultiVoiceHeadFragment extends KtvRoomFragment implements View.OnClickListener,
        SwitchView {

    /**
     * Guardian avatar, filled by the guardian message and by updateRoomInfo. It falls back to a
     * placeholder drawable when no avatar is known.
     */
    @BindView(R.id.iv_header_guardian)
    AvatarView viewHeadImageGuardian;
    @BindView(R.id.ml_svga_emoji)
    SVGAImageView emojiSVGAImageView;
    @BindView(R.id.rl_head_bar)
    RelativeLayout rootView;
    @BindView(R.id.iv_multi_voice_head_lyt_host)
    BadgeAvatarView hostHeadIV;
    @BindView(R.id.iv_multi_voice_head_host_mute)
    ImageView hostMuteIV;
    @BindView(R.id.iv_multi_voice_head_host_seat)
    ImageView hostSeatIV;
    @BindView(R.id.rl_multi_voice_head_host_fl)
    RelativeLayout hostHeadFl;
    @BindView(R.id.tv_multi_voice_head_host_name)
    TextView hostNameTV;
    @BindView(R.id.ll_multi_voice_head_lyt_host)
    LinearLayout lytHost;
    @BindView(R.id.tv_multi_voice_head_room_id)
    TextView tvRoomId;
    @BindView(R.id.tv_multi_voice_head_host_star)
    TextView hostStarTV;
    @BindView(R.id.ll_multi_voice_head_bar_star)
    LinearLayout headBarLyStar;
    @BindView(R.id.iv_multi_voice_head_sys_message)
    ImageView systemMessageIv;
    @BindView(R.id.tv_party_head_online_number)
    TextView tvViewNum;
    @BindView(R.id.tv_multi_voice_head_star_text)
    TextView starText;
    @BindView(R.id.tv_multi_voice_head_indicator)
    TextView starArise;
    @BindView(R.id.ll_star)
    LinearLayout starLL;
    @BindView(R.id.room_level_exp_view)
    RoomLevelExpView roomLevelExpView;
    /**
     * Speaking ripple around the host avatar. It is started only by a speak-only seat update whose
     * seat reports isSpeaking == 1 and has a user.
     */
    @BindView(R.id.mvsaw_multi_voice_seat_anim_view)
    MultiVoiceSeatAnimView ripView;
    @BindView(R.id.task_view)
    RoomTaskView taskView;

    @BindView(R.id.fl_multi_voice_bar_background)
    View backgroundFl;

    /**
     * Holds the star total and the current index shown as the online count. Several methods check
     * it for null, but onClick, clickHeadBarStar, updateStarText and updateRoomInfo dereference it
     * directly, so it must be set before those run.
     */
    RoomStateManager roomInfo;

    List<UserInfo> userList;
    RoomNoticeDialog announcementDialog;

    /**
     * Starts as an empty SeatInfo so onClick and kickSeat can read it before any seat data
     * arrives. The per-seat message replaces it with a new instance, while the seat-list response
     * updates it in place.
     */
    private SeatInfo hostSeat = new SeatInfo();
    /**
     * Latest seat list from the seat-list response. getSpeakerUids and the seat picker dialog read
     * it, and both tolerate null.
     */
    private List<SeatItem> seatItems;
    /**
     * Creation time in milliseconds, compared in clickFinishActivity to choose between a direct
     * exit and the ChatFinishEvent path.
     */
    private long startTime = 0;

    /**
     * Content view of seatListDialog. It is rebuilt for each showSeatList call and refreshed with
     * new seats only while that dialog is showing.
     */
    private SeatLayout seatListView;

    BottomSheetDialog seatListDialog;

    @Override
    public void setPresenter(SwitchPresenter presenter) {
        attachPresenter((SwitchPresenter) presenter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded once per fragment instance, so recreating the view does not reset the 20-second
        // window.
        startTime = System.currentTimeMillis();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no activity, the base view is returned and nothing is bound or injected, so every
        // @BindView field stays null.
        if (getActivity() == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        View rootView = inflater.inflate(R.layout.fragment_multi_voice_head, container, false);
        // Binding must come first: subscribeRoomEvents and initHostSeat write to the bound views.
        ButterKnife.bind(this, rootView);
        DaggerPartyComponent.builder()
                .partyModule(new PartyModule((PartyActivity) getActivity())).build()
                .inject(this);
        subscribeRoomEvents();
        initHostSeat();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created lazily on first use, so this call also builds the
        // FamilyPrivilegePresenter if no presenter exists yet.
        getSwitchPresenter().requestSwitch();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public PresenterOwner getPresenter() {
        return getSwitchPresenter();
    }

    /**
     * Lazily creates a FamilyPrivilegePresenter bound to this view on first use. getPresenter,
     * onPostRunnable and onDestroy all share that single instance.
     */
    public SwitchPresenter getSwitchPresenter() {
        if (presenter == null) {
            presenter = new FamilyPrivilegePresenter(this);
        }
        return presenter;
    }

    private SwitchPresenter presenter;

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 初始化主持人位置
     */
    public void initHostSeat() {
        // The host seat starts empty, showing the placeholder icon with the star row hidden, until
        // seat data calls updateHostSeat.
        hostHeadIV.setVisibility(View.INVISIBLE);

        lytHost.setOnClickListener(this);
        systemMessageIv.setOnClickListener(this);

        starLL.setVisibility(View.GONE);

        hostSeatIV.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.icon_host_head));
        refreshOnlineCount();
    }


    /**
     * 收到消息
     */
    @Override
    public void onMessageReceived(Message msg) {
        // Drops any message that arrives after detach or before the view exists, because almost
        // every branch writes to bound views.
        if (!isAdded() || getView() == null) {
            return;
        }

        switch (msg.what) {
            case 700010:
            case 700011:
                // Both join codes sync the starlight total from the JoinRoomRes and then redraw
                // the online count.
                onJoinRoom(msg.obj);
                refreshOnlineCount();
                break;
            case 700106: {
                userList = (List<UserInfo>) msg.obj;
                refreshOnlineCount();
            }
            break;
            case 700107:
                refreshOnlineCount();
                break;
            case 700203: {
                final IncrSyncRoomGift msgRoomGift = (IncrSyncRoomGift) msg.obj;
                // Starlight is count times per-gift starlight, for example 3 gifts at 10 each
                // giving 30. A batch gift with batchType 1 and a non-empty uid string is
                // multiplied by the number of ids that AnimationUtils2 counts, so 4 recipients
                // turn 30 into 120.
                int starlightIncrease = msgRoomGift.playGift.count * msgRoomGift.playGift.gift.starlight;
                // 为了判断是否全麦，如果是全麦的交互 要把那些人的ids拿到 然后还要乘上前面拿到initcount
                boolean isAllComeMikeGift = msgRoomGift.batchType == 1 && !TextUtils.isEmpty(msgRoomGift.batchToUids);
                if (isAllComeMikeGift) {
                    starlightIncrease = starlightIncrease * AnimationUtils2.countIds(msgRoomGift.batchToUids);
                }
                if (roomInfo != null) {
                    roomInfo.addStars(starlightIncrease);
                }
                // The label is shown even when roomInfo is null, in which case the total itself is
                // not changed.
                showStarArise(starlightIncrease);
                break;
            }
            case 700204: {
                if (msg.obj instanceof GuardianBean) {
                    GuardianBean guardian = (GuardianBean) msg.obj;
                    // Only the first entry of angels is used. An empty or missing array leaves the
                    // avatar untouched.
                    if (viewHeadImageGuardian != null && guardian.angels != null && guardian.angels.length > 0) {
                        GuardianBean.UserBean userBean = guardian.angels[0];
                        userBean.avatar = userBean.getUserProfileImageLocal(true);

                        // Falls back to an empty id when no user is logged in, so the equality
                        // check below then fails for any real guardian id.
                        String userId = "";
                        if (UserManager.instance.getCurrentUserId() != null) {
                            userId = UserManager.instance.getCurrentUserId();
                        }

                        viewHeadImageGuardian.setVisibility(View.VISIBLE);
                        if (userBean.avatar != null) {
                            viewHeadImageGuardian.setAvatarUrl(userBean.avatar);
                        } else {
                            viewHeadImageGuardian.setAvatarResource(R.drawable.ktv_guardian_unknown);
                        }
                        // Adds the guardian's starlight only when the guardian is not the current
                        // user, so your own guardian purchase does not raise the total here.
                        if (!TextUtils.equals(userId, userBean.userID)) {
                            // The value is cast to int before being widened to long, so any
                            // fraction is dropped.
                            roomInfo.addStars((long) (int) guardian.getStarLight());
                            showStarArise((int) guardian.getStarLight());
                        }
                    }
                }
            }
            break;
            case 700206: {
                RoomBean room = getRoomBean();
                // Stores the new exp on the current room so that bindRoom redraws the level bar
                // from it.
                room.exp = (RoomExpBean) msg.obj;
                if (isAdded()) {
                    roomLevelExpView.bindRoom(room);
                }
            }
            break;
            case 700207: {
                RoomBean serverBean = (RoomBean) msg.obj;
                RoomBean room = getRoomBean();
                if (room == null) {
                    return;
                }
                // 刷新等级
                room.level = serverBean.level;
                room.levelImage = serverBean.levelImage;
                updateRoomInfo(room);

                // 通知其他地方刷新等级
                CacheManager.getInstance().emit(new RoomInfoChangedEvent(room.id, room, 259));
            }
            break;
            case 700209: {
                RoomTaskProccesorBean taskProccesorBean = (RoomTaskProccesorBean) msg.obj;
                if (isAdded()) {
                    taskView.setTaskProgress(taskProccesorBean);
                }
            }
            break;
            case 700210: {
                showTask((RoomTaskBean) msg.obj);
            }
            break;
            case 700213: {
                if (!(msg.obj instanceof IncrSyncRoomProp)) {
                    // A payload of another type returns from the whole handler, not just from the
                    // case.
                    return;
                }
                final IncrSyncRoomProp msgRoomProp = (IncrSyncRoomProp) msg.obj;
                onGiftPlayed(msgRoomProp.getPlayGift());
                break;
            }
            case 700217: {
                if (msg.obj instanceof KtvFamilyRoomPrivilegeMsg) {
                    boolean isOpened = ((KtvFamilyRoomPrivilegeMsg) msg.obj).isOpened();
                    onSwitchChanged(isOpened);
                }
                break;
            }
            case 700406: {
                // Opens the online user list on tab 1 for the given seat. Picking a user there
                // leads to onSeatInviteSelected.
                showSeatInvite(1, (SeatItem) msg.obj);
                break;
            }
            case 700407: {
                showSeatList((UserInfo) msg.obj);
                break;
            }
            case 700410: {
                if (msg.obj instanceof SeatItem) {
                    SeatItem seatItem = (SeatItem) msg.obj;
                    // Only seat 100 is drawn as the host seat. A new SeatInfo replaces hostSeat
                    // instead of changing the old one.
                    if (seatItem.seatId == 100) {
                        SeatInfo seatInfo = new SeatInfo();
                        seatInfo.updateSeatItem(seatItem);
                        seatInfo.setUserInfo(UserInfoCache.getInstance().getOrCreateUserInfo(seatItem.userId, seatItem.userName));
                        hostSeat = seatInfo;
                        updateHostSeat(hostSeat);
                    }
                }
                break;
            }

            case 700412: {
                if (msg.obj instanceof BaseUserModel) {
                    BaseUserModel ownerBean = (BaseUserModel) msg.obj;
                    int followFlag = msg.arg1;
                    long userId;

                    // A user id that is not numeric drops the message without showing a profile.
                    try {
                        userId = Long.parseLong(ownerBean.userID);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                    // The info is built from the parsed id and stage name. followFlag travels with
                    // it to decide whether the @ button acts.
                    UserInfo info = KtvRoomHelper.getUserInfoOrCreator(userId, ownerBean.stageName);
                    if (info != null) {
                        showUserInfo(info, followFlag);
                    }
                }

                break;
            }
            case 720001: {
                if (msg.obj instanceof GetSeatRes) {
                    GetSeatRes seatRes = (GetSeatRes) msg.obj;
                    seatItems = seatRes.seatItems;
                    for (SeatItem seatItem : seatItems) {
                        if (seatItem.seatId == 100) {
                            // The host entry updates the existing hostSeat in place. Its cached
                            // user info is fetched, or created from the seat's user id and name.
                            hostSeat.updateSeatItem(seatItem);
                            hostSeat.setUserInfo(UserInfoCache.getInstance().getOrCreateUserInfo(seatItem.userId, seatItem.userName));
                            updateHostSeat(hostSeat);

                            // Maps the host's user id to the host avatar container, tagged with
                            // the seat id, and sends it with code 700305 so other handlers can
                            // locate that layout.
                            HashMap<Long, RelativeLayout> user2Layout = new HashMap<>();
                            if (hostHeadFl != null) {
                                hostHeadFl.setTag(seatItem.seatId);
                                user2Layout.put(seatItem.userId, hostHeadFl);
                                sendMessageWithObject(700305, user2Layout);
                            }
                        }

                    }
                    // The list is passed on only when it is an ArrayList, because SeatLayout takes
                    // that type, and only while the seat picker is open.
                    if (seatItems instanceof ArrayList && isAdded()) {
                        if (seatListDialog != null && seatListDialog.isShowing()) {
                            seatListView.setSeatItem((ArrayList<SeatItem>) seatItems);
                        }
                    }

                    // Re-filters an open invite list so that users who just took a seat are hidden
                    // from it.
                    refreshInviteDialog();
                }
                break;
            }
            case 720202:
                kickSeat();
                break;
            case 750001:
                updateRoomInfo(getRoomBean());
                break;
            case 900401:
                if (msg.obj instanceof RoomMessageCommand) {
                    RoomMessageCommand roomMessageCommand = (RoomMessageCommand) msg.obj;
                    if (roomMessageCommand.tinyType == 6 && !TextUtils.isEmpty(roomMessageCommand.tinyContent)) {
                        KtvRoomHelper.playEmojiMessage(emojiSVGAImageView, roomMessageCommand);
                    }
                }
                break;
        }
    }

    @Override
    public void onSwitchChanged(boolean isOpened) {
        // Hands styling of the online count to the helper, based on whether the switch is open.
        KtvRoomHelper.updateOnlineNumberStyle(tvViewNum, isOpened);
    }

    /**
     * 房间在线用户数刷新
     */
    public void refreshOnlineCount() {
        if (ActivityUtils.isFinishing(getActivity())) {
            return;
        }

        // Uses -1 when roomInfo is missing. When the index is 0 or lower and the room is not
        // joined, the count shows "1" but stays invisible. An index of 5 shows "5".
        int index = roomInfo == null ? -1 : roomInfo.getCurrentIndex();

        if (index <= 0 && !KtvRoomManager.INSTANCE.isJoined()) {
            tvViewNum.setText("1");
            tvViewNum.setVisibility(View.INVISIBLE);
        } else {
            tvViewNum.setText(String.valueOf(index));
            tvViewNum.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新等级
     *
     * @param giftPlayModel 礼物播放通知信息
     */
    public void onGiftPlayed(GiftPlayModel giftPlayModel) {
        // Returns unless the model, its gift and the gift's props format are all present.
        if (giftPlayModel == null || giftPlayModel.gift == null || giftPlayModel.gift.getPropsFormat() == null) {
            return;
        }
        int exp = giftPlayModel.gift.getPropsFormat().getValue_exp();
        // Zero or negative exp is logged and ignored, so the bar never shows a decrease.
        if (exp <= 0) {
            LogUtils.warn(TAG, "multivoice increaseRoomExpLimit,增加经验值上限异常:" + exp);
            return;
        }

        if (getRoomBean() != null && getRoomBean().exp != null) {
            // The stored total is replaced by the server's total rather than incremented, while
            // only the increase animation uses exp.
            getRoomBean().exp.total = giftPlayModel.expInfo.getTotal();
        }

        roomLevelExpView.showIncrease(exp);
    }

    /**
     * 主持人座位数据填充
     */
    public void updateHostSeat(SeatInfo seatInfo) {
        try {
            if (seatInfo == null || !isAdded()) {
                return;
            }

            SeatItem seatItem = seatInfo.getSeatItem();
            UserInfo userInfo = seatInfo.getUserInfo();

            if (seatItem != null) {
                // rip更新
                if (seatItem.onlyUpdateSpeakAnim) {
                    // 计算完成后 注意复位操作
                    seatItem.onlyUpdateSpeakAnim = false;

                    if (seatItem.isSpeaking == 1 && userInfo != null) {
                        ripView.setVisibility(View.VISIBLE);
                        if (!ripView.isAnimRunning()) {
                            ripView.startAnim();
                        }
                    }
                    return;
                }
                hostStarTV.setText(String.valueOf(seatItem.starLight));
                // 是否禁麦
                if (userInfo != null && seatItem.seatStatus == 1) {
                    hostMuteIV.setVisibility(View.VISIBLE);
                } else {
                    hostMuteIV.setVisibility(View.GONE);
                }
            }

            // 显示主持人信息
            if (userInfo != null) {
                // Passing -1 as the second argument, along with the pendant url, type and small
                // resource taken from the user's extraBean, lets the badge view size itself.
                hostHeadIV.setBadgeDataResetSize(userInfo.profile_image, -1,
                        KtvRoomHelper.getPendantUrl(userInfo.extraBean),
                        KtvRoomHelper.getPendantType(userInfo.extraBean),
                        KtvRoomHelper.getPendantSmallRes(userInfo.extraBean));
                hostSeatIV.setVisibility(View.INVISIBLE);
                hostHeadIV.setVisibility(View.VISIBLE);
                hostNameTV.setText(userInfo.nickName);
                hostNameTV.setTextColor(Color.WHITE);
                starLL.setVisibility(View.VISIBLE);
                // Removes the circle background used for the empty seat so that the avatar stands
                // alone.
                backgroundFl.setBackground(null);
            } else {
                hostNameTV.setText(ResourceUtils.getString3(R.string.party_room_host));
                hostNameTV.setTextColor(ResourceUtils.getColor2(R.color.c_99FFFFFF));
                hostSeatIV.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.icon_host_head));
                hostHeadIV.setVisibility(View.INVISIBLE);
                hostSeatIV.setVisibility(View.VISIBLE);
                starLL.setVisibility(View.GONE);
                backgroundFl.setBackground(ResourceUtils.getDrawable2(R.drawable.bg_multi_voice_full_circle_selector));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @OnClick(R.id.ll_multi_voice_head_task)
    public void clickHeadBarTask() {
        FragmentActivity activity = getActivity();
        // Stops when checkLogin returns true, the same guard that onClick uses to keep logged-out
        // users from acting.
        if (KtvRoomHelper.instance.checkLogin(activity)) {
            return;
        }
        if (activity != null && getRoomBean() != null) {
            TaskProgressDialogFragment.show(getFragmentManager(), getRoomBean(), "");
        }
    }

    @OnClick(R.id.iv_party_head_finish_or_invite)
    public void clickFinishActivity() {
        // After more than 20 seconds in the room, the exit goes through ChatFinishEvent with
        // exitRoom2 as its callback. For example, 25,000 ms takes that path and 5,000 ms exits at
        // once.
        if (System.currentTimeMillis() - startTime > 20 * 1000L) {
            ChatFinishEvent.send(() -> exitRoom2(), 1);
        } else {
            exitRoom2();
        }
    }

    @OnClick(R.id.ll_multi_voice_head_bar_star)
    public void clickHeadBarStar() {
        // Uses roomInfo without a null check, so it must be set before the star row can be tapped.
        ActivityJumpUtil.openPartyStarRoom(getActivity(), roomInfo.getRoom(), LogRecordBean.obtain("party_room", "", 0));
    }

    private void exitRoom2() {
        // While attached, the exit is requested with code 740001 so that the message handlers can
        // run it. A detached fragment leaves the room and finishes the activity itself.
        if (isAdded()) {
            sendMessageWhat(740001);
        } else {
            KtvRoomManager.INSTANCE.exitRoom();
            exitRoom();
        }
    }

    @Override
    public void exitRoom() {
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent();
            // When this activity is the task root, the lobby is opened for a logged-in user and
            // the splash page otherwise, so the app is not left with no screen.
            if (activity.isTaskRoot()) {
                if (!UserManager.instance.isLoggedIn()) {
                    DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(activity, SmLinks.splashPage());
                } else {
                    intent.setClass(activity, LobbyActivity.class);
                    activity.startActivity(intent);
                }
            }
            // Result 10001 is set on every finish, with an empty intent when no lobby was started.
            activity.setResult(10001, intent);
            activity.finish();
        }

    }

    @OnClick(R.id.tv_party_head_online_number)
    public void clickOnlineNum(View view) {
        showSeatInvite(0, null);
    }


    private void showUserInfo(UserInfo userInfo, int followFlag) {
        // Prefers the user record that KtvRoomHelper has cached, falling back to the passed info.
        UserInfo userInfo2 = KtvRoomHelper.getUserInfo(userInfo.uid);
        if (userInfo2 == null) {
            userInfo2 = userInfo;
        }

        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The host activity must implement LogRecordSource or this cast throws.
            LogRecordSource activityLogPage = (LogRecordSource) activity;
            UserInfoAdvanceFragment.showDialogWithListener(getChildFragmentManager(), getAdvanceCallback(),
                    RoomBean.Companion.buildUserBeanByUserInfo(userInfo2),
                    activityLogPage.getPage(),
                    "public_chat_multi_voice_seat_opt",
                    (fragment, v) -> onUserInfoAction(userInfo, followFlag, fragment, v));
        }
    }

    private void onUserInfoAction(UserInfo userInfo, int followFlag, UserInfoAdvanceFragment fragment, View view) {
        int id = view.getId();
        // Request-mic sends 700408 for a user already seated and 700407 for a user off seat. Any
        // other seat state sends nothing.
        if (id == R.id.btn_request_mic) {
            if (fragment.seatState == UserInfoAdvanceFragment.SeatState.SEAT_ON_SEAT) {
                sendMessageWithObject(700408, userInfo);
            } else if (fragment.seatState == UserInfoAdvanceFragment.SeatState.SEAT_NO_ON_SEAT) {
                sendMessageWithObject(700407, userInfo);
            }
        } else if (id == R.id.btn_at && followFlag == 10001) {
            sendMessageWhat(700308);
        }
        fragment.dismissDialog();
        dismissInviteDialog();
    }

    private void dismissInviteDialog() {
        if (inviteDialog != null) {
            inviteDialog.dismiss();
            inviteDialog = null;
        }
    }

    /**
     * The most recent online-list dialog. It is used by onSeatInviteSelected and
     * refreshInviteDialog and is cleared by dismissInviteDialog.
     */
    OnlineUserListDialog inviteDialog;

    /**
     * 邀请上麦弹窗
     */
    private void showSeatInvite(int defaultTab, SeatItem seatItem) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Tab 0 lists online users for viewing profiles, and tab 1 lists users to invite onto
        // seatItem. The lambda keeps both values for the selection handler.
        inviteDialog = new OnlineUserListDialog(context,
                KtvRoomManager.INSTANCE.getHttpGateway(), "" + getRoomId(), "ktv", defaultTab,
                "multi_voice", info -> onSeatInviteSelected(defaultTab, seatItem, info), null);

        if (defaultTab == 1) {
            // 列表里面需要将已经上麦的人屏蔽
            inviteDialog.updateFollowers(getSpeakerUids());
        }

        inviteDialog.show();

    }

    private void onSeatInviteSelected(int defaultTab, SeatItem seatItem, UserInfo info) {
        if (defaultTab == 0) {
            showUserInfo(info, 0);
        } else if (defaultTab == 1) {
            // The list is dismissed before the permission check, so it also closes for users who
            // are neither owner nor admin.
            inviteDialog.dismiss();
            RoomStateManager roomStateManager = roomInfo;
            if (roomStateManager == null
                    || !roomStateManager.isOwnerOrAdmin()
                    || seatItem == null) {
                return;
            }
            // Reuses the target SeatItem: userName is set to the current user's stage name and
            // userId to the picked user before it is sent with code 700409.
            seatItem.userName = UserManager.instance.getStageName();
            seatItem.userId = info.uid;
            sendMessageWithObject(700409, (Object) seatItem);
        }
    }

    private void refreshInviteDialog() {
        if (inviteDialog != null && inviteDialog.isShowing()) {
            inviteDialog.updateFollowers(getSpeakerUids());
        }
    }

    /**
     * 当前用户和已在麦上的用户的 uid
     */
    private Set<Long> getSpeakerUids() {
        // Collects the current user's id plus every seated user id, and the set removes
        // duplicates.
        Set<Long> onSeatUids = new HashSet<>();

        try {
            // A missing or non-numeric current id is skipped, and seated ids are still collected.
            onSeatUids.add(Long.valueOf(UserManager.instance.getCurrentUserId()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (seatItems == null) {
            return onSeatUids;
        }

        for (SeatItem seatItem : seatItems) {
            // Seats with no user have userId 0 or lower and are left out.
            if (seatItem != null && seatItem.userId > 0) {
                onSeatUids.add(seatItem.userId);
            }
        }
        return onSeatUids;
    }

    /**
     * 上麦选中座位类型
     */
    private void showSeatList(UserInfo user) {
        if (getContext() == null) {
            return;
        }

        // Closes any earlier picker so that only one seat sheet is open at a time.
        if (seatListDialog != null) {
            seatListDialog.dismiss();
            seatListDialog = null;
        }

        seatListDialog = new BottomSheetDialog(getContext());
        seatListView = new SeatLayout(getContext());
        seatListDialog.setContentView(seatListView);

        if (seatItems instanceof ArrayList) {
            seatListView.setSeatItem((ArrayList<SeatItem>) seatItems);
        }

        // A single SeatUserPicker, given the dialog and the user to seat, handles the sheet's own
        // clicks, the close icon and the seat taps.
        SeatUserPicker user2SeatOnClicker = new SeatUserPicker(seatListDialog);
        user2SeatOnClicker.user = user;
        seatListView.setOnClickListener(user2SeatOnClicker);
        seatListView.getCloseIV().setOnClickListener(user2SeatOnClicker);
        seatListView.setClickListener(user2SeatOnClicker);
        seatListDialog.show();
    }

    /**
     * 进入房间，同步主播星光值。
     */
    private void onJoinRoom(Object msgObj) {
        // The payload must be a JoinRoomRes or null. A null payload, or no roomInfo, leaves the
        // stars unchanged.
        JoinRoomRes joinRoomRes = (JoinRoomRes) msgObj;
        if (roomInfo != null && joinRoomRes != null) {
            roomInfo.setStars(joinRoomRes.starlight);
            postUpdateStarText();
        }
    }

    public void postUpdateStarText() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The join message may arrive off the main thread, so the text update is posted to the UI
        // thread.
        activity.runOnUiThread(this::updateStarText);
    }

    private void updateStarText() {
        if (starText == null || getRoomBean() == null) {
            return;
        }
        starText.setText(String.valueOf(roomInfo.getStars()));
        starText.setVisibility(View.VISIBLE);
    }

    /**
     * 房间内星星数更新。
     */
    public void showStarArise(int starlight) {
        if (!isAdded()) {
            return;
        }

        starArise.setVisibility(View.VISIBLE);
        // Shows the increase as, for example, "+30". After 3 seconds, hideStarArise hides it and
        // shows the new total from roomInfo.
        starArise.setText(String.format("+%s", String.valueOf(starlight)));
        starText.postDelayed(this::hideStarArise, 3000);
    }

    private void hideStarArise() {
        starArise.setVisibility(View.GONE);
        RoomStateManager sdk2RoomStateManager = roomInfo;
        if (sdk2RoomStateManager != null) {
            starText.setText(String.valueOf(sdk2RoomStateManager.getStars()));
        }
    }

    @OnClick(R.id.tv_multi_voice_head_room_id)
    public void clickLevel() {
        // Official rooms, or a missing room, do not open the level page.
        if (getRoomBean() == null || getRoomBean().isOfficial()) {
            return;
        }
        ActivityJumpUtil.openBuildPageWithExtra(getContext(), getRoomExtraBean(), "level");
    }

    @OnClick(R.id.iv_header_guardian)
    public void clickGuardian() {
        sendMessageWhat(800001);
    }

    /**
     * 更新房间基础信息。
     */
    public void updateRoomInfo(RoomBean roomBean) {
        if (isAdded() && getContext() != null) {
            roomLevelExpView.setLevelImageDrawable(roomBean);
            // The label shows the room's index, formatted through the party_room_id string.
            tvRoomId.setText(ResourceUtils.getFormattedString(R.string.party_room_id, String.valueOf(roomBean.index)));

            viewHeadImageGuardian.setVisibility(View.VISIBLE);
            // Reads the guardian from roomInfo, not from roomBean, so roomInfo must be set here.
            if (roomInfo.getGuardianUser() != null) {
                viewHeadImageGuardian.setAvatarUrl(roomInfo.getGuardianUser().avatar);
            } else {
                viewHeadImageGuardian.setAvatarResource(R.drawable.ktv_guardian_unknown);
            }
            roomLevelExpView.bindRoom(roomBean);
            // The task strip is hidden when the room has no task or the task id is 0.
            showTask(roomBean.task);
        }
    }

    @Override
    public void onClick(View v) {
        // On the host block, the action depends on two facts. With an empty seat, an owner or
        // admin sends 720201 and anyone else sees a toast. With an occupied seat, an owner or
        // admin sends 700404 with the seat and anyone else sends 700301 with the host's user.
        if (v == lytHost) {
            // 禁止非登录的用户操作
            if (KtvRoomHelper.instance.checkLogin(v.getContext())) {
                return;
            }
            if (hostSeat.getUserInfo() == null) {
                if (roomInfo.isOwnerOrAdmin()) {
                    sendMessageWhat(720201);
                } else {
                    ToastUtils.show(R.string.party_multi_voice_normal_limited_host);
                }
            } else {
                if (roomInfo.isOwnerOrAdmin()) {
                    sendMessageWithObject(700404, hostSeat);
                } else {
                    sendMessageWithObject(700301, hostSeat.getUserInfo());
                }
            }
        } else if (v == systemMessageIv) {
            // Dismisses any earlier notice dialog before a new one is built with the room's
            // announcement.
            if (announcementDialog != null) {
                announcementDialog.dismiss();
            }

            if (getActivity() != null && ActivityUtils.isActive(getActivity())) {
                announcementDialog = new RoomNoticeDialog(getActivity());
                RoomBean roomBean = getRoomBean();
                if (roomBean != null) {
                    announcementDialog.setContent(roomBean.getAnnouncement());
                }
            }
        }
    }

    /**
     * 主持人踢下麦操作
     */
    private void kickSeat() {
        // Nothing is sent while the host seat has no item or a seat id of 0 or lower.
        if (hostSeat.getSeatItem() == null || hostSeat.getSeatItem().seatId <= 0) {
            return;
        }
        sendMessageWithArg(700405, hostSeat.getSeatItem().seatId);
    }

    public void showTask(RoomTaskBean task) {
        if (!isAdded()) return;

        // A null task or task id 0 hides the strip, and any other task shows it with its data.
        if (task == null || task.taskId == 0) {
            taskView.setVisibility(View.GONE);
        } else {
            taskView.setVisibility(View.VISIBLE);
            taskView.setTask(task);
        }
    }

    @Override
    public void onPostRunnable(Runnable finishRunnable) {
        // Shows loading and destroys the presenter first. The exit itself is scheduled on the
        // Android main thread through RxJava, so finishWith runs after the current main-thread
        // work.
        showLoading();
        if (getSwitchPresenter() != null) {
            getSwitchPresenter().destroy();
        }
        io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(() -> finishWith(finishRunnable));
    }

    private void finishWith(Runnable finishRunnable) {
        dismissLoading();
        KtvRoomManager.INSTANCE.exitRoom();
        // The caller's runnable runs after the room is left and before the activity is finished.
        if (finishRunnable != null) {
            finishRunnable.run();
        }
        exitRoom();
    }

    private void subscribeRoomEvents() {
        // Room-change events are observed on the main thread, and the subscription is handed to
        // addDisposable.
        addDisposable(CacheManager.getInstance()
                .observe(RoomInfoChangedEvent.class)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((io.reactivex.functions.Consumer<RoomInfoChangedEvent>) this::onRoomEvent));
    }

    /**
     * Type 4 sends 800002 to this same fragment. Type 6 adds the guardian's starlight to the
     * total, and a missing guardian or zero starlight adds nothing.
     */
    private void onRoomEvent(RoomInfoChangedEvent event) throws Exception {
        if (!isAdded()) {
            return;
        }

        if (event.type == 4) {
            sendFragmentWhat(this, 800002);
        }

        // 加星光
        if (event.type == 6) {
            int starLight = roomInfo.getGuardian() == null ? 0 : (int) roomInfo.getGuardian().getStarLight();
            if (starLight != 0) {
                roomInfo.addStars(starLight);
                showStarArise(starLight);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes an open invite list and destroys the shared presenter.
        if (inviteDialog != null && inviteDialog.isShowing()) {
            inviteDialog.dismiss();
        }
        getSwitchPresenter().destroy();
    }

    public void attachPresenter(SwitchPresenter presenter) {

    }

    @Override
    public UserInfoAdvanceFragment.RoomActionListener getAdvanceCallback() {
        // Returns this fragment as the profile dialog's action listener, which showUserInfo passes
        // to UserInfoAdvanceFragment.
        return this;
    }
}
