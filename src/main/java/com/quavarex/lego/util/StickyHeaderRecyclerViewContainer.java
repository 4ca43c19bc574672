package com.quavarex.lego.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavarex.lego.LegoAdapter;
import com.quavarex.lego.LegoComponent;

import java.util.List;

/**
 * Holds a lego list (its RecyclerView child) and pins a header over its top: the last row at or
 * above the first visible one that a component of the sticky component's class shows, bound by the
 * sticky component. The header view is the container's second child; it is hidden while no such row lies
 * above.
 */
public class StickyHeaderRecyclerViewContainer extends FrameLayout {

    private LegoComponent component;
    private RecyclerView.ViewHolder header;
    private Object boundModel;
    private RecyclerView list;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            update();
        }
    };

    public StickyHeaderRecyclerViewContainer(Context context) {
        super(context);
    }

    public StickyHeaderRecyclerViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the component whose rows stick at the top. */
    public void f(LegoComponent component) {
        if (header != null) {
            removeView(header.itemView);
            header = null;
        }
        this.component = component;
        boundModel = null;
        attach();
        update();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RecyclerView && list == null) {
            list = (RecyclerView) child;
            list.addOnScrollListener(scrollListener);
        }
    }

    private void attach() {
        if (list == null || component == null) {
            return;
        }
        header = (RecyclerView.ViewHolder) component.f(this);
        header.itemView.setVisibility(GONE);
        addView(header.itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Binds the header to the sticky row above the first visible one, or hides it. */
    @SuppressWarnings("unchecked")
    void update() {
        if (header == null || !(list.getAdapter() instanceof LegoAdapter)
                || !(list.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LegoAdapter adapter = (LegoAdapter) list.getAdapter();
        List<Object> items = adapter.f();
        int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        Object model = null;
        for (int i = Math.min(first, items.size() - 1); i >= 0; i--) {
            if (adapter.componentAt(i).getClass() == component.getClass()) {
                model = items.get(i);
                break;
            }
        }
        if (model == null) {
            header.itemView.setVisibility(GONE);
            boundModel = null;
            return;
        }
        if (model != boundModel) {
            component.f(header, model);
            boundModel = model;
        }
        header.itemView.setVisibility(VISIBLE);
    }
}
