/*
 * Shows the equalizer effect guide layout as a popup sized to its content, with a transparent
 * background. It is built and anchored the same way as the custom effect guide.
 */
package com.lorrenia.quasato.general.recorder.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrenia.framework.view.BasePopupWindow;
import com.lorrenia.quasato.general.R;

public class EqEffectGuidePopup extends BasePopupWindow {

    public EqEffectGuidePopup(Context context) {
        // A null root means the layout's root parameters are ignored, so the popup's own size
        // settings below govern it.
        View contentView = LayoutInflater.from(context).inflate(R.layout.recorderlib_eq_effect_guide, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void show(View relative) {
        showPopup(relative, 1, 0);
    }
}
