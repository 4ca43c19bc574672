/*
 * Connector that keeps only the Android context, which PlayerWatchdog.prepare reads to create its
 * player; the connection info argument is not used.
 */
package com.lorrenia.ktvlib.stream.kax;

import android.content.Context;

import com.lorrenia.ktvlib.helper.KaxInfoHelper;
import com.lorrenia.ktvlib.stream.SdkConnector;

public class CodecSdkConnector extends SdkConnector {
    public static String[] audioCodecs = new String[]{"sax", "iax", "srt"};
    /**
     * This is audioCodecs plus ssrt; StreamProber offers this list on its probe connection.
     */
    public static String[] allCodecs = new String[]{"sax", "iax", "srt", "ssrt"};

    public Context context;

    public CodecSdkConnector() {
        super();
    }

    @Override
    public void attachContext(Context context, KaxInfoHelper.KaxInfoBase kaxInfo) {
        this.context = context;
    }

}
