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

    /** Asked by the registering screen on back; true if this fragment consumed the press. */
    public boolean onBackPressed() {
        return false;
    }
}
