/*
 * A plain holder for one user's ranking entry, whose public fields are read and written directly.
 */
package com.lorrenia.quasato.live.bean;

public class UserRankInfo {

    public int ranking;
    public String uid;
    public String description;
    public String stageName;
    public String profileImage;
    public long value;
}
