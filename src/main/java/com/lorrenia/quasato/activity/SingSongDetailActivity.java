/*
 * Runs the song detail screen: a collapsing header with cover, title, artist, uploader and tags, a
 * rank strip, an optional live-room carousel and an optional teaching-recording block, all above a
 * tabbed ViewPager filled by SongDetailPagerAdapter. onCreate reads the launch extras (song id and
 * name, from, from_int, source), builds the presenter with this activity as its view, and picks
 * the start tab. The presenter is started in onStart and stopped in onStop, and it reports back
 * through the RankDetailView callbacks such as showSongDetail, showRankDetail, showLiveParties and
 * showRankTab. In right-to-left layouts the adapter order is mirrored, so logical tab i sits at
 * adapter position count - 1 - i, and every tab-dependent method converts between the two. The
 * hasLiveParty and hasTeachRecording flags decide the header height in updateHeaderHeight, and the
 * app bar offset drives the top bar's alpha, icon colours and button clickability.
 */
package com.lorrenia.quasato.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.lorrenia.common.view.TranslucentTopBar;
import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.common.view.tag.MultiTagTextView;
import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.state.StateManager;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.framework.utils.CollectionUtils2;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.DeviceUtils2;
import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.SmLinks;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.recorderinterfacelib.RecorderBridge;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.adapter.SongDetailPagerAdapter;
import com.lorrenia.quasato.bean.RankDetail;
import com.lorrenia.quasato.bean.SingSongDetailInnerJumpEvent;
import com.lorrenia.quasato.common.logconfig.IntentSourceHelper;
import com.lorrenia.quasato.event.ItemWrapper;
import com.lorrenia.quasato.event.PlaceholderAd;
import com.lorrenia.quasato.event.TitleHolder;
import com.lorrenia.quasato.fragment.RankDetailView;
import com.lorrenia.quasato.fragment.SongDetailCollabFragment;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.view.transform.RoundCornerBorderTransform;
import com.lorrenia.quasato.player.PlayOptions;
import com.lorrenia.quasato.player.PlayerFacade;
import com.lorrenia.quasato.player.event.PreloadRequest;
import com.lorrenia.quasato.player.media.PlayDataManager;
import com.lorrenia.quasato.playmanager.PlayManagerActivity;
import com.lorrenia.quasato.presenter.LiveSongContract;
import com.lorrenia.quasato.break_.launch.NameProvider;
import com.lorrenia.quasato.break_.launch.RecordingLauncher;
import com.lorrenia.quasato.sing.bean.SongBean;
import com.lorrenia.quasato.discover2.PartyRecommendPresenter;
import com.lorrenia.quasato.analytics.AppEventTracker;
import com.lorrenia.quasato.trend.adapter.LivePartyAdapter2;
import com.lorrenia.quasato.trend.adapter2.TrendLiveRecommendAdapter;
import com.lorrenia.quasato.trend.bean.LivePartyItem;
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.BaseUserModel;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.user.view.UserNameView;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.quasato.util.TagTextHelper;
import com.lorrenia.quasato.util.TextFormatter;
import com.lorrenia.quasato.util.WakeupHelper;
import com.lorrenia.quasato.view.CompatCollapsingToolbarLayout;
import com.lorrenia.quasato.view.PlayStatusBar;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SingSongDetailActivity extends BaseActivity2 implements ViewPager.OnPageChangeListener,
        AppBarLayout.OnOffsetChangedListener, NameProvider, RankDetailView, LiveSongContract.LiveSongPresenter {
    @BindView(R.id.htab_collapsing_toolbar)
    CompatCollapsingToolbarLayout mCtlToolBar;
    @BindView(R.id.vp_song)
    ViewPager mVpSong;
    @BindView(R.id.iv_back)
    ImageView mBack;
    @BindView(R.id.iv_search)
    ImageView mSearch;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_cover_bg)
    ImageView mIvCoverBg;
    @BindView(R.id.iv_cover)
    ImageView mIvCover;
    @BindView(R.id.iv_free)
    ImageView mIvFree;
    @BindView(R.id.tv_title_on_cover)
    TextView mTvTitleOnCover;
    @BindView(R.id.tv_sing_num)
    TextView mTvSingNum;
    @BindView(R.id.tv_orginal_song)
    TextView mTvOrginalSong;
    @BindView(R.id.tv_singer)
    TextView mTvSinger;
    @BindView(R.id.tv_uploaer)
    TextView mTvUploaer;
    @BindView(R.id.iv_uploader)
    ImageView mIvUploaer;
    /**
     * Header sing button. adjustSingButtonWidth sets its width, and onOffsetChanged turns its
     * clickability off once the header is almost fully collapsed.
     */
    @BindView(R.id.bt_sing_song_start)
    View mBtSingSongStart;
    /**
     * Bottom sing button. It is hidden while the header is mostly expanded; once collapsed,
     * updateBottomButton shows it on every logical tab except index 3.
     */
    @BindView(R.id.bt_sing_song_start_bottom)
    View mBtSingSongStartBottom;
    @BindView(R.id.fl_song_detail_bar)
    PlayStatusBar playStatusBar;
    @BindView(R.id.vp_tab)
    SlidingTabLayout mTlTab;
    @BindView(R.id.ablHeader)
    AppBarLayout mAblHeader;
    @BindView(R.id.cl_song_detail)
    CoordinatorLayout mContainer;
    @BindView(R.id.iv_rank_avatar)
    BadgeAvatarView mIvRankAvatar;
    @BindView(R.id.txt_sing_user_name)
    UserNameView mTxtSingUserName;
    @BindView(R.id.txt_sing_rank_detail)
    TextView mTxtSingRankDesc;
    /**
     * Rank-strip button. Its Integer tag, 1 or 2, is set in showRankDetail and decides in
     * onShareOrSingClick whether a click shares or sings.
     */
    @BindView(R.id.bt_sing_start)
    View mBtSingStart;
    @BindView(R.id.txt_sing_start)
    TextView mTvSingStart;
    @BindView(R.id.tv_detail_new)
    TextView mTvDetailNew;
    /**
     * Rank strip container. showRankTab and showLoading show or hide it together with its shadow
     * view.
     */
    @BindView(R.id.rl_daily_is_top)
    RelativeLayout mRlDailyIsTop;
    @BindView(R.id.tv_courier_block)
    MultiTagTextView mTagContainerView;
    @BindView(R.id.ttb_top_bar)
    TranslucentTopBar mTtbTopBar;
    // Sing Course Block
    @BindView(R.id.fl_song_sing_course)
    RelativeLayout flSingCourse;
    @BindView(R.id.iv_sing_course_avatar)
    AvatarView mSingCourseAvatar;
    @BindView(R.id.tv_sing_course_title)
    TextView mTvSingCourseTitle;
    @BindView(R.id.tv_sing_course_content)
    TextView mTvSingCourseContent;
    @BindView(R.id.tv_sing_course_viewers)
    TextView mTvSingCourseViewers;
    @BindView(R.id.view_sing_course_line)
    View singCourseLine;
    // Daily Top
    @BindView(R.id.v_daily_is_top_shadow)
    View vDailyIsTopShadow;
    // Live block
    @BindView(R.id.fl_song_live_state)
    LinearLayout flSongLiveState;
    @BindView(R.id.rv_song_live_people)
    RecyclerView rvSongLivePeople;
    @BindView(R.id.view_song_live_state_line)
    View songLiveStateLine;

    private SongDetailPagerAdapter pagerAdapter;
    /**
     * Holds the song passed to showSongDetail. It stays null until the first detail arrives, and
     * the click handlers, playRecordings and showLiveSongPair all check it first.
     */
    public SongBean song;
    private String songId;
    private String fromPage;
    private String playListSource;
    private String sourceName;
    private LiveSongContract.LiveSongView presenter;
    /**
     * Recording id and rank from the last showRankDetail call, used to build the share deep link.
     * They stay an empty string and 0 until rank detail arrives.
     */
    private String recordingId = "";
    private int rank = 0;
    private String lastCoverUrl;
    /**
     * Wakeup info parsed from the launch intent before super.onCreate. It is sent as r_info with
     * sing_1 click logs and is put into the trend log built in playRecordings.
     */
    private String rInfo = null;
    /**
     * Source flags from the from_int extra, 0 when absent. The value 16 opens the last logical
     * tab, and bit 8 marks a visit counted for search-success logging (see hasSingFlag).
     */
    private int fromInt = 0;
    /**
     * Logical tab positions already handled by logPageView, so each tab sends its page event at
     * most once per activity instance.
     */
    private ArrayList<Integer> loggedPages = new ArrayList<>();
    private LivePartyAdapter2 liveAdapter;
    /**
     * Index of the live item the ticker highlights on its next tick. showLiveParties sets it to 1
     * because it highlights item 0 itself.
     */
    private int currentLiveIndex;
    private Disposable liveTickerDisposable;
    /**
     * Read by updateHeaderHeight to decide which optional header blocks are visible and how tall
     * the collapsing header becomes.
     */
    private boolean hasLiveParty = false;
    private boolean hasTeachRecording = false;

    /**
     * Passes the value to bindPresenter, whose body is empty, so the presenter field keeps the
     * instance built in onCreate.
     */
    @Override
    public void setPresenter(LiveSongContract.LiveSongView presenter) {
        bindPresenter((LiveSongContract.LiveSongView) presenter);
    }

    public void bindPresenter(LiveSongContract.LiveSongView presenter) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent is parsed before super.onCreate runs, so rInfo is already set for the rest of
        // creation.
        rInfo = WakeupHelper.INSTANCE.parseIntent(getIntent());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sing_song_detail_new);
        ButterKnife.bind(this);
        QuasaToApplication.getAppComponent().inject(this);
        // This subscribes before pagerAdapter exists, so onAdapterRefreshEvent checks pagerAdapter
        // for null.
        subscribeAdapterRefresh();
        Intent intent = getIntent();
        if (intent != null) {
            AppLog.debug("action=" + intent.getAction());
            AppLog.debug("isFromRoute=" + com.quavarex.do_.RouteManager.isRouteIntent(intent));
            fromPage = intent.getStringExtra("from");
            fromInt = intent.getIntExtra("from_int", 0);
            playListSource = IntentSourceHelper.getFromPageSource(intent);
            // Falls back to the source_play_list extra when the helper returns an empty source.
            if (TextUtils.isEmpty(playListSource)) playListSource = intent.getStringExtra("source_play_list");

            sourceName = intent.getStringExtra("KEY_SOURCENAME");
            String songName = intent.getStringExtra("songName");
            // Shows the song name from the intent right away, before the detail loads.
            // showSongDetail later overwrites it with the loaded title.
            if (!TextUtils.isEmpty(songName)) mTvTitle.setText(songName);
            songId = intent.getStringExtra("songId");
            AppLog.debug("songid=" + songId + " name" + songName);
            // The presenter gets the song name, the id and this activity as its view. Its results
            // come back through the RankDetailView methods below.
            presenter = new PartyRecommendPresenter(songName, songId, this);
            pagerAdapter = new SongDetailPagerAdapter(getSupportFragmentManager(),songId);
            mVpSong.setAdapter(pagerAdapter);
            mTlTab.setViewPager(mVpSong);

            // Runs after setViewPager so that the tab strip follows the chosen start page.
            restorePagePosition();

            // A limit of count - 1 keeps every page alive while swiping. For example, with 4 pages
            // the limit is 3 and no page is ever destroyed.
            mVpSong.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        }
        mAblHeader.addOnOffsetChangedListener(this);
        mVpSong.addOnPageChangeListener(this);
        adjustSingButtonWidth();
        enableMarquee(mTvTitle);
        // Always logs logical tab 0 as the first page view, whatever page restorePagePosition
        // selected.
        logPageView(0);
        // Sizes the header for the initial state. Both flags are still false here, so the height
        // is the 224dp base.
        updateHeaderHeight();

        playStatusBar.setWaveColor(ResourceUtils.getColor2(R.color.common_play_status_bar_light));
        // The adapter starts with no items; showLiveParties fills it later. Room clicks are logged
        // through the batched logEvent, while room impressions use logEventNow.
        liveAdapter = new LivePartyAdapter2(null, new TrendLiveRecommendAdapter.LiveRoomListener() {

            @Override
            public void onRoomClick(Integer id, Long expId) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("capture_source", "music_detail");
                EventLogger.getInstance().logEvent(
                        "song_detail",
                        "ktv_room",
                        null,
                        params
                );
            }

            @Override
            public void onRoomShown(Integer id, Long expId) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("capture_source", "music_detail");
                EventLogger.getInstance().logEventNow(
                        "song_detail",
                        "ktv_room",
                        null,
                        params
                );
            }

            @Override
            public void onTrackEvent(String id, String recId) {

            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvSongLivePeople.setLayoutManager(layoutManager);
        rvSongLivePeople.setAdapter(liveAdapter);
        // These listeners are set after ButterKnife.bind, so for the three sing ids they replace
        // the @OnClick binding on sing(). Clicks therefore go through the logging handlers below,
        // which then call sing().
        mRlDailyIsTop.setOnClickListener(SingSongDetailActivity::onDailyTopClick);
        mBtSingStart.setOnClickListener(this::onShareOrSingClick);
        mBtSingSongStart.setOnClickListener(this::onSingButtonClick);
        mBtSingSongStartBottom.setOnClickListener(this::onSingBottomClick);
        // Any inner-jump event moves the pager to the last logical tab.
        addDisposable(
                CacheManager.getInstance().observe(SingSongDetailInnerJumpEvent.class)
                        .subscribe(this::onInnerJumpEvent)
        );
        addDisposable(
                CacheManager.getInstance().observe(PlaceholderAd.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onTrialEvent)
        );
        addDisposable(
                CacheManager.getInstance().observe(TitleHolder.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onVipUnlockEvent)
        );
    }

    /**
     * Reached from the rank-strip button. The share branch opens the rank detail link for the
     * stored recordingId and rank.
     */
    private void onShareOrSingClick(View v) {
        // The tag is set by showRankDetail: 1 means the user ranks top and gets Share, and 2 means
        // Sing. A click before any rank detail arrived finds the tag still unset and is treated
        // as Sing.
        if (Integer.valueOf(1).equals(mBtSingStart.getTag())) {
            EventLogger.getInstance().logEvent("song_detail", "share", StateManager.getInstance().getSourceId(), null);
            DeepLinkHandler.INSTANCE.openUrl(SingSongDetailActivity.this, SmLinks.recordRankDetail(recordingId, rank, 0), null);
        } else {
            EventLogger.getInstance().logEvent("song_detail", "sing_2", StateManager.getInstance().getSourceId(), null);
            sing();
        }
    }

    /**
     * Logs sing_1 with r_info and then calls sing(). The bottom button's handler does exactly the
     * same.
     */
    private void onSingButtonClick(View v) {
        Map<String , Object> params = new HashMap<>();
        params.put("r_info",rInfo);
        EventLogger.getInstance().logEvent("song_detail","sing_1",StateManager.getInstance().getSourceId(),params);
        sing();
    }

    private void onSingBottomClick(View v) {
        Map<String , Object> params = new HashMap<>();
        params.put("r_info",rInfo);
        EventLogger.getInstance().logEvent("song_detail","sing_1",StateManager.getInstance().getSourceId(),params);
        sing();
    }

    /**
     * The event's contents are ignored; any inner-jump event switches to the last logical tab.
     */
    private void onInnerJumpEvent(SingSongDetailInnerJumpEvent event) throws Exception {
        scrollToEndPage();
    }

    /**
     * Any PlaceholderAd event selects adapter position 1. This position is not mirrored for
     * right-to-left layouts.
     */
    private void onTrialEvent(PlaceholderAd ad) throws Exception {
        scrollToTrialPage();
    }

    /**
     * Compares the event title with the current song id. On a match it marks the song unlocked and
     * shows the free badge, which showSongDetail also restores from this same flag.
     */
    private void onVipUnlockEvent(TitleHolder titleHolder) throws Exception {
        if (song != null && TextUtils.equals(song.id, titleHolder.getTitle())) {
            song.isUnlockVipSongPlayad = true;
            mIvFree.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        // Clears the wakeup state on every pause, before the base class pauses.
        WakeupHelper.INSTANCE.clearWakeupState();
        super.onPause();
    }

    private void adjustSingButtonWidth() {
        // The width is 27% of the screen width, but never less than 100dp. For example, a
        // 1080px-wide screen gives (int)(1080 * 0.27) = 291px.
        int max = Math.max(DimenUtils.dpToPx(100f), (int) (DeviceUtils2.getScreenWidth() * 0.27F));
        ViewGroup.LayoutParams layoutParams = mBtSingSongStart.getLayoutParams();
        layoutParams.width = max;
        mBtSingSongStart.setLayoutParams(layoutParams);
    }

    /**
     * from_int 16 opens the last logical tab; any other value opens the saved default tab. In
     * right-to-left layouts the last logical tab is at adapter position 0, and saved index i maps
     * to count - 1 - i.
     */
    private void restorePagePosition() {
        if (ResourceUtils.isLayoutRtl()) {
            if (fromInt == 16) {
                mVpSong.setCurrentItem(0);
            } else {
                mVpSong.setCurrentItem(pagerAdapter.getCount() - 1 - getSavedPageIndex());
            }
        } else {
            if (fromInt == 16) {
                mVpSong.setCurrentItem(pagerAdapter.getCount() - 1);
            } else {
                mVpSong.setCurrentItem(getSavedPageIndex());
            }
        }
    }

    /**
     * 获取songdetail默认的页签index
     */
    private int getSavedPageIndex() {
        // Clamps the stored index into 0..count-1. With 4 pages a stored 7 becomes 3 and -1
        // becomes 0. With 0 pages the first clamp gives -1, which the second clamp raises to 0.
        int i = AppPreferences2.INSTANCE.getSongDetailDefaultTabIndex2();
        if (i >= pagerAdapter.getCount()) {
            i = pagerAdapter.getCount() - 1;
        }
        if (i < 0) {
            i = 0;
        }
        return i;
    }

    private void scrollToEndPage() {
        // Returns early when the adapter is empty, since there is no last page to select.
        if (pagerAdapter.getCount() <= 0) {
            return;
        }

        // In a mirrored layout the last logical tab sits at adapter position 0.
        if (ResourceUtils.isLayoutRtl()) {
            mVpSong.setCurrentItem(0);
        } else {
            mVpSong.setCurrentItem(pagerAdapter.getCount() - 1);
        }
    }

    private void scrollToTrialPage() {
        if (pagerAdapter.getCount() <= 0) {
            return;
        }
        mVpSong.setCurrentItem(1);
    }

    private void subscribeAdapterRefresh() {
        // Routes ItemWrapper events through the RxCache write-through transformer. Each event
        // refreshes both the pager pages and the tab strip titles.
        addDisposable(CacheManager.getInstance().observe(ItemWrapper.class)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(this::onAdapterRefreshEvent));
    }

    private void onAdapterRefreshEvent(ItemWrapper event) throws Exception {
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            mTlTab.notifyDataSetChanged();
        }
    }

    /**
     * Marquee scrolling only runs on a single-line TextView that is selected, so both are set here
     * along with focusability.
     */
    public void enableMarquee(TextView tv) {
        if (tv != null) {
            tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tv.setSingleLine(true);
            tv.setSelected(true);
            tv.setFocusable(true);
            tv.setFocusableInTouchMode(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the presenter on every onStart, so it runs again after the activity comes back
        // from the background.
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    protected void onStop() {
        // Stops the presenter and cancels the live ticker. The carousel stops advancing while the
        // activity is hidden and only restarts when showLiveParties runs again.
        if (presenter != null) {
            presenter.stop();
        }
        cancelLiveTicker();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.iv_back)
    public void back() {
        finish();
    }

    /**
     * Asks the presenter through onLiveSongsLoaded and logs a sing action. The recorder itself is
     * launched in showLiveSongPair, not here.
     */
    @OnClick({R.id.bt_sing_start, R.id.bt_sing_song_start,R.id.bt_sing_song_start_bottom})
    public void sing() {

        if (presenter != null) {
            presenter.onLiveSongsLoaded();
        }

        EventLogger.getInstance().logAction("sing",null);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @OnClick(R.id.ll_bottom)
    public void openPlayList() {
        PlayManagerActivity.launch(this);
    }

    @OnClick(R.id.iv_search)
    public void search() {
        SearchActivity.startFromSource(this, 13);
    }

    @OnClick(R.id.tv_singer)
    public void searchWithSinger() {
        // Opens the artist page only when both the artist name and the artist id are non-empty.
        if (song != null && !TextUtils.isEmpty(song.artist) && !TextUtils.isEmpty(song.artistId)) {
            ActivityJumpUtil.openArtist(this, song.artist, song.artistId, 0);
        }
    }

    @Override
    public void showSongDetail(SongBean songBean) {
        this.song = songBean;
        if (pagerAdapter != null) {
            pagerAdapter.setSongBean(song);
        }
        // A teaching recording turns on the course block. The flag must be set before
        // updateHeaderHeight runs, because that method reads it, enlarges the header and binds the
        // block. The impression is logged immediately with the song and recording ids.
        if (song != null && song.teachRecording != null) {
            hasTeachRecording = true;
            updateHeaderHeight();
            Map<String, Object> params = CollectionUtils2.newMapOf(
                    "song_id", song.id,
                    "recording_id", song.teachRecording.recording.id);
            EventLogger.getInstance().logEventNow("song_detail", "guide_video", getLogSource(), params);
        }
        mTvTitle.setText(songBean.title);
        mTvSinger.setText(songBean.artist);
        // A non-empty description is shown as the uploader text with the uploader icon. Otherwise
        // the app name is shown with the official icon.
        if (!TextUtils.isEmpty(songBean.description)) {
            mTvUploaer.setVisibility(View.VISIBLE);
            mIvUploaer.setImageResource(R.drawable.icon_song_uploader_transparent);
            mTvUploaer.setText(songBean.description);
        } else {
            mTvUploaer.setVisibility(View.VISIBLE);
            mTvUploaer.setText(R.string.app_name);
            mIvUploaer.setImageResource(R.drawable.icon_song_official);
        }

        // The sing count is hidden when it is zero or negative.
        if (songBean.sing_count > 0) {
            mTvSingNum.setText(String.valueOf(songBean.sing_count));
            mTvSingNum.setVisibility(View.VISIBLE);
        } else {
            mTvSingNum.setVisibility(View.GONE);
        }

        // Both cover images are reloaded only when the URL changed or one side is empty, so
        // repeated detail callbacks with the same cover start no new Glide loads. The first call,
        // with lastCoverUrl null, loads; a second call with the same URL is skipped.
        if (TextUtils.isEmpty(lastCoverUrl) || TextUtils.isEmpty(songBean.cover_image) || !lastCoverUrl.equals(songBean.cover_image)) {
            GlideSdk.with(this)
                    .load(songBean.cover_image)
                    .transform(new RoundedCorners((int) DimenUtils.dpToPx(2)))
                    .placeholder(R.drawable.song_place_holder)
                    .error(R.drawable.song_place_holder)
                    .into(mIvCover);
            GlideSdk.with(this)
                    .load(songBean.cover_image)
                    .transform(new RoundCornerBorderTransform(this, 50, 3))
                    .placeholder(R.drawable.song_place_holder)
                    .error(R.drawable.song_place_holder)
                    .into(mIvCoverBg);
            lastCoverUrl = songBean.cover_image;
        }
        // Restores the free badge from the song's unlock flag, which onVipUnlockEvent may have set
        // earlier.
        mIvFree.setVisibility(song.isUnlockVipSongPlayad ? View.VISIBLE : View.GONE);
        mTvTitleOnCover.setText(songBean.title);

        TagTextHelper.INSTANCE.applyTags(mTagContainerView,
                songBean.is_vip, songBean.token_price,
                songBean.hd, songBean.showScore, songBean.isSupoortCorrectAudio(),
                songBean.isLimitFree);

        // When the page was opened with from = locker_song_sing, singing starts as soon as the
        // song detail is shown.
        if ("locker_song_sing".equals(fromPage)) {
            sing();
        }
    }

    @Override
    public void showLiveSongMessage(String message) {
        // ignored
    }

    @Override
    public void showLiveSongPair(final String songId, String savedId) {
        // Page name and source id are read from StateManager before the recorder launch and are
        // used only in the search-success log.
        final String from = StateManager.getInstance().getPageName();
        final String source = StateManager.getInstance().getSourceId();
        if (song != null) {
            // 检查当前Fragment
            boolean isCollab = pagerAdapter.getItem(mVpSong.getCurrentItem()) != null
                    && pagerAdapter.getItem(mVpSong.getCurrentItem()) instanceof SongDetailCollabFragment;
            // Passes the page and source to the recorder before launching. The collab flag is true
            // when the current page is a SongDetailCollabFragment.
            RecorderBridge.initPageSource(getLogPage(), getLogSource(), -1);
            RecordingLauncher.launchSongWithFlags(this, song, -1, this, isCollab, true);
            // Bit 8 of from_int marks a search visit, so starting to sing is logged as a search
            // success with the label sing.
            if (hasSingFlag(fromInt)) {
                // search success
                AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEventWithParam("search", "search_song_success_new", "sing");
                Map<String, Object> params = new HashMap<>();
                params.put("label", "sing");
                EventLogger.getInstance().logEvent(from, null, source, params);
            }
        }
    }

    @Override
    public void showLiveParties(List<LivePartyItem> items) {
        // Fewer than two items hides the live block. With two or more, item 0 is highlighted at
        // once and the ticker continues from index 1. For example, with 3 items the highlight is
        // on item 0 now, item 1 at 6s, item 2 at 12s, and item 0 again at 18s.
        if (items == null || items.size() < 2) {
            hasLiveParty = false;
        } else {
            hasLiveParty = true;
            items.get(0).isShowLoading = true;
            currentLiveIndex = 1;
            liveAdapter.setItems(items);
            liveAdapter.notifyDataSetChanged();

            startLiveTicker(items);
        }
        // Recomputes the header height in both branches, so the live block appears or disappears
        // with the new flag.
        updateHeaderHeight();
    }

    @Override
    public void playRecordings(List<Recordings> recordingsList, Recordings selectedRecording, PlayOptions options, int playbackPosition, String fromId) {
        // Does nothing before a song is loaded. When a play-list source is known and the options
        // carry no trend log, one is built from that source and rInfo; an existing trend log is
        // kept.
        if (song != null) {
            TweetTrendLogBean trendLog = options.getTrendLog();
            if (!TextUtils.isEmpty(playListSource)) {
                if (trendLog == null) {
                    trendLog = new TweetTrendLogBean(playListSource, "-1", -1, rInfo, "");
                }
                options.setTrendLog(trendLog);
            }
            // Plays the list from the given position, then registers the same list under fromId
            // with PlayDataManager.
            PlayerFacade.playList(recordingsList, playbackPosition, options, "source_sing_song_detail");
            PreloadRequest request = new PreloadRequest(fromId, playbackPosition, true);
            PlayDataManager.INSTANCE.onListAddData(request, null, fromId, recordingsList);

            // A search visit (bit 8) that starts playback is logged as a search success with the
            // label listen.
            if (hasSingFlag(fromInt)) {
                // search success
                AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEventWithParam("search", "search_song_success_new", "listen");
                Map<String, Object> params = new HashMap<>();
                params.put("label", "listen");
                EventLogger.getInstance().logEvent(StateManager.getInstance().getPageName(), null, StateManager.getInstance().getSourceId(), params);
            }
        }
    }

    @Override
    public void showError(String songId) {
        // Opens a profile for the passed id with this page's log record. A search visit also logs
        // a search success with the label listen.
        ActivityJumpUtil.openProfile(this, songId, new LogRecordBean(getLogPage(), getLogSource(), 0));
        if (hasSingFlag(fromInt)) {
            // search success
            AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEventWithParam("search", "search_song_success_new", "listen");
            Map<String, Object> params = new HashMap<>();
            params.put("label", "listen");
            EventLogger.getInstance().logEvent(StateManager.getInstance().getPageName(), null, StateManager.getInstance().getSourceId(), params);
        }
    }

    @Override
    public void showRankTab(int tab) {
        // Tabs 1 and 2 show the rank strip and reserve 50dp of bottom padding. Tabs 3 and 4 hide
        // the strip and remove the padding. Any other value shows the strip but leaves the padding
        // unchanged.
        mTvDetailNew.setVisibility(View.GONE);
        switch (tab) {
            case 1:
                mRlDailyIsTop.setVisibility(View.VISIBLE);
                vDailyIsTopShadow.setVisibility(View.VISIBLE);
                mContainer.setPadding(0, 0, 0, ResourceUtils.dpToPx(50));
                break;
            case 2:
                mContainer.setPadding(0, 0, 0, ResourceUtils.dpToPx(50));
                mRlDailyIsTop.setVisibility(View.VISIBLE);
                vDailyIsTopShadow.setVisibility(View.VISIBLE);
                break;
            case 3:
            case 4:
                mContainer.setPadding(0, 0, 0, 0);
                mRlDailyIsTop.setVisibility(View.GONE);
                vDailyIsTopShadow.setVisibility(View.GONE);
                break;

            default:
                mRlDailyIsTop.setVisibility(View.VISIBLE);
                vDailyIsTopShadow.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void showLoading() {
        // Hides the rank strip and its shadow and removes the bottom padding while loading.
        mContainer.setPadding(0, 0, 0, 0);
        mRlDailyIsTop.setVisibility(View.GONE);
        vDailyIsTopShadow.setVisibility(View.GONE);
    }

    private static void onDailyTopClick(View v) {
    }

    @Override
    public void showRankDetail(RankDetail rankDetail, final int rank) {
        // Stores the rank and recording id for the share link, then fills the strip with the
        // signed-in user's avatar, name, VIP and noble styling. Nothing about the user is shown
        // when no one is signed in.
        this.rank = rank;
        if (rankDetail.getRecordingDetail() != null) {
            recordingId = rankDetail.getRecordingDetail().recording.id;
        }

        UserModel current = UserManager.INSTANCE.getCurrentUser();
        if (current != null) {
            mIvRankAvatar.setBadgeDataWithNameAndType(current.avatar, BaseUserModel.CREATOR.getVerifiedType(current), BaseUserModel.CREATOR.getPendantUrl(current), BaseUserModel.CREATOR.getPendantType(current));
            mTxtSingUserName.setName(current.stageName);
            mTxtSingUserName.setVipLevel(current.vipLevel);
            mTxtSingUserName.setTextColor(current.isVip ? ResourceUtils.getColor2(R.color.common_base_color) : ResourceUtils.getColor2(R.color.text_title_color_primary));
            mTxtSingUserName.setFamilySlogan(current.family);
            // Noble styling applies only when the user is noble and the noble status is visible.
            // The animated name colours also need both a base colour and a light colour.
            if (!current.isNoble || !current.isNobleVisiable) {
                mTxtSingUserName.setNobleUserImg("");
                mTxtSingUserName.setColorAnimationStart(false);
            } else {
                mTxtSingUserName.setNobleUserImg(current.nobleUserModel.nobleImage);
                if(StringUtils.isEmpty(current.userNameColorModel.baseColor) || StringUtils.isEmpty(current.userNameColorModel.lightColor)){
                    mTxtSingUserName.setColorAnimationStart(false);
                }else{
                    mTxtSingUserName.setNameColors(current.userNameColorModel.baseColor,current.userNameColorModel.lightColor);
                    mTxtSingUserName.setColorAnimationStart(true);
                }
            }
            mTxtSingUserName.refreshVipLevel();
        }

        // A rank marked top switches the button to Share with tag 1. A non-top rank or a null rank
        // gives Sing with tag 2. Each case logs its impression immediately.
        if (rankDetail.getRank() != null ? rankDetail.getRank().isTop() : false) {
            EventLogger.getInstance().logEventNow("song_detail", "share", StateManager.getInstance().getSourceId(), null);
            mTvSingStart.setText(ResourceUtils.getString3(R.string.SHARE));
            mBtSingStart.setTag(1);
        } else {
            EventLogger.getInstance().logEventNow("song_detail", "sing_2", StateManager.getInstance().getSourceId(), null);
            mTvSingStart.setText(ResourceUtils.getString3(R.string.sing_capital));
            mBtSingStart.setTag(2);
        }

        if (rankDetail.getRank() != null) {
            mTxtSingRankDesc.setText(ResourceUtils.wrapIfRtlStart(rankDetail.getRank().getTitle()));
        }

    }

    @Override
    public void hideLoading() {
        mTvDetailNew.setVisibility(View.GONE);
    }

    @Override
    public void onPageSelected(int arg0) {
        // Logs the logical index, mirrored in right-to-left layouts. updateBottomButton receives
        // the raw adapter position and mirrors it itself.
        if (ResourceUtils.isLayoutRtl()) {
            logPageView(pagerAdapter.getCount() - 1 - arg0);
        } else {
            logPageView(arg0);
        }
        updateBottomButton(arg0);
    }

    /**
     * 更新底部的按钮显示
     *
     * @param position 选中的tab
     */
    private void updateBottomButton(int position) {
        // Logical tab 3 hides the bottom sing button. In a mirrored layout with 4 pages, adapter
        // position 0 is logical tab 3.
        int truePosition = position;
        if (ResourceUtils.isLayoutRtl()) {
            truePosition = pagerAdapter.getCount() - 1 - position;
        }
        if (truePosition == 3) {
            mBtSingSongStartBottom.setVisibility(View.GONE);
        } else {
            mBtSingSongStartBottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getLogPage() {
        // Maps the logical tab to a page name. The default song_detail:top stays when the pager is
        // not bound or the index is outside 0 to 3.
        String page = "song_detail:top";
        if (mVpSong != null) {
            int index = mVpSong.getCurrentItem();
            if (ResourceUtils.isLayoutRtl()) {
                index = pagerAdapter.getCount() - 1 - index;
            }
            switch (index) {
                case 0:
                    page = "song_detail:daily";
                    break;
                case 1:
                    page = "song_detail:total";
                    break;
                case 2:
                    page = "song_detail:collab";
                    break;
                case 3:
                    page = "song_detail:shortvideo";
                    break;
            }
        }

        return page;
    }

    @Override
    public String getLogSource() {
        // A source name passed in the intent takes precedence over the base class source.
        if (!TextUtils.isEmpty(sourceName)) {
            return sourceName;
        }
        return super.getLogSource();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        float h = i * 1.0f;
        float maxH = mCtlToolBar.getHeight();
        float minH = mCtlToolBar.getMinimumHeight();
        float alpha = Math.abs((h / (maxH - minH)));
        mTtbTopBar.setAlpha(Math.abs((h / (maxH - minH))));
        if (alpha < 0.7) {
            setDarkStatusBar(true);
            mTvTitle.setTextColor(ResourceUtils.getColor2(R.color.white));
            mBack.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.ic_arrow_back_white_left));
            playStatusBar.setWaveColor(ResourceUtils.getColor2(R.color.common_play_status_bar_light));
            mSearch.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.navigation_search_white));
        } else if (alpha >= 0.7) {
            setDarkStatusBar(false);
            mTvTitle.setTextColor(ResourceUtils.getColor2(R.color.common_text_color_333));
            mBack.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.navigation_back_black));
            playStatusBar.setWaveColor(ResourceUtils.getColor2(R.color.common_play_status_bar_dark));
            mSearch.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.ic_navigation_search));
        }

        // Below 0.9 the header buttons stay clickable and the bottom button is hidden. From 0.9
        // up, the header sing button stops taking clicks and the bottom button follows the current
        // tab.
        if (alpha < 0.9) {
            mTvDetailNew.setClickable(true);
            mBtSingSongStart.setClickable(true);
            mBtSingSongStartBottom.setVisibility(View.GONE);
        } else {
            mTvDetailNew.setClickable(false);
            mBtSingSongStart.setClickable(false);
            updateBottomButton(mVpSong.getCurrentItem());
        }
    }

    @Override
    public String getSourceName() {
        String source = getLogSource();
        if (source != null && !source.isEmpty()) {
            return source;
        }
        return getLogPage();
    }

    /**
     * Tests bit 8 of the flags: 8 and 24 pass, while 16 and 0 fail.
     */
    public static boolean hasSingFlag(int fromPage) {
        int flag = fromPage & 8;
        return flag == 8;
    }

    /**
     * Restarts the presenter only while no song has been loaded yet.
     */
    public void refreshIfNoSong() {
        if (presenter != null && song == null) {
            presenter.start();
        }
    }

    private void logPageView(int position) {
        // Sends one page event with the song id for each new position, only when songId is known.
        // The position is recorded even when songId is empty, so a later call for that position
        // sends nothing.
        if (!TextUtils.isEmpty(songId) && !loggedPages.contains(position)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("song_id", songId);
            EventLogger.getInstance().logPageEvent(null, params);
        }
        loggedPages.add(position);
    }

    private void updateHeaderHeight() {
        // Uses MATCH_PARENT width and WRAP_CONTENT height if no params are set yet. The header is
        // 224dp, plus 124dp with the live block and 130dp with the teaching block; with both it is
        // 478dp.
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) mCtlToolBar.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new AppBarLayout.LayoutParams(-1, -2);
        }

        int offset = ResourceUtils.dpToPx(224);
        if (hasLiveParty) {
            flSongLiveState.setVisibility(View.VISIBLE);
            songLiveStateLine.setVisibility(View.VISIBLE);
            offset += DimenUtils.dpToPx(124);
        } else {
            flSongLiveState.setVisibility(View.GONE);
            songLiveStateLine.setVisibility(View.GONE);
        }

        if (hasTeachRecording) {
            offset += DimenUtils.dpToPx(130);
            bindTeachRecording();
            singCourseLine.setVisibility(View.VISIBLE);
            // The slide-in runs only when the block changes from not visible to visible, so
            // repeated calls don't replay it. It fades alpha from 0.3 to 1 and moves from -114dp
            // to 0 over 600ms.
            if (flSingCourse.getVisibility() != View.VISIBLE) {
                flSingCourse.setVisibility(View.VISIBLE);
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator alpha = ObjectAnimator.ofFloat(flSingCourse, "alpha", 0.3f, 1f);
                ObjectAnimator translation = ObjectAnimator.ofFloat(flSingCourse, "translationY",
                        -DimenUtils.dpToPx(114), 0);
                animatorSet.play(alpha).with(translation);
                animatorSet.setDuration(600);
                animatorSet.start();
            }
        } else {
            singCourseLine.setVisibility(View.GONE);
            flSingCourse.setVisibility(View.GONE);
        }

        layoutParams.height = offset;
        mCtlToolBar.setLayoutParams(layoutParams);
    }

    private void bindTeachRecording() {
        // Called only from updateHeaderHeight while hasTeachRecording is true. That flag is set
        // only after showSongDetail stores a song that has a teaching recording, so song is
        // non-null here.
        Recordings data = song.teachRecording;
        if (data == null) {
            return;
        }
        if (data.user != null) {
            mSingCourseAvatar.loadAvatar(data.user.avatar);

            mTvSingCourseTitle.setText(data.user.stageName);
        }
        mTvSingCourseContent.setText(song.teachDesc);
        // Shows the teaching recording's view count in compact form inside the localized plays
        // string.
        mTvSingCourseViewers.setText(ResourceUtils.getFormattedString(
                R.string.play_detail_userinfo_play_more,
                TextFormatter.formatCompactInt(data.getRecording().views)));
        // The listener captures this recording, so a later bind replaces it with the newer one.
        flSingCourse.setOnClickListener(v -> onTeachRecordingClick(data, v));
    }

    private void onTeachRecordingClick(Recordings data, View v) {
        // Launches the player for the teaching recording with a song_detail log record, then logs
        // the guide_video click through the batched logger.
        LogRecordBean log = new LogRecordBean("song_detail", getLogSource(), -1);
        PlayOptions options = PlayOptions
                .createFromLog(log);
        PlayerFacade.launchPlayer(this, data.recording.id, options, "source_sing_song_detail");
        Map<String, Object> params = CollectionUtils2.newMapOf(
                "song_id", song.id,
                "recording_id", data.recording.id);
        EventLogger.getInstance().logEvent(
                "song_detail",
                "guide_video",
                getLogSource(),
                params
        );
    }

    private void startLiveTicker(List<LivePartyItem> items) {
        // The size is captured once, and the ticker changes the flags in place on the same list
        // the adapter holds, so each notifyDataSetChanged shows the moved highlight.
        int size = items.size();
        // Every 6 seconds the loading highlight moves on to the next live item
        liveTickerDisposable = Observable
                .interval(6000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((tick) -> {
                    for (int i = 0; i < size; i++) {
                        LivePartyItem item = items.get(i);
                        item.isShowLoading = i == currentLiveIndex;
                    }
                    liveAdapter.notifyDataSetChanged();
                    currentLiveIndex++;
                    if (currentLiveIndex >= size) {
                        currentLiveIndex = 0;
                    }
                });
        // Added to the activity's disposables and also kept in liveTickerDisposable, so onStop can
        // cancel it on its own.
        addDisposable(liveTickerDisposable);
    }

    private void cancelLiveTicker() {
        // Disposes only a ticker that is still running. A null field means no ticker was ever
        // started.
        if (liveTickerDisposable != null && !liveTickerDisposable.isDisposed()) {
            liveTickerDisposable.dispose();
        }
    }
}
