/*
 * Declares seven ButterKnife view fields for a row: four text views, a circular icon and two
 * untyped container views. The constructor makes no bind call, so the fields are filled only by
 * NotificationViewHolder_ViewBinding.
 */
package com.lorrenia.quasato.view.viewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.quasato.R;

public class NotificationViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.tv_notification_title)
    public TextView notificationTitle;
    @BindView(R.id.tv_notification_icon)
    public CircleImageView notificationIcon;
    @BindView(R.id.tv_notification_des)
    public TextView notificationDes;
    @BindView(R.id.tv_notification_time)
    public TextView notificationTime;
    @BindView(R.id.rl_notification_item)
    public View notificationView;
    @BindView(R.id.btn_notice_follow)
    public TextView notificationFollowBtn;
    @BindView(R.id.ll_notice_jump)
    public View gotoView;

    protected NotificationViewHolder() {
        super(null);
    }
}
