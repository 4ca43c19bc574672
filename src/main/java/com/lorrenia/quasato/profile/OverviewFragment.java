/*
 * Shows a user's profile header: a background that is an album slideshow, a static image or a
 * looping video, the avatar with its pendant, the name view with levels and noble styling, a
 * verification row, a party or live room tag, a guardian angel image and a strip of up to five
 * medals. The mode flag from the arguments or the bound config picks the layout in onCreateView,
 * and onViewCreated then wires either the video view or the album view and its controller. Data
 * arrives through bindUser, bindUserWithUsher and setMedalList and is kept in fields, so
 * onViewCreated can replay anything bound before the view existed. Album and video playback follow
 * the lifecycle callbacks, and event streams from CacheManager and UserManager patch the avatar,
 * level and background while the fragment lives. Header clicks are mostly handed to a listener the
 * host supplies.
 */
package com.lorrenia.quasato.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.lorrenia.common.view.VerifiedTextView;
import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.base.BaseFragment2;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.state.StateManager;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.CollectionUtils2;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ScreenUtils;
import com.lorrenia.framework.utils.SmLinks;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.general.album.AlbumLoader;
import com.lorrenia.quasato.general.album.mv.AlbumMvController;
import com.lorrenia.quasato.general.album.mv.AlbumView;
import com.lorrenia.quasato.general.bean.MedalDataEntity;
import com.lorrenia.quasato.general.bean.UserAlbum;
import com.lorrenia.quasato.general.bean.UserHeightVipProfileConfig;
import com.lorrenia.quasato.general.bean.UsherBean;
import com.lorrenia.quasato.general.event.TryEvent;
import com.lorrenia.quasato.general.jump.DialogUtilsKt;
import com.lorrenia.quasato.liveinterfacelib.LiveRoomRouter;
import com.lorrenia.quasato.profile.bean.GiftInfoBean;
import com.lorrenia.quasato.profile.contract.MedalContract;
import com.lorrenia.quasato.profile.model.ProfileLabel;
import com.lorrenia.quasato.profile.medaledit.activity.ProfileMedalActivity;
import com.lorrenia.quasato.profile.medaledit.adapter.MedalShowListAdapter;
import com.lorrenia.quasato.profile.medaledit.adapter.MedalShowListComponent;
import com.lorrenia.quasato.profile.view.OverviewVideoAnimationView;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.level.reward.DecorationActivationEvent;
import com.lorrenia.quasato.user.model.BaseUserModel;
import com.lorrenia.quasato.user.model.RechargeVIPSuccessEvent;
import com.lorrenia.quasato.user.model.UserLevelUpdateEvent;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.user.model.UserVerifiedTitle;
import com.lorrenia.quasato.user.model.VerifiedInfoModel;
import com.lorrenia.quasato.user.view.ProfileUserNameView;
import com.lorrenia.quasato.util.ProfileVideoCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.functions.Consumer;

/**
 * The signature icon, the anchor level badge, the name long press and the medal items are handled
 * here. Every other header view registered in onViewCreated sends its click to onClick, which
 * forwards it to the host's listener.
 */
public class OverviewFragment extends BaseFragment2 implements View.OnClickListener {

    /**
     * Holds the raw list from setMedalList. It may be longer than five, but refreshMedals reads
     * only the first MEDAL_DEFAULT_SIZE entries.
     */
    private List<MedalDataEntity> medalDataList;
    @BindView(R.id.tv_user_name)
    protected ProfileUserNameView mTvUserName;
    @BindView(R.id.flyt_avatar)
    protected FrameLayout mFlytAvatar;
    @BindView(R.id.img_avatar)
    protected BadgeAvatarView mImgAvatar;
    @BindView(R.id.civ_guardian_angel)
    protected CircleImageView mGuardianAngelImageView;
    @BindView(R.id.civ_guardian_angel_container)
    protected FrameLayout mGuardianAngelLayout;
    @BindView(R.id.tv_user_id)
    protected TextView mNuserNameId;
    @BindView(R.id.ll_vinfo)
    LinearLayout mLLVinfo;
    @BindView(R.id.tv_verified_signature)
    protected VerifiedTextView tvVerifiedInfo;
    @BindView(R.id.img_signature)
    protected ImageView mimgSignature;
    @BindView(R.id.tv_room)
    protected TextView tvRoom;
    protected AlbumView albumView;
    protected OverviewVideoAnimationView videoView;
    @BindView(R.id.albumMask)
    protected View mLytOverview;
    @BindView(R.id.imgAlbumBg)
    protected ImageView mIvBackground;
    @BindView(R.id.rec_medal)
    protected RecyclerView mMedalRecyclerView;
    protected AppPreferences pageCallback;
    protected View.OnClickListener clickListener;
    protected UserModel userModel;
    /**
     * refreshMedals replaces this with a new adapter each time it shows the strip. It stays null
     * until the strip is first shown.
     */
    public MedalShowListAdapter medalAdapter;
    protected MedalContract.MedalCallback medalCallback;
    /**
     * Fixed number of medal slots. Every array and loop in refreshMedals is sized by it.
     */
    private int MEDAL_DEFAULT_SIZE = 5;
    /**
     * Cached by getContainer and reset in onViewCreated, so a recreated view is never served the
     * container of the old view.
     */
    protected ViewGroup mContentContainer;

    /**
     * Once a config is bound, it overrides the argument flag in isHeightVipMode.
     */
    private UserHeightVipProfileConfig heightVipConfig = null;

    /**
     * Looks the container up in the current view on first use, so it must not be called before
     * onCreateView has returned a view.
     */
    public ViewGroup getContainer() {
        if(mContentContainer == null)
            mContentContainer = getView().findViewById(R.id.fl_profile_overview_content);
        return mContentContainer;
    }

    public static String keyIsHeightVip = "KEY_IS_HEIGHT_VIP";

    /**
     * The bound config wins over the argument. Example: the argument is true but
     * config.showHeightVip() returns false, so the result is false. A config bound before the view
     * is created therefore also decides which layout onCreateView inflates.
     */
    public boolean isHeightVipMode(){
        if(heightVipConfig != null) return heightVipConfig.showHeightVip();
        final Bundle ag = getArguments();
        return ag != null && ag.getBoolean(keyIsHeightVip, false);
    }
    public static OverviewFragment newInstance(boolean heightVipMode){
        final OverviewFragment f = new OverviewFragment();
        final Bundle ag = new Bundle();
        ag.putBoolean(keyIsHeightVip, heightVipMode);
        f.setArguments(ag);
        return f;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection and the event subscriptions happen in onCreate, not per view. The avatar, try
        // and decoration events can therefore arrive while no view is bound.
        QuasaToApplication.getAppComponent().inject(this);
        subscribeEvents();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The mode picks the layout. Only the VIP layout has the video view and only the normal
        // layout has the album view, which is why onViewCreated looks up just one of them.
        return inflater.inflate(isHeightVipMode()? R.layout.fragment_overview_vip : R.layout.fragment_overview, container, false);
    }

    private int vipLevel = 1;
    /**
     * Lets bindUserWithUsher store its data before the view exists and leave the UI work to
     * onViewCreated.
     */
    private boolean viewCreated = false;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before binding so the bindUser call below gets past its viewCreated check. The
        // container cache is dropped because it belonged to any earlier view.
        viewCreated = true;
        mContentContainer = null;
        ButterKnife.bind(this, view);
        // In VIP mode only the video view is wired and albumController stays null, so every album
        // method becomes a no-op.
        if(isHeightVipMode()) {
            videoView = getView().findViewById(R.id.vav_album);
            videoView.setOnClickListener(this);
        } else {
            albumView = getView().findViewById(R.id.abm_album);
            albumView.setOnClickListener(this);
            // A controller left over from an earlier view is released before a new one is built
            // over the new album view, so two controllers never drive the same slideshow.
            if (albumController != null) {
                albumController.release();
            }
            // The host activity must be a BaseActivity2, or this cast throws a ClassCastException.
            albumController = new AlbumMvController((BaseActivity2) getActivity(), albumView, true);
            albumController.setLoadingVisible(false).setMaskResource(R.drawable.drawable_me_header_nogradient_bg);
            if(getContainer() != null) {
                // In album mode the header fills the full screen height. In VIP mode
                // bindUserWithUsher sets the height instead, to the available height minus 35dp.
                getContainer().getLayoutParams().height = ScreenUtils.getScreenHeight();
            }
        }

        mLytOverview.setOnClickListener(this);
        mIvBackground.setOnClickListener(this);
        mGuardianAngelLayout.setOnClickListener(this);
        mImgAvatar.setOnClickListener(this);
        mimgSignature.setOnClickListener(v -> onSignatureClick(v));
        tvRoom.setOnClickListener(this);
        addDisposable(
            UserManager.instance.observeRechargeVip()
                    .subscribe((Consumer<RechargeVIPSuccessEvent>) event -> onRechargeVipSuccess(event))
        );
        addDisposable(
                CacheManager.getInstance().observe(UserLevelUpdateEvent.class)
                        .compose(RxCache.getWriteThroughTransformer())
                        .subscribe((Consumer<UserLevelUpdateEvent>) event -> onUserLevelUpdate(event))
        );

        // refreshHeader runs first so an unbound fragment shows its empty state. Any user or medal
        // list stored before the view existed is then replayed, because those earlier calls
        // returned before touching views.
        refreshHeader();
        if(userModel != null) {
            // Goes through bindUser, which passes the stored usherBean field back in, so the room
            // tag set earlier is kept.
            bindUser(userModel, this.heightVipConfig);
        }
        if(medalDataList != null && !medalDataList.isEmpty()) {
            refreshMedals();
        }
    }

    private void onSignatureClick(View v){
        showVerifyDialog(userModel);
    }

    private void onRechargeVipSuccess(RechargeVIPSuccessEvent event) throws Exception {
        mTvUserName.setVipLevel(this.vipLevel);
    }

    private void onUserLevelUpdate(UserLevelUpdateEvent event) throws Exception {
        // The level is applied only when the event's user id matches the displayed user. Updates
        // for anyone else, or events arriving before a user is bound, are ignored.
        if(userModel != null && event != null && userModel.userID != null && userModel.userID.equals(event.getUserId())) {
            userModel.userLevel = event.getLevel();
            mTvUserName.setLevel(userModel.userLevel);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding pauses the album and stops the video, and showing resumes both. Each helper
        // checks for null, so it does not matter which background mode is active.
        if(hidden) {
            pauseAlbum();
            stopVideo();
        } else {
            resumeAlbum();
            startVideo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeAlbum();
        startVideo();
    }

    private void startVideo(){
        if(videoView != null) {
            videoView.play();
        }
    }

    @Override
    public void onPause() {
        // Playback is stopped before super.onPause runs.
        pauseAlbum();
        stopVideo();
        super.onPause();
    }

    private void stopVideo(){
        if(videoView != null) {
            videoView.stop();
        }
    }

    @Override
    public void onDestroy() {
        // Both players are nulled after release and stop, so lifecycle callbacks that come later
        // find nothing to drive.
        if (albumController != null) {
            albumController.release();
            albumController = null;
        }
        if(videoView != null) {
            videoView.stop();
            videoView = null;
        }
        super.onDestroy();
    }

    public void resumeAlbum() {
        if (albumController != null) {
            albumController.resume();
        }
    }

    public void pauseAlbum() {
        if (albumController != null) {
            albumController.pause();
        }
    }

    /**
     * Follows the pager visibility hint. The album is started only if it is not already playing,
     * so becoming visible again does not restart the slideshow. Nothing happens before
     * onViewCreated has built the controller.
     */
    @Override
    public void setUserVisibleHint(boolean isUserVisible) {
        super.setUserVisibleHint(isUserVisible);
        if(albumController != null) {
            if(isUserVisible) {
                if(!albumController.isPlaying()) {
                    albumController.start();
                }
            } else {
                albumController.stop();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Clicks are dropped when the host has not set a listener.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setMedalCallback(MedalContract.MedalCallback callback) {
        medalCallback = callback;
    }
    /**
     * Reuses the usherBean already stored, so callers that have no usher data do not clear the
     * room tag.
     */
    public void bindUser(UserModel userModel, UserHeightVipProfileConfig config) {
        bindUserWithUsher(userModel, config, usherBean);
    }
    /**
     * The three fields are stored before the viewCreated check, so an early call is not lost. The
     * background then follows one of three paths: the VIP video when the config enables it, the
     * album slideshow when backgroundImage is empty, or the static backgroundImage otherwise.
     */
    public void bindUserWithUsher(UserModel userModel, UserHeightVipProfileConfig config, UsherBean usherBean) {
        this.usherBean = usherBean;
        this.userModel = userModel;
        this.heightVipConfig = config;
        if(!viewCreated) return;
        if(isHeightVipMode()){
            // In VIP mode the header is sized to the available height minus 35dp, not the full
            // screen height used in album mode.
            getContainer().getLayoutParams().height = ScreenUtils.getAvailableHeight() - ResourceUtils.dpToPx(35);
        }
        if (userModel != null) {
            if(isHeightVipMode() && heightVipConfig != null && heightVipConfig.showHeightVip()){
                if(videoView != null)videoView.setVisibility(View.VISIBLE);
                mIvBackground.setVisibility(View.VISIBLE);
                // The default image is shown at once, and the video is fetched through
                // ProfileVideoCache. Its callback hides the image and starts playback.
                GlideSdk.with(this).load(heightVipConfig.bgDefaultImg).into(mIvBackground);
                ProfileVideoCache.instance.downloadVideo(heightVipConfig.bgMp4, filePath -> playBackgroundVideo(filePath));
            } else {
                // With no custom background the album is shown, with coverImage as its cover or
                // the avatar when coverImage is empty. Example: coverImage "" and avatar "a.jpg"
                // give the cover "a.jpg".
                if (TextUtils.isEmpty(userModel.backgroundImage)) {
                    if (albumView != null) {
                        albumView.setVisibility(View.VISIBLE);
                    }
                    if(videoView != null)videoView.setVisibility(View.VISIBLE);
                    mIvBackground.setVisibility(View.GONE);
                    String cover;
                    if (!TextUtils.isEmpty(userModel.coverImage)) {
                        cover = userModel.coverImage;
                    } else {
                        cover = userModel.avatar;
                    }
                    if (albumController != null) {
                        albumController.setCover(cover, R.drawable.drawable_me_header_bg, true);
                    }
                    // loadAlbum returns at once while a request is still running, so repeated
                    // binds do not stack album requests.
                    loadAlbum();
                } else {
                    // A custom background image hides both the album and the video view.
                    if (albumView != null) {
                        albumView.setVisibility(View.GONE);
                    }
                    if(videoView != null)videoView.setVisibility(View.GONE);
                    mIvBackground.setVisibility(View.VISIBLE);
                    GlideSdk.with(this).load(userModel.backgroundImage).into(mIvBackground);
                }
            }
            // The get-VIP entry in the name view is offered only when the displayed user is the
            // logged-in user.
            mTvUserName.setShowGetVip(UserManager.instance.isCurrentUser(userModel.userID));
            mTvUserName.setSid(this.userModel.sid, this.userModel.superSid);
        } else {
            mTvUserName.setShowGetVip(false);
        }
        refreshHeader();
    }

    /**
     * Hides the static image so the video shows through it. In album mode, where there is no video
     * view, only the image is hidden.
     */
    private void playBackgroundVideo(String path){
        mIvBackground.setVisibility(View.GONE);
        if(videoView != null) {
            videoView.setVideoSource(path);
            videoView.play();
        }
    }

    /**
     * In album mode, the album is replaced by a black background. In VIP mode, the video is
     * stopped and its source cleared.
     */
    public void showPlaceholder() {
        if (albumController != null) {
            albumView.setVisibility(View.GONE);
            mIvBackground.setVisibility(View.VISIBLE);
            mIvBackground.setBackgroundColor(ResourceUtils.getColor(R.color.black));
        }
        if(videoView != null) {
            videoView.stop();
            videoView.setVideoSource(null);
        }
    }

    /**
     * The list is stored even if drawing fails. If no view is bound yet, refreshMedals' catch-all
     * logs the failure and onViewCreated draws the stored list later.
     */
    public void setMedalList(List<MedalDataEntity> list) {
        this.medalDataList = list;
        refreshMedals();
    }

    private GiftInfoBean giftInfo;
    public void setGiftInfo(GiftInfoBean giftInfo) {
        // A null value is ignored, and the previous gift info is kept.
        if (null != giftInfo) {
            this.giftInfo = giftInfo;
        }
    }

    private UsherBean usherBean;
    /**
     * Rebuilds every header element from userModel, medalDataList, usherBean and the cached tag
     * values. It does nothing while the fragment is not added.
     */
    private void refreshHeader() {
        if (!isAdded()) {
            return;
        }
        // The room tag is hidden by default. It appears only on another user's profile whose usher
        // type is "0" (party style) or "1" (live style). Any other type leaves it hidden.
        tvRoom.setVisibility(View.GONE);
        if (this.usherBean != null && userModel != null && !UserManager.instance.isCurrentUser(userModel.userID)) {
            if ("0".equals(this.usherBean.type)) {
                tvRoom.setVisibility(View.VISIBLE);
                tvRoom.setBackgroundResource(R.drawable.shape_bg_overview_party);
                tvRoom.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.overview_ktv, 0, 0, 0);
                tvRoom.setText(R.string.common_party);
            } else if ("1".equals(this.usherBean.type)) {
                tvRoom.setVisibility(View.VISIBLE);
                tvRoom.setText(R.string.common_live);
                tvRoom.setBackgroundResource(R.drawable.shape_bg_overview_live);
                tvRoom.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.overview_live, 0, 0, 0);
            }
        }
        // The preference JSON is parsed once and cached. Gson turns JSON numbers read into a raw
        // HashMap into Double values, which fits the Map<String, Double> field. While the
        // preference is empty the field stays null and parsing is tried again on the next refresh.
        if(tagValues==null&&!TextUtils.isEmpty(AppPreferences2.INSTANCE.getTailLightWeight())) {
            Gson gson = new Gson();
            tagValues = gson.fromJson(AppPreferences2.INSTANCE.getTailLightWeight(), HashMap.class);
        }
        // With no user, the avatar is cleared and the guardian, medal, name and verification views
        // are all hidden.
        if (userModel == null) {
            mImgAvatar.setBadgeDataWithNameAndType("", -1, "", 0);
            mGuardianAngelLayout.setVisibility(View.GONE);
            mIvBackground.setBackground(null);
            mMedalRecyclerView.setVisibility(View.GONE);
            mTvUserName.setVisibility(View.GONE);
            mLLVinfo.setVisibility(View.GONE);
        } else {
            if (CollectionUtils2.isNullOrEmpty(medalDataList)) {
                mMedalRecyclerView.setVisibility(View.GONE);
            } else {
                mMedalRecyclerView.setVisibility(View.VISIBLE);
            }
            mTvUserName.setVisibility(View.VISIBLE);
            // The guardian angel image is shown only when angelsInfo carries a user id.
            if (userModel.angelsInfo != null && userModel.angelsInfo.userId != null) {
                mGuardianAngelLayout.setVisibility(View.VISIBLE);
                GlideSdk.with(this).load(userModel.angelsInfo.profileImage).dontAnimate().centerCrop().placeholder(R.drawable.singer_place_holder).into(mGuardianAngelImageView);
            } else {
                mGuardianAngelLayout.setVisibility(View.GONE);
            }
            mImgAvatar.setBadgeDataFull(userModel.avatar, -1, BaseUserModel.CREATOR.getPendantUrl(userModel), BaseUserModel.CREATOR.getPendantType(userModel), BaseUserModel.CREATOR.getPendantWebpUrl(userModel, true));
            // The avatar's parent must be a LinearLayout for this cast. Without a pendant the
            // avatar gets a 15dp bottom margin and a 10dp start margin (0 in VIP mode). With a
            // pendant the bottom margin is 0 and the start margin is left as it was.
            if (mFlytAvatar != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mFlytAvatar.getLayoutParams();
                if (StringUtils.isEmptyStr(BaseUserModel.CREATOR.getPendantUrl(userModel))) {
                    if(!isHeightVipMode()) {
                        params.setMarginStart(ResourceUtils.dpToPx(10));
                    } else {
                        params.setMarginStart(0);
                    }
                    params.bottomMargin = ResourceUtils.dpToPx(15);
                } else {
                    params.bottomMargin = 0;
                }
                mFlytAvatar.setLayoutParams(params);
            }
            mTvUserName.setName(userModel.stageName);
            // When there is no anchor level model, an empty icon URL and a closed flag are passed.
            mTvUserName.setUserInfo(userModel.userLevel, userModel.getVipLevelValue(),this.userModel.anchorLevelModel == null ? "" : this.userModel.anchorLevelModel.levelIconUrl, userModel.anchorLevelModel != null && this.userModel.anchorLevelModel.isOpenAnchorLevel,userModel.tailLightEntry,tagValues, userModel.family, isHeightVipMode());
            // Noble styling needs both isNoble and isNobleVisiable. If nobleUserModel is null in
            // that case, the name view is left untouched, not reset.
            if (userModel.isNoble && userModel.isNobleVisiable) {
                if (userModel.nobleUserModel != null) {
                    mTvUserName.setNobleUserImg(userModel.nobleUserModel.nobleImage);
                    mTvUserName.setNameColors(this.userModel.userNameColorModel.baseColor, this.userModel.userNameColorModel.lightColor);
                    mTvUserName.setColorAnimationStart(true);
                    LogUtils.warn(TAG, "init setColorAnimationStart:true");
                }
            } else {
                mTvUserName.setNobleUserImg("");
                mTvUserName.setColorAnimationStart(false);
            }

            // The badge tap looks at the logged-in user, not the displayed one. It opens the
            // broadcaster level page if that user's anchor level is open, and the level task page
            // otherwise, each for the logged-in user's id.
            mTvUserName.setOnAnchorLevelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserModel model = UserManager.instance.getCurrentUser();
                    if(model != null && model.anchorLevelModel != null && model.anchorLevelModel.isOpenAnchorLevel){
                        LiveRoomRouter.jumpToBroadcasterLevel(getActivity(), UserManager.instance.getCurrentUserId());
                    }else{
                        LiveRoomRouter.jumpToBroadcasterLevelTask(getActivity(), UserManager.instance.getCurrentUserId());
                    }
                }
            });
            mTvUserName.setNameAndSidLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The sid is copied and the view is logged only when sid is positive.
                    // Returning false does not consume the long press.
                    if (userModel.sid > 0L) {
                        ResourceUtils.copyToClipboard(ResourceUtils.getString(R.string.personal_sid_tab), String.valueOf(userModel.sid));
                        ToastUtils.showToast(String.format(ResourceUtils.getString(R.string.sid_copied), ResourceUtils.getString(R.string.personal_sid_tab)));
                        logProfileView();
                    }
                    return false;
                }
            });
            VerifiedInfoModel vinfo = this.userModel.verifiedInfo;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Without a pendant, a -20dp top margin pulls the name up toward the avatar. With a
            // pendant, the margins are zero.
            if (StringUtils.isEmptyStr(BaseUserModel.CREATOR.getPendantUrl(userModel))) {
                params.setMargins(0, ResourceUtils.dpToPx(-20), 0, 0);
            } else {
                params.setMargins(0, 0, 0, 0);
            }
            mTvUserName.setLayoutParams(params);

            if (vinfo != null && vinfo.verifiedType != null) {
                // Types 1, 3, 4 and 5 show the verification row with their own icon. A null type
                // or any other value hides it.
                if (vinfo.verifiedType == 1) {  // 蓝v
                    mLLVinfo.setVisibility(View.VISIBLE);
                    mimgSignature.setImageResource(R.drawable.ic_verified_signature_blue);
                } else if (vinfo.verifiedType == 3) {   // 橙v
                    mLLVinfo.setVisibility(View.VISIBLE);
                    mimgSignature.setImageResource(R.drawable.ic_verified_signature_orange);
                } else if (vinfo.verifiedType == 4) {
                    mLLVinfo.setVisibility(View.VISIBLE);
                    mimgSignature.setImageResource(R.drawable.ic_verified_signature_person);
                } else if (vinfo.verifiedType == 5) {   // 直播v
                    mLLVinfo.setVisibility(View.VISIBLE);
                    mimgSignature.setImageResource(R.drawable.ic_verified_signature_live);
                } else {
                    mLLVinfo.setVisibility(View.GONE);
                }
                // Empty labels are skipped, and separators are only placed between non-empty
                // labels.
                if (vinfo.userVerifiedLabels != null && !vinfo.userVerifiedLabels.isEmpty()) {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < vinfo.userVerifiedLabels.size(); i++) {
                        UserVerifiedTitle title = vinfo.userVerifiedLabels.get(i);
                        if (!title.getText().isEmpty()) {
                            if (builder.length() > 0) {
                                builder.append(" ; ");
                            }
                            builder.append(title.getText());
                        }
                    }
                    tvVerifiedInfo.setVerifiedText(builder.toString(), true, vinfo.verifiedType);
                }
            } else {
                mLLVinfo.setVisibility(View.GONE);
            }

        }
    }

    private Map<String, Double> tagValues;
    /**
     * Sends a "you" event keyed by the displayed sid, with self set to 1 when the logged-in user's
     * sid matches. Its only caller is the sid long-press copy.
     */
    private void logProfileView() {
        if (userModel == null) {
            return;
        }
        UserModel currentUser = UserManager.instance.getCurrentUser();
        Map<String, Object> params = new HashMap<>();
        if (currentUser != null && currentUser.sid == userModel.sid) {
            params.put("self", 1);
        } else {
            params.put("self", 0);
        }
        EventLogger.getInstance().log("you", String.valueOf(userModel.sid), null, params);
    }
    /**
     * Fills exactly MEDAL_DEFAULT_SIZE (5) slots. Entries beyond the first 5 are ignored.
     */
    private void refreshMedals() {
        try {
            MedalDataEntity[] medalArray = new MedalDataEntity[MEDAL_DEFAULT_SIZE];
            for (int i = 0; i < MEDAL_DEFAULT_SIZE; i++) {
                medalArray[i] = new MedalDataEntity();
            }
            boolean isEditable = false;
            // In MainActivity or ProfileActivity an empty list hides the strip. In other hosts,
            // the strip is still built when the list is empty.
            if ((getActivity() instanceof MainActivity || getActivity() instanceof ProfileActivity) && CollectionUtils2.isNullOrEmpty(medalDataList)) {
                mMedalRecyclerView.setVisibility(View.GONE);
            } else {
                mMedalRecyclerView.setVisibility(View.VISIBLE);
                if (!CollectionUtils2.isNullOrEmpty(medalDataList)) {
                    // Example: with seven medals, slots 0 to 4 take entries 0 to 4, and entries 5
                    // and 6 are dropped.
                    for (int i = 0; i < medalDataList.size() && i < MEDAL_DEFAULT_SIZE; i++) {
                        medalArray[i] = medalDataList.get(i);
                    }
                }
                List<MedalDataEntity> dataList = new ArrayList<>();
                // Editable mode, on the logged-in user's own page inside ProfileMedalActivity,
                // passes all five slots, including blank ones, so empty positions stay visible.
                if (getActivity() instanceof ProfileMedalActivity && UserManager.instance.isCurrentUser(userModel.userID)) {
                    isEditable = true;
                    for (int i = 0; i < MEDAL_DEFAULT_SIZE; i++) {
                        if (CollectionUtils2.isNullOrEmpty(medalDataList)) {
                            medalArray[i] = new MedalDataEntity();
                        }
                    }
                    dataList.clear();
                    dataList.addAll(Arrays.asList(medalArray));
                } else {
                    // Outside edit mode only slots with an image URL are kept. Example: seven
                    // medals where only entries 1, 3 and 6 have images give a two-item strip of
                    // entries 1 and 3.
                    for (int i = 0; i < MEDAL_DEFAULT_SIZE; i++) {
                        if (medalArray[i] != null && !StringUtils.isEmptyStr(medalArray[i].getImgUrl())) {
                            dataList.add(medalArray[i]);
                        }
                    }
                }
                // A new adapter and a horizontal layout manager are installed on every refresh, so
                // any earlier adapter state is discarded.
                medalAdapter = new MedalShowListAdapter(userModel.userID);
                medalAdapter.setEditMode(isEditable);
                medalAdapter.c(dataList);
                mMedalRecyclerView.setAdapter(medalAdapter);

                medalAdapter.setItemClickListener(medal -> {
                    onMedalClick(medal);
                });

                LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
                mLinearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                mMedalRecyclerView.setLayoutManager(mLinearLayoutManager);
            }
        } catch (Exception e) {
            LogUtils.verbose(e.getMessage());
        }
    }

    /**
     * In edit mode, tapping a medal that has an image unequips it: the image URL is cleared,
     * hasEquip is set to false, and the callback reports the change before the item is rebound.
     * Elsewhere, a tap opens the displayed user's medal page through the deep link handler. Inside
     * ProfileMedalActivity, on someone else's page, a tap does nothing.
     */
    private void onMedalClick(MedalShowListComponent.MedalViewHolder medal) {
        if (userModel == null) {
            return;
        }
        if (getActivity() instanceof ProfileMedalActivity && UserManager.instance.isCurrentUser(userModel.userID)) {
            MedalDataEntity data = (MedalDataEntity) medalAdapter.f().get(medal.getAdapterPosition());
            if (!StringUtils.isEmptyStr(data.getImgUrl())) {
                data.setHasEquip(false);
                data.setImgUrl("");
                medalCallback.onMedalSelected(data);
            }
            medalAdapter.bindItem(data, true);
            // The loading state becomes true only when the item background is visible and both the
            // show background and the add image are gone. Any other combination reports false.
            if (medal.getItemBackground().getVisibility() == View.VISIBLE && medal.getMedalImageShowbg().getVisibility() == View.GONE && medal.getMedalAddImage().getVisibility() == View.GONE) {
                medalCallback.onLoadingChanged(true);
            } else {
                medalCallback.onLoadingChanged(false);
            }
        } else {
            if (!(getActivity() instanceof ProfileMedalActivity)) {
                DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(getActivity(), SmLinks.profileMedal(userModel.userID));
            }
        }
    }


    public int[] getMedalIndexes() {
        // Delegates to the adapter, so refreshMedals must have created one first.
        return medalAdapter.getMLocation();
    }

    public void clearMedals() {
        // Only asks the adapter, if there is one, to capture its location. No medal data is
        // removed here.
        if (medalAdapter != null) {
            medalAdapter.captureLocation();
        }
    }

    /**
     * These three streams are subscribed once per fragment instance in onCreate, unlike the
     * recharge and level streams, which are subscribed in each onViewCreated.
     */
    private void subscribeEvents() {
        addDisposable(CacheManager.getInstance().observe(ProfileLabel.class)
                .subscribe(profileLabel -> {
                    onProfileAvatarChanged(profileLabel);
                }));
        addDisposable(CacheManager.getInstance().observe(TryEvent.class).subscribe(tryEvent -> onTryEvent(tryEvent)));
        addDisposable(CacheManager.getInstance().observe(DecorationActivationEvent.class)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(profileLabel -> {
                    onLevelRewardEvent(profileLabel);
                }));

    }

    private void onLevelRewardEvent(DecorationActivationEvent DecorationActivationEvent) throws Exception {
        if (userModel == null || mImgAvatar == null) {
            return;
        }
        // An active decoration restores the full pendant. An inactive one blanks the pendant URL
        // but keeps its type.
        if (DecorationActivationEvent.isActive) {
            mImgAvatar.setBadgeDataFull(userModel.avatar, -1, BaseUserModel.CREATOR.getPendantUrl(userModel), BaseUserModel.CREATOR.getPendantType(userModel), BaseUserModel.CREATOR.getPendantWebpUrl(userModel, true));
        } else {
            mImgAvatar.setBadgeDataWithNameAndType(userModel.avatar, -1, "", BaseUserModel.CREATOR.getPendantType(userModel));
        }
    }

    private void onProfileAvatarChanged(ProfileLabel profileLabel) throws Exception {
        if (isAdded()) {
            // The event's label is used as the avatar URL, while the pendant data still comes from
            // the current userModel.
            mImgAvatar.setBadgeDataFull(profileLabel.label, -1, BaseUserModel.CREATOR.getPendantUrl(userModel), BaseUserModel.CREATOR.getPendantType(userModel),BaseUserModel.CREATOR.getPendantWebpUrl(userModel, true));
        }
    }

    private void onTryEvent(TryEvent tryEvent) throws Exception {
        // The event's video URL goes straight to the background video, bypassing
        // ProfileVideoCache.
        if (tryEvent != null) {
            String videoUrl = tryEvent.getVideoUrl();
            playBackgroundVideo(videoUrl);
        }
    }

    private AlbumMvController albumController;
    /**
     * Set while an album request is in flight and cleared in onAlbumLoaded, so loadAlbum never
     * issues overlapping requests.
     */
    private boolean albumLoading;

    private void loadAlbum() {
        if (albumLoading) return;
        if (userModel != null) {
            albumLoading = true;
            AlbumLoader.AlbumLoadCallback<Void> callback = (localAlbum, cloudAlbum, album, code, tag) ->
                    onAlbumLoaded(localAlbum, cloudAlbum, album, code, tag);
            // The logged-in user's album comes from AlbumLoader.load. Any other user's album is
            // requested by user id.
            if (TextUtils.equals(userModel.userID, UserManager.instance.getCurrentUserId())) {
                AlbumLoader.load(callback);
            } else {
                AlbumLoader.requestAlbumById(userModel.userID, null, callback);
            }
        }
    }

    private void onAlbumLoaded(boolean localAlbum, boolean cloundAlbum, UserAlbum album, int count,
                               Void tag) {
        // The album is applied before the flag is cleared, so a loadAlbum triggered during
        // applyAlbum is still skipped.
        applyAlbum(album);
        albumLoading = false;
    }

    private void applyAlbum(UserAlbum album) {
        // An album with photos starts the slideshow, or updates the photos if it is already
        // playing. An empty or null album stops playback.
        if (album != null && album.hasPhotos()) {
            if (albumController != null) {
                if (!albumController.isPlaying()) {
                    LogUtils.debug("album", "me start album......" + album.photos.size());
                    albumController.setAlbum(album).setLoadingVisible(false).start();
                } else {
                    LogUtils.debug("album", "me append album......" + album.photos.size());
                    albumController.updateAlbumPhotos(album);
                }
            }
        } else {
            if (albumController != null && albumController.isPlaying()) {
                albumController.stop();
            }
        }
    }

    /**
     * Does nothing without a user, verification info or a live activity. The view is logged before
     * the dialog is built, and the dialog is shown only while the activity is still active.
     */
    private void showVerifyDialog(UserModel user) {
        if (user == null) {
            return;
        }
        VerifiedInfoModel vInfo = user.verifiedInfo;
        if (vInfo == null) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null || ActivityUtils.isFinishing(activity)) {
            return;
        }
        ProfileLogger.logVerified("profile", StateManager.getInstance().getSourceId(), vInfo.verifiedType);
        AlertDialog dialog = DialogUtilsKt.createMessageDialog(activity, getVerifyTitle(vInfo), getVerifyContent(vInfo), ResourceUtils.getString(R.string.OK), (dialog1, which) -> {
            dialog1.dismiss();
        });
        if (dialog != null && ActivityUtils.isActive(activity)) {
            dialog.show();
        }
    }

    public String getVerifyTitle(VerifiedInfoModel bean) {
        // Types 1, 3 and 5 get their own titles. A null type or any other value, including 4
        // (which has its own icon in refreshHeader), gets the red title.
        if (bean.verifiedType == null) {
            return ResourceUtils.getString(R.string.profile_red_verify_dialog_title);
        }
        switch (bean.verifiedType) {
            case 1://蓝v显示
                return ResourceUtils.getString(R.string.profile_blue_verify_dialog_title_new);
            case 3://橙v显示
                return ResourceUtils.getString(R.string.profile_orange_verify_dialog_title);
            case 5://直播V认证
                return ResourceUtils.getString(R.string.profile_live_verify_dialog_title_new);
            default: //以上都不是，显示红v
                return ResourceUtils.getString(R.string.profile_red_verify_dialog_title);
        }
    }

    public String getVerifyContent(VerifiedInfoModel bean) {
        // Uses the same type mapping as getVerifyTitle, so a title and its content always belong
        // to the same type.
        if (bean.verifiedType == null) {
            return ResourceUtils.getString(R.string.profile_red_verify_dialog_content_new);
        }
        switch (bean.verifiedType) {
            case 1://蓝v显示
                return ResourceUtils.getString(R.string.profile_blue_verify_dialog_content_new);
            case 3://橙v显示
                return ResourceUtils.getString(R.string.profile_orange_verify_dialog_content);
            case 5://直播V认证
                return ResourceUtils.getString(R.string.profile_live_verify_dialog_content_last_new);
            default: //以上都不是，显示红v
                return ResourceUtils.getString(R.string.profile_red_verify_dialog_content_new);
        }
    }

    /**
     * Public wrappers for hosts. They drive only the background video and leave the album
     * untouched.
     */
    public void resumeVideo(){
        startVideo();
    }

    public void pauseVideo(){
        stopVideo();
    }

}
