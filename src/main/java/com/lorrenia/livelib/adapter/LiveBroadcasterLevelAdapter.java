/*
 * Shows one RecyclerView row per today-level entry. setItems swaps in the list and redraws,
 * onCreateViewHolder inflates the row layout, and onBindViewHolder stores the entry on the holder
 * before calling bindData. bindData styles the experience bar, then fills the title, a
 * "current/total" text and the bar's progress from the entry's string fields. The progress is a 0
 * to 100 percentage worked out with integer arithmetic.
 */
package com.lorrenia.livelib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.bean.LiveLevelBean;
import com.lorrenia.quasato.user.level.UserExperienceBar;

import java.util.ArrayList;
import java.util.List;

public class LiveBroadcasterLevelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context      context;
    /**
     * Starts as an empty list rather than null; setItems may still pass null, which getItemCount
     * reports as zero rows.
     */
    private List<LiveLevelBean.TodayLevel> items;

    private String whiteColor="#FAFAFA";
    private String lightBlueColor="#C8CDE9";
    private String goldColor="#EFC15E";
    private String shadowColor = "#4C000000";
    private String overlayColor = "#26FFFFFF";

    public LiveBroadcasterLevelAdapter(Context context){
        this.context=context;
        this.items = new ArrayList<>();
    }

    /**
     * The list is kept by reference, not copied, so later edits to the caller's list only appear
     * after another notify call.
     */
    public void setItems(List<LiveLevelBean.TodayLevel> items){
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.live_broadcaster_level_today_item, viewGroup, false);
        LevelViewHolder levelViewHolder = new LevelViewHolder(view);
        return levelViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        LevelViewHolder levelViewHolder = (LevelViewHolder) viewHolder;
        // i lies in 0..getItemCount()-1, so items is non-null whenever a row is bound.
        LiveLevelBean.TodayLevel level = items.get(i);
        // Set before bindData because bindData reads the level field instead of taking the entry
        // as an argument.
        levelViewHolder.level=level;
        levelViewHolder.bindData();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size():0;
    }

    static class LevelViewHolder extends RecyclerView.ViewHolder{
        public LiveLevelBean.TodayLevel level;
        @BindView(R.id.tv_today)
        TextView mTxtTitle;
        @BindView(R.id.tv_experience)
        TextView mTxtExp;
        @BindView(R.id.view_experience)
        UserExperienceBar mUserExperienceBar;

        public LevelViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * The style is applied on every bind, before and regardless of the null check on level, so
         * each recycled bar starts from the same style.
         */
        public void bindData() {
            mUserExperienceBar.setBarStyle(
                Color.parseColor("#9CE1FF"),
                Color.parseColor("#1CE6CD"),
                Color.parseColor("#E0E0E0"),
                ResourceUtils.dpToPx(10.0F)
            );
            if (level != null) {
                mTxtTitle.setText(level.content);
                // The raw strings are joined as given; for example, curexp "30" and totalexp "120"
                // show "30/120".
                mTxtExp.setText(level.curexp + "/" + level.totalexp);
                // With a max of 100, the progress set below is a percentage of the total.
                mUserExperienceBar.setMax(100);
                // Skipped when the total parses to zero or less, which avoids a division by zero.
                // The bar's progress is then set to zero.
                if (StringUtils.toInt(level.totalexp) > 0) {
                    // Multiplying before dividing keeps integer precision: 30*100/120 = 3000/120 =
                    // 25, whereas 30/120 would give 0 first; a current value above the total
                    // yields more than 100.
                    mUserExperienceBar.setProgressWithAnim(StringUtils.toInt(level.curexp) * 100 / StringUtils.toInt(level.totalexp));
                } else {
                    mUserExperienceBar.setProgressWithAnim(0);
                }
            }
        }
    }
}
