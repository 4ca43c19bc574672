/*
 * Loads and edits the admin list of one room, identified by the id given at construction, and
 * reports results to the held view object. loadAdmins fetches the list through LiveApiRepository,
 * tags every returned user with the admin role and hands the list on; removeAdmin deletes one
 * admin and then calls loadAdmins again. Each request's disposable is collected in a shared
 * composite so destroy can dispose all outstanding requests at once.
 */
package com.lorrenia.livelib.presenter;

import android.util.Log;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.live.model.response.BaseResponse;
import com.lorrenia.live.network.callback.LiveResponseCallback;
import com.lorrenia.live.network.callback.ResponseCallback;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.bean.LiveAdminListResponse;
import com.lorrenia.livelib.contract.LiveHallContract;
import com.lorrenia.livelib.network.LiveApiRepository;
import com.lorrenia.quasato.online.bean.KTVMemberRole;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.user.model.BaseUserModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class LiveAdminPresenter implements LiveHallContract.LiveHallView {

    private LiveHallContract.LiveHallPresenter<UserInfo> view;
    private CompositeDisposable disposables;
    private long mRoomId;

    public LiveAdminPresenter(LiveHallContract.LiveHallPresenter<UserInfo> view, long roomId) {
        this.view = view;
        mRoomId = roomId;
    }

    @Override
    public void start4() {
        loadAdmins();
    }

    @Override
    public void destroy() {
        disposeAll();
    }

    /**
     * Creates the composite lazily on first use. After destroy it stays disposed, and RxJava
     * disposes anything added to a disposed composite immediately.
     */
    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    private void disposeAll() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    public void loadAdmins() {
        // hideLoading is called before the request starts; onSuccess calls showLoading when there
        // are no admins to show.
        view.hideLoading();
        Log.d("admin", "mRoomId: " + mRoomId);
        ResponseCallback<LiveAdminListResponse> responseCallback = new ResponseCallback<LiveAdminListResponse>() {
            @Override
            public void onError(int code, final String msg) {
                view.showError(code, msg);
            }

            @Override
            public void onSuccess(final LiveAdminListResponse object) {
                Log.e("admin", "getAdmins success object=" + object.toString());
                List<BaseUserModel> admin = object.data.admin;
                // A null or empty admin list ends here with showLoading, and showList is not
                // called.
                if (admin == null || admin.size() == 0) {
                    view.showLoading();
                    return;
                }
                List<UserInfo> admins = new ArrayList<>();
                for (BaseUserModel user : admin) {
                    // Each user gets a fresh list containing only the Admin role id, replacing
                    // whatever roles parseFromUserModel produced.
                    List<Integer> roles = new ArrayList<>();
                    roles.add(KTVMemberRole.Admin.getId());
                    UserInfo userInfo = UserInfo.parseFromUserModel(user);
                    userInfo.roles = roles;
                    admins.add(userInfo);
                }
                if (admins.size() != 0) {
                    view.showList(admins);
                } else {
                    view.showLoading();
                }
            }
        };
        LiveResponseCallback<LiveAdminListResponse> responseCallback1 = new LiveResponseCallback<>(responseCallback);
        LiveApiRepository.INSTANCE.fetchLiveAdminList(mRoomId, responseCallback1);
        // Registered so destroy can dispose this request.
        addDisposable(responseCallback1.getDisposable());
    }

    public void removeAdmin(long userId) {
        ResponseCallback<BaseResponse> responseCallback = new ResponseCallback<BaseResponse>() {
            @Override
            public void onError(int code, final String msg) {
                view.showMessage(msg);
            }

            @Override
            public void onSuccess(final BaseResponse object) {
                // On success the list is reloaded before the success tip is shown; on failure only
                // the server message is shown and the list is left as is.
                loadAdmins();
                view.showMessage(ResourceUtils.getString(R.string.party_remove_admin_success_tip));
            }
        };
        LiveResponseCallback<BaseResponse> responseCallback1 = new LiveResponseCallback<>(responseCallback);
        LiveApiRepository.INSTANCE.deleteLiveAdmin(mRoomId, userId, responseCallback1);
        addDisposable(responseCallback1.getDisposable());
    }

}
