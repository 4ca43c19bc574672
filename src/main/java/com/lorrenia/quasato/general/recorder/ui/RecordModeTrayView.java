/*
 * Shows a horizontal list of recording mode names under a title and passes mode selections up to
 * an outer ModeChangeListener. The list starts with the SOLO entry. setHasHookMode and
 * setHasChorusMode add or remove the CHORUS and main_page_collab entries, then tell the adapter to
 * redraw. Selection state is held by RecordModeAdapter, which this view reaches through
 * getSelectIndex and setSelectIndex, and the entry order follows the order of those add calls.
 */
package com.lorrenia.quasato.general.recorder.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.general.R;

import java.util.ArrayList;

public class RecordModeTrayView extends RelativeLayout {

    public TextView trayTitle;
    public RecyclerView recyclerView;
    private ModeChangeListener modeListener;
    private RecordModeAdapter modeAdapter;
    /**
     * The entries are display names, not ids, so adding and removing match on the string
     * ResourceUtils returns for each resource.
     */
    private ArrayList<String> modeNames;

    public RecordModeTrayView(Context context) {
        super(context);
        initView();
    }

    public RecordModeTrayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RecordModeTrayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.common_grid_tray_layout, this);
        trayTitle = findViewById(R.id.trayTitle);
        recyclerView = findViewById(R.id.recyclerView);

        trayTitle.setText(getContext().getString(R.string.record_mode_title));

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

        modeNames = new ArrayList<>();
        modeNames.add(ResourceUtils.getString(R.string.SOLO));
        modeAdapter = new RecordModeAdapter(getContext(), modeNames);
        // Forwarding through this inner listener reads modeListener at event time, so a listener
        // set or replaced later still receives events; with no outer listener set, the event and
        // its callback are dropped.
        modeAdapter.setListener(new ModeChangeListener() {
            @Override
            public void onModeChanged(int type, ModeSelectionCallback callback) {
                if (modeListener != null) {
                    modeListener.onModeChanged(type, callback);
                }
            }
        });

        recyclerView.setAdapter(modeAdapter);
    }

    public interface ModeChangeListener {
        void onModeChanged(int type, ModeSelectionCallback callback);
    }

    public interface ModeSelectionCallback {
        void onToggled(boolean isOn);
    }

    public int getSelectIndex() {
        return modeAdapter.getSelectedIndex();
    }

    public void setSelectIndex(int index) {
        modeAdapter.setSelectedIndex(index);
    }

    public void setOnSelectListener(ModeChangeListener changeListener) {
        modeListener = changeListener;
    }

    public void setHasHookMode(boolean hasHook) {
        if (hasHook) {
            // The contains check keeps the entry from being added twice on repeated true calls; on
            // false, ArrayList.remove deletes the first equal string and does nothing if it is
            // absent.
            if (!modeNames.contains(ResourceUtils.getString(R.string.CHORUS))) {
                modeNames.add(ResourceUtils.getString(R.string.CHORUS));
            }
        } else {
            modeNames.remove(ResourceUtils.getString(R.string.CHORUS));
        }
        modeAdapter.notifyDataSetChanged();
    }

    public void setHasChorusMode(boolean hasPardCollab) {
        if (hasPardCollab) {
            if (!modeNames.contains(ResourceUtils.getString(R.string.main_page_collab))) {
                modeNames.add(ResourceUtils.getString(R.string.main_page_collab));
            }
        } else {
            modeNames.remove(ResourceUtils.getString(R.string.main_page_collab));
        }
        modeAdapter.notifyDataSetChanged();
    }
}
