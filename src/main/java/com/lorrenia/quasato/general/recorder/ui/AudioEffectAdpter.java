/*
 * Supplies the effect tray with one item per configured effect, showing its name, an icon and a
 * "new" or VIP badge, and tracks one selected position. The constructor registers the effect list
 * with AudioEffectManager and takes the resulting list as its items. onBindViewHolder draws each
 * item from selectedIndex, forbidEffect and the new-effect state kept by RecordDataUtils. A click
 * marks the effect as seen, moves the selection, tells the select listener the chosen EffectType
 * and index, then rebinds every item. layoutStyle picks the item layout when holders are created.
 */
package com.lorrenia.quasato.general.recorder.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.audio.StreamConfig;
import com.lorrenia.quasato.audio.effect.EffectType;
import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.adapter.BaseListAdapter;
import com.lorrenia.quasato.general.recorder.config.AudioEffectManager;
import com.lorrenia.quasato.general.recorder.config.RecordDataUtils;
import com.lorrenia.quasato.general.view.OnEffectSelectListener;

import java.util.ArrayList;

public final class AudioEffectAdpter extends BaseListAdapter<StreamConfig> {

    /**
     * Position of the highlighted item. It starts at the first entry, and setSelectedIndex accepts
     * any int.
     */
    private int selectedIndex = 0;
    /**
     * 0 selects the small item layout; any other value selects the full one.
     */
    private int layoutStyle = 0;
    private boolean forbidEffect = false;
    /**
     * Holder last selected by a click, kept so its highlight can be cleared at once on the next
     * click.
     */
    private EffectHolderView selectedHolder;
    private ArrayList<StreamConfig> effects;

    private OnEffectSelectListener selectListener;

    public OnEffectSelectListener getSelectListener() {
        return selectListener;
    }

    public void setSelectListener(OnEffectSelectListener listener) {
        selectListener = listener;
    }

    public AudioEffectAdpter(Context activity) {
        super(activity);
        // Registers the names from one comma-separated list before reading the valid effects back,
        // so the items follow this list.
        AudioEffectManager.getInstance().setValidEffectsFromString("NONE,CUSTOM,STUDIO,PARTY,POP,KARAOKE,HALL,DISTANT,AUTO TUNE,FASCINATING,WARM,VINYL,PSY,DREAMLIKE");
        effects = AudioEffectManager.getInstance().getValidEffects();
        setItems(effects);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // layoutStyle is read only here, so a change applies only to holders created afterwards.
        View view = layoutStyle == 0 ? LayoutInflater.from(parent.getContext()).inflate(R.layout.item_effect_tray_small, parent, false)
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_effect_tray, parent, false);
        return new EffectHolderView(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EffectHolderView newHolder = (EffectHolderView)holder;
        StreamConfig effect = getItems().get(position);
        newHolder.tvEffect.setText(effect.getName());
        // The icon comes from getBufferSize() except for the selected CUSTOM entry, which uses
        // getSampleRate(). A CUSTOM item that is not selected gets the getBufferSize() icon.
        if (selectedIndex != position || effect.getSource() != EffectType.CUSTOM) {
            newHolder.ivEffect.setImageResource(effect.getBufferSize());
        } else {
            newHolder.ivEffect.setImageResource(effect.getSampleRate());
        }
        // With effects forbidden, only the AUTOTUNE entry is dimmed (text 0.3, icon 0.2). Alpha is
        // set back to 1 in every other case, so a reused holder does not keep an earlier dimming.
        if (forbidEffect) {
            if (effect.getSource() == EffectType.AUTOTUNE) {
                newHolder.tvEffect.setAlpha(0.3f);
                newHolder.ivEffect.setAlpha(0.2f);
            } else {
                newHolder.tvEffect.setAlpha(1F);
                newHolder.ivEffect.setAlpha(1F);
            }
        } else {
            newHolder.tvEffect.setAlpha(1F);
            newHolder.ivEffect.setAlpha(1F);
        }
        boolean isNew = RecordDataUtils.getInstance().isNewAudioEffect(effect.getName());
        // The new-effect badge wins over the VIP badge: an enabled effect that is also new shows
        // only the "new" text.
        if (isNew) {
            newHolder.tvVip.setText(R.string.recorderlib_new_audio_effect);
            newHolder.tvVip.setVisibility(View.VISIBLE);
        } else if (effect.isEnabled()) {
            newHolder.tvVip.setText(R.string.VIP);
            newHolder.tvVip.setVisibility(View.VISIBLE);
        } else {
            newHolder.tvVip.setVisibility(View.GONE);
        }

        // The click listener captures this bind's position and effect, and every rebind replaces
        // it.
        newHolder.itemView.setOnClickListener(v -> onEffectClicked(effect, position, newHolder, v));
        newHolder.flEffect.setSelected(selectedIndex == position);
        newHolder.tvEffect.setSelected(selectedIndex == position);
        if (selectedIndex == position) {
            newHolder.tvEffect.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            newHolder.tvEffect.setTypeface(Typeface.DEFAULT);
        }
    }

    private void onEffectClicked(StreamConfig effect, int position, EffectHolderView newHolder, View v) {
        RecordDataUtils.getInstance().markAudioEffectSeen(effect.getName());
        selectedIndex = position;
        // Clears the previous holder's highlight right away. The notifyDataSetChanged below then
        // redraws all items from selectedIndex.
        if (selectedHolder != null) {
            selectedHolder.flEffect.setSelected(false);
            selectedHolder.tvEffect.setSelected(false);
        }

        newHolder.flEffect.setSelected(true);
        newHolder.tvEffect.setSelected(true);
        selectedHolder = newHolder;
        if (getSelectListener() != null) {
            EffectType type = EffectType.NONE;
            // Reads the type back through selectedIndex. If that index is past the end, the
            // exception is printed and NONE is reported together with the index.
            try {
                type = getItems().get(selectedIndex).getSource();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            getSelectListener().OnSelect(type, selectedIndex);
        }
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    public void setLayoutStyle(int style) {
        layoutStyle = style;
    }

    public void setForbidEffect(boolean isForbid) {
        forbidEffect = isForbid;
        notifyDataSetChanged();
    }

    public void addEffect(String effectName) {
        // Rebinds only when the manager reports that it accepted the name.
        if (AudioEffectManager.getInstance().setValidEffectsFromString(effectName)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    /**
     * Holds one item's container, icon, name and badge views, filled by ButterKnife when the
     * holder is created.
     */
    public class EffectHolderView extends RecyclerView.ViewHolder {
        @BindView(R.id.fl_effect_item_effect_tray)
        RelativeLayout flEffect;
        @BindView(R.id.iv_effect_item_effect_tray)
        ImageView     ivEffect;
        @BindView(R.id.tv_effect_item_effect_tray)
        TextView      tvEffect;
        @BindView(R.id.tv_vip)
        TextView      tvVip;

        public EffectHolderView(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Scans the list taken in the constructor and returns the first position whose source matches,
     * or -1 when none does.
     */
    public int indexOfType(EffectType type) {
        for(int i = 0; i < effects.size(); ++i) {
            if (effects.get(i).getSource() == type) {
                return i;
            }
        }
        return -1;
    }
}
