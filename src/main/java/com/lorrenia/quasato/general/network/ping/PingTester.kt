/*
 * Runs the system ping command against a remotely configured list of hosts, at most once a day
 * unless forced, and logs the parsed statistics for each host as an analytics event. startIfDue
 * checks the gate, which needs the enabled flag, a connection and 24 hours since the stored
 * timestamp, then starts a thread for runPingJob. That job stores the new timestamp and, for each
 * host, pingHost runs the process, matches its summary lines with the regexes into a PingResult,
 * and reportResult logs it. Config values are read lazily, once per process.
 */
package com.lorrenia.quasato.general.network.ping

import android.content.SharedPreferences
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.prefs.PreferenceDelegate
import com.lorrenia.framework.prefs.RemoteConfigManager
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.NetworkUtils
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.StringReader
import java.util.regex.Pattern

object PingTester {
    /**
     * When force is true, isPingDue is skipped entirely, including the enabled flag and the
     * connectivity check. Each call that passes starts its own thread.
     */
    fun startIfDue(force: Boolean) {
        if (force || isPingDue()) {
            Thread {
                runPingJob()
            }.start()
        }
    }

    /**
     * Persisted through PingPrefs. The default of -1 makes the first check due, because now minus
     * -1 is always at least a day.
     */
    private var lastTestTimestamp: Long by PingPrefs("last_test_timestamp", -1L)

    /**
     * 是否到了该 ping 的时间
     */
    private fun isPingDue(): Boolean {
        // Example: a run at time T makes the next check due from T + 86,400,000 ms. The enabled
        // flag is cached lazily, so a config change is only seen on the next process.
        return CONFIG_ENABLED
                && NetworkUtils.isNetworkConnected(App.INSTANCE)
                // 距上次测试至少一天
                && System.currentTimeMillis() - lastTestTimestamp >= 86400000L
    }

    private fun runPingJob() {
        // Written before any ping, so a slow or failing run still counts as that day's attempt.
        lastTestTimestamp = System.currentTimeMillis()
        // Example: "a.com; ;b.com" gives [a.com, b.com]. A blank value gives an empty list, so
        // nothing is pinged.
        val domains = CONFIG_DOMAINS.split(";").map { it.trim() }.filter { it.isNotEmpty() }
        domains.forEach { domain ->
            val result = pingHost(domain)
            reportResult(domain, result)
        }
    }

    private fun pingHost(host: String): PingResult {
        val result = PingResult()
        var process: Process? = null
        try {
            // -c 参数指定 ping 包的数目
            val command = "ping -c $CONFIG_AMOUNTS $CONFIG_OPTIONS $host"
            process = Runtime.getRuntime().exec(command)

            // Stdout is drained before waiting for ping to exit; with a large -c count or long
            // options this thread waits the whole run. Exit status 0 selects stdout parsing, any
            // other status reads stderr instead.
            val output = BufferedReader(InputStreamReader(process.inputStream)).use { it.readText() }
            val status = process.waitFor()

            if (status == 0) {
                BufferedReader(StringReader(output)).use { reader ->
                    do {
                        val line = reader.readLine() ?: break
                        // Example summary line: "4 packets transmitted, 4 received, 0% packet
                        // loss, time 3004ms" gives totality 4, received 4, percent 0 and timecost
                        // 3004.
                        if (line.contains("% packet loss", ignoreCase = true)) {
                            result.totality = matchGroups(REGEXP_TOTALITY, line, intArrayOf(1))[0]
                            result.received = matchGroups(REGEXP_RECEIVED, line, intArrayOf(1))[0]
                            result.percent = matchGroups(REGEXP_PERCENTS, line, intArrayOf(1))[0]
                            result.timecost = matchGroups(REGEXP_TIMECOST, line, intArrayOf(1))[0]
                        } else if (result.percent != null) {
                            // Tried only after the loss line has set percent. "rtt
                            // min/avg/max/mdev = 10.1/12.3/15.0/1.2 ms" gives min 10.1, avg 12.3,
                            // max 15.0 and mdev 1.2.
                            matchGroups(REGEXP_CENSUSES, line, intArrayOf(1, 2, 3, 4)).run {
                                result.min = this[0]
                                result.avg = this[1]
                                result.max = this[2]
                                result.mdev = this[3]
                            }
                        } else if (line.contains("unknown host")) {
                            result.message = "unknown host"
                        }
                    } while (true)
                }
            } else {
                // Read after the process has exited. The loop stops once the buffer passes 200
                // chars, so the message is about 200 chars plus the last line read.
                BufferedReader(InputStreamReader(process.errorStream)).use { reader ->
                    val buffer = StringBuffer(200)
                    do {
                        val line = reader.readLine() ?: break
                        buffer.append("$line\n")
                    } while (buffer.length <= 200)
                    result.message = buffer.toString()
                }
            }
        } catch (e: Exception) {
            // The exception message can be null, which leaves message null.
            result.message = e.message
            LogUtils.error(e.toString())
        } finally {
            // Runs on every path, including exceptions, so the process is released once its output
            // is read.
            process?.destroy()
        }

        return result
    }

    /**
     * 在 line 中查找第一个匹配，按 ints 取出各分组，取不到的为 null
     */
    private fun matchGroups(pattern: Pattern, line: String, ints: IntArray): Array<String?> {
        val matcher = pattern.matcher(line)
        val groups = arrayOfNulls<String>(ints.size)
        if (matcher.find()) {
            // Slot index holds group ints[index]. A group number beyond the pattern's count throws
            // and is logged, and that slot stays null.
            ints.forEachIndexed { index, groupIndex ->
                try {
                    groups[index] = matcher.group(groupIndex)
                } catch (e: Exception) {
                    LogUtils.error(e.toString())
                }
            }
        }
        return groups
    }

    /**
     * Every field is the raw matched text, or null when its line or group was not found.
     */
    class PingResult {
        var message: String? = null
        var totality: String? = null
        var received: String? = null
        var percent: String? = null
        var timecost: String? = null
        var min: String? = null
        var avg: String? = null
        var max: String? = null
        var mdev: String? = null
    }

    private fun reportResult(host: String, result: PingResult) {
        // The host is passed separately, and null fields go into the map unchanged.
        EventLogger.getInstance().logEvent("ping_test", "network", host, null, mapOf(
            "message" to result.message,
            "totality" to result.totality,
            "received" to result.received,
            "percent" to result.percent,
            "timecost" to result.timecost,
            "min" to result.min,
            "avg" to result.avg,
            "max" to result.max,
            "mdev" to result.mdev,
        ))
    }

    private val REGEXP_TOTALITY: Pattern by lazy {
        Pattern.compile("(\\S+) packets transmitted", Pattern.CASE_INSENSITIVE)
    }

    private val REGEXP_RECEIVED: Pattern by lazy {
        Pattern.compile("(\\S+) received", Pattern.CASE_INSENSITIVE)
    }

    private val REGEXP_PERCENTS: Pattern by lazy {
        Pattern.compile("(\\S+)% packet loss", Pattern.CASE_INSENSITIVE)
    }

    private val REGEXP_TIMECOST: Pattern by lazy {
        Pattern.compile("time (\\S+)ms", Pattern.CASE_INSENSITIVE)
    }

    private val REGEXP_CENSUSES: Pattern by lazy {
        // Reluctant groups stop at each slash, which splits the four values.
        Pattern.compile("= (\\S+?)/(\\S+?)/(\\S+?)/(\\S+?) ms", Pattern.CASE_INSENSITIVE)
    }

    private class PingPrefs<T>(key: String, defaultValue: T) : PreferenceDelegate<T>(key, defaultValue) {

        /**
         * The preferences file is opened only when the delegate is first read or written. Mode 0
         * is private mode.
         */
        private val preferencesLazy = lazy {
            App.getSharedPreferences("pref_test_util_ping", 0)
        }
        override fun getPreferences(): SharedPreferences {
            return preferencesLazy.value
        }
    }

    private val CONFIG_ENABLED: Boolean by lazy {
        RemoteConfigManager.getBoolean("test_host_ping_enabled")
    }

    private val CONFIG_AMOUNTS: String by lazy {
        RemoteConfigManager.getString("test_host_ping_amounts")
    }

    private val CONFIG_OPTIONS: String by lazy {
        RemoteConfigManager.getString("test_host_ping_options")
    }

    private val CONFIG_DOMAINS: String by lazy {
        RemoteConfigManager.getString("test_host_ping_domains")
    }
}
