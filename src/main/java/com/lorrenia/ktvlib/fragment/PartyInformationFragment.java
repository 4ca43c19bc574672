/*
 * Drives the top bar and singer area of a KTV party room page: the room number, level, guardian
 * avatar, star total, viewer count, the current singer with a follow button, a one-line lyric view
 * with a remaining-time countdown, chorus-ready prompts, a chorus PK layout and a gift-challenge
 * progress bar. The host calls updateSinger, onRoomInfoLoaded and the task and level methods,
 * RxJava event streams and IM messages (onMessageReceived) push further changes, and a
 * SingingPresenter created on demand calls back into the show and set methods. Room data is read
 * from the RoomStateManager field roomInfo. A ProgressTimer ticks lyric, chorus-highlight and
 * countdown updates from the room presenter's elapsed singing time. The nested CountdownHandler
 * runs the one-second chorus-join countdown and delayed gift-challenge display. onViewCreated must
 * run first, because it binds the views and creates the handler that most methods use.
 */
package com.lorrenia.ktvlib.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.math.MathUtils;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.lorrenia.common.view.STLoadingView;
import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.framework.base.BasePresenter;
import com.lorrenia.framework.log.LogManager;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.DeviceUtils2;
import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ScreenUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.ktvlib.ActivityJumpUtil;
import com.lorrenia.ktvlib.PartyActivity;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.adapter.PartyOnlineUserListAdapter;
import com.lorrenia.ktvlib.adapter.PartyPagerAdapter;
import com.lorrenia.ktvlib.bean.RoomTaskBean.RoomTaskBean;
import com.lorrenia.ktvlib.comment2.UserSongContract;
import com.lorrenia.ktvlib.di.DaggerPartyComponent;
import com.lorrenia.ktvlib.di.PartyModule;
import com.lorrenia.ktvlib.element.PartyGiftChallengeProgressElement;
import com.lorrenia.ktvlib.event.MemberRoleChangedEvent;
import com.lorrenia.ktvlib.event.QueueResponseHolder;
import com.lorrenia.ktvlib.event.StreamConnectStatusEvent;
import com.lorrenia.ktvlib.message.KtvRoomManager;
import com.lorrenia.ktvlib.presenter.PartyPresenter;
import com.lorrenia.ktvlib.presenter.SingingPresenter;
import com.lorrenia.ktvlib.room.RoomStateManager;
import com.lorrenia.ktvlib.helper.CollabInviteHelper;
import com.lorrenia.ktvlib.helper.KtvRoomHelper;
import com.lorrenia.ktvlib.view.KtvSingingChorusUserInfoView;
import com.lorrenia.ktvlib.view.KtvSingingUserInfoView;
import com.lorrenia.ktvlib.view.RoomLevelExpView;
import com.lorrenia.ktvlib.view.RoomTaskView;
import com.lorrenia.ktvlib.view.announce.RoomNoticeDialog;
import com.lorrenia.live.module.gift.svga.SvgaFileLoader;
import com.lorrenia.quasato.general.bean.UserInfoExtraBean;
import com.lorrenia.quasato.general.jump.WeakHandler;
import com.lorrenia.quasato.general.recorder.ProgressTimer;
import com.lorrenia.quasato.general.recorder.performance.LyricInfo;
import com.lorrenia.quasato.general.recorder.ui.lyric.SingleLinePlayLyricView;
import com.lorrenia.quasato.ktv.bean.GuardianBean;
import com.lorrenia.quasato.ktv.bean.KtvFamilyRoomPrivilegeMsg;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.ktv.network.ApiServiceHolder;
import com.lorrenia.quasato.online.bean.FollowRelationBean;
import com.lorrenia.quasato.online.bean.RoomTaskProccesorBean;
import com.lorrenia.quasato.online.userlist2.OnlineUserListDialog;
import com.lorrenia.quasato.online.model.OnlinePlaceholder;
import com.lorrenia.quasato.online.smgateway.bean.GiftChallengeItem;
import com.lorrenia.quasato.online.smgateway.bean.Singer;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.bean.command.RoomMessageCommand;
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache;
import com.lorrenia.quasato.online.view.FollowImageButton;
import com.lorrenia.quasato.online.view.SingerPKLayout;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.FollowEvent;
import com.lorrenia.quasato.utils.NativeLibLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the view for the SingingPresenter built in getSongPresenter, which calls the overridden
 * show and set methods, and reports page and source for event logs by asking the hosting activity.
 */
public class PartyInformationFragment extends KtvRoomFragment implements LogRecordSource, UserSongContract.Presenter {
    private static final String TAG                   = PartyInformationFragment.class.getSimpleName();
    /**
     * Held weakly and reached through get(); readers here check the result for null before using
     * the adapter's host fragment or its PartyPresenter.
     */
    WeakReference<PartyPagerAdapter>  adapterRef;
    @BindView(R.id.party_bottom_bg)                View                            mBottomBg;
    @BindView(R.id.lyrics_view)                    SingleLinePlayLyricView         mLyricView;
    @BindView(R.id.cl_party)                       ConstraintLayout                clytSinger;
    @BindView(R.id.party_chorus)                   View                            mPartyChorus;
    @BindView(R.id.party_chorus_singer_left)       ImageView                       mPartyChorusSinger0;
    @BindView(R.id.party_chorus_singer_right)      ImageView                       mPartyChorusSinger1;
    @BindView(R.id.iv_party_head_sing)             ImageView                       chorusSingImg;
    @BindView(R.id.party_head_layout)              View                            layoutPartySingerReadySing;
    @BindView(R.id.tv_party_head_ready_text)       TextView                        singerReadySingView;
    @BindView(R.id.tv_party_level)                 RoomLevelExpView                roomLevelExpView;
    @BindView(R.id.party_name)                     TextView                        tvRoomId;
    @BindView(R.id.tv_party_online)                TextView                        tvViewNum;
    @BindView(R.id.tv_party_star)                  TextView                        starText;
    @BindView(R.id.tv_party_task_sub)              ProgressBar                     taskProgressBar;
    @BindView(R.id.svga_party_task_progress)       SVGAImageView                   taskSvga;
    @BindView(R.id.party_task_view)                RoomTaskView                    taskView;
    @BindView(R.id.song_side_add_mine)             TextView                        starArise;
    @BindView(R.id.iv_party_song_head)             ImageView                       singerAvatar;
    @BindView(R.id.info_view)                      View                            singingUserLayout;
    @BindView(R.id.solo_info_view)                 View                            soloSingingUserLayout;
    @BindView(R.id.chorus_info_view)               View                            chorusSingingUserLayout;
    @BindView(R.id.solo_sing_view)                 KtvSingingUserInfoView          soloSingingUserView;
    @BindView(R.id.chorus_sing_view)               KtvSingingChorusUserInfoView    chorusSingingUserView;
    @BindView(R.id.tip_guardian_tv)                TextView                        tvGuardianGuide;
    @BindView(R.id.guardian_arrow)                 ImageView                       ivGuardianGuide;
    @BindView(R.id.iv_party_guardian)              AvatarView                      viewHeadImageGuardian;
    @BindView(R.id.iv_party_song_head_outer)       BadgeAvatarView                 singerHead;
    @BindView(R.id.tv_party_song_name)             TextView                        singerName;
    @BindView(R.id.tv_party_follow)                FollowImageButton               singerFollow;
    @BindView(R.id.svga_chorus_party_left)         SVGAImageView                   svgaChorusLeftPlayer;
    @BindView(R.id.svga_chorus_party_right)        SVGAImageView                   svgaChorusRightPlayer;
    @BindView(R.id.ll_sing_chorus_info)            View                            viewSingerReadyBackground;
    @BindView(R.id.iv_sing_ready_avator)           View                            viewSingerReadyAvatar;
    @BindView(R.id.tv_party_singer_init_join)      Button                          chorusSingerInitJoin;
    @BindView(R.id.tv_party_singer_init_info)      TextView                        chorusSingerInitInfo;
    @BindView(R.id.tv_party_singer_init_song)      TextView                        chorusSingerInitSong;
    @BindView(R.id.tv_party_singer_init_time)      TextView                        chorusSingerInitTime;
    @BindView(R.id.iv_singer_init_head)            CircleImageView                 chorusSingerInitImg;
    @BindView(R.id.cl_chorus_party)                ViewGroup                       chorusSingerInitView;
    @BindView(R.id.iv_chorus_partner_1)            CircleImageView                 imgSingerChorus0;
    @BindView(R.id.iv_chorus_partner_2)            CircleImageView                 imgSingerChorus1;
    @BindView(R.id.view_chorus_singer_pk_layout)   SingerPKLayout                  singerPKLayout;
    @BindView(R.id.loading_view_wait_stream)       STLoadingView                   waitingSingerLoadingView;
    @BindView(R.id.wait_stream_view)               View                            waitConnectStreamView;
    @BindView(R.id.gift_challenge_view)            PartyGiftChallengeProgressElement lytGiftChallengeProgress;
    @BindView(R.id.tv_party_head_countdown)        TextView                        tvHeadBarCountdown;
    @BindView(R.id.lyt_singer)                     ViewAnimator                    lytSinger;
    @BindView(R.id.lyt_singer_chorus)              View                            lytSingerChorus;
    @BindView(R.id.lyt_singer_idle)                View                            lytSingerIdle;
    @BindView(R.id.lyt_singer_solo)                View                            lytSingerSolo;
    PartyOnlineUserListAdapter onlineUserAdapter;
    OnlineUserListDialog       userInfoDialog;
    RoomStateManager           roomInfo;
    /**
     * Posted on countdownHandler by showSingingUser, so the singing-user card hides itself after
     * the requested delay; the same Runnable instance is used to remove it again.
     */
    private Runnable singingUserHideTask       = this::hideSingingUserDelayed;
    /**
     * Set when the first singer update seen by this fragment (singStatus still -1) already shows
     * someone singing. updateSingerUserInfo then skips the new-singer notification for that song
     * and clears the flag.
     */
    private boolean wasSinging                 = false;
    /**
     * Makes the ten-seconds-left notification in onLyricTick fire once per song;
     * updateSingerUserInfo clears it when a new song starts.
     */
    private boolean countdownWarned            = false;
    /**
     * Cleared by the Rx timer started in showChorusReadyState after ktv_singer_ready_duration
     * milliseconds, so the entrance animation can run again after that window.
     */
    private volatile boolean singerReadyPlayed = false;// 是否播放过 当前主唱的 ready to sing 的动画。
    /**
     * The singer for whom a follow-relation request was last sent; bindSingerInfo skips a new
     * request while the same uid stays on stage.
     */
    private Singer  lastSinger                 = null;
    @Nullable
    private UserSongContract.View2 presenter;
    private RoomNoticeDialog announcementDialog;
    private CountdownHandler countdownHandler;
    private ProgressTimer    recorder;
    /**
     * Gift-challenge window in milliseconds, the smaller of song length and challenge time; 0
     * means no challenge, and onLyricTick then leaves the challenge timer alone.
     */
    private long challengeLimit;
    /**
     * Song length in milliseconds, converted from singer.duration in seconds; onLyricTick
     * subtracts the elapsed position from it.
     */
    private long songDuration;
    ValueAnimator animator = new ValueAnimator();
    private boolean sceneFlag                   = false;
    /**
     * Last seen singer.status; -1 means no singer update has arrived since the view was created.
     */
    private int singStatus = -1;
    /**
     * Runs 3 seconds after the last star increment: hides the "+N" badge and writes the current
     * star total from roomInfo.
     */
    private Runnable starTextResetTask          = new Runnable() {
        @Override
        public void run() {
            starArise.setVisibility(View.GONE);
            if (roomInfo != null) {
                starText.setText(String.valueOf(roomInfo.getStars()));
            }
        }
    };
    /**
     * Kept in a field, like chatSubscription, so onDestroyView can dispose it; the other streams
     * go through addDisposable.
     */
    private Disposable followSubscription;
    private Disposable chatSubscription;

    /**
     * Exposes the song presenter as this fragment's presenter, creating it on first use.
     */
    @Override
    public BasePresenter getPresenter() {
        return getSongPresenter();
    }

    /**
     * Stores the adapter only as a weak reference, so the fragment does not keep the pager adapter
     * alive.
     */
    public static PartyInformationFragment newInstance(PartyPagerAdapter adapter) {
        PartyInformationFragment fragment = new PartyInformationFragment();
        fragment.bindAdapter(adapter);
        return fragment;
    }

    private void bindAdapter(PartyPagerAdapter adapter) {
        adapterRef = new WeakReference<>(adapter);
    }

    /**
     * The host activity must implement LogRecordSource or this cast throws; a detached fragment
     * returns null.
     */
    @Override
    public String getPage() {
        LogRecordSource host = (LogRecordSource) getActivity();
        return host == null ? null : host.getPage();
    }

    /**
     * Same delegation as getPage but returns the host's getSource value.
     */
    @Override
    public String getSource2() {
        LogRecordSource host = (LogRecordSource) getActivity();
        return host == null ? null : host.getSource();
    }

    /**
     * Walks adapter, then host fragment, then its presenter; returns null when the fragment is
     * detached, the adapter was collected or there is no host.
     */
    public PartyPresenter getRoomPresenter() {
        PartyPagerAdapter adapter = adapterRef.get();
        if (getActivity() != null && adapter != null && adapter.getHost() != null) {
            return (PartyPresenter) adapter.getHost().getPresenter();
        }
        return null;
    }

    /**
     * Creates the SingingPresenter on first call and returns the same instance afterwards.
     */
    public UserSongContract.View2 getSongPresenter() {
        if (presenter == null) {
            presenter = new SingingPresenter(this);
        }
        return presenter;
    }

    /**
     * Reads roomInfo on every call, so callbacks that run later see the singer current at that
     * moment, not the one present when they were created.
     */
    private Singer getCurrentSinger() {
        return roomInfo.getSinger();
    }

    private GuardianBean getGuardian() {
        return roomInfo.getGuardian();
    }

    /**
     * Ignores the passed presenter; this fragment builds its own in getSongPresenter.
     */
    @Override
    public void setPresenter(UserSongContract.View2 presenter) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Without an activity it returns the base view and skips injection; with one, the Dagger
     * component is built from the host cast to PartyActivity, so any other host type throws here.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        if (activity == null) return super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_party_info_content, container, false);
        DaggerPartyComponent.builder().partyModule(new PartyModule((PartyActivity) activity)).build().inject(this);
        return view;
    }

    /**
     * ButterKnife binding comes first because every later step touches bound views; the handler is
     * created next because hideSingerReady and showSingingUser use it, and its countdown start is
     * 30 seconds.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        countdownHandler = new CountdownHandler(this);
        countdownHandler.setCountdown(30);
        updateViewerCount();
        subscribeEvents();
        bindPkListener();
        updateSingerMaxWidth();
        adjustChorusMargins(view);
        getSongPresenter().loadFamilyRoomPrivilege();
        // the page shows the room as the room state holds it; a later load refreshes it through the host
        onRoomInfoLoaded(getRoomBean());
        postRefreshStarText();
    }

    /**
     * Caps the singer block at half the screen width, e.g. 540 px on a 1080 px wide screen.
     */
    private void updateSingerMaxWidth() {
        int maxWidth = ScreenUtils.getWidth() / 2;
        clytSinger.setMaxWidth(maxWidth);
    }

    /**
     * Moves the chorus panel and the chorus sing icon up by screenWidth minus screenWidth times
     * the scale ratio; for 1080 px and a ratio of 0.9 both top margins shrink by 108 px. It
     * subtracts from the current margins, so it is meant to run once per created view.
     */
    private void adjustChorusMargins(View view) {
        int screenWidth = DeviceUtils2.getScreenWidth();
        float ratio = KtvRoomHelper.instance.calcScaleRatio(view.getContext(), screenWidth);
        int topMargin = (int) (screenWidth - screenWidth * ratio);
        RelativeLayout.LayoutParams chorusLp = (RelativeLayout.LayoutParams) mPartyChorus.getLayoutParams();
        chorusLp.topMargin -= topMargin;
        mPartyChorus.setLayoutParams(chorusLp);
        RelativeLayout.LayoutParams chorusSingLp = (RelativeLayout.LayoutParams) chorusSingImg.getLayoutParams();
        chorusSingLp.topMargin -= topMargin;
        chorusSingImg.setLayoutParams(chorusSingLp);
    }

    /**
     * Stream-status and queue-response events are moved to the main thread because their handlers
     * change views; follow, role-change and placeholder events run on whatever thread emits them.
     */
    private void subscribeEvents() {
        followSubscription = UserManager.instance.observeFollow().subscribe(event -> PartyInformationFragment.this.onFollowEvent(event));
        chatSubscription = CacheManager.getInstance().observe(MemberRoleChangedEvent.class).subscribe(changedEvent -> PartyInformationFragment.this.onListChanged(changedEvent));
        addDisposable(CacheManager.getInstance().observe(StreamConnectStatusEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(statusEvent -> PartyInformationFragment.this.onStreamStateChanged(statusEvent)));
        addDisposable(CacheManager.getInstance().observe(OnlinePlaceholder.class).subscribe(placeholder -> PartyInformationFragment.this.onPlaceholderEvent(placeholder)));
        addDisposable(CacheManager.getInstance().observe(QueueResponseHolder.class).observeOn(AndroidSchedulers.mainThread()).subscribe(holder -> PartyInformationFragment.this.onSingerChanged(holder)));
    }

    /**
     * Compares the event's user id with the current singer's uid as a string and hides the follow
     * button when that singer is now followed, showing it otherwise.
     */
    private void onFollowEvent(FollowEvent event) throws Exception {
        if (getCurrentSinger() != null && String.valueOf(getCurrentSinger().uid).equals(event.userID)) {
            if (event.isFollow) {
                singerFollow.setVisibility(View.GONE);
            } else {
                singerFollow.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A role change only refreshes the online-user list adapter, if one exists.
     */
    private void onListChanged(MemberRoleChangedEvent changedEvent) throws Exception {
        if (onlineUserAdapter != null) {
            onlineUserAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Ignores events when there is no room or when the event belongs to another room id.
     */
    private void onStreamStateChanged(StreamConnectStatusEvent statusEvent) throws Exception {
        if (getRoomBean() == null) {
            return;
        }
        if (statusEvent.getRoomId() == getRoomBean().id) {
            if (statusEvent.getWaiting()) {
                showWaitConnect();
            } else {
                hideWaitConnect();
            }
        }
    }

    private void onPlaceholderEvent(OnlinePlaceholder placeholder) throws Exception {
        dismissUserInfoDialog();
    }

    /**
     * A new queue response hands its singer and that singer's gift challenge straight to
     * handleGiftChallenge with no delay.
     */
    private void onSingerChanged(QueueResponseHolder holder) throws Exception {
        Singer singer = holder.getResponse().singer;
        handleGiftChallenge(singer, singer.giftChallengeItem, 0L);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Closes the online-user dialog when the page pauses so it is not left over the room.
     */
    @Override
    public void onPause() {
        super.onPause();
        dismissUserInfoDialog();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Releases the presenter, the lyric timer, the two field subscriptions and any running join
     * countdown before the base class tears the view down.
     */
    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.destroy();
        }
        stopRecorder();
        if (followSubscription != null) {
            followSubscription.dispose();
        }
        if (chatSubscription != null) {
            chatSubscription.dispose();
        }
        if (countdownHandler.isCounting()) {
            countdownHandler.stop();
        }
        super.onDestroyView();
    }

    /**
     * A true result from checkLogin ends the click; otherwise the task dialog opens only while
     * attached with a known room.
     */
    @OnClick(R.id.tv_party_task)
    public void clickHeadBarTask() {
        FragmentActivity activity = getActivity();
        if (KtvRoomHelper.instance.checkLogin(activity)) {
            return;
        }
        if (activity != null && getRoomBean() != null) {
            TaskProgressDialogFragment.show(getFragmentManager(), getRoomBean(), "");
        }
    }

    /**
     * Opens the profile dialog for the current singer with the source tag "singing_user".
     */
    @OnClick(R.id.iv_party_song_head_outer)
    public void clickSingerHead() {
        if (getCurrentSinger() != null) {
            showUserInfoDialog(getCurrentSinger().getUserInfo(), "singing_user");
        }
    }

    /**
     * Looks up the chorus partner in UserInfoCache by chorus uid and name and opens that profile.
     */
    @OnClick(R.id.party_chorus_singer_right)
    public void clickSingerChorus() {
        if (getCurrentSinger() != null) {
            UserInfo out = UserInfoCache.getInstance().getOrCreateUserInfo(getCurrentSinger().queueExtra.chorus_uid, getCurrentSinger().queueExtra.chorusName);
            if (out != null) {
                showUserInfoDialog(out, "singing_user");
            }
        }
    }

    /**
     * Toggles follow on the current singer. The log map is built before the request and shared
     * with the callback, which adds "result" before logging. Unfollow logs through
     * logEventWithType and follow through logEvent. Each callback writes is_follow to whichever
     * singer is current when it runs.
     */
    @OnClick(R.id.tv_party_follow)
    public void clickSingerFollow() {
        if (getCurrentSinger() != null) {
            Map<String, Object> params = buildLogParams();
            params.put("user_id", UserManager.instance.getCurrentUserId());
            params.put("target_id", getCurrentSinger().uid);
            params.put("from", "singing_user");
            if (getCurrentSinger().is_follow) {
                singerFollow.unfollow(String.valueOf(getCurrentSinger().uid), new FollowImageButton.Callback() {
                    @Override
                    public void onSuccess() {
                        if (getCurrentSinger() != null) {
                            getCurrentSinger().is_follow = false;
                        }
                        params.put("result", "success");
                        EventLogger.getInstance().logEventWithType(getPage(), getSource2(), params);
                    }

                    @Override
                    public void onFailure(String str) {
                        if (getCurrentSinger() != null) {
                            getCurrentSinger().is_follow = true;
                        }
                        params.put("result", "failed");
                        EventLogger.getInstance().logEventWithType(getPage(), getSource2(), params);
                    }
                });
            } else {
                // The button is hidden before the follow request; a failed request shows it again.
                singerFollow.setVisibility(View.GONE);
                singerFollow.follow(String.valueOf(getCurrentSinger().uid), new FollowImageButton.Callback() {
                    @Override
                    public void onSuccess() {
                        if (getCurrentSinger() != null) {
                            getCurrentSinger().is_follow = true;
                            // Copies the new follow state into UserInfoCache so other views
                            // reading that cache match the button.
                            UserInfoCache.getInstance().setFollowState(getCurrentSinger().uid, getCurrentSinger().is_follow);
                            params.put("result", "success");
                            EventLogger.getInstance().logEvent(getPage(), getSource2(), params);
                        }
                    }

                    @Override
                    public void onFailure(String str) {
                        if (getCurrentSinger() != null) {
                            getCurrentSinger().is_follow = false;
                            singerFollow.setVisibility(View.VISIBLE);
                            params.put("result", "failed");
                            EventLogger.getInstance().logEvent(getPage(), getSource2(), params);
                        }
                    }
                });
            }
        }
    }

    /**
     * Official rooms do not open the level page.
     */
    @OnClick(R.id.tv_party_level)
    public void clickLevel() {
        if (getRoomBean() != null && !getRoomBean().isOfficial()) {
            ActivityJumpUtil.openBuildPageWithExtra(getContext(), getRoomExtraBean(), "level");
        }
    }

    /**
     * Opens the star room page for the current room, passing a log record tagged "party_room".
     */
    @OnClick(R.id.tv_party_star)
    public void clickStar() {
        ActivityJumpUtil.openPartyStarRoom(getActivity(), roomInfo.getRoom(), LogRecordBean.obtain("party_room", "", 0));
    }

    /**
     * Works only when the pager host is a PartyFragment; the guardian panel opens before the click
     * is logged.
     */
    @OnClick(R.id.iv_party_guardian)
    public void clickGuardian() {
        PartyActivity activity = (PartyActivity) getActivity();
        PartyPagerAdapter adapter = adapterRef.get();
        if (activity != null && adapter != null && adapter.getHost() != null && adapter.getHost() instanceof PartyFragment) {
            ((PartyFragment) adapter.getHost()).showGuardianPanel(getGuardian());
            logGuardianClick();
        }
    }

    /**
     * Both the viewer count and the room name open a new online-user dialog each time; it is kept
     * in userInfoDialog so pause and placeholder events can close it. Picking a user opens a
     * profile tagged "audience", and isNewSingerVisible decides each row's new-singer tag.
     */
    @OnClick({R.id.tv_party_online, R.id.party_name})
    public void clickOnlineNum(View view) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        userInfoDialog = new OnlineUserListDialog(context, KtvRoomManager.INSTANCE.getHttpGateway(), "" + getRoomId(), "ktv", 0, "ktv", this::showAudienceInfo, PartyInformationFragment::isNewSingerVisible);
        userInfoDialog.show();
    }
    /**
     * A user gets the tag only if flagged as a new singer and the room state has the tag enabled.
     */
    private static boolean isNewSingerVisible(UserInfo userInfo) {
        return userInfo.isNewSinger && KtvRoomManager.INSTANCE.getRoomState().isNewSingerTagEnabled();
    }
    private void showAudienceInfo(UserInfo userInfo) {
        showUserInfoDialog(userInfo, "audience");
    }

    /**
     * Needs a singer with queueExtra. The button switches to "joined" and is disabled only when
     * joinCollab returns true, and any exception is printed rather than thrown out of the click
     * handler.
     */
    @OnClick(R.id.tv_party_singer_init_join)
    public void clickChorusJoin() {
        try {
            if (KtvRoomHelper.instance.checkLogin(getContext())) {
                return;
            }
            Singer currentSinger = roomInfo.getSinger();
            if (currentSinger != null && currentSinger.queueExtra != null && CollabInviteHelper.joinCollab(getActivity(), String.valueOf(currentSinger.uid), currentSinger.queueExtra.sing_part, String.valueOf(currentSinger.song_id), currentSinger.singing_id, roomInfo, 2, currentSinger.userName)) {
                chorusSingerInitJoin.setText(R.string.joined);
                chorusSingerInitJoin.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the lyric and its background only; unlike hideLyricPanel it does not reset the lyric,
     * clear the countdown or stop the timer.
     */
    @Override
    public void hideLyricView(String reason) {
        mLyricView.setVisibility(View.GONE);
        mBottomBg.setVisibility(View.GONE);
    }

    @Override
    public void showLyric(LyricInfo lyricInfo) {
        if (lyricInfo != null) {
            mLyricView.setLyric(lyricInfo);
            mLyricView.reset();
            mLyricView.setState(1);
            // 暂停播放进度 更新Timer
            stopRecorder();
            // startLyricSync creates a new ProgressTimer, so stopping the old one first keeps two
            // timers from driving the same lyric view.
            startLyricSync();
        } else {
            // 隐藏歌词布局
            hideLyricPanel();
        }
    }

    /**
     * Skipped while detached. The guardian avatar is always shown, with a placeholder image when
     * the room has no guardian, and the task view follows roomBean.task.
     */
    public void onRoomInfoLoaded(RoomBean roomBean) {
        if (!isAdded() || getContext() == null) {
            return;
        }
        roomLevelExpView.setLevelImageDrawable(roomBean);
        tvRoomId.setText(ResourceUtils.getFormattedString(R.string.party_room_id, String.valueOf(roomBean.index)));
        viewHeadImageGuardian.setVisibility(View.VISIBLE);
        if (roomInfo.getGuardianUser() != null) {
            viewHeadImageGuardian.loadAvatar(roomInfo.getGuardianUser().avatar);
        } else {
            viewHeadImageGuardian.setAvatarResource(R.drawable.ktv_guardian_unknown);
        }
        updateRoomLevel(roomBean);
        updateTask(roomBean.task);
    }

    public void updateRoomLevel(RoomBean room) {
        roomLevelExpView.bindRoom(room);
    }

    /**
     * Refreshes the viewer count text and the online list adapter together.
     */
    public void refreshOnlineUsers() {
        updateViewerCount();
        if (onlineUserAdapter != null) {
            onlineUserAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Main entry for a new singer state. A duration of 240 seconds becomes songDuration 240000 ms.
     * The lyric panel opens only when someone else is singing, and the presenter then loads that
     * song. When nobody is singing the page goes idle. The ready prompt appears only in the init
     * state and only for viewers who are not the queued singer. The singing-user card is updated
     * last.
     */
    public void updateSinger(Singer singer) {
        songDuration = singer.duration * 1000;
        if (Singer.isSingerSinging(singer)) {
            if (!singer.isMeInSinger()) {
                showLyricPanel();
                getSongPresenter().onSongIdChanged(singer.song_id, singer.singing_id);
            }
        } else {
            showIdle();
        }
        updateSingerLayout(singer);
        if (Singer.isSingerInit(singer) && !UserManager.instance.isCurrentUser(String.valueOf(singer.uid))) {
            showChorusReadyState(singer);
        } else {
            hideSingerReady();
        }
        updateSingerUserInfo(singer);
    }

    /**
     * Binds the singer details before showing child 1 of the animator; child 0 is the idle layout.
     */
    public void updateSingerLayout(Singer singer) {
        if (Singer.isSingerActive(singer)) {
            bindSingerInfo(singer);
            lytSinger.setDisplayedChild(1);
        } else {
            lytSinger.setDisplayedChild(0);
        }
    }

    /**
     * Decides when a song counts as newly started. The first update seen with a singing singer
     * sets wasSinging, so nothing fires. When a later update moves from a non-singing status to
     * singing, the presenter gets onSingerChanged(singer, true) and countdownWarned is reset.
     * Further updates while singStatus is already SINGING do nothing, and every path records the
     * latest status.
     */
    private void updateSingerUserInfo(Singer singer) {
        if (singStatus == -1 && Singer.isSingerSinging(singer)) {
            wasSinging = true;
        }
        // A missing singer resets the status to INIT, so the next singing singer counts as a new
        // song.
        if (singer == null) {
            singStatus = Singer.SingCommand.INIT;
            return;
        }
        // Without singing, both cards are cleared and hidden before the status is recorded.
        if (!Singer.isSingerSinging(singer)) {
            soloSingingUserView.setUserInfo(null);
            chorusSingingUserView.setUsers(null, null);
            soloSingingUserLayout.setVisibility(View.GONE);
            chorusSingingUserLayout.setVisibility(View.GONE);
            hideSingingUser();
            singStatus = singer.status;
            return;
        }
        // A chorus partner found in the cache selects the two-user card; otherwise the solo card
        // is used, and it stays hidden when the singer has no user info.
        UserInfo chorusUser = null;
        if (singer.queueExtra != null)
            chorusUser = UserInfoCache.getInstance().getOrCreateUserInfo(singer.queueExtra.chorus_uid, singer.queueExtra.chorusName);
        if (chorusUser != null) {
            chorusSingingUserView.setUsers(singer.getUserInfo(), chorusUser);
            chorusSingingUserLayout.setVisibility(View.VISIBLE);
            soloSingingUserLayout.setVisibility(View.GONE);
        } else {
            soloSingingUserView.setUserInfo(singer.getUserInfo());
            chorusSingingUserLayout.setVisibility(View.GONE);
            soloSingingUserLayout.setVisibility(View.VISIBLE);
            if (singer.getUserInfo() == null)
                soloSingingUserLayout.setVisibility(View.GONE);
        }
        boolean reach = (singStatus != Singer.SingCommand.SINGING && !wasSinging);
        wasSinging = false;
        if (reach) {
            getSongPresenter().onSingerChanged(singer, true);
            countdownWarned = false;
        }
        singStatus = singer.status;
    }

    /**
     * Presenter callback that fills the solo singing card.
     */
    @Override
    public void setSoloUserInfo(UserInfo info) {
        soloSingingUserView.setUserInfo(info);
    }

    /**
     * Presenter callback that fills both sides of the chorus singing card.
     */
    @Override
    public void setChorusUsers(UserInfo left, UserInfo right) {
        chorusSingingUserView.setUsers(left, right);
    }

    /**
     * Fills name and avatar, then decides the follow button. Missing badge data falls back to
     * verify type -1, an empty pendant url and pendant type 1. The button is hidden for the
     * current user or a singer already followed. For the same uid as lastSinger the method returns
     * and keeps the current state. Otherwise it asks the server and sets the button when the call
     * finishes.
     */
    private void bindSingerInfo(Singer singer) {
        UserInfo userSing = singer.getUserInfo();
        LogUtils.warn("userSing = " + userSing);
        if (userSing != null && getActivity() != null) {
            singerName.setText(userSing.nickName);
            if (userSing.extraBean != null) {
                UserInfoExtraBean extraBean = userSing.extraBean;
                String portraitUrl          = userSing.profile_image;
                int    verifyType           = extraBean.verifiedInfo != null && extraBean.verifiedInfo.verifiedType != null ? extraBean.verifiedInfo.verifiedType : -1;
                String pendantUrl           = extraBean.portraitPendantInfo == null ? "" : extraBean.portraitPendantInfo.url;
                int    pendantType          = extraBean.portraitPendantInfo != null && extraBean.portraitPendantInfo.type != null ? extraBean.portraitPendantInfo.type : 1;
                singerHead.setBadgeDataWithNameAndType(portraitUrl, verifyType, pendantUrl, pendantType);
            } else {
                singerHead.setBadgeData(userSing.profile_image);
            }
            String cuid = UserManager.instance.getCurrentUserId();
            if (cuid != null && cuid.equalsIgnoreCase(String.valueOf(userSing.uid))) {
                singerFollow.setVisibility(View.GONE);
            } else {
                if (singer.is_follow) {
                    singerFollow.setVisibility(View.GONE);
                } else if (lastSinger != null && lastSinger.uid == singer.uid) {
                    return;
                } else {
                    lastSinger = singer;
                    // onSuccess only stores the relation on the singer; onFinish then writes that
                    // flag to the cache and the button, so the flag keeps its earlier value if
                    // onSuccess did not run.
                    ApiObserver<FollowRelationBean> o = new ApiObserver<FollowRelationBean>() {
                        @Override
                        public void onSuccess(FollowRelationBean object) {
                            handleFollowResult(object);
                        }

                        public void handleFollowResult(FollowRelationBean object) {
                            singer.is_follow = object.isFollowed();
                        }

                        @Override
                        public void onFinish() {
                            if (singerFollow == null)
                                return;
                            UserInfoCache.getInstance().setFollowState(singer.uid, singer.is_follow);
                            if (singer.is_follow) {
                                singerFollow.setVisibility(View.GONE);
                            } else {
                                singerFollow.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void showError(int errorCode, String errorMsg) {
                            Log.d(TAG, "onApiError...");
                        }

                        @Override
                        public void onNetError() {
                            Log.d(TAG, "onNetError...");
                        }
                    };
                    // Sends the follow-relation check through RxCache's write-through transformer
                    // before the observer receives it.
                    ApiServiceHolder.INSTANCE.getApi4().checkFollow(String.valueOf(singer.uid)).compose(RxCache.getWriteThroughTransformer()).subscribe(o);
                }
            }
        } else {
            // With no user info the singer's uid is shown as the name.
            singerName.setText(String.valueOf(singer.uid));
        }
    }

    /**
     * Shows the idle child and fully resets the lyric panel.
     */
    public void showIdle() {
        lytSinger.setDisplayedChild(0);
        hideLyricPanel();
    }

    private void showLyricPanel() {
        mLyricView.setVisibility(View.VISIBLE);
        mBottomBg.setVisibility(View.VISIBLE);
        tvHeadBarCountdown.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the lyric and clears the countdown text before hiding, and stops the timer so ticks
     * do not keep writing to hidden views.
     */
    private void hideLyricPanel() {
        mLyricView.reset();
        mLyricView.setVisibility(View.INVISIBLE);
        mBottomBg.setVisibility(View.INVISIBLE);
        tvHeadBarCountdown.setText("");
        tvHeadBarCountdown.setVisibility(View.GONE);
        stopRecorder();
    }

    /**
     * Clears the field after dismissing, so repeated calls do nothing.
     */
    private void dismissUserInfoDialog() {
        if (userInfoDialog != null) {
            userInfoDialog.dismiss();
            userInfoDialog = null;
        }
    }

    /**
     * Can be called from any thread because the update is posted to the UI thread; nothing happens
     * while detached.
     */
    public void postRefreshStarText() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> refreshStarText());
    }

    /**
     * Does nothing when the star text view is not bound or there is no room.
     */
    private void refreshStarText() {
        if (starText == null || getRoomBean() == null) {
            return;
        }
        starText.setText(String.valueOf(roomInfo.getStars()));
        starText.setVisibility(View.VISIBLE);
    }

    /**
     * Shows e.g. "+5" for an increment of 5. Each call cancels the pending reset, so the badge
     * stays until 3 seconds after the last increment.
     */
    public void showStarIncrement(int increment) {
        starArise.setVisibility(View.VISIBLE);
        starArise.setText("+" + String.valueOf(increment));
        starText.removeCallbacks(starTextResetTask);
        starText.postDelayed(starTextResetTask, 3000L);
    }

    /**
     * sing_way 0 takes the solo branch: a "ready to sing" banner with avatar and name whose
     * entrance animations play at most once per ready window. Other sing ways with queueExtra show
     * the chorus invite panel with song name, join button and the join countdown.
     */
    public void showChorusReadyState(Singer singer) {
        if (singer == null) return;
        if (singer.sing_way == 0) {
            if (singer.getUserInfo() != null && !TextUtils.isEmpty(singer.getUserInfo().nickName)) {
                String text = ResourceUtils.getFormattedString(R.string.party_singer_ready_sing, singer.getUserInfo().nickName);
                GlideSdk.with(this).load(singer.getUserInfo().profile_image).error(R.drawable.default_head).dontAnimate().into(singerAvatar);
                singerReadySingView.setText(text);
                layoutPartySingerReadySing.setVisibility(View.VISIBLE);
                if (!singerReadyPlayed) {
                    singerReadyPlayed = true;
                    Animation leftBackAnim = AnimationUtils.loadAnimation(getContext(), R.anim.ktv_singer_ready_bg_in);
                    viewSingerReadyBackground.startAnimation(leftBackAnim);
                    Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.ktv_singer_ready_avatar_in);
                    viewSingerReadyAvatar.startAnimation(anim);
                    Animation msg = AnimationUtils.loadAnimation(getContext(), R.anim.ktv_singer_ready_message_in);
                    singerReadySingView.startAnimation(msg);
                    io.reactivex.Observable.timer(getResources().getInteger(R.integer.ktv_singer_ready_duration), TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(delay -> PartyInformationFragment.this.resetSingerReadyFlag(delay));
                }
            }
        } else if (singer.queueExtra != null) {
            if (singer.getUserInfo() != null) {
                GlideSdk.with(this).load(singer.getUserInfo().profile_image).error(R.drawable.default_head).dontAnimate().into(chorusSingerInitImg);
            }
            // The button reads "joined" only if the current user's numeric id is a key in
            // chorus_applys_map and that entry is ready; otherwise it is reset to an enabled
            // "join".
            if (!TextUtils.isEmpty(UserManager.instance.getCurrentUserId()) && singer.queueExtra.chorus_applys_map != null && singer.queueExtra.chorus_applys_map.containsKey(Long.valueOf(UserManager.instance.getCurrentUserId())) && singer.queueExtra.chorus_applys_map.get(Long.valueOf(UserManager.instance.getCurrentUserId())).isReady()) {
                chorusSingerInitJoin.setText(R.string.joined);
                chorusSingerInitJoin.setEnabled(false);
            } else {
                chorusSingerInitJoin.setEnabled(true);
                chorusSingerInitJoin.setText(R.string.join);
            }
            if (singer.getUserInfo() != null) {
                chorusSingerInitInfo.setText(ResourceUtils.getFormattedString(R.string.party_chorus_singer_init_info, singer.getUserInfo().nickName));
            }
            chorusSingerInitSong.setText(singer.song_name);
            chorusSingerInitView.setVisibility(View.VISIBLE);
            // Starts the countdown only if it is not already counting, so repeated updates during
            // the same init phase do not restart it.
            if (!countdownHandler.isCounting()) {
                chorusSingerInitTime.setVisibility(View.VISIBLE);
                countdownHandler.start();
            }
        }
    }

    private void resetSingerReadyFlag(Long delay) throws Exception {
        singerReadyPlayed = false;
    }

    /**
     * Stopping the handler also resets its remaining seconds to the configured start value.
     */
    public void hideSingerReady() {
        layoutPartySingerReadySing.setVisibility(View.INVISIBLE);
        chorusSingerInitView.setVisibility(View.GONE);
        countdownHandler.stop();
    }

    /**
     * Does nothing when the wait view is not bound.
     */
    public void showWaitConnect() {
        if (waitConnectStreamView != null) {
            waitConnectStreamView.setVisibility(View.VISIBLE);
            waitingSingerLoadingView.startAnimation();
        }
    }

    public void hideWaitConnect() {
        if (waitConnectStreamView != null) {
            waitingSingerLoadingView.stopAnimation();
            waitConnectStreamView.setVisibility(View.GONE);
        }
    }

    /**
     * scheduleUpdate(0L) starts ticking at once; each tick calls onLyricTick with the room's
     * current playback position.
     */
    private void startLyricSync() {
        recorder = new ProgressTimer();
        recorder.setListener(tick -> PartyInformationFragment.this.onLyricTick(tick));
        recorder.scheduleUpdate(0L);
    }

    /**
     * The position, in milliseconds, comes from the room presenter and moves the lyric, chorus
     * highlights, countdown and challenge timer. playerList maps each lyric line to a player
     * number: a negative line index hides both highlights, isOnSide lights the left side only,
     * isThirdPhase lights both, and anything else lights the right side only.
     */
    private void onLyricTick(Long tick) {
        long position = getRoomPresenter().getSingingElapsed();
        mLyricView.updateProgress(position);
        try {
            if (presenter != null && mLyricView != null && presenter.getSongDetail() != null && presenter.getSongDetail().playerList != null && presenter.getSongDetail().playerList.size() > 0) {
                int lineNo = mLyricView.findLineIndex(position);
                if (lineNo < 0) {
                    hideRightChorusSvga();
                    hideLeftChorusSvga();
                } else {
                    int playNo = presenter.getSongDetail().playerList.get(lineNo);
                    if (singerPKLayout.isOnSide(playNo)) {         // 左侧
                        showLeftChorusSvga();
                        hideRightChorusSvga();
                    } else {
                        if (singerPKLayout.isThirdPhase(playNo)) { // 左侧 + 右侧
                            showRightChorusSvga();
                            showLeftChorusSvga();
                        } else {                                   // 右侧
                            showRightChorusSvga();
                            hideLeftChorusSvga();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // 防空指针
        }
        // With songDuration 240000 and position 231000, remains is 9000, so the one-time warning
        // fires and the header shows the time left.
        long remains = songDuration - position;
        if (!countdownWarned && remains <= 10000L) {
            countdownWarned = true;
            getSongPresenter().onSingerChanged(KtvRoomManager.INSTANCE.getRoomState().getSinger(), false);
        }
        tvHeadBarCountdown.setText(NativeLibLoader.formatTime(remains));
        // Remaining challenge time is clamped to the range 0 to limit: for a 60000 ms limit,
        // position 15000 gives 45000 and position 70000 gives 0.
        if (challengeLimit > 0) {
            long limit = (long) MathUtils.clamp(challengeLimit - position, 0.0F, challengeLimit);
            lytGiftChallengeProgress.setTimer(limit);
        }
    }

    /**
     * The tag "hasVideoItem" marks a player whose drawable has already been parsed, so later calls
     * only make it visible. Otherwise the SVGA file is parsed and, on completion, set, started and
     * shown; parse errors are ignored and thrown exceptions are only logged.
     */
    private void showLeftChorusSvga() {
        if (svgaChorusLeftPlayer.getTag() != null && svgaChorusLeftPlayer.getTag() instanceof String && TextUtils.equals("hasVideoItem", (String) svgaChorusLeftPlayer.getTag())) {
            svgaChorusLeftPlayer.setVisibility(View.VISIBLE);
        } else {
            SVGAParser parser = SvgaFileLoader.INSTANCE.getParser();
            try {
                parser.f("party_chorus_cur_player.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        svgaChorusLeftPlayer.setTag("hasVideoItem");
                        svgaChorusLeftPlayer.setImageDrawable(drawable);
                        svgaChorusLeftPlayer.startAnimation();
                        svgaChorusLeftPlayer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError() {

                    }
                });
            } catch (Exception e) {
                LogUtils.verbose("UserHorseView", "" + e);
            }
        }
    }

    private void hideLeftChorusSvga() {
        svgaChorusLeftPlayer.setVisibility(View.GONE);
    }

    /**
     * Same as the left player, using the right SVGA view and its own tag.
     */
    private void showRightChorusSvga() {
        if (svgaChorusRightPlayer.getTag() != null && svgaChorusRightPlayer.getTag() instanceof String && TextUtils.equals("hasVideoItem", (String) svgaChorusRightPlayer.getTag())) {
            svgaChorusRightPlayer.setVisibility(View.VISIBLE);
        } else {
            SVGAParser parser = SvgaFileLoader.INSTANCE.getParser();
            try {
                parser.f("party_chorus_cur_player.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        svgaChorusRightPlayer.setTag("hasVideoItem");
                        svgaChorusRightPlayer.setImageDrawable(drawable);
                        svgaChorusRightPlayer.startAnimation();
                        svgaChorusRightPlayer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError() {

                    }
                });
            } catch (Exception e) {
                LogUtils.verbose("UserHorseView", "" + e);
            }
        }
    }

    private void hideRightChorusSvga() {
        svgaChorusRightPlayer.setVisibility(View.GONE);
    }

    /**
     * Cancels the timer but keeps the reference; startLyricSync replaces it with a new one.
     */
    private void stopRecorder() {
        if (recorder != null) {
            recorder.cancel();
        }
    }

    /**
     * Logs status 1 when the room has a guardian and 0 otherwise, along with the common room
     * parameters.
     */
    private void logGuardianClick() {
        int isOpen = roomInfo.getGuardianUser() != null ? 1 : 0;
        Map<String, Object> params = buildLogParams();
        params.put("status", isOpen);
        LogManager.getInstance().logEvent("party_room", "angel", null, params);
    }

    /**
     * Prefers the user info KtvRoomHelper holds for the uid and falls back to the passed object,
     * then opens the advanced profile dialog.
     */
    private void showUserInfoDialog(UserInfo info, String from) {
        UserInfo user = KtvRoomHelper.getUserInfo(info.uid);
        if (null == user) {
            user = info;
        }
        UserInfoAdvanceFragment.showDialog(getChildFragmentManager(), getRoomPresenter(), RoomBean.Companion.buildUserBeanByUserInfo(user), getPage(), from);
    }

    public void updateLevelExp(int exp) {
        roomLevelExpView.showIncrease(exp);
    }

    /**
     * Expects singer.queueExtra to be non-null, because it is read without a check. Both avatars
     * get 2 dp rounded corners and a placeholder, and the PK layout receives empty strings for
     * missing avatars plus the round from singing_id and sing_part.
     */
    public void showChorusPanel(Singer singer) {
        mPartyChorus.setVisibility(View.VISIBLE);
        chorusSingImg.setVisibility(View.VISIBLE);
        UserInfo singerInfo = singer.getUserInfo();
        if (singerInfo != null && getActivity() != null) {
            GlideSdk.with(getActivity()).load(singerInfo.profile_image).transform(new RoundedCorners(DimenUtils.dpToPx(2.0f))).placeholder(R.drawable.singer_place_holder).error(R.drawable.singer_place_holder).dontAnimate().into(mPartyChorusSinger0);
        }
        UserInfo partner = UserInfoCache.getInstance().getOrCreateUserInfo(singer.queueExtra.chorus_uid, singer.queueExtra.chorusName);
        if (partner != null && getActivity() != null) {
            GlideSdk.with(getActivity()).load(partner.profile_image).transform(new RoundedCorners(DimenUtils.dpToPx(2.0f))).placeholder(R.drawable.singer_place_holder).error(R.drawable.singer_place_holder).dontAnimate().into(mPartyChorusSinger1);
        }
        singerPKLayout.setAvatars(singerInfo != null ? singerInfo.profile_image : "", partner != null ? partner.profile_image : "");
        singerPKLayout.setRound(singer.singing_id, singer.queueExtra.sing_part);
    }

    public void hideChorusPanel() {
        mPartyChorus.setVisibility(View.GONE);
        singerPKLayout.setVisibility(View.GONE);
        chorusSingImg.setVisibility(View.GONE);
    }

    /**
     * Forwards both chorus scores and the mixed flag to the PK layout.
     */
    public void updatePkProgress(int scoreOne, int scoreTwo, boolean isMixed) {
        singerPKLayout.addCoins(scoreOne, scoreTwo, isMixed);

    }

    /**
     * Ignored while the progress bar is hidden; otherwise it adds the coins to the current value,
     * e.g. 120 plus 30 becomes 150, and passes null as the limit.
     */
    public void addGiftProgress(int coins) {
        if (lytGiftChallengeProgress.getVisibility() != View.VISIBLE) {
            return;
        }
        lytGiftChallengeProgress.setChallengeProgress(null, lytGiftChallengeProgress.getActual() + coins);
    }

    /**
     * Routes the PK layout's avatar taps to the same handlers as the chorus avatar views.
     */
    private void bindPkListener() {
        singerPKLayout.setListener(new SingerPKLayout.ClickListener() {
            @Override
            public void onFirstAvatarClick(View v) {
                clickLeftChorusSinger();
            }

            @Override
            public void onSecondAvatarClick(View v) {
                clickRightChorusSinger();
            }

        });
    }

    /**
     * Opens the lead singer's profile when that singer has user info.
     */
    @OnClick(R.id.party_chorus_singer_left)
    public void clickLeftChorusSinger() {
        Singer currentSing = roomInfo.getSinger();
        if (currentSing != null) {
            UserInfo userInfo = currentSing.getUserInfo();
            if (userInfo != null) {
                UserInfoAdvanceFragment.showDialog(getChildFragmentManager(), getRoomPresenter(),
                        RoomBean.Companion.buildUserBeanByUserInfo(userInfo), getPage(), "singing_user");
            }
        }
    }

    /**
     * Opens the chorus partner's profile, built or fetched from UserInfoCache by chorus uid and
     * name.
     */
    @OnClick(R.id.party_chorus_singer_right)
    public void clickRightChorusSinger() {
        Singer currentSing = roomInfo.getSinger();
        if (currentSing != null && currentSing.queueExtra != null) {
            UserInfo userInfo = UserInfoCache.getInstance().getOrCreateUserInfo(currentSing.queueExtra.chorus_uid, currentSing.queueExtra.chorusName);
            if (userInfo != null) {
                UserInfoAdvanceFragment.showDialog(getChildFragmentManager(), getRoomPresenter(),
                        RoomBean.Companion.buildUserBeanByUserInfo(userInfo), getPage(), "singing_user");
            }
        }
    }

    /**
     * A null task or task id 0 hides the task view.
     */
    public void updateTask(RoomTaskBean task) {
        if (!isAdded()) {
            return;
        }
        if (task == null || task.taskId == 0) {
            taskView.setVisibility(View.GONE);
        } else {
            taskView.setVisibility(View.VISIBLE);
            taskView.setTask(task);
        }
    }

    /**
     * Passes the progress to the task view while attached.
     */
    public void updateTaskProgress(RoomTaskProccesorBean p) {
        if (!isAdded()) {
            return;
        }
        taskView.setTaskProgress(p);
    }

    /**
     * Has the same attached check and effect as updateTask.
     */
    public void onTaskChanged(RoomTaskBean task) {
        if (!isAdded()) {
            return;
        }
        updateTask(task);
    }

    /**
     * Dismisses any earlier announcement dialog, then builds a new one only while the activity is
     * active, and fills it with the room announcement when a room is known.
     */
    @OnClick(R.id.room_announcement_view)
    public void onRoomAnnouncementClick() {
        if (announcementDialog != null) {
            announcementDialog.dismiss();
        }
        if (getActivity() != null && ActivityUtils.isActive(getActivity())) {
            announcementDialog = new RoomNoticeDialog(getActivity());
            RoomBean room = getRoomBean();
            if (room != null) {
                announcementDialog.setContent(room.getAnnouncement());
            }
        }
    }

    /**
     * Tapping the singing-user card hides it at once.
     */
    @OnClick(R.id.info_view)
    public void onSingingUserInfoRootClick() {
        hideSingingUser();
    }

    /**
     * Any pending auto-hide is cancelled first. The card fades in over 400 ms when requested and
     * appears only if it is hidden and KtvRoomHelper allows room tips. It shows the follow tips on
     * both card types and hides again after dismissTime milliseconds.
     */
    @Override
    public void showSingingUser(long dismissTime, String followTips, boolean showAnim) {
        if (!isAdded()) {
            return;
        }
        countdownHandler.removeCallbacks(singingUserHideTask);
        if (singingUserLayout.getVisibility() != View.VISIBLE && KtvRoomHelper.instance.canShowRoomTip(singingUserLayout.getContext())) {
            if (showAnim) {
                AlphaAnimation appearAnim = new AlphaAnimation(0.0f, 1.0f);
                appearAnim.setDuration(400L);
                singingUserLayout.clearAnimation();
                singingUserLayout.startAnimation(appearAnim);
            }
            singingUserLayout.setVisibility(View.VISIBLE);
            soloSingingUserView.setFollowTipsContent(followTips);
            chorusSingingUserView.setFollowTips(followTips);
            countdownHandler.postDelayed(singingUserHideTask, dismissTime);
        }
    }

    /**
     * Ends early while detached or already gone. Visibility is set to GONE right after the 400 ms
     * fade starts, and any pending auto-hide is removed.
     */
    private void hideSingingUser() {
        if (!isAdded()) {
            return;
        }
        if (singingUserLayout.getVisibility() == View.GONE) {
            return;
        }
        AlphaAnimation disappearAnim = new AlphaAnimation(1f, 0f);
        disappearAnim.setDuration(400L);
        singingUserLayout.clearAnimation();
        singingUserLayout.startAnimation(disappearAnim);
        singingUserLayout.setVisibility(View.GONE);
        countdownHandler.removeCallbacks(singingUserHideTask);
    }

    /**
     * Target of singingUserHideTask, kept separate so the Runnable has a stable method to call.
     */
    private void hideSingingUserDelayed() {
        hideSingingUser();
    }

    //********************************* IM *********************************//

    @Override
    public void onMessageReceived(Message msg) {
        if (!isAdded() || getView() == null) {
            return;
        }
        // Ignored while detached or without a view. Four message codes refresh the viewer count,
        // one carries a family-room privilege message that toggles the count's visibility, and one
        // carries a room command for the gift challenge.
        switch (msg.what) {
            case 700010:
            case 700011:
            case 700106:
            case 700107:
                updateViewerCount();
                break;
            case 700217:
                if (msg.obj instanceof KtvFamilyRoomPrivilegeMsg) {
                    setOnlineNumberVisible(((KtvFamilyRoomPrivilegeMsg) msg.obj).isOpened());
                }
                break;
            case 900403: {
                if (msg.obj instanceof RoomMessageCommand)
                    onRoomMessage((RoomMessageCommand) msg.obj);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void setOnlineNumberVisible(boolean isVisible) {
        KtvRoomHelper.updateOnlineNumberStyle(tvViewNum, isVisible);
    }

    private void onRoomMessage(RoomMessageCommand command) {
        Singer singer = command.singer;
        // The singer's own challenge item wins; the command's item is used only when the singer or
        // the singer's item is missing.
        GiftChallengeItem item = singer != null && singer.giftChallengeItem != null ? singer.giftChallengeItem : command.giftChallengeItem;
        // Type 2 reevaluates the challenge with a 3000 ms delay, 13 shows it, 14 updates the
        // score, and 3 and 15 hide it.
        switch (command.notifyType) {
            case 2:  // 区分一下没有挑战时的PK开关 只有PK的时候才保留 其余时候关闭
                handleGiftChallenge(singer, item, 3000L);
                break;
            case 3:
                hideGiftChallenge(item);
                break;
            case 13:
                showGiftChallenge(item);
                break;
            case 14:
                updateGiftChallengeScore(item);
                break;
            case 15:
                hideGiftChallenge(item);
                break;
            default:
                break;
        }
    }

    /**
     * Skipped while the activity finishes. The count is shown when positive or when the room is
     * joined. Otherwise "1" is set but the view is kept invisible.
     */
    private void updateViewerCount() {
        if (ActivityUtils.isFinishing(getActivity())) {
            return;
        }
        RoomStateManager state = roomInfo;
        int count = state == null ? -1 : state.userCount();
        if (count > 0 || KtvRoomManager.INSTANCE.isJoined()) {
            tvViewNum.setText(String.valueOf(count));
            tvViewNum.setVisibility(View.VISIBLE);
        } else {
            tvViewNum.setText("1");
            tvViewNum.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Applies only to viewers who are neither the singer nor the chorus partner. Without challenge
     * data, the PK layout shows only for a singing chorus outside score mode, and challengeLimit
     * resets to 0. With data, PK is hidden and a 200 s song with a 60 s challenge gives a 60000 ms
     * limit. When getChallengeResult() returns 0, the show message is sent to the handler after
     * the delay.
     */
    private void handleGiftChallenge(Singer singer, GiftChallengeItem item, long delay) {
        if (singer != null && !UserManager.instance.isCurrentUser(singer.uid + "") && !UserManager.instance.isCurrentUser((singer.queueExtra != null ? singer.queueExtra.chorus_uid : 0L) + "")) {
            if (item == null || item.info == null) { // 没有积分挑战内容 关闭
                if (!roomInfo.isScoreMode() && Singer.isSingerSinging(singer) && singer.isChorus()) {
                    singerPKLayout.setVisibility(View.VISIBLE);
                } else {
                    singerPKLayout.setVisibility(View.GONE);
                }
                challengeLimit = 0;
                hideGiftChallenge(item);
            } else {
                singerPKLayout.setVisibility(View.GONE);
                challengeLimit = Math.min(singer.duration, item.info.challengeTime) * 1000;
                if (item.getChallengeResult() == 0) {
                    Message msg = countdownHandler.obtainMessage(CountdownHandler.SHOW_GIFT_CHALLENGE, item);
                    countdownHandler.sendMessageDelayed(msg, delay);
                }
            }
        }
    }

    /**
     * Score limit falls back to 1 without info. The timer shows what is left of challengeLimit,
     * e.g. 60000 with 20000 elapsed gives 40000, and the full limit when there is no room
     * presenter.
     */
    private void showGiftChallenge(GiftChallengeItem item) {
        if (item != null) {
            lytGiftChallengeProgress.setVisibility(View.VISIBLE);
            int limit = item.info != null ? item.info.challengeScore : 1;
            PartyPresenter presenter = getRoomPresenter();
            long elapsed = presenter != null ? presenter.getSingingElapsed() : 0L;
            long displayLimit = (long) MathUtils.clamp(challengeLimit - elapsed, 0.0F, challengeLimit);
            lytGiftChallengeProgress.setTimer(displayLimit);
            lytGiftChallengeProgress.setChallengeProgress(limit, item.currentScore);
        }
    }

    /**
     * Hides the bar whatever item is passed; challengeLimit is left unchanged here.
     */
    private void hideGiftChallenge(GiftChallengeItem item) {
        lytGiftChallengeProgress.setVisibility(View.GONE);
    }

    /**
     * Updates only the score and its limit, with the same fallback of 1, and leaves the timer and
     * visibility as they are.
     */
    private void updateGiftChallengeScore(GiftChallengeItem item) {
        if (item != null) {
            int limit = item.info != null ? item.info.challengeScore : 1;
            lytGiftChallengeProgress.setChallengeProgress(limit, item.currentScore);
        }
    }

    /**
     * Without a room, id and index are the string "0"; otherwise they are the room's own values.
     * The viewer count and any log-record extras from the room state are added.
     */
    private Map<String, Object> buildLogParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("room_id", getRoomBean() == null ? "0" : getRoomBean().id);
        params.put("room_index", getRoomBean() != null ? getRoomBean().index : "0");
        params.put("people", roomInfo.userCount());
        if (roomInfo != null && roomInfo.getLogExtras() != null && roomInfo.getLogExtras().logRecord != null) {
            roomInfo.getLogExtras().logRecord.putInto(params);
        }
        return params;
    }

    /**
     * Runs on a WeakHandler bound to the fragment: SHOW_TIME ticks the chorus-join countdown once
     * per second, and SHOW_GIFT_CHALLENGE shows a delayed challenge item; messages arrive in
     * onMessage together with the host fragment.
     */
    static class CountdownHandler extends WeakHandler<PartyInformationFragment> {
        static final  int SHOW_TIME     = 1;
        static final  int SHOW_GIFT_CHALLENGE = 2;
        private       int remains  = 0;
        private       boolean     started  = false;
        /**
         * Static, so the start value set through any instance applies to every instance.
         */
        private static int myCountdown;

        CountdownHandler(PartyInformationFragment host) {
            super(host);
            started = false;
        }

        /**
         * Sets both the current remaining seconds and the shared start value used by start and
         * stop.
         */
        public void setCountdown(int countdown) {
            remains = countdown;
            myCountdown = countdown;
        }

        public boolean isCounting() {
            return started;
        }

        /**
         * Resets the remaining seconds and sends the first tick immediately; calls while already
         * counting are ignored.
         */
        public void start() {
            if (!started) {
                started = true;
                remains = myCountdown;
                sendEmptyMessageDelayed(SHOW_TIME, 0L);
            }
        }

        /**
         * Removes only pending SHOW_TIME ticks; delayed gift-challenge messages and posted
         * Runnables stay queued.
         */
        public void stop() {
            if (started) {
                started = false;
                remains = myCountdown;
                removeMessages(SHOW_TIME);
            }
        }

        /**
         * Ignored while the fragment is detached. With a 30-second start, ticks show 30 at once,
         * then 29, and so on down to 0 at 30 seconds. The next tick finds -1, stops, hides the
         * time and the ready views. formatTime receives milliseconds, so 30 becomes 30000.
         */
        @Override
        public void onMessage(Message msg, PartyInformationFragment mHost) {
            if (!mHost.isAdded() || mHost.getView() == null) {
                return;
            }
            switch (msg.what) {
                case SHOW_TIME:
                    Log.d(TAG, "===showTime===" + remains);
                    if (remains < 0) {
                        stop();
                        mHost.chorusSingerInitTime.setVisibility(View.INVISIBLE);
                        mHost.hideSingerReady();
                    } else {
                        mHost.chorusSingerInitTime.setText(NativeLibLoader.formatTime(remains * 1000));
                        sendEmptyMessageDelayed(SHOW_TIME, 1000L);
                    }
                    remains--;
                    break;
                case SHOW_GIFT_CHALLENGE:
                    mHost.showGiftChallenge((GiftChallengeItem) msg.obj);
                    break;
            }
        }
    }
}
