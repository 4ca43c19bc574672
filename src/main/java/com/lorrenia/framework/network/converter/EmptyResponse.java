package com.lorrenia.framework.network.converter;

/**
 * 表示空返回包
 *
 */
public class EmptyResponse {
}
