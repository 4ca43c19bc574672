/*
 * Supplies approximate device CPU load, memory usage and hardware name from a lazily created
 * Sampler. Each getter touches the sampler, which starts a background poll thread if none is
 * running and records the access time. The thread refreshes the memory and CPU figures every 10 s
 * and exits once 30 s pass without access; the next getter call restarts it. Getters return the
 * most recent sampled values, so a freshly created sampler may still report 0.
 */
package com.lorrenia.common.utils.stats;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lorrenia.framework.App;

import java.io.BufferedReader;
import java.io.FileReader;

public class SystemMonitor {

    /**
     * Created once under samplerLock with a second null check, so concurrent first callers share
     * one instance.
     */
    private static Sampler sampler;

    private static Object samplerLock = new Object();

    private static Sampler getSampler() {
        if (sampler == null) {
            synchronized (samplerLock) {
                if (sampler == null) {
                    sampler = new Sampler();
                }
            }
        }
        // touch is synchronized, so only one caller starts the poll thread.
        sampler.touch();
        return sampler;
    }

    public static float getCpuUsage() {
        Sampler s = getSampler();
        return s.cpuUsage;
    }

    public static String getHardware() {
        return getSampler().getHardwareName();
    }

    public static float getMemoryUsage() {
        Sampler s = getSampler();
        return s.memUsage;
    }

    private static class Sampler {
        long totalMem = 0;
        long availMem = 0;
        long prevActive = 0;
        long prevTotal = 0;
        float cpuUsage = 0;
        float memUsage = 0;
        String cpuModel = null;
        String hardware = null;
        long lastErrorTime = 0;
        /**
         * Set true before the thread starts and false when it exits, so touch knows whether to
         * start another.
         */
        volatile boolean running = false;
        /**
         * Updated on every getter call; the poll loop keeps running while this is at most 30 s
         * old.
         */
        long lastAccess = System.currentTimeMillis();

        public Sampler() {
            readCpuInfo();
        }

        public synchronized void touch() {
            if (!running) {
                startThread();
            }
            lastAccess = System.currentTimeMillis();
        }

        private void startThread() {
            running = true;
            new Thread(() -> pollLoop()).start();
        }

        private void pollLoop() {
            do {
                // After a read error, both reads pause for 60 s while the loop keeps running.
                if (System.currentTimeMillis() - lastErrorTime > 60 * 1000) {
                    readMemory();
                    readCpu();
                }
                try {
                    Thread.sleep(10000L);
                } catch (InterruptedException ignore) {
                }
            } while (System.currentTimeMillis() - lastAccess <= 30 * 1000);
            running = false;
        }

        private void readMemory() {
            // The fields are reset first, so a failed read leaves 0 rather than a stale value.
            totalMem = 0;
            availMem = 0;
            memUsage = 0F;
            try {
                ActivityManager am = (ActivityManager) App.INSTANCE.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(mi);
                totalMem = mi.totalMem;
                availMem = mi.availMem;
                // This is the used fraction. For example, 1.5 GB free of 4 GB gives 0.625.
                memUsage = totalMem > 0 ? (totalMem - availMem) * 1.0F / totalMem : 0F;
            } catch (Exception e) {
                // The fallback reads /proc/meminfo. For example, the line "MemTotal:  3882560 kB"
                // splits into name, number and unit. Both values share a unit, so the ratio needs
                // no conversion.
                try {
                    BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
                    String line = reader.readLine();
                    while (line != null) {
                        if (line.startsWith("MemTotal:")) {
                            String[] items = line.split("[ ]+", 3);
                            totalMem = Integer.parseInt(items[1]);
                        } else if (line.startsWith("MemAvailable:")) {
                            String[] items = line.split("[ ]+", 3);
                            availMem = Integer.parseInt(items[1]);
                        }
                        // Stops reading as soon as both values are positive. Without a
                        // MemAvailable line, availMem stays 0 and the usage is 1.
                        if (availMem > 0 && totalMem > 0) {
                            break;
                        }
                        line = reader.readLine();
                    }
                    reader.close();
                    memUsage = totalMem > 0 ? ((totalMem - availMem) * 1.0F / totalMem) : 0F;
                } catch (Exception ex) {
                    lastErrorTime = System.currentTimeMillis();
                }
            }
        }

        protected void readCpu() {
            cpuUsage = 0;
            // From API 26 on, the CPU load is not read and stays 0.
            if (Build.VERSION.SDK_INT >= 26) {
                return;
            }
            try {
                BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"));
                String cpuInfoLine = reader.readLine();
                reader.close();
                // The first line is the aggregate cpu line. A limit of 9 gives the label, seven
                // counters and the rest; shorter lines leave the usage at 0.
                String[] cpuInfo = cpuInfoLine.split("[ ]+", 9);
                if (cpuInfo == null || cpuInfo.length < 9) {
                    return;
                }
                // Counters 1 to 7 are user, nice, system, idle, iowait, irq and softirq, and field
                // 4 is the idle time.
                long idle = Long.parseLong(cpuInfo[4]);
                long all = Long.parseLong(cpuInfo[1])
                        + Long.parseLong(cpuInfo[2])
                        + Long.parseLong(cpuInfo[3])
                        + Long.parseLong(cpuInfo[4])
                        + Long.parseLong(cpuInfo[5])
                        + Long.parseLong(cpuInfo[6])
                        + Long.parseLong(cpuInfo[7]);
                long active = all - idle;
                // Usage is the active share of time since the previous read. For example, a total
                // going from 1000 to 1200 with idle going from 600 to 700 gives 100/200 = 0.5. The
                // first read compares against 0, which gives the average since boot.
                long deltaAll = all - prevTotal;
                long deltaActive = active - prevActive;
                if (deltaAll > 0) {
                    cpuUsage = deltaActive * 1.0F / deltaAll;
                } else {
                    cpuUsage = 0F;
                }
                prevTotal = all;
                prevActive = active;
            } catch (Exception e) {
                lastErrorTime = System.currentTimeMillis();
            }
        }

        /**
         * null gives "unknown", while an empty string from a bare Hardware line is returned as is.
         */
        public String getHardwareName() {
            if (hardware != null) {
                return hardware;
            }
            return TextUtils.isEmpty(hardware) ? "unknown" : hardware;
        }

        /**
         * Runs once in the constructor. The text after the colon on the first line goes to
         * cpuModel, and a later line starting with Hardware supplies the name; read errors leave
         * both null.
         */
        private void readCpuInfo() {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader("/proc/cpuinfo"));
                int lineCount = 0;
                String str = br.readLine();
                while (str != null) {
                    if (lineCount == 0) {
                        String[] items = str.split(":\\s+", 2);
                        if (items != null && items.length > 1) {
                            cpuModel = items[1].trim();
                        }
                    } else if (str.startsWith("Hardware")) {
                        String[] items = str.split(":", 2);
                        if (items != null && items.length > 1) {
                            hardware = items[1].trim();
                        }
                    }
                    str = br.readLine();
                    lineCount++;
                }
            } catch (Exception e) {
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (Exception e) {
                    }
                }
            }
        }

    }
}
