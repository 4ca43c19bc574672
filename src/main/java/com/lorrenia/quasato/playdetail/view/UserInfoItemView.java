/*
 * Renders the author block of a recording or picture detail screen: avatar and name styling,
 * description, collab and contest rows, a counts line, and a follow or chat button for each shown
 * user. A host binds recording content with bindData or picture content with setPictureData, after
 * calling setType. The type field then decides which model every click handler, bus listener,
 * follow path and count label reads. While the view is attached, it listens on the CacheManager
 * event bus for like and share results and bumps its own counters in place. A follow tap marks the
 * user followed and redraws the button at once, then calls the follow API and reverts both on
 * failure.
 */
package com.lorrenia.quasato.playdetail.view;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.state.StateManager;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.LogManager;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.CollectionUtils2;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.chatinterfacelib.ChatManager;
import com.lorrenia.quasato.chatinterfacelib.UserIdCodec;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.config.recording.LikeChangeEvent;
import com.lorrenia.quasato.general.bean.ContestBean;
import com.lorrenia.quasato.general.bean.PictureModel;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper;
import com.lorrenia.quasato.general.view.hashtag.HashTagView;
import com.lorrenia.quasato.general.view.hashtag.TagMovementMethod;
import com.lorrenia.quasato.lofter.detail.model.PictureDetailModel;
import com.lorrenia.quasato.notify.ShareRecommendFamilyView;
import com.lorrenia.quasato.playdetail.CollabListActivity;
import com.lorrenia.quasato.player.analytics.PlayReporter;
import com.lorrenia.quasato.player.media.PlayerItem;
import com.lorrenia.quasato.share.model.ShareImageResultEvent;
import com.lorrenia.quasato.share.model.ShareRecommendFamilyModel;
import com.lorrenia.quasato.share.model.ShareRecordingResultEvent;
import com.lorrenia.quasato.sharetip.picture.ImageActionEvent;
import com.lorrenia.quasato.break_.launch.RecordingLauncher;
import com.lorrenia.quasato.task.helper.ChatTaskHelper;
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean;
import com.lorrenia.quasato.user.LoginTips;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.BaseUserModel;
import com.lorrenia.quasato.user.model.FollowEvent;
import com.lorrenia.quasato.user.model.FollowResponseBean;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.user.model.UsherUserBean;
import com.lorrenia.quasato.user.tourist.RxLoginHelper;
import com.lorrenia.quasato.user.view.UserNameView;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.quasato.util.TextFormatter;
import com.lorrenia.quasato.view.animView.FollowView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.Map;

public class UserInfoItemView extends FrameLayout {

    /**
     * Tag and category spans placed here react to taps because the constructor gives this view
     * TagMovementMethod.
     */
    @BindView(R.id.tv_description)
    HashTagView mTvDesc;
    /**
     * Despite the name, holds the whole likes, shares and views line that updateCounts builds.
     */
    @BindView(R.id.tv_play_counts)
    TextView mTvLikeCount;
    /**
     * Shows the grade in bold; updateCounts hides it whenever the grade is empty, and picture
     * binding always passes an empty grade.
     */
    @BindView(R.id.show_reward_btn)
    TextView mTvGradeDesc;
    @BindView(R.id.tv_user_name)
    UserNameView mTvName;
    @BindView(R.id.iv_avatar)
    BadgeAvatarView mIvAvatar;
    @BindView(R.id.follow_view)
    FollowView mVFollow;
    /**
     * This row and the views below it describe the second performer, filled from
     * recordingData.user_invite only when the recording is a collab join.
     */
    @BindView(R.id.tv_Player2_user_name)
    UserNameView mTvPlayer2Name;
    @BindView(R.id.tv_Player2_user_desc)
    HashTagView mTvPlayer2Desc;
    @BindView(R.id.iv_Player2_avatar)
    BadgeAvatarView mIvPlayer2Avatar;
    @BindView(R.id.follow_view_player2)
    FollowView mFvPlayer2;
    @BindView(R.id.ll_player2_info)
    LinearLayout mLlPlayer2Info;
    /**
     * Shown together with mLlDetailCollab only for a collab invite; a tap opens the collab list.
     */
    @BindView(R.id.ll_lyt_collab)
    View mLytCollab;
    @BindView(R.id.iv_type_icon_collab)
    ImageView mIvTypeIconCollab;
    /**
     * Each bind path shown sets this view GONE.
     */
    @BindView(R.id.ll_connect_line)
    View mLlConnectLine;
    /**
     * Counts block whose LinearLayout margins bindData and setPictureData rewrite on every bind;
     * setLikeVisibility toggles it as a whole.
     */
    @BindView(R.id.lyt_detail)
    View mLytDetails;
    /**
     * Its tag may hold an Animator, which stopAnimators ends.
     */
    @BindView(R.id.lyt_detail_collab)
    View mLlDetailCollab;
    @BindView(R.id.txt_joined)
    TextView mTxtJoined;

    /**
     * Shown only when the recording's contest has both text and a url; picture binding always
     * hides it.
     */
    @BindView(R.id.lyt_contest)
    View mLytContest;
    @BindView(R.id.txt_contest)
    TextView mTvContest;

    @BindView(R.id.iv_icon_usher)
    ImageView mIvTypeIcon;
    /**
     * Tapping routes to onUsherClick; setPictureData hides it, and its tag may carry an Animator
     * that stopAnimators ends.
     */
    @BindView(R.id.lyt_usher)
    View mLytUsher;
    @BindView(R.id.txt_usher)
    TextView mTxtUsher;

    @BindView(R.id.txt_usher_collab)
    TextView mTxtUsherCollab;

    // 0 and 2 show a recording, 1 shows a picture
    private int type = 0;
    /**
     * The PlayerItem last passed to bindData. The like and share handlers write their new counts
     * into it as well as into recordingData, so both copies agree, and followRecording keeps its
     * followed flags here.
     */
    private PlayerItem data;
    /**
     * Taken from data.getRecordings() in bindData and null until then, which is why the click
     * handlers check it first.
     */
    private Recordings recordingData;
    /**
     * Set by setPictureData, possibly to null; read only by the picture branches.
     */
    private PictureDetailModel pictureData;
    /**
     * Copied into the follow log parameters by followRecording.
     */
    private TweetTrendLogBean trendLogBean;

    /**
     * Holds the bus subscriptions made in bindEvents. It is cleared rather than disposed on
     * detach, so the same container accepts new subscriptions on the next attach.
     */
    CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Name color for non-VIP users in bindData, replaced by the styled attribute in the
     * constructor. setPictureData does not read it and uses the resource color directly.
     */
    private int titleColor = ResourceUtils.getColor(R.color.text_title_color_primary);
    /**
     * Created once per view; onRecommendFamily binds server suggestions into it after a follow.
     */
    private ShareRecommendFamilyView familyRecommender;


    /**
     * When true, bindData passes level 0 to both name views; setPictureData ignores it and shows
     * the real level.
     */
    private boolean hideUserLevel;

    /**
     * Both shorter constructors end in the three-argument one, so inflation and binding happen
     * once whichever constructor is used.
     */
    public UserInfoItemView(Context context) {
        this(context, null);
    }

    public UserInfoItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserInfoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the layout's children become children of this view and
        // ButterKnife.bind(this) can find their ids.
        LayoutInflater.from(getContext()).inflate(R.layout.item_playdetail_userinfo, this, true);
        ButterKnife.bind(this);
        // Passing defStyleAttr lets a theme supply these attributes when the XML tag does not.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UserInfoItemView, defStyleAttr, 0);
        // Read as a boolean with default false, so the levels stay visible unless the attribute
        // turns them off.
        hideUserLevel = typedArray.getBoolean(0, false);
        // Only attributes actually set are visited, so any color not given keeps the value from
        // the inflated layout. The case labels are compared against raw styleable indices.
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            switch (typedArray.getIndex(i)) {
                case 3:
                    // name color
                    titleColor = typedArray.getColor(typedArray.getIndex(i), ResourceUtils.getColor(R.color.text_title_color_primary));
                    mTvName.setTextColor(titleColor);
                    mTvPlayer2Name.setTextColor(titleColor);
                    break;
                case 2:
                    // description color
                    int contentColor = typedArray.getColor(typedArray.getIndex(i), 0);
                    mTvDesc.setTextColor(contentColor);
                    mTvPlayer2Desc.setTextColor(contentColor);
                    break;
                case 1:
                    // counts color
                    int bottomColor = typedArray.getColor(typedArray.getIndex(i), 0);
                    mTvLikeCount.setTextColor(bottomColor);
                    break;
            }
        }
        // Returns the TypedArray to the framework pool; it must not be read after this.
        typedArray.recycle();
        // Without a movement method, ClickableSpans in a TextView do not receive taps, so tags in
        // both descriptions would be inert.
        mTvDesc.setMovementMethod(TagMovementMethod.getInstance());
        mTvPlayer2Desc.setMovementMethod(TagMovementMethod.getInstance());
        // Created here so that a family suggestion can be shown after any later follow without
        // building the view again.
        familyRecommender = new ShareRecommendFamilyView(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribes on every attach and pairs with the clear in onDetachedFromWindow, so a view
        // that is attached and detached repeatedly keeps one listener per event type.
        bindEvents();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping subscriptions first stops bus events from updating this view after it leaves
        // the window; running animators are also ended.
        disposables.clear();
        stopAnimators();
        super.onDetachedFromWindow();
    }

    /**
     * Four bus subscriptions. Only the recording-like stream is moved to the main thread; the
     * other three handlers run on whichever thread CacheManager delivers on.
     */
    private void bindEvents() {
        disposables.add(CacheManager.getInstance()
                .observe(ImageActionEvent.class)
                .subscribe(this::onPictureLikeEvent));
        disposables.add(CacheManager.getInstance()
                .observe(LikeChangeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRecordingLikeEvent));
        disposables.add(CacheManager.getInstance()
                .observe(ShareImageResultEvent.class)
                .subscribe(this::onShareImageResult));
        disposables.add(CacheManager.getInstance()
                .observe(ShareRecordingResultEvent.class)
                .subscribe(this::onShareRecordingResult));
    }

    /**
     * Applies a like result only in picture mode, for the bound picture, and only when the event
     * reports success. event.getLiked() decides the direction: likeNum 5 becomes 6 on a like and 4
     * on an unlike.
     */
    private void onPictureLikeEvent(ImageActionEvent event) throws Exception {
        if (type == 1 && pictureData != null && pictureData.pictureModel != null
                && pictureData.pictureModel.id.equals(event.getImageId()) && event.getSuccess()) {
            if (event.getLiked()) {
                pictureData.pictureModel.likeNum += 1;
                updateCounts(pictureData.pictureModel.shareCount, pictureData.pictureModel.likeNum, pictureData.pictureModel.viewCount, "");
            } else {
                // Floors at zero: an unlike at 0 would give -1, so 0 is kept.
                pictureData.pictureModel.likeNum = pictureData.pictureModel.likeNum - 1 < 0 ? 0 : pictureData.pictureModel.likeNum - 1;
                updateCounts(pictureData.pictureModel.shareCount, pictureData.pictureModel.likeNum, pictureData.pictureModel.viewCount, "");
            }
        }
    }

    /**
     * Only type 0 reacts, so a type 2 view ignores like changes. The event must match the
     * recording id and have done set; target true counts as a like, false as an unlike floored at
     * zero.
     */
    private void onRecordingLikeEvent(LikeChangeEvent event) throws Exception {
        if (type == 0 && recordingData != null && recordingData.recording.id.equals(event.recordingId)
                && event.done) {
            if (event.target) {
                recordingData.recording.likes += 1;
                // Writes the new count back into the PlayerItem, so any later read of
                // data.getLikes() sees it.
                data.setLikes(recordingData.recording.likes);
                // Shares and views come from data, and likes from recordingData, which was just
                // copied into data.
                updateCounts(data.getSharesChannel(), recordingData.recording.likes, data.getViews(), data.getGrade());
            } else {
                recordingData.recording.likes = recordingData.recording.likes - 1 < 0 ? 0 : recordingData.recording.likes - 1;
                data.setLikes(recordingData.recording.likes);
                updateCounts(data.getSharesChannel(), recordingData.recording.likes, data.getViews(), data.getGrade());
            }
        }
    }

    /**
     * Each matching share result adds one, with no success flag to check, so two events for the
     * same image add two.
     */
    private void onShareImageResult(ShareImageResultEvent event) throws Exception {
        if (type == 1 && pictureData != null && pictureData.pictureModel != null
                && pictureData.pictureModel.id.equals(event.imageId)) {
            pictureData.pictureModel.shareCount += 1;
            updateCounts(pictureData.pictureModel.shareCount, pictureData.pictureModel.likeNum, pictureData.pictureModel.viewCount, "");
        }
    }

    /**
     * Like the like handler, only type 0 reacts. The share count is bumped on the recording and
     * copied into data before the line is redrawn.
     */
    private void onShareRecordingResult(ShareRecordingResultEvent event) throws Exception {
        if (type == 0 && recordingData != null && recordingData.getRecording().id.equals(event.recordingId)) {
            recordingData.getRecording().sharesChannel += 1;
            data.setSharesChannel(recordingData.getRecording().sharesChannel);
            updateCounts(recordingData.getRecording().sharesChannel, data.getLikes(), data.getViews(), data.getGrade());
        }
    }

    /**
     * Opens the main author's profile: the recording's user for types 0 and 2, the picture's user
     * for type 1. A log bean is built from page and source only when the host context implements
     * LogRecordSource; otherwise null is passed.
     */
    @OnClick({R.id.iv_avatar, R.id.tv_user_name})
    void onAvatarClick() {
        if (type == 0) {
            if (recordingData == null || recordingData.getUser() == null) {
                return;
            }
            UserModel userModel = recordingData.getUser();
            Context context = getContext();
            LogRecordBean logBean = null;
            if (context instanceof LogRecordSource) {
                LogRecordSource source = (LogRecordSource) context;
                logBean = new LogRecordBean(source.getPage(), source.getSource(), 0);
            }
            ActivityJumpUtil.openProfile(context, userModel.userID, logBean);
        } else if (type == 2) {
            if (recordingData == null || recordingData.getUser() == null) {
                return;
            }
            UserModel userModel = recordingData.getUser();
            Context context = getContext();
            LogRecordBean logBean = null;
            if (context instanceof LogRecordSource) {
                LogRecordSource source = (LogRecordSource) context;
                logBean = new LogRecordBean(source.getPage(), source.getSource(), 0);
            }
            ActivityJumpUtil.openProfile(context, userModel.userID, logBean);
        } else if (type == 1) {
            if (pictureData == null || pictureData.user == null) {
                return;
            }
            UserModel user = pictureData.user;
            Context context = getContext();
            LogRecordBean logBean = null;
            if (context instanceof LogRecordSource) {
                LogRecordSource source = (LogRecordSource) context;
                logBean = new LogRecordBean(source.getPage(), source.getSource(), 0);
            }
            ActivityJumpUtil.openProfile(context, user.userID, logBean);
        }
    }

    /**
     * Acts only for recordings that have an usher url. Room type 1 opens the link at once; any
     * other room type asks for login first and continues in onUsherLoginResult.
     */
    @OnClick(R.id.lyt_usher)
    void onUsherClick() {
        if (type == 0 || type == 2) {
            if (recordingData == null || recordingData.getUser() == null || recordingData.getUser().usher == null || TextUtils.isEmpty(recordingData.getUser().usher.url)) {
                return;
            }
            if (recordingData.getUser().usher.roomType == 1) {
                DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(getContext(), recordingData.getUser().usher.url);
                logUsherEvent(recordingData.getUser().usher, true);
            } else {
                // The login result arrives later, and the continuation then reads the usher from
                // whatever recordingData is bound at that moment.
                new RxLoginHelper(getContext()).requestLogin(false, LoginTips.loginTipsDefault).subscribe(this::onUsherLoginResult);
            }
        }
    }

    /**
     * On a false result nothing happens; on true it opens the usher link and logs the click, as
     * the direct path does.
     */
    private void onUsherLoginResult(Boolean loggedIn) throws Exception {
        if (loggedIn) {
            DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(getContext(), recordingData.getUser().usher.url);
            logUsherEvent(recordingData.getUser().usher, true);
        }
    }

    /**
     * The same flow as onUsherClick, but for the invited user's usher in a collab.
     */
    @OnClick(R.id.lyt_usher_connect)
    void onUsherCollabClick() {
        if (type == 0 || type == 2) {
            if (recordingData == null || recordingData.user_invite == null || recordingData.user_invite.usher == null || TextUtils.isEmpty(recordingData.user_invite.usher.url)) {
                return;
            }
            if (recordingData.user_invite.usher.roomType == 1) {
                DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(getContext(), recordingData.user_invite.usher.url);
                logUsherEvent(recordingData.user_invite.usher, true);
            } else {
                new RxLoginHelper(getContext()).requestLogin(false, LoginTips.loginTipsDefault).subscribe(this::onCollabUsherLoginResult);
            }
        }
    }

    /**
     * Reads recordingData.user_invite at the time the login result arrives.
     */
    private void onCollabUsherLoginResult(Boolean loggedIn) throws Exception {
        if (loggedIn) {
            DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(getContext(), recordingData.user_invite.usher.url);
            logUsherEvent(recordingData.user_invite.usher, true);
        }
    }

    /**
     * For recordings it opens the invited user's profile, with the id passed through
     * String.valueOf. In picture mode the second slot falls back to the picture owner's profile.
     */
    @OnClick({R.id.iv_Player2_avatar, R.id.tv_Player2_user_name})
    void onPlayer2AvatarClick() {
        if (type == 0) {
            if (recordingData == null || recordingData.user_invite == null) {
                return;
            }
            Context context = getContext();
            LogRecordBean logBean = null;
            if (context instanceof LogRecordSource) {
                LogRecordSource source = (LogRecordSource) context;
                logBean = new LogRecordBean(source.getPage(), source.getSource(), 0);
            }
            ActivityJumpUtil.openProfile(context, String.valueOf(recordingData.user_invite.userID), logBean);
        } else if (type == 2) {
            if (recordingData == null || recordingData.user_invite == null) {
                return;
            }
            Context context = getContext();
            LogRecordBean logBean = null;
            if (context instanceof LogRecordSource) {
                LogRecordSource source = (LogRecordSource) context;
                logBean = new LogRecordBean(source.getPage(), source.getSource(), 0);
            }
            ActivityJumpUtil.openProfile(context, String.valueOf(recordingData.user_invite.userID), logBean);
        } else if (type == 1) {
            if (pictureData == null || pictureData.user == null) {
                return;
            }
            UserModel user = pictureData.user;
            Context context = getContext();
            LogRecordBean logBean = null;
            if (context instanceof LogRecordSource) {
                LogRecordSource source = (LogRecordSource) context;
                logBean = new LogRecordBean(source.getPage(), source.getSource(), 0);
            }
            ActivityJumpUtil.openProfile(context, user.userID, logBean);
        }
    }

    /**
     * Passes the whole recording to the collab list screen; does nothing before bindData.
     */
    @OnClick({R.id.ll_lyt_collab, R.id.txt_collab})
    void onCollabClick() {
        if (recordingData == null) {
            return;
        }
        CollabListActivity.Launcher.start(getContext(), recordingData);
    }

    /**
     * Starts a recording into this collab only from a BaseActivity2 host. The cast to
     * LogRecordSource on the next line requires that host to implement it as well.
     */
    @OnClick({R.id.txt_collab_join})
    void onCollabJoinClick() {
        if (recordingData == null) {
            return;
        }
        if (getContext() instanceof BaseActivity2) {
            RecordingLauncher.launchRecording(getContext(), recordingData, 0, (LogRecordSource) getContext());
        }
    }

    /**
     * Acts for recordings only. It logs the click with the contest's promotion id, or null when
     * there is none, then opens the contest url. Each value has its own null guard, so a missing
     * contest logs null and passes a null url.
     */
    @OnClick({R.id.lyt_contest})
    void onContestClick() {
        if (type == 0 || type == 2) {
            String contestId = recordingData != null && recordingData.contest != null ? recordingData.contest.promotion_id : null;
            EventLogger.getInstance()
                    .logEvent(StateManager.getInstance().getPageName(), "click", "playdetail:joincontest",
                            StateManager.getInstance().getSourceName(), CollectionUtils2.newMapOf("promotion_id", contestId));
            DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(getContext(),
                    recordingData != null && recordingData.contest != null ? recordingData.contest.url : null);
        }
    }

    /**
     * Call this before binding: updateCounts picks the views label from type, and every click
     * route and bus handler branches on it. With a value other than 0, 1 or 2, most routes do
     * nothing and the counts line has no views part.
     */
    public void setType(int type) {
        this.type = type;
    }

    public PlayerItem getData() {
        return data;
    }

    /**
     * Fills the view from a recording item. model.getRecordings() and its user are dereferenced
     * before any check, so both must be non-null. Order: avatar and name styling, description,
     * collab invite and join rows, contest row, counts, then the main follow button.
     */
    public void bindData(PlayerItem model, TweetTrendLogBean trendLogBean) {
        this.data = model;
        this.trendLogBean = trendLogBean;
        this.recordingData = model.getRecordings();
        UserModel userModel = recordingData.getUser();
        // The avatar url comes from the item, while badge and pendant details come from the user
        // model. Only this path uses the full call with the webp pendant.
        mIvAvatar.setBadgeDataFull(
                model.getAvatar(),
                BaseUserModel.CREATOR.getVerifiedType(userModel),
                BaseUserModel.CREATOR.getPendantUrl(userModel),
                BaseUserModel.CREATOR.getPendantType(userModel),
                BaseUserModel.CREATOR.getPendantWebpUrl(userModel, false)
        );
        int userLevel = recordingData.getUser().userLevel;
        // Hiding is done by passing level 0 rather than by hiding a view.
        if (hideUserLevel) {
            userLevel = 0;
        }
        mTvName.setUserInfo(model.getStageName(), userLevel, this.recordingData.getUser().vipLevel);
        // Non-VIP names fall back to titleColor, so a rebound view does not keep an earlier VIP
        // color.
        mTvName.setTextColor(recordingData.getUser().isVip ? ResourceUtils.getColor(R.color.common_base_color) : titleColor);
        // Noble styling needs both flags. The animated name gradient starts only when both base
        // and light colors are non-empty; otherwise animation is turned off. The else branch
        // clears the noble image, so a rebound view loses it.
        if (recordingData.getUser().isNoble && recordingData.getUser().isNobleVisiable) {
            mTvName.setNobleUserImg(recordingData.getUser().nobleUserModel.nobleImage);
            if (!StringUtils.isEmpty(recordingData.getUser().userNameColorModel.baseColor) && !StringUtils.isEmpty(recordingData.getUser().userNameColorModel.lightColor)) {
                mTvName.setNameColors(recordingData.getUser().userNameColorModel.baseColor, recordingData.getUser().userNameColorModel.lightColor);
                mTvName.setColorAnimationStart(true);
            } else {
                mTvName.setColorAnimationStart(false);
            }
        } else {
            mTvName.setNobleUserImg("");
            mTvName.setColorAnimationStart(false);
        }
        mTvName.setFamilySlogan(recordingData.getUser().family);
        // Ends animators left on tagged layouts by earlier binds before any rows are shown again.
        stopAnimators();
        // The description shows if there is text or there are categories. Empty text with
        // categories still renders the category tags alone; empty text and no categories hides the
        // view.
        if (TextUtils.isEmpty(model.getDescription())) {
            if (recordingData == null || recordingData.recording == null || recordingData.recording.categories == null || recordingData.recording.categories.size() == 0) {
                mTvDesc.setVisibility(GONE);
            } else {
                mTvDesc.setVisibility(VISIBLE);
                mTvDesc.setCategoryText(model.getDescription(), recordingData.recording.categories);
            }
        } else {
            mTvDesc.setVisibility(VISIBLE);
            mTvDesc.setCategoryText(model.getDescription(), recordingData.recording.categories);
        }
        // Collab, second-performer and contest rows are touched only when recording is present;
        // otherwise they keep what the last bind left.
        if (recordingData.recording != null) {
            if (recordingData.recording.isCollabInvite()) {
                mLytCollab.setVisibility(View.VISIBLE);
                mLlDetailCollab.setVisibility(View.VISIBLE);
                // For example, 3 joins fills the numbered string with 3; zero or a negative count
                // uses the default string with 0.
                if (model.getJoinCount() > 0) {
                    mTxtJoined.setText(ResourceUtils.getString(R.string.user_profile_collab_num_join, new Object[]{model.getJoinCount()}));
                } else {
                    mTxtJoined.setText(ResourceUtils.getString(R.string.user_profile_collab_num_join_default, new Object[]{0}));
                }
            } else {
                mLlDetailCollab.setVisibility(GONE);
                mLytCollab.setVisibility(GONE);
            }

            // A collab join shows the second performer and gives the counts block a 46dp start
            // margin and no other margins. Any other recording restores 16dp side margins and a
            // 12dp top margin.
            if (recordingData.recording.isCollabJoin()) {
                mLlConnectLine.setVisibility(GONE);
                mLlPlayer2Info.setVisibility(VISIBLE);
                // The cast requires the counts block to sit inside a LinearLayout; other
                // LayoutParams would throw ClassCastException.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLytDetails.getLayoutParams();
                params.setMargins(DimenUtils.dpToPx(46), 0, 0, 0);
                mLytDetails.setLayoutParams(params);

                if (recordingData.user_invite != null) {
                    UserModel userPlay2 = recordingData.user_invite;
                    mIvPlayer2Avatar.setBadgeDataWithNameAndType(
                            userPlay2.avatar,
                            BaseUserModel.CREATOR.getVerifiedType(userPlay2),
                            BaseUserModel.CREATOR.getPendantUrl(userPlay2),
                            BaseUserModel.CREATOR.getPendantType(userPlay2)
                    );
                    int userLevel1 = userPlay2.userLevel;
                    if (hideUserLevel) {
                        userLevel1 = 0;
                    }
                    mTvPlayer2Name.setUserInfo(userPlay2.stageName, userLevel1, userPlay2.vipLevel);
                    mTvPlayer2Name.setTextColor(userPlay2.isVip ? ResourceUtils.getColor(R.color.common_base_color) : titleColor);
                    // Noble visibility is read from userPlay2 here.
                    if (userPlay2.isNoble && userPlay2.isNobleVisiable) {
                        mTvPlayer2Name.setNobleUserImg(userPlay2.nobleUserModel.nobleImage);
                        mTvPlayer2Name.setNameColors(userPlay2.userNameColorModel.baseColor, userPlay2.userNameColorModel.lightColor);
                        mTvPlayer2Name.setColorAnimationStart(true);
                    } else {
                        mTvPlayer2Name.setNobleUserImg("");
                        mTvPlayer2Name.setColorAnimationStart(false);
                    }
                    // start_recording_desc is set through setXMlText, unlike the main description,
                    // which goes through setCategoryText.
                    if (TextUtils.isEmpty(recordingData.recording.start_recording_desc)) {
                        mTvPlayer2Desc.setVisibility(GONE);
                    } else {
                        mTvPlayer2Desc.setVisibility(VISIBLE);
                        mTvPlayer2Desc.setXMlText(recordingData.recording.start_recording_desc);
                    }
                    mTvPlayer2Name.setFamilySlogan(userPlay2.family);
                    // The id is passed as a string so it can be compared with the strings that
                    // onFollowStateChanged and followRecording use.
                    bindFollowButton(mFvPlayer2, String.valueOf(userPlay2.userID), userPlay2.isFollowed);
                }
            } else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLytDetails.getLayoutParams();
                params.setMargins(DimenUtils.dpToPx(16), DimenUtils.dpToPx(12), DimenUtils.dpToPx(16), 0);
                mLytDetails.setLayoutParams(params);

                mLlConnectLine.setVisibility(GONE);
                mLlPlayer2Info.setVisibility(GONE);
            }

            ContestBean contestBean = recordingData.contest;
            // The contest row needs a contest with both text and a url; either one empty hides the
            // row.
            if (contestBean == null || TextUtils.isEmpty(contestBean.text) || TextUtils.isEmpty(contestBean.url)) {
                mLytContest.setVisibility(GONE);
            } else {
                mLytContest.setVisibility(VISIBLE);
                mTvContest.setText(contestBean.text);
            }
        }
        // Counts come from the PlayerItem; the bus handlers keep it in step with recordingData.
        updateCounts(model.getSharesChannel(), model.getLikes(), model.getViews(), model.getGrade());
        // The main button is bound with the recording user's own follow flag.
        bindFollowButton(mVFollow, model.getRecordings().getUser().userID, model.getRecordings().getUser().isFollowed);
    }

    /**
     * Maps the room type to a log label: 1 is ktvroom, 0 partyroom, and any other value vocalroom.
     * isShow true logs a click event and false logs a show; every call shown passes true.
     */
    private void logUsherEvent(UsherUserBean usher, boolean isShow) {
        String roomType;
        if (usher.roomType == 1) {
            roomType = "ktvroom";
        } else if (usher.roomType == 0) {
            roomType = "partyroom";
        } else {
            roomType = "vocalroom";
        }
        if (!isShow) {
            EventLogger.getInstance().logShow("playdetail", roomType, StateManager.getInstance().getSourceName(), null);
        } else {
            EventLogger.getInstance().logEvent("playdetail", roomType, StateManager.getInstance().getSourceName(), null);
        }
    }

    /**
     * Fills the view for a picture. A null model or user only stores the reference and returns,
     * leaving the earlier content. Rows that belong to recordings are hidden on each call. A null
     * pictureModel stops after the header, so the description, counts and follow button keep their
     * earlier state.
     */
    public void setPictureData(PictureDetailModel pictureData) {
        this.pictureData = pictureData;
        if (pictureData == null || pictureData.user == null) {
            return;
        }
        UserModel userModel = pictureData.user;
        PictureModel pictureModel = pictureData.pictureModel;
        mIvAvatar.setBadgeDataWithNameAndType(
                userModel.avatar,
                BaseUserModel.CREATOR.getVerifiedType(userModel),
                BaseUserModel.CREATOR.getPendantUrl(userModel),
                BaseUserModel.CREATOR.getPendantType(userModel)
        );
        // Pictures show userModel.name and the real level, ignoring hideUserLevel.
        mTvName.setUserInfo(userModel.name, userModel.userLevel, userModel.vipLevel);
        mTvName.setTextColor(userModel.isVip ? ResourceUtils.getColor(R.color.common_base_color) : ResourceUtils.getColor(R.color.text_title_color_primary));
        if (userModel.isNoble && userModel.isNobleVisiable) {
            mTvName.setNobleUserImg(userModel.nobleUserModel.nobleImage);
            mTvName.setNameColors(userModel.userNameColorModel.baseColor, userModel.userNameColorModel.lightColor);
            mTvName.setColorAnimationStart(true);
        } else {
            mTvName.setNobleUserImg("");
            mTvName.setColorAnimationStart(false);
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLytDetails.getLayoutParams();
        params.setMargins(DimenUtils.dpToPx(16), DimenUtils.dpToPx(12), DimenUtils.dpToPx(16), 0);
        mLytDetails.setLayoutParams(params);
        mLlConnectLine.setVisibility(GONE);
        mLlPlayer2Info.setVisibility(GONE);
        mLytContest.setVisibility(GONE);
        mLytUsher.setVisibility(GONE);
        mTvName.setVisibility(VISIBLE);
        // The header is already filled by this point, so an early return still leaves the owner's
        // avatar and name showing.
        if (pictureModel == null) {
            return;
        }
        // pictureModel.categories must be non-null here, because isEmpty is called on it directly.
        if (TextUtils.isEmpty(pictureModel.pictureDesc) && pictureModel.categories.isEmpty()) {
            mTvDesc.setVisibility(View.GONE);
        } else {
            mTvDesc.setVisibility(View.VISIBLE);
            // The built text is cached on the PictureModel, so later binds of the same instance
            // reuse it instead of rebuilding the spans.
            if (pictureModel.pictureDescSpannable == null) {
                SpannableStringBuilder spannableTitle = new SpannableStringBuilder();
                if (!TextUtils.isEmpty(pictureModel.pictureDesc)) {
                    // Hashtags from the description come first, and category tags are appended
                    // after them.
                    spannableTitle.append(HashTagHelper.buildTagTextWithColors(pictureModel.pictureDesc, getContext(), HashTagHelper.normalTextColor, HashTagHelper.pressedTextColor));
                }
                spannableTitle.append(HashTagHelper.buildCategoriesText(pictureModel.categories, HashTagHelper.normalTextColor, HashTagHelper.pressedTextColor));
                pictureModel.pictureDescSpannable = spannableTitle;
            }
            mTvDesc.setText(pictureModel.pictureDescSpannable);
        }
        // The empty grade hides the grade label for pictures.
        updateCounts(pictureModel.shareCount, pictureModel.likeNum, pictureModel.viewCount, "");
        bindFollowButton(mVFollow, userModel.userID, userModel.isFollowed);
    }

    /**
     * Passes a View visibility constant straight to the counts block, with no check of the value.
     */
    public void setLikeVisibility(int visibility) {
        mLytDetails.setVisibility(visibility);
    }

    /**
     * Builds one line of likes, shares and views separated by three spaces. Each part uses the
     * singular string at 1 or below, so 0 also takes it, and the plural string above 1; numbers go
     * through formatCompactInt first. Any exception is printed and the views keep their previous
     * text.
     */
    public void updateCounts(int shares, int likes, int views, String grade) {
        try {
            SpannableStringBuilder spb = new SpannableStringBuilder();
            int color = ResourceUtils.getColor(R.color.main_feed_title_grade_color);
            if (!TextUtils.isEmpty(grade)) {
                // The grade is styled bold in the grade color at size 12, then wrapped by
                // wrapIfRtlStart before display.
                spb.append(TextFormatter.styleBoldText(grade, color, 12));
                mTvGradeDesc.setText(ResourceUtils.wrapIfRtlStart(spb));
                mTvGradeDesc.setVisibility(VISIBLE);
            } else {
                mTvGradeDesc.setVisibility(GONE);
            }
            SpannableStringBuilder counts = new SpannableStringBuilder();
            counts.append(likes <= 1
                    ? getResources().getString(R.string.play_detail_userinfo_like_single, TextFormatter.formatCompactInt(likes))
                    : getResources().getString(R.string.play_detail_userinfo_like_more, TextFormatter.formatCompactInt(likes)))
                    .append("   ");
            counts.append(shares <= 1
                    ? getResources().getString(R.string.play_detail_userinfo_share_single, TextFormatter.formatCompactInt(shares))
                    : getResources().getString(R.string.play_detail_userinfo_share_more, TextFormatter.formatCompactInt(shares)))
                    .append("   ");
            // Picture mode labels views with the picture strings, and the recording types use the
            // play strings. Any other type leaves out views and ends the line with the trailing
            // spaces.
            if (type == 1) {
                counts.append(views <= 1
                        ? getResources().getString(R.string.picture_detail_userinfo_view_single, TextFormatter.formatCompactInt(views))
                        : getResources().getString(R.string.picture_detail_userinfo_play_more, TextFormatter.formatCompactInt(views)));
            } else if (type == 0 || type == 2) {
                counts.append(views <= 1
                        ? getResources().getString(R.string.play_detail_userinfo_play_single, TextFormatter.formatCompactInt(views))
                        : getResources().getString(R.string.play_detail_userinfo_play_more, TextFormatter.formatCompactInt(views)));
            }
            mTvLikeCount.setText(counts);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the button for the signed-in user's own id. A followed user gets a Chat button that
     * opens a private chat after login; otherwise the button shows follow state and a tap starts a
     * follow. Each call sets a new listener that captures userId, replacing the earlier one.
     */
    public void bindFollowButton(FollowView followView, String userId, boolean isFollow) {
        if (UserManager.instance.isCurrentUser(userId)) {
            followView.setVisibility(View.INVISIBLE);
            followView.setVisibility(View.GONE);
        } else {
            if (isFollow) {
                followView.setTextColor(getResources().getColor(R.color.follow_text_color));
                followView.setText(ResourceUtils.getString3(R.string.Chat));
                followView.setOnClickListener(v -> onChatClick(userId, v));
            } else {
                followView.setFollow(isFollow);
                followView.setOnClickListener(v -> onFollowClick(userId, v));
            }
            followView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The tapped view is unused; only the id is forwarded.
     */
    private void onChatClick(String userId, View v) {
        setChatClick(userId);
    }

    /**
     * Types 0 and 2 follow through the recording path using data; any other type goes through the
     * picture path.
     */
    private void onFollowClick(String userId, View v) {
        if (type == 0 || type == 2) {
            if (recordingData == null) {
                return;
            }
            followRecording(userId, data);
        } else {
            if (pictureData == null) {
                return;
            }
            followPicture(userId, pictureData);
        }
    }

    private void setChatClick(String userId) {
        // requestLogin(true, null) runs first, and openChat receives the outcome together with the
        // id captured at tap time.
        new RxLoginHelper(getContext()).requestLogin(true, null).subscribe(loggedIn -> openChat(userId, loggedIn));
    }

    /**
     * This runs after the login result. Chat opens only for the main user, the invited user or the
     * picture owner; if the id matches both recording users, the invited user wins.
     */
    private void openChat(String userId, Boolean loggedIn) throws Exception {
        if (!loggedIn || TextUtils.isEmpty(userId)) {
            return;
        }
        UserModel userModel = null;
        if (recordingData != null && recordingData.user != null && !TextUtils.isEmpty(recordingData.user.userID) && userId.equals(recordingData.user.userID)) {
            userModel = recordingData.user;
        }
        if (recordingData != null && recordingData.user_invite != null && !TextUtils.isEmpty(recordingData.user_invite.userID) && userId.equals(recordingData.user_invite.userID)) {
            userModel = recordingData.user_invite;
        }
        if (type == 1 && pictureData != null && pictureData.user != null && userId.equals(pictureData.user.userID)) {
            userModel = pictureData.user;
        }
        if (userModel != null) {
            // The chat id is derived from the tapped id and stored on the matched model before the
            // chat opens.
            userModel.imUserID = UserIdCodec.encodeUserId(userId);
            ChatManager.launchPrivateChatByUserModel(StateManager.getInstance().getContext(), userModel);
        }
    }

    /**
     * Redraws only the buttons whose user id matches. The main user is compared by userID and the
     * invited user by String.valueOf(userID). Model flags are not changed here; the callers set
     * those.
     */
    public void onFollowStateChanged(String userId, boolean isFollow) {
        if (type == 0 || type == 2) {
            if (TextUtils.isEmpty(userId)) {
                return;
            }
            if (recordingData != null) {
                if (recordingData.user != null && userId.equals(recordingData.user.userID)) {
                    bindFollowButton(mVFollow, userId, isFollow);
                }
                if (recordingData.user_invite != null && userId.equals(String.valueOf(recordingData.user_invite.userID))) {
                    bindFollowButton(mFvPlayer2, userId, isFollow);
                }
            }
        } else if (type == 1) {
            if (TextUtils.isEmpty(userId)) {
                return;
            }
            if (pictureData != null && pictureData.user != null && userId.equals(pictureData.user.userID)) {
                bindFollowButton(mVFollow, userId, isFollow);
            }
        }
    }

    /**
     * Follows a recording user. The matching user is first marked followed on the PlayerItem, the
     * button is redrawn, and then followUser is called; a user already marked followed stops here
     * and no request is sent. An empty userId skips the flag and family steps, but
     * onFollowStateChanged returns at once and the request is still sent.
     */
    private void followRecording(String userId, PlayerItem model) {
        if (!TextUtils.isEmpty(userId)) {
            if (userId.equals(model.getHostUserId())) {
                if (model.isFollowed()) {
                    return;
                } else {
                    model.setFollowed(true);
                }
            }
            if (model.getRecordings() != null && model.getRecordings().user_invite != null && userId.equals(String.valueOf(model.getRecordings().user_invite.userID))) {
                if (model.getRecordings().user_invite.isFollowed) {
                    return;
                } else {
                    model.getRecordings().user_invite.isFollowed = true;
                }
            }
            // Family suggestions are requested as soon as the follow starts, before the server
            // confirms it.
            loadRecommendFamily(userId);
        }
        onFollowStateChanged(userId, true);

        // Base playing params plus current and target ids, trend fields, container type and sm_id.
        // The callbacks reuse this same map, adding a result key.
        Map<String, Object> params = PlayReporter.buildPlayingParams();
        params.put("user_id", UserManager.instance.getCurrentUserId());
        params.put("target_id", userId);
        TweetTrendLogBean.CREATOR.toParams(params, trendLogBean);
        params.put("container_type", "record");
        if (model != null && model.getRecordings() != null) {
            params.put("sm_id", model.getRecordings().recording.smId);
        }

        // Success shows a toast, logs success, flushes exposure logs and posts a
        // ChatTaskHelper.PublishEvent to the CacheManager bus. Both failure callbacks undo the
        // flag, redraw the button as not followed and log failed.
        UserManager.instance.followUser("play_detail", userId).subscribe(new ApiObserver<FollowResponseBean>() {
            @Override
            public void onSuccess(FollowResponseBean followResponseBean) {
                CommonUtils.showToast(CommonUtils.getContext(), ResourceUtils.getString3(R.string.follow_success_default));
                params.put("result", "success");
                EventLogger.getInstance().logEventParams("playdetail", model.getSource(), params);
                LogManager.exposureTracker.flushLogs();
                CacheManager.getInstance().emit(new ChatTaskHelper.PublishEvent());
            }

            @Override
            public void showError(int code, String errorMessage) {
                // The rollback clears the flag of whichever user the follow was for.
                clearFollowedFlag(userId, model);
                onFollowStateChanged(userId, false);
                // Falls back to the generic failure string when the server sends no message.
                if (StringUtils.isEmpty(errorMessage)) {
                    ToastUtils.show(ResourceUtils.getString3(R.string.follow_fail));
                } else {
                    ToastUtils.show(errorMessage);
                }
                params.put("result", "failed");
                EventLogger.getInstance().logEventParams("playdetail", model.getSource(), params);
            }

            @Override
            public void onDestroy2() {
                // Handled as a failure: the same rollback and redraw, then a generic failure toast
                // and a failed log.
                clearFollowedFlag(userId, model);
                onFollowStateChanged(userId, false);
                CommonUtils.showToast(CommonUtils.getContext(), ResourceUtils.getString3(R.string.follow_fail));
                params.put("result", "failed");
                EventLogger.getInstance().logEventParams("playdetail", model.getSource(), params);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Host and invited ids are checked separately, so if both equal userId then both flags are
     * cleared.
     */
    private static void clearFollowedFlag(String userId, PlayerItem model) {
        if (TextUtils.equals(userId, model.getHostUserId())) {
            model.setFollowed(false);
        }
        if (model.getRecordings() != null && model.getRecordings().user_invite != null && TextUtils.equals(userId, String.valueOf(model.getRecordings().user_invite.userID))) {
            model.getRecordings().user_invite.isFollowed = false;
        }
    }

    /**
     * The same pattern as followRecording, applied to the picture owner, logged under imagedetail.
     * Every callback casts the view's context to LogRecordSource to read the source, so the host
     * must implement it.
     */
    private void followPicture(String userId, PictureDetailModel pictureDetailModel) {
        if (!TextUtils.isEmpty(userId)) {
            if (pictureDetailModel != null && pictureDetailModel.user != null && pictureDetailModel.user.userID != null && userId.equals(pictureDetailModel.user.userID)) {
                if (pictureDetailModel.user.isFollowed) {
                    return;
                } else {
                    pictureDetailModel.user.isFollowed = true;
                }
            }
            // As in the recording path, family suggestions are requested before the server
            // answers.
            loadRecommendFamily(userId);
        }
        onFollowStateChanged(userId, true);

        // A plain map: unlike the recording path, there are no playing params, trend fields or
        // container keys.
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", UserManager.instance.getCurrentUserId());
        params.put("target_id", userId);

        UserManager.instance.followUser("image_detail", userId)
                .subscribe(new ApiObserver<FollowResponseBean>() {
                    @Override
                    public void onSuccess(FollowResponseBean followResponseBean) {
                        CommonUtils.showToast(CommonUtils.getContext(), ResourceUtils.getString3(R.string.follow_success_default));
                        params.put("result", "success");
                        EventLogger.getInstance().logEventParams("imagedetail", ((LogRecordSource) UserInfoItemView.this.getContext()).getSource(), params);
                        LogManager.exposureTracker.flushLogs();
                        CacheManager.getInstance().emit(new ChatTaskHelper.PublishEvent());
                    }

                    @Override
                    public void showError(int code, String errorMessage) {
                        if (pictureDetailModel != null && pictureDetailModel.user != null && pictureDetailModel.user.userID != null) {
                            pictureDetailModel.user.isFollowed = false;
                        }
                        onFollowStateChanged(userId, false);
                        if (StringUtils.isEmpty(errorMessage)) {
                            ToastUtils.show(ResourceUtils.getString3(R.string.follow_fail));
                        } else {
                            ToastUtils.show(errorMessage);
                        }
                        params.put("result", "failed");
                        EventLogger.getInstance().logEventParams("imagedetail", ((LogRecordSource) UserInfoItemView.this.getContext()).getSource(), params);
                        // This path also flushes exposure logs on failure, not only on success.
                        LogManager.exposureTracker.flushLogs();
                    }

                    @Override
                    public void onDestroy2() {
                        if (pictureDetailModel != null && pictureDetailModel.user != null && pictureDetailModel.user.userID != null) {
                            pictureDetailModel.user.isFollowed = false;
                        }
                        onFollowStateChanged(userId, false);
                        CommonUtils.showToast(CommonUtils.getContext(), ResourceUtils.getString3(R.string.follow_fail));
                        params.put("result", "failed");
                        EventLogger.getInstance().logEventParams("imagedetail", ((LogRecordSource) UserInfoItemView.this.getContext()).getSource(), params);
                        LogManager.exposureTracker.flushLogs();
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * Applies a follow change made elsewhere. It updates the flag of whichever recording user
     * matches and redraws that user's button. Only recording data is checked, so a view bound to a
     * picture ignores these events.
     */
    public void onFollowEvent(FollowEvent followEvent) {
        if (followEvent != null && !TextUtils.isEmpty(followEvent.userID)) {
            if (data != null && data.getRecordings() != null) {
                if (data.getRecordings().getUser() != null && data.getRecordings().getUser().userID.equals(followEvent.userID)) {
                    data.getRecordings().getUser().isFollowed = followEvent.isFollow;
                    bindFollowButton(mVFollow, followEvent.userID, followEvent.isFollow);
                }
                if (data.getRecordings().user_invite != null && data.getRecordings().user_invite.userID.equals(followEvent.userID)) {
                    data.getRecordings().user_invite.isFollowed = followEvent.isFollow;
                    bindFollowButton(mFvPlayer2, followEvent.userID, followEvent.isFollow);
                }
            }
        }
    }

    /**
     * Ends any Animator stored as the tag of the collab detail or usher layout; end() jumps to the
     * final values. Runs on detach and at each bindData.
     */
    public void stopAnimators() {
        if (mLlDetailCollab.getTag() != null && mLlDetailCollab.getTag() instanceof Animator) {
            ((Animator) mLlDetailCollab.getTag()).end();
        }
        if (mLytUsher.getTag() != null && mLytUsher.getTag() instanceof Animator) {
            ((Animator) mLytUsher.getTag()).end();
        }
    }

    /**
     * A signed-out user returns early. Only users with no family, meaning a null family or an
     * empty familyId, get a suggestion request, and its errors go to ignoreError.
     */
    private void loadRecommendFamily(String followUserId) {
        UserModel currentUser = UserManager.instance.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        if (currentUser.family == null || TextUtils.isEmpty(currentUser.family.familyId)) {
            // The request goes through RxCache's write-through transformer before the result
            // reaches onRecommendFamily.
            QuasaToApplication.getAppComponent()
                    .getApiService()
                    .getApiService()
                    .getRecommendFamilyAfterFollow(followUserId)
                    .compose(RxCache.getWriteThroughTransformer())
                    .subscribe(this::onRecommendFamily, UserInfoItemView::ignoreError);
        }
    }

    /**
     * An empty recommend reason leaves the recommender unbound, so nothing is shown.
     */
    private void onRecommendFamily(ShareRecommendFamilyModel familyRecommendModel) throws Exception {
        if (!TextUtils.isEmpty(familyRecommendModel.getRecommendReason())) {
            familyRecommender.bind(familyRecommendModel);
        }
    }

    /**
     * Passing any error consumer keeps RxJava from raising OnErrorNotImplementedException when the
     * suggestion request fails.
     */
    private static void ignoreError(Throwable error) throws Exception {
        // ignored
    }
}
