package com.lorrenia.quasato.discover.recordings;

/**
 * Base of one page of a discover chart, holding items of type T. Only the type that the API
 * client's chart loaders name; the discover screens' members belong to the discover part.
 */
public abstract class DiscoverItemBase<T> {
}
