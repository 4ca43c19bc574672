/*
 * A text view that shows tag markup as clickable spans. HashTagHelper parses plain markup off the
 * main thread, while text already built as a SpannableStringBuilder is set directly. Touches go to
 * TagMovementMethod, which highlights and clicks the span under the finger.
 */
package com.lorrenia.quasato.general.view.hashtag;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.general.bean.Category;

import java.util.List;

/**
 * 支持话题标签的TextView
 */
public class HashTagView extends AppCompatTextView {

    public HashTagView(Context context) {
        this(context, null);
    }

    public HashTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HashTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Installs the shared movement method so that tag spans respond to touch.
        setMovementMethod(TagMovementMethod.getInstance());
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
    }

    /**
     * 使用String的方式，解析TrendLabel
     */
    public void setXMlText(CharSequence xmlText) {
        // A SpannableStringBuilder is taken as already parsed and is set at once; any other text
        // is parsed asynchronously and set when ready.
        if (xmlText instanceof SpannableStringBuilder) {
            setText(ResourceUtils.wrapIfRtlStart(xmlText));
        } else {
            HashTagHelper.displayTagText(xmlText, this);
        }
    }

    /**
     * 修改设置Category时的显示方式
     *
     * @param xmlText    原文
     * @param categories 分类信息
     */
    public void setCategoryText(CharSequence xmlText, List<Category> categories) {
        // The text is wrapped before parsing, so the wrapped form is what gets hashed into the
        // view's tag.
        CharSequence charSequence = ResourceUtils.wrapIfRtlStart(xmlText);
        HashTagHelper.setCategorizedText(charSequence, categories, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MovementMethod movementMethod = getMovementMethod();
        CharSequence text = getText();
        // Touches go to the movement method only when no click listener is set and the text is
        // Spannable; its result is returned as is, so a touch on no span is not consumed.
        if (movementMethod != null && !hasOnClickListeners() && text instanceof Spannable) {
            return movementMethod.onTouchEvent(this, (Spannable) text, event);
        }

        return super.onTouchEvent(event);
    }


}
