/*
 * Binds a list of record mode names to selectable tray items and tracks which mode is highlighted.
 * Each name is mapped to a fixed mode index (SOLO 0, collab 1, CHORUS 2) by comparing it with
 * strings loaded from resources, so list order need not match index order. A click asks the
 * listener to change mode, and the item is highlighted only after the listener's callback reports
 * the mode as open. setSelectedIndex lets callers set the highlight directly.
 */
package com.lorrenia.quasato.general.recorder.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class RecordModeAdapter extends BaseListAdapter<String> {

    private ArrayList<String> modes;
    private RecordModeTrayView.ModeChangeListener listener;

    /**
     * Filled once in the constructor. Names missing from this map resolve to index 0, the same
     * index as the first mode.
     */
    private HashMap<String, Integer> modeIndexMap = new HashMap<>();

    public RecordModeTrayView.ModeChangeListener getListener() {
        return listener;
    }

    public void setListener(RecordModeTrayView.ModeChangeListener modeListener) {
        this.listener = modeListener;
    }

    public RecordModeAdapter(Context context, ArrayList<String> list) {
        super(context);

        modeIndexMap.put(ResourceUtils.getString3(R.string.SOLO), 0);
        modeIndexMap.put(ResourceUtils.getString3(R.string.main_page_collab), 1);
        modeIndexMap.put(ResourceUtils.getString3(R.string.CHORUS), 2);
        this.modes = list;
        setItems(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_tray, parent, false);
        return new RecordModeViewHolder(view);
    }

    /**
     * Holds a mode index, not a list position. onBindViewHolder compares it with
     * resolveModeIndex(position).
     */
    private int selectedIndex = 0;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    	RecordModeViewHolder modeHolder = (RecordModeViewHolder)holder;
        modeHolder.titleText.setText(getItems().get(position));
        modeHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (getListener() != null) {
                        // The index is resolved from the position captured when the row was bound.
                        final int index = resolveModeIndex(position);
                        getListener().onModeChanged(index, new RecordModeTrayView.ModeSelectionCallback() {
                            @Override
                            public void onToggled(boolean isOpen) {
                                // The highlight moves only when the listener confirms. If
                                // onToggled is never called, or is called with false, the previous
                                // selection stays.
                                if (isOpen) {
                                    selectedIndex = index;
                                    notifyDataSetChanged();
                                }
                            }
                        });
                        
                    }
                } catch (Exception e) {
                	e.printStackTrace();
                }
            }
        });
        int resolvePosition = resolveModeIndex(position);
        // Matching is by mode index, so for the list [Chorus, Solo] with selectedIndex 2, the row
        // at position 0 is highlighted.
        modeHolder.rootLayout.setSelected(selectedIndex == resolvePosition);
        modeHolder.titleText.setSelected(selectedIndex == resolvePosition);

        LogUtils.debug("RecordModeAdpter", "RecordModeAdpter selectedIndex:" + selectedIndex + ", position:" + resolvePosition);
    }

    // Maps a list position to its mode index by the mode's display name
    private int resolveModeIndex(int originIndex) {

        // With a null modes list the position itself is returned. Otherwise empty or unknown names
        // fall back to 0, so several such rows would all show as selected when mode 0 is selected.
        int index = originIndex;
        if(modes!=null){
            String modeName = modes.get(originIndex);
            if(!TextUtils.isEmpty(modeName)&&modeIndexMap.containsKey(modeName)){
              index = modeIndexMap.get(modeName);
            } else {
              index = 0;
            }
        }
        return index;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Expects a mode index rather than a list position, and rebinds every row so the highlights
     * refresh.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    public class RecordModeViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public RelativeLayout rootLayout;

        /**
         * Looks up the title and root views once, so binding does not search the view tree again.
         */
        public RecordModeViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.itemRecordingFinishEffectItemRl);
            titleText = (TextView) itemView.findViewById(R.id.itemRecordingFinishEffectItemTv);
        }
    }
}
