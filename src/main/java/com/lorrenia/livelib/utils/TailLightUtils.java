/*
 * Turns a live room's icon list into at most two tail-light view models. buildTailLights cuts the
 * list to its first two entries, optionally skips type 5, and maps each icon through
 * buildTailLight. buildTailLight picks the view model class from the icon type.
 */
package com.lorrenia.livelib.utils;

import com.lorrenia.framework.utils.CollectionUtils2;
import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.livelib.view.CategoryTailLight;
import com.lorrenia.livelib.view.FlagTailLight;
import com.lorrenia.livelib.view.LiveIconTailLight;
import com.lorrenia.livelib.view.PkTailLight;
import com.lorrenia.quasato.general.view.taillight.item.TailLightItem;
import com.lorrenia.quasato.live.model.LiveIcon;

import java.util.ArrayList;
import java.util.List;

public class TailLightUtils {

    /**
     * 构建尾灯,只取前两个
     *
     * @param ignoreIconType5 是否忽略icon类型为5的
     */
    public static List<TailLightItem> buildTailLights(List<LiveIcon> liveIcons, boolean ignoreIconType5) {
        // Null or empty input returns null rather than an empty list, so callers must handle null.
        if (CollectionUtils2.isNullOrEmpty(liveIcons)) {
            return null;
        }
        List<TailLightItem> items = new ArrayList<>(2);

        // Truncation comes before the type 5 filter, so a skipped type 5 icon is not replaced by
        // the third one: types [5, 1, 3] with ignoreIconType5 give a single item.
        List<LiveIcon> subIcons = liveIcons.size() > 2 ? liveIcons.subList(0, 2) : liveIcons;

        for (LiveIcon icon : subIcons) {

            if (ignoreIconType5 && icon.getIconType() == 5) {
                continue;
            }
            TailLightItem tailLightItem = buildTailLight(icon);
            // Unknown icon types produce null and are left out.
            if (tailLightItem != null) {
                items.add(tailLightItem);
            }
        }
        return items;
    }

    private static TailLightItem buildTailLight(LiveIcon liveIcon) {
        TailLightItem item = null;
        // The gradient start and end colors are shared by the text-based types 3, 4, 5 and 6.
        String[] colors = new String[]{liveIcon.getBgStartColor(), liveIcon.getBgEndColor()};
        switch (liveIcon.getIconType()) {
            case 1:
            case 2: {
                LiveIconTailLight iconItem = new LiveIconTailLight();
                iconItem.setIconUrl(liveIcon.getIcon());
                // Types 1 and 2 show only an image, sized by the icon's width and height converted
                // from dp to pixels.
                iconItem.setWidth(DimenUtils.dpToPx(liveIcon.getIconWidth()));
                iconItem.setHeight(DimenUtils.dpToPx(liveIcon.getIconHeight()));
                item = iconItem;
                break;
            }
            case 3:
            case 6: {
                CategoryTailLight iconItem = new CategoryTailLight();
                iconItem.setColors(colors);
                iconItem.setText(liveIcon.getLable());
                item = iconItem;
                break;
            }
            case 4: {

                PkTailLight iconItem = new PkTailLight();
                iconItem.setColors(colors);
                iconItem.setTitle(liveIcon.getLable());
                iconItem.setIconUrl(liveIcon.getIcon());
                item = iconItem;
                break;
            }
            case 5: {

                FlagTailLight iconItem = new FlagTailLight();
                iconItem.setColors(colors);
                iconItem.setTitle(liveIcon.getLable());
                iconItem.setIconUrl(liveIcon.getIcon());
                item = iconItem;
                break;
            }
            default:
                break;
        }

        return item;
    }
}
