/*
 * Hosts a ScoreView in a full-width, 90 dp tall popup that ignores touches and never takes focus.
 * show lifts it by its own height, so it overlaps the bottom of the anchor. Score and reset calls
 * are dropped while the popup is hidden, so streaks only count while it is showing.
 */
package com.lorrenia.baserecord.view.score;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lorrenia.framework.utils.DimenUtils;

public class ScorePopup {
    private Context context;
    private PopupWindow popupWindow;
    private ScoreView    scoreView;

    public ScorePopup(Context context) {
        this.context = context;
        scoreView = new ScoreView(context);
        int scoreHeight = DimenUtils.dpToPx(90.0F);
        popupWindow = new PopupWindow(scoreView, ViewGroup.LayoutParams.MATCH_PARENT, scoreHeight);
        popupWindow.setTouchable(false);
        popupWindow.setFocusable(false);
    }

    public void showAt(View anchor, int yOffset) {
        popupWindow.showAsDropDown(anchor, 0, yOffset);
    }

    public void show(View anchor) {
        int offSet = DimenUtils.dpToPx(-90.0F);
        showAt(anchor, offSet);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void setScore(int score) {
        if (popupWindow.isShowing()) {
            scoreView.setScore(score);
        }
    }

    public void reset() {
        if (popupWindow.isShowing()) {
            scoreView.reset();
        }
    }
}
