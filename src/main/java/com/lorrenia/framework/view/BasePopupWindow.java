/*
 * Shows a PopupWindow beside an anchor view, placed by a vertical and a horizontal orientation
 * code plus extra offsets. The content is measured first so that its size can enter the offsets.
 * Clipped popups are shown as a drop-down relative to the anchor, and unclipped ones at window
 * coordinates taken from the anchor's position. In both cases the base point is the anchor's
 * bottom-left corner, and horizontal placement swaps sides under right-to-left layout.
 */
package com.lorrenia.framework.view;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import androidx.core.widget.PopupWindowCompat;

import com.lorrenia.framework.utils.ResourceUtils;

public class BasePopupWindow extends PopupWindow {
    public BasePopupWindow(Context context) {
        super(context);
    }

    public BasePopupWindow() {
    }

    public void showPopup(View anchor, int vPopOrient, int hPopOrient) {
        showPopupWithOffset(anchor, vPopOrient, hPopOrient, 0, 0);
    }

    public void showPopupWithOffset(View anchor, int vPopOrient, int hPopOrient, int xOffset, int yOffset) {
        showPopupClipped(anchor, vPopOrient, hPopOrient, xOffset, yOffset, true);
    }

    public void showPopupClipped(View anchor, int vPopOrient, int hPopOrient, int xOffset, int yOffset, boolean isClipped) {
        setClippingEnabled(isClipped);
        View contentView = getContentView();
        // The popup's own width and height settings become measure specs, so its size is known
        // before it is shown.
        contentView.measure(toMeasureSpec(getWidth()), toMeasureSpec(getHeight()));
        int popWidth = contentView.getMeasuredWidth();
        int popHeight = contentView.getMeasuredHeight();
        if (!isClipped) {
            // Unclipped popups are placed by absolute window coordinates below the anchor
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            xOffset += location[0];
            yOffset += location[1] + anchor.getHeight();
        }
        // Offsets start at the anchor's bottom edge. Code 0 centres the popup on the anchor
        // (anchor 40 high, popup 100 high: y moves up 50 + 20 = 70). Code 1 puts it wholly above,
        // 3 aligns its top with the anchor top, 4 aligns its bottom with the anchor bottom, and
        // any other code leaves it below.
        int yOffset2 = vPopOrient == 0 ? yOffset - ((popHeight / 2) + (anchor.getHeight() / 2)) : vPopOrient == 1 ? yOffset - ((anchor.getHeight() + popHeight) + 0) : vPopOrient == 3 ? yOffset - anchor.getHeight() : vPopOrient == 4 ? yOffset - popHeight : yOffset - 0;
        // Code 0 centres horizontally. Codes 1 and 2 move the popup wholly past one side of the
        // anchor, and 3 and 4 line up one of its edges with the matching anchor edge, with the two
        // sides swapped under right-to-left layout.
        if (hPopOrient == 0) {
            xOffset += (anchor.getWidth() / 2) - (popWidth / 2);
        } else if (hPopOrient == 1) {
            if (ResourceUtils.isLayoutRtl()) {
                xOffset += anchor.getWidth();
            } else {
                xOffset -= popWidth;
            }
        } else if (hPopOrient == 2) {
            if (ResourceUtils.isLayoutRtl()) {
                xOffset -= popWidth;
            } else {
                xOffset += anchor.getWidth();
            }
        } else if (hPopOrient == 3) {
            if (ResourceUtils.isLayoutRtl()) {
                xOffset -= popWidth - anchor.getWidth();
            }
        } else if (hPopOrient == 4) {
            if (!ResourceUtils.isLayoutRtl()) {
                xOffset -= popWidth - anchor.getWidth();
            }
        }
        if (isClipped) {
            PopupWindowCompat.showAsDropDown(this, anchor, xOffset, yOffset2, 0);
        } else {
            // Gravity 0 means the x and y values are used as plain window coordinates.
            showAtLocation(anchor, 0, xOffset, yOffset2);
        }
    }

    private static int toMeasureSpec(int size) {
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(size), resolveMeasureMode(size));
    }

    private static int resolveMeasureMode(int size) {
        switch (size) {
            // WRAP_CONTENT (-2) is measured with no limit; any other value becomes an exact spec
            // built from its size bits.
            case -2:
                return 0;
            default:
                return 1073741824;
        }
    }
}
