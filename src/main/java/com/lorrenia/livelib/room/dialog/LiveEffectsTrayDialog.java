/*
 * Presents the inherited audio effect tray as the live room's effects panel: it forces the tray
 * type into the arguments, shows the pitch tray, sets the title and adjusts the window in onStart.
 */
package com.lorrenia.livelib.room.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.livelib.R;
import com.lorrenia.quasato.online.fragment.KTVAudioEffectTrayFragmentDialog;

public class LiveEffectsTrayDialog extends KTVAudioEffectTrayFragmentDialog {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle;
        if (getArguments() == null) {
            bundle = new Bundle();
        } else {
            bundle = getArguments();
        }
        // Any existing arguments bundle is reused so its other keys are kept; the type is set
        // before super.onCreateDialog runs.
        bundle.putInt("tray_type", 2);
        setArguments(bundle);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // A zero dim amount with FLAG_DIM_BEHIND set leaves the content behind undimmed, and
            // FLAG_FULLSCREEN hides the status bar while the tray is open.
            layoutParams.dimAmount = 0.0f;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setAttributes(layoutParams);
        }
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        pitchTrayView.setVisibility(View.VISIBLE);
        setTrayTitle(ResourceUtils.getString(R.string.live_effects));
    }

}
