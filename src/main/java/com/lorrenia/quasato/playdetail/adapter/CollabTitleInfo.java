/*
 * Holds the collab flag and participant count that UpNextTitleViewBinder reads to choose its title
 * text.
 */
package com.lorrenia.quasato.playdetail.adapter;

public class CollabTitleInfo {
   public int collabCount = 0;
   public boolean isCollab = false;
}
