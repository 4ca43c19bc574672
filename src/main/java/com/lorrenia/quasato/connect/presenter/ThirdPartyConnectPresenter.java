/*
 * Presenter for a third-party accounts view. User actions go out two ways: sign-ins go through the
 * ConnectDispatcher, whose handlers call back onConnected or onConnectFailed, and server calls go
 * through the shared ConnectRepository. Results of the server calls come back as ConnectResult
 * events observed from CacheManager in the constructor. The listener turns each subtype and error
 * code into a view update, and thirdPartyData mirrors the repository's cache after each successful
 * fetch.
 */
package com.lorrenia.quasato.connect.presenter;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.connect.ThirdPartyContract;
import com.lorrenia.quasato.connect.contacts.PhoneContactsHelper;
import com.lorrenia.quasato.connect.data.BaseConnectPresenter;
import com.lorrenia.quasato.connect.data.ConnectDispatcher;
import com.lorrenia.quasato.connect.data.ConnectRepository;
import com.lorrenia.quasato.connect.event.ConnectResult;
import com.lorrenia.quasato.user.connect.ConnectUtil;
import com.lorrenia.quasato.user.connect.bean.BaseConnectModel;
import com.lorrenia.quasato.user.connect.bean.ContactsConnectModel;
import com.lorrenia.quasato.user.connect.bean.ContactsDataModel;
import com.lorrenia.quasato.user.connect.bean.FacebookConnectModel;
import com.lorrenia.quasato.user.connect.bean.GoogleConnectModel;
import com.lorrenia.quasato.user.connect.bean.InstagramConnectModel;
import com.lorrenia.quasato.user.connect.bean.ThirdPartyDataModel;
import com.lorrenia.quasato.user.connect.bean.TwitterConnectModel;

import java.util.Locale;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class ThirdPartyConnectPresenter extends ThirdPartyContract.ThirdPartyPresenter implements BaseConnectPresenter.ConnectView {

    private ThirdPartyDataModel thirdPartyData;
    private ConnectRepository repository;
    /**
     * Token set by filterAccounts and sent with the next loadThirdPartyAccounts; null means the
     * fetch is sent without one.
     */
    private String pendingToken = null;
    private ConnectDispatcher dispatcher;

    public ThirdPartyConnectPresenter() {
        repository = ConnectRepository.getInstance();
        dispatcher = new ConnectDispatcher(this);
        Disposable accountListener = CacheManager.getInstance()
                .observe(ConnectResult.class)
                .subscribe(new Consumer<ConnectResult>() {
            @Override
            public void accept(ConnectResult result) throws Exception {
                // Events can arrive after the view is detached. They are then dropped, including a
                // data refresh, so thirdPartyData is not updated either.
                if (!isViewAttached()) return;

                if (result.success) {
                    if (result instanceof ConnectResult.Unsupported) {
                        // Copies the repository's cache so that getAccountData returns what the
                        // view was just shown.
                        thirdPartyData = repository.getThirdPartyData();
                        getView().showAccounts(thirdPartyData);
                    } else if (result instanceof ConnectResult.Failure) {
                        getView().checkConnectPermission(((ConnectResult.Failure) result).platform);
                    } else if (result instanceof ConnectResult.Success) {
                        getView().onDisconnected(((ConnectResult.Success) result).platform);
                    } else if (result instanceof ConnectResult.Cancelled) {
                        getView().onAccountUpdated();
                    }
                } else {
                    // The error code picks the message. A 400 on a token upload (Failure) shows
                    // tip_upload_repeat_token, and a 400 on an unlink (Success) shows
                    // tip_disconnect_primary_key. A 400 on any other subtype shows nothing beyond
                    // hiding loading. Otherwise a failed fetch (Unsupported) shows the no-network
                    // state and any other failure shows a generic message; for example, code 500
                    // on an unlink shows tip_connect_disconnect_fail.
                    getView().showLoading(false);
                    AppLog.error(String.format(Locale.getDefault(), "Third Party Error: %d", result.errorCode));
                    if (400 == result.errorCode) {
                        if (result instanceof ConnectResult.Failure) {
                            getView().showErrorMessage(R.string.tip_upload_repeat_token);
                        } else if (result instanceof ConnectResult.Success) {
                            getView().showErrorMessage(R.string.tip_disconnect_primary_key);
                        }
                    } else if (result instanceof ConnectResult.Unsupported) {
                        getView().showNoNetwork(true);
                    } else {
                        getView().showErrorMessage(R.string.tip_connect_disconnect_fail);
                    }
                }
            }
        });
        addDisposable(accountListener);
    }

    @Override
    public void loadThirdPartyAccounts() {
        repository.fetchThirdPartyData(pendingToken);
    }

    @Override
    public ThirdPartyDataModel getAccountData() {
        return thirdPartyData;
    }

    @Override
    public void connect(ConnectUtil.ConnectPlatform platform, AppCompatActivity activity) {
        dispatcher.connect(platform, activity);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        dispatcher.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void disconnect(ConnectUtil.ConnectPlatform platform) {
        repository.disconnect(platform);
    }

    @Override
    public void importContacts() {
        // Reads the device contacts on the calling thread before the upload starts.
        ContactsDataModel model = PhoneContactsHelper.loadContacts(CommonUtils.getContext());
        repository.uploadContacts(model);
    }

    @Override
    public <T extends BaseConnectModel> void onConnected(T model) {
        // Maps the model's class to its platform. An unrecognised model leaves platform null, and
        // repository.connect then returns without sending anything. For example, a
        // TwitterConnectModel becomes TYPE_TWITTER and is uploaded with uploadTwitterToken.
        ConnectUtil.ConnectPlatform platform = null;
        if (model instanceof FacebookConnectModel) {
            platform = ConnectUtil.ConnectPlatform.TYPE_FACEBOOK;
        } else if (model instanceof TwitterConnectModel) {
            platform = ConnectUtil.ConnectPlatform.TYPE_TWITTER;
        } else if (model instanceof InstagramConnectModel) {
            platform = ConnectUtil.ConnectPlatform.TYPE_INSTAGRAM;
        } else if (model instanceof GoogleConnectModel) {
            platform = ConnectUtil.ConnectPlatform.TYPE_GOOGLE;
        } else if (model instanceof ContactsConnectModel) {
            platform = ConnectUtil.ConnectPlatform.TYPE_CONTACTS;
        }

        repository.connect(platform, model);
    }

    @Override
    public void onConnectFailed() {
        // Sign-in failures from the handlers arrive here rather than through ConnectResult, so the
        // loading state is cleared directly.
        if (isViewAttached()) {
            getView().showLoading(false);
            getView().showErrorMessage(R.string.tip_connect_disconnect_fail);
        }
    }

    @Override
    public void filterAccounts(String pendingToken) {
        // Only stores the token; nothing is fetched until loadThirdPartyAccounts is called.
        this.pendingToken = pendingToken;
    }

    @Override
    public Class getViewClass() {
        return ThirdPartyContract.ThirdPartyView.class;
    }
}
