package com.lorrenia.framework.base;

import android.content.Context;

/**
 * A fragment that its screen keeps track of: when the host is a FragmentRegistry, the fragment
 * registers itself on attach and reports on detach.
 */
public class BaseFragment3 extends BaseFragment2 {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof FragmentRegistry) {
            ((FragmentRegistry) getActivity()).registerFragment(this);
        }
    }

    @Override
    public void onDetach() {
        if (getActivity() instanceof FragmentRegistry) {
            ((FragmentRegistry) getActivity()).onDetached(this);
        }
        super.onDetach();
    }

    /**
     * The host screen offers back to its registered pages first, newest first; a page that
     * handles it returns true.
     */
    public boolean onBackPressed() {
        return false;
    }
}
