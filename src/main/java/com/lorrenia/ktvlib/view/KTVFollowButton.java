/*
 * Follow button that sets its text, text colour and background for three follow states through
 * setFollow.
 */
package com.lorrenia.ktvlib.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.ktvlib.R;

public class KTVFollowButton extends FollowButton{

    public KTVFollowButton(Context context) {
        super(context);
    }

    public KTVFollowButton(Context context, AttributeSet attrs) {
        // The two-argument constructor forwards R.style.FollowButton as the third argument, while
        // the one-argument one calls super(context) directly.
        this(context, attrs, R.style.FollowButton);
    }

    public KTVFollowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 0 shows FOLLOW in white and 1 shows FOLLOWING, each with its own drawable. Any other value
     * than 0, 1 or 2 leaves the button as it was.
     */
    @Override
    public void setFollow(int follow) {
        switch (follow) {
            case 0:
                setText(R.string.FOLLOW);
                setTextColor(android.graphics.Color.WHITE);
                setBackground(ResourceUtils.getDrawable2(R.drawable.user_card_follow_button_follow));
                break;
            case 1:
                setText(R.string.FOLLOWING);
                setTextColor(Color.parseColor("#4D9197A3"));
                setBackground(ResourceUtils.getDrawable2(R.drawable.user_card_follow_button_followed));
                break;
            case 2:
                // The text is empty, so only the mutual drawable shows this state; cases 1 and 2
                // share the same text colour.
                setText("");
                setTextColor(Color.parseColor("#4D9197A3"));
                setBackground(ResourceUtils.getDrawable2(R.drawable.user_card_follow_button_mutual));
                break;
        }
    }

}
