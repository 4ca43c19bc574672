/*
 * Returns a list of TextStyle entries for a given timestamp.
 */
package com.lorrenia.stvideosdk.core.model;

import java.util.ArrayList;

public interface SentenceProvider {

    ArrayList<TextStyle> getSentenceList(long timestamp);

}
