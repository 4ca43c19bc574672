package com.lorrenia.stvideosdk.core.effect;

/**
 * Creates the filter of each category of EffectKeys: 1 beauty items, 2 face themes, 3 styles,
 * 4 colour curves, 6 face sticker sequences (read from a resource directory).
 */
class EffectFactory {

    static BaseFilter createFilter(int category) {
        switch (category) {
            case 1:
                return new MakeupFilter();
            case 2:
                return new FaceThemeFilter();
            case 3:
                return new StyleFilter();
            case 4:
                return new CurveFilter();
            case 6:
                return new PhotoSequenceFilter();
            default:
                return null;
        }
    }

    /**
     * The category of a filter set by path: type 1 is the sticker sequence; an id of the
     * EffectKeys ranges keeps its category.
     */
    static int getType(int filterType) {
        return filterType == 1 ? 6 : EffectKeys.getCategory(filterType);
    }
}
