/*
 * Scans a range of text and records which character positions belong to emoji, so callers can cut
 * text without splitting one. findEmojiRanges walks the text one code point at a time. It tries
 * legacy private-use characters first, then the listed Unicode emoji blocks. It then extends a
 * match over a following 0xfe0f plus keycap mark, a bare keycap mark, or a skin-tone modifier. The
 * helpers are pure range checks that return 1 or 0 and hold no state.
 */
package com.lorrenia.quasato.general.comment;

import android.util.SparseIntArray;

/**
 * 识别文本中的表情字符范围：旧版PUA表情、常见emoji区段、键帽序列以及肤色修饰符
 */
public final class EmojiSpanUtils {

    /**
     * 从文本中找出各个表情段
     *
     * @param text     文本
     * @param start    起始位置
     * @param maxCount 最大扫描数量
     * @return 表情段内各位置到该表情段开始位置的映射
     */
    public static SparseIntArray findEmojiRanges(CharSequence text, int start, int maxCount) {
        // A null text yields null rather than an empty map, so a caller must check before reading
        // the result.
        if (text == null) {
            return null;
        }
        SparseIntArray emojiRanges = new SparseIntArray();

        // 最大扫描范围
        int scanLength = text.length();
        // A negative maxCount scans to the end of the text; otherwise the scan stops maxCount
        // chars after start, e.g. length 50, start 10 and maxCount 20 give scanLength 30.
        if (maxCount >= 0 && maxCount < scanLength - start) {
            scanLength = start + maxCount;
        }

        for (int i = start; i < scanLength; ) {
            // 当前字符
            char current = text.charAt(i);

            int pointStepLen = 0;
            int result = 0;
            // Chars in 0xE000–0xEFFF are tried as legacy emoji first; only those in 0xe001–0xe537
            // match and advance by one char, and the rest fall through to the code point checks
            // below.
            boolean isOldPua = isHighPrivateChar(current);
            if (isOldPua) {
                result = isSpecialPuaChar(current);
                if (result != 0) pointStepLen = 1;
            }
            if (result == 0) {
                // 表情编码
                int codePoint = Character.codePointAt(text, i);
                // 包括代理项对的字符数量
                int codePointCharCount = Character.charCount(codePoint);
                pointStepLen = codePointCharCount;
                // 表情范围大多在256之上
                if (codePoint > 0xff) {
                    result = isEmojiCodePoint(codePoint);
                }
                // 处理后续的变体选择符0xfe0f、键帽符号及肤色修饰符
                int emojiLen = codePointCharCount;
                // Look-ahead happens only when the next code point starts inside the scan limit. A
                // keycap sequence counts only when its base is '#', '*' or a digit, and it
                // replaces the zero result those ASCII bases get from the block check.
                if (i + emojiLen < scanLength) {
                    int nextCodePoint = Character.codePointAt(text, i + emojiLen);
                    if (nextCodePoint == 0xfe0f) {
                        int next2CodePointCharCount = Character.charCount(nextCodePoint);
                        if (i + emojiLen + next2CodePointCharCount < scanLength) {
                            int next3CodePoint = Character.codePointAt(text, i + emojiLen + next2CodePointCharCount);
                            if (next3CodePoint == 8419) {
                                int keycapResult = isKeycapBase(codePoint);
                                if (keycapResult != 0) {
                                    result = keycapResult;
                                    emojiLen += next2CodePointCharCount + Character.charCount(next3CodePoint);
                                }
                            }
                        }
                    } else if (nextCodePoint == 8419) {
                        int keycapResult = isKeycapBase(codePoint);
                        if (keycapResult != 0) {
                            result = keycapResult;
                            emojiLen += Character.charCount(nextCodePoint);
                        }
                    }
                    else {
                        // A code point in 127995–127999 after the base makes the pair an emoji
                        // even when the base matched no block, and both are covered as one
                        // segment.
                        if (nextCodePoint >= 127995 && nextCodePoint <= 127999) {
                            emojiLen += Character.charCount(nextCodePoint);
                            result = 1;
                        }
                    }
                }
                // pointStepLen now spans the whole sequence, e.g. '1' + 0xfe0f + 8419 gives 3, so
                // the loop resumes after the keycap.
                pointStepLen = emojiLen;
            }

            // 判断是否表情
            if (result > 0) {
                // Positions i through i + pointStepLen inclusive all map to i, so the position
                // just after a segment also points back to its start unless a segment starting
                // there overwrites that entry with its own start.
                for (int x = i; x <= i + pointStepLen; x++) {
                    emojiRanges.put(x, i);
                }
            }
            i += pointStepLen;
        }

        return emojiRanges;
    }

    /**
     * 是否旧版PUA表情字符(0xe001~0xe537)
     *
     * @param ch 字符编码
     * @return 1，表情字符 0，普通字符
     */
    private static int isSpecialPuaChar(char ch) {
        if (ch >= 0xe001 && ch <= 0xe537) {
            return 1;
        }
        return 0;
    }

    /**
     * 是否键帽表情的基础字符(#、*、0-9)
     *
     * @return 1，是 0，否
     */
    private static int isKeycapBase(int codePoint) {
        return codePoint == '#'
                || codePoint == '*'
                || codePoint == '0'
                || codePoint == '1'
                || codePoint == '2'
                || codePoint == '3'
                || codePoint == '4'
                || codePoint == '5'
                || codePoint == '6'
                || codePoint == '7'
                || codePoint == '8'
                || codePoint == '9'
                ? 1 : 0;
    }


    /**
     * 检查是否是表情代码
     *
     * @param cp 代码
     * @return 1，是 0，否
     */
    private static int isEmojiCodePoint(int cp) {
        // Covers three supplementary-plane blocks plus 0x2600–0x2B55 in the basic plane; anything
        // outside them returns 0, and the only caller passes values above 0xff.
        return (
                (0x1F300 <= cp && cp <= 0x1F5FF) || // 杂项符号和象形文字
                        (0x1F600 <= cp && cp <= 0x1F64F) || // 表情符号
                        (0x1F680 <= cp && cp <= 0x1F6FF) || // 交通和地图符号
                        (0x2600 <= cp && cp <= 0x2B55)      // 杂项符号、装饰符号等
        ) ? 1 : 0;
    }

    /**
     * 判断是否是高pua区域
     *
     * @param ch 字符
     * @return 是
     */
    private static boolean isHighPrivateChar(char ch) {
        // Shifting off the low 12 bits leaves 0xe exactly for chars 0xE000 through 0xEFFF.
        return (ch >> 12) == 0xe;
    }
}
