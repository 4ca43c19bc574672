/*
 * Wraps the layout's content child, found by the id contentcontainer_content, with a loading view,
 * a warning view and an empty view that are created in code and laid over it in the same
 * FrameLayout. The state views exist only once onFinishInflate has run, so every show or set call
 * depends on the container having been inflated from XML. Each show method sets the visibility of
 * all four views and brings the visible one to the front, because the children overlap.
 * showContentDelayed posts loadingTask, and the two flags decide whether that task still shows
 * loading when it runs.
 */
package com.lorrenia.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorrenia.common.R;
import com.lorrenia.framework.utils.ResourceUtils;

/**
 * 为简化View层代码而设置的加载中页面容器，内容视图需定义 {@code contentcontainer_content} id
 * <p>
 * 控制容器的可见性，来达到加载中/网络故障/空数据时的视图切换效果
 *
 * @see #showContent()
 * @see #showLoading()
 */
public class ContentContainer extends FrameLayout {

    /**
     * Set by findContentView and may be null; setContentVisible is the only helper that tolerates
     * a missing content view.
     */
    protected View contentView;
    protected View loadingView;
    protected LoadingView2 warningView;
    protected EmptyView emptyView;

    /**
     * Height in pixels for the three created state views; the default -1 equals
     * ViewGroup.LayoutParams.MATCH_PARENT, so without the attribute they fill the container's
     * height.
     */
    private int  viewsHeight             = -1;
    /**
     * Together with detached, this gates loadingTask: the delayed show methods set both flags so
     * the task can run, and the final-state methods clear them so a task that is still queued does
     * nothing.
     */
    private boolean loadingEnabled     = true;
    private boolean detached           = false;

    /**
     * Posted by showContentDelayed and showContentDelayedBy and cancelled by removeCallbacks in
     * showContent, showEmpty, hideLoading and onDetachedFromWindow.
     */
    private Runnable loadingTask = () -> ContentContainer.this.runLoadingTask();

    private void runLoadingTask() {

        // Both flags are checked because showWarning and showReloadWarning clear them without
        // removing the callback, so this check is what stops a queued task after those calls.
        if (!detached && loadingEnabled) {
            setLoadingVisible(true);

        }
    }

    public ContentContainer(Context context) {

        super(context);
    }

    public ContentContainer(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public ContentContainer(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ContentContainer);
        // A missing attribute yields -1, which keeps the MATCH_PARENT default.
        viewsHeight = (int) a.getDimension(R.styleable.ContentContainer_default_views_height, -1);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();
        // The views are built after inflation so the XML content child already exists and
        // findViewById can reach it.
        initChildViews();
    }

    private void initChildViews() {

        // Children are added in this order, but the order only sets the default stacking, since
        // each show call brings its view to the front.
        createLoadingView();
        findContentView();
        createWarningView();
        createEmptyView();
        // Starts in the content state, which also sets detached and clears loadingEnabled.
        showContent();

    }

    /**
     * Gone all the states
     */
    public void hideAll() {

        setLoadingVisible(false);
        setContentVisible(false);
        setWarningVisible(false);
        setEmptyVisible(false);
    }

    public boolean isEmptyShown() {

        return emptyView != null && emptyView.getVisibility() == VISIBLE;
    }

    /**
     * Show the loading page
     */
    public void showLoading() {
        // If loading is already visible, the call returns early and leaves the other three views
        // untouched.
        if (loadingView.getVisibility() == View.VISIBLE) return;
        setLoadingVisible(true);
        setContentVisible(false);
        setWarningVisible(false);
        setEmptyVisible(false);

    }

    /**
     * 推迟显示加载页，以避免加载过程的闪烁
     */
    public void showContentDelayed() {

        // Removing the earlier post first keeps at most one loadingTask queued, so repeated calls
        // restart the delay instead of stacking tasks.
        removeCallbacks(loadingTask);

        detached = false;
        loadingEnabled = true;
        // Content shows now and loading covers it after 700 ms unless a final state comes first,
        // e.g. a showContent call at 400 ms cancels the task and loading never flashes.
        postDelayed(loadingTask, 700);

        setContentVisible(true);
        setWarningVisible(false);
        setEmptyVisible(false);
    }

    public void showContentDelayedBy(int time) {

        removeCallbacks(loadingTask);

        detached = false;
        loadingEnabled = true;
        postDelayed(loadingTask, time);

        setContentVisible(true);
        setWarningVisible(false);
        setEmptyVisible(false);
    }

    /**
     * Show the content page
     */
    public void showContent() {

        removeCallbacks(loadingTask);

        // Setting detached here makes any loadingTask that has already been dequeued a no-op.
        detached = true;
        loadingEnabled = false;

        setLoadingVisible(false);
        setContentVisible(true);
        setWarningVisible(false);
        setEmptyVisible(false);
    }

    /**
     * Show the warn page
     */
    public void showWarning() {
        // No removeCallbacks here, so only the cleared flags keep a pending loadingTask from
        // showing loading over the warning.
        detached = true;
        loadingEnabled = false;
        setLoadingVisible(false);
        setContentVisible(false);
        setWarningVisible(true);
        setEmptyVisible(false);

    }

    /** The error state, as ContentContainerActivity names it: the warning view. */
    public void showError() {
        showWarning();
    }

    /** The error state with a message above the reload button. */
    public void showError(String msg) {
        showReloadWarning(msg);
    }

    /** The network failure page (showReloadWarning), as the feed and live lists name it. */
    public void showNoConnection(String msg) {
        showReloadWarning(msg);
    }

    /** The warning view with a message, as most screens show a failure. */
    public void showWarning(String msg) {
        setWarningMessage(msg);
        showWarning();
    }

    /** The warning view with a message, e.g. a server's reason. */
    public void showMessage(String msg) {
        showWarning(msg);
    }

    /** Ends the loading state, leaving the other views as they are. */
    public void hideLoading() {
        removeCallbacks(loadingTask);
        loadingEnabled = false;
        setLoadingVisible(false);
    }

    /**
     * Show the empty page
     */
    public void showEmpty() {
        removeCallbacks(loadingTask);

        detached = true;
        loadingEnabled = false;

        setLoadingVisible(false);
        setContentVisible(false);
        setWarningVisible(false);
        setEmptyVisible(true);
    }

    /**
     * 网络连接失败页面
     *
     * @param msg 显示在重新加载的按钮上方
     */
    public void showReloadWarning(String msg) {
        // Cleared before showWarning, which clears it again, so loading cannot appear over the
        // reload page.
        loadingEnabled = false;
        setWarningMessage(msg);
        setWarningIcon(false);
        // Every reload warning resets the button to the reload text, overriding any earlier
        // setWarningButtonText.
        setWarningButtonText(ResourceUtils.getString3(R.string.common_reload));
        showWarning();

    }

    /** The network failure page with the network error text above the reload button. */
    public void showNetworkError() {
        showNetworkError(ResourceUtils.getString3(R.string.network_error));
    }

    /** The network failure page with a message above the reload button. */
    public void showNetworkError(String msg) {
        showReloadWarning(msg);
    }

    /**
     * 显示警告信息，比如已被删除的歌曲页面
     *
     * @param msg 显示的话
     */
    public void showWarningWithIcon(String msg) {
        loadingEnabled = false;
        setWarningMessage(msg);
        // true selects the icon style of the warning view, whereas showReloadWarning passes false.
        setWarningIcon(true);
        showWarning();
    }

    /**
     * 隐藏警告页图标
     */
    public void hideWarningIcon() {
        warningView.starIcon.setVisibility(GONE);
    }

    /**
     * 显示警告页图标
     */
    public void showWarningIcon() {
        warningView.starIcon.setVisibility(VISIBLE);
    }

    /**
     * 警告信息设置
     */
    public void setWarningMessage(String msg) {
        warningView.setMessage(msg);
    }

    /**
     * 图标设置
     */
    private void setWarningIcon(boolean isWarning) {
        warningView.setWaringIcon(isWarning);
    }

    public void setWarningConnectMessage(String msg) {
        warningView.setReloadMessage(msg);
    }

    public void setWarningButtonText(String text) {
        warningView.setButtonText(text);
    }

    public void setWarmingBackground(int color) {
        warningView.setWarmBackground(color);
    }

    public void setEmptyBackground(int color) {
        emptyView.setEmptyBackground(color);
    }

    public void setWarningClickListener(OnClickListener l) {
        warningView.setOnButtonClickListener(l);
    }

    private void setLoadingVisible(boolean visible) {
        if (visible) {
            loadingView.setVisibility(VISIBLE);
            // Loading is brought to the front without hiding content, so during a delayed load the
            // content stays visible underneath it.
            bringChildToFront(loadingView);
        } else {
            loadingView.setVisibility(GONE);
        }

    }

    private void setContentVisible(boolean visible) {
        if (contentView == null) return;
        if (visible) {
            // Already visible: only the alpha is forced to 1; hidden: it is made visible at alpha
            // 0 and faded to 1 over 260 ms.
            if (contentView.getVisibility() == View.VISIBLE) {
                contentView.setAlpha(1f);
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setAlpha(0f);
                contentView.animate().alpha(1f).setDuration(260).start();
            }
            bringChildToFront(contentView);
            contentView.setVisibility(VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }

    }

    private void setWarningVisible(boolean visible) {
        // Warning and empty use INVISIBLE when hidden, while loading and content use GONE.
        warningView.setVisibility(visible ? VISIBLE : INVISIBLE);
        if (visible) bringChildToFront(warningView);

    }

    private void setEmptyVisible(boolean visible) {
        emptyView.setVisibility(visible ? VISIBLE : INVISIBLE);
        if (visible) bringChildToFront(emptyView);

    }

    protected void createLoadingView() {

        loadingView = new STLoadingView(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, viewsHeight);
        lp.gravity = Gravity.TOP;
        loadingView.setLayoutParams(lp);
        addView(loadingView);
    }

    private void findContentView() {
        // Searches this view's hierarchy, so the id must belong to a descendant of the container.
        contentView = findViewById(R.id.contentcontainer_content);
    }

    protected void createWarningView() {
        warningView = new LoadingView2(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, viewsHeight);
        lp.gravity = Gravity.TOP;
        warningView.setLayoutParams(lp);
        addView(warningView);
    }

    protected void createEmptyView() {
        emptyView = new EmptyView(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, viewsHeight);
        lp.gravity = Gravity.TOP;
        emptyView.setLayoutParams(lp);
        addView(emptyView);
    }

    public void setEmptyViewMsg(String msg) {
        emptyView.setMessage(msg);
    }

    public void setDrawable(int res) {
        emptyView.setDrawable(res);
    }

    public void setWarningDrawable(int res) {
        warningView.starIcon.setImageResource(res);
    }

    public void setEmptyFeedback(String tip, OnClickListener listener) {
        emptyView.setFeedBackMsg(tip);
        emptyView.setFeedBackListener(listener);
    }

    public void setEmptyFeedbackShown(boolean visible){
        emptyView.setIconVisible(visible);
    }

    public void resetWarning() {
        warningView.hideRefreshLayout();
    }

    /** Puts the warning view back as it was made: no message, its reload button shown. */
    public void clearWarning() {
        // Reverses resetWarning, which hides the refresh layout, and also empties the message.
        warningView.setMessage("");
        warningView.refreshLayout.setVisibility(VISIBLE);
    }

    /** Gives the container itself a fixed pixel height, e.g. the screen less a bar. */
    public void setHeight(int height) {
        // getLayoutParams returns null until the container has been given layout params, so this
        // call must come after the container is in a parent.
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        setLayoutParams(lp);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(loadingTask);
        // Any loadingTask that still runs after detachment then shows nothing, even if
        // loadingEnabled is still set.
        detached = true;
    }
}
