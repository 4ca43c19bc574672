package com.lorrenia.framework.utils.extensions

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * The call form of [DialogFragment.showAllowingStateLoss] that takes the dialog first, as the
 * fragments outside a dialog write it.
 */
fun showAllowingStateLoss(dialog: DialogFragment, manager: FragmentManager, tag: String?) = dialog.showAllowingStateLoss(manager, tag)
