/*
 * Grid layout that builds its children from a BaseAdapter, gives each child an equal share of the
 * measured width and height, and draws divider lines on the cell edges. setAdapter only moves the
 * data observer to the new adapter. Children are built when the adapter reports a change, which
 * rebuilds them at once, or when refreshItems runs, which clears them now and rebuilds them on a
 * later pass of the message queue. Item i goes to row i / columnCount and column i % columnCount.
 * Click and touch events look up the adapter item by position and are passed on only when that
 * item is non-null.
 */
package com.lorrenia.live.module.gift.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;

import androidx.annotation.ColorRes;
import androidx.gridlayout.widget.GridLayout;

/**
 * 在GridLayout基础上增加分割线
 */

public class AdapterGridLayout extends GridLayout {
    private static final String SIMPLE_NAME = AdapterGridLayout.class.getSimpleName();
    private BaseAdapter adapter;
    private DataSetObserver dataObserver;
    private OnItemClickListener itemClickListener;
    private OnItemTouchListener itemTouchListener;

    /**
     * 画分割线
     */
    private Paint dividerPaint;
    /**
     * Half-pixel stroke paint for the top and bottom border lines; setDividerColor creates it
     * together with dividerPaint.
     */
    private Paint outerPaint;

    /**
     * Set on the first populateViews run and never cleared, so isReady also checks the children
     * themselves.
     */
    private boolean laidOut = false;


    public AdapterGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AdapterGridLayout(Context context) {
        this(context, null);
    }

    public AdapterGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    public void setOnItemTouchListener(OnItemTouchListener onItemTouchListener) {
        itemTouchListener = onItemTouchListener;
    }

    /**
     * The adapter must be non-null because the observer is registered on it right away. No
     * children are built here, so items appear only after the adapter notifies a change or
     * refreshItems is called.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null && dataObserver != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        dataObserver = new AdapterDataObserver();
        this.adapter.registerDataSetObserver(dataObserver);
    }

    /**
     * The rebuild is posted to the view's message queue, so the cell sizes in populateViews come
     * from the measurements available at that later point, not from those at call time.
     */
    public void refreshItems() {
        clearViews();
        post(new Runnable() {
            @Override
            public void run() {
                populateViews();
            }
        });

    }

    /**
     * Takes a color resource id, not a color value. drawDividers needs both paints, so no lines
     * are drawn until this has been called.
     */
    public void setDividerColor(@ColorRes int color) {
        dividerPaint = new Paint();
        dividerPaint.setColor(getContext().getResources().getColor(color));
        outerPaint = new Paint();
        outerPaint.setColor(getContext().getResources().getColor(color));
        outerPaint.setStrokeWidth(0.5f);
        outerPaint.setStyle(Paint.Style.STROKE);
    }

    private void clearViews() {
        removeAllViews();
        invalidate();
    }

    /**
     * Each position gets a freshly inflated view (convertView is always null) with an explicit
     * pixel size. Example: 8 items in 4 columns and 2 rows at 400x200 measured; item 5 goes to row
     * 1, column 1 as a 100x100 cell. The row and column counts divide the measured size, so they
     * must be non-zero here.
     */
    private void populateViews() {
        laidOut = true;
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final View itemView = adapter.getView(i, null, this);
            final int position = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        Object tag = null;
                        try {
                            tag = adapter.getItem(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Clicks are dropped when the item lookup throws or returns null.
                        if (tag != null) {
                            itemClickListener.onItemClick(tag, itemView, position);
                        }
                    }
                }
            });
            itemView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (itemTouchListener != null) {
                        Object tag = null;
                        try {
                            tag = adapter.getItem(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (tag != null) {
                            // The listener's return value decides whether the touch is consumed.
                            // Returning true keeps the view from handling the touch itself, which
                            // also stops its click listener from firing.
                            return itemTouchListener.onItemTouch(tag, itemView, event);
                        }
                        return false;
                    }

                    return false;
                }
            });
            int row = i / getColumnCount();
            int col = i % getColumnCount();

            // Integer division truncates, so leftover pixels stay empty along the right and bottom
            // edges.
            int colPixel = getMeasuredWidth() / getColumnCount();
            int rowPixel = getMeasuredHeight() / getRowCount();

            GridLayout.Spec sta_i = spec(row);
            GridLayout.Spec sta_j = spec(col);
            GridLayout.LayoutParams str_params = new GridLayout.LayoutParams(sta_i, sta_j);
            str_params.width = colPixel;
            str_params.height = rowPixel;
            addView(itemView, str_params);
        }
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T t, View view, int position);
    }

    public interface OnItemTouchListener<T> {
        boolean onItemTouch(T t, View view, MotionEvent event);
    }

    /**
     * onDraw runs before the children are drawn, so the dividers lie underneath the child views.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDividers(canvas);
    }

    /**
     * Uses the same equal-cell grid as populateViews: for each child, one line along the bottom of
     * its cell and one along its right edge, then the outer top and bottom borders.
     */
    private void drawDividers(Canvas canvas) {
        if (dividerPaint != null && outerPaint != null) {
            // draw horizontal and vertical dividers
            final int count = getChildCount();
            final int bottom = this.getMeasuredHeight();
            final int right = this.getMeasuredWidth();

            final int colNum = getColumnCount();
            final int rowNum = getRowCount();
            final int colPixel = right / colNum;
            final int rowPixel = bottom / rowNum;

            for (int i = 0; i < count; i++) {
                int row = i / colNum;
                int col = i % colNum;
                // A child placed past the declared row count gets no bottom line but still gets
                // its right-hand line.
                if (row < rowNum) {
                    // Each horizontal divider is drawn at the bottom of the item's own row.
                    canvas.drawLine(col * colPixel, (row + 1) * rowPixel, (col + 1) * colPixel, (row + 1) * rowPixel, dividerPaint);
                }
                canvas.drawLine((col + 1) * colPixel, row * rowPixel, (col + 1) * colPixel, (row + 1) * rowPixel, dividerPaint);
            }

            // Drawn half a pixel inside the edges so the 0.5-wide stroke stays within the view.
            canvas.drawLine(0, 0.5f, right, 0.5f, outerPaint);
            canvas.drawLine(0, bottom - 0.5f, right, bottom - 0.5f, outerPaint);
        }
    }

    // 子项已填充且完成测量
    public boolean isReady() {
        // Because laidOut is never reset, the checks on the child count and the first child's
        // width are what reflect the current state.
        return laidOut && getChildCount() > 0 && getChildAt(0).getMeasuredWidth() > 0;
    }

    /**
     * Rebuilds synchronously, unlike refreshItems, so the cell sizes are whatever has been
     * measured when the notification arrives; before the first measure they are 0.
     */
    class AdapterDataObserver extends DataSetObserver {

        @Override public void onChanged() {
            super.onChanged();
            clearViews();
            populateViews();
        }
    }
}
