/*
 * Shows a pageable ranking of users for a room. Subclasses choose a rank type and a period, and
 * these pick the icon, the empty text, the dialog title and the presenter's query. The RoomBean is
 * read from the arguments in onCreate, before the views exist, because the item binder and the
 * presenter both take it. A RankUserPresenter is created on first use and drives the view through
 * the PagedListContract callbacks. Pull-to-refresh, load-more and the empty-state refresh button
 * all call back into that presenter.
 */
package com.lorrenia.ktvlib.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorrenia.common.view.STLoadingView;
import com.lorrenia.framework.base.BaseActivity;
import com.lorrenia.framework.base.PresenterFragment;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.binder.PartyStarViewBinder;
import com.lorrenia.ktvlib.comment2.PagedListContract;
import com.lorrenia.ktvlib.event.RankTodayEmptyEvent;
import com.lorrenia.ktvlib.presenter.RankUserPresenter;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemBinder;
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter;
import com.lorrenia.quasato.general.view.recyclerview.multitype.GroupedItemPool;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.online.bean.PartyRankingList;

import java.util.List;

public abstract class PartyRankBaseFragment extends PresenterFragment implements PagedListContract.Presenter {

    RoomBean roomBean;

    @BindView(R.id.recycler_view)
    TypeRecyclerView mRecyclerView;
    @BindView(R.id.lyt_error)
    View lytError;
    @BindView(R.id.tv_message_2)
    TextView tvMessage2;
    @BindView(R.id.ll_nodata_refresh)
    View mRefreshView;
    @BindView(R.id.iv_star)
    ImageView ivStar;
    @BindView(R.id.lyt_loading)
    STLoadingView mLoadingView;
    @BindView(R.id.rank_reason_iv)
    ImageView ivReason;

    /**
     * Created on the first call to getRankPresenter and reused after that.
     */
    PagedListContract.View2 presenter;
    private MultiTypeAdapter adapter;
    /**
     * Holds items grouped by class. showRankList rebuilds the adapter's list from it.
     */
    private ItemBinder<Class> itemRegistry;

    @Override
    public PresenterOwner getPresenter() {
        return getRankPresenter();
    }

    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((PagedListContract.View2) presenter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced, so the fragment must be created with arguments. The bean
        // must be read here, before setupRecyclerView and getRankPresenter pass it on.
        roomBean = getArguments().getParcelable("Room_bean");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_party_star, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        initViews();
    }

    private void initViews() {
        lytError.setBackgroundResource(R.color.st_light_white);
        // "receive" in any letter case selects the singer icon. Any other rank type, including
        // null, gets the gifter icon.
        if ("receive".equalsIgnoreCase(getRankType())) {
            ivStar.setImageResource(R.drawable.icon_party_top_singer_hold);
        } else {
            ivStar.setImageResource(R.drawable.icon_party_gifter_top_hold);
        }
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        itemRegistry = new GroupedItemPool<>();
        adapter = new MultiTypeAdapter();
        itemRegistry.recycle(PartyRankingList.RankUserBean.class);
        adapter.register(PartyRankingList.RankUserBean.class,
                new PartyStarViewBinder(((BaseActivity) getActivity()), getRankType(), getPeriod(), roomBean));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setLoadingListener(new TypeRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from the start, while load-more asks the presenter for
                // the next page.
                getRankPresenter().loadRankList();
            }

            @Override
            public void onLoadMore() {
                getRankPresenter().loadMore();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    @OnClick(R.id.rank_reason_iv)
    public void clickReason() {
        // The dialog opens only when the presenter has a description; TextUtils.isEmpty treats
        // null as empty too.
        if (!TextUtils.isEmpty(getRankPresenter().getDescription())) {
            new MaterialDialog
                    .Builder(getActivity())
                    .title(buildTitle())
                    .content(getRankPresenter().getDescription())
                    .show();
        }
    }

    @Override
    public void showReasonIcon() {
        ivReason.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.ll_nodata_refresh)
    public void onRefresh(View v) {
        getRankPresenter().loadRankList();
    }

    @Override
    public void showLoading() {
        lytError.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mLoadingView.setVisibility(View.GONE);
        // Both the refresh and the load-more indicators are reset so either gesture can start
        // again.
        mRecyclerView.stopRefresh();
        mRecyclerView.resetLoadMore();
    }

    @Override
    public void onLoadFinished(boolean hasMore) {
        // Load-more is reset on every page. It is disabled when hasMore is false and enabled
        // again when a later load reports more pages.
        mRecyclerView.resetLoadMore();
        if (!hasMore) {
            mRecyclerView.setLoadingMoreEnabled(false);
            mRecyclerView.hideFooter();
        } else {
            mRecyclerView.setLoadingMoreEnabled(true);
        }
    }

    @Override
    public void showRankList(List list) {
        // The adapter is null until the views are set up, so a list that arrives earlier is
        // dropped.
        if (adapter == null) {
            return;
        }
        itemRegistry.bind(PartyRankingList.RankUserBean.class);
        // A null or empty list skips update, so the pool receives no items. A non-empty list is
        // passed to update before the adapter's items are replaced from the pool and redrawn.
        if (list == null || list.isEmpty()) {
            itemRegistry.bind(PartyRankingList.RankUserBean.class);
        } else {
            itemRegistry.update(PartyRankingList.RankUserBean.class, list);
        }
        adapter.setItems(itemRegistry.getItemList());
        adapter.notifyDataSetChanged();
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmpty() {
        mLoadingView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        // The empty state hides the refresh button as well, so only a pull gesture can reload from
        // here.
        mRefreshView.setVisibility(View.GONE);
        if ("receive".equalsIgnoreCase(getRankType())) {
            tvMessage2.setText(R.string.party_rank_singer_empty_message);
        } else {
            tvMessage2.setText(R.string.party_rank_gift_empty_message);
        }
        // For period "24", an empty result also emits a RankTodayEmptyEvent through CacheManager,
        // carrying the rank type, for listeners elsewhere.
        if ("24".equalsIgnoreCase(getPeriod())) {
            CacheManager.getInstance().emit(new RankTodayEmptyEvent(getRankType()));
        }
        lytError.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(int code, String message) {
        // The code and message are ignored. The error layout keeps whatever text it already shows.
        mLoadingView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        lytError.setVisibility(View.VISIBLE);
    }

    protected abstract String getRankType();

    protected abstract String getPeriod();

    /**
     * Example: the first call builds the presenter from the roomBean, rank type and period current
     * at that moment. Later changes to those values do not reach it.
     */
    public PagedListContract.View2 getRankPresenter() {
        if (presenter == null) {
            presenter = new RankUserPresenter(this, roomBean, getRankType(), getPeriod());
        }
        return presenter;
    }

    /**
     * Example: rank type "receive" with period "24" gives the top stars title, " - ", then today.
     * Any other type with any other period gives the top gifters title, " - ", then total.
     */
    private String buildTitle() {
        StringBuilder title = new StringBuilder();
        if ("receive".equalsIgnoreCase(getRankType())) {
            title.append(ResourceUtils.getString(R.string.party_rank_top_stars));
        } else {
            title.append(ResourceUtils.getString(R.string.party_rank_top_gifters));
        }
        title.append(" - ");
        if ("24".equalsIgnoreCase(getPeriod())) {
            title.append(ResourceUtils.getString(R.string.party_rank_today));
        } else {
            title.append(ResourceUtils.getString(R.string.party_rank_total));
        }
        return title.toString();
    }

    public void attachPresenter(PagedListContract.View2 presenter) {
    }
}
