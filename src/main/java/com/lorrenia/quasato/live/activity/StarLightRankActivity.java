/*
 * Shows a ranking of up to 100 users for one of two rank types (rankType 1 uses request type 6,
 * any other value uses 7), plus the viewed user's own standing. The list comes from a parcelable
 * "data" extra, from the rank-list request, or from both; every source passes through
 * applyRankModel, which stores the model and feeds RankUserAdapter. A second request fills either
 * a list header (from type 2) or a sliding bottom panel with the user's rank text and avatar.
 * Follow clicks change rows at once and revert on error, and FollowEvents from CacheManager patch
 * matching rows, which are redrawn through handler message 1.
 */
package com.lorrenia.quasato.live.activity;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.common.view.STLoadingView;
import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.network.converter.EmptyResponse;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.framework.utils.extensions.UriKt;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.live.gift.AnimationUtils2;
import com.lorrenia.live.model.RankModel;
import com.lorrenia.live.model.StarModel;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.discover.model.DiscoverTag;
import com.lorrenia.quasato.discover.recordings.UserCard;
import com.lorrenia.quasato.discover.recordings.UserEntry;
import com.lorrenia.quasato.general.jump.DialogUtilsKt;
import com.lorrenia.quasato.general.view.recyclerview.ObservableRecyclerViewCallback;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;
import com.lorrenia.quasato.live.adapter.RankUserAdapter;
import com.lorrenia.quasato.live.bean.RankResp;
import com.lorrenia.quasato.live.bean.UserRankInfo;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.kit.UserRelationCache;
import com.lorrenia.quasato.user.model.FollowEvent;
import com.lorrenia.quasato.user.model.FollowResponseBean;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.util.ActivityJumpUtil;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the adapter's RankItemListener, so row clicks and follow-button clicks
 * arrive in onItemClick and onFollowClick.
 */
public class StarLightRankActivity extends BaseActivity2 implements RankUserAdapter.RankItemListener {
    @BindView(R.id.title_tv)
    protected TextView titleTv;
    @BindView(R.id.txt_jump)
    protected TextView txtJump;
    @BindView(R.id.txt_content)
    protected TextView txtContent;
    @BindView(R.id.xrecyclerview)
    protected XRecyclerView recyclerView;
    @BindView(R.id.lyt_loading)
    protected STLoadingView lytLoading;
    @BindView(R.id.title_lyt)
    protected View lytTitle;
    @BindView(R.id.error_layout)
    protected View lytError;
    @BindView(R.id.bottom_layout)
    protected View bottomLayout;
    @BindView(R.id.period_tv)
    protected TextView periodTv;
    @BindView(R.id.icon_iv)
    protected AvatarView iconIv;
    @BindDimen(R.dimen.stlive_gift_title_scroll_max)
    protected int mTitleScrollMax;

    private RankUserAdapter adapter;
    /**
     * Request type for the user-rank-info call and its cache key: 6 when rankType is 1, otherwise
     * 7, set in initViews.
     */
    private int rankTypeId;
    private final int defaultRankType = 1;
    private int rankType = defaultRankType;
    /**
     * A value of 2 selects the embedded-header layout: header view, list placed below the title
     * bar, and no title fade on scroll.
     */
    private int fromType = 1;
    /**
     * Filled only from the "data" extra in onContentChanged; initViews then uses a non-empty
     * customTitle in place of the default title.
     */
    private String customTitle = "";
    private String reasonTitle = "";
    private String reasonContent = "";
    /**
     * The user whose rank is looked up and whose row index is stored in rankModel.ranking; taken
     * from the "userId" extra.
     */
    private String targetUserId;
    private UserModel currentUser;
    /**
     * The last model given to applyRankModel; showError and showLoading do nothing while it holds
     * a non-empty list, so a list already on screen stays visible.
     */
    private RankModel rankModel;

    /**
     * Created in onCreate and cleared in onDestroy; onFollowEvent checks it for null, so redraw
     * requests after destroy are skipped.
     */
    private Handler handler = null;

    /**
     * Inflated only when fromType is 2; loadUserRankInfo writes the avatar and rank text into it.
     */
    private View emptyHeader = null;

    /**
     * Set to true by each call to onFollowClick that gets past its null checks.
     */
    private boolean followChanged = false;

    /**
     * Success with a non-empty list applies the model; an empty list, showError and onDestroy2 all
     * route to the activity's showError, which leaves any list already shown in place.
     */
    private class RankListObserver extends ApiObserver<RankModel> {

        @Override
        public void onSuccess(RankModel rankModel) {
            List<StarModel> lists = rankModel.lists;
            if (lists != null && !lists.isEmpty()) {
                applyRankModel(rankModel);
            } else {
                StarLightRankActivity.this.showError();
            }
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onDestroy2() {
            StarLightRankActivity.this.showError();
        }

        @Override
        public void showError(int code, String s) {
            StarLightRankActivity.this.showError();
        }
    }

    /**
     * Follow request observer that changes the row first: the constructor sets isFollow and the
     * relation cache before the request is subscribed, and both error paths put back the opposite
     * value, so the row and cache show the old state after a failure.
     */
    private class FollowCallback extends ApiObserver<FollowResponseBean> {
        boolean follow;
        private StarModel model;

        FollowCallback(boolean isFollow, StarModel model) {
            follow = isFollow;
            this.model = model;
            // The new state is applied at construction, before any response, which is why
            // onSuccess has nothing left to do.
            this.model.isFollow = isFollow;
            updateFollowState(this.model);
        }

        @Override
        public void onSuccess(FollowResponseBean result) {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void showError(int code, String s) {
            LogUtils.error("StarLightRankActivity", "Follow/Unfollow onApiError: " + code + s);
            // Shows the server's message when there is one, otherwise the generic follow_fail
            // string.
            ToastUtils.show(StringUtils.isEmpty(s) ? ResourceUtils.getString3(R.string.follow_fail) : s);
            // Reverts to the state before the click, because the constructor already stored the
            // requested one.
            this.model.isFollow = !follow;
            updateFollowState(this.model);
        }

        @Override
        public void onDestroy2() {
            LogUtils.error("StarLightRankActivity", "Follow/Unfollow onNetError");
            this.model.isFollow = !follow;
            updateFollowState(this.model);
        }
    }

    /**
     * Same change-first-then-revert scheme as FollowCallback, used for the unfollow request, whose
     * success body is an EmptyResponse.
     */
    private class UnfollowCallback extends ApiObserver<EmptyResponse> {
        boolean follow;
        private StarModel model;

        /**
         * 取消关注
         *
         * @param is 状态
         */
        UnfollowCallback(boolean is, StarModel model) {
            this.follow = is;
            this.model = model;
            // Called with false from the unfollow dialog, so the row shows as unfollowed while the
            // request runs.
            this.model.isFollow = follow;
            updateFollowState(this.model);
        }

        @Override
        public void onSuccess(EmptyResponse emptyResponse) {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void showError(int code, String s) {
            LogUtils.error("StarLightRankActivity", "Follow/Unfollow onApiError: " + code + s);
            ToastUtils.show(StringUtils.isEmpty(s) ? ResourceUtils.getString3(R.string.follow_fail) : s);
            this.model.isFollow = !follow;
            updateFollowState(this.model);
        }

        @Override
        public void onDestroy2() {
            LogUtils.error("StarLightRankActivity", "Follow/Unfollow onNetError");
            this.model.isFollow = !follow;
            updateFollowState(this.model);
        }
    }

    /**
     * Keeps the shared relation cache in line with the row's flag, keyed by the signed-in user's
     * id and the row's uid; applyFollowStatus later reads the same entries back over server flags.
     */
    private void updateFollowState(StarModel model) {
        if (model == null) {
            return;
        }

        // 更新本地的缓存
        if (model.isFollow) {
            UserRelationCache.INSTANCE.setRelated(UserManager.INSTANCE.getCurrentUserId(), model.uid);
        } else {
            UserRelationCache.INSTANCE.setUnrelated(UserManager.INSTANCE.getCurrentUserId(), model.uid);
        }
    }

    private void observeFollowEvents() {
        // Events are observed on the Android main thread, so onFollowEvent may touch rankModel and
        // post to the handler without extra locking; the disposable goes to addDispose.
        addDispose(CacheManager.getInstance().observe(FollowEvent.class).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((io.reactivex.functions.Consumer<FollowEvent>) event -> {
            onFollowEvent(event);
        }));
    }

    /**
     * Declared to throw Exception only to fit the RxJava Consumer it is called from; nothing here
     * throws on purpose.
     */
    private void onFollowEvent(FollowEvent event) throws Exception {
        if (event == null || TextUtils.isEmpty(event.userID)) {
            return;
        }

        // Events arriving before any list has been applied are dropped, since there is no row to
        // update.
        if (this.rankModel == null || this.rankModel.lists == null) {
            return;
        }

        Iterator<StarModel> it = this.rankModel.lists.iterator();
        while (it.hasNext()) {
            StarModel model = it.next();
            if (model == null || model.uid == null) {
                continue;
            }
            // Only the first row with a matching uid is changed, then the loop stops.
            if (model.uid.equals(event.userID)) {
                model.isFollow = event.isFollow;
                updateFollowState(model);
                if (this.handler != null) {
                    // Message 1 makes the handler call notifyDataSetChanged, so the changed flag
                    // becomes visible in the row.
                    this.handler.sendEmptyMessage(1);
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView triggers onContentChanged, which binds the views, builds the adapter and
        // reads the data extra, so customTitle is already set when initViews runs next.
        setContentView(R.layout.live_rank_starlight_activity);
        initViews();
        observeFollowEvents();
        initHandler();
        // The rank list and the user's own rank info are two independent requests; their results
        // may arrive in either order.
        loadRankData();

        loadUserRankInfo();

        logVisit();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the loading view's animation, then removes all pending handler messages and drops
        // the handler so late follow events cannot redraw a destroyed screen.
        lytLoading.stopAnimation();
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        handler = null;

        // Emits a DiscoverTag with an empty string on the CacheManager bus whenever this screen
        // closes.
        CacheManager.getInstance().emit(new DiscoverTag(""));
    }

    /**
     * A string extra such as "2" is parsed with UriKt.toIntOrZero; if the string is absent or
     * empty the int extra is used, defaulting to 1 (starlight). Any Throwable while reading the
     * string is ignored and treated as absent.
     */
    private int readRankType() {
        String rankType = null;
        try {
            rankType = getIntent().getStringExtra("rank_type");
        } catch (Throwable ignore) {
        }
        if (TextUtils.isEmpty(rankType)) {
            return getIntent().getIntExtra("rank_type", 1);
        }
        return UriKt.toIntOrZero(rankType);
    }

    /**
     * Same string-then-int lookup as readRankType, but the default when nothing is supplied is 2,
     * the header layout.
     */
    private int readFromType() {
        String from = getIntent().getStringExtra("from");
        if (TextUtils.isEmpty(from)) {
            return getIntent().getIntExtra("from", 2);
        }
        return UriKt.toIntOrZero(from);
    }

    /**
     * False when nobody is signed in or when targetUserId differs; a null targetUserId also gives
     * false.
     */
    private boolean isOwnProfile() {
        return currentUser != null && currentUser.userID.equals(targetUserId);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Views must be bound here because initViews, called right after setContentView in
        // onCreate, already writes to titleTv and bottomLayout.
        ButterKnife.bind(this);
        periodTv.setVisibility(View.GONE);
        targetUserId = getIntent().getStringExtra("userId");
        fromType = readFromType();
        currentUser = UserManager.INSTANCE.getCurrentUser();
        if (fromType == 2) {
            emptyHeader = LayoutInflater.from(this).inflate(R.layout.live_item_rank_user_first_header, null, false);
            recyclerView.addHeaderView(emptyHeader);
            ((RelativeLayout.LayoutParams) recyclerView.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.title_lyt);
            if (currentUser != null && !currentUser.userID.equals(targetUserId)) {
                // The rule icon stays only when the signed-in user is looking at their own
                // ranking.
                findViewById(R.id.chart_reason_iv).setVisibility(View.GONE);
            }
        }


        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        rankType = readRankType();
        adapter = new RankUserAdapter(this, rankType, fromType, this);
        if (currentUser != null) {
            adapter.setSelfUid(currentUser.userID);
        }
        recyclerView.setAdapter(adapter);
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
        if(fromType != 2) {
            // Title alpha follows scroll: with mTitleScrollMax 200, delta 50 gives 0.25, delta 250
            // gives 1.0 and any negative delta gives 0.
            recyclerView.setObservableRecyclerViewCallback(new ObservableRecyclerViewCallback() {
                @Override
                public void onScrollChanged(int delta) {
                    if (delta < 0) {
                        lytTitle.setAlpha(0.0f);
                    } else if (delta >= 0 && delta < mTitleScrollMax) {
                        lytTitle.setAlpha(1.0f * delta / mTitleScrollMax);
                    } else {
                        lytTitle.setAlpha(1.0f);
                    }
                }
            });
        }

        // Rank type 1 expects a UserCard and type 2 a UserEntry; any other type leaves users null,
        // so the extra is ignored and only the network list is shown.
        if (getIntent().getParcelableExtra("data") != null) {
            List<UserModel> users = null;
            if (rankType == 1) {
                UserCard card = getIntent().getParcelableExtra("data");
                users = card.list;
                customTitle = card.title;
                reasonTitle = card.reasonTitle;
                reasonContent = card.reasonContent;
            } else {
                if (rankType == 2) {
                    UserEntry entity = getIntent().getParcelableExtra("data");
                    users = entity.list;
                    customTitle = entity.title;
                    reasonTitle = entity.reasonTitle;
                    reasonContent = entity.reasonContent;
                }
            }
            if (users != null && users.size() > 0) {
                rankModel = new RankModel();
                rankModel.lists = toStarModels(users);
                // Cached follow relations override the flags carried in the extra, as they do for
                // network data.
                applyFollowStatus(this.rankModel.lists);

                // Copies the signed-in user's avatar, name and values into the model's own fields;
                // without a signed-in user those fields stay unset.
                if (currentUser != null) {
                    rankModel.portrait = currentUser.avatar;
                    rankModel.nick = currentUser.stageName;
                    rankModel.uid = currentUser.userID;
                    rankModel.starlight = currentUser.starlight;
                    rankModel.send_gold = currentUser.wealth;
                    rankModel.sl_abbr = currentUser.getStarlightStr();
                    rankModel.sg_abbr = currentUser.getWealthStr();
                }

                applyRankModel(rankModel);
            }
        }
    }

    @OnClick({R.id.back_iv, R.id.chart_reason_iv, R.id.ll_nodata_refresh, R.id.txt_jump})
    public void onViewClicked(View view) {
        int i = view.getId();
        if (i == R.id.back_iv) {
            finish();
        } else if (i == R.id.chart_reason_iv) {
            // Reason texts from the data extra win only when both are non-empty; otherwise the
            // default rule text for the rank type is shown.
            if (!TextUtils.isEmpty(reasonTitle) && !TextUtils.isEmpty(reasonContent)) {
                showReasonDialog(reasonTitle, reasonContent);
            } else if (rankType == 1) {
                showReasonDialog(getResources().getString(R.string.stgift_starlight_ranking), getResources().getString(R.string.stgift_rule_starlight_ranking));
            } else {
                showReasonDialog(getResources().getString(R.string.stgift_wealth_ranking), getResources().getString(R.string.stgift_rule_wealth_ranking));
            }
        } else if (i == R.id.ll_nodata_refresh) {
            // Retry button on the error layout: loadRankData shows the loading state again because
            // no list is held.
            loadRankData();
        } else if (i == R.id.txt_jump && rankType != 1) {
            ActivityJumpUtil.openWalletOrDiamonds(getApplicationContext(), 3);
        }
    }

    private void showReasonDialog(String title, String body) {
        // The dialog can come back null, and it is shown only while ActivityUtils.isActive reports
        // this activity as active.
        final AlertDialog dialog = DialogUtilsKt.createMessageDialog(this, title, body, ResourceUtils.getString3(R.string.OK), StarLightRankActivity::dismissDialog);

        if (dialog == null) {
            return;
        }

        if (ActivityUtils.isActive(this)) {
            dialog.show();
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void initViews() {
        rankType = readRankType();
        // Example: rank_type 1 gives rankTypeId 6 (starlight), rank_type 2 or any other value
        // gives 7.
        rankTypeId = rankType == 1 ? 6 : 7;
        // Hidden until loadUserRankInfo succeeds and slides it in through showBottomLayout.
        bottomLayout.setVisibility(View.GONE);
        currentUser = UserManager.INSTANCE.getCurrentUser();

        if (rankType == 1) {
            titleTv.setText(R.string.stgift_starlight_ranking);
            txtJump.setText(R.string.stgift_button_withdraw);
            // Hidden for starlight; buildStarlightText shows it again when the viewer is the
            // ranked user and has a positive value.
            txtJump.setVisibility(View.GONE);
        } else {
            titleTv.setText(R.string.stgift_wealth_ranking);
            txtJump.setText(R.string.stgift_button_recharge);
        }
        if (!TextUtils.isEmpty(customTitle)) {
            titleTv.setText(customTitle);
        }
    }

    private void initHandler() {
        if (this.handler == null) {
            // A Handler built without a Looper binds to the calling thread's looper, here the main
            // thread, so notifyDataSetChanged runs on the UI thread.
            this.handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            };
        }
    }

    /**
     * Sets rankModel.ranking to the zero-based index of the first row whose uid is the viewed
     * user: if that user is the third row, ranking becomes 2; if the user is absent, ranking keeps
     * its previous value.
     */
    private void applyRankModel(RankModel rankModel) {
        String ownUid;
        if (isOwnProfile()) {
            ownUid = currentUser.userID;
        } else {
            ownUid = targetUserId;
        }
        if (rankModel != null && rankModel.lists != null) {
            int count = rankModel.lists.size();
            for (int i = 0; i < count; i++) {
                StarModel starModel = rankModel.lists.get(i);
                if (ownUid != null && ownUid.equals(starModel.uid)) {
                    rankModel.ranking = i;
                    break;
                }
            }
        }
        // showList is called first, so an empty or null list still hides the loading view; the
        // error layout is then turned back on below.
        showList();
        this.rankModel = rankModel;
        List<StarModel> lists = rankModel != null ? rankModel.lists : null;
        if (lists == null || lists.isEmpty()) {
            lytError.setVisibility(View.VISIBLE);
        } else {
            // The adapter gets the model's own list object, so later edits to rows through
            // rankModel are seen after notifyDataSetChanged.
            adapter.setData(lists);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载用户的排行信息和个人详细信息
     */
    private void loadUserRankInfo() {
        final String userId;

        // The user id is also part of the cache key, e.g. rankTypeId 6 and id "abc" give
        // "KEY_USER_RANK_INFO6abc".
        if (isOwnProfile()) {
            userId = currentUser.userID;
        } else {
            userId = targetUserId;
        }
        addDispose(QuasaToApplication.getAppComponent().getApiService().getApiService()
                .getUserRankInfo(rankTypeId, userId).compose(RxCache.getWriteThroughTransformer()).compose(RxCache.loadCacheOrNetworkTransformer(String.format("KEY_USER_RANK_INFO%d%s", rankTypeId, userId), UserRankInfo.class))
                .subscribeWith(new ApiObserver<UserRankInfo>() {
                    @Override
                    public void onSuccess(final UserRankInfo result) {
                        if (fromType == 2) {
                            // Forces result.uid to the requested id, because buildStarlightText
                            // compares it with the signed-in user to decide whether to show the
                            // jump button.
                            result.uid = userId;
                            if (emptyHeader != null) {
                                ImageView avatarIv = emptyHeader.findViewById(R.id.icon_iv);
                                if (!TextUtils.isEmpty(result.profileImage)) {
                                    GlideSdk.getRequestManager(getApplicationContext()).load(result.profileImage).placeholder(R.drawable.singer_place_holder)
                                            .error(R.drawable.singer_place_holder).dontAnimate().into(avatarIv);
                                }
                                TextView rankTv = emptyHeader.findViewById(R.id.rank_tv);
                                // Header mode shows the text built for the current rank type; the
                                // rank number and value are coloured inside it.
                                rankTv.setText(rankType == 1 ? buildStarlightText(result) : buildWealthText(result));
                            }
                        } else {
                            if (!TextUtils.isEmpty(result.profileImage)) {
                                GlideSdk.with(StarLightRankActivity.this)
                                        .load(result.profileImage)
                                        .dontAnimate()
                                        .centerCrop()
                                        .into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                                            @Override
                                            public void onResourceReady(Drawable drawable, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                                                iconIv.setAvatarDrawable(drawable);
                                                showBottomLayout();
                                            }
                                        });
                            }
                            if (!TextUtils.isEmpty(result.description)) {
                                // Html.fromHtml failures are caught and leave the description
                                // empty rather than stopping the panel from appearing.
                                try {
                                    txtContent.setText(Html.fromHtml(result.description));
                                } catch (Exception ignore) {
                                    txtContent.setText("");
                                }
                            }
                            // Shown even with no avatar or description; showBottomLayout only
                            // animates while the panel is not yet VISIBLE.
                            showBottomLayout();
                        }
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onDestroy2() {

                    }

                    @Override
                    public void showError(int code, String s) {

                    }
                }).getDisposable());
    }

    /**
     * Picks one of six string templates: ranking 1–100 versus any other ranking, crossed with
     * value 0, 1 or other. Viewing another user uses templates with a "####" name slot; viewing
     * oneself uses templates without it.
     */
    private SpannableStringBuilder buildStarlightText(UserRankInfo result) {
        String strUid = result.stageName;
        if (TextUtils.isEmpty(strUid)) {
            strUid = "";
        }
        SpannableStringBuilder stringSpanBuilder = new SpannableStringBuilder();
        String formatSl = StringUtils.formatNumber(result.value);
        String strTxt = "";
        // Only ranks 1 through 100 include the rank number in the template, and only for values
        // other than 0 and 1.
        if (result.ranking > 0 && result.ranking <= 100) {
            if (result.value == 0) {
                strTxt = getResources().getString(R.string.stgift_guide3_starlight_ranking, "####");
                if (currentUser != null && currentUser.userID.equals(targetUserId)) {
                    strTxt = getResources().getString(R.string.stgift_guide5_starlight_ranking, formatSl);
                }
            } else if (result.value == 1) {
                strTxt = getResources().getString(R.string.stgift_guide1_starlight_ranking, "####", formatSl);
                if (currentUser != null && currentUser.userID.equals(targetUserId)) {
                    strTxt = getResources().getString(R.string.stgift_guide6_starlight_ranking, formatSl);
                }
            } else {
                strTxt = getResources().getString(R.string.stgift_guide2_starlight_ranking, "####", formatSl, result.ranking);
                if (currentUser != null && currentUser.userID.equals(targetUserId)) {
                    strTxt = getResources().getString(R.string.stgift_guide7_starlight_ranking, formatSl, result.ranking);
                }
            }
            stringSpanBuilder.append(strTxt);
            // Colours the first occurrence of the formatted value; if the chosen template does not
            // contain it, no span is added.
            int position = strTxt.indexOf(formatSl);
            if (position >= 0) {
                int end = position + formatSl.length();
                stringSpanBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gift_number_color)), position, end, 0);
            }
            // Colours the first occurrence of the rank digits in the text, e.g. ranking 7 colours
            // the first "7".
            position = strTxt.indexOf(String.valueOf(result.ranking));
            if (position >= 0) {
                int end = position + String.valueOf(result.ranking).length();
                stringSpanBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gift_number_color)), position, end, 0);
            }
        } else {
            if (result.value == 0) {
                strTxt = getResources().getString(R.string.stgift_guide3_starlight_ranking, "####");
                if (currentUser != null && currentUser.userID.equals(targetUserId)) {
                    strTxt = getResources().getString(R.string.stgift_guide5_starlight_ranking, formatSl);
                }
            } else if (result.value == 1) {
                strTxt = getResources().getString(R.string.stgift_guide1_starlight_ranking, "####", formatSl);
                if (currentUser != null && currentUser.userID.equals(targetUserId)) {
                    strTxt = getResources().getString(R.string.stgift_guide6_starlight_ranking, formatSl);
                }
            } else {
                strTxt = getResources().getString(R.string.stgift_guide4_starlight_ranking, "####", formatSl);
                if (currentUser != null && currentUser.userID.equals(targetUserId)) {
                    strTxt = getResources().getString(R.string.stgift_guide8_starlight_ranking, formatSl);
                }
            }
            stringSpanBuilder.append(strTxt);
            final int position = strTxt.indexOf(formatSl);
            if (position >= 0) {
                final int end = position + formatSl.length();
                stringSpanBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gift_number_color)), position, end, 0);
            }
        }
        // The jump button appears only for the ranked user's own entry with a positive value.
        if (currentUser != null && currentUser.userID.equals(result.uid) && result.value > 0) {
            txtJump.setVisibility(View.VISIBLE);
        }
        if (currentUser != null && !currentUser.userID.equals(targetUserId)) {
            int index = strTxt.indexOf("####");
            if (index < 0) {
                index = 0;
            }
            // Spans are set before the name replaces "####"; SpannableStringBuilder shifts spans
            // that lie after the replaced range, so the coloured numbers stay aligned with the
            // longer or shorter name.
            stringSpanBuilder.replace(index, index + "####".length(), strUid);
        }
        return stringSpanBuilder;
    }

    /**
     * Same template choice as buildStarlightText using the wealth strings; unlike the starlight
     * text it never changes the jump button.
     */
    private SpannableStringBuilder buildWealthText(UserRankInfo result) {
        String strUid = result.stageName;
        if (TextUtils.isEmpty(strUid)) {
            strUid = "";
        }
        String strValue = StringUtils.formatNumber(result.value);
        String strTxt = "";
        SpannableStringBuilder stringSpanBuilder = new SpannableStringBuilder();
        if (result.ranking > 0 && result.ranking <= 100) {
            if (result.value == 0) {
                strTxt = getResources().getString(R.string.stgift_guide3_wealth_ranking, "####");
                if (currentUser != null && currentUser.userID.equals(targetUserId)) {
                    strTxt = getResources().getString(R.string.stgift_guide5_wealth_ranking, strValue);
                }
            } else if (result.value == 1) {
                strTxt = getResources().getString(R.string.stgift_guide1_wealth_ranking, "####", strValue);
                if (currentUser != null && currentUser.userID.equals(targetUserId)) {
                    strTxt = getResources().getString(R.string.stgift_guide6_wealth_ranking, strValue);
                }
            } else {
                strTxt = getResources().getString(R.string.stgift_guide2_wealth_ranking, "####", strValue, result.ranking);
                if (currentUser != null && currentUser.userID.equals(targetUserId)) {
                    strTxt = getResources().getString(R.string.stgift_guide7_wealth_ranking, strValue, result.ranking);
                }
            }
            stringSpanBuilder.append(strTxt);
            int position = strTxt.indexOf(strValue);
            if (position >= 0) {
                int end = position + strValue.length();
                stringSpanBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gift_number_color)), position, end, 0);
            }
            position = strTxt.indexOf(String.valueOf(result.ranking));
            if (position >= 0) {
                int end = position + String.valueOf(result.ranking).length();
                stringSpanBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gift_number_color)), position, end, 0);
            }
        } else {
            if (result.value == 0) {
                strTxt = getResources().getString(R.string.stgift_guide3_wealth_ranking, "####");
                if (currentUser != null && currentUser.userID.equals(targetUserId)) {
                    strTxt = getResources().getString(R.string.stgift_guide5_wealth_ranking, strValue);
                }
            } else if (result.value == 1) {
                strTxt = getResources().getString(R.string.stgift_guide1_wealth_ranking, "####", strValue);
                if (currentUser != null && currentUser.userID.equals(targetUserId)) {
                    strTxt = getResources().getString(R.string.stgift_guide6_wealth_ranking, strValue);
                }
            } else {
                strTxt = getResources().getString(R.string.stgift_guide4_wealth_ranking, "####", strValue);
                if (currentUser != null && currentUser.userID.equals(targetUserId)) {
                    strTxt = getResources().getString(R.string.stgift_guide8_wealth_ranking, strValue);
                }
            }
            stringSpanBuilder.append(strTxt);
            int position = strTxt.indexOf(strValue);
            if (position >= 0) {
                int end = position + strValue.length();
                stringSpanBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gift_number_color)), position, end, 0);
            }
        }
        if (currentUser != null && !currentUser.userID.equals(targetUserId)) {
            int index = strTxt.indexOf("####");
            if (index < 0) {
                index = 0;
            }
            // Swaps the four-character placeholder for the stage name, or for an empty string when
            // the name is missing.
            stringSpanBuilder.replace(index, index + "####".length(), strUid);
        }
        return stringSpanBuilder;
    }

    private void loadRankData() {
        // Each call starts a new request with its own observer; a retry while another request is
        // running adds a second subscription.
        if (rankType == 1) {
            addDispose(starlightRank().subscribeWith(new RankListObserver())
                    .getDisposable());
        } else {
            addDispose(wealthRank().subscribeWith(new RankListObserver())
                    .getDisposable());
        }
        // With a list already shown, from the data extra or an earlier load, the screen keeps it
        // during the reload instead of switching to the loading view.
        if (this.rankModel == null || this.rankModel.lists == null || this.rankModel.lists.isEmpty()) {
            showLoading();
        } else {
            showList();
        }
        // The title is forced fully opaque here, overriding the scroll fade until the next scroll
        // event.
        lytTitle.setAlpha(1.0f);
    }

    private Observable<RankModel> starlightRank() {
        return fetchRank(6);
    }

    private Observable<RankModel> wealthRank() {
        return fetchRank(7);
    }

    /**
     * Always asks for page 1 with 100 entries and caches under "keyLightRank" plus the type, e.g.
     * "keyLightRank7". A response without a chart or user list maps to a model whose lists is
     * null, which RankListObserver treats as an error.
     */
    private Observable<RankModel> fetchRank(int rankType) {
        final long start = System.currentTimeMillis();
        return QuasaToApplication.getAppComponent().getApiService().getApiService()
            .getRankList(rankType, null, 1, 100)
            .compose(RxCache.getWriteThroughTransformer())
            .compose(RxCache.loadCacheOrNetworkTransformer("keyLightRank" + rankType, RankResp.class))
            .map(new io.reactivex.functions.Function<RankResp, RankModel>() {
                @Override
                public RankModel apply(RankResp rankResp) throws Exception {
                    // Logs the time since this Observable was built, not since it was subscribed.
                    AppLog.debug("request cost = " + (System.currentTimeMillis() - start));
                    RankModel model = new RankModel();
                    if (rankResp.getChart() != null && rankResp.getChart().userList != null) {
                        model.lists = toStarModels(rankResp.getChart().userList);
                        // Cached follow relations override the flags carried in the response.
                        applyFollowStatus(model.lists);
                    }
                    return model;
                }
            });
    }

    /**
     * A null answer from the cache means no relation is recorded, so the flag from the server or
     * extra is kept.
     */
    private void applyFollowStatus(List<StarModel> starModels) {
        for (StarModel model : starModels) {
            Boolean isFollow = UserRelationCache.INSTANCE.isRelated(UserManager.INSTANCE.getCurrentUserId(), model.uid);
            if (isFollow != null) {
                model.isFollow = isFollow;
            }
        }
    }

    /**
     * A null input gives Collections.emptyList(), which is immutable; otherwise a new list in the
     * same order, so row index matches rank position.
     */
    private List<StarModel> toStarModels(List<UserModel> userModels) {
        List<StarModel> starModels;
        if (userModels != null) {
            starModels = new ArrayList<>(userModels.size());
            for (UserModel userModel : userModels) {
                StarModel starModel = new StarModel();
                starModel.uid = userModel.userID;
                starModel.portrait = userModel.avatar;
                starModel.nick = userModel.stageName;
                starModel.starlight = userModel.starlight;
                starModel.send_gold = userModel.wealth;
                starModel.isFollow = userModel.isFollowed;
                starModel.verifiedInfoModel = userModel.verifiedInfo;
                starModel.isVip = userModel.isVip;
                starModel.vipLevel = userModel.vipLevel;
                starModel.userLevel = userModel.userLevel;
                starModel.isNoble = userModel.isNoble;
                starModel.isNobleVisiable = userModel.isNobleVisiable;
                starModel.nobleUserModel = userModel.nobleUserModel;
                starModel.userNameColorModel = userModel.userNameColorModel;
                starModel.portraitPendantInfo = userModel.portraitPendantInfo;

                starModels.add(starModel);
            }
        } else {
            starModels = Collections.emptyList();
        }
        return starModels;
    }

    private void logVisit() {
        // Reads "from" only as an int extra with default 1 for the visit log, and logs
        // "stars_ranking" or "gift_ranking" by rank type.
        int from = getIntent().getIntExtra("from", 1);
        String page = rankType == 1 ? "stars_ranking" : "gift_ranking";
        Map<String, Object> map = new HashMap<>();
        map.put("from", from);
        map.put("userid", UserManager.INSTANCE.getCurrentUserId());
        EventLogger.getInstance().logEvent(page, "visit", "", getCurrentPageName(), map);
    }

    @Override
    public void onItemClick(StarModel model, int position) {
        if (model != null) {
            // The uid goes through String.valueOf and no log record is passed.
            ActivityJumpUtil.openProfile(getApplicationContext(), String.valueOf(model.uid), (LogRecordBean) null);
        }
    }

    @Override
    public void onFollowClick(final StarModel starModel) {
        // Follow actions need a signed-in user, since the log call below reads currentUser.userID.
        if (starModel == null || currentUser == null) {
            return;
        }
        // Unfollowing goes through a confirmation dialog; following is sent at once with no
        // dialog.
        if (starModel.isFollow) {
            View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_profile_unfollow, null);
            final AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setView(layout);
            ImageView avatarImage = layout.findViewById(R.id.avatar);
            TextView textUnfollow = layout.findViewById(R.id.text_unfollow_name);
            // The nickname is inserted into an HTML template and rendered, so markup in the format
            // string is applied.
            textUnfollow.setText(Html.fromHtml(String.format(getString(R.string.dialog_unfollow_name_format), starModel.nick)));
            GlideSdk.getRequestManager(getApplicationContext()).load(starModel.portrait)
                    .transform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()).dontAnimate().into(avatarImage);
            layout.findViewById(R.id.btn_unfollow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses only while the activity is not finishing; the unfollow request is
                    // sent either way.
                    if (!ActivityUtils.isFinishing(StarLightRankActivity.this)) {
                        dialog.dismiss();
                    }
                    // The callback is built before the request starts, so the row and cache
                    // already show "unfollowed" when the call is made.
                    UnfollowCallback callback = new UnfollowCallback(false, starModel);
                    UserManager.INSTANCE.unfollowUser("StarLightRankActivity", starModel.uid)
                            .subscribe(callback);
                    logFollowEvent("unfollow", currentUser.userID, starModel.uid);
                }
            });
            layout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ActivityUtils.isFinishing(StarLightRankActivity.this)) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        } else {
            // Constructing FollowCallback marks the row as followed before followUser is
            // subscribed.
            FollowCallback callback = new FollowCallback(true, starModel);
            UserManager.INSTANCE.followUser("StarLightRankActivity", starModel.uid).subscribe(callback);
            logFollowEvent("follow", currentUser.userID, starModel.uid);
        }
        followChanged = true;
    }

    private void logFollowEvent(String action, String userId, String targetId) {
        // Page name matches rankTypeId: "chart_6" for starlight, "chart_7" otherwise. The result
        // is logged as "success" when the request is sent, before any response.
        String page = rankType == 1 ? "chart_6" : "chart_7";
        Map<String, Object> map = new HashMap<>();
        map.put("result", "success");
        map.put("user_id", userId);
        map.put("target_id", targetId);
        EventLogger.getInstance().logAction(page, action, getCurrentPageName(), map);
    }

    public void showBottomLayout() {
        // Animates only while the panel is not VISIBLE, so repeated calls from loadUserRankInfo
        // start one slide-in; 3000 is passed to AnimationUtils2.showFromBottom.
        if (bottomLayout != null && bottomLayout.getVisibility() != View.VISIBLE) {
            AnimationUtils2.showFromBottom(bottomLayout, 3000, null);
        }
    }

    /**
     * Shows the list and hides both error and loading views; the bottom panel is left as it is.
     */
    public void showList() {
        recyclerView.setVisibility(View.VISIBLE);
        lytError.setVisibility(View.GONE);
        lytLoading.setVisibility(View.GONE);
    }

    public void showError() {
        // A failed refresh leaves an already shown, non-empty list on screen rather than replacing
        // it with the error layout.
        if (this.rankModel != null && this.rankModel.lists != null && !this.rankModel.lists.isEmpty()) {
            return;
        }
        recyclerView.setVisibility(View.GONE);
        lytError.setVisibility(View.VISIBLE);
        lytLoading.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        lytTitle.setAlpha(1.0f);
    }

    public void showLoading() {
        // Skips the loading view while a non-empty list is held, so reloads do not blank the
        // screen.
        if (this.rankModel != null && this.rankModel.lists != null && !this.rankModel.lists.isEmpty()) {
            return;
        }
        recyclerView.setVisibility(View.GONE);
        lytError.setVisibility(View.GONE);
        lytLoading.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
        lytTitle.setAlpha(1.0f);
    }

}
