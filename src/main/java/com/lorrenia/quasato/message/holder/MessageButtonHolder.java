/*
 * A message row with an action button that switches between follow, following and join.
 * setButtonState restyles the button only when the state changes. Before that, it fixes the
 * button's minimum width to the widest of the three labels, measured once and cached, so the row's
 * text does not shift when the label changes.
 */
package com.lorrenia.quasato.message.holder;

import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;

import butterknife.BindView;

import com.lorrenia.common.view.QuasaToButton;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;

public class MessageButtonHolder extends MessageEmptyHolder {

    /**
     * Null until the first call, so the first state is always applied.
     */
    private ButtonState mBtnState = null;
    /**
     * Zero means the width has not been measured yet.
     */
    private float mMeasuredBtnWidth = 0;

    @BindView(R.id.item_message_text_view)
    public QuasaToButton tvButton;

    public MessageButtonHolder(View view) {
        super(view);
    }

    public void setButtonState(ButtonState st) {

        // Repeated calls with the same state are skipped, leaving the text and enabled flags
        // untouched.
        if (mBtnState == st)
            return;

        if (tvButton.getMinWidth() != measureButtonWidth()) {
            tvButton.setMinWidth((int) measureButtonWidth());
        }

        // Every state uses the gray style; only the size, label and clickability differ.
        tvButton.setStyle(QuasaToButton.Style.INSTANCE.getGray());
        mBtnState = st;
        switch (mBtnState) {
            case FOLLOWING:
                tvButton.setTextSize(10);
                tvButton.setClickAble(false);
                tvButton.setEnabled(false);
                tvButton.setText(R.string.FOLLOWING);
                break;

            case FOLLOW:
                tvButton.setTextSize(10);
                tvButton.setClickAble(true);
                tvButton.setEnabled(true);
                tvButton.setText(R.string.FOLLOW);
                break;

            case JOIN:
                tvButton.setTextSize(12);
                tvButton.setClickAble(true);
                tvButton.setEnabled(true);
                tvButton.setText(R.string.join);
                break;
        }
    }

    /**
     * 显示按钮的时候，为了跟状态切换的时候消息文字位置不变动，需要提前算好最小宽度
     */
    private float measureButtonWidth() {
        // Measuring changes tvButton's text size as a side effect, so setButtonState measures
        // before its switch sets the final size. getPaint returns the paint that setTextSize
        // updates, so the same object measures at both sizes. Padding is added because the minimum
        // width spans the whole view.
        if (mMeasuredBtnWidth == 0) {
            // The follow states are measured at 10sp and JOIN at 12sp, the sizes they are shown at.
            tvButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            TextPaint tp = tvButton.getPaint();

            float followTextWidth = Math.max(tp.measureText(ResourceUtils.getString3(R.string.FOLLOWING)),
                    tp.measureText(ResourceUtils.getString3(R.string.FOLLOW)));
            tvButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            float maxTextWidth = Math.max(followTextWidth,
                tp.measureText(ResourceUtils.getString3(R.string.join)));

            mMeasuredBtnWidth = maxTextWidth + tvButton.getPaddingLeft() + tvButton.getPaddingRight();
        }

        return mMeasuredBtnWidth;
    }

    public enum ButtonState {
        FOLLOW,
        FOLLOWING,
        JOIN
    }

}
