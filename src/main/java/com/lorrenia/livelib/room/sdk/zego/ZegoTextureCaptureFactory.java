/*
 * Creates the texture capture device for the Zego SDK and holds the latest one so deliverTexture
 * can reach it. create builds a new ZegoTextureCaptureDevice only for the camera-texture origin
 * and otherwise returns whatever device is held. destroy drops the reference, after which
 * delivered textures are ignored.
 */
package com.lorrenia.livelib.room.sdk.zego;

import android.content.Context;

import com.zego.zegoavkit2.ZegoVideoCaptureDevice;
import com.zego.zegoavkit2.ZegoVideoCaptureFactory;

public class ZegoTextureCaptureFactory extends ZegoVideoCaptureFactory {

    public enum CaptureOrigin {
        CaptureOrigin_CameraTexture,
    }

    private CaptureOrigin captureOrigin = CaptureOrigin.CaptureOrigin_CameraTexture;
    private ZegoTextureCaptureDevice device = null;
    private Context context = null;

    public ZegoTextureCaptureFactory(CaptureOrigin origin) {
        captureOrigin = origin;
    }

    public void deliverTexture(int textureId, int width, int height) {
        if (device != null) {
            device.deliverTexture(textureId, width, height);
        }
    }


    @Override
    public ZegoVideoCaptureDevice create(String deviceID) {
        if (captureOrigin == CaptureOrigin.CaptureOrigin_CameraTexture) {
            // Each call replaces the held device, so textures go to the most recently created one.
            device = new ZegoTextureCaptureDevice();
        }
        return device;
    }

    @Override
    public void destroy(ZegoVideoCaptureDevice releaseDevice) {
        device = null;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
