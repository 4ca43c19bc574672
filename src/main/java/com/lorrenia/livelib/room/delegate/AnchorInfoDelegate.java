/*
 * Runs the host card of a live room: avatar, name, follow button, starlight or gold counter,
 * anchor level badge, rank chip, PK segment badge, family entry, online-user strip, and the anchor
 * task bar with its dialogs. setRootView binds the views, loads follow state and host data, and
 * registers a date-change receiver that release2 unregisters. Network loads go through ApiObserver
 * instances whose disposables are handed to addDisposable; their results write into the shared
 * LiveModel creator and redraw the card. Room messages in handleMessage2 update single parts, the
 * rank load reposts itself on the handler, and chest completions queue up so that one box dialog
 * shows at a time.
 */
package com.lorrenia.livelib.room.delegate;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.CollectionUtils2;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ScreenUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.framework.utils.display.KeyboardUtils;
import com.lorrenia.framework.utils.extensions.ViewExtKt;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.livelib.LiveNavigator;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.bean.LiveAnchorInfoBean;
import com.lorrenia.livelib.bean.LiveAnchorTaskBean;
import com.lorrenia.livelib.bean.LiveAnchorTaskGifterBean;
import com.lorrenia.livelib.bean.LiveAnchorTaskResponse;
import com.lorrenia.livelib.bean.LiveAnchorTaskRewardBean;
import com.lorrenia.livelib.bean.LivePkSegmentBean;
import com.lorrenia.livelib.bean.LivePkSegmentData;
import com.lorrenia.livelib.bean.LivePkSegmentInfo;
import com.lorrenia.livelib.bean.LivePkSegmentUserInfo;
import com.lorrenia.livelib.bean.LiveRoomIncrExpBean;
import com.lorrenia.livelib.bean.LiveRoomRankBean;
import com.lorrenia.livelib.cache.LivePrefs;
import com.lorrenia.livelib.network.LiveApiRepository;
import com.lorrenia.livelib.room.adapter.GiftDrawerAdapter;
import com.lorrenia.livelib.room.anchortask.AnchorTaskBoxDialog;
import com.lorrenia.livelib.room.anchortask.AnchorTaskDialog;
import com.lorrenia.livelib.room.anchortask.AnchorTaskRewardDialog;
import com.lorrenia.livelib.room.helper.AnimationDownloader;
import com.lorrenia.livelib.room.drawer.RoomMemberAdapter;
import com.lorrenia.livelib.room.presenter.LiveRoomInfoProvider;
import com.lorrenia.livelib.room.view.AnchorTaskView;
import com.lorrenia.livelib.view.LiveFamilyEnterView;
import com.lorrenia.quasato.general.bean.UserInfoExtraBean;
import com.lorrenia.quasato.general.bean.UserProfileBean;
import com.lorrenia.quasato.general.event.UserChangedEvent;
import com.quavarex.lego.util.LegoItemAnimator;
import com.lorrenia.quasato.live.model.LiveFamilyEnterModel;
import com.lorrenia.quasato.live.model.LiveModel;
import com.lorrenia.quasato.live.state.LiveRoomState;
import com.lorrenia.quasato.online.bean.KTVMemberRole;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache;
import com.lorrenia.quasato.online.userlist2.OnlineUserListDialog;
import com.lorrenia.quasato.online.view.FollowImageButton;
import com.lorrenia.quasato.online.view.MarqueTextView;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.AnchorLevelModel;
import com.lorrenia.quasato.user.model.FollowEvent;
import com.lorrenia.quasato.user.model.FollowResponseBean;
import com.lorrenia.quasato.user.tourist.RxLoginHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AnchorInfoDelegate extends LiveRoomPage implements View.OnClickListener {

    private static final String TAG = AnchorInfoDelegate.class.getSimpleName();
    /**
     * Chest item ids waiting to be shown as box dialogs. enqueueChestCompletes adds to it,
     * showNextTaskDialog polls one id per dialog, onTaskDialogDismissed continues with the next
     * id, and resetTaskQueue empties it.
     */
    private ConcurrentLinkedQueue<Integer> pendingChestQueue = new ConcurrentLinkedQueue<>();
    private BadgeAvatarView avatarView;
    private FollowImageButton followButton;
    private MarqueTextView nameView;
    private TextView starlightCountView;
    private View ticketLayout;
    private View ticketContainer;
    private ImageView ticketIcon;
    private View levelContainer;
    private ImageView levelImageView;
    private View levelAboutView;
    private TextView levelTextView;
    private View onlineUsersView;
    private RecyclerView onlineList;
    private GiftDrawerAdapter onlineAdapter;
    /**
     * Holds RoomMemberAdapter.RoomMemberState wrappers rather than raw UserInfo objects; it is
     * created once and then cleared and refilled in place by updateOnlineUsers.
     */
    private List<Object> onlineUsers;
    /**
     * Built by showFollowButton as the grow-and-fade-in set (scale 0.1 to 1, alpha 0 to 1); the
     * button turns VISIBLE when it ends.
     */
    private AnimatorSet followHideAnim;
    /**
     * Built by hideFollowButton as the shrink-and-fade-out set (scale 1 to 0.1, alpha 1 to 0); the
     * button turns GONE when it ends.
     */
    private AnimatorSet followShowAnim;
    private OnlineUserListDialog onlineDialog;
    /**
     * Bound to the looper of the thread that creates the delegate, and used only for the rank
     * polling chain; refreshHostInfo and release2 drop every pending callback on it.
     */
    private Handler handler = new Handler();
    /**
     * Highest counter values written so far in each of the two counter modes; starting at -1 lets
     * the first reading of 0 or more through, and message 7 resets both values.
     */
    private long lastGold = -1;
    private long lastStar = -1;
    /**
     * Set by onPause and cleared by onCreate3; while it is true, message 100 still updates the
     * task data but opens no chest or upgrade dialog.
     */
    private boolean paused = false;
    /**
     * Starts true; while it is true and isLive() is false, refreshFamilyEnter binds nothing.
     * Message 77 clears it and message 7 sets it again.
     */
    private boolean reloadPending = true;
    /**
     * Set by message 110 and cleared by messages 111 and 7; while it is set, refreshFamilyEnter
     * returns without binding.
     */
    private boolean familyEnterHidden = false;
    private View rankLayout;
    private TextView rankView;
    private LiveRoomRankBean rankBean;
    private AnchorTaskView anchorTaskView;
    /**
     * Latest task data from loadAnchorTask. Message 100 merges pushed fields into it only while
     * its status is 1; the date-change receiver nulls it before reloading.
     */
    private LiveAnchorTaskBean anchorTaskBean;
    private AnchorTaskBoxDialog taskDialog;
    /**
     * Guards against two box dialogs at once; set before a dialog is shown and cleared by its
     * dismiss listener.
     */
    private boolean taskDialogShowing = false;
    /**
     * Seconds between rank reloads. The default of 300 gives a 300000 ms delay, and any non-zero
     * interval returned by the server replaces it.
     */
    private int pollingInterval = 300;
    private LiveFamilyEnterView familyEnterView;
    private View pkSegmentView;
    private ImageView pkSegmentIcon;
    private TextView pkSegmentText;
    /**
     * Segment id to segment info, taken from the last successful loadPkSegment; message 107 can
     * only resolve segments after this map has been filled.
     */
    private Map<String, LivePkSegmentInfo> pkSegmentMap;
    private DateChangeReceiver dateReceiver;

    public AnchorInfoDelegate(Activity activity, LiveRoomInfoProvider provider) {
        super(activity, provider);
    }

    @Override
    public void setRootView(View rootView) {
        // bindViews must run first because every later step, and the click binding, uses the
        // fields it fills.
        super.setRootView(rootView);
        bindViews();
        loadFollowState();
        refreshHostInfo();
        bindClickListeners();
        subscribeFollowEvents();
        // 注册日期改变广播
        this.dateReceiver = new DateChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.setPriority(Integer.MAX_VALUE);
        activity.registerReceiver(this.dateReceiver, filter);
    }

    /**
     * The subscription is registered with addDisposable, so page teardown disposes it with the
     * other requests.
     */
    private void subscribeFollowEvents() {
        addDisposable(UserManager.INSTANCE.observeFollow().subscribe(this::onFollowEvent));
    }

    /**
     * Only events whose userID equals the host id as a string change anything. They update
     * LiveModel.isFollow, animate the button and set the static chat follow-guide flag to the
     * opposite of the follow state.
     */
    private void onFollowEvent(FollowEvent followEvent) throws Exception {
        if (String.valueOf(getHostId()).equals(followEvent.userID)) {
            setFollowState(followEvent.isFollow);
            if (followEvent.isFollow) {
                hideFollowButton();
                LiveRoomChatDelegate.sShowFollowGuide = false;
            } else {
                showFollowButton();
                LiveRoomChatDelegate.sShowFollowGuide = true;
            }
        }
    }

    /**
     * Cancelling the handler stops the rank polling chain, and removing the animator listeners
     * stops a running animation from changing the button's visibility after release.
     */
    @Override
    public void release2() {
        // 注销日期广播
        if (this.dateReceiver != null) {
            activity.unregisterReceiver(this.dateReceiver);
        }
        if (onlineDialog != null && onlineDialog.isShowing()) {
            onlineDialog.dismiss();
        }
        onlineDialog = null;
        handler.removeCallbacksAndMessages(null);
        if (followShowAnim != null) {
            followShowAnim.removeAllListeners();
            followShowAnim = null;
        }
        if (followHideAnim != null) {
            followHideAnim.removeAllListeners();
            followHideAnim = null;
        }
        super.release2();
    }

    /**
     * Every view is looked up under the root set in setRootView, so the layout must contain all of
     * these ids. The method then sizes the online strip and limits the host block's width so that
     * the two fit side by side.
     */
    private void bindViews() {
        avatarView = findRootViewById(R.id.iv_host_avatar);
        followButton = findRootViewById(R.id.live_rlyt_anchor_follow);
        starlightCountView = findRootViewById(R.id.txt_starlight_count);
        nameView = findRootViewById(R.id.tv_host_name);
        ticketLayout = findRootViewById(R.id.room_ticket_lay);
        ticketContainer = findRootViewById(R.id.room_ticket_cantainer);
        ticketIcon = findRootViewById(R.id.iv_room_ticket_icon);
        onlineUsersView = findRootViewById(R.id.lyt_room_online_users);
        onlineList = findRootViewById(R.id.top_online_list);
        levelImageView = findRootViewById(R.id.host_level_img);
        levelTextView = findRootViewById(R.id.host_level_txv);
        levelContainer = findRootViewById(R.id.host_level_container);
        levelAboutView = findRootViewById(R.id.tv_host_level_about);
        ConstraintLayout hostLayout = findRootViewById(R.id.host_layout);
        rankLayout = findRootViewById(R.id.llyt_live_room_rank);
        rankView = findRootViewById(R.id.tv_live_room_rank);
        familyEnterView = findRootViewById(R.id.live_family_enter);

        pkSegmentView = findRootViewById(R.id.room_pk_segment);

        pkSegmentIcon = findRootViewById(R.id.room_pk_segment_icon);
        pkSegmentText = findRootViewById(R.id.room_pk_segment_tx);

        anchorTaskView = findRootViewById(R.id.live_anchor_task_host);

        // Width for two and a half avatars plus 5dp. For example, an avatar dimension of 32 with
        // 5dp giving 15 px yields (int)(80 + 15) = 95.
        int onlineListMaxWidth = (int) (ResourceUtils.getDimension2(R.dimen.live_top_online_avatar_size) * 2.5d +
                DimenUtils.dpToPx(5.0F)
        );

        // Existing params only get their width changed; otherwise new params are made that are one
        // avatar high. Either way they are applied at the setLayoutParams call further down.
        ViewGroup.LayoutParams layoutParams = onlineList.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = onlineListMaxWidth;
            Log.d("LiveUserinfoDelegate", "init online recyclerview layout params not null");
        } else {
            layoutParams = new ViewGroup.LayoutParams(onlineListMaxWidth, DimenUtils.dimenToPx(R.dimen.live_top_online_avatar_size));
            Log.d("LiveUserinfoDelegate", "init online recyclerview layout params null");
        }
        int onlineReceivePaddingHorizontal = DimenUtils.dpToPx(24.0F);
        int giftPadding = DimenUtils.dpToPx(66.0F);
        int anchorInfoLeftMargin = DimenUtils.dpToPx(10.0F);
        // Screen width minus the reserved widths. At 3 px per dp on a 1080 px screen with a 95 px
        // strip: 1080 - 198 - 72 - 95 - 120 - 30 = 565 px.
        hostLayout.setMaxWidth(ScreenUtils.getScreenWidth()
                - giftPadding
                - onlineReceivePaddingHorizontal
                - onlineListMaxWidth
                - DimenUtils.dpToPx(40.0F)
                - anchorInfoLeftMargin
        );
        onlineList.setLayoutParams(layoutParams);
        onlineList.setItemAnimator(new LegoItemAnimator());
        // Tapping an avatar in the strip sends message 4 with that user, the same message the host
        // avatar click sends.
        onlineAdapter = new GiftDrawerAdapter((UserInfo profileObject) -> showUserProfile(profileObject));
        onlineList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        onlineList.setAdapter(onlineAdapter);
    }

    private void showUserProfile(UserInfo profileObject) {
        sendLiveMessage(4, profileObject);
    }

    /**
     * When the current user is the host, the follow button is hidden and no request is made.
     * Otherwise the host profile is fetched and the button and LiveModel.isFollow are set from its
     * isFollowed flag; errors leave both unchanged.
     */
    public void loadFollowState() {
        if (hasLiveModel()) {
            if (UserManager.INSTANCE.isCurrentUser(getLiveModel().creator.getUid())) {
                hideFollowButton();
                return;
            }

            ApiObserver<UserProfileBean> apiObserver = new ApiObserver<UserProfileBean>() {
                @Override
                public void onSuccess(UserProfileBean obj) {
                    // The room may have lost its LiveModel before the response arrives, and the
                    // response or its user may be missing; each of these cases is ignored.
                    if (getLiveModel() == null || obj == null || obj.getUser() == null) {
                        return;
                    }
                    if (obj.getUser().isFollowed) {
                        hideFollowButton();
                        setFollowState(true);
                    } else {
                        showFollowButton();
                        setFollowState(false);
                    }
                }

                @Override
                public void showError(int errorCode, String message) {
                }

                @Override
                public void onDestroy2() {
                }

                @Override
                public void onFinish() {
                }
            };
            LiveApiRepository.INSTANCE.fetchUserProfile(String.valueOf(getLiveModel().creator.getUid())).compose(RxCache.getWriteThroughTransformer()).subscribe(apiObserver);
            addDisposable(apiObserver.getDisposable());
        }
    }

    /**
     * Removing the pending callbacks first stops the old rank polling chain, because
     * loadAnchorRank starts a new one; without this, each refresh would add another polling loop.
     */
    public void refreshHostInfo() {
        if (hasLiveModel()) {
            handler.removeCallbacksAndMessages(null);
            refreshHostCard();
            loadAnchorInfo();
            loadPkSegment();
            loadAnchorRank();
            loadAnchorTask();
        }
    }

    /**
     * Reads getLiveModel().creator, so it reflects whatever creator object is current.
     * loadAnchorInfo calls it again after replacing the creator with server data.
     */
    private void refreshHostCard() {

        refreshHostAvatar();

        updateStarlightCount();

        nameView.setText(getLiveModel().creator.getNickName());
        refreshHostName();

        updateAnchorLevel(getLiveModel().creator.anchorLevelModel);
        refreshAnchorLevel(getLiveModel().creator.anchorLevelModel);
    }

    /**
     * With pendant info, the badge is drawn with the pendant url and type; otherwise only the
     * avatar and verified type are used.
     */
    private void refreshHostAvatar() {
        if (getLiveModel().creator.portraitPendantInfo != null) {
            avatarView.setBadgeDataWithNameAndType(getLiveModel().creator.avatar, getLiveModel().creator.getVerifiedType(), getLiveModel().creator.portraitPendantInfo.url, getLiveModel().creator.portraitPendantInfo.type);
        } else {
            avatarView.setBadgeLevel(getLiveModel().creator.avatar, getLiveModel().creator.getVerifiedType());
        }
    }

    /**
     * On success the whole creator object in the LiveModel is replaced by the server's anchorInfo,
     * and then the card and the family entry are redrawn from it. Errors keep the old creator.
     */
    private void loadAnchorInfo() {
        ApiObserver<LiveAnchorInfoBean> anchorInfoBeanApiObserver = new ApiObserver<LiveAnchorInfoBean>() {
            @Override
            public void onSuccess(LiveAnchorInfoBean obj) {
                if (obj != null && obj.data != null & hasLiveModel()) {
                    getLiveModel().creator = obj.data.anchorInfo;
                    refreshHostCard();
                    refreshFamilyEnter();
                }
            }

            @Override
            public void showError(int errorCode, String message) {
            }

            @Override
            public void onDestroy2() {
            }

            @Override
            public void onFinish() {
            }
        };
        LiveApiRepository.INSTANCE.fetchBroadcasterInfo(String.valueOf(getHostId()), anchorInfoBeanApiObserver);
        addDisposable(anchorInfoBeanApiObserver.getDisposable());
    }

    /**
     * Binding is skipped when there is no family model, when family entry is hidden, or when
     * reloadPending is set while isLive() is false. In that last case the entry waits for message
     * 77.
     */
    private void refreshFamilyEnter() {
        LiveModel liveModel = getLiveModel();
        if (liveModel == null) {
            return;
        }
        LiveFamilyEnterModel familyEnterModel = liveModel.creator.liveFamilyEnterModel;
        if (familyEnterModel == null || reloadPending && !isLive() || familyEnterHidden) {
            return;
        }
        familyEnterView.bind(familyEnterModel, getSource(), v -> onFamilyEnterClick(familyEnterModel, v));
    }

    /**
     * Show style 1 sends message 82 with the deeplink; any other style opens the deeplink directly
     * through DeepLinkHandler.
     */
    private void onFamilyEnterClick(LiveFamilyEnterModel familyEnterModel, View v) {
        if (familyEnterModel.getShowStyle() == 1) {
            sendLiveMessage(82, familyEnterModel.getDeeplink());
        } else {
            DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(getActivity(), familyEnterModel.getDeeplink());
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("role", isLive() ? "0" : 1);
        trackEvent("live_entertainment", "family_btn", params);
    }

    /**
     * This observer registers its disposable in onSubscribe instead of reading getDisposable after
     * subscribe. The badge is hidden when the response does not ask for a segment, when the host
     * has no segment id, or when the map lacks that id.
     */
    private void loadPkSegment() {
        LiveApiRepository.INSTANCE.fetchUserPkSegment(getHostId()).compose(RxCache.getWriteThroughTransformer()).subscribe(new ApiObserver<LivePkSegmentBean>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable h) {
                super.onSubscribe(h);
                addDisposable(h);
            }

            @Override
            public void onSuccess(LivePkSegmentBean obj) {
                if (obj != null && obj.data != null && obj.data.isShowSegment) {
                    // The map is stored before the host's id is checked, so message 107 can use it
                    // even when the host shows no segment now.
                    pkSegmentMap = obj.data.segmentDic;
                    String segmentId = obj.data.getSegmentIdByUid(String.valueOf(getHostId()));
                    if (TextUtils.isEmpty(segmentId) || pkSegmentMap == null || !pkSegmentMap.containsKey(segmentId)) {
                        pkSegmentView.setVisibility(View.GONE);
                        return;
                    }
                    LivePkSegmentInfo segmentInfo = pkSegmentMap.get(segmentId);
                    if (segmentInfo != null) {
                        // The icon address is baseUrl and segmentICon joined with no separator
                        // added, so any slash between them has to come from the server values.
                        showPkSegment(segmentInfo, obj.data.baseUrl + segmentInfo.segmentICon, obj.data.getJumpUrl(getHostId()));
                    } else {
                        pkSegmentView.setVisibility(View.GONE);
                    }
                } else {
                    pkSegmentView.setVisibility(View.GONE);
                }
            }

            @Override
            public void showError(int errorCode, String message) {
            }

            @Override
            public void onDestroy2() {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * The badge becomes visible only once the icon has loaded. A failed load leaves the view as it
     * was, and a tap sends message 82 with the jump url.
     */
    private void showPkSegment(LivePkSegmentInfo segmentInfo, String segmentIcon, String jumpUrl) {
        GlideSdk.with(getActivity()).load(segmentIcon).into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                pkSegmentView.setVisibility(View.VISIBLE);
                pkSegmentIcon.setImageDrawable(resource);
                pkSegmentText.setText(segmentInfo.segmentName);

                pkSegmentView.setOnClickListener(v -> openJumpUrl(jumpUrl, v));
            }

            private void openJumpUrl(String jumpUrl, View v) {
                sendLiveMessage(82, jumpUrl);
            }
        });

    }

    private void updateAnchorLevel(AnchorLevelModel anchorLevelModel) {
        if (anchorLevelModel != null && !isLive()) {
        }
    }

    /**
     * An open level hides the about link and shows the badge. A level that is not open shows the
     * about link and the badge when isLive() is true and hides both otherwise. A null model hides
     * both.
     */
    private void refreshAnchorLevel(AnchorLevelModel anchorLevelModel) {
        if (anchorLevelModel != null) {
            if (anchorLevelModel.isOpenAnchorLevel) {
                levelAboutView.setOnClickListener(null);
                levelAboutView.setVisibility(View.GONE);
                showLevelBadge(anchorLevelModel.privilegeIconUrl, anchorLevelModel.level);
            } else {
                if (isLive()) {
                    levelAboutView.setVisibility(View.VISIBLE);
                    levelAboutView.setOnClickListener(this::onLevelClick);
                    showLevelBadge(anchorLevelModel.privilegeIconUrl, anchorLevelModel.level);
                } else {
                    levelContainer.setVisibility(View.GONE);
                    levelAboutView.setVisibility(View.GONE);
                }
            }
        } else {
            levelContainer.setVisibility(View.GONE);
            levelAboutView.setVisibility(View.GONE);
        }
    }

    private void onLevelClick(View view) {
        openLevelPage();
    }

    /**
     * The click is tracked right away, whatever the login result. The level page itself opens only
     * when the login request emits true.
     */
    private void openLevelPage() {
        new RxLoginHelper(getActivity())
                .requestLogin(true, null)
                .subscribe(this::onLevelPageResult);
        trackButtonClick("level_btn");
    }

    /**
     * An open anchor level leads to the level page, anything else to the level task page; both
     * receive the current user id parsed to a long.
     */
    private void onLevelPageResult(Boolean result) throws Exception {
        if (result) {
            AnchorLevelModel anchorLevelModel = currentAnchorLevel();
            if (anchorLevelModel != null && anchorLevelModel.isOpenAnchorLevel == true) {
                LiveNavigator.jumpToLevel(activity, StringUtils.parseLong(UserManager.INSTANCE.getCurrentUserId()));
            } else {
                LiveNavigator.jumpToLevelTask(activity, StringUtils.parseLong(UserManager.INSTANCE.getCurrentUserId()));
            }
        }
    }

    /**
     * Uses the host's level model when isLive() is true and a LiveModel exists, otherwise the
     * current user's own model, and null when there is no current user.
     */
    private AnchorLevelModel currentAnchorLevel() {
        if (isLive() && hasLiveModel()) {
            return getLiveModel().creator.anchorLevelModel;
        } else if (UserManager.INSTANCE.getCurrentUser() != null) {
            return UserManager.INSTANCE.getCurrentUser().anchorLevelModel;
        } else {
            return null;
        }
    }

    /**
     * When the room state is not active, nothing changes and the container keeps its earlier
     * visibility. The English locale keeps the digits ASCII: level 12 shows as LV.12.
     */
    private void showLevelBadge(String imageUrl, int level) {
        if (!LiveRoomState.INSTANCE.isActive()) {
            return;
        }
        levelContainer.setVisibility(View.VISIBLE);
        levelTextView.setText(String.format(Locale.ENGLISH, "LV.%d", level));
        GlideSdk.with(activity).load(imageUrl).into(levelImageView);
    }

    private void refreshHostName() {
        if (followButton == null || nameView == null || getLiveModel() == null || (getLiveModel() != null && getLiveModel().creator == null)) {
            return;
        }

        nameView.setText(getLiveModel().creator.getNickName());
    }

    /**
     * All six views share onClick, which picks the action by view id.
     */
    private void bindClickListeners() {
        avatarView.setOnClickListener(this);
        followButton.setOnClickListener(this);
        ticketContainer.setOnClickListener(this);
        onlineUsersView.setOnClickListener(this);
        levelContainer.setOnClickListener(this);
        rankLayout.setOnClickListener(this);
    }

    /**
     * Hides the whole card and closes the task dialog, the reward dialog and any box dialog,
     * dropping chests that are still queued.
     */
    public void hideRoomDialogs() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
        dismissTaskDialog();
        dismissRewardDialog();
        resetTaskQueue();
    }

    public void showRoomDialogs() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // The host's UserInfo is given the Founder role before message 4 sends it on.
        if (id == R.id.iv_host_avatar) {
            if (hasLiveModel()) {
                UserInfo userInfo = UserInfo.parseFromUserModel(getLiveModel().creator);
                List<Integer> list = new ArrayList<>();
                list.add(KTVMemberRole.Founder.getId());
                userInfo.roles = list;
                sendLiveMessage(4, userInfo);
            }
        } else if (id == R.id.host_level_container) {
            openLevelPage();
        } else if (id == R.id.live_rlyt_anchor_follow) {
            //头像下面的关注

            if (hasLiveModel()) {
                // Following is optimistic: the button is hidden and isFollow set to true right
                // after subscribing. showError and onDestroy2 roll both back and show a toast, so
                // success has nothing left to do.
                ApiObserver<FollowResponseBean> observer = new ApiObserver<FollowResponseBean>() {
                    @Override
                    public void onSuccess(FollowResponseBean obj) {
                        // do nothing
                    }

                    @Override
                    public void showError(int errorCode, String message) {
                        showFollowButton();
                        setFollowState(false);
                        ToastUtils.show(StringUtils.isEmpty(message) ? ResourceUtils.getString3(R.string.follow_fail) : message);
                    }

                    @Override
                    public void onDestroy2() {
                        showFollowButton();
                        setFollowState(false);
                        ToastUtils.show(ResourceUtils.getString3(R.string.network_error));

                    }

                    @Override
                    public void onFinish() {
                    }
                };

                UserManager.INSTANCE.followUser(TAG, LiveRoomState.INSTANCE.getCreatorUid()).compose(RxCache.getWriteThroughTransformer()).subscribe(observer);
                addDisposable(observer.getDisposable());
                hideFollowButton();
                setFollowState(true);
            }
        } else if (id == R.id.room_ticket_cantainer) {
            // The coin tap is tracked only when the room state reports paused.
            sendLiveMessage(5);

            if (LiveRoomState.INSTANCE.isPaused()) {
                trackButtonClick("coin_btn");
            }

        } else if (id == R.id.lyt_room_online_users) {
            // The keyboard is closed before the dialog opens so the two do not overlap.
            KeyboardUtils.hideKeyboardForActivity(activity);
            showOnlineUsersDialog();
        } else if (id == R.id.llyt_live_room_rank) {
            // 跳转排行榜
            LiveNavigator.jumpToRanking(activity, LiveRoomState.INSTANCE.getCreatorUid());
            trackButtonClick("diamond_btn");
        }
    }

    /**
     * Does nothing when the activity is inactive or a dialog is already showing. The host uid is
     * passed to updateFollowers as the only entry of the set.
     */
    private void showOnlineUsersDialog() {

        if (!ActivityUtils.isActive(activity)) {
            return;
        }

        LiveRoomState roomState = LiveRoomState.INSTANCE;

        if (onlineDialog != null && onlineDialog.isShowing()) {
            return;
        }
        onlineDialog = new OnlineUserListDialog(activity,
                roomState.getRoomTag(),
                roomState.getLiveId() + "",
                "live",
                0,
                "live",
                this::onOnlineUserSelected, null);
        Set<Long> longHashSet = new HashSet<>();
        longHashSet.add(StringUtils.parseLong(LiveRoomState.INSTANCE.getCreatorUid()));
        onlineDialog.updateFollowers(longHashSet);
        onlineDialog.show();
    }

    /**
     * Forwards the chosen user as message 4 and then closes the dialog.
     */
    private void onOnlineUserSelected(UserInfo userInfo) {
        sendLiveMessage(4, userInfo);
        onlineDialog.dismiss();
    }

    /**
     * A hide already running is not restarted, and an already GONE button is left alone.
     * Visibility changes only when the 300 ms animation ends, so during it the button is still
     * VISIBLE and showFollowButton returns early.
     */
    private void hideFollowButton() {

        if (followShowAnim != null && followShowAnim.isRunning()) {
            return;
        }

        if (followButton.getVisibility() == View.GONE) {
            return;
        }

        if (followShowAnim == null) {
            followShowAnim = new AnimatorSet();
            ObjectAnimator aniScaleX = ObjectAnimator.ofFloat(followButton, "scaleX", 1f, 0.1f);
            ObjectAnimator aniScaleY = ObjectAnimator.ofFloat(followButton, "scaleY", 1f, 0.1f);
            ObjectAnimator aniAlpha = ObjectAnimator.ofFloat(followButton, "alpha", 1f, 0f);
            followShowAnim.play(aniScaleX).with(aniScaleY).with(aniAlpha);
            followShowAnim.setDuration(300);
            followShowAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    followButton.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
        followShowAnim.start();
    }

    /**
     * 显示关注按钮
     */
    private void showFollowButton() {
        // Returns while its own grow animation runs or when the button is already VISIBLE. The
        // animator set is built once and reused on later calls.
        if (followHideAnim != null && followHideAnim.isRunning()) {
            return;
        }

        if (followButton.getVisibility() == View.VISIBLE) {
            return;
        }

        if (followHideAnim == null) {
            ObjectAnimator aniScaleX = ObjectAnimator.ofFloat(followButton, "scaleX", 0.1f, 1f);
            ObjectAnimator aniScaleY = ObjectAnimator.ofFloat(followButton, "scaleY", 0.1f, 1f);
            ObjectAnimator aniAlpha = ObjectAnimator.ofFloat(followButton, "alpha", 0f, 1f);
            followHideAnim = new AnimatorSet();
            followHideAnim.play(aniScaleX).with(aniScaleY).with(aniAlpha);
            followHideAnim.setDuration(300);
            followHideAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    followButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
        followHideAnim.start();

    }

    /**
     * Each case acts on one part of the card from a numbered room message; codes not listed here
     * are ignored.
     */
    @Override
    public void handleMessage2(Message msg) {
        switch (msg.what) {
            // These codes only refresh the counter, which changes only when the value has grown.
            case 20:
            case 21:
                updateStarlightCount();
                break;
            case 13:
                updateStarlightCount();
                break;
            // Shows the ticket bar with the icon for the current mode before refreshing the
            // counter.
            case 15:
                showTicket();

                updateStarlightCount();
                break;

            // Clears the online strip and hides the ticket, rank and task views. Nulling rankBean
            // keeps updateRankView hiding the chip until a new load succeeds.
            case 18:
                clearOnlineUsers();

                hideTicket();

                rankBean = null;
                hideRankView();
                hideTaskView();

                break;
            // Hides the card and all task dialogs and drops queued chests.
            case 7002:
                hideRoomDialogs();
                break;
            // Full reset: the -1 values let the next counter reading show even if it is lower than
            // before. The family entry is cleared, waits for message 77 again, and follow state
            // and host data are reloaded.
            case 7:

                lastGold = -1;
                lastStar = -1;

                reloadPending = true;
                familyEnterHidden = false;
                familyEnterView.clear();
                loadFollowState();
                refreshHostInfo();

                clearOnlineUsers();

                break;
            // The payload is the raw user list; null payloads are ignored.
            case 10:
                if (msg.obj != null) {
                    updateOnlineUsers((List<Object>) msg.obj);
                }
                break;
            // 更新头像
            case 86:
                // Streams a shallow copy of the list on the io scheduler, keeps the host's entry,
                // copies its pendant into the creator, and redraws the avatar on the main thread.
                // Errors, including a list that is not an ArrayList, are logged.
                if (msg.obj instanceof List<?>) {
                    addDisposable(io.reactivex.Flowable.just(msg.obj)
                            .flatMap((io.reactivex.functions.Function<Object, org.reactivestreams.Publisher<UserInfo>>) o -> cloneListObservable(o))
                            .filter((io.reactivex.functions.Predicate<UserInfo>) (UserInfo userInfo) -> isCurrentUser(userInfo))
                            .doOnNext((UserInfo userInfo) -> syncPortraitPendant(userInfo))
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe((UserInfo userInfo) -> refreshAvatarOnUpdate(userInfo),
                                    (Throwable throwable) -> logDataError(throwable)));
                }
                break;
            // Clears the hidden flag and rebinds the entry, subject to the other checks in
            // refreshFamilyEnter.
            case 111:
                familyEnterHidden = false;
                refreshFamilyEnter();
                break;
            case 110:
                familyEnterHidden = true;
                familyEnterView.hide();
                break;
            // Ends the wait on reloadPending so that the entry can bind even when isLive() is
            // false.
            case 77:
                reloadPending = false;
                refreshFamilyEnter();
                break;
            // Hides the view without setting familyEnterHidden, so a later refreshFamilyEnter, for
            // example after loadAnchorInfo, can bind it again.
            case 76:
                familyEnterView.hide();
                break;
            // Copies the pushed level fields into the creator's existing model and marks the level
            // open; crtLevel becomes level. Nothing is copied when the creator has no level model.
            case 70:
                AnchorLevelModel info = (AnchorLevelModel) msg.obj;
                LiveModel mLiveModel = getLiveModel();
                if (hasLiveModel() && mLiveModel.creator.anchorLevelModel != null) {
                    mLiveModel.creator.anchorLevelModel.levelIconUrl = info.levelIconUrl;
                    mLiveModel.creator.anchorLevelModel.level = info.crtLevel;
                    mLiveModel.creator.anchorLevelModel.avatarPendantUrl = info.avatarPendantUrl;
                    mLiveModel.creator.anchorLevelModel.privilegeIconUrl = info.privilegeIconUrl;
                    mLiveModel.creator.anchorLevelModel.isOpenAnchorLevel = true;
                    mLiveModel.creator.anchorLevelModel.isMaxLevel = info.isMaxLevel;
                    // A new pendant goes into both the creator and UserInfoCache, so cached user
                    // cards match the redrawn avatar.
                    if (info.portraitPendantInfo != null) {
                        mLiveModel.creator.portraitPendantInfo = info.portraitPendantInfo;
                        // 更新缓存
                        UserInfo cacheInfo = UserInfoCache.getInstance()
                                .getOrCreateUserInfo(StringUtils.parseLong(mLiveModel.creator.userID),
                                        mLiveModel.creator.getNickName());
                        if (cacheInfo != null) {
                            cacheInfo.extraBean.portraitPendantInfo = info.portraitPendantInfo;
                            UserInfoCache.getInstance().putUserInfo(cacheInfo.uid, cacheInfo);
                        }
                        refreshHostAvatar();
                    }
                    // When the host is the current user, a UserChangedEvent is emitted so that
                    // other observers pick up the new level and pendant.
                    if (mLiveModel.creator.getUid().equals(UserManager.INSTANCE.getCurrentUserId())) {
                        // 同步更新自己等级和勋章
                        CacheManager.getInstance().emit(new UserChangedEvent(UserManager.INSTANCE.getCurrentUser()));
                    }

                    if (mLiveModel.pkLimit != info.pkLimit) {
                        mLiveModel.pkLimit = info.pkLimit;
                    }

                }

                refreshAnchorLevel(mLiveModel.creator.anchorLevelModel);
                break;
            // Adds the pushed experience to rewardExp, for example 120 + 30 = 150. This happens
            // only when isLive() is true and a level model exists.
            case 69:
                if (isLive()) {
                    LiveRoomIncrExpBean exp = (LiveRoomIncrExpBean) msg.obj;
                    if (exp != null) {
                        AnchorLevelModel anchorLevelModel = null;
                        if (hasLiveModel() && getLiveModel().creator.anchorLevelModel != null) {
                            getLiveModel().creator.anchorLevelModel.rewardExp += exp.incrExp;
                            anchorLevelModel = getLiveModel().creator.anchorLevelModel;
                        }

                        if (anchorLevelModel != null && anchorLevelModel.isAnchorMaxLevel()) {
                            return;
                        }

                    }
                }
                break;
            // Resolves the host's segment through pkSegmentMap. A missing map, user entry or
            // segment leaves the badge unchanged instead of hiding it.
            case 107:
                LivePkSegmentData segmentData = (LivePkSegmentData) msg.obj;
                if (segmentData != null && segmentData.userInfo != null && pkSegmentMap != null) {
                    LivePkSegmentUserInfo anchorInfo = segmentData.userInfo.get(String.valueOf(getHostId()));
                    if (anchorInfo != null) {
                        LivePkSegmentInfo segmentInfo = pkSegmentMap.get(anchorInfo.segmentId);
                        if (segmentInfo != null) {
                            showPkSegment(segmentInfo, segmentData.baseUrl + segmentInfo.segmentICon, segmentData.getJumpUrl(getHostId()));
                        }
                    }
                }
                break;
            // The task dialog opens on its own only in room mode one and when the auto-show
            // preference is on.
            case 105:
                if (LiveRoomState.INSTANCE.isRoomModeOne() && LivePrefs.INSTANCE.isAnchorTaskCompleteAutoShow()) {
                    showTaskDialog();
                }
                break;
            case 100:
                // Pushed data is merged only into an active bean with status 1; any other state
                // triggers a full reload instead. Non-bean payloads are ignored.
                if (msg.obj instanceof LiveAnchorTaskBean) {
                    if (anchorTaskBean != null
                            && anchorTaskBean.getStatus() == 1) {
                        LiveAnchorTaskBean animationTaskBean = (LiveAnchorTaskBean) msg.obj;
                        boolean needShowChest = false;
                        if (animationTaskBean.getChestCompletes() != null
                                && !animationTaskBean.getChestCompletes().isEmpty()) {
                            needShowChest = true;
                        }
                        int showUpgradeLevel = 0;
                        int lastUpgradeLevel = 0;
                        // Sends message 101 once per upgrade level, in order, and keeps the last
                        // one: levels [3, 4] send 101 with 3 and then with 4, and lastUpgradeLevel
                        // ends at 4.
                        if (animationTaskBean.getUpgradeLevels() != null && !animationTaskBean.getUpgradeLevels().isEmpty()) {
                            showUpgradeLevel = 1;
                            List<Integer> upgradeLevels = animationTaskBean.getUpgradeLevels();
                            for (Integer upgradeLevel : upgradeLevels) {
                                sendLiveMessage(101, 0, 0, upgradeLevel);
                                lastUpgradeLevel = upgradeLevel;
                            }
                        }
                        // Fields are copied one by one into the existing bean, so status and any
                        // fields not listed keep their loaded values.
                        anchorTaskBean.setIcon(animationTaskBean.getIcon());
                        anchorTaskBean.setLevel(animationTaskBean.getLevel());
                        anchorTaskBean.setLevelIntegral(animationTaskBean.getLevelIntegral());
                        anchorTaskBean.setTodayIntegral(animationTaskBean.getTodayIntegral());
                        anchorTaskBean.setChest(animationTaskBean.isChest());
                        anchorTaskBean.setBoxLevel(animationTaskBean.getBoxLevel());
                        anchorTaskBean.setUpgradeLevels(animationTaskBean.getUpgradeLevels());
                        anchorTaskBean.setChestCompletes(animationTaskBean.getChestCompletes());
                        anchorTaskBean.setChestLimitTime(animationTaskBean.getChestLimitTime());

                        updateTaskView();

                        // No dialogs open while stickers are enabled or the page is paused. Chests
                        // win over the upgrade message 104; for anonymous users, chests are
                        // skipped and 104 is sent if there was an upgrade.
                        if (!LiveRoomState.INSTANCE.isStickersEnabled() && !paused) {
                            if (needShowChest && !UserManager.INSTANCE.isAnonymous()) {
                                enqueueChestCompletes(animationTaskBean.getChestCompletes());
                                showNextTaskDialog();
                            } else if (showUpgradeLevel == 1) {
                                sendLiveMessage(104, lastUpgradeLevel, 0, anchorTaskBean);
                            }
                        }

                        if (AppConfig.INSTANCE.isDebug()) {
                            ToastUtils.show("Task Update -- today: " + animationTaskBean.getTodayIntegral() + " level: " + animationTaskBean.getLevelIntegral());
                        }
                    } else {
                        loadAnchorTask();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies the list so that the stream iterates a snapshot taken when the message arrived.
     */
    private static io.reactivex.Flowable cloneListObservable(Object o) throws Exception {
        return io.reactivex.Flowable.fromIterable((ArrayList<UserInfo>) ((ArrayList<UserInfo>) o).clone());
    }

    /**
     * True when the user is the host, not the signed-in user; message 86 uses it to keep the
     * host's entry.
     */
    private boolean isCurrentUser(UserInfo userInfo) throws Exception {
        return userInfo.uid == getHostId();
    }

    /**
     * Runs on the io scheduler and writes the pendant into the creator; a user with no pendant
     * info leaves the creator unchanged.
     */
    private void syncPortraitPendant(UserInfo userInfo) throws Exception {
        // 更新主播头像挂饰
        UserInfoExtraBean portraitInfo = userInfo.extraBean;
        if (getLiveModel().creator != null
                && portraitInfo != null
                && portraitInfo.portraitPendantInfo != null) {
            getLiveModel().creator.portraitPendantInfo = portraitInfo.portraitPendantInfo;
        }
    }

    private void refreshAvatarOnUpdate(UserInfo userInfo) throws Exception {
        refreshHostAvatar();
    }

    private static void logDataError(Throwable throwable) throws Exception {
        LogUtils.verbose(TAG, "data error:" + throwable.getMessage());
    }

    /**
     * Acts only when the strip holds users; an empty or null list leaves the view as it is.
     */
    private void clearOnlineUsers() {
        if (!CollectionUtils2.isNullOrEmpty(onlineUsers)) {
            onlineUsers.clear();
            onlineAdapter.setData(onlineUsers);
            onlineList.removeAllViews();
            onlineList.setVisibility(View.GONE);
        }
    }

    /**
     * Mutates the caller's list: the host is removed if found among the first 15 entries, and the
     * result is capped at 15. With 20 users and the host at index 3, 19 remain and the first 15
     * are shown.
     */
    private void updateOnlineUsers(List<Object> obj) {
        if (CollectionUtils2.isNullOrEmpty(obj)) {
            return;
        }
        int count = obj.size();

        UserInfo removeUserInfo = null;
        // Only the first 15 entries are searched, and they are cast to UserInfo. A host at index
        // 15 or later is not removed but falls outside the 15-entry cap anyway.
        for (int i = 0; i < 15 && i < count; i++) {
            UserInfo userInfo = (UserInfo) obj.get(i);
            if (userInfo.uid == getHostId()) {
                removeUserInfo = userInfo;
                break;
            }
        }
        if (removeUserInfo != null) {
            obj.remove(removeUserInfo);
        }

        if (obj.size() > 15) {
            obj = obj.subList(0, 15);
        }

        if (onlineUsers == null) {
            onlineUsers = new ArrayList<>();
        } else {
            onlineUsers.clear();
        }

        // Entries that are not UserInfo are skipped here, so the adapter receives only wrappers.
        for (int i = 0; i < obj.size(); i++) {
            Object o = obj.get(i);
            if (o instanceof UserInfo) {
                RoomMemberAdapter.RoomMemberState memberState = new RoomMemberAdapter.RoomMemberState();
                memberState.setUserInfo((UserInfo) o);
                onlineUsers.add(memberState);
            }
        }
        onlineList.setVisibility(View.VISIBLE);
        onlineAdapter.setData(onlineUsers);

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) onlineList.getLayoutManager();
        // Scrolls back to the start only when the first item is already fully visible, so a strip
        // the user has scrolled stays where it is.
        if (linearLayoutManager != null && linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
            linearLayoutManager.scrollToPosition(0);
        }
    }

    @Override
    public void onStart3() {
        super.onStart3();

        // Task data is reloaded on every start, so changes made while the page was stopped are
        // picked up.
        loadAnchorTask();
    }


    @Override
    public void onCreate3() {
        super.onCreate3();
        this.paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        this.paused = true;
    }

    /**
     * The paused mode shows elapsed millis and the other mode shows total duration, each only when
     * it exceeds the last shown value. With lastStar at 100, a total of 100 is skipped and 105 is
     * shown.
     */
    private void updateStarlightCount() {
        if (LiveRoomState.INSTANCE.isPaused()) {
            if (LiveRoomState.INSTANCE.getElapsedMillis() <= lastGold) {
                return;
            }
            starlightCountView.setText(String.valueOf(LiveRoomState.INSTANCE.getElapsedMillis()));
            lastGold = LiveRoomState.INSTANCE.getElapsedMillis();
        } else {
            if (LiveRoomState.INSTANCE.getTotalDuration() <= lastStar) {
                return;
            }
            starlightCountView.setText(String.valueOf(LiveRoomState.INSTANCE.getTotalDuration()));
            lastStar = LiveRoomState.INSTANCE.getTotalDuration();
        }
    }

    /**
     * 隐藏星光条
     */
    private void hideTicket() {
        ticketLayout.setVisibility(View.GONE);
        ticketContainer.setVisibility(View.GONE);
    }

    /**
     * 显示星光条
     */
    private void showTicket() {
        ticketLayout.setVisibility(View.VISIBLE);
        ticketContainer.setVisibility(View.VISIBLE);


        if (LiveRoomState.INSTANCE.isPaused()) {
            ticketIcon.setImageResource(R.drawable.live_room_gold_icon);
        } else {
            ticketIcon.setImageResource(R.drawable.icon_star_light);
        }
    }

    /**
     * Writes to the LiveModel held by LiveRoomState; nothing changes when that model is null.
     */
    private void setFollowState(boolean isFollow) {
        LiveModel liveModel = LiveRoomState.INSTANCE.getLiveModel();
        if (liveModel != null) {
            liveModel.isFollow = isFollow;
        }
    }

    /**
     * onFinish schedules the next load after pollingInterval seconds, so every load starts another
     * one. With an interval of 60, the next request comes 60000 ms later.
     */
    private void loadAnchorRank() {
        ApiObserver<LiveRoomRankBean> apiObserver = new ApiObserver<LiveRoomRankBean>() {
            @Override
            public void onSuccess(LiveRoomRankBean obj) {
                if (obj != null) {
                    rankBean = obj;
                    updateRankView();
                    // A zero interval from the server keeps the previous value instead of polling
                    // with no delay.
                    if (obj.getPollingInterval() != 0) {
                        pollingInterval = obj.getPollingInterval();
                    }
                }
            }

            @Override
            public void showError(int errorCode, String message) {
            }

            @Override
            public void onDestroy2() {
            }

            @Override
            public void onFinish() {
                handler.postDelayed(() -> reloadAnchorRank(), pollingInterval * 1000);
            }
        };
        LiveApiRepository.INSTANCE.getApi2().getAnchorRank(LiveRoomState.INSTANCE.getCreatorUid()).compose(RxCache.getWriteThroughTransformer()).subscribe(apiObserver);
        addDisposable(apiObserver.getDisposable());
    }

    private void reloadAnchorRank() {
        loadAnchorRank();
    }

    /**
     * The chip shows only when isShow() returns 1; any other value or a null bean hides it.
     */
    private void updateRankView() {
        if (rankBean != null && rankBean.isShow() == 1) {
            rankLayout.setVisibility(View.VISIBLE);
            rankView.setText(rankBean.getRank());
        } else {
            hideRankView();
        }
    }

    private void hideRankView() {
        rankLayout.setVisibility(View.GONE);
    }

    /**
     * The click listener is set again on each call. A successful response replaces the whole bean,
     * while errors keep the old one.
     */
    private void loadAnchorTask() {
        //任务任务栏
        LogUtils.warn("live_room", "initAnchorTaskView");
        anchorTaskView.setOnClickListener(this::onTaskClick);
        ApiObserver<LiveAnchorTaskResponse> liveAnchorTaskResponseApiObserver = new ApiObserver<LiveAnchorTaskResponse>() {
            @Override
            public void onSuccess(LiveAnchorTaskResponse liveAnchorTaskResponse) {
                if (liveAnchorTaskResponse != null && liveAnchorTaskResponse.getData() != null) {
                    anchorTaskBean = liveAnchorTaskResponse.getData();
                    updateTaskView();
                }
            }

            @Override
            public void showError(int errorCode, String message) {

            }

            @Override
            public void onDestroy2() {

            }

            @Override
            public void onFinish() {

            }
        };

        LiveApiRepository.INSTANCE.getApi2()
                .getAnchorTask(LiveRoomState.INSTANCE.getCreatorUid())
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(liveAnchorTaskResponseApiObserver);

        addDisposable(liveAnchorTaskResponseApiObserver.getDisposable());
    }

    private void onTaskClick(View view) {
        showTaskDialog();
        trackButtonClick("task_btn");
    }

    /**
     * Also makes ticketLayout visible, whether or not showTicket ran, and starts downloading the
     * task animations for the new data.
     */
    private void updateTaskView() {
        if (anchorTaskBean != null && anchorTaskBean.getStatus() == 1) {
            ticketLayout.setVisibility(View.VISIBLE);
            anchorTaskView.setVisibility(View.VISIBLE);
            anchorTaskView.setData(anchorTaskBean);
            AnimationDownloader.INSTANCE.downloadAnimations(anchorTaskBean);
        } else {
            anchorTaskView.setVisibility(View.GONE);
        }
    }

    private void hideTaskView() {
        anchorTaskView.setVisibility(View.GONE);
    }

    /**
     * The fragment tag lookup stops a second task dialog from being added. The activity must be a
     * FragmentActivity, and the current anchorTaskBean is passed as it stands.
     */
    private void showTaskDialog() {
        if (ActivityUtils.isFinishing(activity)) {
            return;
        }
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(AnchorTaskDialog.class.getSimpleName());
        if (fragment != null && fragment.isAdded()) {
            return;
        }
        AnchorTaskDialog taskDialog = AnchorTaskDialog.newInstance(anchorTaskBean, new AnchorTaskDialog.AnchorTaskListener() {
            @Override
            public void onGiftClicked() {
                // A gift tap in the dialog is forwarded as message 2001.
                sendLiveMessage(2001);
            }

            @Override
            public void onRewardClaimed(LiveAnchorTaskRewardBean rewardBean) {
                showRewardDialog(rewardBean);
            }

            @Override
            public void onGifterSelected(LiveAnchorTaskGifterBean gifterBean) {
                //点击后展示用户卡片
                if (gifterBean != null) {
                    // The gifter is turned into a UserInfo whose privilege id becomes its card
                    // info id, and it is sent as message 4 to open the user card.
                    UserInfo userInfo = new UserInfo(StringUtils.parseLong(gifterBean.getUserId()), gifterBean.getStageName());
                    userInfo.extraBean.cardInfoId = gifterBean.getPrivilegeId();
                    sendLiveMessage(4, userInfo);
                }
            }
        });
        ViewExtKt.showAllowingStateLoss(taskDialog, manager, AnchorTaskDialog.class.getSimpleName());
    }

    /**
     * Finds the dialog by the same tag that showTaskDialog used and dismisses it, allowing state
     * loss.
     */
    private void dismissTaskDialog() {
        if (ActivityUtils.isFinishing(activity)) {
            return;
        }
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(AnchorTaskDialog.class.getSimpleName());
        if (fragment != null && fragment.isAdded()) {
            ((AnchorTaskDialog) fragment).dismissAllowingStateLoss();
        }
    }

    private void showRewardDialog(LiveAnchorTaskRewardBean rewardBean) {
        if (ActivityUtils.isFinishing(activity)) {
            return;
        }
        ViewExtKt.showAllowingStateLoss(AnchorTaskRewardDialog.newInstance(rewardBean), ((FragmentActivity) activity).getSupportFragmentManager(), AnchorTaskRewardDialog.class.getSimpleName());
    }

    private void dismissRewardDialog() {
        if (ActivityUtils.isFinishing(activity)) {
            return;
        }
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(AnchorTaskRewardDialog.class.getSimpleName());
        if (fragment != null && fragment.isAdded()) {
            ((AnchorTaskRewardDialog) fragment).dismissAllowingStateLoss();
        }
    }

    /**
     * Shows at most one box dialog. Queue [2, 5] opens the box for 2 first, and its dismiss
     * listener opens the box for 5.
     */
    private void showNextTaskDialog() {
        if (ActivityUtils.isFinishing(activity)) {
            return;
        }
        if (taskDialogShowing) {
            return;
        }
        if (pendingChestQueue.isEmpty()) {
            return;
        }
        taskDialogShowing = true;
        // The empty check above guarantees that poll returns a value here, so unboxing to int does
        // not fail.
        int itemId = pendingChestQueue.poll();
        taskDialog = AnchorTaskBoxDialog.newInstance(anchorTaskBean, itemId);
        taskDialog.setDismissListener(this::onTaskDialogDismissed);
        ViewExtKt.showAllowingStateLoss(taskDialog, ((FragmentActivity) activity).getSupportFragmentManager(), AnchorTaskBoxDialog.class.getSimpleName());
    }

    /**
     * Clears the guard before chaining, otherwise showNextTaskDialog would return early and the
     * queue would stall.
     */
    private void onTaskDialogDismissed() {
        taskDialog = null;
        taskDialogShowing = false;
        if (!pendingChestQueue.isEmpty()) {
            showNextTaskDialog();
        }
    }

    private void resetTaskQueue() {
        // The queue is cleared before the dialog is dismissed, so if the dismiss listener runs it
        // finds nothing to show next.
        pendingChestQueue.clear();
        if (ActivityUtils.isFinishing(activity)) {
            return;
        }
        if (taskDialog != null && taskDialog.isAdded()) {
            taskDialog.dismissAllowingStateLoss();
        }
    }

    private void enqueueChestCompletes(List<Integer> chestCompletes) {
        if (!CollectionUtils2.isNullOrEmpty(chestCompletes)) {
            pendingChestQueue.addAll(chestCompletes);
        }
    }

    private void trackButtonClick(String button) {
        Map<String, Object> params = new HashMap<>();
        // Role is 1 when the room state is not active and 0 otherwise.
        params.put("role", !LiveRoomState.INSTANCE.isActive() ? 1 : 0);
        trackEvent("live_entertainment", button, params);
    }


    /**
     * At a date change the task bean is dropped and reloaded. Until the reload finishes, message
     * 100 reloads instead of merging pushed data into the previous day's bean.
     */
    private class DateChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ActivityUtils.isFinishing(activity)) {
                return;
            }
            // 过0点进行刷新
            if (Intent.ACTION_DATE_CHANGED.equals(intent.getAction())) {
                LogUtils.warn("live_room", "date change to load anchor task");
                anchorTaskBean = null;
                loadAnchorTask();
            }

        }
    }

}
