/*
 * Lets the user choose a replacement caller from a list of users. showCallers records which
 * connected user is being replaced and collects the callers' uids. It fetches their profiles in
 * one batch request on an IO thread and delivers the result on the main thread. Only a successful
 * fetch shows the dialog and fills the adapter. Tapping a user in the adapter sends the picked
 * user and the recorded connected user to the listener.
 */
package com.lorrenia.livelib.room.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.LongSparseArray;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.bean.LiveCallerBean;
import com.lorrenia.livelib.bean.LiveConnectUserModel;
import com.lorrenia.livelib.network.LiveApiRepository;
import com.lorrenia.livelib.room.adapter.VideoCallUserAdapter;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;
import com.lorrenia.quasato.user.model.UserModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 邀请列表
 *
 */

public class VideoCallListDialog extends LiveBaseDialog implements View.OnClickListener {

    private TextView cancelButton;
    private ImageView closeButton;
    private XRecyclerView recyclerView;

    private VideoCallUserAdapter adapter;

    private OnCallUserSelectListener listener;

    /**
     * Set by showCallers; a selection is forwarded only while this is non-null.
     */
    private LiveConnectUserModel selectedCallUser;

    public VideoCallListDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.live_room_dialog_videocall_list;
    }

    @Override
    public void initWindowViews(Window window) {
        cancelButton = window.findViewById(R.id.txt_cancel);
        closeButton = window.findViewById(R.id.iv_close);

        cancelButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // The adapter and layout manager get the application context, not the activity.
        adapter = new VideoCallUserAdapter(getActivity().getApplicationContext());
        // The adapter's replace callback is routed to onUserSelected.
        adapter.setReplaceListener(user -> onUserSelected(user));

        recyclerView = window.findViewById(R.id.live_videocall_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
    }

    private void onUserSelected(UserModel user) {
        // All three must be present; otherwise the tap is silently dropped.
        if (listener != null && user != null && selectedCallUser != null) {
            listener.onUserPicked(user, selectedCallUser);
        }
    }



    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // The listener is cleared on dismissal, so it must be set again before the next
        // showCallers if picks are to be reported.
        listener = null;
    }

    @Override
    public void onClick(View v) {
        // Matches view references rather than ids, so only these two views close the dialog.
        if (v == closeButton || v == cancelButton) {
            dismissDialog2();
        }
    }

    public void showCallers(LongSparseArray<LiveCallerBean> callers, LiveConnectUserModel callUser) {
        // Recorded before the empty check, so it is updated even when no request is made.
        selectedCallUser = callUser;

        if (AppConfig.INSTANCE.isDebug()) {
            LogUtils.debug("DialogVideoCallList", "mCallUserList=" + JsonUtils.toJson(callers));
        }
        // Null or empty input means no request is made and the dialog is not shown.
        if (callers == null || callers.size() == 0) {
            return;
        }

        List<Long> ids = new ArrayList<>();
        // valueAt walks the entries by index from 0 to size-1. Null entries are skipped, and each
        // remaining caller contributes its uid.
        for (int i = 0; i < callers.size(); i++) {
            LiveCallerBean callerBean = callers.valueAt(i);
            if (callerBean != null) {
                ids.add(callerBean.getUserInfo().uid);
            }

        }

        ApiObserver observer = new ApiObserver<List<UserModel>>() {
            @Override
            public void onSuccess(List<UserModel> data) {
                onCallersLoaded(data);
            }

            @Override
            public void showError(int errorCode, String errorMsg) {

            }

            public void onCallersLoaded(List<UserModel> data) {
                // The dialog appears only once profile data has arrived.
                show2();

                if (adapter != null) {
                    adapter.setUsers(data);
                    adapter.notifyDataSetChanged();
                }

                if (AppConfig.INSTANCE.isDebug()) {
                    LogUtils.debug("DialogVideoCallList", "" + JsonUtils.toJson(data));
                }
            }

            @Override
            public void onDestroy2() {

            }

            @Override
            public void onFinish() {

            }
        };
        // The fetch runs on the IO scheduler and results arrive on the main thread, where the
        // adapter is updated.
        LiveApiRepository.INSTANCE.fetchBatchUserInfo(ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void setListener(OnCallUserSelectListener listener) {
        this.listener = listener;
    }


    public interface OnCallUserSelectListener {
        void onUserPicked(UserModel user, LiveConnectUserModel liveConnectUser);
    }
}
