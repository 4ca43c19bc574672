/*
 * Gives UserInfoAdvanceFragment.RoomActionListener a name in this package and adds no members of
 * its own.
 */
package com.lorrenia.ktvlib.presenter;

import com.lorrenia.ktvlib.fragment.UserInfoAdvanceFragment;

public interface RoomInfoListener extends UserInfoAdvanceFragment.RoomActionListener {
}
