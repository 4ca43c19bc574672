/*
 * Row holder with four public view fields that are filled from the layout ids named in each
 * BindView annotation. The matching _ViewBinding class does the assigning, and nothing in this
 * class sets them.
 */
package com.lorrenia.quasato.hashtag.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lorrenia.quasato.R;

public class FollowViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.rl_root_record_msg_edit_follow_item)
    public RelativeLayout rlRoot;

    @BindView(R.id.record_edit_follow_item_iv)
    public ImageView imageView;

    @BindView(R.id.record_edit_follow_item_tv)
    public TextView textView;

    @BindView(R.id.v_spline_record_msg_edit_follow_item)
    public View vSpline;

    protected FollowViewHolder() {
        super(null);
    }
}
