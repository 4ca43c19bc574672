/*
 * Drives swipe-to-go-back for one activity. It wraps the activity in a SwipeLayout2 and reacts to
 * its swipe events; while the user drags, it slides the content of the activity below, found
 * through SwipeManager. A swipe start makes the window translucent so the lower activity shows
 * through. A finished swipe closes the activity, and a cancelled one resets the offset.
 * setupListener must run before any of this happens.
 */
package com.quavarex.swipeback;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class SwipeBackHelper {

    private Activity activity;

    /**
     * Read only when a swipe is cancelled, where it decides whether translucency is undone.
     */
    private boolean autoTranslucent = true;
    private boolean dragEnabled = true;

    private SwipeLayout2 swipeLayout;


    /**
     * Becomes true only when the translucency callback fires, not when conversion is requested.
     */
    private boolean activityTranslucent;

    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
        this.swipeLayout = new SwipeLayout2(this.activity);

    }

    public Activity getActivity() {
        return activity;
    }

    public void setAutoTranslucent(boolean enable) {
        autoTranslucent = enable;
    }

    public void translateContent(float x) {
        Activity previousActivity = SwipeManager.getInstance().getPreviousActivity(activity);
        if (previousActivity != null) {
            // Shifts the decor view's first child, so the previous activity's whole content moves;
            // with no previous activity nothing happens.
            ViewGroup root = (ViewGroup) previousActivity.getWindow().getDecorView();
            View content = root.getChildAt(0);
            content.setTranslationX(x);
        }
    }

    // Moves the previous activity's content along with the swipe, as a fraction of the layout width.
    public void onDrag(float dragDistance) {
        if (swipeLayout != null && dragEnabled) {
            float width = swipeLayout.getWidth();
            float f = (dragDistance * 1.0f) / width;
            // The offset is (0.2f² + 0.3f − 0.5)·width. With width 1000, a drag of 0 gives −500, a
            // drag of 500 gives −300 and a drag of 1000 gives 0, so the lower content moves from
            // half a width left back to rest.
            translateContent((int) ((0.2f * f * f + f * 0.3f - 0.5f) * width));
        }
    }

    public void setTranslucent(boolean translucent) {
        if (translucent) {
            {
                if (!activityTranslucent) {
                    ActivityTranslucency.convertToTranslucent(activity,
                            new ActivityTranslucency.TranslucentListener() {
                                @Override
                                public void onTranslucent() {
                                    Log.i(SwipeBackHelper.this.toString(), "onTranslucent");
                                    activityTranslucent = true;
                                    swipeLayout.setActivityTranslucent(true);
                                }
                            });

                }
            }

        } else {
            if (activityTranslucent) {
                ActivityTranslucency.convertFromTranslucent(activity);
                swipeLayout.setActivityTranslucent(false);
                activityTranslucent = false;
            }
        }
    }

    public void setupListener() {
        swipeLayout.attachToActivity(activity);

        swipeLayout.setListener(new SwipeLayout2.SwipeListener() {
            @Override
            public void onSwipeFinish() {
                // Records on the activity's own intent that it was closed by a swipe.
                activity.getIntent().putExtra("swipe_finish_flag", 1);
                activity.finish();

                // A translucent window already shows the lower activity, so its content is reset
                // and the system transition is turned off; otherwise the swipe_in/swipe_away
                // animations play.
                if (activityTranslucent) {
                    translateContent(0);
                    activity.overridePendingTransition(0, 0);
                } else {
                    activity.overridePendingTransition(R.anim.swipe_in, R.anim.swipe_away);
                }
            }

            @Override
            public void onSwipe(float offset) {
                onDrag(offset);
            }

            @Override
            public void onSwipeStart() {
                setTranslucent(true);
            }

            @Override
            public void onSwipeCancel() {
                if (autoTranslucent) {
                    setTranslucent(false);
                }

                // The lower content returns to rest whether or not translucency is reverted.
                translateContent(0);
            }
        });
    }


    public void setEnableSwipe(boolean enableSwipe) {
        swipeLayout.setEnableSwipe(enableSwipe);
    }

}
