package com.lorrenia.quasato.general.view.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the cells of a list or grid evenly: each cell gets half of the space on every side, so
 * two neighbours stand one space apart.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpace;

    public SpaceItemDecoration(Context context, @DimenRes int spaceRes) {
        halfSpace = context.getResources().getDimensionPixelSize(spaceRes) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
    }
}
