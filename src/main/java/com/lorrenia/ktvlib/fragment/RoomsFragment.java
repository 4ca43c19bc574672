/*
 * Lists the user's rooms in four groups keyed "owner", "co_owner", "admin" and "lead_singer", and
 * each key indexes three parallel maps: the backing list, its adapter and its recycler. onCreate
 * fills the lists and adapters and starts listening for RoomInfoChangedEvent. onViewCreated builds
 * a separate owner list plus a three-page pager for the other groups. The lazily created presenter
 * then calls back into showRooms, onLoadFinished and the status methods. Room change events patch
 * matching rooms in place. The add button leads through an optional coin dialog and a login to the
 * room-build screen, and its result (request code 1) triggers a refresh.
 */
package com.lorrenia.ktvlib.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.lorrenia.common.view.ContentContainer;
import com.lorrenia.framework.base.BaseActivity;
import com.lorrenia.framework.base.PresenterFragment;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.router.AppRouter;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.NetworkUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.ktvlib.ActivityJumpUtil;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.binder.RoomBinder;
import com.lorrenia.ktvlib.binder.RoomItemBinder;
import com.lorrenia.ktvlib.binder.RoomsEmptyBinder;
import com.lorrenia.ktvlib.comment2.CreatableRoomContract;
import com.lorrenia.ktvlib.event.RoomInfoChangedEvent;
import com.lorrenia.ktvlib.presenter.MyRoomsPresenter;
import com.lorrenia.live.backpack.GiftBackpackCache;
import com.lorrenia.quasato.general.jump.DialogUtilsKt;
import com.lorrenia.quasato.general.view.recyclerview.ActionCallback;
import com.lorrenia.quasato.general.view.recyclerview.LongClickCallback;
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;
import com.lorrenia.quasato.ktv.bean.CreatableBean;
import com.lorrenia.quasato.ktv.bean.EmptyBean;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.user.tourist.RxLoginHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RoomsFragment extends PresenterFragment implements CreatableRoomContract.Presenter, ActionCallback, LongClickCallback {

    @BindView(R.id.mImgBackward)
    ImageView mImgBackward;
    @BindView(R.id.mImgSearch)
    ImageView mImgSearch;
    @BindView(R.id.mTxtTitle)
    TextView mTxtTitle;

    @BindView(R.id.mLytContent)
    View mLytContent;
    @BindView(R.id.mVtbPager)
    SlidingTabLayout mVtbPager;
    @BindView(R.id.mVpgPager)
    ViewPager mVpgPager;
    @BindView(R.id.contentContainer)
    ContentContainer contentContainer;
    //tab my rooms
    @BindView(R.id.mLytOwners)
    View mLytOwners;
    @BindView(R.id.mRccOwners)
    TypeRecyclerView mRccOwners;

    //tab other rooms
    @BindView(R.id.mTabContainer)
    View mTabContainer;

    TypeRecyclerView coOwnerRecycler;
    TypeRecyclerView adminRecycler;
    TypeRecyclerView leadSingerRecycler;

    //presenter  data
    CreatableBean creatableBean;
    /**
     * Keyed by group; showRooms and handleRoomUpdate edit these lists and then notify the adapter
     * under the same key.
     */
    Map<String, List<Object>> roomLists = new HashMap<>();
    Map<String, MultiTypeAdapter> adapterMap = new HashMap<>();
    /**
     * Filled only in onViewCreated, so onLoadFinished needs a view to exist.
     */
    Map<String, TypeRecyclerView> recyclerMap = new HashMap<>();

    private androidx.appcompat.app.AlertDialog dialog;
    private CreatableRoomContract.View2 presenter;
    /**
     * Once any co_owner result has rooms, it is set and stays set until the next onViewCreated, so
     * later non-empty results in showRooms also pick the co-owner page.
     */
    private boolean shouldSwitchTab = false;

    @Override
    public PresenterOwner getPresenter() {
        return getRoomsPresenter();
    }

    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((CreatableRoomContract.View2) presenter);
    }

    /**
     * Creates MyRoomsPresenter on first use and keeps it, so every callback and onStop use the
     * same instance.
     */
    public CreatableRoomContract.View2 getRoomsPresenter() {
        if (presenter == null)
            presenter = new MyRoomsPresenter(this);

        return presenter;
    }

    public void bindPresenter(CreatableRoomContract.View2 presenter) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //1 init own rooms
        Context ctx = getContext();

        {
            List<Object> ownerRooms = new ArrayList<>();
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            // The owner adapter registers no EmptyBean binder; showRooms never adds a placeholder
            // for "owner" and hides the whole block instead.
            adapter.register(RoomBean.class, new RoomItemBinder(ctx, this, this));
            // The same list object goes to setItems and into roomLists, and the later code edits
            // that stored list before notifying this adapter.
            adapter.setItems(ownerRooms);
            roomLists.put("owner", ownerRooms);
            adapterMap.put("owner", adapter);
        }

        {//2 init  co owner bean
            List<Object> coOwners = new ArrayList<>();
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            // EmptyBean rows carry the "no rooms" tip that showRooms adds when a group comes back
            // empty.
            adapter.register(EmptyBean.class, new RoomsEmptyBinder());
            adapter.register(RoomBean.class, new RoomBinder(ctx, this, this));
            adapter.setItems(coOwners);
            roomLists.put("co_owner", coOwners);
            adapterMap.put("co_owner", adapter);
        }

        {//3 init  admin bean
            List<Object> adminList = new ArrayList<>();
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            adapter.register(EmptyBean.class, new RoomsEmptyBinder());
            adapter.register(RoomBean.class, new RoomBinder(ctx, this, this));
            adapter.setItems(adminList);
            roomLists.put("admin", adminList);
            adapterMap.put("admin", adapter);
        }

        {//4 init  lead singer bean
            List<Object> leaders = new ArrayList<>();
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            adapter.register(EmptyBean.class, new RoomsEmptyBinder());
            adapter.register(RoomBean.class, new RoomBinder(ctx, this, this));
            adapter.setItems(leaders);
            adapter.setItems(leaders);
            roomLists.put("lead_singer", leaders);
            adapterMap.put("lead_singer", adapter);
        }
        // Subscribed after the maps are filled, because handleRoomUpdate walks roomLists and
        // adapterMap.
        subscribeRoomEvents();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ktv_rooms, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Reset for each new view so a new pager starts without the co-owner preference.
        shouldSwitchTab = false;
        mImgSearch.setVisibility(View.INVISIBLE);
        // The search button is reused as the add-room button; it stays hidden until
        // onCreatableLoaded reports that a room can be created.
        mImgSearch.setImageResource(R.drawable.icon_circle_append);
        mTxtTitle.setText(R.string.party_quickentry_myroom);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        {
            // Each page recycler is inflated with the pager as parent but not attached;
            // TabPagerAdapter adds and removes it.
            coOwnerRecycler = (TypeRecyclerView) inflater.inflate(R.layout.layout_ktv_rooms_affiliate, mVpgPager, false);
            coOwnerRecycler.setAdapter(adapterMap.get("co_owner"));
            coOwnerRecycler.setPullRefreshEnabled(false);
            coOwnerRecycler.setLoadingListener(new TypeRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    getRoomsPresenter().refresh("co_owner");
                }

                @Override
                public void onLoadMore() {
                    getRoomsPresenter().loadMore("co_owner");
                }
            });
            recyclerMap.put("co_owner", coOwnerRecycler);
            coOwnerRecycler.setAdapter(adapterMap.get("co_owner"));
            coOwnerRecycler.setPullRefreshEnabled(false);
            // Unlike admin and lead_singer, the co-owner list also turns load-more off, so its
            // listener's loadMore is not reached through scrolling.
            coOwnerRecycler.setLoadingMoreEnabled(false);
            coOwnerRecycler.hideFooter();
        }


        {
            adminRecycler = (TypeRecyclerView) inflater.inflate(R.layout.layout_ktv_rooms_affiliate, mVpgPager, false);
            adminRecycler.setAdapter(adapterMap.get("admin"));
            adminRecycler.setPullRefreshEnabled(false);
            adminRecycler.setLoadingListener(new TypeRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    getRoomsPresenter().refresh("admin");
                }

                @Override
                public void onLoadMore() {
                    getRoomsPresenter().loadMore("admin");
                }
            });
            recyclerMap.put("admin", adminRecycler);
        }

        {
            leadSingerRecycler = (TypeRecyclerView) inflater.inflate(R.layout.layout_ktv_rooms_affiliate, mVpgPager, false);
            leadSingerRecycler.setAdapter(adapterMap.get("lead_singer"));
            leadSingerRecycler.setPullRefreshEnabled(false);
            leadSingerRecycler.setLoadingListener(new TypeRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    getRoomsPresenter().refresh("lead_singer");
                }

                @Override
                public void onLoadMore() {
                    getRoomsPresenter().loadMore("lead_singer");
                }
            });
            recyclerMap.put("lead_singer", leadSingerRecycler);
        }

        {//own rooms
            mRccOwners.setAdapter(adapterMap.get("owner"));
            mRccOwners.setPullRefreshEnabled(false);
            mRccOwners.setLoadingMoreEnabled(false);
            mRccOwners.hideFooter();
            recyclerMap.put("owner", mRccOwners);
        }

        // The pager always has three pages; in an RTL layout, position p shows group 2 - p.
        mVpgPager.setAdapter(new TabPagerAdapter());
        mVtbPager.setViewPager(mVpgPager);
        // Starts on the middle page, which is the admin list in both directions, since 2 - 1 = 1.
        mVpgPager.setCurrentItem(1);
        // The tabs stay hidden until the first showRooms call makes them visible.
        mVtbPager.setVisibility(View.GONE);
        mTabContainer.setVisibility(View.GONE);

        contentContainer.setWarningClickListener(this::onWarningClick);
    }

    private void onWarningClick(View view) {
        clickRefresh();
    }

    @Override
    public void onStop() {
        // The presenter field is kept, so the same presenter is used again when the fragment
        // returns.
        getRoomsPresenter().destroy();
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one passed to openRoomBuildForResult in onLoginResult, so
        // returning from the build screen reloads with the same refresh(null) call as
        // clickRefresh.
        if (requestCode == 1) {
            getRoomsPresenter().refresh(null);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /////-------------------------------------------------------------------------------
    //               presenter call back
    /////-------------------------------------------------------------------------------


    //presenter refresh
    @Override
    public void showLoading() {
        contentContainer.showLoading();
    }

    //presenter refresh finish
    @Override
    public void onLoadFinished(String type, boolean hasMore) {
        contentContainer.showContent();
        // type must be a key in recyclerMap, or view is null and the next line throws; hasMore
        // shows or hides the footer.
        TypeRecyclerView view = recyclerMap.get(type);
        view.stopRefresh();
        view.resetLoadMore();
        if (hasMore)
            view.showFooter();
        else
            view.hideFooter();
    }

    //presenter show content
    @Override
    public void showContent() {
        contentContainer.showContent();
    }


    //presenter loading failed
    @Override
    public void showNetworkError() {
        contentContainer.setWarningConnectMessage(getString(R.string.party_feed_reload));
        contentContainer.showNetworkError(getString(R.string.party_feed_network_error));
    }

    @Override
    public void showApiError(int code) {
        contentContainer.setWarningConnectMessage(getString(R.string.party_feed_reload));
        contentContainer.showError(ResourceUtils.getString(R.string.party_feed_api_error));
    }

    @Override
    public void onCreatableLoaded(CreatableBean bean) {
        // Stored for clickSearch, which reads coinCost from it.
        creatableBean = bean;
        if (bean != null && bean.canCreate)
            mImgSearch.setVisibility(View.VISIBLE);
        else
            mImgSearch.setVisibility(View.INVISIBLE);
    }

    //presenter: rooms of one type loaded
    @Override
    public void showRooms(String type, Map<String, List<Object>> rooms) {
        // type must be one of the four keys and rooms must hold a list under it, or these lookups
        // return null and throw.
        roomLists.get(type).clear();
        roomLists.get(type).addAll(rooms.get(type));
        int size = rooms.get(type).size();

        if (size > 0) {
            // A non-empty "owner" only reveals the owner block; "co_owner" sets shouldSwitchTab;
            // any other group picks a page here, and the block after the switch then sets the page
            // again.
            switch (type) {

                case "owner":
                    mLytOwners.setVisibility(View.VISIBLE);
                    break;
                case "co_owner":
                    shouldSwitchTab = true;
                    break;
                default:
                    if (mVpgPager.getAdapter() != null && mVpgPager.getAdapter().getCount() != 0) {
                        if (ResourceUtils.isLayoutRtl()) {
                            mVpgPager.setCurrentItem(mVpgPager.getAdapter().getCount() - 1);
                        } else {
                            mVpgPager.setCurrentItem(mVpgPager.getAdapter().getCount() - 2);
                        }
                    }
                    break;
            }

            // With three pages, LTR goes to page 3 - 3 = 0 and RTL to page 2; both map to the
            // co-owner list. Otherwise page 1, the admin list, is chosen.
            if (shouldSwitchTab) {
                if (mVpgPager.getAdapter() != null && mVpgPager.getAdapter().getCount() != 0) {

                    if (ResourceUtils.isLayoutRtl()) {
                        mVpgPager.setCurrentItem(mVpgPager.getAdapter().getCount() - 1);
                    } else {
                        mVpgPager.setCurrentItem(mVpgPager.getAdapter().getCount() - 3);
                    }
                }

            } else {
                mVpgPager.setCurrentItem(mVpgPager.getAdapter().getCount() - 2);
            }
        } else {

            // An empty group gets one EmptyBean placeholder row with its own tip, except "owner",
            // whose block is hidden.
            switch (type) {
                case "owner":
                    mLytOwners.setVisibility(View.GONE);
                    break;
                case "admin":
                    roomLists.get(type).add(new EmptyBean(getString(R.string.party_myroom_tip_not_admin)));
                    break;
                case "co_owner":
                    roomLists.get(type).add(new EmptyBean(getString(R.string.party_myroom_tip_not_co_owner)));
                    break;
                case "lead_singer":
                    roomLists.get(type).add(new EmptyBean(getString(R.string.party_myroom_tip_not_broad)));
                    break;
            }
        }
        mTabContainer.setVisibility(View.VISIBLE);
        mVtbPager.setVisibility(View.VISIBLE);
        // Only the adapter of the reported group is refreshed.
        adapterMap.get(type).notifyDataSetChanged();
    }

    @OnClick(R.id.mImgBackward)
    public void clickBack(View v) {
        finishActivity();
    }

    @OnClick(R.id.mImgSearch)
    public void clickSearch(View v) {
        // A missing bean or a cost of 0 goes straight to login and creation; any other cost asks
        // first.
        if (creatableBean == null || creatableBean.coinCost == 0) {
            checkAndCreateRoom();
        } else {
            showCoinCostDialog(creatableBean.coinCost);
        }
    }

    @OnClick(R.id.contentContainer)
    public void clickRefresh() {
        // Also reached through the error view's warning click, via onWarningClick.
        getRoomsPresenter().refresh(null);
        showLoading();
    }


    @Override
    public void onItemClick(View view, Object bean, Object... obj) {
        // The host activity must be a BaseActivity, or this cast throws.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) return;
        if (bean instanceof RoomBean) {
            RoomBean data = (RoomBean) bean;
            if (isAdded() && !NetworkUtils.isNetworkAvailable(activity)) {
                // At most one no-network dialog is shown at a time; onNetworkDialogOk clears the
                // field so a later click can show it again.
                if (dialog != null && dialog.isShowing()) return;
                dialog = DialogUtilsKt.createMessageDialog(activity, "", ResourceUtils.getString(R.string.party_no_network_tips), ResourceUtils.getString(R.string.OK), this::onNetworkDialogOk);
                if (dialog != null) {
                    dialog.setCancelable(false);
                    dialog.show();
                }
            } else {
                // The room opens with a log record built from the host's current page and source
                // names.
                ActivityJumpUtil.openPartyRoom(getContext(), data, LogRecordBean.obtain(activity.getCurrentPageName(), activity.getSourceName()));

            }
        }
    }

    private void onNetworkDialogOk(DialogInterface dialogInterface, int i) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public boolean onItemLongClick(View view, Object object, Object... obj) {
        if (object instanceof RoomBean && isVisibleToUser()) {
            RoomBean data = (RoomBean) object;
            ActivityJumpUtil.openBuildPageDefault(getContext(), data);
            // Returning true marks the long press as handled; it only does so for a RoomBean while
            // the fragment is visible.
            return true;
        }

        return false;
    }


    private void subscribeRoomEvents() {
        addDisposable(CacheManager.getInstance().observe(RoomInfoChangedEvent.class).subscribe(event -> {
            handleRoomUpdate(event);
        }, error -> {
            handleRoomError(error);
        }));
    }

    private void handleRoomUpdate(RoomInfoChangedEvent event) throws Exception {

        // Only these seven event types are handled; any other type leaves the lists unchanged.
        if (event.type == 256 || event.type == 257 || event.type == 258 || event.type == 259 || event.type == 4 || event.type == 5 || event.type == 6) {
            Set<Map.Entry<String, List<Object>>> entrys = roomLists.entrySet();
            // Every group is scanned and matched by id, so a room that appears in several lists is
            // updated in each of them.
            for (Map.Entry<String, List<Object>> entry : entrys) {
                List<Object> loop = entry.getValue();
                MultiTypeAdapter adapter = adapterMap.get(entry.getKey());
                for (int i = 0; i < loop.size(); i++) {
                    Object t = loop.get(i);
                    if (t instanceof RoomBean) {
                        RoomBean origin = (RoomBean) t;
                        if (origin.id == event.id) {

                            switch (event.type) {
                                case 257:
                                    // assert only runs when assertions are enabled, so at run time
                                    // a null event.room is not stopped here.
                                    assert event.room != null;
                                    origin.coverImage = event.room.coverImage;
                                    break;
                                case 258:
                                    assert event.room != null;
                                    origin.onlineCount = event.room.onlineCount;
                                    origin.singerCount = event.room.singerCount;
                                    break;
                                case 259:
                                    assert event.room != null;
                                    origin.level = event.room.level;
                                    origin.levelImage = event.room.levelImage;
                                    break;
                                case 4:
                                case 5:
                                case 6:
                                    assert event.room != null;
                                    origin.setGuardian(event.room.getGuardian());

                                    break;
                                case 256:
                                    // Type 256 replaces the whole list element with event.room,
                                    // while the other types copy only some fields into the
                                    // existing bean.
                                    loop.set(i, event.room);
                                    break;
                            }
                            // The list index is turned into an adapter position with
                            // toAdapterPosition before the item is redrawn.
                            adapter.notifyItemChanged(adapter.toAdapterPosition(i));
                        }
                    }
                }
            }

        }

    }

    private void handleRoomError(Throwable error) throws Exception {
        LogUtils.e(TAG, error.getMessage());

    }

    private void showCoinCostDialog(int cost) {

        FragmentActivity activity = getActivity();
        androidx.appcompat.app.AlertDialog dialog = DialogUtilsKt.createFullDialog(activity, null,
                getString(R.string.party_myroom_coins_text_v617, cost),
                getString(R.string.recording_dialog_continue), (dialogInterface, which) -> onCoinDialogConfirm(cost, dialogInterface, which), getString(R.string.cancle), this::onCoinDialogRetry, null);

        // The dialog is shown only while the host activity is active, per ActivityUtils.isActive.
        if (dialog != null && ActivityUtils.isActive(activity))
            dialog.show();
    }


    private void onCoinDialogConfirm(int cost, DialogInterface dialog, int which) {
        // Compares the diamond count with the cost: for a cost of 100, 120 diamonds go on to
        // create the room, while 80 show the not-enough dialog.
        if (GiftBackpackCache.instance.getDiamondCount() >= cost) {
            checkAndCreateRoom();
        } else {
            showNotEnoughCoinsDialog(cost);
        }
    }

    private void onCoinDialogRetry(DialogInterface dialogInterface, int i) {
        // The cancel button of the cost dialog also goes on to checkAndCreateRoom, provided the
        // fragment is visible.
        if (isVisibleToUser()) {
            checkAndCreateRoom();
        }
    }

    private void showNotEnoughCoinsDialog(int cost) {
        FragmentActivity activity = getActivity();
        androidx.appcompat.app.AlertDialog dialog = DialogUtilsKt.createFullDialog(activity, null,
                getString(R.string.party_myroom_coins_noenough, cost),
                getString(R.string.recording_dialog_continue), this::onRechargeClicked, getString(R.string.cancle), this::onRechargeCancelled, null);
        if (dialog != null && ActivityUtils.isActive(activity))
            dialog.show();
    }

    private void onRechargeClicked(DialogInterface dialogInterface, int i) {
        // 充值
        AppRouter.jumpToDiamonds(getContext(), 5);
        dialogInterface.dismiss();
    }

    private void onRechargeCancelled(DialogInterface dialogInterface, int i) {
        // Cancelling the not-enough dialog, too, goes on to checkAndCreateRoom while the fragment
        // is visible, then closes the dialog.
        if (isVisibleToUser()) {
            checkAndCreateRoom();
        }
        dialogInterface.dismiss();
    }

    private void checkAndCreateRoom() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) return;
        // Asks for login and passes the result to onLoginResult; nothing happens if the fragment
        // has no activity.
        new RxLoginHelper(activity).requestLogin(true, null)
                .subscribe((logined) -> onLoginResult(activity, logined));

    }


    private void onLoginResult(BaseActivity activity, Boolean logined) throws Exception {
        if (logined) {
            // Request code 1 is matched in onActivityResult, which reloads the rooms when the
            // build screen returns; the "create_room" event is logged after it opens.
            ActivityJumpUtil.openRoomBuildForResult(this, 1, null);
            EventLogger.getInstance().logEvent(activity.getCurrentPageName(), "create_room", activity.getSourceName(), null);
        }
    }

    private void finishActivity() {
        Activity activity = getActivity();
        // getActivity() is null once the fragment is detached, so there is nothing to finish.
        if (activity == null) {
            return;
        }
        activity.finish();
    }


    /**
     * Serves three fixed pages built once in onViewCreated and mirrors positions in RTL layouts:
     * there, position 0 shows the lead-singer list and position 2 the co-owner list.
     */
    private class TabPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        /**
         * The title array must have at least three entries, because getPageTitle indexes 0 to 2.
         */
        private String[] tabTitles = ResourceUtils.getStringArray(R.array.party_myroom_tab_title);

        @Override
        public CharSequence getPageTitle(int position) {
            position = ResourceUtils.isLayoutRtl() ? 2 - position : position;
            return tabTitles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is the recycler itself, added to the container here and removed in
            // destroyItem, so the same view is reused whenever the page comes back.
            position = ResourceUtils.isLayoutRtl() ? 2 - position : position;
            switch (position) {
                case 0:
                    container.addView(coOwnerRecycler);
                    return coOwnerRecycler;
                case 1:
                    container.addView(adminRecycler);
                    return adminRecycler;
                case 2:
                    container.addView(leadSingerRecycler);
                    return leadSingerRecycler;
            }
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object returned by instantiateItem is the view itself, so an identity check
            // is enough.
            return view == object;
        }
    }


}
