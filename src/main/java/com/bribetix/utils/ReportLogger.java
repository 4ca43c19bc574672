package com.bribetix.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the SDK's heartbeat report says about the media servers: the audio and video server in
 * use and, per server, how often the connection to it was remade.
 */
public class ReportLogger {
    public String audio_ip;
    public int audio_port;
    public String audio_server_id;
    public String video_ip;
    public int video_port;
    public String video_server_id;

    /** Reconnections per server key. */
    public final Map<String, Integer> audioReconnect = new ConcurrentHashMap<>();
    public final Map<String, Integer> videoReconnect = new ConcurrentHashMap<>();
}
