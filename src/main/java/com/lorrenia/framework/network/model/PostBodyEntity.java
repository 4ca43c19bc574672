package com.lorrenia.framework.network.model;

/**
 * The answer of a post request whose success carries no data.
 */
public class PostBodyEntity {
}
