package com.lorrenia.common.event

/** A trend feed item that left the feed (e.g. deleted): lists showing it remove the model. */
class TrendEvent(@JvmField val model: Any?)
