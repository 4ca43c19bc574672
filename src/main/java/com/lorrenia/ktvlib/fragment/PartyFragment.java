package com.lorrenia.ktvlib.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lorrenia.common.view.shimmer.LinearGradientTextView;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.rx.RxBus;
import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.framework.view.EnhancedRelativeLayout;
import com.lorrenia.ktvlib.ActivityJumpUtil;
import com.lorrenia.ktvlib.PartyActivity;
import com.lorrenia.ktvlib.PartyChorusJoinDialogActivity;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.SingCountDownActivity;
import com.lorrenia.ktvlib.adapter.PartyPagerAdapter;
import com.lorrenia.ktvlib.bean.RoomTaskBean.RoomTaskBean;
import com.lorrenia.ktvlib.binder.MessageAnnouncementViewBinder;
import com.lorrenia.ktvlib.binder.MessageCommentViewBinder;
import com.lorrenia.ktvlib.binder.MessageGiftViewBinder;
import com.lorrenia.ktvlib.binder.MessageJoinViewBinder;
import com.lorrenia.ktvlib.binder.MessageKickUserViewBinder;
import com.lorrenia.ktvlib.binder.MessageRedPacketViewBinder;
import com.lorrenia.ktvlib.binder.MessageTaskGiftViewBinder;
import com.lorrenia.ktvlib.comment2.RoomMessageContract;
import com.lorrenia.ktvlib.element.PartyGiftChallengeResultElement;
import com.lorrenia.ktvlib.element.PartyGiftChallengeStartElement;
import com.lorrenia.ktvlib.event.EmptyEvent;
import com.lorrenia.ktvlib.event.PendingComment;
import com.lorrenia.ktvlib.event.RoomIdHolder;
import com.lorrenia.ktvlib.event.RoomInfoChangedEvent;
import com.lorrenia.ktvlib.event.SingerUpdateEvent;
import com.lorrenia.ktvlib.helper.KaxInfoHelper;
import com.lorrenia.ktvlib.helper.KtvRoomHelper;
import com.lorrenia.ktvlib.helper.RouteHelper;
import com.lorrenia.ktvlib.log.SingStatsReporter;
import com.lorrenia.ktvlib.message.KtvRoomManager;
import com.lorrenia.ktvlib.party.DrawerDialog;
import com.lorrenia.ktvlib.party.KtvGiftPresenter;
import com.lorrenia.ktvlib.party.KtvPlayerManager;
import com.lorrenia.ktvlib.party.RecordingLauncher;
import com.lorrenia.ktvlib.party.PartyFloatWindowManager;
import com.lorrenia.ktvlib.presenter.ChatPresenter;
import com.lorrenia.ktvlib.presenter.PartyPresenter;
import com.lorrenia.ktvlib.presenter.RoomMessagePresenter;
import com.lorrenia.ktvlib.request.KtvRequestException;
import com.lorrenia.ktvlib.room.RoomStateManager;
import com.lorrenia.ktvlib.view.CommentInputView;
import com.lorrenia.ktvlib.view.KtvResourceView;
import com.lorrenia.live.gift.AnimationUtils2;
import com.lorrenia.live.model.GiftPlayModel;
import com.lorrenia.live.module.drawer.bean.DrawerInfoEntity;
import com.lorrenia.live.module.drawer.event.DrawerRedDotEvent;
import com.lorrenia.live.module.gift.view.GiftBigPlayView;
import com.lorrenia.live.module.gift.view.GiftRealtimePlayView;
import com.quasato.app.model.GetUserSongResponse;
import com.lorrenia.quasato.general.album.mv.AlbumView;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.quasato.general.event.MediaLogRecord;
import com.lorrenia.quasato.general.gift.BaseGiftSender;
import com.lorrenia.quasato.general.pendant.PendantListView;
import com.lorrenia.quasato.general.recorder.LyricSelectFragment;
import com.lorrenia.quasato.general.recorder.ui.PlayButton;
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;
import com.lorrenia.quasato.ktv.bean.GuardianBean;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.ktv.bean.RoomExpBean;
import com.lorrenia.quasato.online.bean.KTVMemberRole;
import com.lorrenia.quasato.online.bean.MessageAnnouncementBean;
import com.lorrenia.quasato.online.bean.MessageCommentBean;
import com.lorrenia.quasato.online.bean.MessageGiftBean;
import com.lorrenia.quasato.online.bean.MessageJoinBean;
import com.lorrenia.quasato.online.bean.MessageKickUserBean;
import com.lorrenia.quasato.online.bean.RedEnvelopeMsgBean;
import com.lorrenia.quasato.online.bean.RoomTaskCommMessageBean;
import com.lorrenia.quasato.online.bean.RoomTaskProccesorBean;
import com.lorrenia.quasato.online.danmaku.DanmakuLayout;
import com.lorrenia.quasato.online.fragment.dialog.GrabRedPacketFragment;
import com.lorrenia.quasato.online.fragment.dialog.OpenRedPacketFragment;
import com.lorrenia.quasato.online.rank.ObjectQueue;
import com.lorrenia.quasato.online.smgateway.bean.QueueItem;
import com.lorrenia.quasato.online.smgateway.bean.Singer;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.bean.command.RoomMessageCommand;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomGift;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomProp;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatSongItem;
import com.lorrenia.quasato.online.smgateway.bean.response.GetQueueRes;
import com.lorrenia.quasato.online.smgateway.bean.response.GetSingerStreamInfoRes;
import com.lorrenia.quasato.online.smgateway.bean.response.JoinRoomRes;
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache;
import com.lorrenia.quasato.online.view.RechargeParticularEnterView;
import com.lorrenia.quasato.online.view.UserHorseView;
import com.lorrenia.quasato.online.view.UserTaskView;
import com.lorrenia.quasato.online.view.anim.danmu.DanMuAnimPlayView;
import com.lorrenia.quasato.online.view.redpacket.RPCountDownView;
import com.lorrenia.quasato.online.view2.FloatPermissionManager;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.BaseUserModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The party room in singing mode (room mode 0): the singer queue and room information pages in the
 * header pager, the chat list, the bottom bar and the gift views. The room's state is read from
 * KtvRoomManager; PartyPresenter talks to the gateway. The chat list shows what RoomMessagePresenter
 * makes of the room's messages, and the comment bar sends through ChatPresenter.
 */
public class PartyFragment extends KtvRoomFragment implements BaseGiftSender.GiftSendListener,
        RoomMessageContract.View, DrawerDialog.DrawerListener, LyricSelectFragment.LyricSelectListener {
    private static final String TAG = "PartyFragment";
    private static final long SING_END_DELAY = 3000L;

    ViewGroup root;
    ViewGroup rcyContainer;
    TypeRecyclerView mRecyclerView;
    ViewPager mHeadViewPager;
    FloatingActionButton floatingActionButton;
    AppBarLayout mLytHeader;
    ImageView imArrow;
    View mBottomBar;
    CommentInputView mInputCommentView;
    TextView startComment;
    ImageView moreImage;
    View moreRedDot;
    ImageView mShareViewRoot;
    View mGiftView;
    PlayButton queueBtn;
    View mHeadBarClose;
    TextView tvNewMessage;
    TextView tvNewAtMessage;
    CircleImageView indicatorImages1;
    CircleImageView indicatorImages2;
    EnhancedRelativeLayout enhancedRelativeLayout;
    View normalJoinMsgLayout;
    LinearGradientTextView normalJoinMsgTvName;
    View mFamilyEnter;
    View mGiftChallengeTip;
    View mJoinFamilyTip;
    View floatActLayout;
    View mGiftTips;
    View mShareTips;
    View mFloatWindow;
    GiftBigPlayView giftBigPlayView;
    RPCountDownView countDownV;
    GiftRealtimePlayView giftRealtimePlayView;
    ViewGroup fabLayout;
    AlbumView mAlbumView;
    View albumCover;
    ImageView albumBackground;
    DanMuAnimPlayView mDanMuAnimPlayView;
    View layoutPartyNoQueue;
    PendantListView partyPendantView;
    KtvResourceView partyResourceView;
    RechargeParticularEnterView partyRechargeEnterView;
    View recyclerViewGuideLine;
    ViewStub webPageStub;
    PartyGiftChallengeStartElement giftChallengeStartElement;
    PartyGiftChallengeResultElement lytGiftChallengeResult;
    DanmakuLayout dmkDanmaku;
    UserHorseView mUserHorseView;
    UserTaskView mUserTaskView;

    /**
     * Whether the header (the queue and information pager) is open; the singing page shows its
     * lyrics only then.
     */
    public boolean headerExpanded = true;

    private Unbinder unbinder;
    private PartyPresenter presenter;
    private PartyPagerAdapter pagerAdapter;
    private KtvGiftPresenter giftPresenter;
    private KtvPlayerManager playerController;
    private PartySingFragment singFragment;
    private ObjectQueue messageItems;
    private MultiTypeAdapter messageAdapter;
    private RoomMessagePresenter messagePresenter;
    private ChatPresenter chatPresenter;
    private DrawerDialog drawerDialog;
    /** The room's latest multi-person red packet, which a tap on the countdown grabs. */
    private RedEnvelopeMsgBean redEnvelopeMsg;
    /** The song picked in the jukebox, while its files download and its part is chosen. */
    private SMMediaBean pickedSong;
    private boolean songToReady;
    /** Whether the user's own take runs on the engine (from the song's start on stage to its end). */
    private boolean takeStarted;
    private final Handler handler = new Handler();
    private final Runnable singEndTask = () -> endSing("initiative");

    public static PartyFragment newInstance() {
        return new PartyFragment();
    }

    @Override
    public PresenterOwner getPresenter() {
        return getPresenter10();
    }

    public PartyPresenter getPresenter10() {
        if (presenter == null) {
            presenter = new PartyPresenter(this, getRoomManager());
        }
        return presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_party, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        pagerAdapter = new PartyPagerAdapter(getChildFragmentManager(), this);
        mHeadViewPager.setAdapter(pagerAdapter);
        mLytHeader.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, offset) -> {
            headerExpanded = offset == 0;
            imArrow.setRotation(headerExpanded ? 0 : 180);
            if (singFragment != null) {
                singFragment.setLyricVisible(headerExpanded);
            }
        });
        RoomBean room = getRoomManager().getRoom();
        SingStatsReporter statsReporter = new SingStatsReporter(getRoomManager());
        statsReporter.setListener(getPresenter10());
        playerController = new KtvPlayerManager(SystemClock.elapsedRealtime(), room != null ? String.valueOf(room.id) : "", statsReporter);
        statsReporter.playerController = playerController;
        getPresenter10().setPlayerController(playerController);
        giftPresenter = new KtvGiftPresenter(getActivity(), giftRealtimePlayView, giftBigPlayView, this);
        giftPresenter.setDependencies(getPresenter10(), getRoomManager());
        giftPresenter.setSource("party_room");
        // the gift panel's user card opens that user's card, as the multi-voice room's does (700412)
        giftPresenter.setUserSelectedListener(this::showUserCard);
        initMessages();
        chatPresenter = new ChatPresenter(getActivity(), mInputCommentView);
        mInputCommentView.setPresenter(chatPresenter);
        chatPresenter.bindRoom(getRoomBean(), getRoomManager().getLogExtras());
        startComment.setOnClickListener(v -> clickStartComment());
        disposables.add(CacheManager.getInstance().observe(PendingComment.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPendingComment));
        drawerDialog = new DrawerDialog(getActivity(), getRoomBean().id, 1, this);
        disposables.add(RxBus.getInstance().toObservable(DrawerRedDotEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onRedDotChanged(event.getDrawerInfo().hasRedDotEntityInNormalStatus(1))));
        // a song picked in the jukebox (or handed to the room) is readied and queued here; the
        // count-down's start or give-up is the singer's answer to its turn
        disposables.add(CacheManager.getInstance().observe(MediaLogRecord.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(record -> onSongPicked(record.mediaBean)));
        disposables.add(CacheManager.getInstance().observe(SingerUpdateEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSingerUpdate));
        // the chorus partner's Start in the join prompt: the singing page opens, as the second part
        disposables.add(CacheManager.getInstance().observe(EmptyEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> openSingPage()));
        // its Cancel (this room's id): the user quits that chorus
        disposables.add(CacheManager.getInstance().observe(RoomIdHolder.class)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(holder -> holder.getRoomId() == getRoomBean().id)
                .subscribe(holder -> quitChorus()));
    }

    /**
     * The chat list shows the room's messages kept in the room state (so they outlive this view),
     * the newest at the bottom, with the room's announcement first.
     */
    private void initMessages() {
        messageItems = getRoomManager().getChatHelper();
        messageAdapter = new MultiTypeAdapter(messageItems);
        RoomBean room = getRoomBean();
        if (messageItems.isEmpty() && !TextUtils.isEmpty(room.getAnnouncement())) {
            messageItems.addFirst(new MessageAnnouncementBean(room.getAnnouncement(), 0));
        }
        messageAdapter.register(MessageAnnouncementBean.class, new MessageAnnouncementViewBinder(getActivity(), 1));
        messageAdapter.register(MessageCommentBean.class, new MessageCommentViewBinder(getActivity(), this, 1));
        messageAdapter.register(MessageJoinBean.class, new MessageJoinViewBinder(getActivity(), this));
        messageAdapter.register(MessageKickUserBean.class, new MessageKickUserViewBinder(getActivity(), this));
        messageAdapter.register(RedEnvelopeMsgBean.class, new MessageRedPacketViewBinder(getActivity(), this, 1));
        messageAdapter.register(MessageGiftBean.class, new MessageGiftViewBinder(getActivity(), this));
        messageAdapter.register(RoomTaskCommMessageBean.class, new MessageTaskGiftViewBinder(getActivity(), this));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true));
        mRecyclerView.setAdapter(messageAdapter);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        messagePresenter = new RoomMessagePresenter(getActivity(), this, getRoomManager());
    }

    /** The user's own comment shows as soon as ChatPresenter sends it. */
    private void onPendingComment(PendingComment pending) {
        if (pending.getOperation() == PendingComment.CommentOperation.INSERT && isViewReady()) {
            showMessage(pending.getComment());
        }
    }

    private void showMessage(Object message) {
        messageItems.addFirst(message);
        messageAdapter.notifyItemInserted(0);
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        if (msg == null || !isViewReady() || messagePresenter == null) {
            return;
        }
        switch (msg.what) {
            case 700010:
            case 700011:
                messagePresenter.onJoinRoom((JoinRoomRes) msg.obj, msg.what == 700011);
                getPresenter10().requestSongQueue(0, 0L, true);
                if (msg.obj != null) {
                    getRoomManager().setStars(((JoinRoomRes) msg.obj).starlight);
                    onStarsChanged();
                }
                break;
            case 700101:
                messagePresenter.onUsersEntered((List<UserInfo>) msg.obj);
                break;
            case 700103:
                messagePresenter.onUsersRemoved((List<UserInfo>) msg.obj);
                break;
            case 700203:
                messagePresenter.onGiftReceived((IncrSyncRoomGift) msg.obj);
                onRoomGift((IncrSyncRoomGift) msg.obj);
                break;
            case 700204:
                if (msg.obj instanceof GuardianBean) {
                    onGuardian((GuardianBean) msg.obj);
                }
                break;
            case 700206:
                if (msg.obj instanceof RoomExpBean && information() != null) {
                    getRoomBean().exp = (RoomExpBean) msg.obj;
                    information().updateRoomLevel(getRoomBean());
                }
                break;
            case 700207:
                if (msg.obj instanceof RoomBean) {
                    RoomBean room = getRoomBean();
                    room.level = ((RoomBean) msg.obj).level;
                    room.levelImage = ((RoomBean) msg.obj).levelImage;
                    onRoomInfoLoaded();
                    CacheManager.getInstance().emit(new RoomInfoChangedEvent(room.id, room, 259));
                }
                break;
            case 700209:
                if (msg.obj instanceof RoomTaskProccesorBean && information() != null) {
                    information().updateTaskProgress((RoomTaskProccesorBean) msg.obj);
                }
                break;
            case 700210:
                if (msg.obj instanceof RoomTaskBean && information() != null) {
                    information().onTaskChanged((RoomTaskBean) msg.obj);
                }
                break;
            case 700213:
                if (msg.obj instanceof IncrSyncRoomProp) {
                    messagePresenter.onPropReceived((IncrSyncRoomProp) msg.obj);
                }
                break;
            case 700211:
                if (msg.obj instanceof RoomTaskCommMessageBean) {
                    messagePresenter.onTaskMessage((RoomTaskCommMessageBean) msg.obj);
                }
                break;
            case 700215:
                if (msg.obj instanceof RedEnvelopeMsgBean) {
                    onRedEnvelope((RedEnvelopeMsgBean) msg.obj);
                }
                break;
            case 740003:
                disposables.add(new FloatPermissionManager(getContext()).requestPermission().subscribe(granted -> {
                    if (granted) {
                        finishAndLeave();
                    }
                }));
                break;
            case 900301:
                messagePresenter.onRoomMessage(msg.obj);
                break;
            case 900403:
                if (msg.obj instanceof RoomMessageCommand) {
                    onKtvNotice((RoomMessageCommand) msg.obj);
                }
                break;
            default:
                break;
        }
    }

    private PartyInformationFragment information() {
        return pagerAdapter != null ? pagerAdapter.getPartyInformationFragment() : null;
    }

    /** The header shows the room as the room state holds it: its id, level, guardian, task and stars. */
    public void onRoomInfoLoaded() {
        if (information() != null) {
            information().onRoomInfoLoaded(getRoomBean());
            information().postRefreshStarText();
        }
    }

    public void onStarsChanged() {
        if (information() != null) {
            information().postRefreshStarText();
        }
    }

    public void onRoomExpIncreased(int exp) {
        if (information() != null) {
            information().updateLevelExp(exp);
            information().updateRoomLevel(getRoomBean());
        }
    }

    /**
     * A gift in the room adds its starlight to the room's stars (to each receiver of a batch), and
     * one to a chorus's singers moves their PK.
     */
    private void onRoomGift(IncrSyncRoomGift gift) {
        if (gift.playGift == null || gift.playGift.gift == null) {
            return;
        }
        int starlight = gift.playGift.count * gift.playGift.gift.starlight;
        if (gift.batchType == 1 && !TextUtils.isEmpty(gift.batchToUids)) {
            starlight *= AnimationUtils2.countIds(gift.batchToUids);
        }
        getRoomManager().addStars(starlight);
        Singer singer = getRoomManager().getSinger();
        if (information() != null) {
            information().showStarIncrement(starlight);
            if (singer != null && singer.isChorus() && singer.queueExtra != null) {
                int coins = gift.playGift.count * gift.playGift.gift.gold;
                information().updatePkProgress(gift.toUid == singer.uid ? coins : 0, gift.toUid == singer.queueExtra.chorus_uid ? coins : 0, false);
            }
        }
    }

    /** A new guardian shows in the header; one who is not the user brings the room its starlight. */
    private void onGuardian(GuardianBean guardian) {
        getRoomManager().updateGuardian(guardian);
        onRoomInfoLoaded();
        if (guardian.angels != null && guardian.angels.length > 0
                && !TextUtils.equals(UserManager.INSTANCE.getCurrentUserId(), guardian.angels[0].userID)) {
            getRoomManager().addStars((long) guardian.getStarLight());
            if (information() != null) {
                information().showStarIncrement((int) guardian.getStarLight());
            }
        }
    }

    /**
     * A private red packet opens for its receiver; the room's multi-person packet shows on the
     * countdown: counting down, open to grab, or gone.
     */
    private void onRedEnvelope(RedEnvelopeMsgBean packet) {
        messagePresenter.onRedEnvelope(packet);
        if (packet.type == 1) {
            if (String.valueOf(packet.toUid).equals(UserManager.INSTANCE.getCurrentUserId())) {
                OpenRedPacketFragment.Companion.show(getChildFragmentManager(), packet);
            }
        } else if (packet.type == 2) {
            redEnvelopeMsg = packet;
            int state = packet.delay > 0 ? 0 : packet.delay == 0 && packet.display > 0 ? 1 : 2;
            countDownV.showRedPacket(state, packet, 2);
        }
    }

    /**
     * The singer's stream is played from the address the gateway gives for the room.
     */
    public void sendStreamInfo(GetSingerStreamInfoRes response) {
        if (response == null || TextUtils.isEmpty(response.streamInfo) || getRoomManager().isSingingMe()) {
            return;
        }
        Singer singer = getRoomManager().getSinger();
        playStream(singer != null && singer.isChorus(), response.streamInfo);
    }

    /** The singer's stream (its stream info, KaxInfo's JSON) plays: a chorus's mixed one, else the accompanied voice. */
    private void playStream(boolean chorus, String streamInfo) {
        if (playerController == null || TextUtils.isEmpty(streamInfo)) {
            return;
        }
        KaxInfoHelper.KaxInfo info = KaxInfoHelper.KaxInfo.fromJson(streamInfo);
        playerController.setupKax(getActivity(), info);
        playerController.play(chorus, true, chorus ? info.postPlay : info.accompanyPlay);
    }

    public void onQueueUpdated(GetQueueRes res) {
        if (!isViewReady() || res == null) {
            return;
        }
        boolean empty = res.singer == null && (res.queueItems == null || res.queueItems.isEmpty());
        layoutPartyNoQueue.setVisibility(empty ? View.VISIBLE : View.GONE);
        PartySingerQueueFragment queue = pagerAdapter.getSingerQueueFragment();
        if (queue != null) {
            queue.updateQueue(res);
        }
        PartyInformationFragment information = pagerAdapter.getPartyInformationFragment();
        if (information != null && res.singer != null) {
            information.updateSinger(res.singer);
        }
        // the user's own song (or the chorus the user sings the second part of) is on stage: its take runs on the
        // engine, and its voice goes to the room's stream
        if (singFragment != null && !takeStarted && res.singer != null && res.singer.isSinging() && res.singer.isMeInSinger()) {
            takeStarted = true;
            KaxInfoHelper.KaxInfo info = KaxInfoHelper.KaxInfo.fromJson(res.singer.queueExtra.stream_info);
            playerController.setupKax(getActivity(), info);
            playerController.startStatsReporter(res.singer.uid, info.accompanyPublic);
            singFragment.startRecording(0L, 2);
        }
        // the chorus partner's choice lists those who applied, as the queue now holds them
        Fragment confirm = getChildFragmentManager().findFragmentByTag("chorus_confirm");
        if (confirm instanceof ChorusConfirmFragment) {
            ((ChorusConfirmFragment) confirm).requestRefresh();
        }
        // a chorus on stage shows its two singers and their PK in the header
        if (information != null && res.singer != null && Singer.isSingerSinging(res.singer) && res.singer.isChorus() && res.singer.queueExtra != null) {
            information.showChorusPanel(res.singer);
        } else if (information != null) {
            information.hideChorusPanel();
        }
    }

    public void onGiftSent(UserInfo sender, UserInfo receiver, int count, GiftPlayModel giftPlayModel) {
        PartyInformationFragment information = pagerAdapter != null ? pagerAdapter.getPartyInformationFragment() : null;
        if (information != null && giftPlayModel != null && giftPlayModel.gift != null) {
            information.showStarIncrement(count * giftPlayModel.gift.starlight);
            information.addGiftProgress(count * giftPlayModel.gift.gold);
        }
    }

    /**
     * The singer chose a chorus partner (0: sing alone): the partner is named to the gateway (the
     * singer's apply to its own song, which tells the partner) and on the singing page, which opens.
     */
    public void onChorusConfirmResult(long duet, String nickName) {
        LogUtils.debug(TAG, "onChorusConfirmResult: duet = " + duet + ", " + nickName);
        Fragment confirm = getChildFragmentManager().findFragmentByTag("chorus_confirm");
        if (confirm != null) {
            getChildFragmentManager().beginTransaction().remove(confirm).commitAllowingStateLoss();
        }
        // -1: given up, or the time ran out
        if (duet == -1) {
            sendSingerStatus(Singer.SingCommand.GIVEUP);
            return;
        }
        if (!isViewReady() || singFragment != null) {
            return;
        }
        Singer singer = getRoomManager().getSinger();
        if (duet > 0 && singer != null && singer.queueExtra != null) {
            singer.queueExtra.chorus_uid = duet;
            singer.queueExtra.chorusName = nickName;
            disposables.add(KtvRoomManager.INSTANCE.setUserMute(true, duet, singer.singing_id)
                    .subscribe(res -> { }, e -> LogUtils.error(TAG, "chooseChorus: " + e.getMessage())));
        }
        sendSingerStatus(Singer.SingCommand.SINGING);
        openSingPage();
    }

    /** The singing page opens over the room (once). */
    private void openSingPage() {
        if (!isViewReady() || singFragment != null) {
            return;
        }
        singFragment = PartySingFragment.newInstance(this);
        getChildFragmentManager().beginTransaction().add(R.id.root, singFragment).commitAllowingStateLoss();
    }

    /**
     * The user declined the chorus that its singer asked it to join: it quits it at the gateway (the
     * singer's chorus, first among those the user is in), which tells the room.
     */
    private void quitChorus() {
        List<QueueItem> chorus = getRoomManager().getChorusList();
        Singer singer = getRoomManager().getSinger();
        if (!chorus.isEmpty() && singer != null && chorus.get(0).singing_id == singer.singing_id) {
            KtvRoomManager.INSTANCE.quitChorus(chorus.get(0));
        }
    }

    /** The count-down's answer: sing (the singing page opens) or give up. */
    private void onSingerUpdate(SingerUpdateEvent event) {
        if (event.getStatus() == Singer.SingCommand.SINGING) {
            onChorusConfirmResult(0, "");
        } else {
            sendSingerStatus(event.getStatus());
        }
    }

    /** Tells the gateway the state of the user's own song on stage: singing, finished or given up. */
    private void sendSingerStatus(int status) {
        Singer singer = getRoomManager().getSinger();
        if (singer == null || !singer.isMeStartSinger()) {
            return;
        }
        disposables.add(KtvRoomManager.INSTANCE.updateSingerStatus(status, singer.singing_id, singer.song_name, singer.duration,
                singer.sing_way, singer.queueExtra != null ? singer.queueExtra.sing_part : 0)
                .subscribe(res -> getPresenter10().requestSongQueue(0, 0L, true),
                        e -> LogUtils.error(TAG, "updateSingerStatus: " + e.getMessage())));
    }

    /**
     * It is the user's turn: the song's slot becomes the current one, and the user chooses a chorus
     * partner for a chorus song, or counts down to sing alone.
     */
    private void onMyTurn() {
        getRoomManager().saveDefaults();
        SMMediaBean media = getRoomManager().getDefaultMedia();
        if (media != null && media.isChorus()) {
            getChildFragmentManager().beginTransaction().add(R.id.root, new ChorusConfirmFragment(), "chorus_confirm").commitAllowingStateLoss();
        } else {
            startActivity(new Intent(getActivity(), SingCountDownActivity.class));
        }
    }

    /**
     * The gateway's queue and singer notices (RoomMessageCommand.PartyNotifyType): the user's turn,
     * a song on stage, one ended, a chorus partner chosen; each is followed by a new read of the queue
     * (so an apply to a chorus shows in its item and in its singer's choice).
     */
    private void onKtvNotice(RoomMessageCommand command) {
        Singer singer = command.singer;
        switch (command.notifyType) {
            case RoomMessageCommand.PartyNotifyType.SINGER_INIT:
                if (singer != null && singer.isMeStartSinger()) {
                    onMyTurn();
                }
                break;
            case RoomMessageCommand.PartyNotifyType.START_SINGING:
                if (singer != null && !singer.isMeInSinger()) {
                    playStream(singer.isChorus(), singer.queueExtra.stream_info);
                }
                break;
            case RoomMessageCommand.PartyNotifyType.FINISH_SINGING:
            case RoomMessageCommand.PartyNotifyType.GIVE_UP_SINGING:
            case RoomMessageCommand.PartyNotifyType.KICK_SINGER:
                if (singer != null && singer.isMeInSinger()) {
                    closeSingPage();
                } else if (playerController != null) {
                    playerController.stopPlayerA();
                }
                break;
            case RoomMessageCommand.PartyNotifyType.APPLY_CHORUS:
                // the applicant (the notice's sender) is known by name, as a room message's sender is
                if (command.userInfo != null) {
                    UserInfoCache.getInstance().updateUserInfo(command.userInfo);
                }
                break;
            case RoomMessageCommand.PartyNotifyType.READY_CHORUS:
                // the singer chose the user as its chorus partner: the user is asked to join
                if (singer != null && singer.isMeChorusSecondary()) {
                    startActivity(new Intent(getActivity(), PartyChorusJoinDialogActivity.class)
                            .putExtra("EXTRA_USER_NAME", singer.userName).putExtra("EXTRA_ROOM_ID", getRoomBean().id));
                }
                break;
            default:
                break;
        }
        getPresenter10().requestSongQueue(0, 0L, true);
    }

    /**
     * A song picked in the jukebox: its files download and its part is chosen
     * (PartyLyricDownloadFragment, then LyricSelectFragment), and it joins the queue.
     */
    private void onSongPicked(SMMediaBean media) {
        pickedSong = media;
        songToReady = true;
        if (isResumed()) {
            readySong();
        }
    }

    /** The picked song is readied once the room shows again (the jukebox closes over it). */
    @Override
    public void onResume() {
        super.onResume();
        if (songToReady) {
            readySong();
        }
    }

    private void readySong() {
        songToReady = false;
        PartyLyricDownloadFragment.show(getChildFragmentManager(), pickedSong, this::closeLyricDownload);
    }

    private void closeLyricDownload() {
        if (isAdded()) {
            getChildFragmentManager().popBackStack();
        }
    }

    @Override
    public void onBackClicked() {
        closeLyricDownload();
    }

    /**
     * The part chosen (1 or 2): the song's files download and are readied for the engine
     * (RecordingLauncher); the song then waits in its slot and joins the queue.
     */
    @Override
    public void onPartSelected(int part) {
        SMMediaBean media = pickedSong;
        closeLyricDownload();
        if (media == null || media.getSong() == null) {
            return;
        }
        RecordingLauncher launcher = new RecordingLauncher(getActivity(), media);
        launcher.setCallback(new RecordingLauncher.RecordingCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSongLoaded(GetUserSongResponse response) {
                AndroidSchedulers.mainThread().scheduleDirect(() -> joinQueue(media, response, part));
            }

            @Override
            public void onError(Exception exception, String code, String reason) {
                AndroidSchedulers.mainThread().scheduleDirect(() -> ToastUtils.show(R.string.party_room_song_download_error));
            }
        });
        launcher.launch(this);
    }

    private void joinQueue(SMMediaBean media, GetUserSongResponse response, int part) {
        RoomStateManager state = getRoomManager();
        state.setSlotMedia(media);
        state.setSlotResponse(response);
        if (media.isChorusJoin()) {
            // a join to a chorus is no new song: its song is kept for that singing (the slot's time), and the
            // user applies to its singer
            long singingId = state.getSlotTime();
            state.saveSlotData();
            disposables.add(KtvRoomManager.INSTANCE.setUserMute(true, StringUtils.toLong(media.getUserInvite().userID), singingId)
                    .subscribe(res -> getPresenter10().requestSongQueue(0, 0L, true), e -> LogUtils.error(TAG, "applyChorus: " + e.getMessage())));
            return;
        }
        state.setSlotIndex(part);
        state.swapSlots();
        disposables.add(KtvRoomManager.INSTANCE.joinQueue(StringUtils.toLong(media.getSongId()), (int) media.getDurationTime(), media.getSongName(),
                media.isChorus() ? 1 : 0, part)
                .subscribe(res -> getPresenter10().requestSongQueue(0, 0L, true),
                        e -> ToastUtils.show(KtvRoomManager.INSTANCE.getQueueFailedTip(e instanceof KtvRequestException ? ((KtvRequestException) e).errCode : 0))));
    }

    /**
     * Shows the singer's comment now and ends the song a moment later.
     */
    public void scheduleSingEnd(String comment, int percent, int code, boolean finishedInTime) {
        LogUtils.debug(TAG, "scheduleSingEnd: percent = " + percent + ", code = " + code + ", " + finishedInTime);
        if (!TextUtils.isEmpty(comment)) {
            ToastUtils.show(comment);
        }
        handler.removeCallbacks(singEndTask);
        handler.postDelayed(singEndTask, SING_END_DELAY);
    }

    /**
     * Tells the gateway the song is over and closes the singing page.
     */
    public void endSing(String reason) {
        LogUtils.debug(TAG, "endSing: " + reason);
        if (getRoomManager().isSingingMe()) {
            sendSingerStatus(Singer.SingCommand.FINISH);
        }
        closeSingPage();
    }

    /** The singing page closes, and the user's voice leaves the room's stream. */
    private void closeSingPage() {
        handler.removeCallbacks(singEndTask);
        if (singFragment != null && isAdded()) {
            getChildFragmentManager().beginTransaction().remove(singFragment).commitAllowingStateLoss();
        }
        singFragment = null;
        if (takeStarted && playerController != null) {
            playerController.stop(null);
        }
        takeStarted = false;
    }

    public void showGuardianPanel(GuardianBean guardian) {
        if (!isViewReady() || hasFragmentWithTag("guardian")) {
            return;
        }
        getChildFragmentManager().beginTransaction()
                .add(R.id.root, PartyGuardianFragment.newInstance(getRoomManager().getRoom()), "guardian")
                .addToBackStack("guardian")
                .commitAllowingStateLoss();
    }

    /**
     * Hands the room to the floating window, which keeps playing the singer's stream; the room is
     * not left when this screen closes.
     */
    private void finishAndLeave() {
        PartyFloatWindowManager.INSTANCE.setFloatWindow(playerController);
        PartyFloatWindowManager.INSTANCE.show();
        KtvRoomManager.INSTANCE.setEventListener(PartyFloatWindowManager.INSTANCE);
        playerController = null;
        if (getActivity() instanceof PartyActivity) {
            ((PartyActivity) getActivity()).setTipsShown(true);
        }
        exitRoom();
    }

    /**
     * Back asks first, with the quit dialog (type 4: stay or exit); its exit comes back here with
     * no runnable and leaves the room.
     */
    @Override
    public void onPostRunnable(Runnable runnable) {
        if (runnable != null) {
            PartyQuitDialogFragment.showWithType(getFragmentManager(), this, 4);
        } else {
            KtvRoomManager.INSTANCE.exitRoom();
            exitRoom();
        }
    }

    void onClickFabButton(View view) {
        if (!KtvRoomHelper.INSTANCE.checkLogin(getContext())) {
            ActivityJumpUtil.openJukebox(getActivity(), getRoomBean().id);
        }
    }

    void onClickArrow() {
        mLytHeader.setExpanded(!headerExpanded, true);
    }

    void clickActMore(View view) {
        if (KtvRoomHelper.INSTANCE.checkLogin(getContext())) {
            return;
        }
        drawerDialog.showDialog();
    }

    @Override
    public void onRedDotChanged(boolean show) {
        moreRedDot.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** The drawer's entries of the singing room: the room's info, its stars, and the server's pages. */
    @Override
    public void onDrawerSelected(DrawerInfoEntity entity) {
        RoomBean room = getRoomBean();
        switch (entity.getCategory()) {
            case 2:
                ActivityJumpUtil.openBuildPageDefault(getActivity(), room);
                break;
            case 3:
                ActivityJumpUtil.openPartyStarRoom(getActivity(), room, null);
                break;
            case 4:
            case 5:
            case 6:
                if (!TextUtils.isEmpty(entity.getUrl())) {
                    DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(getActivity(), entity.getUrl()
                            .replace("ROOMID", String.valueOf(room.id)).replace("XXXXXX", String.valueOf(room.id)).replace("YYYYYY", "1"));
                }
                break;
            default:
                break;
        }
    }

    void clickActShare(View view) {
        mShareTips.setVisibility(View.GONE);
        RoomBean room = getRoomBean();
        String info = ResourceUtils.getFormattedString(R.string.party_quickentry_share_to_chart_desc,
                UserManager.INSTANCE.getStageName() != null ? UserManager.INSTANCE.getStageName() : "");
        String coverImage = TextUtils.isEmpty(room.coverImage)
                ? ResourceUtils.getDrawableUri(R.drawable.place_holder_ktv_room_cover) : room.coverImage;
        Map<String, Object> params = new HashMap<>();
        params.put("room_id", room.id);
        params.put("room_index", room.index);
        params.put("level", room.level);
        params.put("people", room.onlineCount);
        RoomBean.RoomUserModel owner = room.getOwner();
        RouteHelper.shareKtvRoom(room.name, String.valueOf(room.id), String.valueOf(room.index), coverImage, info,
                owner != null ? owner.userID : "", owner != null ? owner.avatar : "", owner != null ? owner.stageName : "", params);
    }

    private void showUserCard(BaseUserModel user) {
        UserInfo info = KtvRoomHelper.getUserInfoOrCreator(StringUtils.toLong(user.userID), user.stageName);
        if (info != null && isViewReady()) {
            UserInfoAdvanceFragment.showDialog(getChildFragmentManager(), getPresenter10(), RoomBean.Companion.buildUserBeanByUserInfo(info),
                    getPage(), "public_chat");
        }
    }

    void onClickGift() {
        mGiftTips.setVisibility(View.GONE);
        giftPresenter.ensureLoginThenShowDialog();
    }

    void clickQueueButton(View view) {
        mLytHeader.setExpanded(true, true);
        mHeadViewPager.setCurrentItem(0);
    }

    void clickFinishActivity() {
        PartyQuitDialogFragment.showWithType(getFragmentManager(), this, 4);
    }

    void clickNewMessage() {
        tvNewMessage.setVisibility(View.GONE);
        scrollToLastMessage();
    }

    void clickNewAtMessage() {
        tvNewAtMessage.setVisibility(View.GONE);
        scrollToLastMessage();
    }

    /**
     * Leaves the room screen for the floating window (740003, once the float permission is given);
     * one who sings or waits in the queue is asked first (types 6 and 5: stay or minimize).
     */
    void onclickFloat(View view) {
        if (getRoomManager().isSingingMe() || getRoomManager().isMeInQueue()) {
            PartyQuitDialogFragment.showWithType(getFragmentManager(), this, getRoomManager().isSingingMe() ? 6 : 5);
        } else {
            sendMessageWhat(740003);
        }
    }

    /**
     * While the room's red packet waits to open, a tap only says so; once open, it is grabbed.
     */
    void onCountDownVClick() {
        if (KtvRoomHelper.INSTANCE.checkLogin(getContext())) {
            return;
        }
        if (countDownV.getMCurrentType() == 0) {
            ToastUtils.show(ResourceUtils.getString3(R.string.rp_preparation2));
        } else if (countDownV.getMCurrentType() == 1 && getActivity() != null) {
            countDownV.setEnabled(false);
            GrabRedPacketFragment.Companion.grabRedPacket(getActivity(), redEnvelopeMsg != null ? redEnvelopeMsg.red_envelope_id : 0L,
                    String.valueOf(getRoomBean().id), 2, () -> {
                        countDownV.setEnabled(true);
                        return kotlin.Unit.INSTANCE;
                    });
        }
    }

    void clickStartComment() {
        if (!KtvRoomHelper.INSTANCE.checkLogin(getContext())) {
            mInputCommentView.open(false);
        }
    }

    void clickSendDanMu() {
        if (!KtvRoomHelper.INSTANCE.checkLogin(getContext())) {
            mInputCommentView.open(true);
        }
    }

    private void scrollToLastMessage() {
        if (mRecyclerView.getAdapter() != null && mRecyclerView.getAdapter().getItemCount() > 0) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public MultiTypeAdapter getMessageAdapter() {
        return messageAdapter;
    }

    @Override
    public void setPresenter(RoomMessageContract.Presenter presenter) {
    }

    /** A mention ("@name ") opens the comment bar, where ChatPresenter has put it into the draft. */
    @Override
    public void onPresenterMessage(String msg) {
        mInputCommentView.open(false);
    }

    @Override
    public void onGiftClick() {
        onClickGift();
    }

    @Override
    public void onSendComment(String comment, boolean isBarrage) {
        messagePresenter.sendComment(comment, isBarrage);
    }

    @Override
    public void onCommentSendSuccess() {
    }

    @Override
    public void showToast(String message) {
        if (message != null) {
            ToastUtils.show(message);
        }
    }

    @Override
    public void onCommentSendFailed(int code, String message) {
        showToast(message);
    }

    @Override
    public void onMessageArrived() {
        if (isViewReady() && !messagePresenter.getMessageList().isEmpty()) {
            showMessage(messagePresenter.getMessageList().getFirst());
        }
    }

    @Override
    public void onMessagesChanged() {
        if (isViewReady()) {
            messageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAtMessageReceived() {
        tvNewAtMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRoleChanged(KTVMemberRole role, boolean isPromoted) {
    }

    @Override
    public void onSeatSongStart(SeatSongItem item) {
    }

    @Override
    public void onSeatSongStop(SeatSongItem item) {
    }

    @Override
    public void onSeatSongOp(SeatSongItem item) {
    }

    @Override
    public void onGiftSendError(int id, int code, String error) {
        LogUtils.error(TAG, "onGiftSendError: " + id + ", " + code + ", " + error);
    }

    @Override
    public void onGiftSendSuccess() {
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        if (giftPresenter != null) {
            giftPresenter.release();
        }
        if (messagePresenter != null) {
            messagePresenter.destroy();
        }
        if (chatPresenter != null) {
            chatPresenter.destroy();
        }
        if (drawerDialog != null) {
            drawerDialog.release();
        }
        if (playerController != null) {
            playerController.stopAll();
        }
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }
}
