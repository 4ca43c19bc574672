/*
 * Tracks whether the fragment is really on screen by combining the user-visible hint, the hidden
 * state, resume and pause, and the parent's visibility. It turns each change into an
 * onVisibleChanged or onUserInvisible callback. Every lifecycle entry point goes through
 * dispatchVisibility, which drops repeated states and then passes the new state down to visible
 * LazyFragment children. Nothing is dispatched before onActivityCreated has run, and onDestroyView
 * resets the state so a rebuilt view reports a first visit again.
 */
package com.lorrenia.framework.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

abstract class LazyFragment extends Fragment {

    private boolean firstLoad = true;       //是否第一次加载
    private boolean activityCreated = false; // Activity是否实例化的标志
    private boolean visibleToUser = false; //对用户是否显示的标志

    /**
     * Created lazily on the main looper and used only to post the dispatch to children.
     */
    private Handler mainHandler;

    /**
     * A fragment whose LazyFragment parent is not visible can't become visible; hiding skips this
     * check. Becoming visible calls onVisibleChanged(true) on the first visit and
     * onVisibleChanged(false) afterwards, then tells the children through a posted task. Becoming
     * invisible hides the children first, then calls onUserInvisible.
     */
    private void dispatchVisibility(boolean shouldVisible) {
        if (shouldVisible && isParentHidden()) {
            return;
        }
        if (visibleToUser == shouldVisible) return;
        this.visibleToUser = shouldVisible;

        if (visibleToUser) {
            if (isAdded()) {
                if (firstLoad) {
                    onVisibleChanged(true);
                    firstLoad = false;
                } else {
                    onVisibleChanged(false);
                }
                // Posted rather than run inline, so children are told only after this fragment's
                // own state change and callback have finished.
                scheduleDispatch();
            }
        } else {
            dispatchToChildren(false);
            onUserInvisible();
        }
    }

    private void scheduleDispatch() {
        getMainHandler().post(this::dispatchLoad);
    }

    private void dispatchLoad() {
        dispatchToChildren(true);
    }

    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Only a LazyFragment parent is consulted; any other parent, or no parent, counts as visible.
     */
    private boolean isParentHidden() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof LazyFragment) {
            return !((LazyFragment) parentFragment).isVisibleToUser();
        }
        return false;
    }

    protected boolean isVisibleToUser() {
        return visibleToUser;
    }

    /**
     * Skips children that are not LazyFragment, not added, hidden, or whose user-visible hint is
     * false, so a child that is not showing is not woken along with its parent.
     */
    private void dispatchToChildren(boolean visible) {
        if (!isAdded()) return;
        FragmentManager childFm = getChildFragmentManager();
        List<Fragment> fragments = childFm.getFragments();
        if (!fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                if (!(fragment instanceof LazyFragment)) continue;
                if (!fragment.isAdded()
                        || fragment.isHidden()
                        || !fragment.getUserVisibleHint()) continue;
                ((LazyFragment) fragment).dispatchVisibility(visible);
            }
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before onActivityCreated are ignored here; onActivityCreated reads the
        // hint itself.
        if (activityCreated) { //activity已创建
            if (isVisibleToUser && !this.visibleToUser) {
                dispatchVisibility(true);
            } else if (!isVisibleToUser && this.visibleToUser) {
                dispatchVisibility(false);
            }
        }
    }

    public void onVisibleChanged(boolean isFirstVisible) {
    }

    public void onUserInvisible() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        if (!isHidden() && getUserVisibleHint()) {
            dispatchVisibility(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            dispatchVisibility(false);
        } else {
            dispatchVisibility(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the first visible dispatch, onActivityCreated makes the decision, so resume does
        // not become a second path for the first load.
        if (firstLoad) return;
        if (!isHidden() && !visibleToUser && getUserVisibleHint()) {
            dispatchVisibility(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (visibleToUser && getUserVisibleHint()) {
            dispatchVisibility(false);
        }
    }

    public boolean hasLoaded() {
        return !firstLoad;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset so that, once the view is rebuilt, hints are ignored again until
        // onActivityCreated, and the next visit reports isFirstVisible as true.
        activityCreated = false;
        firstLoad = true;
    }
}
