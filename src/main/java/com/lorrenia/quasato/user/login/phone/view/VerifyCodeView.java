/*
 * Shows a six-cell verification-code entry built from six TextViews laid over one EditText whose
 * own caret is hidden. Typing goes into the EditText, and its TextWatcher copies each character
 * into the matching cell. The watcher puts a "|" cursor in the first empty cell and tells the
 * InputCompleteListener whether six characters are present. A repeating ValueAnimator blinks
 * whichever cell holds the cursor; it is cancelled on detach and restarted on attach. The
 * constructor order matters, because the views must be found before the watcher and the cursor use
 * them.
 */
package com.lorrenia.quasato.user.login.phone.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.user.R;

/**
 * Description:验证码View
 */
public class VerifyCodeView extends RelativeLayout {
    /**
     * Must match the six cell ids looked up in initViews; a larger value would leave null slots in
     * digitViews.
     */
    private static int codeLength = 6;

    public EditText codeInput;
    /**
     * Stays null until the first text change, so getEditContent returns null before any typing.
     */
    private String content;
    private InputCompleteListener inputListener;
    /**
     * The cell that currently shows the blinking cursor, or null once every cell holds a
     * character.
     */
    TextView cursorView;
    private TextView[] digitViews;
    ValueAnimator cursorAnimator;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_verify_code, this);
        initViews();
        setupTextWatcher();
        initCursor();
        startCursorBlink();
    }

    private void initViews() {
        digitViews = new TextView[codeLength];
        digitViews[0] = findViewById(R.id.verify_code_tv_0);
        digitViews[1] = findViewById(R.id.verify_code_tv_1);
        digitViews[2] = findViewById(R.id.verify_code_tv_2);
        digitViews[3] = findViewById(R.id.verify_code_tv_3);
        digitViews[4] = findViewById(R.id.verify_code_tv_4);
        digitViews[5] = findViewById(R.id.verify_code_tv_5);
        codeInput = findViewById(R.id.verify_code_et_code);
        codeInput.setCursorVisible(false);
    }

    private void initCursor() {
        digitViews[0].setText("|");
        digitViews[0].setTextColor(ResourceUtils.getColor2(R.color.user_verify_code_line));
        cursorView = digitViews[0];
    }

    private void setupTextWatcher() {
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The listener fires on every change, so it may receive onInputIncomplete many
                // times in a row. With seven or more characters it still reports complete, and
                // characters past the sixth are not shown.
                content = codeInput.getText().toString();
                if (inputListener != null) {
                    if (content.length() >= codeLength) {
                        inputListener.onInputComplete();
                    } else {
                        inputListener.onInputIncomplete();
                    }
                }

                // Cleared first so that when the content fills all six cells, no cell is chosen
                // and updateCursor stops blinking. For example, with "123" cells 0 to 2 show the
                // digits, cell 3 gets the cursor and cells 4 and 5 are blanked.
                cursorView = null;
                for (int i = 0; i < codeLength; i++) {
                    TextView textView = digitViews[i];
                    if (i < content.length()) {
                        textView.setText(String.valueOf(content.charAt(i)));
                        textView.setTextColor(ResourceUtils.getColor2(R.color.common_text_color_4c));
                    } else if (i == content.length()) {
                        textView.setText("|");
                        textView.setTextColor(ResourceUtils.getColor2(R.color.user_verify_code_line));
                        cursorView = textView;
                    } else {
                        textView.setText("");
                    }
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cursorAnimator != null && !cursorAnimator.isStarted())
            cursorAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the infinite animator on detach; it is started again in onAttachedToWindow when
        // the view is re-attached.
        if (cursorAnimator != null)
            cursorAnimator.cancel();

    }

    /**
     * One cycle runs from 0 to 1 in 1000 ms, and updateCursor hides the bar below 0.5, which gives
     * 500 ms off and then 500 ms on. The animator is started from the constructor, before the view
     * is attached.
     */
    void startCursorBlink() {
        cursorAnimator = ValueAnimator.ofFloat(0, 1f);
        cursorAnimator.setDuration(1000);
        cursorAnimator.setRepeatCount(ValueAnimator.INFINITE);
        cursorAnimator.setRepeatMode(ValueAnimator.RESTART);
        cursorAnimator.start();
        cursorAnimator.addUpdateListener(this::updateCursor);
    }

    private void updateCursor(ValueAnimator animation) {
        if (cursorView == null) return;
        float value = (float) animation.getAnimatedValue();
        if (value < 0.5f) {
            cursorView.setText("");
        } else {
            cursorView.setText("|");
        }
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputListener = inputCompleteListener;
    }

    public String getEditContent() {
        return content;
    }

    public interface InputCompleteListener {
        void onInputIncomplete();

        void onInputComplete();
    }
}
