package com.lorrenia.quasato.general.recorder.ui.model;

/**
 * One entry of the recording screen's EQ strip: the EQ type key ("EQ_POP"), the name shown under
 * it and its icons (the custom icon is shown while the custom EQ is selected).
 */
public class EqEffectItem {
    private final String type;
    private final String displayName;
    private final int iconResource;
    private final int customIconResource;

    public EqEffectItem(String type, String displayName, int iconResource, int customIconResource) {
        this.type = type;
        this.displayName = displayName;
        this.iconResource = iconResource;
        this.customIconResource = customIconResource;
    }

    public String getType() {
        return type;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getIconResource() {
        return iconResource;
    }

    public int getCustomIconResource() {
        return customIconResource;
    }
}
