/*
 * Shows a BannerList entity as a RecyclerView row holding a BannerView and reports user
 * interaction with it. A listener is attached once, when the holder is created. Each bind passes
 * the list to the banner and also stores it as a view tag under R.id.key_model, so a later click
 * can recover the list and the clicked item's index. A click goes to the ItemEventListener, when
 * one is set, and is logged as a "banner" click event. A selection is logged as a show event. Both
 * events carry a banner_id parameter.
 */
package com.lorrenia.quasato.general.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.bean.BannerBean;
import com.lorrenia.quasato.general.entity.BannerList;
import com.lorrenia.quasato.general.view.banner.BannerView;

import java.util.List;

public class BannerBinder extends BaseBinder<BannerList, BannerBinder.BannerViewHolder> {

    private BannerViewHolder holder;
    private LogRecordSource tracker;

    public BannerBinder(Context context, LogRecordSource tracker, ItemEventListener listener) {
        super(context, listener);
        this.tracker = tracker;
    }

    @Override
    protected BannerViewHolder onCreateViewHolder2(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_discover_banner, parent, false);
        BannerViewHolder holder = new BannerViewHolder(itemView);
        this.holder = holder;

        holder.banner.setListener(new BannerView.BannerViewListener() {
            @Override
            public void onBannerClicked(BannerBean bannerBean) {
                if (listener != null) {
                    // The tag holds the list stored in onBindViewHolder2. indexOf matches by
                    // equals and gives -1 when the bean is not in that list.
                    List list = (List) holder.banner.getTag(R.id.key_model);
                    listener.onItemEvent(BannerBinder.class, list, list.indexOf(bannerBean));
                }
                // params is null when the bean is null, so the event is then logged without
                // parameters.
                ArrayMap<String, Object> params = buildBannerParams(bannerBean);
                EventLogger.getInstance().logClick(tracker.getPage(), "banner", null, params);
            }

            @Override
            public void onBannerSelected(BannerBean bannerBean) {
                ArrayMap<String, Object> params = buildBannerParams(bannerBean);
                EventLogger.getInstance().logShow(tracker.getPage(), "banner", null, params);
            }
        });
        return holder;
    }

    @Override
    protected void onBindViewHolder2(BannerViewHolder holder, BannerList item) {
        holder.banner.setBanner(item.list);
        // The click handler depends on this tag, so it must be set to the same list the banner
        // shows.
        holder.banner.setTag(R.id.key_model, item.list);
    }

    /**
     * Returns a one-entry map holding the bean's id under "banner_id", or null when the bean is
     * null.
     */
    private ArrayMap<String, Object> buildBannerParams(BannerBean bean) {
        if (bean != null) {
            ArrayMap<String, Object> params = new ArrayMap<>(1);
            params.put("banner_id", bean.id);
            return params;
        }
        return null;
    }

    static final class BannerViewHolder extends RecyclerView.ViewHolder {
        public BannerView banner;

        public BannerViewHolder(View itemView) {
            super(itemView);
            banner = (BannerView) itemView.findViewById(R.id.bnr_contest);
        }
    }
}
