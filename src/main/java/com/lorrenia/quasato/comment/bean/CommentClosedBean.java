package com.lorrenia.quasato.comment.bean;

/**
 * The single row shown instead of the comments when the author has closed them.
 */
public class CommentClosedBean {
}
