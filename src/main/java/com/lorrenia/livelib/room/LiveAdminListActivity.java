/*
 * Lists a room's administrators and lets the viewer open a user's details or remove an admin. The
 * room id and LiveModel come from the intent. A LiveAdminPresenter, built lazily with that room
 * id, is started on every onStart and answers through showList, showError, showLoading,
 * hideLoading and showMessage. Tapping a row opens a user-info dialog. The row menu opens a
 * one-item dialog whose item asks the presenter to remove the admin and drops the row locally
 * straight away. Both dialogs are dismissed in onStop, and the delete hint appears only the first
 * time the screen is opened.
 */
package com.lorrenia.livelib.room;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.common.view.STLoadingView;
import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.NetworkUtils2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.extensions.FragmentExtKt;
import com.lorrenia.live.gift.AnimationUtils2;
import com.lorrenia.livelib.LiveNavigator;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.adapter.AdminListAdapter;
import com.lorrenia.livelib.cache.LivePrefs;
import com.lorrenia.livelib.contract.LiveHallContract;
import com.lorrenia.livelib.presenter.LiveAdminPresenter;
import com.lorrenia.livelib.room.adapter.OnlineUsersAdapter;
import com.lorrenia.livelib.room.dialog.LiveUserInfoDialogFragment;
import com.lorrenia.quasato.general.jump.DialogUtilsKt;
import com.lorrenia.quasato.general.view.dialog.DialogItem;
import com.lorrenia.quasato.general.view.dialog.ListItemAdapter;
import com.lorrenia.quasato.general.view.dialog.STBaseDialogView;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;
import com.lorrenia.quasato.live.model.LiveModel;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LiveAdminListActivity extends BaseActivity2 implements LiveHallContract.LiveHallPresenter<UserInfo>,
        OnlineUsersAdapter.OnlineUserListener {

    @BindView(R.id.recycler_view)
    XRecyclerView mRecyclerView;

    @BindView(R.id.lyt_error)
    View lytError;

    @BindView(R.id.tv_message_2)
    TextView tvMessage2;

    @BindView(R.id.ll_nodata_refresh)
    View mRefreshView;

    @BindView(R.id.lyt_loading)
    STLoadingView mLoadingView;

    @BindView(R.id.txt_title)
    TextView titleTv;

    @BindView(R.id.tv_delete_hint)
    TextView mDeleteHintTv;

    @BindView(R.id.tv_admin_count)
    TextView mTvAdminCount;

    @BindView(R.id.admin_content_container)
    View mLytAdminContent;



    private LiveAdminPresenter presenter;
    private AdminListAdapter adminAdapter;
    private Dialog dialog;

    /**
     * Overwritten by showUserInfo each time a user is shown, so onStop and the action callbacks
     * dismiss the most recent instance.
     */
    LiveUserInfoDialogFragment userInfoDialog = null;
    /**
     * Set to -1 when the intent carries no room id. It is handed to the presenter when
     * getPresenter first builds it.
     */
    private long roomId;
    private LiveModel liveModel;

    @Override
    public void setPresenter(LiveHallContract.LiveHallView presenter) {
        attachPresenter((LiveHallContract.LiveHallView) presenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_layout_admin_list);
        ButterKnife.bind(this);
        roomId = getIntent().getLongExtra("KEY_LIVE_ADMIN_ROOM_ID", -1);
        // When this is null, showUserInfo opens nothing, so tapping a user has no effect.
        liveModel = getIntent().getParcelableExtra("KEY_LIVE_ADMIN_LIVE_MODEL");
        setupViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // start4 is invoked on every start, not only the first. getPresenter builds the presenter
        // on first use, which comes after onCreate has read roomId, so the presenter gets the
        // intent's room id.
        getPresenter().start4();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both the menu dialog and the user-info dialog are closed when the activity stops.
        // dismissDialog also clears the field, so a later call does nothing.
        dismissDialog();
        if (userInfoDialog != null) {
            userInfoDialog.dismissDialog();
        }
    }

    private void setupViews() {
        titleTv.setText(ResourceUtils.getString3(R.string.live_room_admin_list));

        adminAdapter = new AdminListAdapter(this, this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(adminAdapter);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);

        //是否展示提示,只展示一次
        if (LivePrefs.INSTANCE.isFirstOpenAdminList()) {
            // The preference is set to false in the same pass, so the hint shows only once even if
            // the activity closes before the delayed tasks run.
            mDeleteHintTv.setVisibility(View.VISIBLE);
            // Two tasks are posted to the main thread with a two-second delay.
            // scheduleDeleteHintHide runs AnimationUtils2.hideToTop on the hint over 1000 ms, with
            // hideDeleteHint as the callback that sets it GONE. bindContentClick runs slideOut on
            // the content container by 44 dp.
            io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(() -> scheduleDeleteHintHide(), 2, TimeUnit.SECONDS);
            io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(() -> bindContentClick(), 2, TimeUnit.SECONDS);
            LivePrefs.INSTANCE.setFirstOpenAdminList(false);
        } else {
            mDeleteHintTv.setVisibility(View.GONE);
        }
    }

    private void hideDeleteHint(View view) {
        mDeleteHintTv.setVisibility(View.GONE);
    }

    private void scheduleDeleteHintHide() {
        AnimationUtils2.hideToTop(mDeleteHintTv, 1000, this::hideDeleteHint);
    }

    private void bindContentClick() {
        AnimationUtils2.slideOut(mLytAdminContent, 1000, DimenUtils.dpToPx(44), LiveAdminListActivity::onContentClick);
    }

    private static void onContentClick(View view) {//空处理
    }

    @OnClick(R.id.ll_nodata_refresh)
    public void onRefresh(View view) {
        // Reached through the debouncing listener set up by the ViewBinding on ll_nodata_refresh.
        // It asks the presenter to load the admin list again.
        getPresenter().loadAdmins();
    }

    @OnClick(R.id.imb_backward)
    public void onQuit(View view) {
        finish();
    }

    public void attachPresenter(LiveHallContract.LiveHallView view) {

    }

    @Override
    public void hideLoading() {
        lytError.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(int resId, String message) {
        mLoadingView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        lytError.setVisibility(View.VISIBLE);

        // The message depends on connectivity at the moment of the call. Offline shows the
        // load-failed string; online shows the generic no-content text.
        if (!NetworkUtils2.isNetworkAvailable(getApplicationContext())) {
            ((TextView) lytError.findViewById(R.id.tv_message_2)).setText(R.string.live_admin_load_failed);
        } else {
            ((TextView) lytError.findViewById(R.id.tv_message_2)).setText(R.string.common_no_content_tips);
        }
    }

    @Override
    public void showLoading() {
        mLoadingView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mRefreshView.setVisibility(View.GONE);
        lytError.setVisibility(View.VISIBLE);

        // The counter is shown against a fixed maximum of 5 and is reset here to "0/5".
        mTvAdminCount.setText(String.format("%s/5", String.valueOf(0)));
    }

    @Override
    public void showList(List list) {
        // Returns quietly if the adapter has not yet been created by setupViews.
        if (adminAdapter == null) {
            return;
        }
        // clear runs before setUsers, so rows from an earlier load are dropped first and each call
        // replaces the list.
        adminAdapter.clear();
        adminAdapter.setUsers(list);
        mRecyclerView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);

        // With three admins the counter reads "3/5".
        mTvAdminCount.setText(String.format("%s/5", String.valueOf(list.size())));
    }

    @Override
    public void showMessage(String msg) {
        dismissDialog();
        ToastUtils.show(msg);
    }


    /**
     * The presenter is built lazily so it receives the roomId read in onCreate. Every use of the
     * presenter in this class goes through this method.
     */
    private LiveAdminPresenter getPresenter() {
        if (presenter == null) {
            presenter = new LiveAdminPresenter(this, roomId);
        }
        return presenter;
    }


    private void showUserInfo(final UserInfo user) {
        // Nothing is shown when either the user or the LiveModel from the intent is null.
        if (user != null && liveModel != null) {
            userInfoDialog = LiveUserInfoDialogFragment.Companion.newInstance(user, 3);
            FragmentExtKt.showAllowingStateLoss(userInfoDialog, getSupportFragmentManager(), "");
            userInfoDialog.setActionListener(new LiveUserInfoDialogFragment.ActionListener() {
                @Override
                public void onRemoveGuardian(UserInfo userInfo) {
                    userInfoDialog.dismissDialog();
                }

                @Override
                public void onPostsClick(String userId) {
                    userInfoDialog.dismissDialog();
                    LogRecordBean recordBean = new LogRecordBean("LiveAdminListActivity", "", 0);
                    LiveNavigator.jumpToProfile(LiveAdminListActivity.this, userId, recordBean);
                }

                @Override
                public void onFollowersClick(String userId) {
                    userInfoDialog.dismissDialog();
                    LiveNavigator.openUrl(LiveAdminListActivity.this, userId);
                }

                @Override
                public void onFollowingClick(String userId) {
                    userInfoDialog.dismissDialog();
                    LiveNavigator.openSchemeUrl(LiveAdminListActivity.this, userId);
                }

                @Override
                public void onAtClick(String userId) {
                    // Drops the user's row from the adapter at once and then asks the presenter to
                    // reload the admin list. The row therefore disappears before the reload
                    // answers.
                    LogUtils.verbose("admin", "onRemoveAdminSuccess userId=" + userId);
                    if (adminAdapter != null) {
                        adminAdapter.removeUser(userId);
                    }
                    //重新加载列表
                    getPresenter().loadAdmins();
                    userInfoDialog.dismissDialog();
                    LogUtils.verbose("admin", "onRemoveAdminSuccess 1 userId=" + userId);
                }
            });
        }
    }

    /**
     * Builds a menu with a single item, tagged with index 100, which the click listener checks.
     */
    private void showAdminMenu(UserInfo user) {
        List<DialogItem> stringList = new ArrayList<>();

        stringList.add(new DialogItem(ResourceUtils.getString3(R.string.live_cancel), 0, 100));

        AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) -> {
            // The listener checks the item's tag rather than its position. On a match the
            // presenter is asked to remove the admin by uid, and the row is removed locally
            // without waiting for a response; removeUser takes the uid in string form. Any click,
            // matched or not, closes the dialog.
            if (stringList.get(position).index == 100) {
                getPresenter().removeAdmin(user.uid);

                if (adminAdapter != null) {
                    adminAdapter.removeUser(String.valueOf(user.uid));
                }
                LogUtils.verbose("admin", "onItemClickListener userId=" + user.uid);
            }
            dismissDialog();
        };
        dialog = DialogUtilsKt.createViewDialog(this, new STBaseDialogView.Builder(LiveAdminListActivity.this)
                .titleEnable(false)
                .listAdapter(new ListItemAdapter(stringList, LiveAdminListActivity.this))
                .onItemClickListener(itemClickListener).build(), true);
        // The dialog is shown only if createViewDialog returned one and the activity is still
        // active. Otherwise it stays in the field until dismissDialog clears it.
        if (dialog != null && ActivityUtils.isActive(this)) {
            dialog.show();
        }
    }

    /**
     * Clearing the field means only the first of several calls (from onStop, showMessage or the
     * menu listener) actually dismisses anything.
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onUserClick(UserInfo userInfo) {
        showUserInfo(userInfo);
    }

    @Override
    public void onUserMenu(UserInfo userInfo) {
        showAdminMenu(userInfo);
    }
}
