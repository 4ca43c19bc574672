package com.lorrenia.quasato.general.view.recyclerview.multitype;

/**
 * Maps a list entry to its binder class and to the item to bind.
 */
public interface TypeResolver {
  Class resolveClass(Object o);
  Object extractItem(Object o);
}
