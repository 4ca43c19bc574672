/*
 * Shows one tip in a TextSwitcher, with show and hide animations loaded from resources.
 * onViewCreated binds the view through ButterKnife, makes this fragment the switcher's view
 * factory, sets both animations and shows an initial earphone prompt. Later calls to setTipText
 * replace the text, and the switcher animates between its two TextViews. onDestroyView releases
 * the binding, after which tvTip is null again.
 */
package com.lorrenia.recorder.recorderlib.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorrenia.framework.base.PresenterFragment;
import com.lorrenia.recorder.recorderlib.R;

public class DistortionToolTipsFragment extends PresenterFragment implements ViewSwitcher.ViewFactory {
    @BindView(R.id.tv_tip_fragment_record_tip)
    TextSwitcher tvTip;

    private Unbinder unbinder;

    public static final String TAG = DistortionToolTipsFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recorderlib_fragment_record_tip, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // The factory must be set before the first setText, because the switcher builds its child
        // TextViews from makeView.
        tvTip.setFactory(this);
        tvTip.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.recorderlib_record_tips_show));
        tvTip.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.recorderlib_record_tips_hide));
        tvTip.setText(getResources().getText(R.string.recorderlib_record_dialog_distortion_msg_prompts_user_insert_earphone));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            // Cleared so that a second onDestroyView does not call unbind again, which throws once
            // the bindings are cleared.
            unbinder = null;
        }
    }

    @Override
    public View makeView() {
        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setMinLines(3); // 最少行数
        tv.setMaxLines(4); // 最大行数
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(0xFFFFFFFF);
        return tv;
    }

    public void setTipText(int resId) {
        // tvTip is null before onViewCreated and after unbind, so calls made outside that window
        // are ignored.
        if (tvTip != null) {
            tvTip.setText(getResources().getText(resId));
        }
    }
}
