// Stand-in for the 3T (bribetix) RTC engine SDK, whose native engine is absent: the layout of the users' videos in the mixed stream; regions are fractions of the canvas.
package com.bribetix.bean;

public class VideoCompositingLayout {
    public int mCanvasWidth;
    public int mCanvasHeight;
    public Region[] regions;

    public static class Region {
        public long mUserID;
        public double x;
        public double y;
        public double width;
        public double height;
    }
}
