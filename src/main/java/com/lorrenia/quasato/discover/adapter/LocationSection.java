/*
 * Shows one section of countries under a single title, built on StickyHeaderDecoration with
 * location_section_header as the header layout. Rows come from the country list and show each
 * name, and the header shows the title. A tap on a row passes that row's country to the
 * OnCountryClickListener. Each ItemViewHolder keeps the country last bound to it, and its click
 * handler reports that country.
 */
package com.lorrenia.quasato.discover.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.discover.bean.CountryBean;
import com.lorrenia.quasato.general.view.recyclerview.sticky.StickyHeaderDecoration;

import java.util.List;

public class LocationSection extends StickyHeaderDecoration {

    /**
     * Held by reference and must be non-null, since getItemCount calls size() on it directly.
     */
    private List<CountryBean> countries;
    private String title;
    private OnCountryClickListener listener;

    public LocationSection(List<CountryBean> countries, String title, OnCountryClickListener listener) {
        super(R.layout.location_section_header);
        this.countries = countries;
        this.title = title;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the parent's context, so no context field is needed, and hands the same
        // listener to every holder it creates.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_location, parent, false);
        return new ItemViewHolder(v , listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        CountryBean country = countries.get(position);
        // Stores the country on the holder because the click handler is set only once, in the
        // constructor, and must report the row's current country rather than the one it first
        // showed.
        itemViewHolder.country = country;
        itemViewHolder.mNameTv.setText(country.name);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder) {
        HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
        // Every header of this section shows the same title.
        holder.mNameTv.setText(title);
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.name_tv)
        TextView mNameTv;

        CountryBean country;
        LocationSection.OnCountryClickListener listener;

        ItemViewHolder(View v , LocationSection.OnCountryClickListener l) {
            super(v);
            this.listener = l;
            ButterKnife.bind(this, itemView);

            // Reads country and listener at click time. With a null listener the click is ignored,
            // and a click before the first bind passes a null country.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onCountryClick(country);
                    }
                }
            });
        }
    }

    /**
     * Uses the same name_tv id as the item rows, but it is looked up inside the header layout.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.name_tv)
        TextView mNameTv;

        HeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnCountryClickListener{
        void onCountryClick(CountryBean country);
    }

}
