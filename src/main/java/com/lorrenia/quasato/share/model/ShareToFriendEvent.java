package com.lorrenia.quasato.share.model;

/**
 * Posted when a share cell is tapped: the recording to share, the users to share it to, the cell's
 * type and share parameters, and the cell's place (index of total) in its list.
 */
public class ShareToFriendEvent {
    public String recordingID;
    public String[] userIDs;
    public int type;
    public ShareParams shareParams;
    public int index;
    public int total;
}
