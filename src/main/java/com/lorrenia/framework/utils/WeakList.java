/*
 * Keeps weak references to items in insertion order, skipping items equal to a live one, so
 * entries disappear once the garbage collector clears them. addUnique, removeItem and next all
 * lock the list. Iteration runs over a copy taken under that lock, and the cursor prunes cleared
 * references from both the copy and the live queue as it meets them.
 */
package com.lorrenia.framework.utils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class WeakList<T> {
    private final Queue<WeakReference<T>> references;

    public WeakList() {
        references = new LinkedList<WeakReference<T>>();
    }

    /**
     * Compares with equals by a linear scan. Cleared references are skipped here, not removed.
     */
    public synchronized void addUnique(T object) {
        boolean isExisted = false;
        for (WeakReference<T> reference : references) {
            T t = reference.get();
            if (t != null && t.equals(object)) {
                isExisted = true;
                break;
            }
        }

        if (!isExisted) {
            references.add(new WeakReference<T>(object));
        }
    }

    /**
     * Removes only the first live item equal to item.
     */
    public synchronized void removeItem(T item) {
        Iterator<WeakReference<T>> iter = references.iterator();
        WeakReference<T> ref;
        T element;
        while (iter.hasNext()) {
            ref = iter.next();
            element = ref.get();
            if (element != null && element.equals(item)) {
                iter.remove();
                break;
            }
        }
    }

    public interface WeakCursor<T> {
        T next();
    }

    private class WeakSnapshotCursor implements WeakCursor<T> {
        private Queue<WeakReference<T>> snapshot;
        private Iterator<WeakReference<T>> iterator;

        /**
         * Runs inside the synchronized next(), so the copy is consistent, and later adds or
         * removes do not change what this cursor returns.
         */
        private WeakSnapshotCursor() {
            this.snapshot = new LinkedList<WeakReference<T>>();
            snapshot.addAll(references);
            iterator = snapshot.iterator();
        }

        @Override
        public T next() {
            T object;
            while (iterator.hasNext()) {
                WeakReference<T> reference = iterator.next();
                object = reference.get();
                if (object != null) {
                    return object;
                } else {
                    // The live queue is changed under the list's lock because the cursor is used
                    // outside next(). WeakReference equality is identity, so only this exact
                    // reference is removed.
                    iterator.remove();
                    synchronized (WeakList.this) {
                        references.remove(reference);
                    }
                }
            }
            // Null signals the end. A null added through addUnique is pruned like a collected
            // item.
            return null;
        }
    }

    public synchronized WeakCursor<T> next() {
        return new WeakSnapshotCursor();
    }

    /**
     * Hands each live item to the action, over a snapshot as next() takes it.
     */
    public void forEach(java.util.function.Consumer<? super T> action) {
        // Stops at the first null from the cursor, so items that are collected mid-walk are
        // skipped.
        WeakCursor<T> cursor = next();
        for (T item = cursor.next(); item != null; item = cursor.next()) {
            action.accept(item);
        }
    }
}
