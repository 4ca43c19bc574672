/*
 * Shows the screen reached when a recording exits. It holds a list of either recommended songs or
 * collab recordings, chosen by a stored preference, plus party, live, family, banner and native ad
 * sections. onCreate binds the views and then calls setupViews, which reads the media passed in
 * the intent. setupViews fills the list from SongsRecommendManager's in-memory songs or from a
 * collab API request, starts the party and live sections, and asks the presenter for results;
 * showFamilyRecommend and showBanners fill the family and banner areas. The exit-page ad config is
 * kept in a field so that closing the ad, or destroying the screen, can release every unit it
 * lists.
 */
package com.lorrenia.quasato.recommend;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorrenia.framework.base.mvp.BasePresenter;
import com.lorrenia.framework.base.mvp.MvpActivity;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.NetworkUtils;
import com.lorrenia.framework.utils.RandomUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.SmLinks;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.bean.AdConfigBean;
import com.lorrenia.quasato.bean.AdItemBean;
import com.lorrenia.quasato.bean.RecordingRelated;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.general.bean.BannerBean;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.quasato.general.bean.SongList;
import com.lorrenia.quasato.general.event.AdMuteEvent;
import com.lorrenia.quasato.general.view.banner.BannerView;
import com.lorrenia.quasato.general.view.transform.RoundCornerBorderTransform;
import com.lorrenia.quasato.nativead.AdLoadCallback;
import com.lorrenia.quasato.nativead.AdNetwork;
import com.lorrenia.quasato.nativead.AdPage;
import com.lorrenia.quasato.nativead.NativeAd;
import com.lorrenia.quasato.nativead.NativeAdLogger;
import com.lorrenia.quasato.nativead.NativeAdManager;
import com.lorrenia.quasato.nativead.bean.NativeAdBean;
import com.lorrenia.quasato.nativead.view.PlayDetailAdView;
import com.lorrenia.quasato.player.PlayOptions;
import com.lorrenia.quasato.player.PlayerFacade;
import com.lorrenia.quasato.recommend.adapter.CollabRecommendAdapter;
import com.lorrenia.quasato.recommend.adapter.SongsRecommendAdapter;
import com.lorrenia.quasato.break_.launch.RecordingLauncher;
import com.lorrenia.quasato.share.model.ShareRecommendFamilyModel;
import com.lorrenia.quasato.share.ui.ShareRecommendFamilyFragment;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.util.ActivityJumpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMSongsRecommendActivity extends MvpActivity implements CollabRecommendAdapter.ActionListener, SongsRecommendAdapter.SongActionListener, RecommendView, LogRecordSource {

    /**
     * Delegates to createRecommendPresenter; setupViews later casts getPresenter() to
     * RecommendPresenter, so whatever this returns must be one.
     */
    @Override
    public BasePresenter createPresenter() {
        return createRecommendPresenter();
    }

    @BindView(R.id.imb_close)
    protected View mCloseView;

    @BindView(R.id.share_bg_img)
    protected ImageView mBackgroundImg;

    @BindView(R.id.rcc_sublist)
    protected RecyclerView mRecyclerView;

    @BindView(R.id.lyt_songs_recommend)
    protected View mRecommendView;

    @BindView(R.id.fl_container_item_ads)
    protected FrameLayout mAdsFrameLayout;

    @BindView(R.id.txt_more)
    protected View mTxtMore;

    @BindView(R.id.v_orginal_song_card_activity_song_recommend)
    protected View mVOrginalSongCard;

    @BindView(R.id.iv_cover_view_original_song_share)
    protected ImageView mIvOrginalSongCover;

    @BindView(R.id.tv_recommend_reason_view_original_song_share)
    protected TextView mTvOrginalSongReason;

    @BindView(R.id.tv_operation_view_original_song_share)
    protected TextView mTvOrginalSongOperation;

    @BindView(R.id.lyt_songs_recommend_title)
    protected TextView mTitle;
    @BindView(R.id.txt_list_title)
    protected TextView mListTitle;

    @BindView(R.id.lyt_recommend_family)
    protected View mLytRecommendFamily;

    @BindView(R.id.lyt_party_recommend)
    protected SMPartyRecommendView mLytRecommendParty;

    @BindView(R.id.lyt_live_recommend)
    protected SMLiveRecommendView mLytRecommendLive;

    @BindView(R.id.songs_recommend_ad_view)
    protected PlayDetailAdView mAdView;

    @BindView(R.id.banner)
    protected BannerView mBannerView;

    protected SongsRecommendAdapter songsAdapter;

    protected CollabRecommendAdapter collabAdapter;

    /**
     * Read once in setupViews; when present, its song id drives the party request, the collab
     * request and the presenter call.
     */
    private SMMediaBean mediaBean;

    /**
     * Set from AppPreferences2 at the start of setupViews, before anything reads it; it chooses
     * the adapter, the loader and the "see more" tab.
     */
    private boolean isCollab = false;

    /**
     * The same key is used to load the exit-page ad, to find its config and to release its units.
     */
    private static final String exitPageKey = AdPage.RECORD_EXIT_PAGE.getKey();
    /**
     * Looked up in setupViews; when it stays null no ad is loaded and releaseAds does nothing.
     */
    private AdConfigBean adConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_songs_recommend);
        // Binding must follow setContentView so that the views exist, and it must come before
        // setupViews, which uses every bound field.
        ButterKnife.bind(this);
        setupViews();
        // Logs under the fixed name "record_exit" even in collab mode, where getPageName returns
        // "record_collab_exit".
        EventLogger.getInstance().logView("record_exit", "", getLogRecord(), null);
    }

    @Override
    public void onBaseInit() {
        // Hides the status bar and keeps the display awake while this screen is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    @OnClick(R.id.imb_close)
    public void closeClick() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // When the ad was closed, hideAd has already made the view GONE and released the units, so
        // this check skips a second release.
        if (mAdView.getVisibility() == View.VISIBLE) {
            releaseAds();
        }
        super.onDestroy();
    }

    public RecommendPresenter createRecommendPresenter() {
        return new com.lorrenia.quasato.recommend.presenter.RecommendPresenter();
    }

    @Override
    public void showFamilyRecommend(ShareRecommendFamilyModel model) {
        // Hides the family area when there is no model or no family; otherwise it replaces
        // whatever fragment is in that container, so repeated calls keep a single fragment.
        if (model == null || model.getFamily() == null) {
            mLytRecommendFamily.setVisibility(View.GONE);
        } else {
            mLytRecommendFamily.setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction().replace(R.id.lyt_recommend_family, ShareRecommendFamilyFragment.Factory.newInstance(model,false)).commit();
        }
    }

    @Override
    public void showBanners(List<? extends BannerBean> bannerBean) {
        // Each call makes the banner visible and logs one banner view; the list is passed on
        // without an emptiness check.
        mBannerView.setVisibility(View.VISIBLE);
        mBannerView.setBanner(bannerBean);
        EventLogger.getInstance().logView(getPageName(), "banner", null, null);
    }

    private void setupViews() {
        // Collab mode switches both titles to collab strings; otherwise the layout's default texts
        // stay.
        if (AppPreferences2.INSTANCE.getCollabRecommend()) {
            isCollab = true;
            mTitle.setText(R.string.recommend_with_collab);
            mListTitle.setText(R.string.hot_collab);
        }
        // mediaBean may be null here; the cover, party and collab loads all guard it.
        mediaBean = getIntent().getParcelableExtra("container data");
        // The background loads only when there is a non-empty cover URL and is drawn through
        // RoundCornerBorderTransform; without a URL the image keeps its layout state.
        if (mediaBean != null && !TextUtils.isEmpty(mediaBean.getCoverImgUrl())) {
            GlideSdk
                    .with(this)
                    .load(mediaBean.getCoverImgUrl())
                    .placeholder(R.drawable.song_place_holder)
                    .transform(new RoundCornerBorderTransform(this, 50, 2))
                    .into(mBackgroundImg);
        }
        mTxtMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the library tab that matches the list shown, Collab or Hot; both branches
                // log the same "seemore" click.
                if (isCollab) {
                    DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(SMSongsRecommendActivity.this, SmLinks.libraryTab("Collab"));
                    EventLogger.getInstance().logClick(getPageName(), "seemore", getLogRecord(), null);
                } else {
                    DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(SMSongsRecommendActivity.this, SmLinks.libraryTab("Hot"));
                    EventLogger.getInstance().logClick(getPageName(), "seemore", getLogRecord(), null);
                }
            }
        });
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The super call clears the rect first, so each row ends up with only an 18 dp
                // bottom gap.
                outRect.bottom = DimenUtils.dpToPx(18.0F);
            }
        });
        // Each adapter is created before its loader runs because the loaders call setItems on it;
        // the songs loader fills the adapter at once, while the collab loader does so when its
        // request returns.
        if (isCollab) {
            collabAdapter = new CollabRecommendAdapter(this, getPageName(), getLogRecord(), this);
            loadCollabRecommend();
            mRecyclerView.setAdapter(collabAdapter);
        } else {
            songsAdapter = new SongsRecommendAdapter(this, getPageName(), getLogRecord(), this);
            loadSongsRecommend();
            mRecyclerView.setAdapter(songsAdapter);
        }
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        if (mediaBean != null) {
            // Requests party recommendations for this song, passing its id, its title and the
            // fixed value "3".
            mLytRecommendParty.loadRecommend(mediaBean.song.id, "3", mediaBean.song.title);
        }
        // The live section gets its page name before it loads.
        mLytRecommendLive.setPage("recording_result_failure");
        mLytRecommendLive.loadRecommend();
        reserveSlot();
        ((RecommendPresenter) getPresenter()).onResult(mediaBean == null ? "" : mediaBean.song.id);

        //加载exit页面广告
        adConfig = NativeAdManager.INSTANCE.findAdConfig(exitPageKey);
        // With no config, or when getRandomAdUnit returns no unit, no ad is requested.
        if (adConfig != null) {
            // Only this one randomly chosen unit is loaded, but releaseAds later walks every unit
            // in adConfig.
            AdItemBean adItem = adConfig.getRandomAdUnit();
            if (adItem != null) {
                NativeAdManager.INSTANCE.loadAd(
                    adItem,
                    exitPageKey,
                    NativeAdManager.INSTANCE.resolveAdType(adConfig),
                    new AdLoadCallback() {
                        @Override
                        public void onAdLoaded(NativeAd ad) {
                            // The ad view is bound only when the loaded ad carries a bean; the
                            // listeners are attached before bindData, and the show is logged with
                            // that bean's unit id and show index.
                            NativeAdBean bean = ad.getBean();
                            if (bean != null) {
                                // Closing the ad leads through onClose to hideAd, which hides the
                                // view and releases the config's units.
                                mAdView.setOnCloseListener(this::onClose);
                                mAdView.setMMuteListener(SMSongsRecommendActivity::onMuteChanged);
                                mAdView.bindData(bean);
                                NativeAdLogger.logAdShow(AdPage.RECORD_EXIT_PAGE.getKey(), bean.getAdUnitId(), bean.getShowIndex());
                            }
                        }

                        private void onClose() {
                            hideAd();
                        }

                        // A failed load is ignored, and the ad view is left as it is.
                        @Override
                        public void onAdLoadFailed(int i, AdNetwork network) {
                        }
                    },
                    1,
                    UserManager.instance::isVip
                );
            }
        }

        // A banner click opens bean.url and logs a banner click; a selection change does nothing.
        mBannerView.setListener(new BannerView.BannerViewListener() {
            @Override
            public void onBannerClicked(BannerBean bean) {
                DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(SMSongsRecommendActivity.this, bean.url);
                EventLogger.getInstance().logClick(getPageName(), "banner", null, null);
            }

            @Override
            public void onBannerSelected(BannerBean bean) {

            }
        });
    }

    /**
     * Being static, the method reference passed as the mute listener captures no activity; only
     * unmuting emits AdMuteEvent(0) through CacheManager, and muting emits nothing.
     */
    private static void onMuteChanged(boolean isMute) {
        if (!isMute) {
            CacheManager.getInstance().emit(new AdMuteEvent(0));
        }
    }

    private void loadCollabRecommend() {
        // Without media there is no song id to query, so the list section is hidden and no request
        // is sent.
        if (mediaBean == null) {
            mRecommendView.setVisibility(View.GONE);
            return;
        }
        // A non-empty result fills the collab adapter and shows the section; a null or empty
        // result, showError and onDestroy2 all hide it, and the last two also show a network-error
        // toast.
        ApiObserver<RecordingRelated> observer = new ApiObserver<RecordingRelated>() {
            @Override
            public void onSuccess(RecordingRelated result) {
                onRecordingsLoaded(result);
            }

            public void onRecordingsLoaded(RecordingRelated result) {
                if (result == null || result.recording_list == null || result.recording_list.isEmpty()) {
                    mRecommendView.setVisibility(View.GONE);
                } else {
                    collabAdapter.setItems(result.recording_list);
                    mRecommendView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void showError(int code, String message) {
                ToastUtils.showToast(R.string.network_error);
                mRecommendView.setVisibility(View.GONE);
            }

            @Override
            public void onDestroy2() {
                ToastUtils.showToast(R.string.network_error);
                mRecommendView.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {

            }
        };
        // The request runs on the io scheduler and the observer's callbacks run on the main
        // thread, so the observer can change views directly.
        QuasaToApplication
                .getAppComponent()
                .getApiService()
                .getApiService()
                .getCollabRecommend(mediaBean.song.id)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(observer);
    }

    /**
     * Reads the manager's in-memory list without a network call, so the list shows only what
     * SongsRecommendManager holds at this moment; a non-null empty list still makes the section
     * visible, with no rows.
     */
    private void loadSongsRecommend() {
        List<SongList.Song> songs = new ArrayList<>();
        if (SongsRecommendManager.getInstance().getSongs() != null) {
            // show at most three songs, picked at random from a longer list
            if (SongsRecommendManager.getInstance().getSongs().size() > 3) {
                // For example, a list of 7 songs gives 3 songs picked by RandomUtils; a list of 3
                // or fewer goes to the adapter unchanged, as the same list object the manager
                // holds.
                songs = new RandomUtils().randomElements(SongsRecommendManager.getInstance().getSongs(), 3);
            }else{
                songs = SongsRecommendManager.getInstance().getSongs();
            }
            songsAdapter.setItems(songs);
            mRecommendView.setVisibility(View.VISIBLE);
        } else {
            mRecommendView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onJoinClicked(Recordings recordings, int position) {
        // Null recordings are ignored. Offline, a dialog appears and either of its buttons
        // finishes this screen; online, recording is launched and the screen finishes when the
        // launcher's dialog button is clicked. The "sing" click is logged in both cases.
        if (recordings != null) {
            if (!NetworkUtils.isNetworkConnected(CommonUtils.getContext())) {
                showNetworkErrorDialog();
            } else {
                RecordingLauncher.launchRecordingWithListener(this, recordings, position, this, null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            }
            EventLogger.getInstance().logClick(getPageName(), "sing", getLogRecord(), null);
        }
    }

    @Override
    public void onJoinClicked2(Recordings recordings, int position) {
        // Follows the same flow as onJoinClicked, but logs a "join" click that carries the item
        // index and the recording's media type.
        if (recordings != null) {
            if (!NetworkUtils.isNetworkConnected(CommonUtils.getContext())) {
                showNetworkErrorDialog();
            } else {
                RecordingLauncher.launchRecordingWithListener(this, recordings, position, this, null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            }
            Map<String, Object> params = new HashMap<>();
            params.put("index", position);
            params.put("media_type", recordings.recording.media_type);
            EventLogger.getInstance().logClick(getPageName(), "join", getLogRecord(), params);
        }
    }

    @Override
    public void onItemClicked(String songId, String songName) {
        // An empty or null song id does nothing; otherwise the song page opens and this screen
        // closes.
        if (!TextUtils.isEmpty(songId)) {
            ActivityJumpUtil.openSongDetailDefault(this, songName, songId);
            finish();
        }
    }


    @Override
    public void onItemClicked(Recordings recordings, int position) {
        // Plays the recording with a log record whose two values are both the page name, then logs
        // "playdetail" with the index and media type; unlike the join and song handlers, it leaves
        // this screen open.
        if (recordings != null) {
            PlayerFacade.playRecording(recordings, PlayOptions.createFromLog(LogRecordBean.obtain(getPageName(), getPageName())), getPageName());
            Map<String, Object> params = new HashMap<>();
            params.put("index", position);
            params.put("media_type", recordings.recording.media_type);
            EventLogger.getInstance().logClick(getPageName(), "playdetail", getLogRecord(), params);
        }
    }

    private void showNetworkErrorDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content(ResourceUtils.getString3(R.string.sing_network_error_tips));
        builder.negativeText(ResourceUtils.getString3(R.string.Cancel));
        builder.positiveText(ResourceUtils.getString3(R.string.OK));
        // Positive dismisses the dialog, opens the My Songs link and finishes; negative only
        // finishes.
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                dialog.dismiss();
                DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(SMSongsRecommendActivity.this, SmLinks.Builder.mySongs());
                finish();
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                finish();
            }
        });
        // The dialog is shown only while ActivityUtils reports this activity as active; otherwise
        // nothing appears and the screen stays open.
        if (ActivityUtils.isActive(this)) {
            builder.show();
        }
    }

    @Override
    public String getPageName() {
        // Reads the preference on each call instead of isCollab, so the page name and the list
        // mode agree only while the preference stays unchanged.
        if (AppPreferences2.INSTANCE.getCollabRecommend()) {
            return "record_collab_exit";
        }
        return "record_exit";
    }

    /**
     * Called from the ad's close listener; setting GONE here also makes onDestroy skip its own
     * release.
     */
    private void hideAd() {
        mAdView.setVisibility(View.GONE);
        releaseAds();
    }

    private void releaseAds() {
        // Releases every configured unit, not only the one that was loaded; a null unit id is
        // passed as an empty string.
        if (adConfig != null && adConfig.getAdUnitIds() != null) {
            for (AdItemBean adItemBean : adConfig.getAdUnitIds()) {
                NativeAdManager.INSTANCE.releaseAd(adItemBean.getId() == null ? "" : adItemBean.getId(), exitPageKey);
            }
        }
    }

    private void reserveSlot() {
    }
}
