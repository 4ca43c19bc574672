/*
 * Holds a recording id and its like count as plain fields.
 */
package com.lorrenia.quasato.bean;

public class LikeUnlikeRecordingBean {

    public String id;

    public int likes;

}
