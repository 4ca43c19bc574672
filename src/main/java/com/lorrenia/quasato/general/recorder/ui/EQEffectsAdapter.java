/*
 * Lists the EQ presets as selectable cells and tracks the selected preset by its type string. The
 * constructor resets the preset manager, applies a fixed list of types and copies its effect items
 * into the list. A tap sets the selected type, moves the highlight from the previous holder to the
 * tapped one, tells the listener with isDefault false and rebinds every row. Binding marks a row
 * selected, in bold, when its type equals the selected one.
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

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.adapter.BaseListAdapter;
import com.lorrenia.quasato.general.recorder.config.EqPresetManager;
import com.lorrenia.quasato.general.recorder.ui.model.EqEffectItem;

/**
 * 录制界面的效果-EQ的条目的Adapter.
 */
public class EQEffectsAdapter extends BaseListAdapter<EqEffectItem> {
    private EqSelectListener listener;
    private EffectHolderView selectedHolder;

    /**
     * Starts at EQ_NONE and is compared with each item's type on every bind; it is not checked to
     * exist in the list.
     */
    private String selectedType = "EQ_NONE";

    public EQEffectsAdapter(Context context) {
        super(context);
        // The reset comes before applyTypes, so the items copied below come only from this fixed
        // type list.
        EqPresetManager.getInstance().reset();
        EqPresetManager.getInstance().applyTypes("EQ_NONE,EQ_CUSTOM,EQ_POP,EQ_BLUES,EQ_CLASSIC,EQ_JAZZ,EQ_ROCK,EQ_COUNTRY,EQ_BASS,EQ_TREBLE,EQ_ELECTRONIC,EQ_SOFT");
        getItems().addAll(EqPresetManager.getInstance().getEffectItems());
    }


    public void setEqSelectListener(EqSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_effect_tray, parent, false);
        return new EffectHolderView(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        EffectHolderView viewHolder = (EffectHolderView) holder;
        EqEffectItem item = getItems().get(position);
        viewHolder.tvEffect.setText(item.getDisplayName());
        final String type = item.getType();
        // The custom icon is used only when the row is selected and its display name equals the
        // custom EQ string resource; every other case shows the normal icon.
        if (type.equals(selectedType) && ResourceUtils.getString(R.string.sm_eq_effect_eq_custom).equals(item.getDisplayName())) {
            viewHolder.ivEffect.setImageResource(item.getCustomIconResource());
        } else {
            viewHolder.ivEffect.setImageResource(item.getIconResource());
        }
        // type, viewHolder and item are captured per bind, so a recycled holder gets a listener
        // for its new row.
        viewHolder.itemView.setOnClickListener((view) -> selectItem(type, viewHolder, item, view));
        viewHolder.flEffect.setSelected(type.equals(selectedType));
        viewHolder.tvEffect.setSelected(type.equals(selectedType));
        if (type.equals(selectedType)) {
            viewHolder.tvEffect.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            viewHolder.tvEffect.setTypeface(Typeface.DEFAULT);
        }
    }

    private void selectItem(String type, EffectHolderView viewHolder, EqEffectItem item, View view) {
        selectedType = type;
        // selectedHolder may by now show another row after recycling; the full rebind at the end
        // resets every row from selectedType either way.
        if (selectedHolder != null) {
            selectedHolder.flEffect.setSelected(false);
            selectedHolder.tvEffect.setSelected(false);
        }
        viewHolder.flEffect.setSelected(true);
        viewHolder.tvEffect.setSelected(true);
        selectedHolder = viewHolder;
        if (listener != null) {
            listener.onEQSelect(item.getType(), false);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    public String getSelectedType() {
        return selectedType;
    }

    /**
     * Unlike a tap, this rebinds the rows before telling the listener, and passes isDefault
     * through.
     */
    public void setSelectedType(String type, boolean isDefault) {
        selectedType = type;
        notifyDataSetChanged();
        if (listener != null) {
            listener.onEQSelect(type, isDefault);
        }
    }

    /**
     * Linear scan by type; it returns -1 when no item has the type, and the first match when
     * several do.
     */
    public int indexOfType(String type) {
        for (int i = 0; i < getItems().size(); i++) {
            EqEffectItem effectItem = getItems().get(i);
            if (effectItem.getType().equals(type)) {
                return i;
            }
        }
        return -1;
    }

    public void refreshSelection(String type) {
        // Items are replaced only when applyTypes returns true; selectedType is left unchanged
        // either way.
        if (EqPresetManager.getInstance().applyTypes(type)) {
            setItems(EqPresetManager.getInstance().getEffectItems());
        }
    }

    public class EffectHolderView extends RecyclerView.ViewHolder {
        @BindView(R.id.fl_effect_item_effect_tray)
        RelativeLayout flEffect;

        @BindView(R.id.iv_effect_item_effect_tray)
        ImageView ivEffect;

        @BindView(R.id.tv_effect_item_effect_tray)
        TextView tvEffect;

        @BindView(R.id.tv_vip)
        TextView tvVip;

        public EffectHolderView(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
