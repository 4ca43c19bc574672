/*
 * Shows one animated item at a time inside a RelativeLayout, reusing view holders that subclasses
 * create and bind for each item type. show binds the type's holder, replaces the layout's children
 * with it pinned to the bottom, and starts the shared enter animation. Two paths tear the view
 * down: the animation's end callback, which also frees the item's resources, and a hide task
 * posted 3300 ms later. The shownItem field lets a late callback for an older item skip removing a
 * newer one.
 */
package com.lorrenia.quasato.online.view.anim;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.lorrenia.quasato.onlinelib.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAnimBinder<VH extends BaseAnimBinder.ViewHolder> {

    /**
     * Holders keyed by item type; a type's list is built on its first show and all lists are
     * dropped by clear.
     */
    private SparseArray<List<VH>> viewHolderPool = new SparseArray<>();
    private final Animation enterAnimation;
    private Runnable hideRunnable;
    private AnimItem shownItem;

    public BaseAnimBinder(Context context) {
        enterAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_ktv_join_in);
        // 前段进入，中段停留，后段退出
        enterAnimation.setInterpolator(new Interpolator() {

            // Cubic Bezier with control points (0,1) and (1,0); it is symmetric about its centre,
            // so it passes 0.5 at input 0.5.
            Interpolator curve = PathInterpolatorCompat.create(0.0F, 1.0F, 1.0F, 0.0F);

            @Override
            public float getInterpolation(float input) {
                // Worked through: input 0.25 gives curve(0.5), which is 0.5; inputs between hold
                // at 0.5; input 0.75 maps to curve(0.5) and 1.0 to curve(1.0), so the output is
                // continuous at both joins.
                if (input <= 0.25f)
                    return curve.getInterpolation(input * 2.0f);
                if (input > 0.25f && input < 0.75f)
                    return 0.5f;
                return curve.getInterpolation((input - 0.75f) * 2 + 0.5f);
            }
        });
    }

    public void show(final AnimItem item, final RelativeLayout rootView) {
        int type = getItemType(item);
        // The first show of a type builds three holders, and show always binds the one at index 0,
        // so items of one type share a single view.
        List<VH> viewHolders = viewHolderPool.get(type);
        if (viewHolders == null) {
            viewHolders = new ArrayList<>();
            viewHolders.add(onCreateViewHolder(type));
            viewHolders.add(onCreateViewHolder(type));
            viewHolders.add(onCreateViewHolder(type));
            viewHolderPool.put(type, viewHolders);
        }

        VH holder = viewHolders.get(0);
        onBindViewHolder(type, holder, item);
        // Remembered so that finishAnimation can tell whether its item has since been replaced.
        shownItem = item;

        holder.itemView.clearAnimation();
        rootView.clearAnimation();
        rootView.removeAllViews();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootView.addView(holder.itemView, params);

        // The animation object is shared, so this replaces the listener set by any earlier show.
        enterAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                holder.itemView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting moves the teardown out of the animation callback, which runs while the
                // view is drawing.
                if (holder.itemView != null)
                    holder.itemView.post(() -> finishAnimation(holder, item, rootView));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            private void finishAnimation(ViewHolder holder, AnimItem item, RelativeLayout rootView) {
                releaseResource(item);
                // Resources are released even for a superseded item, but the view is left alone
                // once a newer item is showing.
                if (item != shownItem)
                    return;
                holder.itemView.setVisibility(View.GONE);
                try {
                    rootView.removeAllViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        holder.itemView.startAnimation(enterAnimation);
        // Cancelling the previous hide gives each new item its own 3300 ms before it is hidden.
        if (hideRunnable != null) {
            rootView.removeCallbacks(hideRunnable);
        }
        hideRunnable = () -> hide(holder, rootView);
        rootView.postDelayed(hideRunnable, 3300L);
    }

    private void hide(final ViewHolder holder, RelativeLayout rootView) {
        holder.itemView.clearAnimation();
        holder.itemView.setVisibility(View.GONE);
        try {
            rootView.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideRunnable = null;
    }

    /**
     * The next show inflates fresh holders; a pending hide task is not cancelled.
     */
    public void clear() {
        viewHolderPool.clear();
    }


    public int getItemType(AnimItem item) {
        return 0;
    }

    /**
     * Called when a new {@link ViewHolder} of the given type is needed to represent
     * an item.
     *
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     */
    public abstract VH onCreateViewHolder(int viewType);

    /**
     * Subclass hook called from finishAnimation before the superseded-item check; by default it
     * does nothing.
     */
    public void releaseResource(AnimItem item) {

    }

    /**
     * Updates the contents of the {@link ViewHolder#itemView} to reflect the given item.
     *
     * @param viewType The view type of the holder.
     * @param holder   The ViewHolder which should be updated to represent the item.
     * @param item     The item whose data should be shown.
     */
    public abstract void onBindViewHolder(int viewType, VH holder, AnimItem item);

    /**
     * The constructor rejects null, so itemView can be used without null checks.
     */
    public static abstract class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }
}
