package com.lorrenia.quasato.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.lorrenia.common.view.TranslucentTopBar;
import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.common.view.tag.MultiTagTextView;
import com.lorrenia.quasato.user.view.UserNameView;
import com.lorrenia.quasato.view.CompatCollapsingToolbarLayout;
import com.lorrenia.quasato.view.PlayStatusBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

/**
 * Binds SingSongDetailActivity's views and its click handlers, in the form ButterKnife's processor
 * gives (no processor runs in this build).
 */
public class SingSongDetailActivity_ViewBinding implements Unbinder {
    private SingSongDetailActivity target;

    private View[] clickViews;

    public SingSongDetailActivity_ViewBinding(SingSongDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SingSongDetailActivity_ViewBinding(final SingSongDetailActivity target, View source) {
        this.target = target;

        target.mCtlToolBar = Utils.findRequiredViewAsType(source, R.id.htab_collapsing_toolbar, "field 'mCtlToolBar'", CompatCollapsingToolbarLayout.class);
        target.mVpSong = Utils.findRequiredViewAsType(source, R.id.vp_song, "field 'mVpSong'", ViewPager.class);
        target.mBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mBack'", ImageView.class);
        target.mSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'mSearch'", ImageView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mIvCoverBg = Utils.findRequiredViewAsType(source, R.id.iv_cover_bg, "field 'mIvCoverBg'", ImageView.class);
        target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'mIvCover'", ImageView.class);
        target.mIvFree = Utils.findRequiredViewAsType(source, R.id.iv_free, "field 'mIvFree'", ImageView.class);
        target.mTvTitleOnCover = Utils.findRequiredViewAsType(source, R.id.tv_title_on_cover, "field 'mTvTitleOnCover'", TextView.class);
        target.mTvSingNum = Utils.findRequiredViewAsType(source, R.id.tv_sing_num, "field 'mTvSingNum'", TextView.class);
        target.mTvOrginalSong = Utils.findRequiredViewAsType(source, R.id.tv_orginal_song, "field 'mTvOrginalSong'", TextView.class);
        target.mTvSinger = Utils.findRequiredViewAsType(source, R.id.tv_singer, "field 'mTvSinger'", TextView.class);
        target.mTvUploaer = Utils.findRequiredViewAsType(source, R.id.tv_uploaer, "field 'mTvUploaer'", TextView.class);
        target.mIvUploaer = Utils.findRequiredViewAsType(source, R.id.iv_uploader, "field 'mIvUploaer'", ImageView.class);
        target.mBtSingSongStart = Utils.findRequiredView(source, R.id.bt_sing_song_start, "field 'mBtSingSongStart'");
        target.mBtSingSongStartBottom = Utils.findRequiredView(source, R.id.bt_sing_song_start_bottom, "field 'mBtSingSongStartBottom'");
        target.playStatusBar = Utils.findRequiredViewAsType(source, R.id.fl_song_detail_bar, "field 'playStatusBar'", PlayStatusBar.class);
        target.mTlTab = Utils.findRequiredViewAsType(source, R.id.vp_tab, "field 'mTlTab'", SlidingTabLayout.class);
        target.mAblHeader = Utils.findRequiredViewAsType(source, R.id.ablHeader, "field 'mAblHeader'", AppBarLayout.class);
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.cl_song_detail, "field 'mContainer'", CoordinatorLayout.class);
        target.mIvRankAvatar = Utils.findRequiredViewAsType(source, R.id.iv_rank_avatar, "field 'mIvRankAvatar'", BadgeAvatarView.class);
        target.mTxtSingUserName = Utils.findRequiredViewAsType(source, R.id.txt_sing_user_name, "field 'mTxtSingUserName'", UserNameView.class);
        target.mTxtSingRankDesc = Utils.findRequiredViewAsType(source, R.id.txt_sing_rank_detail, "field 'mTxtSingRankDesc'", TextView.class);
        target.mBtSingStart = Utils.findRequiredView(source, R.id.bt_sing_start, "field 'mBtSingStart'");
        target.mTvSingStart = Utils.findRequiredViewAsType(source, R.id.txt_sing_start, "field 'mTvSingStart'", TextView.class);
        target.mTvDetailNew = Utils.findRequiredViewAsType(source, R.id.tv_detail_new, "field 'mTvDetailNew'", TextView.class);
        target.mRlDailyIsTop = Utils.findRequiredViewAsType(source, R.id.rl_daily_is_top, "field 'mRlDailyIsTop'", RelativeLayout.class);
        target.mTagContainerView = Utils.findRequiredViewAsType(source, R.id.tv_courier_block, "field 'mTagContainerView'", MultiTagTextView.class);
        target.mTtbTopBar = Utils.findRequiredViewAsType(source, R.id.ttb_top_bar, "field 'mTtbTopBar'", TranslucentTopBar.class);
        target.flSingCourse = Utils.findRequiredViewAsType(source, R.id.fl_song_sing_course, "field 'flSingCourse'", RelativeLayout.class);
        target.mSingCourseAvatar = Utils.findRequiredViewAsType(source, R.id.iv_sing_course_avatar, "field 'mSingCourseAvatar'", AvatarView.class);
        target.mTvSingCourseTitle = Utils.findRequiredViewAsType(source, R.id.tv_sing_course_title, "field 'mTvSingCourseTitle'", TextView.class);
        target.mTvSingCourseContent = Utils.findRequiredViewAsType(source, R.id.tv_sing_course_content, "field 'mTvSingCourseContent'", TextView.class);
        target.mTvSingCourseViewers = Utils.findRequiredViewAsType(source, R.id.tv_sing_course_viewers, "field 'mTvSingCourseViewers'", TextView.class);
        target.singCourseLine = Utils.findRequiredView(source, R.id.view_sing_course_line, "field 'singCourseLine'");
        target.vDailyIsTopShadow = Utils.findRequiredView(source, R.id.v_daily_is_top_shadow, "field 'vDailyIsTopShadow'");
        target.flSongLiveState = Utils.findRequiredViewAsType(source, R.id.fl_song_live_state, "field 'flSongLiveState'", LinearLayout.class);
        target.rvSongLivePeople = Utils.findRequiredViewAsType(source, R.id.rv_song_live_people, "field 'rvSongLivePeople'", RecyclerView.class);
        target.songLiveStateLine = Utils.findRequiredView(source, R.id.view_song_live_state_line, "field 'songLiveStateLine'");
        clickViews = new View[7];
        clickViews[0] = Utils.findRequiredView(source, R.id.iv_back, "method 'back'");
        clickViews[0].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
        clickViews[1] = Utils.findRequiredView(source, R.id.bt_sing_start, "method 'sing'");
        clickViews[1].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sing();
            }
        });
        clickViews[2] = Utils.findRequiredView(source, R.id.bt_sing_song_start, "method 'sing'");
        clickViews[2].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sing();
            }
        });
        clickViews[3] = Utils.findRequiredView(source, R.id.bt_sing_song_start_bottom, "method 'sing'");
        clickViews[3].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sing();
            }
        });
        clickViews[4] = Utils.findRequiredView(source, R.id.ll_bottom, "method 'openPlayList'");
        clickViews[4].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openPlayList();
            }
        });
        clickViews[5] = Utils.findRequiredView(source, R.id.iv_search, "method 'search'");
        clickViews[5].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.search();
            }
        });
        clickViews[6] = Utils.findRequiredView(source, R.id.tv_singer, "method 'searchWithSinger'");
        clickViews[6].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.searchWithSinger();
            }
        });
    }

    @Override
    public void unbind() {
        SingSongDetailActivity target = this.target;
        if (target == null) { throw new IllegalStateException("Bindings already cleared."); }
        this.target = null;

        target.mCtlToolBar = null;
        target.mVpSong = null;
        target.mBack = null;
        target.mSearch = null;
        target.mTvTitle = null;
        target.mIvCoverBg = null;
        target.mIvCover = null;
        target.mIvFree = null;
        target.mTvTitleOnCover = null;
        target.mTvSingNum = null;
        target.mTvOrginalSong = null;
        target.mTvSinger = null;
        target.mTvUploaer = null;
        target.mIvUploaer = null;
        target.mBtSingSongStart = null;
        target.mBtSingSongStartBottom = null;
        target.playStatusBar = null;
        target.mTlTab = null;
        target.mAblHeader = null;
        target.mContainer = null;
        target.mIvRankAvatar = null;
        target.mTxtSingUserName = null;
        target.mTxtSingRankDesc = null;
        target.mBtSingStart = null;
        target.mTvSingStart = null;
        target.mTvDetailNew = null;
        target.mRlDailyIsTop = null;
        target.mTagContainerView = null;
        target.mTtbTopBar = null;
        target.flSingCourse = null;
        target.mSingCourseAvatar = null;
        target.mTvSingCourseTitle = null;
        target.mTvSingCourseContent = null;
        target.mTvSingCourseViewers = null;
        target.singCourseLine = null;
        target.vDailyIsTopShadow = null;
        target.flSongLiveState = null;
        target.rvSongLivePeople = null;
        target.songLiveStateLine = null;

        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        clickViews = null;
    }
}
