// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): LeastRecentlyUsedCacheEvictor under its renamed name cc: deletes the
// least recently written cache files while the folder is over its size.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class cc {
    private final long maxBytes;

    public cc(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    void evict(File directory, File keep) {
        File[] files = directory.listFiles((dir, name) -> name.endsWith(".data"));
        if (files == null) return;
        long total = 0;
        for (File file : files) total += file.length();
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (File file : files) {
            if (total <= maxBytes) break;
            if (file.equals(keep)) continue;
            total -= file.length();
            file.delete();
            new File(directory, file.getName().replace(".data", ".len")).delete();
        }
    }
}
