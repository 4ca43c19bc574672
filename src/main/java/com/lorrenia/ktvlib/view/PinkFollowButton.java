/*
 * Follow button with pink-styled drawables; setFollow swaps its drawable, text and text colour for
 * three follow states.
 */
package com.lorrenia.ktvlib.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.ktvlib.R;

public class PinkFollowButton extends FollowButton {

    public PinkFollowButton(Context context) {
        super(context);
    }

    public PinkFollowButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.style.FollowButton);
    }

    public PinkFollowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The default background is set only through the attribute constructors; the one-argument
        // constructor leaves it to setFollow.
        setBackgroundResource(R.drawable.bg_ktv_follow_btw);
    }

    @Override
    public void setFollow(int follow) {
        // 0 shows FOLLOW in white, 1 shows FOLLOWING, and 2 clears the text and uses the mutual
        // drawable. Other values leave the current look as it is, so the construction background
        // stays until a valid state arrives.
        switch (follow) {
            case 0:
                setText(R.string.FOLLOW);
                setTextColor(Color.WHITE);
                setBackground(ResourceUtils.getDrawable2(R.drawable.bg_ktv_follow_btw));
                break;
            case 1:
                setText(R.string.FOLLOWING);
                setTextColor(Color.parseColor("#9B9B9B"));
                setBackground(ResourceUtils.getDrawable2(R.drawable.bg_ktv_following_btw));
                break;
            case 2:
                setText("");
                setTextColor(Color.parseColor("#9B9B9B"));
                setBackground(ResourceUtils.getDrawable2(R.drawable.bg_follow_mutual_btw));
                break;
        }
    }

}
