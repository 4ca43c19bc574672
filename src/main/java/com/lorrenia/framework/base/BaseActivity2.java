package com.lorrenia.framework.base;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The base of the app's screens. Before the subclass builds its content, onCreate runs the base
 * init (onBaseInit, unless isBaseInitEnabled says no), which styles the window and status bar
 * after the subclass's answers: full screen, translucent status bar, dark status bar icons.
 */
public abstract class BaseActivity2 extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isBaseInitEnabled()) {
            onBaseInit();
        }
    }

    protected boolean isBaseInitEnabled() {
        return true;
    }

    protected void onBaseInit() {
        if (isFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        applyStatusBar();
    }

    public void applyStatusBar() {
        if (isStatusBarStyleEnabled()) {
            applyStatusBarStyle();
        }
    }

    protected void applyStatusBarStyle() {
        if (isTranslucentStatusBar()) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(0);
        }
        setDarkStatusBar(isDarkStatusBar());
    }

    protected boolean isStatusBarStyleEnabled() {
        return true;
    }

    protected boolean isFullScreen() {
        return false;
    }

    protected boolean isTranslucentStatusBar() {
        return false;
    }

    /** Dark status bar icons, for a light status bar. */
    protected boolean isDarkStatusBar() {
        return true;
    }

    /** Shows dark (true) or light (false) icons in the status bar. */
    public void setDarkStatusBar(boolean dark) {
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
