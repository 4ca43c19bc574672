package com.lorrenia.ktvlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.comment2.InputContract;

/**
 * The party room's comment bar: a one-line text field and its send button, which the room screen
 * shows when the user starts a comment or a danmu. It is the input of the room's ChatPresenter,
 * which sends what is typed (an empty text is not sent).
 */
public class CommentInputView extends LinearLayout implements InputContract.Presenter {
    private final EditText editText;
    private InputContract.View2 chat;
    /** Set when the danmu button opened the bar: the text then goes as a danmu. */
    private boolean danmuSelected;

    public CommentInputView(Context context) {
        this(context, null);
    }

    public CommentInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setId(R.id.ktv_comment_input_edit);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        editText.setOnEditorActionListener((view, action, event) -> send());
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        TextView sendButton = new TextView(context);
        sendButton.setId(R.id.ktv_comment_input_send);
        sendButton.setText(R.string.send);
        sendButton.setOnClickListener(view -> send());
        addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows the bar for a comment, or for a danmu, with the room's draft (as a mention leaves it). */
    public void open(boolean danmu) {
        danmuSelected = danmu;
        if (chat != null && chat.getDraft() != null) {
            editText.setText(chat.getDraft());
        }
        setVisibility(VISIBLE);
        requestFocus();
    }

    private boolean send() {
        String text = getInputContent().trim();
        if (chat != null && !text.isEmpty() && chat.sendMessage(text)) {
            setVisibility(GONE);
        }
        return true;
    }

    @Override
    public void setPresenter(InputContract.View2 chat) {
        this.chat = chat;
    }

    @Override
    public void clearInput() {
        editText.setText("");
    }

    @Override
    public boolean isDanmuSelected() {
        return danmuSelected;
    }

    @Override
    public void showDanmuHint(String text) {
        editText.setHint(text);
    }

    @Override
    public void showNormalHint(String text) {
        editText.setHint(text);
    }

    @Override
    public String getInputContent() {
        return editText.getText().toString();
    }

    @Override
    public void showToast(String text) {
        ToastUtils.show(text);
    }

    @Override
    public boolean requestFocus(int direction, android.graphics.Rect previouslyFocusedRect) {
        return editText.requestFocus(direction, previouslyFocusedRect);
    }
}
