/*
 * Reports one ad conversion through the AdWords conversion reporter using the app context, a fixed
 * value of 1.00 and a final flag of false.
 */
package com.lorrenia.quasato.analytics;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.lorrenia.quasato.common.CommonUtils;

public class ConversionReporter {
    public static void reportConversion() {
        AdWordsConversionReporter.reportWithConversionId(CommonUtils.getContext(), "YOUR_CONVERSION_ID", "YOUR_CONVERSION_LABEL", "1.00", false);
    }
}
