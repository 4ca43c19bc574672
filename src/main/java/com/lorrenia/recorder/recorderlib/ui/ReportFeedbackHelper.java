/*
 * Runs a report flow for one recording. show fetches the report reasons behind a progress dialog
 * and presents them as a checkable list in a MaterialDialog; the submit button then posts the
 * checked reason ids. reasons and checkedStates are filled together in one loop, so index i in one
 * matches index i in the other. Both network subscriptions go into a CompositeDisposable created
 * on first use. The optional ReportCallback learns whether submission started, whether id 7 was
 * among the choices, and the server's success flag.
 */
package com.lorrenia.recorder.recorderlib.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lorrenia.common.view.ProgressDialogHelper;
import com.lorrenia.common.view.dialog.ReportReason;
import com.lorrenia.common.view.dialog.ReportReasonAdapter;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.network.model.PostBodyEntity;
import com.lorrenia.framework.utils.DeviceUtils2;
import com.lorrenia.framework.utils.DeviceUtils3;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.framework.utils.extensions.ActivityUtils;
import com.lorrenia.recorder.recorderlib.R;
import com.lorrenia.recorder.recorderlib.bean.RecordFeedbackRequest;
import com.lorrenia.recorder.recorderlib.network.RecorderHttpClient;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 提交投诉反馈
 */

public class ReportFeedbackHelper {

    private Activity activity;
    private String extraInfo;
    private ProgressDialogHelper loadingDialog;
    private List<ReportReason> reasons;
    /**
     * One entry per reason, false until checked; onReasonChecked updates it by position.
     */
    private List<Boolean> checkedStates;
    private ReportReasonAdapter reasonDialog;
    private List<String> selectedIds;
    /**
     * Created on the first addDisposable call and holds both request subscriptions.
     */
    private CompositeDisposable disposable;

    private ReportCallback callback;
    private String recordId;

    public ReportFeedbackHelper(Activity activity, String extraInfo, String recordId) {
        this.activity = activity;
        this.extraInfo = extraInfo;
        this.recordId = recordId;
    }

    /**
     * Each call starts with empty lists, so reasons from an earlier show are discarded; the
     * loading dialog stays up until the reason request ends.
     */
    public void show() {
        loadingDialog = new ProgressDialogHelper(activity);
        loadingDialog.show(true, true, DeviceUtils2.isWithoutNotch());
        reasons = new ArrayList<>();
        checkedStates = new ArrayList<>();
        loadReasons();
    }

    private void loadReasons() {
        ApiObserver<List<ReportReason>> listApiObserver = new ApiObserver<List<ReportReason>>() {

            @Override
            public void onSuccess(List<ReportReason> result) {
                loadingDialog.dismiss();
                // A null or empty reason list only closes the loading dialog; no list dialog and
                // no message appear.
                if (result == null || result.size() <= 0) {
                    return;
                }
                for (ReportReason reportReason : result) {
                    reasons.add(reportReason);
                    checkedStates.add(false);
                }
                showReasonDialog();

            }

            @Override
            public void showError(int errorCode, String message) {
                loadingDialog.dismiss();
                ToastUtils.show(message);
            }

            @Override
            public void onDestroy2() {
                loadingDialog.dismiss();
            }

            @Override
            public void onFinish() {

            }
        };
        RecorderHttpClient.INSTANCE.getApi().getRecordFeedbackReason()
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(listApiObserver);
        addDisposable(listApiObserver.getDisposable());
    }

    private void showReasonDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        View layout = LayoutInflater.from(activity).inflate(R.layout.recorderlib_report_layout, null, false);
        RecyclerView recyclerView = layout.findViewById(R.id.report_reason_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The adapter gets this class's reasons and checkedStates lists, and its check events come
        // back through onReasonChecked.
        reasonDialog = new ReportReasonAdapter(reasons, 2, checkedStates);
        recyclerView.setAdapter(reasonDialog);
        reasonDialog.setOnItemCheckedChangedListener((position, isCheck) -> onReasonChecked(position, isCheck));
        builder.customView(layout, false);

        if (activity != null) {
            builder.title(ResourceUtils.getString3(R.string.recorderlib_feedback));
            builder.positiveText(ResourceUtils.getString3(R.string.SUBMIT));
        }

        builder.positiveColor(ResourceUtils.getColor2(R.color.follow_bt_pink));
        // With autoDismiss off, the dialog stays open when submit is pressed with nothing checked;
        // submit closes it itself only after a non-empty selection.
        builder.autoDismiss(false);
        builder.onPositive((dialog, which) -> submit(dialog, which));

        // When the activity is finishing or destroyed, the fetched reasons are never shown.
        if (!ActivityUtils.isFinishingOrDestroyed(activity)) {
            builder.show();
        }
    }

    private void onReasonChecked(int pos, boolean isChecked) {
        checkedStates.set(pos, isChecked);
    }

    /**
     * Walks checkedStates by index and collects the matching reason ids as strings. For example,
     * states [false, true, true] over ids 3, 5, 7 give ["5", "7"], which also triggers
     * onOtherReasonChecked.
     */
    private void submit(MaterialDialog dialog, DialogAction which) {
        selectedIds = new ArrayList<>();
        for (int i = 0; i < checkedStates.size(); i++) {
            boolean isChecked = checkedStates.get(i);
            LogUtils.info("===ischeck===" + isChecked);
            if (isChecked) {
                int id = reasons.get(i).id;
                selectedIds.add(String.valueOf(id));
            }
        }

        // With a selection, the loading dialog reappears, the callback hears true, the request is
        // sent and the list closes. With none, the callback hears false and a notice toast appears
        // while the list stays open.
        if (selectedIds != null && selectedIds.size() > 0) {
            loadingDialog.show(true, true, DeviceUtils2.isWithoutNotch());
            if (callback != null) {
                callback.onSubmitStarted(true);
                if (selectedIds.contains(String.valueOf(7))) {
                    callback.onOtherReasonChecked();
                }
            }
            submitFeedback();
            dialog.dismiss();
        } else {
            if (callback != null) {
                callback.onSubmitStarted(false);
            }
            ToastUtils.showRes(R.string.report_reason_notice);
        }
    }


    private void submitFeedback() {

        // Joins the ids with commas and no trailing separator, so ["5", "7"] becomes "5,7".
        StringBuilder stringBuilder = new StringBuilder();
        for (int index = 0, length = selectedIds.size(); index < length; index++) {
            if (index == 0) {
                stringBuilder.append(selectedIds.get(index));
            } else {
                stringBuilder.append("," + selectedIds.get(index));
            }
        }
        ApiObserver<PostBodyEntity> re = new ApiObserver<PostBodyEntity>() {

            @Override
            public void onSuccess(PostBodyEntity result) {
                loadingDialog.dismiss();
                // A null response body only closes the loading dialog; no toast is shown and no
                // callback is made.
                if (result != null) {
                    if (activity != null) {
                        if (result.isSuccess()) {
                            showSuccessToast();
                        } else {
                            showErrorToast();
                        }
                    }

                    // Only this success path calls onSubmitted; the error paths below show a toast
                    // without notifying the callback.
                    if (callback != null) {
                        callback.onSubmitted(result.isSuccess());
                    }
                }

            }

            @Override
            public void showError(int errorCode, String message) {
                LogUtils.info("===report error===");
                loadingDialog.dismiss();
                showErrorToast();
            }

            @Override
            public void onDestroy2() {
                LogUtils.info("===report error===");
                loadingDialog.dismiss();
                showErrorToast();
            }

            @Override
            public void onFinish() {

            }
        };
        // The request carries recordId, extraInfo with null or empty mapped to "", the joined ids,
        // and the device brand and model joined by "|".
        RecorderHttpClient.INSTANCE.getApi().recordFeedback(new RecordFeedbackRequest(recordId, TextUtils.isEmpty(extraInfo) ? "" : extraInfo, stringBuilder.toString(), DeviceUtils3.getDeviceBrand() + "|" + DeviceUtils3.getDeviceModel())).compose(RxCache.getWriteThroughTransformer())
                .subscribe(re);
        addDisposable(re.getDisposable());
    }

    private void showSuccessToast() {
        ToastUtils.show(ResourceUtils.getString3(R.string.recorderlib_recording_preview_feedback_toast1));
    }

    private void showErrorToast() {
        ToastUtils.show(ResourceUtils.getString3(R.string.tip_unknown_error));
    }

    public void setCallback(ReportCallback callback) {
        this.callback = callback;
    }

    /**
     * Whichever request subscribes first creates the container, and later subscriptions are added
     * to the same one.
     */
    protected void addDisposable(Disposable disposable) {
        if (this.disposable == null) {
            this.disposable = new CompositeDisposable();
        }
        this.disposable.add(disposable);
    }

    public interface ReportCallback {
        void onOtherReasonChecked();

        void onSubmitStarted(boolean isStart);

        void onSubmitted(boolean success);
    }

}
