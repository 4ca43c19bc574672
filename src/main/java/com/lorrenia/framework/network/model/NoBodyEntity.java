package com.lorrenia.framework.network.model;

/**
 * The answer of a request whose success carries no data.
 */
public class NoBodyEntity {
}
