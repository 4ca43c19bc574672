/*
 * Builds a dedicated ApiService over QUIC and exposes the user profile request as an Observable.
 * The service is assigned only in init, so fetchUserProfile relies on init having run first.
 */
package com.lorrenia.quasato.api;

import android.content.Context;

import com.lorrenia.framework.network.BaseNetworkTask;
import com.lorrenia.framework.network.NetworkFactory;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.profile.bean.UserProfileFamilyBean;

import io.reactivex.Observable;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class UserProfileApi extends BaseNetworkTask {
    private static final String TAG = UserProfileApi.class.getSimpleName();
    private ApiService apiService;

    public UserProfileApi(Context context) {
        super(context);
    }

    @Override
    public void init(Context appContext) {
        apiService = new NetworkFactory.ServiceFactory(appContext) {
            @Override
            public OkHttpClient.Builder applyClient(OkHttpClient.Builder builder) {
                // The client builder is returned unchanged, so this factory adds no interceptors
                // or timeouts of its own.
                return builder;
            }
        }.createWithProtocol(ApiService.class, Protocol.QUIC);
    }

    public Observable<UserProfileFamilyBean> fetchUserProfile(String userToken) {
        // Sends the app version and channel from CommonUtils alongside the given token.
        return apiService.getUserProfile(CommonUtils.getAppVersion(), CommonUtils.getAppChannel(), userToken);
    }
}
