package com.lorrenia.quasato.view.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A line below each row of a vertical list, inset by the same margin at both ends; the last row
 * gets one only when the builder asks for it.
 */
public class LineItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int size;
    private final int margin;
    private final boolean showLastDivider;

    private LineItemDecoration(Builder builder) {
        paint.setColor(builder.color);
        size = builder.size;
        margin = builder.margin;
        showLastDivider = builder.showLastDivider;
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        RecyclerView.Adapter adapter = parent.getAdapter();
        return position != RecyclerView.NO_POSITION && adapter != null
                && (showLastDivider || position < adapter.getItemCount() - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDivider(view, parent) ? size : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + margin;
        int right = parent.getWidth() - parent.getPaddingRight() - margin;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(child, parent)) {
                int top = child.getBottom() + (int) child.getTranslationY();
                c.drawRect(left, top, right, top + size, paint);
            }
        }
    }

    public static class Builder {
        private final Context context;
        private int size = 1;
        private int margin;
        private int color;
        private boolean showLastDivider;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder sizeRes(int sizeRes) {
            size = context.getResources().getDimensionPixelSize(sizeRes);
            return this;
        }

        public Builder marginRes(int marginRes) {
            margin = context.getResources().getDimensionPixelSize(marginRes);
            return this;
        }

        public Builder colorRes(int colorRes) {
            color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder showLastDivider() {
            showLastDivider = true;
            return this;
        }

        public LineItemDecoration build() {
            return new LineItemDecoration(this);
        }
    }
}
