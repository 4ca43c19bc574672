/*
 * Maps item classes to binders by index. The int from indexOfClass is the position that
 * getBinderAt expects, and findBinder is the lookup declared as possibly returning null.
 */
package com.lorrenia.quasato.general.view.recyclerview.multitype;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public interface BinderRegistry {
    void register(@NonNull Class<?> clazz, @NonNull ItemViewBinder binder);

    int indexOfClass(@NonNull Class<?> clazz);

    @NonNull
    List<Class<?>> getItemClasses();

    @NonNull
    List<ItemViewBinder> getBinders();

    ItemViewBinder getBinderAt(int index);

    <T extends ItemViewBinder> T getBinder(@NonNull Class<?> clazz);

    @Nullable
    <T extends ItemViewBinder> T findBinder(@NonNull Class<?> clazz);
}
