/*
 * Lists upgrade levels in a RecyclerView, each row showing a name, a formatted level number and an
 * icon. setLevels supplies the list together with a single currentLevelIndex that applies to every
 * row. Each bind picks the level text's background from that index, so all rows share one
 * background at a time. The holder looks up its views with findViewById once, when it is created.
 */
package com.lorrenia.livelib.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.bean.LiveLevelBean;

import java.util.ArrayList;
import java.util.List;

public class LiveLevelUpgradeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context                             context;
    private List<LiveLevelBean.Level> levels;
    /**
     * Stays 0 until setLevels is called, which selects the level_1 background.
     */
    private int currentLevelIndex;

    public LiveLevelUpgradeAdapter(Context context) {
        this.context = context;
        this.levels = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.live_broadcaster_level_upgrade_page_item_layout, viewGroup, false);
        LevelUpgradeViewHolder levelUpgradeViewHolder = new LevelUpgradeViewHolder(view);
        return levelUpgradeViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // With a null or empty list getItemCount is zero, so this return is normally not reached;
        // if it is, the row keeps whatever it showed before.
        if (levels == null || levels.isEmpty())
            return;
        LevelUpgradeViewHolder levelUpgradeViewHolder = (LevelUpgradeViewHolder) viewHolder;
        // Every row receives the same currentLevelIndex, not a value derived from its own position
        // i.
        levelUpgradeViewHolder.bind(levels.get(i), currentLevelIndex);
    }

    @Override
    public int getItemCount() {
        return levels != null ? levels.size() : 0;
    }

    /**
     * Stores the list by reference and redraws all rows; the index is set in the same call because
     * it changes how every row is drawn.
     */
    public void setLevels(List<LiveLevelBean.Level> levels, int currentLevelIndex){
        this.levels = levels;
        this.currentLevelIndex = currentLevelIndex;
        notifyDataSetChanged();
    }

    private static class LevelUpgradeViewHolder extends RecyclerView.ViewHolder{

        ImageView icon;
        TextView nameText;
        TextView levelText;

        LevelUpgradeViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.image_icon);
            nameText = view.findViewById(R.id.txt_name);
            levelText = view.findViewById(R.id.txt_level);
        }

        public void bind(LiveLevelBean.Level level,int currentLevelIndex) {
            // An empty name clears the text view.
            if (!TextUtils.isEmpty(level.name)) {
                nameText.setText(level.name);
            } else {
                nameText.setText("");
            }
            // The level string is converted with StringUtils.toInt and formatted into the
            // user_text_level string resource.
            levelText.setText(ResourceUtils.getFormattedString(R.string.user_text_level, StringUtils.toInt(level.level)));
            // Loads through App.INSTANCE rather than the view's context; the unknown-level
            // drawable shows while loading and when loading fails.
            GlideSdk.getRequestManager(App.INSTANCE).load(level.icon).placeholder(R.drawable.icon_level_unknown).error(R.drawable.icon_level_unknown).dontAnimate().into(icon);
            // Indexes 1 to 4 pick backgrounds level_2 to level_5; 0, negative values and anything
            // above 4 fall back to level_1, so index 7 gets level_1.
            switch (currentLevelIndex) {
                case 1:
                    levelText.setBackgroundResource(R.drawable.live_broadcaster_level_upgrade_page_item_level_2);
                    break;
                case 2:
                    levelText.setBackgroundResource(R.drawable.live_broadcaster_level_upgrade_page_item_level_3);
                    break;
                case 3:
                    levelText.setBackgroundResource(R.drawable.live_broadcaster_level_upgrade_page_item_level_4);
                    break;
                case 4:
                    levelText.setBackgroundResource(R.drawable.live_broadcaster_level_upgrade_page_item_level_5);
                    break;
                case 0:
                default:
                    levelText.setBackgroundResource(R.drawable.live_broadcaster_level_upgrade_page_item_level_1);
                    break;
            }
        }
    }
}
