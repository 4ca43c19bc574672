package com.lorrenia.quasato.trend.exposure;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * recyclerview Item 的间隔：每个 Item 右侧留空，第一个 Item 左侧也留空
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpace;

    public SpaceItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets right spacing, so the gap between neighbours is exactly one space.
        outRect.right = mSpace;
        // Only the item at adapter position 0 also gets left spacing, so the row starts
        // with the same gap.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = mSpace;
        }
    }
}
