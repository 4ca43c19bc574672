package com.lorrenia.quasato.liveinterfacelib.model

/**
 * A mutable pair of a nullable Int key and its count, with fields exposed directly to Java.
 */
class IntegerCountPair(@JvmField var key: Int?, @JvmField var count: Int)
