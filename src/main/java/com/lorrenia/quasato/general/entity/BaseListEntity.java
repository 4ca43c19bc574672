/*
 * Base for Parcelable wrappers around one public list of T, which subclasses fill and parcel.
 */
package com.lorrenia.quasato.general.entity;

import android.os.Parcelable;

import java.util.List;

public abstract class BaseListEntity<T> implements Parcelable {
    public List<T> list;
}
