/*
 * Declares two ButterKnife text view fields for a list row; the constructor makes no bind call, so
 * both stay null until RechargeListHolder_ViewBinding assigns them.
 */
package com.lorrenia.quasato.view.viewHolder;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lorrenia.quasato.R;

public class RechargeListHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.txt_title)
    public TextView mTxtTitle;
    @BindView(R.id.txt_description)
    public TextView mBtnRecharge;

    protected RechargeListHolder() {
        super(null);
    }
}
