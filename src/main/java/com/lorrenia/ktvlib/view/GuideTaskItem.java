/*
 * Builds a guide-task row by inflating a layout into itself, reading four styled attributes, then
 * binding the child views and applying those values to them. The row shows either a completion
 * image or an execute text button, depending on the task state. Callers attach the execute click
 * handler through setExecuteClickListener.
 */
package com.lorrenia.ktvlib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.ktvlib.R;

public class GuideTaskItem extends RelativeLayout {

    /**
     * These values are read from XML in loadAttributes and applied once in bindViews, so changing
     * them later has no effect on the views.
     */
    private String content;
    private String executeText;
    private int executeTextColor;
    private boolean executeClickable;

    @BindView(R.id.txv_guide_task_content)
    TextView mTxvContent;
    @BindView(R.id.txv_guide_task_execute)
    TextView mTxvExecute;
    @BindView(R.id.igv_guide_task_complete)
    ImageView mIgvComplete;

    public GuideTaskItem(Context context) {
        this(context, null);
    }

    public GuideTaskItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideTaskItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public GuideTaskItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    /**
     * The order matters: the children must exist before ButterKnife binds them, and the attributes
     * must be read before bindViews copies them into the views.
     */
    private void init(AttributeSet attrs) {
        inflateLayout();
        loadAttributes(attrs);
        bindViews();
    }

    private void loadAttributes(AttributeSet attrs) {
        TypedArray array = null;
        try {
            array = getContext().obtainStyledAttributes(attrs, R.styleable.GuideTaskItem);
            content = array.getString(R.styleable.GuideTaskItem_gti_content);
            executeText = array.getString(R.styleable.GuideTaskItem_gti_execute_text);
            // 0 marks the colour as not set, and bindViews then keeps the layout's own text
            // colour, so a colour whose int value is 0 cannot be applied this way.
            executeTextColor = array.getColor(R.styleable.GuideTaskItem_gti_execute_text_color, 0);
            // Defaults to true, so the execute background is kept unless XML sets this to false.
            executeClickable = array.getBoolean(R.styleable.GuideTaskItem_gti_execute_clickable, true);
        } finally {
            if(array != null) {
                // A TypedArray must be recycled, and finally does it even when one of the reads
                // throws.
                array.recycle();
            }
        }
    }

    private void inflateLayout() {
        inflate(getContext(), getLayoutResId(), this);
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own field
     * initialisers.
     */
    protected int getLayoutResId() {
        return R.layout.item_room_level_guide_task;
    }

    protected void bindViews() {
        ButterKnife.bind(this, this);
        mTxvContent.setText(content);
        mTxvExecute.setText(executeText);
        // Only the background is removed; the view still takes a listener set through
        // setExecuteClickListener.
        if(!executeClickable) {
            mTxvExecute.setBackground(null);
        }
        if(executeTextColor != 0) {
            mTxvExecute.setTextColor(executeTextColor);
        }
    }

    /**
     * A completed task shows the check image and hides the execute text with GONE, so it keeps no
     * space; an incomplete task shows the reverse.
     */
    public void setTaskState(boolean complete) {
        mIgvComplete.setVisibility(complete ? VISIBLE : GONE);
        mTxvExecute.setVisibility(complete ? GONE : VISIBLE);
    }

    public void setExecuteClickListener(OnClickListener listener) {
        mTxvExecute.setOnClickListener(listener);
    }
}
