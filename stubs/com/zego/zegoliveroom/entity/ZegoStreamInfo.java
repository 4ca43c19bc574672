// Stand-in for Zego LiveRoom (com.zego.zegoliveroom.entity.ZegoStreamInfo): a stream in a room and
// the user publishing it.
package com.zego.zegoliveroom.entity;

public class ZegoStreamInfo {
    public String userID;
    public String streamID;
    public String extraInfo;
}
