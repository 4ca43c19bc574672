/*
 * Base binder for a discover row with a title, a summary, an action label and a nested list.
 * createViewHolder inflates the shared layout, gives the nested list a horizontal
 * LinearLayoutManager and sends action clicks to chartListener with the holder's current item.
 * Subclasses override createViewHolder to add their own adapter and override onBindViewHolder to
 * fill that adapter after calling super. onCreateViewHolder2 and onBindViewHolder2 only delegate,
 * so the subclass overrides are the code that runs.
 */
package com.lorrenia.quasato.discover.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.discover.recordings.DiscoverItemBase;
import com.lorrenia.quasato.general.binder.BaseBinder;

public abstract class ChartBinder<E extends DiscoverItemBase> extends BaseBinder<E, ChartBinder.ViewHolder> {

    /**
     * May be null; a tap on the action label then does nothing.
     */
    protected ChartClickListener chartListener;

    public ChartBinder(Context context, ItemEventListener listener, ChartClickListener chartListener) {
        super(context, listener);
        this.chartListener = chartListener;
    }

    @Override
    protected ViewHolder onCreateViewHolder2(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder2(ViewHolder holder, E item) {
        onBindViewHolder(holder, item);
    }

    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_discover_sublist, parent, false);
        ViewHolder holder = new ViewHolder(view);

        // Subclasses that call super inherit this horizontal layout; HashtagChartBinder overrides
        // the whole method and sets its own.
        holder.sublist.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chartListener != null) {
                    // holder.item is read when the tap happens, so the listener gets the item
                    // bound most recently, and null if the holder was never bound.
                    chartListener.onItemClick(holder.item);
                }
            }
        });

        return holder;
    }

    /** The binding under the name the untyped chart binders override and call. */
    protected void bindData(ViewHolder holder, E item) {
        onBindViewHolder(holder, item);
    }

    /**
     * The item is stored before any text is set so that click listeners attached at creation can
     * find it; the summary view is left unchanged here.
     */
    protected void onBindViewHolder(ViewHolder holder, E item) {
        holder.item = item;
        holder.title.setText(item.title);
        holder.action.setText(item.subtitle);
    }

    /**
     * Its view fields are filled by ButterKnife.bind in the constructor, through
     * ChartBinder$ViewHolder_ViewBinding.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txt_title)
        public TextView title;

        @BindView(R.id.txt_summary)
        public TextView summary;

        @BindView(R.id.btn_action)
        public TextView action;

        @BindView(R.id.rcc_sublist)
        public RecyclerView sublist;

        /**
         * Written on every bind and read by the click listeners, which are attached only once per
         * holder.
         */
        public DiscoverItemBase item;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface ChartClickListener {
        void onItemClick(DiscoverItemBase data);
    }

}
