/*
 * Lists contest banners in a multi-type RecyclerView with pull-to-refresh and load-more, and shows
 * an error layout when no banners come back. onCreate first reads the SOURCE extra, defaulting to
 * "discover", then sets the layout. Setting the layout runs onContentChanged, which binds views
 * and registers a ContestBinder that gets a recording token only for other sources. A lazily
 * created ContestPresenter is started in onStart, destroyed in onStop, and answers through the
 * BannerContract callbacks. An empty banner list shows the error layout and, for sources other
 * than "discover", logs out of RecordingManager.
 */
package com.lorrenia.quasato.discover;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quasato.app.ActivityUtils;
import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.utils.CollectionUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.discover.binder.ContestBinder;
import com.lorrenia.quasato.discover.contract.BannerContract;
import com.lorrenia.quasato.discover.presenter.ContestPresenter;
import com.lorrenia.quasato.general.bean.BannerBean;
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;
import com.lorrenia.quasato.recording.RecordingManager;

import java.util.List;

public class ContestActivity extends BaseActivity2 implements View.OnClickListener, BannerContract.BannerPresenter {
    @BindView(R.id.back_iv)
    protected ImageView mImgBackward;
    @BindView(R.id.title_tv)
    protected TextView mTxtTitle;
    @BindView(R.id.search_iv)
    protected View mVewRight;
    @BindView(R.id.lyt_error)
    protected View mLytError;
    @BindView(R.id.ll_nodata_refresh)
    protected View mLytRefresh;
    @BindView(R.id.rcc_list)
    protected TypeRecyclerView mRccList;
    /**
     * Never set from outside, because bindPresenter is empty. getPresenter creates it on first
     * use, and every access goes through getPresenter.
     */
    private BannerContract.BannerView2 presenter;
    /**
     * Defaults to "discover" in initSource. onContentChanged and clearCachedBanners call
     * source.equals, so it must be set before setContentView.
     */
    private String source=null;

    @Override
    public void setPresenter(BannerContract.BannerView2 presenter) {
        bindPresenter(presenter);
    }

    public void bindPresenter(BannerContract.BannerView2 presenter) {

    }
    @Override
    public String getSource2() {
        return source;
    }

    private BannerContract.BannerView2 getPresenter() {
        if (presenter == null) {
            presenter = new ContestPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the content-changed callback that call triggers
        // reads source to choose the binder.
        initSource();
        setContentView(R.layout.activity_contest);
    }

    private void initSource(){
        if(getIntent()!=null){
            source= getIntent().getStringExtra("SOURCE");
        }
        if (TextUtils.isEmpty(source)){
            source="discover";
        }
        // The visit is logged under the fixed page name "events".
        EventLogger.getInstance().trackVisit(getPage(),null,source,null);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        ButterKnife.bind(this);
        mImgBackward.setOnClickListener(this);

        mTxtTitle.setText(R.string.activity_contest_title);
        mVewRight.setVisibility(View.GONE);

        mLytRefresh.setOnClickListener(this);
        mRccList.setLoadMoreBesideNum(5);
        mRccList.setLayoutManager(new LinearLayoutManager(this));
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        if(source.equals("discover")){
            adapter.register(BannerBean.class, new ContestBinder(this));
        }else {
            adapter.register(BannerBean.class, new ContestBinder(this, RecordingManager.Companion.getToken()));
        }
        mRccList.setAdapter(adapter);
        mRccList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int index = parent.getChildAdapterPosition(view);
                // Adds 10 dp above every item except the first, the second and the last adapter
                // positions. With five positions, 0 to 4, only 2 and 3 get the gap.
                if (index != 0 && index != parent.getAdapter().getItemCount() - 1) {
                    if (index == 1) {
                    } else {
                        outRect.top = ActivityUtils.dpToPx(ContestActivity.this, 10.0F);
                    }
                }
            }
        });
        mRccList.setLoadingListener(new TypeRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh and the retry button both call hideLoading; reaching the end of
                // the list calls showEmpty.
                getPresenter().hideLoading();
            }

            @Override
            public void onLoadMore() {
                getPresenter().showEmpty();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        getPresenter().start4();
    }

    @Override
    protected void onStop() {
        // The presenter is destroyed before the superclass stops the activity, the reverse of the
        // order in onStart.
        getPresenter().destroy();
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.ll_nodata_refresh:
                getPresenter().hideLoading();
                break;
        }
    }

    @Override
    public void loadBanners() {
        mRccList.setRefreshing(true);
    }

    @Override
    public void setLoading(boolean loading) {
        mRccList.stopRefresh();
        // stopRefresh always ends the pull spinner. true re-arms load-more, and false reports a
        // load-more result with both flags false.
        if (loading) {
            mRccList.resetLoadMore();
        } else {
            mRccList.setLoadMoreResult(false, false);
        }
    }

    @Override
    public void showBanners(List<BannerBean> banners) {
        // The list is revealed first; showBanners2 switches back to the error layout if the list
        // turns out empty.
        mLytError.setVisibility(View.GONE);
        mRccList.setVisibility(View.VISIBLE);
        showBanners2(banners);
    }

    @Override
    public void refreshBanners() {
        mLytError.setVisibility(View.VISIBLE);
        mRccList.setVisibility(View.GONE);
    }

    private void showBanners2(List<BannerBean> banners) {
        // A list that CollectionUtils.isEmpty accepts is handled like an error: the error layout
        // replaces the list, and clearCachedBanners runs.
        if (CollectionUtils.isEmpty(banners)) {
            refreshBanners();
            clearCachedBanners();
            return;
        }
        MultiTypeAdapter adapter = (MultiTypeAdapter) mRccList.getAdapter();
        // Reuses the adapter created in onContentChanged. The items are replaced as a whole, and
        // the full data set is reported as changed.
        adapter.setItems(banners);
        adapter.notifyDataSetChanged();
    }

    public String getTrackSource(){
        return getSource2();
    }
    private void clearCachedBanners() {
        // Only a screen opened from a source other than "discover" logs out of RecordingManager.
        // That is the same case in which the binder was given the token.
        if(!source.equals("discover")){
            RecordingManager.Companion.logout();
        }
    }

    @Override
    public String getPage(){
        return "events";
    }
}
