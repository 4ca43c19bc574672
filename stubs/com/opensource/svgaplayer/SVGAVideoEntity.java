// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served): a parsed animation: its view box, frame rate, frame count, images
// (by key) and sprite image keys. z() = getImages(), a() = getSprites().
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SVGAVideoEntity {
    float viewBoxWidth;
    float viewBoxHeight;
    int fps = 20;
    int frames;
    final HashMap<String, Bitmap> images = new HashMap<>();
    final List<String> sprites = new ArrayList<>();

    SVGAVideoEntity() {
    }

    public float getViewBoxWidth() {
        return viewBoxWidth;
    }

    public float getViewBoxHeight() {
        return viewBoxHeight;
    }

    public int getFPS() {
        return fps;
    }

    public int getFrames() {
        return frames;
    }

    public HashMap<String, Bitmap> getImages() {
        return images;
    }

    public HashMap<String, Bitmap> z() {
        return images;
    }

    public List<String> getSprites() {
        return sprites;
    }

    public List<String> a() {
        return sprites;
    }
}
