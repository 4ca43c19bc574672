/*
 * Lists users for the wealth ranking on top of the shared list adapter base, which supplies the
 * context, the items and the click listener. Each row shows a badge avatar with its verification
 * mark and the user's name prefixed by the one-based rank.
 */
package com.lorrenia.quasato.discover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.adapter.BaseListAdapter;
import com.lorrenia.quasato.user.model.UserModel;

import java.util.Locale;

public class WealthRankingChartAdapter extends BaseListAdapter<UserModel, WealthRankingChartAdapter.ViewHolder> {

    public WealthRankingChartAdapter(Context context, OnItemClickListener listener) {
        super(context, listener);
    }

    @Override
    public ViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_discover_user_subitem, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        UserModel model = items.get(position);

        // Without verification info the mark is hidden explicitly, so a recycled row does not keep
        // the previous user's mark.
        if(model.verifiedInfo != null) {
            holder.icon.getMUserAvatar().setVerifiedType(model.verifiedInfo.verifiedType);
        } else {
            holder.icon.getMUserAvatar().hideVerified();
        }
        holder.icon.getMUserAvatar().loadAvatar(model.avatar);
        // Passes the position as the drawable level, so a background that reacts to levels can
        // vary by rank. The step is skipped when there is no background.
        if(holder.icon.getBackground() != null) {
            holder.icon.getBackground().setLevel(position);
        }

        String stagename = model.stageName;
        // Newlines become spaces and the ends are trimmed so the name fits the numbered line, e.g.
        // position 0 with the name "Ann\n" shows "1. Ann".
        stagename = stagename.replace('\n', ' ').trim();
        holder.title.setText(String.format(Locale.getDefault(), "%1$d. %2$s", position+1, stagename));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_icon)
        public BadgeAvatarView icon;

        @BindView(R.id.txt_title)
        public TextView title;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
