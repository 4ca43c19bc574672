/*
 * RecyclerView adapter in which the view type of a position is the registry index of that entry's
 * resolved class. onCreateViewHolder looks up the binder at that index and hands it this adapter
 * and the wrapped item list. Binding and view lifecycle callbacks go to the binder of the entry at
 * the holder's adapter position. Header and footer switches are forwarded to the WrappedItemList,
 * which every constructor and setItems rebuild around the raw data.
 */
package com.lorrenia.quasato.general.view.recyclerview.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

@Deprecated
public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements TypeResolver, BinderRegistry {


    /**
     * Every RecyclerView position indexes this wrapper, not the raw list; getDataPosition and
     * toAdapterPosition convert between the two.
     */
    private WrappedItemList items;

    private BinderRegistry registry;

    private TypeResolver resolver;

    protected LayoutInflater inflater;

    private boolean headersEnabled = true;
    private boolean footersEnabled = true;
    /**
     * The allowed flags are set only by the five-argument constructor. While one is false, the
     * matching setter is a no-op, so that section stays disabled.
     */
    private boolean headersAllowed = true;
    private boolean footersAllowed = true;


    /**
     * Each boolean sets both the allowed and enabled flags; the setter calls afterwards push that
     * state onto the new wrapper.
     */
    public MultiTypeAdapter(List items, BinderRegistry registry, TypeResolver resolver, boolean headers, boolean footers) {
        this.items = new WrappedItemList(this, items);
        this.registry = registry;
        this.resolver = resolver;
        if (headers) {
            this.headersAllowed = true;
            this.headersEnabled = true;
        } else {
            this.headersEnabled = false;
            this.headersAllowed = false;
        }

        if (footers) {
            this.footersAllowed = true;
            this.footersEnabled = true;
        } else {
            this.footersEnabled = false;
            this.footersAllowed = false;
        }
        setHeadersEnabled(headersEnabled);
        setFootersEnabled(footersEnabled);
    }

    public MultiTypeAdapter() {
        this(null);
    }


    public MultiTypeAdapter(List items) {
        this(items, new ArrayBinderRegistry(), null);
    }

    /**
     * Leaves headers and footers allowed and enabled, since the fields start as true.
     */
    public MultiTypeAdapter(List items, BinderRegistry registry, TypeResolver resolver) {
        this.items = new WrappedItemList(this, items);
        this.registry = registry;
        this.resolver = resolver;
        setHeadersEnabled(headersEnabled);
        setFootersEnabled(footersEnabled);
    }

    public MultiTypeAdapter(boolean headers, boolean footers) {
        this(null, headers, footers);
    }

    public MultiTypeAdapter(List items, boolean headers, boolean footers) {
        this(items, new ArrayBinderRegistry(), null, headers, footers);
    }

    public boolean getFootersEnabled() {
        return footersEnabled;
    }

    public boolean getHeadersAllowed() {
        return headersAllowed;
    }

    public boolean getFootersAllowed() {
        return footersAllowed;
    }

    @Override
    public void register(@NonNull Class<?> clazz,
                         @NonNull ItemViewBinder binder) {
        registry.register(clazz, binder);
    }

    public void setItems(List items) {
        this.items = new WrappedItemList(this, items);
        // A new wrapper does not carry the old switches, so they are applied again here.
        setHeadersEnabled(headersEnabled);
        setFootersEnabled(footersEnabled);
    }

    @Override
    public int getItemViewType(int position) {
        if (items == null) return 0;
        assert items != null;
        // A position out of range falls back to view type 0, the first registered binder.
        if (position < 0 || position >= items.size()) return 0;

        // Throws BinderNotFoundException, rather than returning -1, when no registered class
        // matches.
        return indexOfClass(classOf(items.get(position)));
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                               int viewType) {
        // The inflater is created from the first parent and reused for later holders.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        ItemViewBinder binder = getBinderAt(viewType);
        // Binders are shared per type, so these fields are overwritten on each holder creation
        // with the current adapter and wrapper.
        binder.adapter = this;
        binder.items = this.items;
        assert inflater != null;
        RecyclerView.ViewHolder holder = binder.onCreateViewHolder2(inflater, parent);
        return holder;
    }


    /**
     * Final and empty because all binding happens in the payload overload below, which
     * RecyclerView calls and which does not delegate here.
     */
    @SuppressWarnings("unchecked")
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position,
                                 @NonNull List<Object> payloads) {
        assert items != null;
        Object item = items.get(position);
        // The binder is chosen from the raw entry's resolved class, but it receives the extracted
        // item.
        binderForItem(item).bindWithPayloads(holder, itemOf(item), payloads);
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int indexOfClass(@NonNull Class<?> clazz) throws BinderNotFoundException {
        // Turns the registry's -1 into an exception; getBinder goes straight to the registry and
        // skips this check.
        int result = registry.indexOfClass(clazz);
        if (result < 0) throw new BinderNotFoundException(clazz);
        return result;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // binderFor returns null when the holder has no valid adapter position, such as -1 after
        // removal, so the callback is then skipped.
        if (binderFor(holder) != null) {
            binderFor(holder).onViewRecycled(holder);
        }
    }

    public void bindItem(RecyclerView.ViewHolder holder, Object item) {
        if (binderFor(holder) != null) {
            binderFor(holder).onHolderBound(holder, item);
        }
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        if (binderFor(holder) != null) {
            // The binder's draggable answer decides whether RecyclerView recycles a view that
            // failed to recycle; true means recycle anyway.
            return binderFor(holder).isItemDraggable(holder);
        }
        return false;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (binderFor(holder) != null) {

            binderFor(holder).onViewAttached(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (binderFor(holder) != null) {
            binderFor(holder).onViewDetached(holder);
        }
    }

    private ItemViewBinder binderFor(RecyclerView.ViewHolder holder) {
        assert items != null;
        if (holder.getAdapterPosition() < 0 || holder.getAdapterPosition() >= items.size()) {
            return null;
        }

        return binderForItem(items.get(holder.getAdapterPosition()));
    }

    private ItemViewBinder binderForItem(Object item) {
        return getBinder(classOf(item));
    }

    Class classOf(Object item) {
        // When a resolver is set, it supplies both the class and the item; otherwise the entry's
        // runtime class and the entry itself are used.
        return resolver != null ? resolver.resolveClass(item) : resolveClass(item);
    }

    Object itemOf(Object item) {
        return resolver != null ? resolver.extractItem(item) : extractItem(item);
    }


    @Override
    public Class resolveClass(Object o) {
        // A null entry throws NullPointerException here.
        return o.getClass();
    }

    @Override
    public Object extractItem(Object o) {
        return o;
    }

    @NonNull
    @Override
    public List<Class<?>> getItemClasses() {
        return registry.getItemClasses();
    }

    @NonNull
    @Override
    public List<ItemViewBinder> getBinders() {
        return registry.getBinders();
    }

    @Override
    public ItemViewBinder getBinderAt(int index) {
        return registry.getBinderAt(index);
    }

    @Override
    public <T extends ItemViewBinder> T getBinder(@NonNull Class<?> clazz) {
        return registry.getBinder(clazz);
    }

    @Nullable
    @Override
    public <T extends ItemViewBinder> T findBinder(@NonNull Class<?> clazz) {
        return registry.findBinder(clazz);
    }

    public List<?> getItems() {
        // Returns the wrapper, not the list passed in.
        return items;
    }

    public BinderRegistry getRegistry() {
        return registry;
    }


    public void setHeadersEnabled(boolean headersEnabled) {
        if (headersAllowed) {
            this.headersEnabled = headersEnabled;
            if (this.items != null) this.items.setRefreshHeaderEnabled(headersEnabled);
        }
    }

    public void setFootersEnabled(boolean footersEnabled) {
        if (footersAllowed) {
            this.footersEnabled = footersEnabled;
            if (this.items != null) this.items.setFooterEnabled(footersEnabled);
        }
    }

    public int getDataPosition(int adapterPosition) {
        if (items == null) return 0;
        return items.toItemPosition(adapterPosition);
    }

    public int toAdapterPosition(int position) {
        if (items == null) return 0;
        return items.toAdapterPosition(position);
    }

}
