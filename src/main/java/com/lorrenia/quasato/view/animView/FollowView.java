/*
 * Text view that switches between a following label and a follow label, each with its own text
 * color, through setFollow.
 */
package com.lorrenia.quasato.view.animView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.lorrenia.quasato.R;

public class FollowView extends AppCompatTextView {


    public FollowView(Context context) {
        super(context);
    }

    public FollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //设置关注状态
    public void setFollow(boolean isFollowing){

        // Both branches set text and color together, so a later call with the opposite flag fully
        // replaces the previous look.
        if(isFollowing){
            setText(R.string.FOLLOWING);
            setTextColor(getResources().getColor(R.color.following_btn_text));
        }else{
            setText(R.string.FOLLOW);
            setTextColor(getResources().getColor(R.color.follow_text_color));
        }
    }

}
