/*
 * Converts filter indexes to numeric filter ids, and filter ids to names.
 */
package com.lorrenia.quasato.video.for_;

/**
 * 滤镜编号与名称的转换
 */
public class FilterCodes {
    /**
     * Maps an index from 0 to 6 to a filter id, e.g. 1 gives 10001. Any other index, negative ones
     * included, gives 10002, the same as index 0.
     */
    public static int toFilterId(int val) {
        switch (val) {
            case 0:
                return 10002;
            case 1:
                return 10001;
            case 2:
                return 10005;
            case 3:
                return 10006;
            case 4:
                return 10007;
            case 5:
                return 10008;
            case 6:
                return 10009;
            default:
                return 10002;
        }
    }


    /**
     * Names an id from 10000 to 10009, e.g. 10005 gives GINGHAMQ. Unknown ids fall back to NONE,
     * the same name as 10002.
     */
    public static String filterName(int filterId) {
        switch (filterId) {
            case 10000:
                return "COOL";
            case 10001:
                return "THIN_FACE";
            case 10002:
                return "NONE";
            case 10003:
                return "ORIGIN";
            case 10004:
                return "WHITENING";
            case 10005:
                return "GINGHAMQ";
            case 10006:
                return "VINTAGE";
            case 10007:
                return "CREMA";
            case 10008:
                return "GRAYSCALE";
            case 10009:
                return "QUASATO";
            default:
                return "NONE";
        }
    }
}
