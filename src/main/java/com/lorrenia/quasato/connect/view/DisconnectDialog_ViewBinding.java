/*
 * Wires DisconnectDialog's layout to it. The constructor fills the icon and title fields and sends
 * taps on the cancel and disconnect views to the dialog's cancel and disconnect methods; unbind
 * reverses all of this.
 */
package com.lorrenia.quasato.connect.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class DisconnectDialog_ViewBinding implements Unbinder {
    private DisconnectDialog target;

    private View cancelView;
    private View disconnectView;

    public DisconnectDialog_ViewBinding(final DisconnectDialog target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the view is missing or of another type, naming the field or method
        // in the message.
        target.mImgDisconnectIcon = Utils.findRequiredViewAsType(source, R.id.img_disconnect, "field 'mImgDisconnectIcon'", ImageView.class);
        target.mTvDisconnectTitle = Utils.findRequiredViewAsType(source, R.id.tv_disconnect_title, "field 'mTvDisconnectTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_disconnect_cancel, "method 'cancel'");
        cancelView = view;
        // Debounced, so rapid repeated taps run the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_disconnect, "method 'disconnect'");
        disconnectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.disconnect();
            }
        });
    }

    @Override
    public void unbind() {
        DisconnectDialog target = this.target;
        // A second unbind fails fast instead of silently repeating.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImgDisconnectIcon = null;
        target.mTvDisconnectTitle = null;

        // Clearing the listeners drops the click handlers' references back to the dialog.
        cancelView.setOnClickListener(null);
        cancelView = null;
        disconnectView.setOnClickListener(null);
        disconnectView = null;
    }
}
