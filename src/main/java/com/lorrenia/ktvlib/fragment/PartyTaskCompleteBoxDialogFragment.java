/*
 * Shows a non-cancelable dialog for opening a party task reward box. It starts on a loading view,
 * and a TaskBoxPresenter bound in show() loads the box result when the dialog starts. The
 * presenter answers through showResult, showError or showNetError. These replace the loading view
 * with either the reward layout (gift image, count and a spinning flash background) or a failure
 * layout. Both OK buttons dismiss the dialog, and each stage is written to the app log as a
 * task_type/open_box map.
 */
package com.lorrenia.ktvlib.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.common.view.dialog.BaseDialogFragment;
import com.lorrenia.framework.App;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.comment2.PagedContract;
import com.lorrenia.ktvlib.presenter.TaskBoxPresenter;
import com.lorrenia.log.AppLogger;
import com.lorrenia.quasato.online.bean.RoomTaskBoxRequestBean;
import com.lorrenia.quasato.online.bean.RoomTaskBoxResultBean;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PartyTaskCompleteBoxDialogFragment extends BaseDialogFragment implements PagedContract.Presenter {

    /**
     * Tag used by reportOpenBox when writing to the app log.
     */
    private static final String TAG = PartyTaskCompleteBoxDialogFragment.class.getSimpleName();
    @BindView(R.id.iv_gift)
    ImageView ivGift;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.party_task_complete_layout)
    View lyTaskComplete;
    @BindView(R.id.view_loading)
    View loading;
    @BindView(R.id.party_task_complete_got_failed_layout)
    View lycontentFailed;
    @BindView(R.id.igv_room_level_flash_bg)
    ImageView mFlashBg;

    private PagedContract.View2 presenter;

    @Override
    public void showResult(Object result) {
        // Entry point from the generic contract. The cast throws ClassCastException for a result
        // of any other type.
        showResult((RoomTaskBoxResultBean) result);
    }

    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((PagedContract.View2) presenter);
    }

    /**
     * With cancelable off, back presses and outside taps do not close the dialog, which leaves the
     * two OK buttons as the only way out. The presenter is bound before show so that onStart can
     * start it.
     */
    public static void show(FragmentManager manager, long roomId, RoomTaskBoxRequestBean requestBean) {
        PartyTaskCompleteBoxDialogFragment dialog = newInstance();
        dialog.bindPresenter(new TaskBoxPresenter(dialog, roomId, requestBean));
        dialog.setCancelable(false);
        dialog.show(manager, "KEY_BOX_REQUEST");
    }

    public static PartyTaskCompleteBoxDialogFragment newInstance() {
        return new PartyTaskCompleteBoxDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before any content is added to the window, which is
        // why this happens before the view is returned. The transparent background lets the
        // layout's own shape show.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setWindowAnimations(android.R.style.Animation_Dialog);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View v = inflater.inflate(R.layout.fragment_party_task_complete_dialog, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Starts in the loading state until the presenter answers.
        lyTaskComplete.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        reportOpenBox("show");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs only when a presenter has been bound, as show() does. onStart can run again when
        // the dialog comes back to the foreground, and start4 is then called again.
        if (presenter != null) {
            presenter.start4();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is destroyed together with the view.
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @OnClick({R.id.bt_ok, R.id.got_fail_bt_ok})
    public void clickOk(View view) {
        dismiss();
    }

    public void bindPresenter(PagedContract.View2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        lyTaskComplete.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    public void showResult(RoomTaskBoxResultBean resultBean) {
        // A null result, or a gift count of zero or less, shows the failure layout instead of a
        // reward.
        if (resultBean != null && resultBean.giftCnt > 0) {
            lyTaskComplete.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
            GlideSdk.getRequestManager(App.INSTANCE).load(resultBean.img).dontTransform().dontAnimate().into(ivGift);
            // Locale.US keeps Western digits whatever the device language; for a giftCnt of 3, the
            // format string receives 3.
            String countDes = String.format(Locale.US, getString(R.string.party_room_task_box_result_dialog_gift_count), resultBean.giftCnt);
            tvCount.setText(countDes);
            // Turns the flash background through a full circle every 4.5 seconds at constant speed
            // and repeats without end.
            ObjectAnimator animator = ObjectAnimator.ofFloat(mFlashBg, "rotation", 0, 360);
            animator.setDuration(4500);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
        } else {
            lyTaskComplete.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
            lycontentFailed.setVisibility(View.VISIBLE);
        }
        // Reported as success whenever a result arrives, including the branch that shows the
        // failure layout.
        reportOpenBox("success");
    }

    @Override
    public void showError(int code, String errorMessage) {
        // The code and message are not displayed. A server error ends on the same failure layout
        // as a network error; only the reported open_box value differs.
        lyTaskComplete.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        lycontentFailed.setVisibility(View.VISIBLE);
        reportOpenBox("handleErrorMsg");
    }

    @Override
    public void showNetError() {
        lyTaskComplete.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        lycontentFailed.setVisibility(View.VISIBLE);
        reportOpenBox("handleNetError");
    }

    @Override
    public void hideLoading() {
    }


    /**
     * Logs the map's text, with task_type set to party_task and open_box set to the given stage.
     * Any exception is swallowed, so reporting cannot interrupt the dialog.
     */
    private void reportOpenBox(String opentype) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("task_type", "party_task");
            map.put("open_box", opentype);
            AppLogger.log(TAG, map.toString());
        } catch (Exception ignore) {
        }
    }

}
