/*
 * Process-wide store that runs the server calls for linking third-party accounts: fetching the
 * linked-accounts data, uploading a platform token, unlinking a platform and uploading phone
 * contacts. Each call builds a ModelConnectCallback seeded with its own ConnectResult subtype and
 * calls notifyResult on both success and failure. ThirdPartyConnectPresenter's ConnectResult
 * listener branches on those subtypes. Every callback's disposable is collected in one lazily
 * created CompositeDisposable, and the only cached state is the last fetched ThirdPartyDataModel.
 */
package com.lorrenia.quasato.connect.data;

import com.lorrenia.framework.network.converter.EmptyResponse;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.connect.callback.ModelConnectCallback;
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

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class ConnectRepository {

    /**
     * volatile so that the unlocked first check in getInstance never sees a partly built instance.
     */
    private static volatile ConnectRepository instance;
    private ApiClient apiService;
    private ThirdPartyDataModel thirdPartyData;
    private CompositeDisposable disposables;

    /**
     * Reads the ApiClient from the application component, so that component must exist before the
     * first getInstance call.
     */
    private ConnectRepository() {
        apiService = QuasaToApplication.getAppComponent().getApiService();
    }

    /**
     * Double-checked locking on a volatile field.
     */
    public static ConnectRepository getInstance() {
        if (instance == null) {
            synchronized (ConnectRepository.class) {
                if (instance == null) {
                    instance = new ConnectRepository();
                }
            }
        }

        return instance;
    }

    /**
     * Null until a fetch succeeds, and null again after clear(); a failed fetch leaves the
     * previous value in place.
     */
    public ThirdPartyDataModel getThirdPartyData() {
        return thirdPartyData;
    }

    /**
     * Same as fetchThirdPartyData(null): a fetch sent without a token.
     */
    public void refreshThirdPartyData() {
        fetchThirdPartyData(null);
    }

    /**
     * The model is stored before notifyResult, so a listener reacting to the Unsupported result
     * can already read it through getThirdPartyData.
     */
    public void fetchThirdPartyData(String token) {
        ModelConnectCallback<ThirdPartyDataModel, ConnectResult.Unsupported> callback = new ModelConnectCallback<ThirdPartyDataModel, ConnectResult.Unsupported>(new ConnectResult.Unsupported()) {
            @Override
            public void onModelReady(ThirdPartyDataModel model) {
                thirdPartyData = model;
                notifyResult();
            }

            @Override
            public void onFailure(int eCode) {
                notifyResult();
            }
        };
        apiService.loadThirdPartyData(callback, token);
        addDisposable(callback.getDisposable());
    }

    public void disconnect(ConnectUtil.ConnectPlatform platform) {
        ModelConnectCallback<EmptyResponse, ConnectResult.Success> disconnectCallback = new ModelConnectCallback<EmptyResponse, ConnectResult.Success>(new ConnectResult.Success(platform)) {
            @Override
            public void onModelReady(EmptyResponse model) {
                notifyResult();
            }

            @Override
            public void onFailure(int eCode) {
                notifyResult();
            }
        };
        // Passes the platform's app name lower-cased with toLowerCase(), which uses the default
        // locale.
        apiService.disconnectThirdPartyAccount(platform.getAppName().toLowerCase(), disconnectCallback);
        addDisposable(disconnectCallback.getDisposable());
    }

    public <T extends BaseConnectModel> void connect(ConnectUtil.ConnectPlatform platform, T model) {
        // A null platform returns before any callback is built, so nothing is sent and no result
        // is reported. The presenter's onConnected passes null here for a model of unrecognised
        // type.
        if (platform == null) return;

        ModelConnectCallback<EmptyResponse, ConnectResult.Failure> callback = new ModelConnectCallback<EmptyResponse, ConnectResult.Failure>(new ConnectResult.Failure(platform)) {
            @Override
            public void onModelReady(EmptyResponse model) {
                notifyResult();
            }

            @Override
            public void onFailure(int eCode) {
                notifyResult();
            }
        };
        // Chooses the upload by the model's runtime class; for example, a GoogleConnectModel goes
        // to uploadGoogleToken.
        if (model instanceof FacebookConnectModel) {
            apiService.uploadFacebookToken((FacebookConnectModel) model, callback);
        } else if (model instanceof TwitterConnectModel) {
            apiService.uploadTwitterToken((TwitterConnectModel) model, callback);
        } else if (model instanceof GoogleConnectModel) {
            apiService.uploadGoogleToken((GoogleConnectModel) model, callback);
        } else if (model instanceof InstagramConnectModel) {
            apiService.uploadInstagramToken((InstagramConnectModel) model, callback);
        } else if (model instanceof ContactsConnectModel) {
            apiService.uploadPhoneToken((ContactsConnectModel) model, callback);
        }

        addDisposable(callback.getDisposable());
    }

    /**
     * Uploads the contacts as given and reports through the Cancelled result type whether or not
     * the call succeeds.
     */
    public void uploadContacts(ContactsDataModel model) {
        ModelConnectCallback<EmptyResponse, ConnectResult.Cancelled> callback = new ModelConnectCallback<EmptyResponse, ConnectResult.Cancelled>(new ConnectResult.Cancelled()) {
            @Override
            public void onModelReady(EmptyResponse model) {
                notifyResult();
            }

            @Override
            public void onFailure(int eCode) {
                notifyResult();
            }
        };

        apiService.uploadContacts(model, callback);
        addDisposable(callback.getDisposable());
    }

    /**
     * Drops only the cached data; pending calls keep running, and a later successful fetch fills
     * the cache again.
     */
    public void clear() {
        thirdPartyData = null;
    }

    private void addDisposable(Disposable d) {
        if (disposables == null)
            disposables = new CompositeDisposable();
        disposables.add(d);
    }
}
