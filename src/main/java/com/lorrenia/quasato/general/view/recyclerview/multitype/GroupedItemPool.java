/*
 * Keeps item groups in the insertion order of their models and serves them flattened as one list.
 * A model must first be registered by recycle. After that, update, insert and remove change its
 * group; calls for unregistered models, null arguments or empty lists only log and do nothing.
 * getViewType gives a group's start offset in the flattened list.
 */
package com.lorrenia.quasato.general.view.recyclerview.multitype;

import android.util.Log;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class GroupedItemPool<T> implements ItemBinder<T> {
  private final static String TAG = GroupedItemPool.class.getSimpleName();

  /**
   * Keys are matched by equals/hashCode. Their insertion order fixes the order in which groups
   * appear in getItemList and the offsets computed by positionOf.
   */
  private final LinkedHashMap<T, LinkedList<Object>> groups = new LinkedHashMap<T, LinkedList<Object>>();

  @Override public void recycle(T model) {

    if (model == null) {
      return;
    }

    // Registers only when the model is absent, so recycling a known model keeps its current items.
    LinkedList<Object> exists = groups.get(model);
    if (exists == null) {
      groups.put(model, new LinkedList<>());
    }
  }

  @Override public void update(T model, List items) {
    // An empty list is rejected here, so update cannot clear a group; bind does that.
    if (!checkRegistered(model, items)) return;

    LinkedList list = groups.get(model);
    list.clear();
    list.addAll(items);
  }

  @Override public void bind(T model) {
    if (groups.containsKey(model)) {
      groups.get(model).clear();
    }
  }

  /**
   * Returns the live group, or null for an unregistered model.
   */
  public List getGroupItems(T model) {
    return groups.get(model);
  }

  public void insertItem(T model, int position, Object object) {
    if (!checkRegistered(model, object)) return;
    LinkedList list = groups.get(model);
    // position may equal the size, which appends at the end.
    if (position < 0 || position > list.size()) {
      Log.d(TAG, "insert(), index : " + position + " out of bound, size : " + list.size());
      return;
    }
    list.add(position, object);
  }

  public void insertItems(T model, int position, List items) {
    if (!checkRegistered(model, items)) {
      return;
    }
    LinkedList list = groups.get(model);
    if (position < 0 || position > list.size()) {
      Log.d(TAG, "insert(), index : " + position + " out of bound, size : " + list.size());
      return;
    }
    list.addAll(position, items);
  }

  public void addItem(T model, Object object) {
    // Inserts at the front, not the end.
    insertItem(model, 0, object);
  }

  /**
   * 默认放在最后
   */
  @Override public void bindWithPayloads(T model, List items) {
    LinkedList<Object> list = groups.get(model);
    if (null == list) {
      return;
    }
    // Passing the current size as the position makes this an append that always passes the bounds
    // check.
    insertItems(model, list.size(), items);
  }

  public void removeItem(T model, Object object) {
    if (!checkRegistered(model, object)) return;
    // LinkedList.remove(Object) drops only the first equal element and does nothing if none is
    // present.
    groups.get(model).remove(object);
  }

  /**
   * 数据起始的 position
   */
  @Override public int getViewType(T item) {
    return positionOf(item);
  }

  @Override public List getItemList() {
    // Builds a new list on each call, so changing it leaves the groups untouched.
    LinkedList<Object> list = new LinkedList<Object>();
    Iterator<Entry<T, LinkedList<Object>>> iterator =
        groups.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<T, LinkedList<Object>> entry = iterator.next();
      list.addAll(entry.getValue());
    }
    return list;
  }

  private boolean checkRegistered(T model, Object object) {
    if (model == null || object == null) {
      Log.d(TAG, "clazz or object is null ");
      return false;
    }
    LinkedList<Object> exists = groups.get(model);
    if (exists == null) {
      Log.d(TAG, "model : " + model + " not register");
      return false;
    }
    return true;
  }

  /**
   * Unlike the single-object overload, this one also rejects an empty list. A List passed as
   * Object to insertItem still goes through the other overload.
   */
  private boolean checkRegistered(T model, List object) {
    if (model == null || object == null || object.isEmpty()) {
      Log.d(TAG, "clazz or object is null ");
      return false;
    }
    LinkedList<Object> exists = groups.get(model);
    if (exists == null) {
      Log.d(TAG, "model : " + model + " not register");
      return false;
    }
    return true;
  }

  /**
   * Sums the sizes of all groups before the model. With groups A(2), B(3) and C, positionOf(C) is
   * 5 and positionOf(A) is 0; an unregistered model gives -1.
   */
  private int positionOf(T model) {
    if (!groups.containsKey(model)) return -1;
    int index = 0;
    Iterator<Entry<T, LinkedList<Object>>> iterator =
        groups.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<T, LinkedList<Object>> entry = iterator.next();
      T key = entry.getKey();
      LinkedList<Object> value = entry.getValue();
      if (key.equals(model)) {
        break;
      }
      if (null == value) {
        continue;
      }
      index += value.size();
    }
    return index;
  }
}
