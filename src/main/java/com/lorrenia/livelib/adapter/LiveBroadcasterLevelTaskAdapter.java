/*
 * Lists level tasks in a RecyclerView, one row per task. setItems replaces the list and redraws,
 * and onBindViewHolder fills the row's icon, title, content and completion mark directly from the
 * task. The icon is loaded through GlideSdk with a fallback drawable, and the mark shows only for
 * a complete value of exactly "1". Each bind also writes the task title to the debug log.
 */
package com.lorrenia.livelib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.bean.LiveLevelTaskBean;

import java.util.ArrayList;
import java.util.List;

public class LiveBroadcasterLevelTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context                       context;
    /**
     * Empty until setItems is called; a null list from setItems yields zero rows.
     */
    private List<LiveLevelTaskBean.LevelTask> items;

    public LiveBroadcasterLevelTaskAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    public void setItems(List<LiveLevelTaskBean.LevelTask> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.live_broadcaster_level_task_item, viewGroup, false);
        LevelViewHolder levelViewHolder = new LevelViewHolder(view);
        return levelViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        LevelViewHolder      levelViewHolder = (LevelViewHolder) viewHolder;
        LiveLevelTaskBean.LevelTask task            = items.get(i);
        levelViewHolder.task = task;

        // The request uses the application context; the same unknown-reward drawable shows while
        // loading and when loading fails, and dontAnimate puts the result in place without a
        // transition.
        GlideSdk.getRequestManager(context.getApplicationContext()).load(levelViewHolder.task.icon).placeholder(R.drawable.icon_level_reward_unknow).error(R.drawable.icon_level_reward_unknow).dontAnimate().into(levelViewHolder.icon);
        levelViewHolder.mTxtTitle.setText(levelViewHolder.task.title);
        levelViewHolder.mTxtContent.setText(levelViewHolder.task.content);
        // Only the exact string "1" shows the mark; "0", "true" or " 1" all hide it with GONE, so
        // it also takes no layout space.
        if (levelViewHolder.task.complete.equals("1")) {
            levelViewHolder.complete.setVisibility(View.VISIBLE);
        } else {
            levelViewHolder.complete.setVisibility(View.GONE);
        }
        LogUtils.d("LiveBroadcasterLevelTaskAdapter", "title=" + levelViewHolder.task.title);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Its view fields are package-visible and filled by ButterKnife.bind in the constructor, which
     * assigns them through the matching ViewBinding class.
     */
    static class LevelViewHolder extends RecyclerView.ViewHolder {
        public LiveLevelTaskBean.LevelTask task;
        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.txt_title)
        TextView  mTxtTitle;
        @BindView(R.id.txt_content)
        TextView mTxtContent;
        @BindView(R.id.complete)
        ImageView complete;

        public LevelViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
