/*
 * Holds two parallel lists, so that the index of a class is also the index of its binder, and that
 * index serves as the adapter's view type. Registering a class that is already present replaces
 * its binder in place, so existing indices never shift. Lookups try an exact class match first,
 * then the first registered supertype.
 */
package com.lorrenia.quasato.general.view.recyclerview.multitype;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ArrayBinderRegistry implements BinderRegistry {
    private final String TAG = ArrayBinderRegistry.class.getSimpleName();
    private final List<Class<?>> classes = new ArrayList<>();
    private final List<ItemViewBinder> binders = new ArrayList<>();

    @Override
    public void register(@NonNull Class<?> clazz, @NonNull ItemViewBinder binder) {
        // A new class is appended to both lists together, which keeps the two lists aligned.
        if (!classes.contains(clazz)) {
            classes.add(clazz);
            binders.add(binder);
        } else {
            int index = classes.indexOf(clazz);
            binders.set(index, binder);
            Log.w(TAG, "You have registered the " + clazz.getSimpleName() + " type. It will override the original binder.");
        }
    }

    @Override
    public int indexOfClass(@NonNull Class<?> clazz) {
        int match = classes.indexOf(clazz);
        if (match >= 0) {
            return match;
        }
        // As a fallback, the first registered supertype in registration order wins. For example,
        // if Object is registered before String, a String resolves to Object's index.
        for (int i = 0; i < classes.size(); i++) {
          if(classes.get(i).isAssignableFrom(clazz)){
            return i;
          }
        }
        // Here match is still -1, which means no class fits.
        return match;
    }

    @NonNull
    @Override
    public List<Class<?>> getItemClasses() {
        // Returns the live list rather than a copy, so callers who change it can break its
        // alignment with the binders.
        return classes;
    }

    @NonNull
    @Override
    public List<ItemViewBinder> getBinders() {
        return binders;
    }

    @Override
    public ItemViewBinder getBinderAt(int index) {
        return binders.get(index);
    }

    @Override
    public <T extends ItemViewBinder> T getBinder(@NonNull Class<?> clazz) {
        // For an unregistered class the index is -1, so ArrayList.get throws
        // IndexOutOfBoundsException; findBinder returns null instead.
        return (T) getBinderAt(indexOfClass(clazz));
    }

    @Nullable
    @Override
    public <T extends ItemViewBinder> T findBinder(@NonNull Class<?> clazz) {
        int index = indexOfClass(clazz);
        if (index < 0) return null;
        return (T) getBinderAt(index);
    }
}
