package com.lorrenia.ktvlib.fragment;

/**
 * A room fragment whose chat shows names without their highlight effect (MessageCommentViewBinder
 * checks for it).
 */
public abstract class PlainRoomFragment extends KtvRoomFragment {
}
