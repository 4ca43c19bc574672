/*
 * Supplies the base feed room fragment with the page name multiguest and container type 1.
 */
package com.lorrenia.ktvlib.fragment;

public class PartyMultiGuestFeedFragment extends BasePartyFeedRoomFragment {

    @Override
    String getRoomPage() {
        return "multiguest";
    }

    @Override
    int getContainerType() {
        return 1;
    }
}
