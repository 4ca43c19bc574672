/*
 * Runs the screen shown before a live broadcast starts. It inflates its layout, binds views with
 * ButterKnife, and on construction starts three requests: the saved cover image, the prepare-live
 * call that returns the LiveModel and its categories, and the rotating guide tips. A successful
 * prepare unlocks the category row and the start button. onLiveBeginBtn then copies the title,
 * category and cover URL into the model and hands it, with the share choice, to the
 * PrepareListener. A static PrepareHandler holding only a weak reference to the view drives the
 * timed work: tip rotation, the HD hint fade, and applying a picked cover, which is shown at once
 * and then uploaded.
 */
package com.lorrenia.livelib.room.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.lorrenia.common.utils.LiveActionTracker;
import com.lorrenia.common.utils.stats.SystemMonitor;
import com.lorrenia.common.view.dialog.AlertDialogBuilder;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.network.converter.EmptyResponse;
import com.lorrenia.framework.network.HttpUploader;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.CollectionUtils2;
import com.lorrenia.framework.utils.DeviceUtils2;
import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.ImageUtils;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.NetworkUtils2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.framework.utils.date.DateFormat2;
import com.lorrenia.framework.utils.date.DateFormatUtils;
import com.lorrenia.framework.utils.display.KeyboardUtils;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.live.network.callback.LiveResponseCallback;
import com.lorrenia.live.network.callback.ResponseCallback;
import com.lorrenia.live.widget.view.LoadingImageView;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.bean.CoverBean;
import com.lorrenia.livelib.bean.CoverImage;
import com.lorrenia.livelib.bean.CoverListBean;
import com.lorrenia.livelib.bean.CoverSuccessBean;
import com.lorrenia.livelib.bean.LiveModelResponse;
import com.lorrenia.livelib.bean.LivePkGuideTextBean;
import com.lorrenia.livelib.cache.LivePrefs;
import com.lorrenia.livelib.network.LiveApiRepository;
import com.lorrenia.livelib.room.LiveFilterManager;
import com.lorrenia.livelib.room.sdk.StreamTypeSupport;
import com.lorrenia.livelib.utils.LiveLogManager;
import com.lorrenia.quasato.general.album.base.AlbumManager;
import com.lorrenia.quasato.general.bean.UserAlbum;
import com.lorrenia.quasato.live.model.LiveCategory;
import com.lorrenia.quasato.live.model.LiveModel;
import com.lorrenia.quasato.live.model.LiveUserModel;
import com.lorrenia.quasato.live.state.LiveRoomState;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.UserPreferences;
import com.lorrenia.quasato.user.model.UserModel;

import io.reactivex.ObservableSource;
import io.reactivex.Observable;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Random;

/**
 * The host should call setPrepareListener early. Without a listener, the category panel, camera,
 * beautify and filter buttons do nothing, and the start button only disables itself. The host
 * should also call release when it is torn down.
 */
public class LiveRoomPrepareView extends FrameLayout {
    @BindView(R.id.crl_broadcast_layout_1)
    RelativeLayout mRlytCategorySelect;

    @BindView(R.id.live_room_head_iv)
    ImageView prepHeadIV;

    @BindView(R.id.edt_live_room_name)
    EditText mRoomName;

    @BindView(R.id.tv_live_begin_btn)
    TextView tv_start_live;

    @BindView(R.id.camera_img)
    ImageView imgWhatApp;


    @BindView(R.id.change_face_img)
    ImageView imgFacebook;

    @BindView(R.id.live_category_name)
    TextView mTxtCategory;

    @BindView(R.id.live_category_arrow)
    ImageView mImgCategoryAdd;

    @BindView(R.id.layout_live_content)
    View mLayoutContent;

    @BindView(R.id.lvTips)
    View mLvTips;

    @BindView(R.id.layout_buttom)
    View mLayoutButtom;

    @BindView(R.id.lv_live_category)
    LiveCategoryView mLiveCategoryView;

    @BindView(R.id.loading_image_view)
    LoadingImageView mLoadingImageView;

    @BindView(R.id.btn_beautify)
    ImageView mIvBeautify;

    @BindView(R.id.btn_filter)
    ImageView mIvFilter;

    private Activity activity;
    /**
     * Set to null by release, by onCloseBtn and by a successful start. The retry, tip and HD-hint
     * code checks it for null, so all of that timed work stops from then on.
     */
    private PrepareHandler handler;

    /**
     * Null until a prepare call succeeds. onLiveBeginBtn ignores clicks while it is null. The HD
     * code dereferences it, but only runs after a success.
     */
    private LiveModel liveModel;
    private PrepareListener prepareListener;
    /**
     * Set by the category panel or preset from the prepare response's userLiveCategory. An id of 0
     * counts as no category in refreshCategoryText and onLiveBeginBtn, and updateStartButton also
     * rejects negative ids.
     */
    private LiveCategory category;
    private AlertDialogBuilder photoChoiceDialog;
    private io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * Builder kept and reused. Each showDelayTooLongDialog call re-applies every setting before
     * showing.
     */
    private MaterialDialog.Builder delayDialog;

    @BindView(R.id.rlyt_high_definition)
    RelativeLayout mHighDefinitionLayout;

    @BindView(R.id.cb_high_definition_checkbox)
    CheckBox mCbHighDefinition;

    @BindView(R.id.tv_high_definition_tips)
    TextView mTvHighDefinitionTips;

    /**
     * Public and mutable. It is read on every failed prepare call to decide whether to retry.
     */
    public static int maxRetries = 5;


    protected @BindView(R.id.cs_live_tips_layout_container_2)
    TextSwitcher mTvSwitcher;

    /**
     * 滚动的tip映射下标
     */
    private int tipIndex = 0;
    /**
     * tip
     */
    private List<String> tips;

    /**
     * 准备开播的时间，用于判断准备是否过期
     */
    private long prepareStartTime = 0;

    /**
     * Set when the user confirms the expired-prepare dialog. enableStartLive consumes it after the
     * fresh prepare succeeds and clicks the start layout on the user's behalf.
     */
    private boolean pendingGoLive = false;

    /**
     * Last URL passed to showHeadImage, which may be an empty string. It is copied into
     * liveModel.live_photo when the broadcast starts.
     */
    private String livePhotoUrl;
    /**
     * Either empty, meaning no share option, or one of the two share constants used by
     * clickWhatApp and clickFacebook. It is restored from LivePrefs in init and saved back on
     * every toggle.
     */
    private String shareValue = "";

    /**
     * 重试次数
     */
    private int retryCount = 0;

    public LiveRoomPrepareView(@NonNull Context context) {
        this(context, null);
    }

    public LiveRoomPrepareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveRoomPrepareView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context is cast to Activity, so inflating this view with any other kind of context
        // throws ClassCastException.
        init((Activity) context);
    }

    /**
     * Cancels every tracked request and drops all queued handler messages and runnables, including
     * pending prepare retries.
     */
    public void release() {
        disposeAll();
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Cuts the category panel's callbacks so that a later choice or dismiss no longer reaches
        // this view.
        mLiveCategoryView.setListener(null);
        prepareListener = null;
    }

    private void init(Activity activity) {
        this.activity = activity;
        LayoutInflater.from(this.activity).inflate(R.layout.live_create_room_view, this, true);
        // Must run before any bound field is touched. Everything below uses the bound views.
        ButterKnife.bind(this);

        // setFilters replaces the whole filter array, so any filters declared in the layout (such
        // as a maxLength) are dropped in favour of emojiFilter alone.
        mRoomName.setFilters(new InputFilter[]{emojiFilter});
        mRoomName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluates the start area's dimming on every edit, so clearing the title dims
                // it again.
                updateStartButton();
            }
        });

        // Created before the three requests start, because their callbacks post to it for retries
        // and tip rotation.
        handler = new PrepareHandler(this);
        fetchCoverImage();
        requestLiveBroadcast();
        loadGuideTips();
        // onLiveBeginBtn measures the prepare's age from this moment. onDelayConfirm resets it.
        prepareStartTime = System.currentTimeMillis();
        shareValue = LivePrefs.INSTANCE.getCreateLiveShareType();
        updateShareIcons();
        Selection.setSelection(mRoomName.getText(), 0);

        // Tapping the category row slides the form out and opens the category panel.
        mRlytCategorySelect.setOnClickListener(v -> hideCategoryPanel(v));

        mLiveCategoryView.setListener(new LiveCategoryView.CategoryListener() {

            @Override
            public void onDismiss() {
                // Reverses the slide done by hideCategoryPanel and makes the form visible again.
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_outner);
                mLayoutContent.startAnimation(animation);
                mLayoutContent.setVisibility(VISIBLE);
            }

            @Override
            public void onCategoryChosen(LiveCategory category) {
                // A user choice replaces any category preset from the prepare response.
                LiveRoomPrepareView.this.category = category;
                refreshCategoryText();
                updateStartButton();
            }
        });

        mLayoutContent.setOnClickListener(v -> hideKeyboard(v));
        // setOnClickListener above has already made the row clickable, so this call must come
        // after it. The row stays locked until enableStartLive, because the categories only arrive
        // with the prepare response.
        mRlytCategorySelect.setClickable(false);

        // Sets the starting dim state, since no category exists yet.
        updateStartButton();
    }

    /**
     * Does nothing until a listener is set. Otherwise it slides the form out, hides it once the
     * animation ends, shows the category panel, and closes the keyboard.
     */
    private void hideCategoryPanel(View v) {
        if (prepareListener != null) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_inner);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mLayoutContent.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mLayoutContent.startAnimation(animation);
            mLiveCategoryView.show();
            KeyboardUtils.hideKeyboardForBinder(getWindowToken());
        }

    }

    private void hideKeyboard(View v) {
        if (activity != null) {
            KeyboardUtils.hideKeyboardForActivity(activity);
        }

    }

    /**
     * Errors and network failures are ignored silently. The strategies are stored in LiveRoomState
     * whenever data is present, even when there are no tips to show.
     */
    private void loadGuideTips() {
        LiveApiRepository.INSTANCE.fetchPkGuideText()
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(new ApiObserver<LivePkGuideTextBean>() {
                    @Override
                    public void onSuccess(LivePkGuideTextBean data) {
                        if(data.data != null){
                            if(!CollectionUtils2.isNullOrEmpty(data.data.tips)){
                                showTips(data.data.tips);
                            }

                            LiveRoomState.INSTANCE.setUserTags(data.data.strategies);
                        }
                    }

                    @Override
                    public void showError(int code, String errorMessage) {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onNetError() {

                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        // Tracked so that release and onCloseBtn cancel the request.
                        addDisposable(d);
                    }
                });
    }

    /**
     * Starts at a random tip. For example, with 4 tips nextInt(4) picks an index from 0 to 3. The
     * handler then advances the tip every 3000 ms.
     */
    private void showTips(List<String> tips){
        this.tips = tips;
        mLvTips.setVisibility(VISIBLE);
        mTvSwitcher.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.live_prepare_tips_show));
        mTvSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.live_prepare_tips_hide));
        // The factory must be set before setText, because the switcher builds its child views from
        // it.
        mTvSwitcher.setFactory(() -> createTipView());
        tipIndex = new Random().nextInt(tips.size());
        mTvSwitcher.setText(tips.get(tipIndex));
        if(handler != null) {
            handler.sendEmptyMessageDelayed(PrepareHandler.TICK_TIPS_TEXTSWITCHER, 3000);
        }
    }

    /**
     * Builds each switcher child as 13sp white text, 3 to 4 lines, centred vertically.
     */
    private View createTipView() {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        textView.setMinLines(3);
        textView.setMaxLines(4);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(Color.WHITE);
        return textView;
    }


    /**
     * With no category, shows the add prompt and arrow. Otherwise it shows the name with a hash
     * mark, which goes after the name in right-to-left locales. For example, "Music" becomes
     * "#Music" in a left-to-right locale and "Music#" in a right-to-left one.
     */
    private void refreshCategoryText() {
        if (category == null || category.getId() == 0) {
            mTxtCategory.setText(ResourceUtils.getString3(R.string.live_category_add));
            mImgCategoryAdd.setVisibility(VISIBLE);
            mRlytCategorySelect.setSelected(false);
        } else {
            if (ResourceUtils.isLocaleRtl()) {
                mTxtCategory.setText(String.format("%s#", category.getName()));
            } else {
                mTxtCategory.setText(String.format("#%s", category.getName()));
            }
            mImgCategoryAdd.setVisibility(GONE);
            mRlytCategorySelect.setSelected(true);
        }
    }

    /**
     * Only changes the start area's alpha: 0.5 unless both a title and a positive category id
     * exist. Whether a tap starts the broadcast is decided separately by tv_start_live's enabled
     * state and the checks in onLiveBeginBtn.
     */
    private void updateStartButton() {
        if (mRoomName.getText() == null || TextUtils.isEmpty(mRoomName.getText().toString())
                || category == null || category.getId() <= 0) {
            View startLive = findViewById(R.id.rlyt_start_live);
            startLive.setAlpha(0.5f);
            return;
        }
        View startLive = findViewById(R.id.rlyt_start_live);
        startLive.setAlpha(1f);
    }

    /**
     * Resets both icons to unselected first, so any value other than the two constants, such as
     * "", leaves neither highlighted.
     */
    private void updateShareIcons() {
        imgFacebook.setImageResource(R.drawable.live_share_icon_facebook);
        imgWhatApp.setImageResource(R.drawable.live_share_icon_whatapp);
        // 更新icon状态
        if ("share_value_facebook".equals(shareValue)) {
            imgFacebook.setImageResource(R.drawable.live_share_icon_facebook_select);
            imgWhatApp.setImageResource(R.drawable.live_share_icon_whatapp);
        } else if ("share_value_whatsapp".equals(shareValue)) {
            imgFacebook.setImageResource(R.drawable.live_share_icon_facebook);
            imgWhatApp.setImageResource(R.drawable.live_share_icon_whatapp_select);
        }
    }

    /**
     * Fallback order: the first album photo's cloudUrl, then the current user's avatar, then "".
     * It is used when fetching the cover fails or a cover upload fails.
     */
    private String getDefaultCoverUrl() {
        UserAlbum userAlbum = AlbumManager.getInstance().buildAlbum();
        if (userAlbum != null && userAlbum.photos != null && userAlbum.photos.size() > 0 && userAlbum.photos.get(0) != null) {
            return userAlbum.photos.get(0).cloudUrl;
        } else if (UserManager.INSTANCE.getCurrentUser() != null) {
            return UserManager.INSTANCE.getCurrentUser().avatar;
        }
        return "";
    }

    public void setPrepareListener(PrepareListener prepareListener) {
        this.prepareListener = prepareListener;
    }

    /**
     * Called from init, from its own retries, and from onDelayConfirm. Each call builds a fresh
     * callback and tracks a new disposable, while retryCount is shared by all calls.
     */
    protected void requestLiveBroadcast() {
        LogUtils.warn("LiveRoomPrepareView", "requestLiveBroadcast");
        final ResponseCallback<LiveModelResponse> callback = new ResponseCallback<LiveModelResponse>() {
            // Re-enters requestLiveBroadcast, so each retry sends a new request with a new
            // callback.
            private void retryRequest() {
                requestLiveBroadcast();
            }

            @Override
            public void onError(int code, String message) {
                LogUtils.warn("LiveRoomPrepareView", "livePrepare fail,code:" + code + "," + message);
                // The tracker restarts with an empty live id, because no model is available after
                // a failure.
                LiveActionTracker.INSTANCE.startTrack(UserPreferences.INSTANCE.getCurrentUserId(), "");
                LiveActionTracker.INSTANCE.track("publish", "prepare", "code=" + code, "error=" + code);

                // Code 10712 carries a ban payload in the message as JSON. If it parses, the ban
                // dialog is shown and retries stop. If it does not parse, the failure dialog is
                // shown and retries stop as well.
                if (code == 10712) {
                    LiveModelResponse errorData = JsonUtils.fromJson(message, LiveModelResponse.class);
                    if (errorData != null && errorData.getData() != null) {
                        showBannedDialog(errorData.getData().expireTimestamp * 1000L);
                        return;
                    } else {
                        showBroadcastFailed(20002);
                        return;
                    }
                }

                // When the handler is null (after release, close or a start), a failed prepare
                // neither retries nor shows a dialog.
                if(handler != null) {
                    // The counter starts at 0 and the check is >, so up to maxRetries + 1 retries
                    // (6) happen 1 s apart before the failure dialog appears. The count is not
                    // reset on success; the re-prepare started from the delay dialog resets it.
                    if (retryCount > maxRetries){
                        showBroadcastFailed(20002);
                        return;
                    }

                    retryCount++;
                    handler.postDelayed(() -> retryRequest(), 1000);
                }
            }

            @Override
            public void onSuccess(LiveModelResponse data) {
                LogUtils.warn("LiveRoomPrepareView", "livePrepare success");
                // An empty success payload is retried every second while the handler exists. This
                // does not touch retryCount, so it never reaches the maxRetries limit.
                if (data == null || data.getData() == null) {
                    // 数据为空时稍后重试
                    if(handler != null){
                        handler.postDelayed(() -> retryRequest(), 1000);
                    }
                } else {
                    LiveModelResponse.DataBean responseData = data.getData();
                    liveModel = responseData;
                    LiveActionTracker.INSTANCE.startTrack(UserPreferences.INSTANCE.getCurrentUserId(), "liveId=" + liveModel.live_id);
                    LiveActionTracker.INSTANCE.track("publish", "prepare", "streamType=" + liveModel.stream_type, "rtc=" + liveModel.rtc_type);
                    mLiveCategoryView.setCategories(responseData.liveCategory, responseData.userLiveCategory);
                    // The preset applies only when an item's id matches userLiveCategory. If
                    // nothing matches, category keeps its previous value.
                    if (responseData.userLiveCategory > 0) {
                        for (LiveCategory item : responseData.liveCategory) {
                            if (item.getId() == responseData.userLiveCategory) {
                                category = item;
                                break;
                            }
                        }
                    }

                    // A title the user already typed wins over the server's userLiveName.
                    if (TextUtils.isEmpty(mRoomName.getText().toString())) {
                        mRoomName.setText(responseData.userLiveName);
                    }
                    liveModel.name = mRoomName.getText().toString();
                    liveModel.creator = LiveUserModel.buildLiveUserModel();
                    // enableStartLive runs first, so a start click queued by the delay dialog
                    // fires before setupHighDefinition runs.
                    enableStartLive();
                    setupHighDefinition();

                    // Each of the two config flags triggers an upload of the matching streaming
                    // SDK's logs through LiveLogManager.
                    if (responseData.config != null) {
                        if (responseData.config.agoralog) {
                            LiveLogManager.INSTANCE.uploadAgoraLog();
                        }
                        
                        if (responseData.config.zegolog) {
                            LiveLogManager.INSTANCE.uploadZegoLog();
                        }
                    }
                }
            }
        };

        // The wrapper exposes the request's Disposable, which is tracked below.
        final LiveResponseCallback<LiveModelResponse> liveCallback = new LiveResponseCallback<>(callback);

        String model = Build.MODEL;
        String manufactur = Build.MANUFACTURER;
        StringBuilder streams = new StringBuilder();
        List<String> streamTypes = StreamTypeSupport.INSTANCE.getActiveTypes();
        // Joins the active stream types with commas, for example ["a","b"] becomes "a,b". An empty
        // list sends "".
        for (int i = 0; i < streamTypes.size(); i++) {
            streams.append(i == 0 ? streamTypes.get(i) : "," + streamTypes.get(i));
        }
        int freq = DeviceUtils2.getMaxCpuFreq();
        int cpuCount = DeviceUtils2.getCpuCount();
        // The hardware name gets an "_x86" suffix on x86 devices.
        String type = String.valueOf(SystemMonitor.getHardware()) + (DeviceUtils2.isX86() ? "_x86" : "");
        // The current title is sent as well. It may still be empty on the first call from init.
        LiveApiRepository.INSTANCE.prepareLive(mRoomName.getText().toString(), model, manufactur, type, cpuCount, freq, streams.toString(), liveCallback);
        addDisposable(liveCallback.getDisposable());
    }

    /**
     * The HD row is shown only when the model allows high resolution. The checkbox is set before
     * its listener is attached, so on the first run the initial state is not reported as a user
     * change.
     */
    private void setupHighDefinition() {
        mHighDefinitionLayout.setVisibility(liveModel.highResolution ? View.VISIBLE : View.GONE);

        if (liveModel.isHdVideo()) {
            showHdTipIfNeeded();
        }
        mCbHighDefinition.setChecked(liveModel.isHdVideo());
        mCbHighDefinition.setOnCheckedChangeListener((button, checked) -> onHdCheckedChanged(button, checked));
        if (liveModel.highResolution) {
            EventLogger.getInstance().logShow("live_room", null, "live_hd", null);
        }
    }

    /**
     * useDefaultResolution is always the inverse of the checkbox state. The listener is told
     * first, then the hint is shown or hidden, and the click is logged.
     */
    private void onHdCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        liveModel.useDefaultResolution = !isChecked;
        if (prepareListener != null) {
            prepareListener.onHdChanged(isChecked);
        }
        if(isChecked) {
            showHdTipIfNeeded();
        } else {
            hideHdTips();
        }
        EventLogger.getInstance().logClick("live_room", null, "live_hd", null);
    }

    /**
     * The hint is shown at most three times in total and at most once every 24 hours, and each
     * showing hides itself after 5 s. For example, with a count of 2 and the last showing 25 hours
     * ago, it shows and the count becomes 3, so it never shows again.
     */
    private void showHdTipIfNeeded() {
        if (handler != null) {

            int alreadyShownCount = LivePrefs.INSTANCE.getAlreadyShowHDGuideCount();
            long lastShownTime = LivePrefs.INSTANCE.getLastShowHDGuideTime();
            final long fiveSeconds = 5 * 1000;
            final long oneDay = 24 * 60 * 60 * 1000;
            if (alreadyShownCount < 3 && System.currentTimeMillis() - lastShownTime > oneDay) {
                // Removes any pending hide so it cannot cut the new 5-second window short.
                handler.removeMessages(PrepareHandler.TIP_HIDE_HD_TIPS);
                handler.sendEmptyMessage(PrepareHandler.TIP_SHOW_HD_TIPS);
                LivePrefs.INSTANCE.setAlreadyShowHDGuideCount(alreadyShownCount + 1);
                LivePrefs.INSTANCE.setLastShowHDGuideTime(System.currentTimeMillis());
                handler.sendEmptyMessageDelayed(PrepareHandler.TIP_HIDE_HD_TIPS, fiveSeconds);
            }
        }
    }

    /**
     * If the hint is not visible, only the pending hide is cancelled. Otherwise it fades out at
     * once.
     */
    private void hideHdTips() {
        if (handler != null){
            if(mTvHighDefinitionTips.getVisibility() != VISIBLE) {
                handler.removeMessages(PrepareHandler.TIP_HIDE_HD_TIPS);
            } else {
                handler.sendEmptyMessage(PrepareHandler.TIP_HIDE_HD_TIPS);
            }
        }
    }

    /**
     * Runs only for a signed-in user with a non-empty id. An error falls back to
     * getDefaultCoverUrl. A reply with an empty photo_url shows nothing and leaves livePhotoUrl
     * unset.
     */
    private void fetchCoverImage() {
        UserModel userModel = UserManager.INSTANCE.getCurrentUser();
        if (userModel != null && !TextUtils.isEmpty(userModel.userID)) {
            LiveApiRepository.INSTANCE.fetchCoverImage(userModel.userID, new io.reactivex.Observer<CoverImage>() {
                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable d) {
                }

                @Override
                public void onNext(CoverImage coverImage) {
                    LogUtils.warn("coverImg=>" + coverImage);
                    if (!ActivityUtils.isFinishing(activity)) {
                        if (coverImage != null && !TextUtils.isEmpty(coverImage.photo_url)) {
                            showHeadImage(coverImage.photo_url);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    LogUtils.warn("coverImg=>" + e);
                    if (!ActivityUtils.isFinishing(activity)) {
                        showHeadImage(getDefaultCoverUrl());
                    }
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    /**
     * Creates the composite lazily. Once disposeAll has run, RxJava disposes anything added to it
     * immediately, so requests started after close or release are cancelled at once.
     */
    protected void addDisposable(io.reactivex.disposables.Disposable disposable) {
        if (disposables == null) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        disposables.add(disposable);
    }

    private void disposeAll() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    /**
     * Hides the two loading indicators, shows and refreshes the category row, unlocks it, and
     * enables the start button with its final label.
     */
    private void enableStartLive() {
        if (liveModel == null) {
            tv_start_live.setEnabled(false);
        } else {
            findViewById(R.id.liv_start_live_loading).setVisibility(GONE);
            findViewById(R.id.liv_live_category_loading).setVisibility(GONE);

            mTxtCategory.setVisibility(VISIBLE);
            refreshCategoryText();
            mRlytCategorySelect.setClickable(true);

            if (tv_start_live != null) {
                tv_start_live.setEnabled(true);
                tv_start_live.setText(ResourceUtils.getString3(R.string.live_golive));
                tv_start_live.setGravity(Gravity.CENTER_HORIZONTAL);
            }

            if (pendingGoLive) {
                pendingGoLive = false;
                // Clicks the start layout on the user's behalf, once, for the start that the delay
                // dialog deferred.
                findViewById(R.id.rlyt_start_live).performClick();
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must press confirm, which starts a new prepare.
     */
    public void showDelayTooLongDialog() {
        if (!ActivityUtils.isFinishing(activity)) {
            if (delayDialog == null) {
                delayDialog = new MaterialDialog.Builder(getContext());
            }
            delayDialog.content(ResourceUtils.getString3(R.string.live_room_delay_too_long));
            delayDialog.positiveText(ResourceUtils.getString3(R.string.txt_confirm));
            delayDialog.autoDismiss(true);
            delayDialog.cancelable(false);
            delayDialog.onPositive((dialog, which) -> onDelayConfirm(dialog, which));
            delayDialog.show();
        }
    }

    /**
     * Resets the retry counter and the age timer, then re-prepares. pendingGoLive makes the start
     * happen automatically once the new model arrives.
     */
    private void onDelayConfirm(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        pendingGoLive = true;
        retryCount = 0;
        prepareStartTime = System.currentTimeMillis();
        requestLiveBroadcast();
    }

    @OnClick(R.id.tv_live_begin_btn)
    public void onLiveBeginBtn(View view) {
        // The guards run in order: no network shows a toast; no model or a disabled button is
        // ignored silently; a missing title or category shows a toast.
        hideSoftInput();
        if (!NetworkUtils2.isNetworkAvailable(getContext())) {
            ToastUtils.show(R.string.network_error);
            return;
        }
        if (!tv_start_live.isEnabled() || liveModel == null) {
            return;
        }
        if (category == null || category.getId() == 0 || TextUtils.isEmpty(mRoomName.getText())) {
            ToastUtils.show(R.string.live_prepare_without_title_or_category);
            return;
        }
        // A prepare older than 330000 ms (5.5 minutes) is treated as expired. For example, tapping
        // six minutes after preparing shows the delay dialog instead of starting.
        if (System.currentTimeMillis() - prepareStartTime >= 330000L) {
            showDelayTooLongDialog();
        } else {
            if (liveModel.creator == null) {
                liveModel.creator = LiveUserModel.buildLiveUserModel();
            }
            liveModel.live_photo = livePhotoUrl;
            // Disabled so that repeated taps cannot start the broadcast twice.
            tv_start_live.setEnabled(false);
            liveModel.name = mRoomName.getText().toString();
            liveModel.liveCategoryId = category.getId();
            if (prepareListener != null) {
                prepareListener.onStartLive(liveModel, shareValue);
            }

            // Stops tip rotation, HD hints and any prepare retry once the start has been handed
            // off.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        }
    }

    /**
     * 点击叉叉关闭该开播准备页面
     */
    @OnClick(R.id.camera_close)
    void onCloseBtn(View v) {
        LogUtils.warn("LiveRoomPrepareView", "onCloseBtn");
        // Requests are disposed and the handler cleared before the listener is told, so no later
        // callback touches the view after close.
        disposeAll();
        hideSoftInput();
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (this.prepareListener != null) {
            this.prepareListener.onClose();
        }
    }

    /**
     * 点上方的摄像头按钮切换相机
     */
    @OnClick(R.id.camera_chang_btn)
    public void changeCamera(View view) {
        LogUtils.warn("LiveRoomPrepareView", "changeCamera");
        if (this.prepareListener != null) {
            this.prepareListener.onCameraSwitch();
        }
    }

    @OnClick(R.id.btn_whatapp_share)
    public void clickWhatApp(View v) {
        LogUtils.warn("LiveRoomPrepareView", "clickWhatApp");
        // Tapping the selected option clears it. Choosing one replaces the other, since only one
        // value is held. The choice is saved, and init restores it next time.
        if (!"share_value_whatsapp".equals(shareValue)) {
            shareValue = "share_value_whatsapp";
        } else {
            shareValue = "";
        }
        updateShareIcons();
        LivePrefs.INSTANCE.setCreateLiveShareType(shareValue);
    }

    @OnClick(R.id.btn_facebook_share)
    public void clickFacebook(View v) {
        LogUtils.warn("LiveRoomPrepareView", "clickFacebook");
        // Same toggle as clickWhatApp, for the other share constant.
        if (!"share_value_facebook".equals(shareValue)) {
            shareValue = "share_value_facebook";
        } else {
            shareValue = "";
        }
        updateShareIcons();
        LivePrefs.INSTANCE.setCreateLiveShareType(shareValue);
    }

    /**
     * 点击切换封面
     */
    @OnClick(R.id.user_head_icon_layout)
    void onSwitchCover() {
        showCoverDialog();
    }

    @OnClick(R.id.btn_beautify)
    void onBeautifyClick() {
        if(prepareListener != null) {
            prepareListener.onBeautify();
        }
    }

    @OnClick(R.id.btn_filter)
    void onFilterClick() {
        if(prepareListener != null) {
            prepareListener.onFilter();
        }
    }

    /**
     * 隐藏软键盘
     */
    void hideSoftInput() {
        // Hides the keyboard using the focused view's window token. It does nothing when no view
        // has focus.
        if(activity != null) {
            View v = activity.getCurrentFocus();
            if (v != null) {
                InputMethodManager InputManger = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (InputManger != null)
                    InputManger.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }


    /**
     * Passed to the listener's onCoverPick to say which source the user chose.
     */
    private static final int REQ_CAMERA_PICK = 1;
    private static final int REQ_ALBUM_PICK = 2;

    /**
     * The dialog is built once and kept. Later calls show the existing instance.
     */
    private void showCoverDialog() {
        if (photoChoiceDialog == null) {
            String title = ResourceUtils.getString3(R.string.album_manager_choose_title);
            photoChoiceDialog = new AlertDialogBuilder(getContext(), title, false, new AlertDialogBuilder.DialogActionListener() {
                @Override
                public void takePhoto() {
                    // Without camera permission it asks for it and returns, so the user has to tap
                    // again after granting.
                    if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        androidx.core.app.ActivityCompat.requestPermissions((Activity) getContext(), new String[]{android.Manifest.permission.CAMERA}, 10);
                        return;
                    }
                    if (prepareListener != null) {
                        // Hands over the handler whose TIP_SWITCH_IMAGEVIEW message applies a
                        // picked cover. The handler may already be null after a start or close.
                        prepareListener.onCoverPick(REQ_CAMERA_PICK, handler);
                    }
                }

                @Override
                public void chooseFromLibrary() {
                    if (prepareListener != null) {
                        prepareListener.onCoverPick(REQ_ALBUM_PICK, handler);
                    }
                    // Besides notifying the listener, this launches the gallery picker directly.
                    ImageUtils.pickImageFromGallery((Activity) getContext());
                }

                @Override
                public void chooseFromAlbum() {
                }

                @Override
                public void chooseBackAlbumCover() {
                }

                @Override
                public void chooseBackVideoFrame() {
                }
            });
        } else {
            photoChoiceDialog.show();
        }
    }

    /**
     * Consumes the back press only while the category panel is showing, closing it instead of
     * leaving the screen.
     */
    public boolean handleBackPressed() {
        if (mLiveCategoryView.getVisibility() == View.VISIBLE) {
            mLiveCategoryView.hide();
            return true;
        }
        return false;
    }

    /**
     * The URL is recorded before loading, so livePhotoUrl is set even if the load fails.
     * Exceptions thrown while starting the Glide request are printed and swallowed.
     */
    private void showHeadImage(String photoUrl) {
        try {
            livePhotoUrl = photoUrl;
            GlideSdk.getRequestManager(getContext()).load(photoUrl)
                    .transform(new com.bumptech.glide.load.Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                            new RoundedCorners(DimenUtils.dpToPx(4.0F))}).into(prepHeadIV);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chain: fetch upload URLs, upload the file to coverBean.upLoadUrl, report success with
     * coverBean.uId, then show the returned cloudUrl. Any failure shows the default cover with a
     * failure toast. The disposable is tracked so close cancels it.
     */
    private void uploadCover(String fileUrl) {
        showCoverLoading(true);

        addDisposable(LiveApiRepository.INSTANCE
                .getApi2().getLiveRoomCoverUploadUrls()
                .compose(RxCache.getWriteThroughTransformer())
                .flatMap((CoverListBean upLoadBean) -> uploadFile(fileUrl, upLoadBean), true)
                .flatMap(coverBean -> postCoverSuccess(coverBean), true)
                .subscribe(upLoadSuccessBean -> onCoverUploaded(upLoadSuccessBean), this::onCoverUploadFailed));
    }

    /**
     * Maps the upload's empty response back to the coverBean, so the next step receives its uId.
     */
    private static ObservableSource<CoverBean> uploadFile(@NonNull String filePath, @NonNull CoverListBean upLoadBean) throws Exception {
        return HttpUploader.INSTANCE.uploadFilePath(upLoadBean.coverBean.upLoadUrl, filePath).compose(RxCache.getWriteThroughTransformer())
                .flatMap(emptyResponse -> toCoverSuccess(upLoadBean, emptyResponse), true);
    }

    private static ObservableSource<CoverBean> toCoverSuccess(@NonNull CoverListBean upLoadBean, @NonNull EmptyResponse emptyResponse) throws Exception {
        return Observable.just(upLoadBean.coverBean);
    }

    /**
     * The trailing flatMap re-emits each result unchanged.
     */
    private static ObservableSource<CoverSuccessBean> postCoverSuccess(CoverBean coverBean) throws Exception {
        return LiveApiRepository.INSTANCE
                .getApi2().postLiveRoomCoverSuccess(coverBean.uId)
                .compose(RxCache.getWriteThroughTransformer())
                .flatMap(coverSuccessBean -> Observable.just(coverSuccessBean), true);
    }

    private void onCoverUploaded(CoverSuccessBean upLoadSuccessBean) throws Exception {
        if (upLoadSuccessBean != null) {
            onCoverChanged(upLoadSuccessBean.cloudUrl, false);
        }
    }

    private void onCoverUploadFailed(Throwable throwable) throws Exception {
        onCoverChanged(getDefaultCoverUrl(), true);
    }

    private void showCoverLoading(boolean show) {
        if (mLoadingImageView != null) {
            mLoadingImageView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /**
     * Always hides the loading indicator and picks the success or failure toast from errored.
     */
    private void onCoverChanged(String coverUrl, boolean errored) {
        showHeadImage(coverUrl);
        showCoverLoading(false);
        if (!errored) {
            ToastUtils.showText(ResourceUtils.getString3(R.string.upload_notification_success));
        } else {
            ToastUtils.showText(ResourceUtils.getString3(R.string.change_cover_failed));
        }
    }

    /**
     * If any inserted char is a UTF-16 surrogate, which covers characters outside the Basic
     * Multilingual Plane such as most emoji, the whole insertion is replaced by "". Returning null
     * accepts it unchanged. For example, pasting "hi😀" inserts nothing.
     */
    public static InputFilter emojiFilter = (CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) -> {
        for (int j = i; j < i1; j++) {
            if (Character.getType(charSequence.charAt(j)) == Character.SURROGATE) {
                return "";
            }
        }
        return null;
    };

    /**
     * Static and holding only a weak reference, so queued messages do not keep the view alive.
     * Messages that arrive after the view is collected are ignored. The no-argument constructor
     * binds it to the looper of the constructing thread.
     */
    public static class PrepareHandler extends Handler {

        private static final int TIP_SWITCH_IMAGEVIEW = 3;
        private static final int TIP_SHOW_HD_TIPS = 4;
        private static final int TIP_HIDE_HD_TIPS = 5;
        private static final int TICK_TIPS_TEXTSWITCHER = 6;

        private WeakReference<LiveRoomPrepareView> viewRef;

        PrepareHandler(LiveRoomPrepareView view) {
            super();
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final LiveRoomPrepareView view = viewRef.get();
            if (view == null) {
                return;
            }

            switch (msg.what) {
                // msg.obj must be a String path. Anything else passes "" to both display and
                // upload.
                case TIP_SWITCH_IMAGEVIEW:
                    String coverUrl = "";
                    if (msg.obj instanceof String) {
                        coverUrl = (String) msg.obj;
                    }
                    view.showHeadImage(coverUrl);
                    view.uploadCover(coverUrl);
                    break;
                case TICK_TIPS_TEXTSWITCHER: // tip滚动
                    if(CollectionUtils2.isNullOrEmpty(view.tips)){
                        return;
                    }
                    int tipSize = view.tips.size();
                    // 滚动到下一个tip
                    view.tipIndex++;
                    view.mTvSwitcher.setText(view.tips.get(view.tipIndex % tipSize));
                    sendEmptyMessageDelayed(TICK_TIPS_TEXTSWITCHER, 3000);
                    break;
                case TIP_SHOW_HD_TIPS:
                    // 显示应用高清tips。
                    view.mTvHighDefinitionTips.clearAnimation();
                    final Animation animation1 = new AlphaAnimation(0, 1);
                    animation1.setDuration(500);
                    view.mTvHighDefinitionTips.startAnimation(animation1);
                    view.mTvHighDefinitionTips.setVisibility(VISIBLE);
                    break;
                case TIP_HIDE_HD_TIPS:
                    // 隐藏高清tips
                    view.mTvHighDefinitionTips.clearAnimation();
                    Animation animation2 = new AlphaAnimation(1, 0);
                    animation2.setDuration(500);
                    animation2.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            view.mTvHighDefinitionTips.setVisibility(GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    view.mTvHighDefinitionTips.startAnimation(animation2);

                    break;
            }
        }
    }

    /**
     * The 10712 branch passes expireTimestamp × 1000. A positive value is shown as a date and
     * time. Zero or less shows the permanent-ban text, for example when expireTimestamp is 0.
     */
    private void showBannedDialog(long seconds) {
        if (!ActivityUtils.isFinishing(activity)) {
            MaterialDialog.Builder dialog = new MaterialDialog.Builder(getContext());
            String content;
            if (seconds > 0) {
                String expireStr = DateFormatUtils.formatTime(seconds, DateFormat2.YYYY_MM_DD_HH_MM.getValue());
                content = ResourceUtils.getFormattedString(R.string.live_room_host_notify_banned_till_date, expireStr);
            } else {
                content = ResourceUtils.getString3(R.string.live_room_host_nofity_banned_forever);
            }
            dialog.content(content);
            dialog.positiveText(ResourceUtils.getString3(R.string.live_confirm));

            dialog.onPositive((dialog1, which) -> onBannedConfirm(dialog1, which));
            dialog.show();
        }

    }

    /**
     * Only dismisses. Prepare retries have already stopped on this path.
     */
    private static void onBannedConfirm(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        dialog.dismiss();
    }

    /**
     * Confirming finishes the host activity, so a failed prepare ends the screen.
     */
    private void showBroadcastFailed(int eventCode) {
        if (!ActivityUtils.isFinishing(activity)) {
            MaterialDialog.Builder dialog = new MaterialDialog.Builder(getContext());
            String content = ResourceUtils.getFormattedString(R.string.live_broadcasting_failed_by_network, eventCode);
            dialog.content(content);
            dialog.positiveText(ResourceUtils.getString3(R.string.live_confirm));

            dialog.onPositive((dialog1, which) -> onBroadcastFailedConfirm(dialog1, which));
            dialog.show();
        }

    }

    private void onBroadcastFailedConfirm(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        if(activity != null){
            activity.finish();
        }
    }

    /**
     * 展示美颜和滤镜
     */
    public void showBeautifyFilter() {
        // Shows the beautify and filter buttons only while the activity is active and the device
        // supports filters. Nothing here hides them again.
        if (ActivityUtils.isActive(activity) && LiveFilterManager.INSTANCE.isDeviceSupported()) {
            mIvBeautify.setVisibility(VISIBLE);
            mIvFilter.setVisibility(VISIBLE);
        }
    }

    public void showBottomButtons() {
        if (mLayoutButtom != null) {
            mLayoutButtom.setVisibility(View.VISIBLE);
        }
    }

    public void hideBottomButtons() {
        if (mLayoutButtom != null) {
            // INVISIBLE rather than GONE keeps the buttons' space in the layout.
            mLayoutButtom.setVisibility(INVISIBLE);
        }
    }

    /**
     * Callbacks to the host. onStartLive receives the filled model and shareValue, and onCoverPick
     * receives REQ_CAMERA_PICK or REQ_ALBUM_PICK with the current handler, which may be null.
     */
    public interface PrepareListener {

        void onCameraSwitch();

        void onBeautify();

        void onFilter();

        void onClose();

        void onStartLive(LiveModel model, String share);

        void onHdChanged(boolean hdChecked);

        void onCoverPick(int pid, PrepareHandler handler);
    }

}
