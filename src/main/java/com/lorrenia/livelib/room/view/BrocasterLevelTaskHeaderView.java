package com.lorrenia.livelib.room.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.bean.LiveLevelTaskBean;

/**
 * Header of the broadcaster task list: the broadcaster's avatar and name and how many of the
 * listed tasks are complete (a task counts when its complete mark is "1", as in the task rows).
 */
public class BrocasterLevelTaskHeaderView extends LinearLayout {

    private final ImageView avatarView;
    private final TextView nameView;
    private final TextView progressView;

    public BrocasterLevelTaskHeaderView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.live_broadcaster_level_task_header, this, true);
        avatarView = findViewById(R.id.live_level_task_header_avatar);
        nameView = findViewById(R.id.live_level_task_header_name);
        progressView = findViewById(R.id.live_level_task_header_progress);
    }

    public void setData(LiveLevelTaskBean bean) {
        if (bean == null || bean.data == null) {
            return;
        }
        if (bean.data.user != null) {
            nameView.setText(bean.data.user.stageName);
            GlideSdk.getRequestManager(getContext()).load(bean.data.user.avatar)
                    .placeholder(R.drawable.ic_avatar_unknow)
                    .into(avatarView);
        }
        int total = bean.data.levelTasks == null ? 0 : bean.data.levelTasks.size();
        int done = 0;
        for (int i = 0; i < total; i++) {
            if ("1".equals(bean.data.levelTasks.get(i).complete)) {
                done++;
            }
        }
        progressView.setText(getContext().getString(R.string.live_level_task_header_progress, done, total));
    }
}
