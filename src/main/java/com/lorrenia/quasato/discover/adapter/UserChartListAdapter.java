/*
 * Shows a ranked list of users in a RecyclerView, giving position 0 its own layout and holder and
 * every later position a shared normal layout. setModels replaces the list and redraws it.
 * onBindViewHolder fills the holder for the row's type from the model at that position.
 * bindFollowButton decides per row whether a follow button shows, using the showFollow flag and
 * currentUserId set beforehand. Row and follow-button taps go to the ItemClickListener given at
 * construction, together with the model stored on the holder while binding. The two
 * updateFollowStatus methods change one model's followed flag in place and redraw every row.
 */
package com.lorrenia.quasato.discover.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.transform.RoundCornerBorderTransform;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.user.view.UserNameView;

import java.util.List;

/**
 * User chart list adapter
 */
public class UserChartListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference as passed to setModels, and null until then, in which case the list shows
     * no rows.
     */
    private List<UserModel> models;
    private Context context;
    private ItemClickListener listener;
    /**
     * Read only while binding, and the setter does not redraw, so a change shows on rows bound
     * afterwards.
     */
    private boolean showFollow = false;
    /**
     * Id of the viewing user; the row whose userID equals it gets no follow button, and an empty
     * value excludes no row.
     */
    private String currentUserId = "";

    public void setShowFollow(boolean showFollow) {
        this.showFollow = showFollow;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public UserChartListAdapter(Context context, ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the top row is type 0; positions 1 and 2 are type 1 too and get their medal styling
        // in onBindViewHolder.
        if (position == 0)
            return 0;
        return 1;
    }

    @Override
    public int getItemCount() {
        return models != null ? models.size() : 0;
    }

    public void setModels(List<UserModel> list) {
        // Redraws every row because no per-item change is worked out; passing null empties the
        // list.
        models = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        // The type comes from getItemViewType, so the first-place layout is only inflated for
        // position 0.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_chart_user_first, parent, false);
            viewHolder = new FirstViewHolder(view, listener);
        } else {
            View view = inflater.inflate(R.layout.item_chart_user_normal, parent, false);
            viewHolder = new NormalViewHolder(view, listener);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // models is non-null here because getItemCount returns 0 while it is null, so no row is
        // bound then.
        UserModel model = models.get(position);
        if (holder.getItemViewType() == 0) {
            FirstViewHolder viewHolder = (FirstViewHolder) holder;
            // Kept on the holder so its click listeners report the model last bound to it.
            viewHolder.model = model;
            // The first row loads the avatar twice: once here as a rounded, bordered background
            // image, and again in the badge avatar view below.
            GlideSdk.getRequestManager(context).load(model.avatar).transform(new RoundCornerBorderTransform(context, 50, 4)).into(viewHolder.iconBg);
            viewHolder.iconIv.setBadgeDataWithType(model.avatar,
                    getVerifiedType(model),
                    getPendantUrl(model),
                    getPendantType(model));
            viewHolder.nameTv.setUserInfo(model.stageName, model.userLevel, model.vipLevel);
            viewHolder.nameTv.setTextColor(ResourceUtils.getColor2(R.color.white));
            // The first row shows the raw follower number, while normal rows use a plural string
            // resource for it.
            viewHolder.followNumTv.setText(String.valueOf(model.followerCount));
            viewHolder.playNumTv.setText(String.valueOf(model.recordingCount));
            if (showFollow) {
                bindFollowButton(viewHolder.followTv, model);
            } else {
                viewHolder.followTv.setVisibility(View.GONE);
            }
            viewHolder.rankIndexTv.setTextColor(ResourceUtils.getColor2(R.color.common_white));
        } else {
            NormalViewHolder viewHolder = (NormalViewHolder) holder;
            viewHolder.model = model;
            viewHolder.iconIv.setBadgeDataWithType(model.avatar,
                    getVerifiedType(model),
                    getPendantUrl(model),
                    getPendantType(model));
            // Rank text is the one-based position, e.g. position 5 shows 6. The first row never
            // sets its rank text here.
            viewHolder.rankIndexTv.setText(String.valueOf(position + 1));
            viewHolder.nameTv.setUserInfo(model.stageName, model.userLevel, model.vipLevel);
            viewHolder.nameTv.setTextColor(model.isVip ? ResourceUtils.getColor2(R.color.common_base_color)
                    : ResourceUtils.getColor2(R.color.text_title_color_primary));
            // Noble styling needs both flags. Otherwise the noble image is cleared and the name
            // animation stopped, so a recycled holder does not keep another user's look.
            if (model.isNoble && model.isNobleVisiable) {
                viewHolder.nameTv.setNobleUserImg(model.nobleUserModel.nobleImage);
                // The name color animation only starts when both the base and the light color are
                // non-empty.
                if (!StringUtils.isEmpty(model.userNameColorModel.baseColor) && !StringUtils.isEmpty(model.userNameColorModel.lightColor)) {
                    viewHolder.nameTv.setNameColors(model.userNameColorModel.baseColor, model.userNameColorModel.lightColor);
                    viewHolder.nameTv.setColorAnimationStart(true);
                } else {
                    viewHolder.nameTv.setColorAnimationStart(false);
                }
            } else {
                viewHolder.nameTv.setNobleUserImg("");
                viewHolder.nameTv.setColorAnimationStart(false);
            }
            viewHolder.followNumTv.setText(ResourceUtils.getQuantityString2(R.plurals.user_chart_item_follower_count, model.followerCount));
            viewHolder.playNumTv.setText(String.valueOf(model.recordingCount));
            if (showFollow) {
                bindFollowButton(viewHolder.followTv, model);
            } else {
                viewHolder.followTv.setVisibility(View.GONE);
            }
            // Positions 1 and 2 get the second and third place medals with white rank text. From
            // position 3 on, the medal is removed and hidden and the text turns dark, which resets
            // holders reused from those top rows.
            if (position == 1) {
                viewHolder.imageRank.setBackgroundResource(R.drawable.live_icon_rank_second);
                viewHolder.imageRank.setVisibility(View.VISIBLE);
                viewHolder.rankIndexTv.setTextColor(ResourceUtils.getColor2(R.color.common_white));
            } else if (position == 2) {
                viewHolder.imageRank.setBackgroundResource(R.drawable.live_icon_rank_third);
                viewHolder.imageRank.setVisibility(View.VISIBLE);
                viewHolder.rankIndexTv.setTextColor(ResourceUtils.getColor2(R.color.common_white));
            } else {
                viewHolder.imageRank.setBackgroundResource(0);
                viewHolder.imageRank.setVisibility(View.GONE);
                viewHolder.rankIndexTv.setTextColor(ResourceUtils.getColor2(R.color.st_light_black));
            }
        }
    }

    private void bindFollowButton(TextView btn, UserModel model) {
        // The button shows when no current user id is set or the row belongs to another user; the
        // viewer's own row has it hidden.
        if (TextUtils.isEmpty(currentUserId) || !currentUserId.equals(model.userID)) {
            if (model.isFollowed) {
                btn.setText(ResourceUtils.getString3(R.string.following_new));
                btn.setTextColor(ResourceUtils.getColor2(R.color.text_following));
                btn.setBackground(ResourceUtils.getDrawable2(R.drawable.bg_following_btw));
            } else {
                btn.setText(ResourceUtils.getString3(R.string.follow_new));
                btn.setTextColor(ResourceUtils.getColor2(R.color.text_follow));
                btn.setBackground(ResourceUtils.getDrawable2(R.drawable.bg_follow_btw));
            }
            btn.setVisibility(View.VISIBLE);
        } else {
            btn.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only if the list contains this model by equals. It then sets the flag on the first
     * entry with the same non-null userID, which may be a different object, and redraws all rows.
     */
    public void updateFollowStatus(boolean isFollowed, UserModel model) {
        if (models != null && models.contains(model)) {
            for (UserModel user : models) {
                if (user.userID != null && user.userID.equals(model.userID)) {
                    user.isFollowed = isFollowed;
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    public void updateFollowStatusById(boolean isFollowed, String id) {
        // A null or empty id does nothing, while an id that matches no entry still causes a full
        // redraw.
        if (models != null && !TextUtils.isEmpty(id)) {
            for (UserModel user : models) {
                if (user.userID != null && user.userID.equals(id)) {
                    user.isFollowed = isFollowed;
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Holder for position 0; ButterKnife.bind must run before followTv gets its listener, because
     * the fields are null until then.
     */
    static class FirstViewHolder extends RecyclerView.ViewHolder {

        UserModel model;

        ItemClickListener listener;

        @BindView(R.id.txt_rank)
        TextView rankIndexTv;
        @BindView(R.id.icon_bg)
        ImageView iconBg;
        @BindView(R.id.icon_iv)
        BadgeAvatarView iconIv;
        @BindView(R.id.name_tv)
        UserNameView nameTv;
        @BindView(R.id.follow_num_tv)
        TextView followNumTv;
        @BindView(R.id.play_num_tv)
        TextView playNumTv;
        @BindView(R.id.txt_follow)
        TextView followTv;

        FirstViewHolder(final View itemView, ItemClickListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.listener = listener;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FirstViewHolder.this.listener != null) {
                        // The position is read at click time, so it reflects the current place in
                        // the list; it can be RecyclerView.NO_POSITION while the item is being
                        // removed.
                        FirstViewHolder.this.listener.onItemClick(model, getAdapterPosition());
                    }
                }
            });
            followTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FirstViewHolder.this.listener != null) {
                        FirstViewHolder.this.listener.onFollowClick(model);
                    }
                }
            });
        }
    }

    /**
     * Holder for positions 1 and up, wired the same way as FirstViewHolder and adding the rank
     * medal image.
     */
    static class NormalViewHolder extends RecyclerView.ViewHolder {
        UserModel model;

        ItemClickListener listener;
        @BindView(R.id.txt_rank)
        TextView rankIndexTv;
        @BindView(R.id.image_rank)
        ImageView imageRank;

        @BindView(R.id.icon_iv)
        BadgeAvatarView iconIv;
        @BindView(R.id.name_tv)
        UserNameView nameTv;
        @BindView(R.id.follow_num_tv)
        TextView followNumTv;
        @BindView(R.id.play_num_tv)
        TextView playNumTv;
        @BindView(R.id.txt_follow)
        TextView followTv;

        NormalViewHolder(final View itemView, final ItemClickListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.listener = listener;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NormalViewHolder.this.listener != null) {
                        NormalViewHolder.this.listener.onItemClick(model, getAdapterPosition());
                    }
                }
            });
            followTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NormalViewHolder.this.listener != null) {
                        NormalViewHolder.this.listener.onFollowClick(model);
                    }
                }
            });
        }
    }

    /**
     * Row taps report the model and its adapter position, while follow-button taps report only the
     * model.
     */
    public interface ItemClickListener {
        void onItemClick(UserModel model, int position);

        void onFollowClick(UserModel model);
    }

    /**
     * Returns 0 when the model, its verification info or the type is missing, which avoids
     * unboxing a null Integer.
     */
    private int getVerifiedType(UserModel model) {
        if (model != null
                && model.verifiedInfo != null
                && model.verifiedInfo.verifiedType != null)
            return model.verifiedInfo.verifiedType;
        return 0;
    }

    /**
     * Returns 0 when there is no pendant info or no pendant type, so a null Integer is never
     * unboxed.
     */
    private int getPendantType(UserModel model) {
        if (model != null
                && model.portraitPendantInfo != null
                && model.portraitPendantInfo.type != null)
            return model.portraitPendantInfo.type;
        return 0;
    }

    /**
     * Gives an empty string when there is no pendant URL, so the avatar view always receives a
     * non-null value.
     */
    private String getPendantUrl(UserModel model) {
        if (model != null
                && model.portraitPendantInfo != null
                && model.portraitPendantInfo.url != null)
            return model.portraitPendantInfo.url;
        return "";
    }

}
