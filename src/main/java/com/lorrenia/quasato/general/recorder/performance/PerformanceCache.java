/*
 * Keeps one process-wide ConcurrentHashMap, created on the first getCache call under a class lock.
 * clearCache empties and drops it, so the next getCache builds a new map while earlier holders
 * keep the emptied one.
 */
package com.lorrenia.quasato.general.recorder.performance;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PerformanceCache {
  private PerformanceCache() {
  }

  static private Map<String, Object> cache;

  public static Map<String, Object> getCache() {
    if (cache == null) {
      synchronized (PerformanceCache.class) {
        if (cache == null) {
          cache = new ConcurrentHashMap<>();
        }
      }
    }
    return cache;
  }

  public static void clearCache() {
    if (cache != null) {
      synchronized (PerformanceCache.class) {
        if (cache != null) {
          cache.clear();
          cache = null;
        }
      }
    }
  }
}
