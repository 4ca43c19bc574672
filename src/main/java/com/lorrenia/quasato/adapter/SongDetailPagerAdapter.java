/*
 * Supplies the song detail tabs: daily chart, total chart, duets chart and an optional video tab.
 * getItem and getPageTitle both mirror the position in right-to-left layouts, so tabs and titles
 * stay paired. The chart fragments each get a SongChartPresenter built with the song id and the
 * chart index. Only the duets presenter and the video fragment are kept, so setSongBean can later
 * push song data into them.
 */
package com.lorrenia.quasato.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.discover2.SongChartPresenter;
import com.lorrenia.quasato.fragment.SongDetailCollabFragment;
import com.lorrenia.quasato.fragment.SongDetailDailyChartsFragment;
import com.lorrenia.quasato.fragment.SongDetailHotChartsFragment;
import com.lorrenia.quasato.fragment.SongShortVideoFragment;
import com.lorrenia.quasato.general.bean.SongBean;
import com.lorrenia.quasato.user.UserPreferences;

public class SongDetailPagerAdapter extends FragmentPagerAdapter {
    private String songId;
    /**
     * Holds only the duets page presenter. The daily and total presenters are not kept, so
     * setSongBean never reaches them.
     */
    private SongChartPresenter chartBridge = null;
    /**
     * Created on first request and reused afterwards, unlike the chart fragments, which are
     * rebuilt on each getItem call.
     */
    private SongShortVideoFragment videoFragment = null;

    public SongDetailPagerAdapter(FragmentManager fm, String songId) {
        super(fm);
        this.songId = songId;
    }


    @Override
    public Fragment getItem(int position) {
        // Mirrors the index so RTL order is reversed. With 4 tabs, position 0 maps to 3 (video)
        // and 3 maps to 0 (daily). With 3 tabs, 0 maps to 2 (duets).
        if (ResourceUtils.isLayoutRtl()) {
            position = getCount() -1 - position;
        }
        switch (position) {
            //0日榜
            case 0: {
                SongDetailDailyChartsFragment fragment = SongDetailDailyChartsFragment.newInstance(songId);
                SongChartPresenter bridge = new SongChartPresenter(songId, 0, fragment);
                fragment.bindPresenter(bridge);
                return fragment;
            }
            //1总榜
            case 1: {
                SongDetailHotChartsFragment fragment = SongDetailHotChartsFragment.newInstance();
                SongChartPresenter bridge = new SongChartPresenter(songId, 1, fragment);
                fragment.bindPresenter(bridge);
                return fragment;
            }
            //2合唱榜
            case 2: {
                SongDetailCollabFragment fragment = SongDetailCollabFragment.newInstance();
                chartBridge = new SongChartPresenter(songId, 2, fragment);
                fragment.bindPresenter(chartBridge);
                return fragment;
            }
            // 视频
            case 3: {
                if (videoFragment == null)
                    videoFragment = SongShortVideoFragment.Companion.newInstance(songId);
                return videoFragment;
            }
            default:
                return null;
        }

    }

    public void setSongBean(SongBean songBean){
        // Either target can still be null if its page has not been created yet. In that case the
        // song data is simply not delivered to it.
        SongChartPresenter bridge = chartBridge;
        if(bridge != null) bridge.setSong(songBean);
        if(songBean != null && videoFragment != null){
            // The video page's record entry is enabled only when the song has at least one
            // recording.
            videoFragment.setHasRecordEntry(songBean.recordCount > 0);
        }

    }

    @Override
    public int getCount() {
        // With 3 pages, position 3 is never requested, so the video tab and its fragment are left
        // out.
        if (UserPreferences.INSTANCE.isInVisibleVideoTab())
            return 3;
        else
            return 4;
    }

    @Override
    public CharSequence getPageTitle(int rawPosition) {
        if (ResourceUtils.isLayoutRtl()) {
            rawPosition = getCount() - 1 - rawPosition;
        }
        switch (rawPosition) {
            case 0: {
                return ResourceUtils.getString3(R.string.sing_tab_Daily_recording);

            }
            case 1: {
                return ResourceUtils.getString3(R.string.sing_tab_total_charts);

            }
            case 2: {
                return ResourceUtils.getString3(R.string.sing_tab_duets_charts);
            }
            case 3: {
                return ResourceUtils.getString3(R.string.song_detail_tab_video);
            }
            default:
                return "";
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


}
