/*
 * Shows a lobby banner row whose BannerView pages through a BannerList, and reports clicks and
 * page changes. onCreateViewHolder2 inflates the row, keeps the new holder in bannerHolder and
 * installs a listener on its BannerView. A click is forwarded to the item listener with the banner
 * list and the clicked index, then logged; each selected page is logged as a show event. Both log
 * calls use the page name from the LogRecordSource. pauseAutoScroll and resumeAutoScroll reach the
 * banner only through the saved holder.
 */
package com.lorrenia.ktvlib.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.ktvlib.R;
import com.lorrenia.quasato.general.bean.BannerBean;
import com.lorrenia.quasato.general.binder.BaseBinder;
import com.lorrenia.quasato.general.entity.BannerList;
import com.lorrenia.quasato.general.view.banner.BannerView;

import java.util.List;

public class BannerBinder extends BaseBinder<BannerList, BannerBinder.BannerViewHolder> {

    private LogRecordSource eventLogger;
    /**
     * Holds only the most recently created holder, so pause and resume act on that banner alone,
     * and do nothing before any holder exists.
     */
    private BannerViewHolder bannerHolder;

    public BannerBinder(Context context, LogRecordSource eventLogger, ItemEventListener listener) {
        super(context, listener);
        this.eventLogger = eventLogger;
    }

    @Override
    protected BannerViewHolder onCreateViewHolder2(LayoutInflater inflater, ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.item_ktv_lobby_banner, viewGroup, false);
        BannerViewHolder holder = new BannerViewHolder(view);
        bannerHolder = holder;
        holder.bannerView.setListener(new com.lorrenia.quasato.general.view.banner.BannerView.BannerViewListener() {
            @Override
            public void onBannerClicked(BannerBean item) {
                if (listener != null) {
                    List<BannerBean> list = holder.bannerView.getBanner();
                    // The index comes from indexOf on the banner's current list, so it is -1 if
                    // the clicked item is not in that list.
                    listener.onItemEvent(BannerBinder.class, list, list.indexOf(item));
                }
                // A null item gives null params, so the event is logged without a banner_id.
                androidx.collection.ArrayMap recordParams = buildLogParams(item);
                EventLogger.getInstance().logClick(eventLogger.getPage(), "banner", null, recordParams);
            }

            @Override
            public void onBannerSelected(BannerBean item) {
                androidx.collection.ArrayMap recordParams = buildLogParams(item);
                EventLogger.getInstance().logShow(eventLogger.getPage(), "banner", null, recordParams);
            }

        });
        return holder;
    }

    @Override
    protected void onBindViewHolder2(BannerViewHolder viewHolder, BannerList bannerList) {
        // Each bind replaces the whole banner list with the bound BannerList's items.
        viewHolder.bannerView.setBanner(bannerList.list);
    }

    /**
     * Returns null for a null item, otherwise a one-entry map {banner_id: item.id} created with
     * capacity 1.
     */
    private androidx.collection.ArrayMap<String, Object> buildLogParams(BannerBean item) {
        androidx.collection.ArrayMap<String, Object> recordParams = null;
        if (item != null) {
            recordParams = new androidx.collection.ArrayMap<>(1);
            recordParams.put("banner_id", item.id);
        }
        return recordParams;
    }

    public void pauseAutoScroll(){
        if(bannerHolder != null && bannerHolder.bannerView != null) bannerHolder.bannerView.stopAutoScroll();
    }

    public void resumeAutoScroll(){
        if(bannerHolder != null && bannerHolder.bannerView != null) bannerHolder.bannerView.resumeAutoScroll();
    }

    static final class BannerViewHolder extends RecyclerView.ViewHolder {

        public BannerView bannerView;

        public BannerViewHolder(View itemView) {
            super(itemView);
            bannerView = itemView.findViewById(R.id.bnr_contest);
        }
    }

}
