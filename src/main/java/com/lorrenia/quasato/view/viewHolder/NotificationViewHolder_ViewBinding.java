/*
 * Resolves the seven views of a NotificationViewHolder from a row view into its public fields and
 * releases them on unbind. Construction fails as soon as one id is missing or has the wrong type.
 * Any fields assigned before that point stay set.
 */
package com.lorrenia.quasato.view.viewHolder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.quasato.R;

public class NotificationViewHolder_ViewBinding implements Unbinder {
    private NotificationViewHolder target;

    public NotificationViewHolder_ViewBinding(NotificationViewHolder target, View source) {
        this.target = target;

        target.notificationTitle = Utils.findRequiredViewAsType(source, R.id.tv_notification_title, "field 'notificationTitle'", TextView.class);
        // notificationIcon is bound from an id named like a text view but typed here as
        // CircleImageView, so the layout element at tv_notification_icon must be of that class.
        target.notificationIcon = Utils.findRequiredViewAsType(source, R.id.tv_notification_icon, "field 'notificationIcon'", CircleImageView.class);
        target.notificationDes = Utils.findRequiredViewAsType(source, R.id.tv_notification_des, "field 'notificationDes'", TextView.class);
        target.notificationTime = Utils.findRequiredViewAsType(source, R.id.tv_notification_time, "field 'notificationTime'", TextView.class);
        // The two container views (notificationView and gotoView) use findRequiredView with no
        // cast, matching their plain View field types.
        target.notificationView = Utils.findRequiredView(source, R.id.rl_notification_item, "field 'notificationView'");
        target.notificationFollowBtn = Utils.findRequiredViewAsType(source, R.id.btn_notice_follow, "field 'notificationFollowBtn'", TextView.class);
        target.gotoView = Utils.findRequiredView(source, R.id.ll_notice_jump, "field 'gotoView'");
    }

    @Override
    public void unbind() {
        NotificationViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first turns a repeated unbind into an IllegalStateException.
        this.target = null;

        target.notificationTitle = null;
        target.notificationIcon = null;
        target.notificationDes = null;
        target.notificationTime = null;
        target.notificationView = null;
        target.notificationFollowBtn = null;
        target.gotoView = null;
    }
}
