/*
 * Shows a room's block list in a pull-to-refresh list and lets the user unblock an entry after a
 * yes/no confirmation. The fragment also answers the room questions (owner, admin, room id, seat
 * mode) for the presenter it builds lazily from the room in its arguments. Refresh, load-more and
 * retry all go through that presenter, while showBlockers, showEmpty, finishLoading and
 * onUnblockFailed switch between the list, the loading view and the empty view. The room bean must
 * be in the arguments (via newInstance) before onCreate, which also sets up the adapter before any
 * view exists.
 */
package com.lorrenia.ktvlib.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.common.view.STLoadingView;
import com.lorrenia.framework.base.BaseFragment3;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.binder.BlockerBinder;
import com.lorrenia.ktvlib.comment2.BlockerContract;
import com.lorrenia.ktvlib.presenter.BlockerPresenterImpl;
import com.lorrenia.quasato.general.jump.DialogUtilsKt;
import com.lorrenia.quasato.general.view.recyclerview.ActionCallback;
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;
import com.lorrenia.quasato.ktv.bean.KTVBlockerBean;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.ktv.bean.RoomExtraBean;
import com.lorrenia.quasato.user.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Item clicks and the binder's unblock button both lead to the same confirmation dialog. View
 * fields stay null until ButterKnife.bind runs in onViewCreated.
 */
public class BuildBlockListFragment extends BaseFragment3 implements BlockerBinder.OnUnblockListener, UserInfoAdvanceFragment.RoomActionListener, BlockerContract.Presenter, ActionCallback, TypeRecyclerView.LoadingListener {
    @BindView(R.id.back_iv)
    ImageView mImgBackward;
    @BindView(R.id.search_iv)
    ImageView mImgSearch;
    @BindView(R.id.title_tv)
    TextView mTxtTitle;
    @BindView(R.id.rcc_list)
    TypeRecyclerView mRccList;
    @BindView(R.id.layout_empty)
    protected View emptyView;
    @BindView(R.id.lyt_loading)
    protected STLoadingView lytLoading;
    @BindView(R.id.tv_refresh)
    protected TextView tvRefresh;
    @BindView(R.id.tv_message_2)
    protected TextView tvMessage2;
    @BindView(R.id.ll_nodata_refresh)
    protected View noRefreshBtn;

    /**
     * Created on the first call to getBlockPresenter and reused after that.
     */
    private BlockerContract.View2 presenter;
    private RoomExtraBean roomExtra;
    private String title;
    /**
     * This is the list object handed to the adapter in onCreate; showBlockers refills it in place
     * rather than assigning a new list.
     */
    private List<KTVBlockerBean> blockerList = new ArrayList<>();
    MultiTypeAdapter adapter = new MultiTypeAdapter();

    public PresenterOwner getPresenter() {
        return getBlockPresenter();
    }

    @Override
    public void setPresenter(Object o) {
        attachPresenter((BlockerContract.View2) o);
    }

    /**
     * onCreate reads the bean back under this same key, and getBlockPresenter and the room getters
     * all dereference it.
     */
    public static BuildBlockListFragment newInstance(RoomExtraBean roomExtraBean) {
        Bundle args = new Bundle();
        args.putParcelable("ktv_room_extra_bean", roomExtraBean);
        BuildBlockListFragment fragment = new BuildBlockListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before getBlockPresenter or any room getter, since they all read
        // roomExtra.room.
        roomExtra = getArguments().getParcelable("ktv_room_extra_bean");
        // The fragment is passed as both listener arguments, so the binder's callbacks land in
        // onUnblock and onItemClick.
        adapter.register(KTVBlockerBean.class, new BlockerBinder(getContext(), this, this));
        adapter.setItems(blockerList);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ktv_build_block_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        title = getString(R.string.party_room_info_block_list);
        tvRefresh.setAllCaps(false);
        tvRefresh.setText(R.string.common_retry);
        mImgSearch.setVisibility(View.INVISIBLE);
        mTxtTitle.setText(title);
        // The empty and loading views start hidden until showLoading or one of the state callbacks
        // reveals one of them.
        emptyView.setVisibility(View.INVISIBLE);
        lytLoading.setVisibility(View.INVISIBLE);
        tvMessage2.setText(R.string.party_room_info_block_list_empty_des);

        mRccList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Position 0 gets no gap, and positions 1 and up get dpToPx(8) below them. A view
                // whose position is NO_POSITION (-1) also gets none.
                if (parent.getChildAdapterPosition(view) > 0) {
                    outRect.bottom = dpToPx(8);
                }
            }
        });
        mRccList.setAdapter(adapter);
        // Load-more starts off; finishLoading turns it on only when called with hasMore true.
        mRccList.setPullRefreshEnabled(true);
        mRccList.setLoadingMoreEnabled(false);
        mRccList.setLoadingListener(this);
    }

    /**
     * Rounds up so a fractional size never shrinks. For example, 8dp at density 1.33 is 10.64 and
     * returns 11, while at density 3 it is exactly 24.
     */
    private int dpToPx(float dp) {
        return (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    @Override
    public boolean onBackPressed() {
        if (isAdded()) {
            popFragment();
            return true;
        }
        return false;
    }

    @OnClick(R.id.back_iv)
    public void clickBack(View v) {
        popFragment();
    }

    /**
     * Removes this fragment from the manager that holds it: the parent's child manager when
     * nested, else the activity's. Only an exit animation is set (enter is 0).
     * commitAllowingStateLoss lets the removal go through even after the host has saved its state,
     * where commit would throw.
     */
    private void popFragment() {
        FragmentTransaction transaction;
        if (getParentFragment() != null) {
            transaction = getParentFragment().getChildFragmentManager().beginTransaction();
        } else {
            transaction = getActivity().getSupportFragmentManager().beginTransaction();
        }
        transaction.setCustomAnimations(0, R.anim.slide_right_exit);
        transaction.remove(this);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onUnblock(View itemView, Object item, Object... payloads) {
        onItemClick(itemView, item, payloads);
    }

    @Override
    public void onItemClick(View itemView, Object item, Object... payloads) {
        if (item instanceof KTVBlockerBean) {
            showUnblockDialog((KTVBlockerBean) item);
        }
    }

    /**
     * The title is the unblock label followed by the stage name in brackets, e.g. " [Singer]". The
     * dialog is shown only when one was created and the context is still valid, so nothing appears
     * once the host is gone.
     */
    private void showUnblockDialog(KTVBlockerBean item) {
        Context context = getContext();
        androidx.appcompat.app.AlertDialog dialog = DialogUtilsKt.createFullDialog(
                context,
                getString(R.string.party_room_info_block_list_unblock) + " [" + item.stageName + "]",
                getString(R.string.party_room_info_block_list_unblock_dialog_content),
                getString(R.string.yes),
                (DialogInterface dialog1, int which) -> {
                    onUnblockConfirmed(item, dialog1, which);
                }, getString(R.string.no), (DialogInterface dialog2, int which) -> {
                    dismissDialog(dialog2, which);
                }, null
        );
        if (dialog != null && ActivityUtils.isContextValid(context)) {
            dialog.show();
        }
    }

    /**
     * Asks the presenter to remove the blocker first, then closes the dialog.
     */
    private void onUnblockConfirmed(KTVBlockerBean item, DialogInterface dialog1, int which) {
        requestUnblock(item);
        dialog1.dismiss();
    }

    private static void dismissDialog(DialogInterface dialog2, int which) {
        dialog2.dismiss();
    }

    private void requestUnblock(KTVBlockerBean item) {
        getBlockPresenter().removeBlocker(item);
    }

    @Override
    public void onRefresh2() {
        showLoading();
    }

    @Override
    public void finishLoading(boolean hasMore) {
        lytLoading.setVisibility(View.INVISIBLE);
        mRccList.stopRefresh();
        mRccList.resetLoadMore();
        if (hasMore) {
            mRccList.setLoadingMoreEnabled(true);
            mRccList.showFooter();
        } else {
            mRccList.setLoadingMoreEnabled(false);
            mRccList.hideFooter();
        }
    }

    @Override
    public void showEmpty() {
        tvMessage2.setText(R.string.party_room_info_block_list_empty_des);
        lytLoading.setVisibility(View.INVISIBLE);
        noRefreshBtn.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUnblockFailed(int code) {
        // Both spinners are stopped first, so neither is left running in either branch.
        mRccList.stopRefresh();
        mRccList.resetLoadMore();
        // the user is no longer blocked: reload the list
        if (code == 600005) {
            ToastUtils.show(ResourceUtils.getString3(R.string.party_room_info_block_list_unblock_unblocked_already));
            // Shows the pull-refresh indicator while the presenter reloads.
            mRccList.setRefreshing(true);
            getBlockPresenter().refresh();
        } else {
            // Any other code is shown as a network failure: the empty view appears with the retry
            // row, whose tv_refresh click goes to clickRefresh.
            tvMessage2.setText(R.string.no_network_toast);
            lytLoading.setVisibility(View.INVISIBLE);
            noRefreshBtn.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {

    }

    @Override
    public void showBlockers(List<KTVBlockerBean> blockerBeans) {
        lytLoading.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.INVISIBLE);
        blockerList.clear();
        blockerList.addAll(blockerBeans);
        mRccList.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    public void attachPresenter(BlockerContract.View2 v2) {

    }

    /**
     * Builds the presenter on first call from this fragment and the room, then returns that same
     * instance. If roomExtra has not been set by onCreate, this throws NullPointerException.
     */
    public BlockerContract.View2 getBlockPresenter() {
        if (presenter == null) {
            presenter = new BlockerPresenterImpl(this, this.roomExtra.room);
        }
        return this.presenter;
    }

    @Override
    public void onStop() {
        // Tells the presenter to release its work each time the fragment stops.
        getBlockPresenter().destroy();
        super.onStop();
    }

    @Override
    public void onRefresh() {
        getBlockPresenter().refresh();
    }

    @Override
    public void onLoadMore() {
        getBlockPresenter().loadMore();
    }

    @OnClick(R.id.tv_refresh)
    public void clickRefresh(View view) {
        // Retry from the error view shows the spinner first, then reloads.
        showLoading();
        getBlockPresenter().refresh();
    }

    private void showLoading() {
        // Hides the empty view and the list and shows the spinner; showBlockers makes the list
        // visible again.
        emptyView.setVisibility(View.GONE);
        lytLoading.setVisibility(View.VISIBLE);
        mRccList.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean isOwner() {
        // Compares as text: the numeric creator id becomes a string (42 becomes "42") and is
        // matched with TextUtils.equals, which accepts nulls.
        return TextUtils.equals(UserManager.INSTANCE.getCurrentUserId(), String.valueOf(this.roomExtra.room.creatorId));
    }

    @Override
    public boolean isRoomAdminOnly() {
        // True only when the co-owner list exists and contains the current user as judged by that
        // type's equals. A null list gives false.
        List<RoomBean.RoomUserModel> coAdminList = this.roomExtra.room.getCoOwners();
        return (coAdminList != null && coAdminList.contains(UserManager.INSTANCE.getCurrentUser()));
    }

    @Override
    public boolean isAdmin3() {
        // Same test as isRoomAdminOnly, applied to the admin list.
        List<RoomBean.RoomUserModel> adminList = this.roomExtra.room.getAdmins();
        return (adminList != null && adminList.contains(UserManager.INSTANCE.getCurrentUser()));
    }

    @Override
    public long getRoomId() {
        // These room getters read straight from the bean passed to newInstance.
        return this.roomExtra.room.id;
    }

    @Override
    public long getMemberCount() {
        return this.roomExtra.room.level;
    }

    @Override
    public boolean isAtForbidden() {
        return false;
    }

    @Override
    public void kickUser(String s) {

    }

    @Override
    public int getSeatMode() {
        return this.roomExtra.room.roomMode;
    }
}
