/*
 * Accumulates call quality samples for one session and reports their averages. Each add method
 * adds a sample to a private running sum and increments its count. The matching property getter
 * divides the sum by the count and returns zero while the count is zero, so each average covers
 * every sample added since construction. Remote frame loss works differently:
 * updateRemoteVideoLossRate replaces the lost and received totals, and connectGood classifies the
 * session from that rate and from endTime minus startTime.
 */
package com.lorrenia.livelib.bean

class LiveQualityBean {

    var uid: String = ""
    var broadcasterId: String = ""
    var liveId: Long = 0
    var streamType: String = ""
    /**
     * The no-argument constructor keeps audio as the call type; the six-argument constructor
     * overwrites it.
     */
    var callType: String = "audio"
    var startTime: Long = 0 //连麦开始时间
    var endTime: Long = 0 //连麦结束时间

    /**
     * Both counts are replaced, not accumulated, by updateRemoteVideoLossRate; remoteVideoLossRate
     * is lost divided by received plus lost.
     */
    private var lostFrameNum: Int = 0 //总丢的包数
    private var receiveFrameNum: Int = 0 // 总找到的

    /**
     * Each total and count pair is a running sum and its sample count. For example, samples 0.1
     * and 0.3 give 0.4 / 2 = 0.2.
     */
    private var totalLocalLossRate: Float = 0f
    private var totalLocalLossRateNum: Long = 0

    private var totalRemoteLossRateZorro: Float = 0f
    private var totalRemoteLossRateNumZorro: Long = 0

    /**
     * Fps and rtt sums are Long and are divided as Long, so their averages truncate: fps samples
     * 24, 25 and 25 sum to 74, and 74 / 3 gives 24.
     */
    private var totalLocalFps: Long = 0 //本地视频帧率（帧/秒）
    private var totalLocalFpsNum: Long = 0

    private var totalLocalKbps: Float = 0f //本地视频码率
    private var totalLocalKbpsNum: Long = 0

    private var totalLocalAudioRtt: Long = 0 //总的本地上麦时间
    private var totalLocalAudioRttNum: Long = 0 //发送给上麦,时间的包

    private var totalRemoteFpsZorro: Long = 0 //远端视频帧率（帧/秒）
    private var totalRemoteFpsNumZorro: Long = 0

    private var totalRemoteKbpsZorro: Float = 0f //远端视频品率
    private var totalRemoteKbpsNumZorro: Long = 0

    private var localVideoLossRateValue: Float = 0f //本地视频丢包率 百分率
    private var localVideoFpsValue: Long = 0 //本地视频帧率（帧/秒）
    private var localVideoKbpsValue: Float = 0f //本地视频码率
    private var localAudioRttValue: Long = 0 //上麦平均时间

    private var remoteVideoFpsZorroValue: Long = 0 //远端视频帧率（帧/秒）
    private var remoteVideoKbpsZorroValue: Float = 0f //远端视频品率
    private var localVideoLossRateZorroValue: Float = 0f //本地视频丢包率 百分率

    private var remoteVideoLossRateValue: Float = 0f //远端视频丢包率 百分率

    private var connectGoodValue: Int = 0


    constructor()

    /**
     * endTime is not set here and stays 0 until assigned, so connectGood cannot return 1 before
     * endTime is more than 30 seconds past startTime.
     */
    constructor(uid: String, broadcasterId: String, liveId: Long, streamType: String, callType: String, startTime: Long) {
        this.uid = uid
        this.broadcasterId = broadcasterId
        this.streamType = streamType
        this.callType = callType
        this.liveId = liveId
        this.startTime = startTime
    }

    var localVideoLossRate: Float
        get() {
            // Float 0 / 0 would yield NaN, so with no samples the rate is returned as 0f instead.
            return if (totalLocalLossRateNum == 0L) {
                0f
            } else {
                totalLocalLossRate / totalLocalLossRateNum
            }
        }
        set(localVideoLossRate) {
            localVideoLossRateValue = localVideoLossRate
        }

    var localVideoFps: Long
        get() {
            // Long division by a zero count would throw ArithmeticException, so 0L is returned
            // before dividing.
            return if (totalLocalFpsNum != 0L) {
                totalLocalFps / totalLocalFpsNum
            } else {
                0L
            }
        }
        set(localVideoFps) {
            localVideoFpsValue = localVideoFps
        }

    var localVideoKbps: Float
        get() {
            return if (totalLocalKbpsNum == 0L) {
                0f
            } else {
                totalLocalKbps / totalLocalKbpsNum
            }
        }
        set(localVideoKbps) {
            localVideoKbpsValue = localVideoKbps
        }

    var localAudioRtt: Long
        get() {
            // This is an integer average: rtt samples 100 and 151 give 251 / 2 = 125.
            return if (totalLocalAudioRttNum != 0L) {
                totalLocalAudioRtt / totalLocalAudioRttNum
            } else {
                0L
            }
        }
        set(localAudioRtt) {
            localAudioRttValue = localAudioRtt
        }

    var localVideoLossRateZorro: Float
        get() {
            // This averages the samples added by addRemoteVideoLossRateZorro.
            return if (totalRemoteLossRateNumZorro == 0L) {
                0f
            } else {
                totalRemoteLossRateZorro / totalRemoteLossRateNumZorro
            }
        }
        set(localVideoLossRateZorro) {
            localVideoLossRateZorroValue = localVideoLossRateZorro
        }

    var remoteVideoFpsZorro: Long
        get() {
            return if (totalRemoteFpsNumZorro != 0L) {
                totalRemoteFpsZorro / totalRemoteFpsNumZorro
            } else {
                0L
            }
        }
        set(remoteVideoFpsZorro) {
            remoteVideoFpsZorroValue = remoteVideoFpsZorro
        }

    var remoteVideoKbpsZorro: Float
        get() {
            return if (totalRemoteKbpsNumZorro == 0L) {
                0f
            } else {
                totalRemoteKbpsZorro / totalRemoteKbpsNumZorro
            }
        }
        set(remoteVideoKbpsZorro) {
            remoteVideoKbpsZorroValue = remoteVideoKbpsZorro
        }


    var remoteVideoLossRate: Float
        get() {
            // When both counts are zero, no frames have been reported. Otherwise, for example, 5
            // lost and 95 received give 5 / 100 = 0.05.
            return if (receiveFrameNum + lostFrameNum == 0) {
                0f
            } else {
                lostFrameNum.toFloat() / (receiveFrameNum + lostFrameNum)
            }
        }
        set(remoteVideoLossRate) {
            remoteVideoLossRateValue = remoteVideoLossRate
        }

    // 1: no loss over more than 30s, 2: some loss, 0: otherwise
    var connectGood: Int
        get() {
            // Worked cases: a rate of 0 with endTime 40000 after startTime 0 gives 1; a rate of
            // 0.05 gives 2 whatever the duration; a rate of 0 over 20 seconds gives 0.
            if (remoteVideoLossRate == 0f && endTime - startTime > 30 * 1000L) {
                return 1
            } else if (remoteVideoLossRate > 0f) {
                return 2
            }
            return 0
        }
        set(connectGood) {
            connectGoodValue = connectGood
        }

    fun updateRemoteVideoLossRate(lostFrameNum: Int, receiveFrameNum: Int) {
        // Each call resets the loss rate to this pair of counts alone, because both counts are
        // replaced.
        this.lostFrameNum = lostFrameNum
        this.receiveFrameNum = receiveFrameNum
    }

    fun addLocalVideoLossRate(lossRate: Float) {
        totalLocalLossRate += lossRate
        totalLocalLossRateNum++
    }

    fun addLocalVideoFps(fps: Int) {
        totalLocalFps += fps.toLong()
        totalLocalFpsNum++
    }

    /**
     * This overload is chosen by parameter type: a Float argument goes into the kbps sum read by
     * localVideoKbps, while an Int argument goes into the fps sum.
     */
    fun addLocalVideoFps(kbps: Float) {
        totalLocalKbps += kbps
        totalLocalKbpsNum++
    }

    /**
     * Feeds the localAudioRtt average; each Int sample is widened to Long before it is summed.
     */
    fun addlocalAudioRtt(rtt: Int) {
        totalLocalAudioRtt += rtt.toLong()
        totalLocalAudioRttNum++
    }

    /**
     * Feeds localVideoLossRateZorro, which divides this sum by its count.
     */
    fun addRemoteVideoLossRateZorro(lossRate: Float) {
        totalRemoteLossRateZorro += lossRate
        totalRemoteLossRateNumZorro++
    }

    fun addRemoteVideoFpsZorro(fps: Int) {
        totalRemoteFpsZorro += fps.toLong()
        totalRemoteFpsNumZorro++
    }

    fun addRemoteVideoKbpsZorro(kbps: Float) {
        totalRemoteKbpsZorro += kbps
        totalRemoteKbpsNumZorro++
    }


    override fun toString(): String {
        // Prints the identity fields and the raw sums and counts rather than the computed
        // averages.
        return "LiveQualityBean(uid='$uid', broadcasterId='$broadcasterId', liveId=$liveId, streamType='$streamType', callType='$callType', startTime=$startTime, endTime=$endTime, lostFrameNum=$lostFrameNum, receiveFrameNum=$receiveFrameNum, totalLocalLossRate=$totalLocalLossRate, totalLocalLossRateNum=$totalLocalLossRateNum, totalRemoteLossRateZorro=$totalRemoteLossRateZorro, totalRemoteLossRateNumZorro=$totalRemoteLossRateNumZorro" +
                " ,totalLocalFps=$totalLocalFps" +
                " ,totalLocalFpsNum=$totalLocalFpsNum" +
                " ,totalLocalKbps=$totalLocalKbps" +
                " ,totalLocalKbpsNum=$totalLocalKbpsNum" +
                " ,totalLocalAudioRtt=$totalLocalAudioRtt" +
                " ,totalLocalAudioRttNum=$totalLocalAudioRttNum" +
                " ,totalRemoteFpsZorro=$totalRemoteFpsZorro" +
                " ,totalRemoteFpsNumZorro=$totalRemoteFpsNumZorro" +
                " ,totalRemoteKbpsZorro=$totalRemoteKbpsZorro" +
                " ,totalRemoteKbpsNumZorro=$totalRemoteKbpsNumZorro" +
                " )"
    }
}
