/*
 * Draws one divider drawable below and to the right of each RecyclerView child and reserves space
 * for it. getItemOffsets asks isLastRow, then isLastColumn, which work from the span count and
 * orientation of a GridLayoutManager or StaggeredGridLayoutManager to leave out the bottom or
 * right gap at the grid's edge. onDraw does not use these checks and paints both bars for every
 * visible child. With any other layout manager both checks return false, so every item gets both
 * gaps.
 */
package com.lorrenia.quasato.profile;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lorrenia.quasato.R;

public class ProfileDividerDecoration extends RecyclerView.ItemDecoration {
	private static final int[] DIVIDER_ATTRS = { R.drawable.discover_work_divider };

	public ProfileDividerDecoration(Context context) {
		TypedArray a = context.obtainStyledAttributes(DIVIDER_ATTRS);
		divider = context.getResources().getDrawable(R.drawable.profile_new_entrance_divider);
		// TypedArray instances are pooled, so this one is recycled right after use.
		a.recycle();
	}

	/**
	 * The drawable's intrinsic width and height set the thickness of both bars and both gaps.
	 */
	public ProfileDividerDecoration(Drawable divider) {
		this.divider = divider;
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		drawHorizontalDividers(c, parent);
		drawVerticalDividers(c, parent);
	}

	/**
	 * Returns -1 for other layout managers; that value only reaches the last-row and last-column
	 * checks, whose branches are then all skipped.
	 */
	private int getSpanCount(RecyclerView parent) {
		int spanCount = -1;
		RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

		if (layoutManager instanceof GridLayoutManager) {
			spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
		} else if (layoutManager instanceof StaggeredGridLayoutManager) {
			spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
		}
		return spanCount;
	}

	public void drawHorizontalDividers(Canvas c, RecyclerView parent) {
		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i ++) {
			final View child = parent.getChildAt(i);

			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

			final int left = child.getLeft() - params.leftMargin;
			// Reaches one divider width past the right margin so it also covers the corner where
			// it meets this child's vertical bar.
			final int right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
			final int top = child.getBottom() + params.bottomMargin;
			final int bottom = top + divider.getIntrinsicHeight();

			divider.setBounds(left, top, right, bottom);
			divider.draw(c);
		}
	}

	public void drawVerticalDividers(Canvas c, RecyclerView parent) {
		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i ++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

			// Spans the child's height plus top and bottom margins, starting at the right margin
			// edge.
			final int top = child.getTop() - params.topMargin;
			final int bottom = child.getBottom() + params.bottomMargin;
			final int left = child.getRight() + params.rightMargin;
			final int right = left + divider.getIntrinsicWidth();

			divider.setBounds(left, top, right, bottom);
			divider.draw(c);
		}
	}

	private boolean isLastColumn(RecyclerView parent, int pos, int spanCount, int childCount) {
		RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

		if (layoutManager instanceof GridLayoutManager) {

			// With 3 spans, positions 2, 5 and 8 count as the last column.
			if ((pos + 1) % spanCount == 0) { // 如果是最后一列，则不需要绘制右边
				return true;
			}
		} else if (layoutManager instanceof StaggeredGridLayoutManager) {
			int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();

			if (orientation == StaggeredGridLayoutManager.VERTICAL) {
				if ((pos + 1) % spanCount == 0) { // 如果是最后一列，则不需要绘制右边
					return true;
				}
			} else {
				// Drops the final column: with 10 items and 3 spans it becomes 9,
				// so only position 9 counts as last; with 9 items it becomes 6.
				childCount = childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount);
				if (pos >= childCount) // 如果是最后一列，则不需要绘制右边
					return true;
			}
		}
		return false;
	}

	private boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
		RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

		if (layoutManager instanceof GridLayoutManager) {

			// Example: 7 items with 2 spans gives 6, so only position 6 counts as last row. When
			// the count divides evenly, the final full row is dropped instead.
			childCount = childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount);
			if (pos >= childCount) // 如果是最后一行，则不需要绘制底部
				return true;
		} else if (layoutManager instanceof StaggeredGridLayoutManager) {
			int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
			// StaggeredGridLayoutManager 且纵向滚动
			if (orientation == StaggeredGridLayoutManager.VERTICAL) {
				// Drops only a partial final row: 7 items with 2 spans gives 6, so position 6 is
				// last, but 8 items gives 8 and no position counts as last, unlike the grid
				// branch.
				childCount = childCount - childCount % spanCount;
				// 如果是最后一行，则不需要绘制底部
				if (pos >= childCount) {
					return true;
				}
			} else { // StaggeredGridLayoutManager 且横向滚动
				// 如果是最后一行，则不需要绘制底部
				if ((pos + 1) % spanCount == 0) {
					// With 3 spans, positions 2, 5 and 8 count as the last row here.
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Uses the position overload, so the count comes from the adapter, which must be set. Last row
	 * is tested first: in a 3-span grid of 9 items, position 8 is both last row and last column,
	 * and gets a right gap but no bottom gap.
	 */
	@Override
	public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
		int spanCount = getSpanCount(parent);
		int childCount = parent.getAdapter().getItemCount();
		if (isLastRow(parent, itemPosition, spanCount, childCount)) // 如果是最后一行，则不需要绘制底部
		{
			// Last row: keeps only the right gap.
			outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
		} else if (isLastColumn(parent, itemPosition, spanCount, childCount)) // 如果是最后一列，则不需要绘制右边
		{
			// Last column: keeps only the bottom gap.
			outRect.set(0, 0, 0, divider.getIntrinsicHeight());
		} else {
			outRect.set(0, 0, divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
		}
	}

	/**
	 * Set by either constructor and never replaced; shared by drawing and offsets.
	 */
	private Drawable divider;
}
