/*
 * Shows a gift-contribution ranking in a RecyclerView. The row at position 0 is inflated from a
 * "first" layout and every later row from a "normal" layout. getItemViewType picks the type,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills the avatar, name,
 * noble styling, coin count and follow button from the StarModel at that position. Both holders
 * forward row taps and follow-button taps to the shared OnRankItemListener, passing the model
 * stored on the holder at its last bind. The follow button is hidden on the row whose uid equals
 * currentUid, and that value is read at bind time.
 */
package com.lorrenia.quasato.live.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.common.view.QuasaToButton;
import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.live.model.StarModel;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.user.view.UserNameView;

import java.util.ArrayList;
import java.util.List;

public class GiftRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts as an empty list and is replaced by reference in setModels. If it becomes null,
     * getItemCount reports zero rows.
     */
    private List<StarModel> models;
    private OnRankItemListener listener;
    private Context context;
    /**
     * Empty by default and compared against StarModel.uid in bindFollowButton to find the viewer's
     * own row.
     */
    private String currentUid = "";

    public GiftRankAdapter(Context context, OnRankItemListener listener) {
        this.context = context;
        this.listener = listener;
        this.models = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return models != null ? models.size() : 0;
    }

    /**
     * Keeps the caller's list itself, since assignment does not copy it, then rebinds every row.
     * Later edits to that list appear only after another notify.
     */
    public void setModels(List<StarModel> models) {
        this.models = models;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter. Rows already bound keep their follow-button visibility until
     * they are bound again, for example after setModels.
     */
    public void setCurrentUid(String currentUid) {
        this.currentUid = currentUid;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;
        // getItemViewType returns 0 only for position 0, so only the top row uses the first-style
        // layout and its FirstRankViewHolder.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.live_item_rank_gift_first, parent, false);
            holder = new FirstRankViewHolder(view, listener);
        } else {
            View view = inflater.inflate(R.layout.live_item_rank_gift_normal, parent, false);
            holder = new NormalRankViewHolder(view, listener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // position must be within models, so the list must not shrink without a notify.
        final StarModel model = models.get(position);
        // Branches on the holder's view type, so each cast below matches the holder class built
        // for that type in onCreateViewHolder.
        if (holder.getItemViewType() == 0) {
            final FirstRankViewHolder viewHolder = (FirstRankViewHolder) holder;
            viewHolder.model = model;
            viewHolder.portraitView.setBadgeDataWithNameAndType(model.portrait, getVerifiedType(model),
                    getPendantUrl(model), getPendantType(model));
            viewHolder.nameView.setUserInfo(model.nick, model.userLevel, model.vipLevel);
            viewHolder.nameView.setTextColor(ResourceUtils.getColor2(R.color.text_title_color_primary));
            // Noble styling applies only when the user is noble, the status is visible and
            // nobleUserModel is present; otherwise the image is cleared and the animation is
            // stopped, so a recycled holder drops its previous state. userNameColorModel is read
            // without a null check once nobleUserModel is present.
            if (model.isNoble && model.isNobleVisiable && model.nobleUserModel != null) {
                viewHolder.nameView.setNobleUserImg(model.nobleUserModel.nobleImage);
                if (!StringUtils.isEmpty(model.userNameColorModel.baseColor) &&
                        !StringUtils.isEmpty(model.userNameColorModel.lightColor)) {
                    viewHolder.nameView.setNameColors(model.userNameColorModel.baseColor, model.userNameColorModel.lightColor);
                    viewHolder.nameView.setColorAnimationStart(true);
                } else {
                    viewHolder.nameView.setColorAnimationStart(false);
                }
            } else {
                viewHolder.nameView.setNobleUserImg("");
                viewHolder.nameView.setColorAnimationStart(false);
            }
            // For the first row only the rank text color is set here; its text is never assigned
            // in this adapter.
            viewHolder.rankView.setTextColor(ResourceUtils.getColor2(R.color.common_white));
            // A non-empty preformatted sl_abbr takes priority over starlight. For example, with
            // sl_abbr empty and starlight 12345, the text comes from
            // StringUtils.formatNumber(12345).
            if (TextUtils.isEmpty(model.sl_abbr)){
                viewHolder.coinCountView.setText(StringUtils.formatNumber(model.starlight));
            } else {
                viewHolder.coinCountView.setText(model.sl_abbr);
            }
            viewHolder.coinCountView.setTextColor(ResourceUtils.getColor2(R.color.live_star_text_color));
            viewHolder.tagView.setText(ResourceUtils.getString3(R.string.stgift_gift_contribute));
            bindFollowButton(viewHolder.followButton, model);
        } else {
            final NormalRankViewHolder viewHolder = (NormalRankViewHolder) holder;
            viewHolder.model = model;
            viewHolder.portraitView.setBadgeDataWithNameAndType(model.portrait, getVerifiedType(model),
                    getPendantUrl(model), getPendantType(model));
            viewHolder.nameView.setUserInfo(model.nick, model.userLevel, model.vipLevel);
            // Normal rows tint the name with the base color for any vipLevel above 0. The first
            // row always uses the primary title color.
            viewHolder.nameView.setTextColor(model.vipLevel > 0 ?
                    ResourceUtils.getColor2(R.color.common_base_color) : ResourceUtils.getColor2(R.color.text_title_color_primary));
            // Same noble rules as the first row, including reading userNameColorModel without a
            // null check.
            if (model.isNoble && model.isNobleVisiable && model.nobleUserModel != null) {
                viewHolder.nameView.setNobleUserImg(model.nobleUserModel.nobleImage);
                if (!StringUtils.isEmpty(model.userNameColorModel.baseColor) &&
                        !StringUtils.isEmpty(model.userNameColorModel.lightColor)) {
                    viewHolder.nameView.setNameColors(model.userNameColorModel.baseColor,
                            model.userNameColorModel.lightColor);
                    viewHolder.nameView.setColorAnimationStart(true);
                } else {
                    viewHolder.nameView.setColorAnimationStart(false);
                }
            } else {
                viewHolder.nameView.setNobleUserImg("");
                viewHolder.nameView.setColorAnimationStart(false);
            }
            if (TextUtils.isEmpty(model.sl_abbr)){
                viewHolder.coinCountView.setText(StringUtils.formatNumber(model.starlight));
            } else {
                viewHolder.coinCountView.setText(model.sl_abbr);
            }
            viewHolder.coinCountView.setTextColor(ResourceUtils.getColor2(R.color.live_star_text_color));
            viewHolder.tagView.setText(ResourceUtils.getString3(R.string.stgift_gift_contribute));
            // The rank text is one-based: position 3 shows "4".
            viewHolder.rankView.setText(String.valueOf(position + 1));
            viewHolder.rankView.setVisibility(View.VISIBLE);
            // Positions 1 and 2 (second and third place) get a medal image and white text.
            // Position 0 never reaches this branch because it is bound by the first-row holder.
            if (position == 1) {
                viewHolder.rankImage.setBackgroundResource(R.drawable.live_icon_rank_second);
                viewHolder.rankImage.setVisibility(View.VISIBLE);
                viewHolder.rankView.setTextColor(ResourceUtils.getColor2(R.color.common_white));
            } else if (position == 2) {
                viewHolder.rankImage.setBackgroundResource(R.drawable.live_icon_rank_third);
                viewHolder.rankImage.setVisibility(View.VISIBLE);
                viewHolder.rankView.setTextColor(ResourceUtils.getColor2(R.color.common_white));
            } else {
                // The background is cleared as well as hidden so a recycled holder does not carry
                // over a medal from position 1 or 2. For example, position 5 shows "6" in dark
                // text with no image.
                viewHolder.rankImage.setBackgroundResource(0);
                viewHolder.rankImage.setVisibility(View.GONE);
                viewHolder.rankView.setTextColor(ResourceUtils.getColor2(R.color.st_light_black));
            }
            bindFollowButton(viewHolder.followButton, model);
        }
    }

    /**
     * Unboxes the verified type and falls back to 0 when the model, its verified info or the boxed
     * value is null.
     */
    private int getVerifiedType(StarModel model) {
        return model != null && model.verifiedInfoModel != null && model.verifiedInfoModel.verifiedType != null ?
                model.verifiedInfoModel.verifiedType.intValue() : 0;
    }

    /**
     * Uses the same null fallbacks for the pendant: 0 for a missing type here, and an empty string
     * for a missing URL in getPendantUrl.
     */
    private int getPendantType(StarModel model) {
        return model != null && model.portraitPendantInfo != null && model.portraitPendantInfo.type != null ?
                model.portraitPendantInfo.type.intValue() : 0;
    }

    private String getPendantUrl(StarModel model) {
        return model != null && model.portraitPendantInfo != null && model.portraitPendantInfo.url != null ?
                model.portraitPendantInfo.url : "";
    }

    /**
     * Hides the button for a null model or for the viewer's own row. Otherwise it shows the button
     * in gray style. When isFollow is true it is labelled as following and not clickable; when
     * false it is labelled follow and clickable.
     */
    private void bindFollowButton(QuasaToButton followBtn, StarModel model) {
        if (model == null) {
            followBtn.setVisibility(View.GONE);
        } else {
            // An empty currentUid never matches, so the button shows on every row until
            // setCurrentUid supplies a uid.
            if (!TextUtils.isEmpty(currentUid) && currentUid.equals(model.uid)) {
                followBtn.setVisibility(View.GONE);
            } else {
                followBtn.setStyle(QuasaToButton.Style.getGray());
                if (model.isFollow) {
                    followBtn.setText(ResourceUtils.getString3(R.string.following_new));
                    followBtn.setClickAble(false);
                } else {
                    followBtn.setText(ResourceUtils.getString3(R.string.follow_new));
                    followBtn.setClickAble(true);
                }
                followBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    /**
     * Implemented by the host to handle row taps, which receive the model and adapter position,
     * and follow-button taps, which receive the model only.
     */
    public interface OnRankItemListener {
        void onItemClick(StarModel user, int position);
        void onFollowClick(StarModel user);
    }

    static class NormalRankViewHolder extends RecyclerView.ViewHolder {

        ImageView rankImage;
        BadgeAvatarView portraitView;
        UserNameView nameView;
        TextView coinCountView;
        TextView rankView;
        QuasaToButton followButton;
        TextView tagView;
        StarModel model;
        OnRankItemListener listener;

        NormalRankViewHolder(View view, OnRankItemListener listener) {
            super(view);
            this.listener = listener;
            rankImage = view.findViewById(R.id.image_rank);
            portraitView = view.findViewById(R.id.user_portrait);
            nameView = view.findViewById(R.id.txt_username);
            coinCountView = view.findViewById(R.id.txt_coin_count);
            rankView = view.findViewById(R.id.txt_rank);
            followButton = view.findViewById(R.id.txt_follow);
            tagView = view.findViewById(R.id.tag_tv);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NormalRankViewHolder.this.listener != null) {
                        // model is read at tap time, so it is whatever onBindViewHolder last
                        // stored. getAdapterPosition can return RecyclerView.NO_POSITION (-1)
                        // while a layout update is pending.
                        NormalRankViewHolder.this.listener.onItemClick(model, getAdapterPosition());
                    }
                }
            });
            // The listener is attached once here. bindFollowButton changes only the button's
            // label, style, clickability and visibility on each bind.
            followButton.setListener(new QuasaToButton.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NormalRankViewHolder.this.listener != null) {
                        NormalRankViewHolder.this.listener.onFollowClick(model);
                    }
                }
            });
        }
    }

    /**
     * Wired the same way as NormalRankViewHolder but has no rankImage view.
     */
    static class FirstRankViewHolder extends RecyclerView.ViewHolder {

        BadgeAvatarView portraitView;
        UserNameView nameView;
        TextView coinCountView;
        QuasaToButton followButton;
        TextView rankView;
        TextView tagView;
        StarModel model;
        OnRankItemListener listener;

        FirstRankViewHolder(View view, OnRankItemListener listener) {
            super(view);
            this.listener = listener;
            portraitView = view.findViewById(R.id.user_portrait);
            nameView = view.findViewById(R.id.txt_username);
            coinCountView = view.findViewById(R.id.txt_coin_count);
            followButton = view.findViewById(R.id.txt_follow);
            rankView = view.findViewById(R.id.txt_rank);
            tagView = view.findViewById(R.id.tag_tv);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FirstRankViewHolder.this.listener != null) {
                        FirstRankViewHolder.this.listener.onItemClick(model, getAdapterPosition());
                    }
                }
            });
            followButton.setListener(new QuasaToButton.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FirstRankViewHolder.this.listener != null) {
                        FirstRankViewHolder.this.listener.onFollowClick(model);
                    }
                }
            });
        }
    }
}
