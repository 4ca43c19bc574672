package com.lorrenia.common.view.ticker;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Computes a per-character edit sequence turning the old characters into the new ones.
 * Runs of characters contained in the given set are aligned with a Levenshtein DP.
 * Each entry of the returned int[] is 0=KEEP (or replace in place), 1=INSERT, 2=DELETE.
 */
public class CharDiff {

    /**
     * Each op consumes input: 0 takes one old and one new char, 1 one new, 2 one old. So the 0s
     * plus 2s equal oldChars.length, and the 0s plus 1s equal newChars.length. Two empty arrays
     * give an empty result.
     */
    public static int[] diff(char[] oldChars, char[] newChars, Set<Character> skipChars) {
        List<Integer> result = new ArrayList<>();
        int oldIdx = 0;
        int newIdx = 0;

        while (true) {
            boolean oldExhausted = oldIdx == oldChars.length;
            boolean newExhausted = newIdx == newChars.length;

            if (oldExhausted && newExhausted) break;
            if (oldExhausted) {
                // Once old is used up, every remaining new char can only be an insertion.
                for (int i = newIdx; i < newChars.length; i++) result.add(1);
                break;
            }
            if (newExhausted) {
                for (int i = oldIdx; i < oldChars.length; i++) result.add(2);
                break;
            }

            boolean oldSkip = skipChars.contains(oldChars[oldIdx]);
            boolean newSkip = skipChars.contains(newChars[newIdx]);

            if (oldSkip && newSkip) {
                // Both sides start a run of set characters: find the end of each run and align them
                int oldRunEnd = skipIgnored(oldChars, oldIdx + 1, skipChars);
                int newRunEnd = skipIgnored(newChars, newIdx + 1, skipChars);

                appendAlignment(result, oldChars, newChars, oldIdx, oldRunEnd, newIdx, newRunEnd);
                oldIdx = oldRunEnd;
                newIdx = newRunEnd;
            } else if (oldSkip) {
                // Only the old character is in the set -> insert the new one
                result.add(1);
                newIdx++;
            } else if (newSkip) {
                // Only the new character is in the set -> delete the old one
                result.add(2);
                oldIdx++;
            } else {
                // Neither is in the set -> KEEP / replace in place
                result.add(0);
                oldIdx++;
                newIdx++;
            }
        }

        int[] ops = new int[result.size()];
        for (int i = 0; i < result.size(); i++) ops[i] = result.get(i);
        return ops;
    }

    /**
     * Returns the first index at or after {@code pos} whose character is not in the set.
     */
    private static int skipIgnored(char[] chars, int pos, Set<Character> skipChars) {
        while (pos < chars.length && skipChars.contains(chars[pos])) pos++;
        return pos;
    }

    private static void appendRun(List<Integer> result, int length, int type) {
        for (int i = 0; i < length; i++) result.add(type);
    }

    /**
     * Align a region [oldStart, oldEnd) with [newStart, newEnd) using Levenshtein DP.
     */
    private static void appendAlignment(List<Integer> result, char[] old, char[] next,
                                         int oldStart, int oldEnd, int newStart, int newEnd) {
        int oldLen = oldEnd - oldStart;
        int newLen = newEnd - newStart;
        int maxLen = Math.max(oldLen, newLen);

        // Equal-length runs pair up by position with no DP, e.g. "12" against "34" gives 0,0.
        if (oldLen == newLen) {
            appendRun(result, maxLen, 0); // all keep
            return;
        }

        // dp[i][j] is the edit distance between the first i old and first j new chars of the run.
        // Row 0 and column 0 are pure insert and delete costs.
        int[][] dp = new int[oldLen + 1][newLen + 1];
        for (int i = 0; i <= oldLen; i++) dp[i][0] = i;
        for (int j = 0; j <= newLen; j++) dp[0][j] = j;

        for (int i = 1; i <= oldLen; i++) {
            for (int j = 1; j <= newLen; j++) {
                int cost = old[oldStart + i - 1] == next[newStart + j - 1] ? 0 : 1;
                dp[i][j] = min3(
                    dp[i - 1][j] + 1,
                    dp[i][j - 1] + 1,
                    dp[i - 1][j - 1] + cost
                );
            }
        }

        List<Integer> traceback = new ArrayList<>(maxLen * 2);
        int i = oldLen, j = newLen;

        // The walk runs from (oldLen, newLen) back to (0, 0), so ops are collected last-first.
        while (i > 0 || j > 0) {
            if (i == 0) {
                traceback.add(1);
                j--;
            } else if (j == 0) {
                traceback.add(2);
                i--;
            } else {
                int left = dp[i][j - 1];
                int up = dp[i - 1][j];
                int diagonal = dp[i - 1][j - 1];
                // Ties go to the diagonal (0), then to delete. Insert is taken only when strictly
                // smaller than both other neighbours.
                if (left < up && left < diagonal) {
                    traceback.add(1);
                    j--;
                } else if (up < diagonal) {
                    traceback.add(2);
                    i--;
                } else {
                    traceback.add(0);
                    i--;
                    j--;
                }
            }
        }

        // traceback is in reverse order; reverse it
        for (int k = traceback.size() - 1; k >= 0; k--) {
            result.add(traceback.get(k));
        }
    }

    private static int min3(int a, int b, int c) {
        return Math.min(a, Math.min(b, c));
    }
}
