// Stand-in for Zego AVKit (com.zego.zegoavkit2.mediaside.IZegoMediaSideCallback): told of side
// information received with a stream.
package com.zego.zegoavkit2.mediaside;

import java.nio.ByteBuffer;

public interface IZegoMediaSideCallback {
    void onRecvMediaSideInfo(String streamId, ByteBuffer data, int dataLength);
}
