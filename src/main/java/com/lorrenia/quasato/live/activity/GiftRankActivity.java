/*
 * Shows a ranked list of gift senders for one recording, with follow buttons and a bottom prompt
 * to send gifts. It first shows the star users held in the static RankDataHolder. On every resume
 * it requests the recording's gift rank, and a non-empty reply replaces the list and triggers a
 * batch user-info call that refreshes follow flags. Follow changes made here or received as
 * FollowEvent notifications are written into the StarModel rows, then redrawn by sending message 1
 * to the handler. Once rankModel is set, showError and showLoading do nothing, so a failed refresh
 * keeps the list on screen.
 */
package com.lorrenia.quasato.live.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorrenia.common.view.STLoadingView;
import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.network.converter.EmptyResponse;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.live.gift.AnimationUtils2;
import com.lorrenia.live.model.RankModel;
import com.lorrenia.live.model.StarModel;
import com.lorrenia.live.model.response.RecordingGiftRankResponse;
import com.lorrenia.live.network.HttpClient;
import com.lorrenia.live.network.callback.LiveResponseCallback;
import com.lorrenia.live.network.callback.ResponseCallback;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.view.recyclerview.ObservableRecyclerViewCallback;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;
import com.lorrenia.quasato.live.adapter.GiftRankAdapter;
import com.lorrenia.quasato.playdetail.PlayDetailActivity;
import com.lorrenia.quasato.player.PlayOptions;
import com.lorrenia.quasato.player.PlayerFacade;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.FollowEvent;
import com.lorrenia.quasato.user.model.FollowResponseBean;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.util.ActivityJumpUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftRankActivity extends BaseActivity2 implements GiftRankAdapter.OnRankItemListener {
    /**
     * Value logged as "from" when the launching intent has no such extra.
     */
    private final int defaultFrom = 1;
    /**
     * Created in initHandler. Every list redraw goes through it as message 1, and callers skip the
     * redraw while it is still null.
     */
    private Handler handler = null;
    /**
     * Owner of this ranking, from the "userId" extra. When it is the signed-in user, the
     * send-gifts button and the bottom prompt stay hidden.
     */
    protected String userId = "";

    @BindView(R.id.lyt_error)
    protected View lytError;

    @BindView(R.id.lyt_loading)
    protected STLoadingView lytLoading;

    @BindView(R.id.recycler_view)
    protected XRecyclerView recyclerView;

    @BindView(R.id.imb_search)
    protected View searchIv;
    @BindView(R.id.txt_title)
    protected TextView titleTv;

    @BindView(R.id.fly_icon)
    protected AvatarView iconIv;

    @BindView(R.id.bottom_layout)
    protected View bottomLayout;

    @BindView(R.id.txt_jump)
    protected TextView txtJump;

    @BindView(R.id.txt_content)
    protected TextView txtContent;

    private GiftRankAdapter liveAdapter;
    /**
     * The ranking now on screen. It is null until initData or a server reply provides one, and it
     * is reset in onDestroy. While it is set, showError and showLoading are suppressed.
     */
    private RankModel rankModel;

    private Recordings recordings;
    /**
     * Read from RankDataHolder. Its users list is shown first, and updateFollowState keeps their
     * follow flags in step with follow events.
     */
    private Recordings.StarBean starBean;
    private String recordingId;
    private UserModel currentUser;

    /**
     * Static holder, created on the first getInstance call, that passes recordings and starBean to
     * this screen. initData reads both fields and onDestroy clears them.
     */
    public static class RankDataHolder{
        private RankDataHolder(){}

        private static RankDataHolder instance;

        public static RankDataHolder getInstance() {
            if (instance == null) {
                instance = new RankDataHolder();
            }
            return instance;
        }

        Recordings recordings;
        Recordings.StarBean starBean;

        /**
         * Both values are replaced together; passing nulls, as onDestroy does, empties the holder.
         */
        public void setData(Recordings recordings, Recordings.StarBean starBean) {
            this.recordings = recordings;
            this.starBean = starBean;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_gift_rank_activity);
        // initHandler runs first so the delayed finish in finishWithError works when recordingId
        // is missing. initData must run after setContentView, whose onContentChanged binds the
        // views and creates liveAdapter used here.
        initHandler();
        initData();
        subscribeFollowEvents();
        logVisit();
    }

    /**
     * 订阅关注用户事件，当关注了某个用户时会被回调
     */
    private void subscribeFollowEvents() {
        // 当关注了某个用户时，在这里会收到 FollowEvent 事件
        addDisposable(CacheManager.getInstance().observe(FollowEvent.class).compose(RxCache.getWriteThroughTransformer()).subscribe(event -> updateFollowState(event)));
    }

    /**
     * Updates the user in the shared starBean list and the matching displayed StarModel rows,
     * then redraws.
     */
    private void updateFollowState(FollowEvent followEvent) throws Exception {
        // Events without a user id are ignored, since both lists are matched on that id.
        if (followEvent == null || TextUtils.isEmpty(followEvent.userID))
            return;
        if (starBean != null && starBean.users != null) {
            // Stops at the first matching user in starBean, so only one entry changes even if the
            // same id appears twice.
            for (UserModel user : starBean.users) {
                if (user == null || TextUtils.isEmpty(user.userID))
                    continue;
                if (user.userID.equals(followEvent.userID)) {
                    user.isFollowed = followEvent.isFollow;
                    break;
                }
            }
        }
        if (rankModel != null && rankModel.lists != null) {
            // Here every row with a matching uid is updated, not just the first one.
            for (StarModel starModel : rankModel.lists) {
                if (starModel != null && followEvent.userID.equals(starModel.uid))
                    starModel.isFollow = followEvent.isFollow;
            }
        }
        if (handler != null) {
            // The handler was created during onCreate on the main thread, so the redraw runs on
            // that thread whichever thread delivered the event.
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, including the first one after onCreate. If initData already
        // built rankModel from starBean, that first fetch shows the content rather than the
        // spinner.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the shared holder so the next launch reads null unless new data is set;
        // rankModel is reset as well.
        RankDataHolder.getInstance().setData(null, null);
        rankModel = null;
        lytLoading.stopAnimation();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        ButterKnife.bind(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        liveAdapter = new GiftRankAdapter(this, this);
        recyclerView.setAdapter(liveAdapter);
        // Pull-to-refresh and load-more are switched off, and the loading and scroll listeners
        // registered below do nothing.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
            }
        });
        recyclerView.setObservableRecyclerViewCallback(new ObservableRecyclerViewCallback() {
            @Override
            public void onScrollChanged(int scroll) {
            }
        });
    }

    /// 打点
    private void logVisit() {
        Intent intent = getIntent();
        // Falls back to defaultFrom (1) when the intent lacks the extra.
        int from = intent.getIntExtra("from", defaultFrom);

        Map<String, Object> logParams = new HashMap<>();
        logParams.put("from", from);
        logParams.put("userid", UserManager.INSTANCE.getCurrentUserId());
        // Logs one visit event per onCreate, with the source and the current user id.
        EventLogger.getInstance().logEvent("gift_ranking_cover", "visit", "", getSourceName(), logParams);
    }

    protected void initData() {
        searchIv.setVisibility(View.GONE);
        titleTv.setText(R.string.stgift_gift_ranking);
        txtJump.setText(R.string.stgift_button_send_topfans);
        txtContent.setText(R.string.stgift_guide_send_topfans);

        // With no signed-in user the adapter gets no current uid, and the check below leaves
        // txtJump visible.
        currentUser = UserManager.INSTANCE.getCurrentUser();
        if (currentUser != null) {
            liveAdapter.setCurrentUid(currentUser.userID);
        }

        recordings = RankDataHolder.getInstance().recordings;
        starBean = RankDataHolder.getInstance().starBean;

        userId = getIntent().getStringExtra("userId");

        LogUtils.debug("GiftRankActivity", "mHomeData=" + JsonUtils.toJson(recordings));

        // Hides the send-gifts button when this ranking belongs to the signed-in user.
        if (currentUser != null && UserManager.INSTANCE.isCurrentUser(userId)) {
            txtJump.setVisibility(View.GONE);
        } else {
            txtJump.setVisibility(View.VISIBLE);
        }

        recordingId = getIntent().getStringExtra("recordingId");

        // An empty or missing recordingId schedules a toast and finish one second later. The rest
        // of onCreate still runs, and onResume's loadData shows the error view when the id is
        // null.
        if (TextUtils.isEmpty(recordingId)) {
            LogUtils.verbose("player", "handleRecordingIdOnShown recordingId null");
            finishWithError();
        } else if (starBean != null && starBean.users != null && !starBean.users.isEmpty()) {
            rankModel = new RankModel();
            List<StarModel> lists = new ArrayList<StarModel>();

            StarModel starModel;
            for (UserModel userModel : starBean.users) {
                if (userModel == null)
                    continue;

                starModel = toStarModel(userModel);
                // toStarModel does not set send_gold, sg_abbr or sl_abbr, so they are filled here
                // from the user's wealth and starlight.
                starModel.send_gold = userModel.wealth;
                starModel.sg_abbr = userModel.getWealthStr();
                starModel.sl_abbr = userModel.getStarlightStr();
                lists.add(starModel);
            }

            rankModel.lists = lists;

            showRankModel(rankModel);
        }
    }

    /**
     * Copies one UserModel into a new StarModel. A null user gives an empty StarModel rather than
     * null, so the caller can add the result without a check.
     */
    private StarModel toStarModel(UserModel userModel) {
        StarModel starModel = new StarModel();

        if (userModel == null)
            return starModel;

        starModel.isFollow = userModel.isFollowed;
        starModel.starlight = userModel.starlight;
        starModel.uid = userModel.userID;
        starModel.portrait = userModel.avatar;
        starModel.nick = userModel.stageName;
        starModel.isVip = userModel.isVip;
        starModel.vipLevel = userModel.vipLevel;
        starModel.userLevel = userModel.userLevel;
        starModel.isNoble = userModel.isNoble;
        starModel.isNobleVisiable = userModel.isNobleVisiable;
        starModel.nobleUserModel = userModel.nobleUserModel;
        starModel.userNameColorModel = userModel.userNameColorModel;
        starModel.portraitPendantInfo = userModel.portraitPendantInfo;

        starModel.verifiedInfoModel = userModel.verifiedInfo;

        return starModel;
    }

    /**
     * Copies only the follow flag; if either argument is null nothing changes.
     */
    private void syncFollowState(StarModel starModel, UserModel userModel) {
        if (starModel == null || userModel == null)
            return;
        starModel.isFollow = userModel.isFollowed;
    }

    private void initHandler() {
        // Handler() binds to the looper of the thread running onCreate, so handleMessage redraws
        // the list on the main thread. Only message 1 is handled.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (liveAdapter != null)
                        liveAdapter.notifyDataSetChanged();
                }
            }
        };
    }

    protected void loadData() {
        // A null recordingId shows the error view and skips the request; initData has already
        // scheduled the screen to close in that case.
        if (recordingId == null) {
            showError();
            return;
        }

        // LiveResponseCallback wraps a RankResponseCallback, which holds the activity only through
        // a weak reference, so a slow reply does not keep the activity in memory.
        LiveResponseCallback callback = new LiveResponseCallback(new RankResponseCallback(this));

        HttpClient.INSTANCE.getAPI3().getRecordingGiftRank(recordingId).compose(RxCache.getWriteThroughTransformer()).subscribe(callback);

        addDisposable(callback.getDisposable());

        // The spinner appears only on a first load with nothing to show; a refresh over an
        // existing list leaves that list visible.
        if (rankModel == null)
            showLoading();
        else
            showContent();

    }

    private static class RankResponseCallback extends ResponseCallback<RecordingGiftRankResponse> {

        /**
         * Weak, so that a pending request does not hold a finished activity in memory.
         */
        private WeakReference<GiftRankActivity> activityRef;

        RankResponseCallback(GiftRankActivity GiftRankActivity) {
            activityRef = new WeakReference<>(GiftRankActivity);
        }

        @Override
        public void onError(int code, String msg) {
            GiftRankActivity activity = activityRef.get();
            if (!ActivityUtils.isFinishing(activity)) {
                activity.showError();
            }
        }

        @Override
        public void onSuccess(RecordingGiftRankResponse model) {

            GiftRankActivity activity = activityRef.get();
            // Replies that arrive after the activity is gone or finishing are dropped.
            if (activity == null || model == null || ActivityUtils.isFinishing(activity))
                return;

            // Replies without data or a list show the error view; current_user is optional (see
            // RankModel).
            if (model.getData() != null) {

                List<?> list = model.getData().getLists();

                if (list == null || list.isEmpty()) {
                    activity.showError();
                } else {
                    // The new RankModel replaces rankModel through showRankModel before follow
                    // flags are requested, because fetchFollowStatus reads rankModel.lists.
                    activity.showRankModel(new RankModel(model.getData()));
                    activity.fetchFollowStatus();
                }

                LogUtils.debug("GiftRankActivity", "list=" + JsonUtils.toJson(list));
            } else {
                activity.showError();
            }
        }
    }

    private void showRankModel(RankModel rankModel) {
        // showContent runs before the list is checked. If the new list is empty, the recycler
        // stays visible and the error view is shown as well.
        showContent();

        this.rankModel = rankModel;
        List<StarModel> list = rankModel.lists;

        if (list == null || list.isEmpty())
            lytError.setVisibility(View.VISIBLE);
        else {
            liveAdapter.setModels(list);
            liveAdapter.notifyDataSetChanged();
            lytError.setVisibility(View.GONE);
        }

        // The avatar loads only when the model has a portrait. The bottom prompt is shown only
        // once the avatar image is ready, and this is the only place in this class that calls
        // showBottomLayout.
        if (!TextUtils.isEmpty(rankModel.portrait)) {
            GlideSdk.with(GiftRankActivity.this).load(rankModel.portrait).dontAnimate().circleCrop().into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    iconIv.setAvatarDrawable(resource);
                    //这里图片下载完了
                    showBottomLayout();

                }
            });

        }

        LogUtils.debug("GiftRankActivity", "mUserBean=" + JsonUtils.toJson(currentUser) + ";mRankModel=" + JsonUtils.toJson(rankModel) + "; user_id=" + userId);
    }

    /**
     * Requests user info for every ranked uid in list order, then copies each returned follow flag
     * onto the row at the same index.
     */
    private void fetchFollowStatus() {
        if (rankModel == null)
            return;

        // Captured once, so a late reply still writes into the list that was on screen when the
        // request went out, even if rankModel has been replaced since.
        final List<StarModel> rankLists = rankModel.lists;

        List<Long> userIds = new ArrayList<>();
        for (StarModel starModel : rankLists) {
            // Each uid is parsed as a long. The request list keeps the row order, and
            // syncFollowStates relies on that order.
            userIds.add(Long.valueOf(starModel.uid));
        }

        ApiObserver<List<UserModel>> callback = new ApiObserver<List<UserModel>>() {
            @Override
            public void onSuccess(List<UserModel> userModels) {

                syncFollowStates(userModels);
            }

            @Override
            public void showError(int code, String message) {

            }

            @Override
            public void onDestroy2() {
            }

            @Override
            public void onFinish() {
            }

            public void syncFollowStates(List<UserModel> models) {
                // Nothing happens for a null or empty reply, or while the handler does not exist.
                if (models == null || models.isEmpty() || handler == null)
                    return;

                UserModel userModel;
                StarModel starModel;
                for (int i = 0; i < models.size(); i++) {
                    userModel = models.get(i);
                    if (userModel == null)
                        continue;

                    // Reply i is paired with row i by position only, and replies past the end of
                    // the list are ignored. Example: a 3-row list with a 4-user reply updates rows
                    // 0 to 2 and drops the fourth user.
                    if (i < rankLists.size()) {
                        starModel = rankLists.get(i);

                        if (starModel == null)
                            continue;

                        syncFollowState(starModel, userModel);
                    }
                }

                if (handler != null) {
                    handler.sendEmptyMessage(1);
                }
            }
        };

        QuasaToApplication.getAppComponent().getApiService().getBatchUserInfo(userIds).subscribe(callback);
        addDisposable(callback.getDisposable());
    }

    /**
     * Waits 1000 ms, then shows the play_online_error toast and closes the screen. If the handler
     * is still null, nothing is scheduled.
     */
    private void finishWithError() {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToastRes(R.string.play_online_error);
                    finish();
                }
            }, 1000);
        }
    }

    /**
     * ll_nodata_refresh runs the same request that onResume makes.
     */
    @OnClick({R.id.imb_backward, R.id.ll_nodata_refresh, R.id.txt_jump})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imb_backward:
                finish();
                break;
            case R.id.ll_nodata_refresh:
                loadData();
                break;
            case R.id.txt_jump:
                onJumpClicked();
                break;
        }
    }

    /**
     * If recordings exist, playback starts at position 1; otherwise the detail screen opens with
     * action_gift_rank and no data. In both cases this screen then closes, even when playRecording
     * returns early.
     */
    private void onJumpClicked() {

        if (recordings != null)
            playRecording(1);
        else {
            PlayDetailActivity.start(this, "action_gift_rank", null);
        }

        finish();
    }

    /**
     * Does nothing when recordings or its recording is null. The play options carry this page's
     * log names and turn on the progress display.
     */
    public void playRecording(int startPosition) {
        if (recordings == null || recordings.recording == null)
            return;
        PlayOptions pageParams = PlayOptions.createFromLog(LogRecordBean.obtain(getPageName(), getSourceName()));
        pageParams.setShowProgress(true);
        pageParams.setStartPosition(startPosition);

        PlayerFacade.playRecording(recordings, pageParams, getSourceName());
    }

    @Override
    public void onItemClick(StarModel model, int position) {
        if (model != null)
            ActivityJumpUtil.openProfile(getApplicationContext(), String.valueOf(model.uid), (LogRecordBean) null);
    }

    @Override
    public void onFollowClick(StarModel model) {
        // Needs a signed-in user, because the log parameters below read currentUser.userID.
        if (model == null || currentUser == null) {
            return;
        }
        // Unfollowing asks for confirmation in a dialog; following happens at once.
        if (model.isFollow) {
            View dialogContent = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_profile_unfollow, null, false);
            AlertDialog unfollowDialog = new AlertDialog.Builder(this).create();
            unfollowDialog.setView(dialogContent);
            ImageView avatarImage = (ImageView) dialogContent.findViewById(R.id.avatar);
            TextView nameView = (TextView) dialogContent.findViewById(R.id.text_unfollow_name);

            // The nickname is formatted into the string resource and the result is parsed as HTML,
            // so any markup in that resource is rendered.
            nameView.setText(Html.fromHtml(String.format(getString(R.string.dialog_unfollow_name_format), model.nick)));
            GlideSdk.getRequestManager(getApplicationContext()).load(model.portrait).transform(new CircleCrop()).dontAnimate().into(avatarImage);
            dialogContent.findViewById(R.id.btn_unfollow).setOnClickListener(v -> onUnfollowConfirmed(unfollowDialog, model, v));

            dialogContent.findViewById(R.id.btn_cancel).setOnClickListener(v -> onUnfollowCancelled(unfollowDialog, v));
            unfollowDialog.show();
        } else {
            // The row is marked followed and redrawn without waiting for the reply.
            // FollowCallback's error path shows a toast and does not change isFollow.
            FollowCallback callback = new FollowCallback(true);
            UserManager.INSTANCE.followUser("GiftRankActivity", model.uid).subscribe(callback);
            model.isFollow = true;
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
            Map<String, Object> logParams = new HashMap<>();
            logParams.put("result", "success");
            logParams.put("user_id", currentUser.userID);
            logParams.put("target_id", model.uid);
            EventLogger.getInstance().logClick(getPageName(), "follow", getSourceName(), logParams);
        }
    }

    private void onUnfollowConfirmed(AlertDialog dialog, StarModel model, View view) {
        // The dialog is dismissed only while the activity is still active; the unfollow request
        // and redraw run either way.
        if (!ActivityUtils.isFinishing(this)) {
            dialog.dismiss();
        }

        UnfollowCallback callback = new UnfollowCallback(false);
        UserManager.INSTANCE.unfollowUser("GiftRankActivity", model.uid).subscribe(callback);
        // As with following, the flag turns false and the list redraws before the reply arrives.
        model.isFollow = false;
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
        Map<String, Object> logParams = new HashMap<>();
        logParams.put("result", "success");
        logParams.put("user_id", currentUser.userID);
        logParams.put("target_id", model.uid);
        EventLogger.getInstance().logClick(getPageName(), "unfollow", getSourceName(), logParams);
    }

    private void onUnfollowCancelled(AlertDialog dialog, View view) {
        if (!ActivityUtils.isFinishing(this)) {
            dialog.dismiss();
        }
    }

    public void showBottomLayout() {
        // Skipped when there is no bottom layout, when it is already visible, or when the ranking
        // belongs to the signed-in user. Otherwise it is passed to AnimationUtils2.showFromBottom
        // with 3000 and no listener.
        if (bottomLayout == null || bottomLayout.getVisibility() == View.VISIBLE || UserManager.INSTANCE.getCurrentUserId().equals(userId))
            return;

        AnimationUtils2.showFromBottom(bottomLayout, 3000, null);
    }

    /**
     * Unlike showError and showLoading, this runs even when rankModel is set.
     */
    public void showContent() {
        recyclerView.setVisibility(View.VISIBLE);
        lytError.setVisibility(View.GONE);
        lytLoading.setVisibility(View.GONE);
    }

    public void showError() {
        // A list already on screen stays there; the error view replaces the list only when nothing
        // has been shown yet.
        if (rankModel != null)
            return;

        recyclerView.setVisibility(View.GONE);
        lytError.setVisibility(View.VISIBLE);
        lytLoading.setVisibility(View.GONE);
    }

    public void showLoading() {
        // Likewise, the spinner never replaces a list already on screen.
        if (rankModel != null)
            return;

        recyclerView.setVisibility(View.GONE);
        lytError.setVisibility(View.GONE);
        lytLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public String getPageName() {
        return "recording_gift_ranking";
    }

    /**
     * On failure it logs and shows a toast with the server message, or with follow_fail when that
     * message is empty; success and finish do nothing more.
     */
    private class FollowCallback extends ApiObserver<FollowResponseBean> {
        boolean isFollow;

        public FollowCallback(boolean isFollow) {
            this.isFollow = isFollow;
        }

        @Override
        public void showError(int code, String msg) {
            LogUtils.error("GiftRankActivity", "Follow/Unfollow onApiError: " + code + msg);
            ToastUtils.showToast(StringUtils.isEmpty(msg) ? ResourceUtils.getString(R.string.follow_fail) : msg);
        }

        @Override
        public void onSuccess(FollowResponseBean model) {

            onFollowSuccess(model);
        }

        @Override
        public void onDestroy2() {
            LogUtils.error("GiftRankActivity", "Follow/Unfollow onNetError");
        }

        @Override
        public void onFinish() {

        }

        public void onFollowSuccess(FollowResponseBean model) {

        }

    }

    /**
     * Handles the unfollow request's errors the same way FollowCallback does; the reply body is an
     * EmptyResponse.
     */
    private class UnfollowCallback extends ApiObserver<EmptyResponse> {
        boolean isFollow;

        public UnfollowCallback(boolean isFollow) {
            this.isFollow = isFollow;
        }

        @Override
        public void showError(int code, String msg) {
            LogUtils.error("GiftRankActivity", "Follow/Unfollow onApiError: " + code + msg);
            ToastUtils.showToast(StringUtils.isEmpty(msg) ? ResourceUtils.getString(R.string.follow_fail) : msg);
        }

        @Override
        public void onSuccess(EmptyResponse model) {
            onUnfollowSuccess(model);
        }

        @Override
        public void onDestroy2() {
            LogUtils.error("GiftRankActivity", "Follow/Unfollow onNetError");
        }

        @Override
        public void onFinish() {

        }

        public void onUnfollowSuccess(EmptyResponse model) {

        }

    }

}
