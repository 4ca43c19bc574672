// Stand-in for Zego LiveRoom (com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback): told how
// a room login ended and which streams the room already has.
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoStreamInfo;

public interface IZegoLoginCompletionCallback {
    void onLoginCompletion(int errorCode, ZegoStreamInfo[] streams);
}
