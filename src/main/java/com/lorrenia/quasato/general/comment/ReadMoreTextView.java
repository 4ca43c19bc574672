/*
 * Shows text trimmed to a set number of lines with a bold, clickable expand label, and optionally
 * the full text with a shrink label. setText keeps the caller's text in originalText and shows a
 * rebuilt version through the parent's setText. Measure and size changes rebuild it again only
 * when the width differs from lastWidth. getTrimmedText lays the text out in a DynamicLayout at
 * the usable width. When the text runs past trimLines lines, computeCollapseEnd and
 * getDesireLength choose a cut point that leaves room for " .." plus the label without splitting
 * an emoji found by EmojiSpanUtils. TrimClickableSpan flips expanded and triggers the rebuild.
 */
package com.lorrenia.quasato.general.comment;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lorrenia.framework.utils.ScreenUtils;
import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.view.hashtag.BaseTagSpan;
import com.lorrenia.quasato.general.view.hashtag.HashTagView;
import com.lorrenia.quasato.general.view.hashtag.TagMovementMethod;

/**
 * Description:可展开/收起的文本控件，截断时会识别表情字符
 */
public class ReadMoreTextView extends HashTagView {
    private CharSequence  originalText;
    private CharSequence  shrinkText;
    private CharSequence  expandText;
    private TextPaint     paint;
    private Layout        dynamicLayout;
    private BufferType    bufferType;
    private BeforeReadMoreClickListener beforeClickListener;
    private AfterReadMoreClickListener  afterClickListener;
    private int           collapsedEndIndex;
    private int           lineCount;
    private int           trimLines;
    /**
     * -1 means no width has been seen yet. setText fills it with the screen width, and measured
     * widths replace it; only a change of value triggers a rebuild.
     */
    private int           lastWidth = -1;
    private int           textWidth;
    private int           clickableColor;
    private boolean       expanded = false;
    private boolean       showExpandedText;
    private boolean       expandedClickable;
    /**
     * One span instance is reused for every rebuilt text and set on each new builder in
     * applySpans.
     */
    private TrimClickableSpan clickSpan;

    public ReadMoreTextView(Context context) {
        this(context, null);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ReadMoreTextView);
        // The collapsed label (expandText) and the expanded label (shrinkText) default to string
        // resources; trimLines defaults to 3 and both show flags default to true.
        int trimCollapsedTextId = typedArray.getResourceId(R.styleable.ReadMoreTextView_trimCollapsedText, R.string.expand);
        int trimExpandedTextId = typedArray.getResourceId(R.styleable.ReadMoreTextView_trimExpandedText, R.string.shrink);

        expandText = getResources().getString(trimCollapsedTextId);
        shrinkText = getResources().getString(trimExpandedTextId);

        trimLines = typedArray.getInt(R.styleable.ReadMoreTextView_trimLines, 3);

        clickableColor = typedArray.getColor(R.styleable.ReadMoreTextView_colorClickableText,
                ContextCompat.getColor(context, R.color.comment_more));

        showExpandedText = typedArray.getBoolean(R.styleable.ReadMoreTextView_showTrimExpandedText, true);

        expandedClickable = typedArray.getBoolean(R.styleable.ReadMoreTextView_isTrimExpandedClick, true);

        typedArray.recycle();

        clickSpan = new TrimClickableSpan();

        setMovementMethod(TagMovementMethod.getInstance());

        //disable click
        setFocusable(false);
        // The view itself takes no focus, clicks or long clicks, which leaves taps on the label to
        // the span and the movement method set above.
        setClickable(false);
        setLongClickable(false);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after the parent has measured, so getMeasuredWidth is current. updateForWidth skips
        // the rebuild when the width is unchanged, so text is not set again on every measure pass.
        updateForWidth(getMeasuredWidth());
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateForWidth(w);
    }

    private void updateForWidth(int width) {
        if (lastWidth != width) {
            lastWidth = width;
            applyTrimmedText();
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The untrimmed text and buffer type are kept so every later rebuild starts from the
        // caller's text, not from the trimmed version on screen.
        originalText = text;
        bufferType = type;
        if (lastWidth <= 0) {
            // Before any measure, the screen width is used so that the first setText can already
            // trim.
            lastWidth = ScreenUtils.getScreenWidth();
        }
        applyTrimmedText();
    }

    private void applyTrimmedText() {
        // Calls the parent's setText directly, because this class's override would overwrite
        // originalText with the trimmed result.
        super.setText(getTrimmedText(), bufferType);
    }

    private CharSequence getTrimmedText() {
        // Null or empty text is passed through unchanged.
        if (TextUtils.isEmpty(originalText)) {
            return originalText;
        }

        // The width is taken in this order: the current layout's width if positive, else the
        // measured width minus horizontal padding, else lastWidth minus padding. A lastWidth of 0
        // with no measure returns the text untrimmed.
        Layout layout = getLayout();
        //根据宽度去计算有效宽度
        if (layout != null && layout.getWidth() > 0) {
            textWidth = layout.getWidth();
        } else {
            if (getMeasuredWidth() == 0) {
                if (lastWidth == 0) {
                    return originalText;
                } else {
                    textWidth = lastWidth - getPaddingLeft() - getPaddingRight();
                }
            } else {
                textWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            }
        }

        paint = getPaint();
        lineCount = -1;

        // When expanded, the shrink label is added only if showExpandedText is set and the text is
        // longer than trimLines lines; shorter text is shown as it is.
        if (expanded) {
            if (!showExpandedText) {
                return originalText;
            }

            dynamicLayout = new DynamicLayout(originalText, paint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            lineCount = dynamicLayout.getLineCount();
            if (lineCount <= trimLines) {
                return originalText;
            } else {
                return buildExpandedText();
            }
        } else {
            //按有效宽度排版文本以计算行数
            dynamicLayout = new DynamicLayout(originalText, paint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            // Text that fits within trimLines lines is shown untrimmed and without a label.
            lineCount = dynamicLayout.getLineCount();
            if (lineCount <= trimLines) {
                return originalText;
            } else {
                // computeCollapseEnd must run first, because buildCollapsedText reads the
                // collapsedEndIndex it sets.
                computeCollapseEnd();
                return buildCollapsedText();
            }
        }
    }

    private CharSequence buildCollapsedText() {
        int end = collapsedEndIndex;
        // -1 from computeCollapseEnd keeps the whole text. For example, a collapsedEndIndex of 85
        // keeps chars 0–84, then appends " .." and the expand label.
        if (end < 0) {
            end = originalText.length();
        }
        SpannableStringBuilder s = new SpannableStringBuilder(originalText, 0, end).append(" ..").append(expandText);
        return applySpans(s, expandText);
    }

    private CharSequence buildExpandedText() {
        if (showExpandedText) {
            SpannableStringBuilder s = new SpannableStringBuilder(originalText, 0, originalText.length()).append(shrinkText);
            return applySpans(s, shrinkText);
        }
        return originalText;
    }

    private CharSequence applySpans(SpannableStringBuilder builder, CharSequence text) {
        if (expandedClickable) {
            // Both spans cover exactly the last text.length() chars, which is the appended label.
            // The click span is added only when expandedClickable is set, while bold is always
            // applied.
            builder.setSpan(clickSpan, builder.length() - text.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builder.setSpan(new StyleSpan(Typeface.BOLD), builder.length() - text.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * 改变TrimmedText字体颜色
     *
     * @param color 颜色
     */
    public void setColorClickableText(int color) {
        // Read by TrimClickableSpan.updateDrawState each time the label is drawn.
        clickableColor = color;
    }

    /**
     * 收起状态下展示文字
     */
    public void setTrimCollapsedText(CharSequence trimCollapsedText) {
        // These setters only store the value, which takes effect the next time the text is rebuilt
        // by setText, a width change or a label click.
        expandText = trimCollapsedText;
    }

    /**
     * 展开状态下展示文字
     */

    public void setTrimExpandedText(CharSequence trimExpandedText) {
        shrinkText = trimExpandedText;
    }

    /**
     * 显示收缩时候的行数
     */
    public void setTrimLines(int trimLines) {
        this.trimLines = trimLines;
    }

    public int getTrimLines() {
        return trimLines;
    }

    /**
     * 设置展开状态
     */
    public void setIsExpanded(boolean expanded) {
        // Changing the state here does not rebuild the text; the new state shows on the next
        // setText or width change.
        this.expanded = expanded;
    }

    /**
     * 获取当前展示状态
     *
     * @return 是否展开
     */

    public boolean getIsExpanded() {
        return expanded;
    }

    /**
     * 点击之前的回调
     */
    public void setBeforeReadMoreClickListener(BeforeReadMoreClickListener beforeReadMoreClickListener) {
        beforeClickListener = beforeReadMoreClickListener;
    }


    /**
     * 点击之后的回调
     */
    public void setAfterReadMoreClickListener(AfterReadMoreClickListener afterReadMoreClickListener) {
        afterClickListener = afterReadMoreClickListener;
    }

    public interface BeforeReadMoreClickListener {
        /**
         * Returning true cancels the toggle; isExpanded is the state before the click.
         */
        boolean onBeforeReadMoreClick(boolean isExpanded);
    }

    public interface AfterReadMoreClickListener {
        /**
         * Receives the new state, after the toggle and before the text is rebuilt.
         */
        void readMoreClicked(boolean isExpanded);
    }


    private void computeCollapseEnd() {
        Layout layout = getValidLayout();
        if (layout == null) {
            return;
        }

        // trimLines 0 keeps the whole first line without making room for the label. A positive
        // trimLines with more lines ends at the last allowed line, minus the chars getDesireLength
        // removes. Any other case yields -1.
        if (trimLines == 0) {
            collapsedEndIndex = layout.getLineEnd(0);
        } else if (trimLines > 0 && layout.getLineCount() > trimLines) {
            // Must be stored before getDesireLength runs, because that method reads
            // collapsedEndIndex as the end of the last visible line.
            collapsedEndIndex = layout.getLineEnd(trimLines - 1);
            collapsedEndIndex = collapsedEndIndex - getDesireLength();
        } else {
            collapsedEndIndex = -1;
        }
    }

    /**
     * 计算最后一行的满足宽度的截取长度，字符串肢解重装。
     *
     * @return 最后一行的满足宽度的截取长度。
     */
    private int getDesireLength() {
        TextPaint textPaint = getPaint();
        //需要为" .."和展开文字腾出的宽度
        float excessWith = textPaint.measureText(" .." + expandText);

        // Only the last visible line is cut back: positions from its start up to
        // collapsedEndIndex.
        int lastLine = trimLines - 1;
        Layout validLayout = getValidLayout();

        //确定需要削减的行首
        int lineStart = validLayout.getLineStart(lastLine);
        //找出表情字符的范围，避免把表情截断
        SparseIntArray emojiArray = EmojiSpanUtils.findEmojiRanges(originalText, lineStart, collapsedEndIndex - lineStart);
        //从行尾向前逐段缩短
        float cut = 0;
        int i = 0;
        // Chars are dropped from the end of the line until their measured width reaches the
        // label's width or the line is used up. For example, a 30px label over 10px chars returns
        // i = 3.
        while (cut < excessWith && i < collapsedEndIndex - lineStart) {
            CharSequence subSequence;
            int start = collapsedEndIndex - i;
            int end = collapsedEndIndex - 1 - i;
            // If the cut boundary lies inside or just after an emoji segment, end jumps to the
            // segment start so the whole emoji is measured and dropped in one step. A boundary at
            // the segment's own start advances by one without adding width.
            int emojiEnd = emojiArray.get(start, -1);
            if (emojiEnd != -1) {
                end = emojiArray.get(start, 0);
                if (end >= start) {
                    i++;
                    continue;
                }
            }
            // For a plain char this adds 1; for an emoji it adds the segment's length.
            i = i + start - end;
            subSequence = originalText.subSequence(end, start);
            cut += textPaint.measureText(subSequence.toString());
        }
        return i;
    }

    private Layout getValidLayout() {
        // Prefers the layout built in getTrimmedText, whose width matches the one used for
        // trimming, over the view's current layout.
        return dynamicLayout != null ? dynamicLayout : getLayout();
    }

    public class TrimClickableSpan extends BaseTagSpan {
        @Override
        public void onClick(View view) {
            // A before-listener that returns true cancels the click. Otherwise the state flips,
            // the after-listener is told the new state, and the text is rebuilt from originalText.
            if (beforeClickListener != null && beforeClickListener.onBeforeReadMoreClick(expanded)) {
                return;
            }
            expanded = !expanded;
            if (afterClickListener != null) {
                afterClickListener.readMoreClicked(expanded);
            }
            applyTrimmedText();
        }

        @Override public void updateDrawState(TextPaint ds) {
            // Only the color is changed; the paint's other settings are left as they are.
            ds.setColor(clickableColor);
        }
    }
}
