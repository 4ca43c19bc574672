package com.bribetix.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Memory and CPU figures of the device and of this process, read from /proc.
 */
public class DeviceUtils {

    public static int getNumberOfCPUCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** Total RAM in MB, or 0 when /proc/meminfo can't be read. */
    public float getTotalMemory() {
        String line = firstLine("/proc/meminfo");
        if (line == null) {
            return 0;
        }
        return Long.parseLong(line.replaceAll("\\D+", "")) / 1024f;
    }

    /** Heap in use by this process, in MB. */
    public float getAppUsedTotalMemory() {
        Runtime runtime = Runtime.getRuntime();
        return (runtime.totalMemory() - runtime.freeMemory()) / (1024f * 1024f);
    }

    /** Busy share of all CPU time since boot, in percent. */
    public float getTotalCpuRate() {
        long[] cpu = cpuTimes();
        return cpu == null || cpu[0] == 0 ? 0 : 100f * (cpu[0] - cpu[1]) / cpu[0];
    }

    /** This process's share of all CPU time since boot, in percent. */
    public float getAppProcessCpuRate() {
        long[] cpu = cpuTimes();
        String stat = firstLine("/proc/self/stat");
        if (cpu == null || cpu[0] == 0 || stat == null) {
            return 0;
        }
        String[] fields = stat.substring(stat.lastIndexOf(')') + 2).split(" ");
        // utime and stime are fields 14 and 15 of the line, 12 and 13 after the command name.
        return 100f * (Long.parseLong(fields[11]) + Long.parseLong(fields[12])) / cpu[0];
    }

    /** Total and idle jiffies from the cpu line of /proc/stat. */
    private static long[] cpuTimes() {
        String line = firstLine("/proc/stat");
        if (line == null || !line.startsWith("cpu ")) {
            return null;
        }
        String[] fields = line.trim().split("\\s+");
        long total = 0;
        for (int i = 1; i < fields.length; i++) {
            total += Long.parseLong(fields[i]);
        }
        return new long[]{total, Long.parseLong(fields[4])};
    }

    private static String firstLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            return reader.readLine();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
