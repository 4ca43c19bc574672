/*
 * Lists users as a numbered chart on top of BaseListAdapter, each row with a badge avatar and a
 * "rank. name" title. bindViewHolder reads verification and pendant data through three private
 * helpers, which turn any missing piece into a default. The items must be UserModel.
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

public class StarRankingChartAdapter extends BaseListAdapter {
    public StarRankingChartAdapter(Context context, OnItemClickListener onItemClickListener) {
        super(context, onItemClickListener);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_icon)
        public BadgeAvatarView icon;
        @BindView(R.id.txt_title)
        public TextView title;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    @Override
    public RecyclerView.ViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(context).inflate(R.layout.item_discover_user_subitem, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((ViewHolder) viewHolder, position);
    }

    public void bindViewHolder(final ViewHolder holder, final int position){
        final UserModel user = (UserModel)items.get(position);
        // The avatar url, verified type, pendant url and pendant type go to the avatar view
        // together in one call.
        holder.icon.setBadgeDataWithNameAndType(user.avatar,
                getVerifiedType(user),
                getPendantUrl(user),
                getPendantType(user));
        // Newlines in the stage name become spaces and outer whitespace is trimmed, so "Sky\nBand
        // " shows as "Sky Band" on one line.
        String name = user.stageName.replace('\n',' ').trim();
        // The rank is position plus one, so position 2 with name "Sky Band" shows "3. Sky Band".
        holder.title.setText(String.format(Locale.getDefault(), "%1$d. %2$s", position + 1, name));
    }

    /**
     * Returns 0 when the user, its verifiedInfo or the boxed verifiedType is null, and otherwise
     * unboxes the value; getPendantType follows the same rule.
     */
    private int getVerifiedType(UserModel user) {
        return user == null || user.verifiedInfo == null || user.verifiedInfo.verifiedType == null ? 0 : user.verifiedInfo.verifiedType;
    }

    private int getPendantType(UserModel user) {
        return user == null || user.portraitPendantInfo == null || user.portraitPendantInfo.type == null ? 0 : user.portraitPendantInfo.type;
    }

    /**
     * Falls back to an empty string, not null, when the user, its pendant info or the url is
     * missing.
     */
    private String getPendantUrl(UserModel user) {
        return user == null || user.portraitPendantInfo == null || user.portraitPendantInfo.url == null ? "" : user.portraitPendantInfo.url;
    }
}
