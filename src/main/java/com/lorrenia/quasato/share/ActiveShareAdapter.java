/*
 * RecyclerView adapter that shows share targets as rows with an icon and a name, and passes row
 * taps to an optional listener. updateShares replaces the list with the caller's items, drops an
 * Instagram entry for a video recording that has a song id, and then redraws every row. The
 * listener is read when a tap happens, so setListener works whether it is called before or after
 * rows are bound.
 */
package com.lorrenia.quasato.share;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.MyRecordings;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.share.model.ShareType;
import com.lorrenia.quasato.share.ui.ShareItemModel;
import com.lorrenia.framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActiveShareAdapter extends RecyclerView.Adapter<ActiveShareAdapter.ViewHolder> {

    private List<ShareItemModel> shares = new ArrayList<>();
    private OnShareClickListener listener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.active_share_rv_item, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ShareItemModel item = shares.get(position);
        // The in-app share type shows the app's name, and every other type shows its raw type
        // name. getShareTypeName must not be null here.
        if (item.getShareTypeName().equals(ShareType.TYPE_IN_APP.getType())) {
            holder.shareNameTxt.setText(ResourceUtils.getString3(R.string.app_name));
        } else {
            holder.shareNameTxt.setText(item.getShareTypeName());
        }
        holder.iconImg.setImageResource(item.getIcon());
        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time rather than captured at bind time, so it
                    // stays right after rows move. It is RecyclerView.NO_POSITION (-1) if the row
                    // has already been removed.
                    listener.onShareClick(holder, holder.getAdapterPosition(), item);
                }
            }
        });
    }

    /**
     * 更新shares
     */
    public void updateShares(List<ShareItemModel> newShares, MyRecordings recordings) {
        // A null list or a null recording leaves the current rows unchanged, and nothing is
        // redrawn.
        if ((newShares == null || recordings == null)) {
            return;
        }
        shares.clear();
        shares.addAll(newShares);
        //视频录音且有歌曲id时移除instagram
        Iterator<ShareItemModel> iterator = shares.iterator();
        while (iterator.hasNext()) {
            ShareItemModel next = iterator.next();
            if (next.getTypeId() == ShareType.TYPE_INSTAGRAM.getTypeId() && recordings.isVideo() && !StringUtils.isEmpty(recordings.getSongId())) {
                iterator.remove();
                // The loop stops after the first match, so only one Instagram entry is removed.
                // With two Instagram items in newShares, the second one stays.
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return shares == null ? 0 : shares.size();
    }

    public void setListener(OnShareClickListener listener) {
        this.listener = listener;
    }

    /**
     * This is an inner, non-static class, and ButterKnife fills its three fields in the
     * constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_share_icon)
        ImageView iconImg;
        @BindView(R.id.item_share_name)
        TextView shareNameTxt;
        @BindView(R.id.item_share_layout)
        RelativeLayout shareLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives the tapped holder, its position at tap time and the bound item.
     */
    public static interface OnShareClickListener {

        void onShareClick(ViewHolder holder, int position, ShareItemModel item);

    }

}
