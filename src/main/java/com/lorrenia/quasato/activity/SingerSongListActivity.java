/*
 * Shows one singer's song list. It reads the launching intent for a title, artist id, list type
 * and "new data" flag, then places one of two fragment and presenter pairs into fl_content. The
 * activity's own presenter is an ArtistBannerPresenter given the artist id, and its results come
 * back through showBanners or showError, which show or hide the duet banner. The wakeup source is
 * parsed from the intent before super.onCreate, and the wakeup handler runs on each pause before
 * the base class pauses.
 */
package com.lorrenia.quasato.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.framework.base.mvp.BasePresenter;
import com.lorrenia.framework.base.mvp.MvpActivity;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.break_.launch.NameProvider;
import com.lorrenia.quasato.common.logconfig.IntentSourceHelper;
import com.lorrenia.quasato.discover2.ArtistBannerPresenter;
import com.lorrenia.quasato.discover2.ArtistSongsPresenter2;
import com.lorrenia.quasato.fragment.BasePullRecyclerViewFragment;
import com.lorrenia.quasato.fragment.SingerSongsFragment;
import com.lorrenia.quasato.general.bean.ArtistSingerBannerBean;
import com.lorrenia.quasato.ktv.fragment.SingerSongFragment;
import com.lorrenia.quasato.ktv.song.ArtistSongsPresenter;
import com.lorrenia.quasato.playmanager.PlayManagerActivity;
import com.lorrenia.quasato.presenter.ArtistBannerContract;
import com.lorrenia.quasato.util.WakeupHelper;
import com.lorrenia.quasato.view.PlayStatusBar;

public class SingerSongListActivity extends MvpActivity implements NameProvider, ArtistBannerContract.View2 {

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.search_iv)
    ImageView searchIv;

    @BindView(R.id.play_status_bar)
    PlayStatusBar playStatusBar;

    @BindView(R.id.banner_layout)
    RelativeLayout bannerLayout;
    @BindView(R.id.duet_guide_tv)
    TextView duetGuideTv;
    @BindView(R.id.btn_join)
    TextView btnJoin;

    private String sourcePage = null;

    @Override
    public BasePresenter createPresenter() {
        // The presenter is always an ArtistBannerPresenter, which is what lets setupFragment cast
        // getPresenter() to that type.
        return createSongListPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the wakeup source is taken from the intent before any
        // base activity setup; the result is held in sourcePage.
        sourcePage = WakeupHelper.INSTANCE.parseIntent(getIntent());

        super.onCreate(savedInstanceState);
        // Order matters: the layout must exist before ButterKnife.bind fills the view fields, and
        // setupFragment reads titleTv, searchIv and playStatusBar, so it must come after the bind.
        setContentView(R.layout.activity_singer_song_list);
        ButterKnife.bind(this);
        setupFragment();
        EventLogger.getInstance().logPageView(getSourceName(), null, "", null);
    }

    @Override
    protected void onPause() {
        WakeupHelper.INSTANCE.handleDeeplinkWakeup();
        super.onPause();
    }

    public ArtistBannerPresenter createSongListPresenter() {
        return new ArtistBannerPresenter();
    }

    protected void setupFragment() {
        Intent intent = getIntent();
        if (intent != null) {
            String from = IntentSourceHelper.getFromPageSource(intent);
            String name = getIntent().getStringExtra("name");
            String artistId = getIntent().getStringExtra("singerId");
            ((ArtistBannerPresenter) getPresenter()).setArtistId(artistId);
            if (!TextUtils.isEmpty(name)) {
                titleTv.setText(name);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleTv.getLayoutParams();
                // The 50dp end margin is only applied when a name is shown; an empty name leaves
                // the layout's own title and margins.
                lp.setMarginEnd(ResourceUtils.dpToPx(50));
                titleTv.setLayoutParams(lp);
            }
            boolean hasRemind = false;
            int listType = 0;
            try {
                // "from" arrives as a string, and Integer.valueOf throws on null or non-numeric
                // text. Because the "isNewData" parse sits after it in the same try, a bad "from"
                // also skips that flag. Example: from="abc", isNewData="true" gives listType 0 and
                // hasRemind false.
                listType = Integer.valueOf(getIntent().getStringExtra("from"));
                String hasRemindString = getIntent().getStringExtra("isNewData");
                if (!TextUtils.isEmpty(hasRemindString)) {
                    // Boolean.valueOf yields true only for "true" in any letter case; any other
                    // text gives false.
                    hasRemind = Boolean.valueOf(hasRemindString);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            BasePullRecyclerViewFragment fg;
            // list types 16, 18 and 19 show the KTV song list
            if (listType != 16 && listType != 18 && listType != 19) {
                // Every other type, including the fallback 0, gets SingerSongsFragment driven by
                // ArtistSongsPresenter2, which is the only branch that uses the hasRemind flag and
                // the page source.
                fg = SingerSongsFragment.newInstance(listType, artistId, from);
                SingerSongsFragment songsFragment = (SingerSongsFragment) fg;
                songsFragment.bindPresenter(new ArtistSongsPresenter2(artistId, hasRemind, songsFragment));
            } else {
                // INVISIBLE keeps the search icon's space in the title bar while hiding it,
                // whereas the play status bar is removed from layout with GONE.
                searchIv.setVisibility(View.INVISIBLE);
                playStatusBar.setVisibility(View.GONE);
                fg = SingerSongFragment.newInstance(listType, artistId);
                SingerSongFragment songFragment = (SingerSongFragment) fg;
                songFragment.setPresenter(new ArtistSongsPresenter(artistId, songFragment));
            }

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            // replace swaps out any fragment already in fl_content. commit schedules the change,
            // so it is applied asynchronously rather than before this method returns.
            ft.replace(R.id.fl_content, fg);
            ft.commit();
        }
    }

    @OnClick(R.id.back_iv)
    public void back() {
        finish();
    }

    @OnClick(R.id.search_iv)
    public void search() {
        SearchActivity.startFromSource(this, 9);
    }

    @OnClick(R.id.play_status_bar)
    public void onPlayStatusClick() {
        PlayManagerActivity.launch(this);
    }

    @Override
    public void showError() {
        bannerLayout.setVisibility(View.GONE);
    }

    @Override
    public void showBanners(ArtistSingerBannerBean banner) {
        // The banner is shown only when the bean is non-null and its desc, btn and url are all
        // non-empty; any one missing hides the whole layout.
        if (banner == null || banner.getDesc() == null || banner.getDesc().isEmpty() ||
                banner.getBtn() == null || banner.getBtn().isEmpty() ||
                banner.getUrl() == null || banner.getUrl().isEmpty()) {
            bannerLayout.setVisibility(View.GONE);
        } else {
            bannerLayout.setVisibility(View.VISIBLE);
            duetGuideTv.setText(banner.getDesc());

            // The listener captures this banner, so a later showBanners call replaces the listener
            // and the url it opens.
            btnJoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is logged under this page's source name before the banner url is
                    // opened.
                    EventLogger.getInstance().logClick(getSourceName(), "duet_button", "", null);
                    DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(SingerSongListActivity.this, banner.getUrl());
                }
            });
        }
    }

    /**
     * Each helper masks one flag bit; with 6 (binary 110), isBit2Set and isBit4Set give true,
     * while isBit1Set and isBit8Set give false.
     */
    public static boolean isBit2Set(int anInt) {
        return (anInt & 2) == 2;
    }

    public static boolean isBit4Set(int anInt) {
        return (anInt & 4) == 4;
    }

    public static boolean isBit8Set(int anInt) {
        return (anInt & 8) == 8;
    }

    public static boolean isBit1Set(int anInt) {
        return (anInt & 1) == 1;
    }

    @Override
    public String getSourceName() {
        // This name tags both the page view logged in onCreate and the duet button click log.
        return "artist_list";
    }
}
