/*
 * Binds a user chart card from a UserDetail. The inner list goes to a UserChartAdapter created
 * once per holder. The summary line is shown or hidden depending on the stored chart country and
 * the item's extraText. Inner taps are forwarded to the outer listener tagged with this class.
 */
package com.lorrenia.quasato.discover.binder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.adapter.BaseListAdapter;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.discover.adapter.UserChartAdapter;
import com.lorrenia.quasato.discover.recordings.DiscoverItemBase;
import com.lorrenia.quasato.discover.recordings.UserDetail;
import com.lorrenia.quasato.general.binder.BaseBinder;

import java.util.List;

public class UserChartBinder extends ChartBinder {
      @Override
    protected ViewHolder onCreateViewHolder2(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater,parent);
    }

    @Override
    protected void onBindViewHolder2(ViewHolder holder, DiscoverItemBase item) {
        bindData((ViewHolder) holder,(UserDetail) item);
    }

    @Override
    protected void bindData(ViewHolder holder, DiscoverItemBase item) {
        // The cast selects the UserDetail overload. Other subtypes throw ClassCastException.
        bindData(holder, (UserDetail) item);
    }

    public UserChartBinder(Context context, BaseBinder.ItemEventListener listener, ChartClickListener innerListener) {
        super(context, listener, innerListener);
    }

    @Override
    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent){
        ViewHolder holder = super.createViewHolder(inflater, parent);
        UserChartAdapter adapter = new UserChartAdapter(context, new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(List list, int i) {
                if (listener!=null){
                    listener.onItemEvent(UserChartBinder.class,list,i,holder.item);
                }
            }
        });

        holder.sublist.setAdapter(adapter);

        return holder;
    }

    protected void bindData(ViewHolder holder, UserDetail item) {
        super.bindData(holder, item);
        UserChartAdapter adapter = (UserChartAdapter) holder.sublist.getAdapter();
        adapter.setItems(item.list);
        // The preference is read on every bind, so a change to the stored chart country takes
        // effect the next time the card is bound.
        AppPreferences appPreferences = QuasaToApplication.getAppComponent().getCommonUtils();
        // Prefixing with "" turns a null extraText into the string "null", so the check below
        // never throws and a null value never matches "global".
        String extraText = item.extraText;
        //国家选择
        if (appPreferences.getChartCountry()==null && TextUtils.equals("global",("" + extraText)
                .toLowerCase())){
            // The summary is hidden only when no chart country is stored and extraText is "global"
            // in any letter case, e.g. "Global". A stored country or any other text shows
            // extraLabel instead. Both branches set visibility, which matters because recycled
            // holders keep their previous state.
            holder.summary.setVisibility(View.GONE);
        }else{
            holder.summary.setVisibility(View.VISIBLE);
            holder.summary.setText(item.extraLabel);
        }


    }
}
