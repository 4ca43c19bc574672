package com.lorrenia.quasato.general.view.recyclerview.sticky;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list section with a header: the section gives its rows, and as the list's item decoration it
 * draws its header (the layout headerViewId) above each row whose header type differs from the
 * row before. A sticky header stays drawn at the top of the list while its rows scroll under it.
 */
public abstract class HeaderDecoration extends RecyclerView.ItemDecoration {

    protected int headerViewId;

    protected boolean sticky;

    private RecyclerView.ViewHolder header;

    public abstract int getItemCount();

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder);

    /** Rows of one header type share a header; a header shows where the type changes. */
    public int getHeaderType(int itemPosition) {
        return 0;
    }

    public RecyclerView.ViewHolder createHeaderViewHolder(View childView) {
        return new RecyclerView.ViewHolder(childView) {
        };
    }

    /** Binds the header; getHeaderViewHolder lays it out at the list's width. */
    public void attachHeader(RecyclerView.ViewHolder viewHolder) {
        header = viewHolder;
        onBindHeaderViewHolder(viewHolder);
    }

    public void detachHeader(RecyclerView.ViewHolder viewHolder) {
        if (header == viewHolder) {
            header = null;
        }
    }

    /** The header for the list view, inflated from headerViewId and attached on first use. */
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        if (header == null) {
            ViewGroup parent = (ViewGroup) view;
            View headerView = LayoutInflater.from(parent.getContext()).inflate(headerViewId, parent, false);
            attachHeader(createHeaderViewHolder(headerView));
        }
        View headerView = header.itemView;
        int width = Math.max(0, view.getWidth() - view.getPaddingLeft() - view.getPaddingRight());
        headerView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
        return header;
    }

    private boolean hasHeader(int position) {
        return position == 0 || (position > 0 && getHeaderType(position) != getHeaderType(position - 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && hasHeader(position)) {
            outRect.top = getHeaderViewHolder(parent).itemView.getMeasuredHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        View headerView = getHeaderViewHolder(parent).itemView;
        int height = headerView.getMeasuredHeight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            int top;
            if (i == 0 && sticky) {
                top = parent.getPaddingTop();
                // The next header pushes the pinned one up as it arrives.
                View next = parent.getChildAt(1);
                int nextPosition = next == null ? RecyclerView.NO_POSITION : parent.getChildAdapterPosition(next);
                if (nextPosition != RecyclerView.NO_POSITION && hasHeader(nextPosition)) {
                    top = Math.min(top, next.getTop() - 2 * height);
                }
            } else if (position != RecyclerView.NO_POSITION && hasHeader(position)) {
                top = child.getTop() - height;
            } else {
                continue;
            }
            c.save();
            c.translate(parent.getPaddingLeft(), top);
            headerView.draw(c);
            c.restore();
        }
    }
}
