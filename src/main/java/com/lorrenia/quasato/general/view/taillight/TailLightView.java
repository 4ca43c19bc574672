/*
 * Lays out tail-light item views in rows from start to end, wraps to a new row when the width runs
 * out, and stops after maxLines rows. setTailLights filters the items by excluded type, sorts them
 * by priority, inflates one child per item and passes each new view to the item's callback.
 * onMeasure adds up row widths and heights to size the group. onLayout regroups the children into
 * rows, hides those past the row limit and places each row by gravity and each child by itemAlign.
 * Under right-to-left layout the start and end gravities are swapped, and each row's children are
 * laid out in reverse order.
 */
package com.lorrenia.quasato.general.view.taillight;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.LayoutDirection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.view.taillight.item.TailLightItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TailLightView extends ViewGroup {

    // 子 view 垂直对齐方式：0 居中，1 靠下，其余靠上；默认居中
    private int itemAlign = 0;
    /**
     * Created on first use by getInflater and reused for every item view after that.
     */
    private LayoutInflater inflater;
    // 行对齐方式：-1 靠左，0 居中，1 靠右
    private int gravity = -1;
    /**
     * A value of 0 or less means no row limit, since both onMeasure and onLayout test maxLines >
     * 0.
     */
    private int maxLines = 1;
    /**
     * Only the first row starts at this height; each row opened by a wrap starts at the height of
     * its first child.
     */
    private int minLineHeight = 0;

    /**
     * Set by setExcludeTailLightTypes and used at the next setTailLights; null means nothing is
     * filtered.
     */
    private int[] excludedTypes;

    /**
     * Missing attributes default to gravity -1, itemAlign 0, maxLines 1 and minLineHeight 0; the
     * right-to-left swap is applied after they are read.
     */
    public TailLightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TailLightView);
        gravity = array.getInt(R.styleable.TailLightView_gravity, -1);
        itemAlign = array.getInt(R.styleable.TailLightView_item_align, 0);
        maxLines = array.getInt(R.styleable.TailLightView_max_lines, 1);
        minLineHeight = (int) array.getDimension(R.styleable.TailLightView_min_line_height, 0);
        array.recycle();
        applyRtlGravity();
    }

    /**
     * Swaps -1 and 1 under right-to-left layout and leaves 0 alone. Example: in RTL,
     * setGravity(-1) stores 1, so rows end at the right padding.
     */
    private void applyRtlGravity() {
        if (gravity == 0) return;
        if (isRtlLayout()) {
            gravity = gravity == -1 ? 1 : -1;
        }
    }

    private boolean isRtlLayout() {
        final Configuration configuration = getContext().getResources().getConfiguration();
        return configuration.getLayoutDirection() == LayoutDirection.RTL;
    }

    public TailLightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TailLightView(Context context) {
        this(context, null);
    }

    /**
     * onLayout handles only -1, 0 and 1; the value goes through the right-to-left swap before
     * layout is requested.
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
        applyRtlGravity();
        requestLayout();
    }

    public void setItemAlign(int itemAlign) {
        this.itemAlign = itemAlign;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;
        int height = 0;

        //记录每一行的宽度，width不断取最大宽度
        int lineWidth = 0;
        //每一行的高度，累加至height
        int lineHeight = minLineHeight;

        int cCount = getChildCount();

        int lines = 0;

        // A GONE child takes no space, but when it is the last child the open row is closed here
        // so its height still counts.
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                if (i == cCount - 1) {
                    width = Math.max(lineWidth, width);
                    height += lineHeight;
                }
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // Compares against the width inside the padding, with the child's margins included in
            // childWidth.
            if (lineWidth + childWidth > widthSize - getPaddingLeft() - getPaddingRight()) {
                //换行
                width = Math.max(width, lineWidth);
                //记录行高
                height += lineHeight;

                //重置
                lineWidth = childWidth;
                lineHeight = childHeight;

                lines++;
                // Breaks as soon as maxLines rows are closed, so the row the current child would
                // start is not measured. Example: with maxLines 1, the first wrap closes row one
                // and measuring stops with only its height.
                if (maxLines > 0 && lines >= maxLines) {
                    break;
                }

            } else {
                //不换行
                lineWidth = lineWidth + childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }

            // The last child closes the open row, since no later wrap will.
            if (i == cCount - 1) {
                width = Math.max(lineWidth, width);
                height += lineHeight;
            }

        }

        // In EXACTLY mode the spec size is used as is; in other modes padding is added to the
        // content size, and the spec's upper bound is not applied.
        if (widthMode != MeasureSpec.EXACTLY) {
            width = width + getPaddingLeft() + getPaddingRight();
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            height = height + getPaddingTop() + getPaddingBottom();
        }

        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : width,
            heightMode == MeasureSpec.EXACTLY ? heightSize : height);
    }

    /**
     * Rebuilt on each onLayout; index i of each list describes row i, with its children, height
     * and width including margins.
     */
    protected List<List<View>> lines = new ArrayList<>();
    protected List<Integer> lineHeights = new ArrayList<>();
    protected List<Integer> lineWidths = new ArrayList<>();
    private List<View> lineViews = new ArrayList<>();

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // The lists are cleared first so rows from an earlier layout pass are not kept.
        lines.clear();
        lineHeights.clear();
        lineWidths.clear();
        lineViews.clear();

        int width = getWidth();

        int lineHeight = minLineHeight;
        int lineWidth = 0;

        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            //if it can't drawing child in current line , save line top and left , right position
            boolean wrap = false;
            // The same test as onMeasure, with margins added here rather than in the measured
            // width.
            if (lineWidth + childWidth + lp.leftMargin + lp.rightMargin >
                width - getPaddingLeft() - getPaddingRight()) {
                wrap = true;
            }

            if (wrap) {
                //收线
                lineHeights.add(lineHeight);
                lines.add(lineViews);
                lineWidths.add(lineWidth);

                // The new row's height starts at this child's height including margins, not at
                // minLineHeight.
                lineHeight = childHeight + lp.topMargin + lp.bottomMargin;
                lineWidth = 0;
                lineViews = new ArrayList<>();
            }

            // 限制只显示 maxLines 行
            if (wrap && maxLines > 0 && lineHeights.size() >= maxLines) {
                for (int k = i; k < cCount; k++) {
                    View rest = getChildAt(k);
                    if (rest.getVisibility() != GONE) rest.setVisibility(INVISIBLE);
                }
                break;
            }

            // Makes a child hidden by an earlier pass visible again once it fits; this also
            // overrides any INVISIBLE set from outside.
            child.setVisibility(VISIBLE);

            lineWidth = lineWidth + childWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);
            lineViews.add(child);

        }

        // Closes the row still open when the loop ends.
        lineHeights.add(lineHeight);
        lineWidths.add(lineWidth);
        lines.add(lineViews);

        int left = getPaddingLeft();
        int top = getPaddingTop();

        int lineNum = lines.size();
        boolean rtl = isRtlLayout();

        for (int i = 0; i < lineNum; i++) {
            // per line

            lineViews = lines.get(i);
            lineHeight = lineHeights.get(i);
            // Reversing puts the first child at the right edge in right-to-left layout; this
            // changes only the lists rebuilt by this pass.
            if (rtl) {
                Collections.reverse(lineViews);
            }

            lineWidth = lineWidths.get(i);

            switch (gravity) {
                case 0:
                    // Centres within the width inside the padding.
                    // Example: width 300, row 200 and padding 10 give left = 50.
                    left = getPaddingLeft() + (width - getPaddingLeft() - getPaddingRight() - lineWidth) / 2;
                    break;
                case 1:
                    // Right alignment: the row ends at the right padding. Example: width 300, row
                    // 200, paddings 10 and 10 give left = 90.
                    left = width - lineWidth - getPaddingRight();
                    break;
                case -1:
                    left = getPaddingLeft();
                    break;
            }
            for (int j = 0; j < lineViews.size(); j++) {
                View child = lineViews.get(j);
                if (child.getVisibility() == GONE) {
                    continue;
                }

                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int child_width = child.getMeasuredWidth();
                int child_height = child.getMeasuredHeight();

                int allChildHeight = child_height + lp.topMargin + lp.bottomMargin;

                int lc = left + lp.leftMargin;

                int tc;
                switch (itemAlign) {
                    case 0:
                        // Centres the child, margins included, in the row height. The top margin
                        // is added to the offset, as in the default case.
                        tc = top + ((lineHeight - allChildHeight) / 2) + lp.topMargin;
                        break;
                    case 1:
                        // Aligns to the bottom of the row. The child's bottom margin is included
                        // in the height used, and its top margin is added to the offset.
                        tc = top + (lineHeight - allChildHeight) + lp.topMargin;
                        break;
                    default:
                        tc = top + lp.topMargin;
                        break;
                }

                int rc = lc + child_width;
                int bc = tc + child_height;

                child.layout(lc, tc, rc, bc);
                // Moves past the child and both of its margins to where the next child's left
                // margin starts.
                left +=
                    child_width + lp.rightMargin +
                        lp.leftMargin;

            }
            // The next row starts below this row's full height.
            top += lineHeight;

        }

    }

    /**
     * 与当前ViewGroup对应的LayoutParams
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children must carry MarginLayoutParams, because onMeasure and onLayout cast their params
        // to that type.
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * 生成一个空的 构造参数
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * Removes the old views first; a null or empty list leaves the group empty. The caller's list
     * is filtered and sorted in place, so children are added with the highest sortOrder first, and
     * each callback gets its view after addView.
     */
    public void setTailLights(List<TailLightItem> items) {
        removeAllViews();
        if (items == null || items.isEmpty()) return;

        TailLightManager.removeExcludedTypes(items, excludedTypes);
        TailLightManager.sortByPriority(items);
        for (int i = 0; i < items.size(); i++) {
            TailLightItem tailLightItem = items.get(i);
            View view = tailLightItem.createView(getInflater(), this);
            addView(view);
            if (tailLightItem.getCallback() != null) {
                tailLightItem.getCallback().onViewCreated(view);
            }
        }
    }

    /**
     * Takes effect only at the next setTailLights; views already shown are not filtered again.
     */
    public void setExcludeTailLightTypes(int... taillightTypes) {
        this.excludedTypes = taillightTypes;
    }

    private LayoutInflater getInflater() {
        if (inflater == null) {
            this.inflater = LayoutInflater.from(getContext());
        }
        return inflater;
    }


}
