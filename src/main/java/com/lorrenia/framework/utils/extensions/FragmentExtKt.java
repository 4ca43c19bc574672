package com.lorrenia.framework.utils.extensions;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * FragmentExtKt.showAllowingStateLoss(dialog, manager, tag), as ViewExtKt has it.
 */
public final class FragmentExtKt {

    private FragmentExtKt() {
    }

    public static void showAllowingStateLoss(DialogFragment dialog, FragmentManager manager, String tag) {
        ViewExtKt.showAllowingStateLoss(dialog, manager, tag);
    }
}
