// Stand-in for the vendor screen-recorder library (com.azx.myandroidscreenrecordandcrop, not served): the recorder's
// output settings.
package com.azx.myandroidscreenrecordandcrop.recorder;

import java.io.File;

public class CharProto {
    public final File file;
    public final int width, height, bitRate, frameRate, iFrameInterval;

    public CharProto(File file, int width, int height, int bitRate, int frameRate, int iFrameInterval) {
        this.file = file;
        this.width = width;
        this.height = height;
        this.bitRate = bitRate;
        this.frameRate = frameRate;
        this.iFrameInterval = iFrameInterval;
    }
}
