/*
 * Binds a BannerBean to a contest row that shows a loaded image, a status icon and a title. A tap
 * opens the banner url through DeepLinkHandler. When a suffix is set, RecordingManager first
 * appends it to the url. The tap then logs an "events" event with the banner id and the row index.
 */
package com.lorrenia.quasato.discover.binder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.recording.RecordingManager;
import com.lorrenia.quasato.general.bean.BannerBean;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;

import java.util.HashMap;
import java.util.Map;

public class ContestBinder extends ItemViewBinder<BannerBean, ContestBinder.ViewHolder> {

    private Context context;

    /**
     * Null when the one-argument constructor is used, and then openBanner opens the url unchanged.
     */
    private String suffix;

    public ContestBinder (Context context) {
        this.context = context;
    }

    public ContestBinder (Context context, String suffix) {
        this.context = context;
        this.suffix = suffix;
    }

    @Override
    protected ViewHolder onCreateViewHolder2(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_discover_contest, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder2(@NonNull ViewHolder holder, @NonNull BannerBean banner) {
        GlideSdk.getRequestManager(context)
                .load(banner.bannerImage)
                .into(holder.icon);

        // A status of 0 shows the hot icon, and every other value shows the completed drawable.
        holder.status.setImageResource(banner.status == 0 ? R.drawable.icon_hot :
                R.drawable.discover_contest_complete);

        holder.title.setText(banner.title);

        // The listener is replaced on each bind so that it captures the banner this holder now
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The logged index is one less than the adapter position, so position 3 logs 2. A
                // holder that is no longer in the adapter reports NO_POSITION (-1), which becomes
                // -2.
                openBanner(view, banner, holder.getAdapterPosition() - 1);
            }
        });
    }

    private void openBanner(View view, BannerBean bean, int pos) {
        String url = bean.url;
        // If either the suffix or the url is empty, the url is passed on as it is, even when it is
        // null or empty.
        if (TextUtils.isEmpty(suffix) || TextUtils.isEmpty(url)) {
            DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(context, url);
        } else {
            DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(context, RecordingManager.Companion.appendRecordingId(url, suffix));
        }
        // The event is logged after either branch runs.
        Map<String, Object> params = new HashMap<>();
        params.put("events_id", bean.id);
        params.put("index", pos);
        EventLogger.getInstance().logEvent("events", null, null, params);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_icon)
        public ImageView icon;

        @BindView(R.id.img_status)
        public ImageView status;

        @BindView(R.id.txt_title)
        public TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
