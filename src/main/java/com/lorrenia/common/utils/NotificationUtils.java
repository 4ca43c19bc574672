/*
 * Decides whether the device's default notification text color would be hard to read, and picks
 * notification sound URIs. isTextColorUnreadable checks a fixed model list first. It then asks
 * getNotificationTextColor, which inflates the system's default notification content layout and
 * reads its title color, falling back to a breadth-first TextView search in findTextColor. The
 * color found is compared with black by RGB distance in isColorSimilar.
 */
package com.lorrenia.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.lorrenia.common.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NotificationUtils {
    /**
     * Models matched against Build.MODEL that are reported unreadable without inspecting any
     * layout.
     */
    private static final List<String> excludedModels = new ArrayList<String>();

    static {
        excludedModels.add("Nexus 5");
        excludedModels.add("Nexus 5X");
    }

    /**
     * Types 1 and 2 map to bundled raw resources through android.resource URIs under the given
     * package; any other type gets the system default notification sound.
     */
    public static Uri getSoundUri(String packageName, int messageType) {
        if (messageType == 1) {
            return Uri.parse("android.resource://" + packageName + "/" + R.raw.noti_system);
        }
        if (messageType == 2) {
            return Uri.parse("android.resource://" + packageName + "/" + R.raw.noti_message);
        }
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }
    /**
     * Apart from the listed models, returns false only when the text color is close to black. A
     * failed lookup gives 0, which is black once alpha is ignored, so a failure also returns
     * false.
     */
    public static boolean isTextColorUnreadable(Context context) {
        if (excludedModels.contains(Build.MODEL)) {
            return true;
        }

        int textColor = NotificationUtils.getNotificationTextColor(context);

        if (isColorSimilar(Color.BLACK, textColor)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取通知的文本颜色，根据Android ROM的实际颜色
     *
     * @param context Context
     * @return 文本颜色
     */
    public static int getNotificationTextColor(Context context) {
        int layoutId = -1;

        ViewGroup notificationInflateView = null;

        try {
            // Build a throwaway notification to read the ROM's default content layout
            layoutId = new NotificationCompat.Builder(context, "1").build().contentView.getLayoutId();

            LayoutInflater inflater = LayoutInflater.from(context);

            notificationInflateView = (ViewGroup) inflater.inflate(layoutId, null, false);

            View titleView = notificationInflateView.findViewById(android.R.id.title);

            if (titleView instanceof TextView) {
                return ((TextView) titleView).getCurrentTextColor();
            }
        } catch (Exception ignore) {
        }

        // Reached when the title is missing or is not a TextView, or when a step threw; a null
        // view makes findTextColor return 0.
        return findTextColor(notificationInflateView);
    }

    /**
     * 比较两个颜色，是否相近
     *
     * @param baseColor    基本颜色
     * @param compareColor 用于比较的颜色
     * @return 是否相近
     */
    private static boolean isColorSimilar(int baseColor, int compareColor) {
        // Alpha is forced opaque so only RGB counts. Black against 0x606060 gives sqrt(3 × 96²) ≈
        // 166, which is below 180 and so counts as similar; black against white gives about 442.
        int simpleBaseColor = baseColor | 0xff000000;
        int simpleColor = compareColor | 0xff000000;
        int baseRed = Color.red(simpleBaseColor) - Color.red(simpleColor);
        int baseGreen = Color.green(simpleBaseColor) - Color.green(simpleColor);
        int baseBlue = Color.blue(simpleBaseColor) - Color.blue(simpleColor);
        double value = Math.sqrt(baseRed * baseRed + baseGreen * baseGreen + baseBlue * baseBlue);
        return value < 180.0;
    }


    /**
     * 在通知布局中，找到TextView，并且获取{@link TextView#getCurrentTextColor()}
     *
     * @param viewGroup 通知布局
     * @return 文本颜色
     */
    private static int findTextColor(ViewGroup viewGroup) {
        if (viewGroup == null)
            return 0;

        int color = 0;

        try {
            // Walks groups breadth-first. Each TextView whose color is not -1 (Color.WHITE)
            // overwrites color, so the last one in traversal order wins, and 0 means none was
            // found.
            LinkedList<ViewGroup> list = new LinkedList<>();

            list.add(viewGroup);

            while (list.size() > 0) {
                ViewGroup viewgroup = list.getFirst();

                for (int i = 0; i < viewgroup.getChildCount(); i++) {
                    if (viewgroup.getChildAt(i) instanceof ViewGroup) {
                        list.add((ViewGroup) viewgroup.getChildAt(i));
                    } else if (viewgroup.getChildAt(i) instanceof TextView) {
                        if (((TextView) viewgroup.getChildAt(i)).getCurrentTextColor() != -1) {
                            color = ((TextView) viewgroup.getChildAt(i)).getCurrentTextColor();
                        }
                    }
                }

                list.remove(viewgroup);
            }
        } catch (Exception ignore) {
        }

        return color;
    }

}
