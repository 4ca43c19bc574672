/*
 * Draws one share cell, an image with a title, in a RecyclerView and turns taps on the cell into
 * ShareToFriendEvent posts on RxBus. The adapter-facing overrides hand off to createViewHolder and
 * bindShareCell. Binding stores the ShareCellItem as a tag on the row view, and the one shared
 * click listener reads that tag back to copy its fields into the event. Nothing is changed on the
 * item itself.
 */
package com.lorrenia.quasato.share.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.quavarex.lego.e;
import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.rx.RxBus;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.share.model.ShareParams;
import com.lorrenia.quasato.share.model.ShareToFriendEvent;

public class ShareCellComponent extends e {
    /**
     * Used only to get the Glide request manager when an image is bound.
     */
    private Context context;

    @Override
    public RecyclerView.ViewHolder f(ViewGroup parent) {
        return createViewHolder(parent);
    }

    /** The model this raw component binds, by which the adapter picks it for a row. */
    @Override
    public Class getModelClass() {
        return ShareCellItem.class;
    }

    @Override
    public void f(RecyclerView.ViewHolder viewHolder, Object model) {
        bindShareCell((ViewHolder) viewHolder, (ShareCellItem) model);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_img)
        public ImageView img;
        @BindView(R.id.tv_name)
        public TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Data for one cell. type picks the image style and is passed on in the event, and index and
     * total are forwarded to the event unchanged.
     */
    public static class ShareCellItem {
        public int type;
        public String recordingId;
        public String imageUrl;
        public String userId;
        public String title;
        public int index;
        public int total;
        public ShareParams shareParams;
    }

    public ShareCellComponent(Context context) {
        this.context = context;
    }

    public ViewHolder createViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_share_cell, parent, false);
        return new ViewHolder(itemView);
    }

    public void bindShareCell(ViewHolder viewHolder, ShareCellItem item) {
        // Cells of type 1 get a rounded-corners transform with a radius of 100 dp converted to
        // pixels; every other type loads the image as it is.
        if (item.type == 1) {
            GlideSdk.getRequestManager(context).load(item.imageUrl).transform(new RoundedCorners(DimenUtils.dpToPx(100.0F))).into(viewHolder.img);
        } else {
            GlideSdk.getRequestManager(context).load(item.imageUrl).into(viewHolder.img);
        }
        viewHolder.name.setText(item.title);
        // The tag lets the single listener find the item bound to a recycled row at the moment of
        // the click.
        viewHolder.itemView.setTag(R.id.key_model, item);
        viewHolder.itemView.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag(R.id.key_model);
            // The cast depends on bindShareCell having set this tag on the clicked row view.
            ShareCellItem item = (ShareCellItem) tag;
            ShareToFriendEvent e = new ShareToFriendEvent();
            e.recordingID = item.recordingId;
            // The event always carries an array of exactly one id, the cell's userId, which is
            // null if it was never set.
            e.userIDs = new String[]{item.userId};
            e.type = item.type;
            e.shareParams = item.shareParams;
            e.index = item.index;
            e.total = item.total;
            RxBus.getDefault().post(e);
        }
    };


}
