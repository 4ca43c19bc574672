package com.quavarex.lego;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The list adapter of the lego library. Components are registered with {@link #f(LegoComponent)};
 * each item is shown by the component whose model class it is. {@link #c(List)} replaces the items;
 * with diffing on (the default) only the rows whose key or content changed are updated, as the
 * registered factories ({@link c}) tell; items changed in place are found by their content feature
 * taken when they were set, or by a {@link c#d(Object)} mark.
 */
public class LegoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<LegoComponent> components = new ArrayList<>();

    private List<Object> items = new ArrayList<>();

    /** Each item's content feature, taken when it was set; by identity, so rows that callers add to
     * {@link #getData()} themselves have none and count as changed. */
    private Map<Object, Double> features = new IdentityHashMap<>();

    private boolean diff = true;

    private boolean detectMoves;

    /** Registers a component; the first registered for a model class shows it. */
    public void f(LegoComponent<? extends RecyclerView.ViewHolder, ? extends Object> component) {
        components.add(component);
    }

    public void register(LegoComponent<? extends RecyclerView.ViewHolder, ? extends Object> component) {
        f(component);
    }

    /** The items shown, in order. Changes to it show after a notify. */
    public List<Object> f() {
        return items;
    }

    /** The items shown, as Kotlin callers name them ({@code adapter.data}). */
    public List<Object> getData() {
        return items;
    }

    /** Replaces the items without a diff (the caller notifies); the list itself is kept. */
    public void setData(List<Object> data) {
        items = data == null ? new ArrayList<>() : data;
        features = new IdentityHashMap<>();
        for (Object item : items) {
            features.put(item, c.feature(item));
        }
    }

    /** Stable ids: each item's id is its factory key (or the item itself) hashed; callers also set it
     * after the list has the adapter (UserRankDetailActivity), which RecyclerView refuses: then it stays. */
    public void f(boolean stableIds) {
        if (!hasObservers()) setHasStableIds(stableIds);
    }

    /** Diffing of {@link #c(List)}: on by default; off, every replace redraws the whole list. */
    public void c(boolean enable) {
        diff = enable;
    }

    /** Whether the diff looks for moved items. */
    public void d(boolean enable) {
        detectMoves = enable;
    }

    /** Redraws a model that is in the list, or appends it when it is not. */
    public void f(Object model) {
        int index = indexOf(model);
        features.put(model, c.feature(model));
        if (index >= 0) {
            c.e(model);
            notifyItemChanged(index);
        } else {
            items.add(model);
            notifyItemInserted(items.size() - 1);
        }
    }

    /** Replaces the items. */
    public void c(List<?> list) {
        final List<Object> oldItems = items;
        final Map<Object, Double> oldFeatures = features;
        final List<Object> newItems = list == null ? new ArrayList<>() : new ArrayList<Object>(list);
        final Map<Object, Double> newFeatures = new IdentityHashMap<>();
        for (Object item : newItems) {
            newFeatures.put(item, c.feature(item));
        }
        items = newItems;
        features = newFeatures;
        if (!diff) {
            for (Object item : newItems) {
                c.e(item);
            }
            notifyDataSetChanged();
            return;
        }
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldItems.size();
            }

            @Override
            public int getNewListSize() {
                return newItems.size();
            }

            @Override
            public boolean areItemsTheSame(int oldPosition, int newPosition) {
                return sameItem(oldItems.get(oldPosition), newItems.get(newPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldPosition, int newPosition) {
                Object oldItem = oldItems.get(oldPosition);
                Object newItem = newItems.get(newPosition);
                return Objects.equals(oldFeatures.get(oldItem), newFeatures.get(newItem))
                        && !c.e(newItem) && c.same(oldItem, newItem);
            }
        }, detectMoves).dispatchUpdatesTo(this);
    }

    private static boolean sameItem(Object oldItem, Object newItem) {
        if (oldItem == newItem) {
            return true;
        }
        if (oldItem == null || newItem == null || oldItem.getClass() != newItem.getClass()) {
            return false;
        }
        Object oldKey = c.key(oldItem);
        return oldKey != null && oldKey.equals(c.key(newItem));
    }

    private int indexOf(Object model) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == model) {
                return i;
            }
        }
        return -1;
    }

    /** The component for a model: of its class, else of a superclass, else one that binds any model. */
    private int componentIndex(Object model) {
        Class cls = model == null ? null : model.getClass();
        int fallback = -1;
        for (int i = 0; i < components.size(); i++) {
            Class modelClass = components.get(i).getModelClass();
            if (modelClass == cls) {
                return i;
            }
            if (modelClass == null || modelClass == Object.class) {
                if (fallback < 0) {
                    fallback = i;
                }
            } else if (cls != null && modelClass.isAssignableFrom(cls) && (fallback < 0
                    || components.get(fallback).getModelClass() == null
                    || components.get(fallback).getModelClass() == Object.class)) {
                fallback = i;
            }
        }
        if (fallback < 0) {
            throw new IllegalStateException("No lego component for " + cls);
        }
        return fallback;
    }

    /** The component that shows the item at position. */
    public LegoComponent componentAt(int position) {
        return components.get(getItemViewType(position));
    }

    @Override
    public int getItemViewType(int position) {
        return componentIndex(items.get(position));
    }

    @Override
    public long getItemId(int position) {
        Object item = items.get(position);
        Object key = c.key(item);
        return key != null ? 31L * item.getClass().hashCode() + key.hashCode() : System.identityHashCode(item);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return components.get(viewType).f(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        components.get(holder.getItemViewType()).f(holder, items.get(position), payloads);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        components.get(holder.getItemViewType()).onViewAttached(holder);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        components.get(holder.getItemViewType()).onViewDetached(holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
