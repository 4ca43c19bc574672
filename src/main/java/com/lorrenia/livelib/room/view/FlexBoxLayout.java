package com.lorrenia.livelib.room.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorrenia.framework.view.flow.FlowLayout;

import java.util.List;

/**
 * A flowing row of text tags of which at most one is selected: a tap selects a tag, a tap on the
 * selected one clears the selection (index -1).
 */
public class FlexBoxLayout extends FlowLayout {
    private int index = -1;
    private OnItemClickListener listener;

    public FlexBoxLayout(Context context) {
        this(context, null);
    }

    public FlexBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setTags(List<String> tags, int selected) {
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            final int position = i;
            TextView tag = new TextView(getContext());
            tag.setText(tags.get(i));
            tag.setOnClickListener(v -> {
                select(index == position ? -1 : position);
                if (listener != null) {
                    listener.onItemClick(index);
                }
            });
            addView(tag);
        }
        select(selected);
    }

    private void select(int position) {
        index = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    public int getIndex() {
        return index;
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }
}
