/*
 * Lists the user's third-party account connections and routes taps to connect, reconnect, open
 * friends or disconnect. onCreate binds views, hands the "filter" intent extra to the presenter
 * and starts the first load with the progress dialog shown. The presenter answers through the
 * ThirdPartyView callbacks, and a disconnect, an account update or a non-contacts permission check
 * each trigger reloadAccounts again. Every getPresenter() cast relies on createPresenter returning
 * a ThirdPartyContract.ThirdPartyPresenter.
 */
package com.lorrenia.quasato.connect.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.common.view.ProgressDialogHelper;
import com.lorrenia.framework.base.mvp.BasePresenter;
import com.lorrenia.framework.base.mvp.MvpActivity;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.connect.AccountClickListener;
import com.lorrenia.quasato.connect.ThirdPartyContract;
import com.lorrenia.quasato.connect.adapter.ThirdPartyAdapter;
import com.lorrenia.quasato.connect.contacts.PhoneContactsHelper;
import com.lorrenia.quasato.connect.presenter.ThirdPartyConnectPresenter;
import com.lorrenia.quasato.connect.view.DisconnectDialog;
import com.lorrenia.quasato.user.connect.ConnectUtil;
import com.lorrenia.quasato.user.connect.ConnectUtil.ConnectPlatform;
import com.lorrenia.quasato.user.connect.bean.ThirdPartyDataModel;
import com.lorrenia.quasato.user.connect.bean.ThirdPartyModel;
import com.lorrenia.quasato.util.ActivityJumpUtil;

public class ThirdPartyActivity extends MvpActivity implements ThirdPartyContract.ThirdPartyView,
        ThirdPartyAdapter.OnStatusClickListener, AccountClickListener, DisconnectDialog.Listener {

    @BindView(R.id.connect_account_list)
    RecyclerView mRecyclerView;

    @BindView(R.id.title_tv)
    TextView mTvTitle;

    @BindView(R.id.search_iv)
    ImageView mImgSearch;

    @BindView(R.id.ly_no_network)
    FrameLayout mLayoutNoNetwork;

    /**
     * Both fields are created in setupRecyclerView, so showLoading and showAccounts can only work
     * once onCreate has reached initViews.
     */
    private ThirdPartyAdapter adapter;
    private ProgressDialogHelper loadingDialog;

    @Override
    public BasePresenter createPresenter() {
        // Delegates to the public createThirdPartyPresenter, whose result every cast in this class
        // assumes is a ThirdPartyPresenter.
        return createThirdPartyPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_account);
        ButterKnife.bind(this);

        // loadFilter runs before initViews, so the filter is already set when setupRecyclerView
        // starts the first load; a missing extra passes null to filterAccounts.
        loadFilter();
        initViews();
    }

    private void loadFilter() {
        String filter = getIntent().getStringExtra("filter");
        ((ThirdPartyContract.ThirdPartyPresenter) getPresenter()).filterAccounts(filter);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    private void initViews() {
        mImgSearch.setVisibility(View.INVISIBLE);
        mTvTitle.setText(getString(R.string.title_activity_connect_account));

        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // The dialog has to exist before showLoading(true) below calls it.
        loadingDialog = new ProgressDialogHelper(this);
        adapter = new ThirdPartyAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);

        showLoading(true);
        reloadAccounts();
    }

    private void reloadAccounts() {
        // Hides the no-network layout before each load; showAccounts shows it again when the
        // result has no account list.
        showNoNetwork(false);
        ((ThirdPartyContract.ThirdPartyPresenter) getPresenter()).loadThirdPartyAccounts();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 10001 is handled; contacts are imported only when the first result is
        // granted, and an empty result array (an interrupted request) does nothing.
        if (10001 == requestCode) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ((ThirdPartyContract.ThirdPartyPresenter) getPresenter()).importContacts();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, whatever its request code, goes to the presenter after the superclass has
        // handled it.
        super.onActivityResult(requestCode, resultCode, data);
        ((ThirdPartyContract.ThirdPartyPresenter) getPresenter()).handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public ThirdPartyContract.ThirdPartyPresenter createThirdPartyPresenter() {
        return new ThirdPartyConnectPresenter();
    }

    @Override
    public void onConnectClicked(ConnectPlatform type) {
        // Opens DisconnectDialog for the tapped platform; the dialog reports back through
        // onDisconnect via the listener set on the next line.
        DisconnectDialog dialog = new DisconnectDialog();
        dialog.setListener(this);
        Bundle args = new Bundle();
        // The platform travels as a Serializable argument under the key "type".
        args.putSerializable("type", type);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "DisconnectDialog");
    }

    @Override
    public void onAccountClick(int position) {
        // The position indexes the presenter's current accountList, so it must match the list
        // showAccounts last gave the adapter.
        ThirdPartyModel item = ((ThirdPartyContract.ThirdPartyPresenter) getPresenter()).getAccountData().accountList.get(position);
        ConnectPlatform type = ConnectUtil.fromAppName(item.appName);
        // Apps that fromAppName cannot map (null) are ignored.
        if (type == null) {
            return;
        }

        // account status: 0 unconnected, 1 connected, 2 loading, 3 needs refresh
        if (1 == item.accountStatus) {
            ActivityJumpUtil.openThirdPartyFriends(this, type);
        } else if (item.accountStatus == 0) {
            // Only a fresh connect shows the progress dialog; the needs-refresh branch reconnects
            // with just a toast, and a status outside the four listed does nothing.
            showLoading(true);
            ((ThirdPartyContract.ThirdPartyPresenter) getPresenter()).connect(type, this);
        } else if (3 == item.accountStatus) {
            CommonUtils.showToast(getString(R.string.tip_connect_need_refresh, item.appName));
            ((ThirdPartyContract.ThirdPartyPresenter) getPresenter()).connect(type, this);
        } else if (2 == item.accountStatus) {
            CommonUtils.showToast(getString(R.string.tip_connect_loading, item.appName));
        }
    }

    @Override
    public void onDisconnect(ConnectPlatform type) {
        // The dialog stays up until showAccounts next runs and hides it.
        showLoading(true);
        ((ThirdPartyContract.ThirdPartyPresenter) getPresenter()).disconnect(type);
    }

    @Override
    public void showAccounts(ThirdPartyDataModel dataModel) {
        showLoading(false);
        // A null list counts as a failed load: the no-network layout is shown and the adapter is
        // left as it was, so earlier rows stay visible.
        if (dataModel.accountList == null) {
            showNoNetwork(true);
            return;
        }
        adapter.setData(dataModel.accountList);
        // Both listeners point back at this activity and are set again on every successful load.
        adapter.setListeners(this, this);
    }

    @Override
    public void checkConnectPermission(ConnectPlatform type) {
        // Contacts need the runtime permission: without it a request is made and nothing is
        // imported here, while any other platform just reloads the list.
        if (type == ConnectPlatform.TYPE_CONTACTS) {
            if (!PhoneContactsHelper.hasContactsPermission(this)) {
                PhoneContactsHelper.requestContactsPermission(this);
            } else {
                ((ThirdPartyContract.ThirdPartyPresenter) getPresenter()).importContacts();
            }
        } else {
            reloadAccounts();
        }
    }

    @Override
    public void onDisconnected(ConnectPlatform type) {
        reloadAccounts();
    }

    @Override
    public void onAccountUpdated() {
        reloadAccounts();
    }

    @Override
    public void showLoading(boolean show) {
        if (show) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showNoNetwork(boolean show) {
        if (show) {
            mLayoutNoNetwork.setVisibility(View.VISIBLE);
        } else {
            mLayoutNoNetwork.setVisibility(View.GONE);
        }
    }

    @Override
    public void showErrorMessage(int stringRes) {
        CommonUtils.showToast(this, stringRes);
    }

    @OnClick
    void back() {
        finish();
    }

    @OnClick
    void noNetRefresh() {
        showLoading(true);
        reloadAccounts();
    }

}
