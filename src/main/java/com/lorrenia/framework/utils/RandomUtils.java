/*
 * Picks distinct random indices, or the elements at them, from a range of given size, either
 * drawing the wanted indices or drawing those to leave out, so the draw loop collects at most
 * about half the range.
 */
package com.lorrenia.framework.utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class RandomUtils {
    /**
     * Elements follow the HashSet's iteration order, not draw order; a null or empty list returns
     * an empty list.
     */
    public <T> List<T> randomElements(List<T> list, Integer sampleSize) {
        List<T> samples = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return samples;
        }
        Set<Integer> indices = randomIndices(list.size(), sampleSize);
        for(Integer index : indices) {
            samples.add(list.get(index));
        }
        return samples;
    }

    public Set<Integer> randomIndices(Integer totalSize, Integer sampleSize) {
        if (isSmallSample(totalSize, sampleSize)) {
            return distinctRandomIndices(totalSize, sampleSize);
        } else {
            return excludeRandomIndices(totalSize, sampleSize);
        }
    }

    private Boolean isSmallSample(Integer totalSize, Integer sampleSize) {
        // Integer division: with 10 items a sample of 4 is small, while 5 takes the exclusion
        // path, which drops 5 random indices from 0..9.
        if (sampleSize < totalSize / 2) {
            return true;
        }
        return false;
    }

    private Set<Integer> distinctRandomIndices(Integer totalSize, Integer sampleSize) {
        Set<Integer> indices = new HashSet<>();
        while (indices.size() != sampleSize) {
            indices.add(randomInt(0, totalSize));
        }
        return indices;
    }

    private Set<Integer> excludeRandomIndices(Integer totalSize, Integer sampleSize) {
        Set<Integer> blackList = new HashSet<>();
        Integer blackListSize = totalSize - sampleSize;
        // Duplicate draws don't grow the set, so drawing repeats until it holds exactly the count.
        while (blackList.size() != blackListSize) {
            blackList.add(randomInt(0, totalSize));
        }
        Set<Integer> indices = allIndices(totalSize);
        indices.removeAll(blackList);
        return indices;
    }

    private Set<Integer> allIndices(Integer totalSize) {
        Set<Integer> indices = new HashSet<>();
        for (int i = 0; i < totalSize; i++){
            indices.add(i);
        }
        return indices;
    }

    /**
     * With range0 of 0, nextInt already gives 0..range1-1 and the modulus by range1+1 leaves it
     * unchanged; range1 must be positive or nextInt throws.
     */
    public static int randomInt(int range0, int range1) {
        int r = new Random().nextInt(range1);
        return r % (range1 - range0 + 1) + range0;
    }
}
