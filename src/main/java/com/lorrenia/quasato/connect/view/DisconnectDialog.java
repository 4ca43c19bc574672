/*
 * Asks the user to confirm disconnecting one platform. The platform comes from the fragment
 * arguments and sets the dialog's icon and title. It is handed to the Listener when the disconnect
 * button is pressed, and either button then closes the dialog.
 */
package com.lorrenia.quasato.connect.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.common.view.dialog.BaseDialogFragment;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.user.connect.ConnectUtil;

public class DisconnectDialog extends BaseDialogFragment {

    /**
     * Callback for disconnect operation
     */
    public interface Listener {

        /**
         * Disconnect operation
         */
        void onDisconnect(ConnectUtil.ConnectPlatform platform);

    }

    /**
     * Listener
     */
    private Listener listener;

    /**
     * Icon
     */
    @BindView(R.id.img_disconnect)
    protected ImageView mImgDisconnectIcon;

    /**
     * Title
     */
    @BindView(R.id.tv_disconnect_title)
    protected TextView mTvDisconnectTitle;

    /**
     * Connect type
     */
    private ConnectUtil.ConnectPlatform connectType;

    /**
     * Empty constructor so the system can re-create the fragment; pass the platform as a
     * Serializable under the "type" argument key instead.
     */
    public DisconnectDialog() {

    }

    /**
     * Cancel clicked
     */
    @OnClick
    void cancel() {
        // Allows closing even after the host's state has been saved, where a plain dismiss would
        // throw.
        dismissAllowingStateLoss();
    }

    /**
     * Disconnect clicked
     */
    @OnClick
    void disconnect() {
        // Without a listener, the tap only closes the dialog.
        if (listener != null) {
            listener.onDisconnect(connectType);
        }
        dismissAllowingStateLoss();
    }

    /**
     * Set the listener
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        Bundle bundle = getArguments();
        // Arguments must hold a "type" entry before the dialog is shown: a missing bundle throws
        // here, and a missing entry fails in updateView.
        connectType = (ConnectUtil.ConnectPlatform) bundle.getSerializable("type");

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_disconnect, null);

        builder.setView(view);
        // Binding must follow inflation and come before updateView, which uses the bound icon and
        // title views.
        ButterKnife.bind(this, view);
        updateView();

        return builder.create();
    }

    /**
     * Update dialog view by platform
     */
    private void updateView() {
        mImgDisconnectIcon.setImageResource(connectType.getConnectedIcon());
        mTvDisconnectTitle.setText(getString(R.string.title_disconnect_dialog, connectType.getAppName()));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

}
