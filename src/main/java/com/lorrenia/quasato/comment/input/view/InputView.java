/*
 * A comment input bar that becomes visible only after a login request succeeds: showDraft restores
 * the presenter's draft, raises the keyboard and sets inputVisible. While inputVisible is true,
 * KeyboardLayoutListener estimates the keyboard from the window's visible frame and calls
 * onKeyboardChanged on each shown/hidden flip. Shown, it sizes the bottom space to the keyboard
 * and makes the view visible; hidden, it clears the presenter's content and makes the view
 * invisible. Login is requested by VisibilityEvent 1, showHint, showReplyHint or a direct
 * requestLogin call.
 */
package com.lorrenia.quasato.comment.input.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quasato.app.ActivityUtils;
import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ScreenUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.framework.utils.display.KeyboardUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.comment.input.InputContract;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.general.comment.watcher.TextLengthLimitWatcher;
import com.lorrenia.quasato.general.view.RichEditText;
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper;
import com.lorrenia.quasato.user.LoginTips;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.user.tourist.RxLoginHelper;

import io.reactivex.disposables.Disposable;

public class InputView extends RelativeLayout implements InputContract.View2 {

    @BindView(R.id.edit_text)
    RichEditText mEditText;
    @BindView(R.id.fl_send_container)
    FrameLayout mContainer;
    @BindView(R.id.bottom_space)
    Space mBottomSpace;

    @BindView(R.id.avatar)
    AvatarView avatar;

    /**
     * Null until addSendView; the text watcher checks for that before toggling it.
     */
    View sendView;

    /**
     * 显示时的键盘高度
     */
    private int keyboardHeight = 0;

    //键盘是否可见
    private boolean keyboardShowing = false;

    //准备展示
    private boolean pendingShow = false;

    /**
     * 展示输入界面
     */
    private boolean inputVisible = false;

    //rootLayout的布局变化监听
    private KeyboardLayoutListener layoutListener = null;

    SoftInputListener softInputListener;

    private InputContract.Presenter presenter;

    private Disposable subscription;

    public InputView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every VisibilityEvent observed through CacheManager is routed to handleVisibility until
        // onDetachedFromWindow disposes this subscription.
        subscription = CacheManager.getInstance().observe(VisibilityEvent.class)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(event -> handleVisibility(event));
        initView(context);
    }

    private void handleVisibility(VisibilityEvent event) throws Exception {
        // Values other than 0 and 1 match no case and are ignored.
        switch (event.getVisibility()) {
            case 0:
                this.setVisibility(View.INVISIBLE);
                break;
            case 1:
                requestLogin();
                break;
        }
    }

    public InputView(Context context) {
        this(context, null);
    }

    public InputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(final Context context) {
        // Attaching to this view makes the layout's children its own, which ButterKnife.bind on
        // the next line needs to find the four @BindView fields.
        LayoutInflater.from(context).inflate(R.layout.layout_comment_input_view, this, true);
        ButterKnife.bind(this);
        UserManager userManager = UserManager.INSTANCE;
        // When nobody is logged in, the avatar is hidden and the hint stays whatever the layout
        // defines.
        if (userManager != null && userManager.isLoggedIn()) {
            UserModel model = userManager.getCurrentUser();
            if (model != null) avatar.loadAvatar(model.avatar);
            mEditText.setHint(ResourceUtils.getFormattedString(R.string.detail_input_hint_username, userManager.getStageName()));
        } else {
            avatar.setVisibility(GONE);
        }

        // The 1000 limit and the toast runnable go to TextLengthLimitWatcher, which is added
        // before the send-button watcher.
        mEditText.addTextChangedListener(new TextLengthLimitWatcher(1000, mEditText, new LimitExceededToast()));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable charSequence) {
                // Before addSendView, edits change nothing here; after it, the send view is
                // enabled only while the text has a non-whitespace character.
                if (sendView != null) {
                    if (isEmptyText(charSequence)) {
                        sendView.setEnabled(false);
                    } else {
                        sendView.setEnabled(true);
                    }
                }
            }
        });
    }

    private boolean isEmptyText(Editable editable) {
        // Example: three spaces have length 3 but trim to an empty string, so they count as empty,
        // as does a null editable.
        return editable == null || editable.length() == 0 || TextUtils.isEmpty(editable.toString().trim());
    }

    private static class LimitExceededToast implements Runnable {
        @Override
        public void run() {
            ToastUtils.show(R.string.comment_limited_exceed);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerLayoutListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        subscription.dispose();
        unregisterLayoutListener();
        super.onDetachedFromWindow();
    }

    private void registerLayoutListener() {
        // The null check keeps at most one listener registered, however often the view is
        // attached.
        if (layoutListener == null) {
            layoutListener = new KeyboardLayoutListener();
            getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    private void unregisterLayoutListener() {
        if (layoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
    }

    /**
     * Must be called before showDraft, onSendClicked or submitComment run, since they use
     * presenter without a null check.
     */
    @Override
    public void setPresenter(InputContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public void requestLogin() {
        // Only a true login result continues to showDraft; false leaves the view unchanged.
        new RxLoginHelper(getContext()).requestLogin(false, LoginTips.loginTipComment).subscribe((login) -> onLoginResult(login));
    }

    private void onLoginResult(Boolean login) throws Exception {
        if (login) {
            showDraft();
        }
    }

    private void showDraft() {
        // Set first, even when mEditText is null, so the layout listener starts measuring the
        // keyboard.
        inputVisible = true;
        if (mEditText != null) {
            CharSequence text = presenter.getContent();
            mEditText.setText(text);
            if (!TextUtils.isEmpty(text)) {
                mEditText.setSelection(text.length());
            }
            // After 50 ms the keyboard is requested, and showKeyboard then schedules makeVisible
            // 400 ms after that.
            postDelayed(() -> showKeyboard(), 50);
        }
    }

    private final Runnable showRunnable = () -> makeVisible();

    private void makeVisible() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    private void showKeyboard() {
        KeyboardUtils.showKeyboard(mEditText);
        // 400 ms after the keyboard request the view is made visible, whether or not
        // onKeyboardChanged has already done so.
        postDelayed(showRunnable, 400);
    }

    @Override
    public void showHint(String hint) {
        // The hint is set as soon as requestLogin returns, whatever the login result turns out to
        // be.
        requestLogin();
        if (mEditText != null) mEditText.setHint(hint);
    }

    @Override
    public void showReplyHint(String hint, String text) {
        requestLogin();
        if (mEditText != null) {
            mEditText.setHint(hint);
            // If the login result arrives after this returns, showDraft then replaces this text
            // with the presenter's content.
            setEditTextContent(text);
        }
    }

    private void setEditTextContent(String text) {
        mEditText.setText(text);
        // A null text leaves the field empty, so the cursor goes to 0.
        mEditText.setSelection(mEditText.getText().length());
    }

    @Override
    public void hideInput() {
        // Only hides the keyboard; if inputVisible is true, the layout listener then sees it
        // close, and onKeyboardChanged clears the presenter's content and hides this view.
        if (mEditText != null) KeyboardUtils.hideKeyboardForBinder(mEditText.getWindowToken());
    }

    @Override
    public void showLoading() {
        if (mEditText != null) {
            mEditText.setText("");
            mEditText.setHint(ResourceUtils.getFormattedString(R.string.detail_input_hint_username, UserManager.INSTANCE.getStageName()));
        }
    }

    @Override
    public void onCommentPosted() {
        CommonUtils.showToast(R.string.post_comment_success);
    }

    @Override
    public void showError(String content) {
        CommonUtils.showToast(content);
    }

    @Override
    public CharSequence getInputContent() {
        // Returns the live Editable, so later edits show through the returned object.
        return mEditText.getEditableText();
    }

    public void submitComment() {
        // Only asks the presenter to clear its content; onKeyboardChanged calls it when the
        // keyboard closes.
        presenter.clearContent();
    }

    public void addSendView(View view) {
        sendView = view;
        // Each call adds another child to the container, while the text watcher only updates the
        // latest one.
        mContainer.addView(view);
        sendView.setOnClickListener(view1 -> onSendClicked(view1));
    }

    private void onSendClicked(View view) {
        Editable editable = mEditText.getText();
        // Empty or whitespace-only text is ignored, which matches the disabled state the watcher
        // gives the send view.
        if (isEmptyText(editable)) return;
        String text = HashTagHelper.toPlainText(editable);
        presenter.setHint(text);
    }

    /**
     * Estimates the keyboard height from the window's visible frame on each global layout and
     * calls onKeyboardChanged when the shown/hidden state flips.
     */
    private class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private int lastHeight = 0;
        private Rect visibleFrame = new Rect();

        @Override
        public void onGlobalLayout() {
            // Measuring is off until showDraft sets inputVisible, and it stops again once the hide
            // path clears it.
            if (!inputVisible) return;
            getWindowVisibleDisplayFrame(visibleFrame);
            // visibleTop holds the visible frame's bottom edge, which rises when the keyboard
            // covers part of the window.
            int visibleTop = visibleFrame.bottom;
            int screenDiff = ScreenUtils.hasNavigationBar(getContext()) ? ScreenUtils.getRealScreenHeight() : ScreenUtils.getScreenHeight();
            // From Lollipop on, the navigation bar height is subtracted only when the activity's
            // content view ends exactly at the window height; otherwise it counts as 0.
            int navigationBarHeight = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    ? ActivityUtils.getActivity(InputView.this.getContext()).findViewById(android.R.id.content).getBottom() != ScreenUtils.getWindowHeight() ? 0 : ScreenUtils.getNavigationBarHeight()
                    : ScreenUtils.getNavigationBarHeight();
            int heightDiff = screenDiff - visibleTop - navigationBarHeight;

            boolean isKeyboardShowing = false;
            // Example: screenDiff 2000, frame bottom 1200 and bar 100 give heightDiff 700, which
            // is above 2000 / 5 = 400, so the keyboard counts as shown with height 700; a frame
            // bottom of 1900 gives 0 and counts as hidden, while keyboardHeight keeps 700.
            if (Math.abs(heightDiff) > screenDiff / 5) {
                isKeyboardShowing = true;
                keyboardHeight = heightDiff;
            }

            // A show detected on the previous pass runs onKeyboardChanged once more here, before
            // this pass's state check, which gives the sizing a second try, for example when
            // getHeight() was 0.
            if (pendingShow) {
                onKeyboardChanged();
                pendingShow = false;
            }

            // Only a change of shown/hidden state triggers the callback; repeated layouts in the
            // same state do nothing beyond the pending re-run.
            if (isKeyboardShowing != keyboardShowing) {
                keyboardShowing = isKeyboardShowing;
                onKeyboardChanged();
                if (keyboardShowing) {
                    //等待下次layout
                    pendingShow = true;
                }
            }

        }
    }


    private void onKeyboardChanged() {
        if (keyboardShowing) {
            // Before the view has been laid out, the bottom space is not sized and the listener is
            // not told; the pending re-run on the next layout may catch it.
            if (getHeight() == 0) return;

            // The cast requires mBottomSpace to sit in a ConstraintLayout in
            // layout_comment_input_view.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mBottomSpace.getLayoutParams();
            if (layoutParams == null) return;
            layoutParams.height = keyboardHeight;
            mBottomSpace.setLayoutParams(layoutParams);
            // The view becomes visible 50 ms after the space is resized.
            postDelayed(() -> show(), 50);
            if (softInputListener != null) {
                // Because of the pending re-run, onKeyboardShow can fire twice for one appearance
                // of the keyboard.
                softInputListener.onKeyboardShow();
            }
        } else {
            if (softInputListener != null) {
                softInputListener.onKeyboardHide();
            }
            // Closing the keyboard clears the presenter's content, stops measuring and hides the
            // view, so the next show has to go through showDraft again.
            submitComment();
            inputVisible = false;
            setVisibility(INVISIBLE);
        }
    }

    private void show() {
        setVisibility(VISIBLE);
    }

    public interface SoftInputListener {
        void onKeyboardShow();

        void onKeyboardHide();
    }

    public void setSoftInputListener(SoftInputListener softInputListener) {
        this.softInputListener = softInputListener;
    }

    public static class VisibilityEvent {

        /**
         * Values other than 0 and 1 are accepted here but ignored by handleVisibility.
         */
        public VisibilityEvent(int visibility) {
            this.visibility = visibility;
        }

        /**
         * 可见性
         * 0:隐藏
         * 1:登录后显示输入框和草稿
         */
        private int visibility;

        public int getVisibility() {
            return visibility;
        }
    }
}
