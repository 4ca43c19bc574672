package com.google.ads.conversiontracking;

import android.content.Context;

/**
 * Stand-in for Google's AdWords conversion tracking SDK (no registry serves it): an ad service,
 * not rebuilt here, so a reported conversion goes nowhere.
 */
public class AdWordsConversionReporter {

    public static void reportWithConversionId(Context context, String conversionId, String label, String value, boolean isRepeatable) {
    }
}
