/*
 * Follow button that acts only as a prompt: setFollow shows it for state 0 and hides it for every
 * other value.
 */
package com.lorrenia.ktvlib.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.ktvlib.R;

public class KtvSingingUserInfoFollowButton extends FollowButton{

    public KtvSingingUserInfoFollowButton(Context context) {
        super(context);
    }

    public KtvSingingUserInfoFollowButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.style.KtvSingingUserFollowButton);
    }

    public KtvSingingUserInfoFollowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setFollow(int follow) {
        switch (follow) {
            case 0:
                // Visibility is set again here because an earlier non-zero state may have hidden
                // the button.
                setVisibility(VISIBLE);
                setText(R.string.FOLLOW);
                setTextColor(android.graphics.Color.WHITE);
                setBackground(ResourceUtils.getDrawable2(R.drawable.bg_ktv_singing_user_follow_button));
                break;
            default:
                // GONE also frees the button's layout space; every value other than 0, unknown
                // ones included, lands here.
                setVisibility(GONE);
                break;
        }
    }

}
