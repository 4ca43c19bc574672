/*
 * Shows the permission screen, hides its camera row when the "from" argument is 1, 3 or 4, and
 * sends back and OK taps to a Callback. The callback comes from the host context in onAttach or
 * from setCallback. View fields are bound in onViewCreated and unbound in onDestroyView, so they
 * are valid only between those two calls.
 */
package com.lorrenia.quasato.general.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lorrenia.framework.base.PresenterFragment;
import com.lorrenia.quasato.general.R;

public final class RecordingPermissionFragment extends PresenterFragment {

    public interface Callback {
        void onCancel();
        void onConfirm();
    }

    @BindView(R.id.permission_camera_layout) RelativeLayout lytPermissionCamera;

    private Callback callback;

    private int source = -1;

    private Unbinder unbinder;

    /**
     * Stores the source in the arguments so it survives fragment recreation. A fragment created
     * without this has no arguments and keeps the camera row shown.
     */
    public static RecordingPermissionFragment newInstance(int from) {
        RecordingPermissionFragment fragment = new RecordingPermissionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_permission, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle instanceState) {
        super.onViewCreated(view, instanceState);
        // ButterKnife finds RecordingPermissionFragment_ViewBinding, which fills
        // lytPermissionCamera and wires the clicks; this must run before the row is hidden below.
        unbinder = ButterKnife.bind(this, view);

        final Bundle bundle = getArguments();
        if (bundle != null) {
            final int from = bundle.getInt("from", -1);
            // these sources do not need the camera permission row
            if (from == 1 || from == 3 || from == 4) {
                lytPermissionCamera.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The null check and reset matter because unbind throws if it is called a second time.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host implements Callback, it replaces any callback given earlier through
        // setCallback.
        if (context instanceof Callback) {
            callback = (Callback) context;
        }
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    public void setCallback(final Callback callback) {
        this.callback = callback;
    }

    /**
     * The annotation names no ids here; the binding class attaches this method to permissionBackIv
     * and clickOK to permissionOkTv.
     */
    @OnClick
    public void clickBack() {
        if (callback != null) {
            callback.onCancel();
        } else {
            // Without a callback, back falls through to the activity's own back handling, while OK
            // below does nothing.
            getActivity().onBackPressed();
        }
    }

    @OnClick
    public void clickOK() {
        if (callback != null) {
            callback.onConfirm();
        }
    }

}
