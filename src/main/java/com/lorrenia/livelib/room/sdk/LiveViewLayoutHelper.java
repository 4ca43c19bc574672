/*
 * Computes pixel geometry for a pair of small overlay views in the right-hand column of the
 * screen, and sizes such a view, by scaling a 368 by 640 reference design to the device. It also
 * builds VideoCompositingLayout descriptions whose regions are fractions of the canvas, and
 * normalises a mode number. The three layoutChildren variants lay out only the first two children
 * of a group: child 1 gets the upper box and child 0 sits one gap below it. Every sizing method
 * calls getExtraPadding, which returns 0, so padding terms add nothing.
 */
package com.lorrenia.livelib.room.sdk;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorrenia.framework.utils.ScreenUtils;
import com.lorrenia.livelib.room.helper.DisplayHeightUtils;
import com.bribetix.bean.VideoCompositingLayout;

public final class LiveViewLayoutHelper {

    public static String TAG = "Live";
    public static String DEFAULT_ROOM_KEY = "123456";

    /**
     * Returns 0 for any context, so every box the layout methods produce is exactly c_width by
     * c_height.
     */
    public static int getExtraPadding(Context context) {
        return 0;
    }

    public static void layoutChildrenLower(Context context, ViewGroup group) {
        View view2;
        View view1;
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int padding = getExtraPadding(context.getApplicationContext());

        // These fractions match 98/368 and 260/368 of the width and 130/640 and 304/640 of the
        // height, the reference figures layoutChildrenAdaptive scales; on a 1080x1920 display they
        // give c_width 287, c_height 390, c_lt_x 763 and c_lt_y 912.
        int c_width = (int) (0.26630434f * width);
        int c_height = (int) (0.203125f * height);
        int c_lt_x = (int) (0.70652175f * width);
        int c_lt_y = (int) (height * 0.475f);

        // On a 1920 px display pb is 30, the vertical gap between the two boxes.
        int pb = (int) (height * 0.015625f); // 10

        // Children past index 1 are left untouched; on 1080x1920 child 1 spans y 912 to 1302 and
        // child 0 spans y 1332 to 1722.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (i == 0) {
                view1 = child;
                int l = c_lt_x - padding;
                int t = c_lt_y + c_height + pb - padding;
                int r = c_lt_x + c_width + padding * 1;
                int b = c_lt_y + c_height + pb + c_height + padding * 2;
                view1.layout(l, t, r, b);
            } else if (i == 1) {
                view2 = child;
                view2.layout(c_lt_x - padding, c_lt_y - padding, c_lt_x + c_width + padding,
                        c_lt_y + c_height + padding);
            }
        }
    }

    /**
     * Same stacking as layoutChildrenLower; only the top of the upper box differs, so the pair
     * sits higher on screen.
     */
    public static void layoutChildrenUpper(Context context, ViewGroup group) {
        View view2;
        View view1;
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        int padding = getExtraPadding(context.getApplicationContext());

        int c_width = (int) (0.26630434f * width);
        int c_height = (int) (0.203125f * height);

        int c_lt_x = (int) (0.70652175f * width);
        // On a 1920 px display c_lt_y is 699, so child 1 spans y 699 to 1089 and child 0 spans y
        // 1119 to 1509.
        int c_lt_y = (int) (height * 0.3640625f);// 233

        int pb = (int) (height * 0.015625f); // 10

        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (i == 0) {
                view1 = child;
                int l = c_lt_x - padding;
                int t = c_lt_y + c_height + pb - padding;
                int r = c_lt_x + c_width + padding * 1;
                int b = c_lt_y + c_height + pb + c_height + padding * 2;
                view1.layout(l, t, r, b);
            } else if (i == 1) {
                view2 = child;
                view2.layout(c_lt_x - padding, c_lt_y - padding, c_lt_x + c_width + padding,
                        c_lt_y + c_height + padding);
            }
        }
    }

    /**
     * Sizes one view to the reference 98 by 130 box; flag picks both the size source (screen width
     * and available height, or raw display metrics) and the scaling rule.
     */
    public static void sizeViewToScreen(Context context, View view, boolean flag) {
        int width;
        int height;
        Context ctx = context.getApplicationContext();
        if (flag) {
            width = ScreenUtils.getScreenWidth();
            height = DisplayHeightUtils.getAvailableHeight(ctx);
        } else {
            width = ctx.getResources().getDisplayMetrics().widthPixels;
            height = ctx.getResources().getDisplayMetrics().heightPixels;
        }
        // Scale follows the limiting dimension: a screen wider than 640/368 (about 1.7391) is
        // scaled by width, a taller one by height; for 1080x1920 the ratio is 1.78 and scale stays
        // 3.0.
        float scale = height / 640.0f;
        float ratio = height / (float) width;
        if (ratio < 1.7391304f) {
            scale = width / 368.0f;
        }
        int padding = getExtraPadding(ctx);
        RelativeLayout.LayoutParams lp;
        if (flag) {
            // Uniform scale keeps the 98:130 aspect; 1080x1920 gives 294 by 390 after the +0.5
            // rounding.
            int c_width = (int) (98 * scale + 0.5) + padding * 2;
            int c_height = (int) (130 * scale + 0.5) + padding * 2;
            lp = new RelativeLayout.LayoutParams(c_width, c_height);
        } else {
            // Width and height scale independently, so the box stretches with the screen's aspect
            // and scale goes unused; 1080x1920 gives 288 by 390.
            int c_width = (int) (width * 98.0f / 368.0f + 0.5) + padding * 2;
            int c_height = (int) (height * 130.0f / 640.0f + 0.5) + padding * 2;
            lp = new RelativeLayout.LayoutParams(c_width, c_height);
        }
        // Replaces any existing layout params with RelativeLayout params that carry only the size.
        view.setLayoutParams(lp);
    }

    /**
     * Fits the 368x640 reference to the available area by its limiting dimension and centres it,
     * cropping the axis that overflows, then places the same two boxes.
     */
    public static void layoutChildrenAdaptive(Context context, ViewGroup group) {
        int c_lt_y;
        int c_lt_x;
        View view2;
        View view1;
        int width;
        int height;
        Context ctx = context.getApplicationContext();
        width = ScreenUtils.getScreenWidth();
        height = DisplayHeightUtils.getAvailableHeight(ctx);

        float scale;
        float ratio = height / (float) width;
        int new_height;
        int c_width;
        int c_height;
        int pb;
        if (ratio < 1.7391304f) {
            // Wide screen: the reference scaled to full width is taller than the screen, and half
            // the overflow is taken off the top so the crop is centred; for 1080x1800, new_height
            // is 1878, scale about 2.935, c_lt_x 763 and c_lt_y 892 - 39 = 853.
            new_height = (int) (640.0f * width / 368.0f + 0.5);
            scale = width / 368.0f;
            c_lt_x = (int) (260 * scale);
            c_lt_y = (int) (304 * scale) - (new_height - height) / 2;
        } else {
            // Tall screen: new_height holds the scaled reference width (0.575 is 368/640), and
            // half of its overflow past the screen width shifts x; for 1080x1920, new_height is
            // 1104, scale 3.0, c_lt_y 912 and c_lt_x 780 - 12 = 768.
            new_height = (int) (0.575f * height + 0.5);
            scale = height / 640.0f;
            c_lt_y = (int) (304 * scale);
            c_lt_x = (int) (260 * scale) - (new_height - width) / 2;
        }
        int padding = getExtraPadding(ctx);
        c_width = (int) (98 * scale + 0.5) + padding * 2;
        c_height = (int) (130 * scale + 0.5) + padding * 2;
        // Gap and box sizes follow the same scale, giving 294 by 390 boxes 30 px apart on
        // 1080x1920.
        pb = (int) (10 * scale); // 10

        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (i == 0) {
                view1 = child;
                int l = c_lt_x - padding;
                int t = c_lt_y + c_height + pb - padding;
                int r = c_lt_x + c_width + padding * 1;
                int b = c_lt_y + c_height + pb + c_height + padding * 2;
                view1.layout(l, t, r, b);
            } else if (i == 1) {
                view2 = child;
                view2.layout(c_lt_x - padding, c_lt_y - padding, c_lt_x + c_width + padding,
                        c_lt_y + c_height + padding);
            }
        }
    }

    /**
     * Puts the anchor on the left and the guest on the right at equal size; coordinates are
     * fractions of the canvas, not pixels, and the canvas size is stored as passed.
     */
    public static VideoCompositingLayout buildTwoUserLayout(long anchorUserId, long guestUserId, int canvasWidth, int canvasHeight) {
        VideoCompositingLayout vcl = new VideoCompositingLayout();
        vcl.mCanvasWidth = canvasWidth;
        vcl.mCanvasHeight = canvasHeight;

        vcl.regions = new VideoCompositingLayout.Region[2];
        VideoCompositingLayout.Region region = new VideoCompositingLayout.Region();
        region.mUserID = anchorUserId;
        // Each region is about 49.5% wide and 39.5% tall and starts 14.8% down, so it ends near
        // 54.4% of the canvas height.
        region.height = 0.39531248807907104;
        region.width = 0.4945652186870575;
        region.x = 0.0;
        region.y = 0.1484375;

        VideoCompositingLayout.Region region2 = new VideoCompositingLayout.Region();
        region2.mUserID = guestUserId;
        region2.height = 0.39531248807907104;
        region2.width = 0.4945652186870575;
        // Starts about 1.1% of the canvas width right of the anchor's edge at 0.4946, leaving a
        // thin vertical gap, and its right edge lands at 1.0.
        region2.x = 0.5054348111152649;
        region2.y = 0.1484375;

        vcl.regions[0] = region;
        vcl.regions[1] = region2;
        return vcl;
    }

    /**
     * One region covering the whole canvas for the anchor alone.
     */
    public static VideoCompositingLayout buildSingleUserLayout(long anchorUserId, int canvasWidth, int canvasHeight) {
        VideoCompositingLayout vcl = new VideoCompositingLayout();
        vcl.mCanvasWidth = canvasWidth;
        vcl.mCanvasHeight = canvasHeight;

        vcl.regions = new VideoCompositingLayout.Region[1];
        VideoCompositingLayout.Region region = new VideoCompositingLayout.Region();
        region.mUserID = anchorUserId;
        region.height = 1.0;
        region.width = 1.0;
        region.x = 0.0;
        region.y = 0.0;

        vcl.regions[0] = region;
        return vcl;
    }

    /**
     * Passes 0, 1 and 2 through and maps any other value, negative or large, to 0.
     */
    public static int validateMode(int mode) {
        switch (mode) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 0;
        }
    }
}
