/*
 * Renders a ranked list of users by starlight received (rankMode 1) or by gold sent (any other
 * rankMode), showing each row's rank as its position plus one. When viewMode is 1 the first row
 * uses a larger layout with a portrait background. Otherwise every row, the first included, uses
 * the normal layout, with medal backgrounds on the top three. Both holder kinds fill in the
 * avatar, name, noble styling, score and follow button, and pass row and follow taps to one
 * RankItemListener. setData supplies the list, and setSelfUid decides which row hides its follow
 * button.
 */
package com.lorrenia.quasato.live.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.live.model.StarModel;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.transform.RoundCornerBorderTransform;
import com.lorrenia.quasato.user.view.UserNameView;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜列表
 *
 */
public class RankUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the list passed to setData, held as the same reference; it may be null, in which
     * case getItemCount reports zero rows.
     */
    private List<StarModel> stars;
    private Context context;
    private RankItemListener listener;

    /**
     * 1 shows starlight figures; any other value shows gold-sent figures.
     */
    private int rankMode = 1;
    /**
     * 1 turns on the special first-row layout; any other value puts the first row in the normal
     * layout.
     */
    private int viewMode = 1;
    /**
     * While empty, no row counts as the viewer's own, so every follow button is shown.
     */
    private String selfUid = "";    //自己的用户id

    public RankUserAdapter(Context context, int rankMode, int viewMode, RankItemListener listener) {
        this.context = context;
        this.listener = listener;
        this.stars = new ArrayList<>();
        this.rankMode = rankMode;
        this.viewMode = viewMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);

        RecyclerView.ViewHolder viewHolder;
        // The first-row layout needs both view type 0 and viewMode 1. onBindViewHolder tests the
        // same pair, so its casts always match the holder made here.
        if(viewType == 0 && viewMode == 1) {
            viewHolder = new FirstRankViewHolder(inflater.inflate(R.layout.live_item_rank_user_first, parent, false),listener);
        }else{
            viewHolder = new NormalRankViewHolder(inflater.inflate(R.layout.live_item_rank_user_normal, parent, false),listener);
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets type 0; whether it actually uses the first-row layout still depends
        // on viewMode.
        if(position == 0){
            return 0;
        }else{
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StarModel userModel = stars.get(position);
        if(holder.getItemViewType() == 0 && viewMode == 1){
            //设置第一名样式
            FirstRankViewHolder frivewHolder = (FirstRankViewHolder) holder;
            frivewHolder.model = userModel;
            // Loads the blurred background when there is a portrait. Otherwise cancels and clears
            // it, so a recycled holder does not keep the previous user's background image.
            if (!TextUtils.isEmpty(userModel.portrait)) {
                // 1000/20 is integer arithmetic and passes 50.
                GlideSdk.getRequestManager(context.getApplicationContext())
                        .load(userModel.portrait)
                        .transform(new RoundCornerBorderTransform(context, 1000/20, 4))
                        .into(frivewHolder.iconBgView);
            } else {
                GlideSdk.getRequestManager(context.getApplicationContext()).clear(frivewHolder.iconBgView);
            }
            // The helper methods substitute 0 or an empty string when verification or pendant data
            // is missing, so the avatar call never receives null from them.
            frivewHolder.avatarView.setBadgeDataWithType(userModel.portrait, getVerifiedType(userModel), getPendantUrl(userModel), getPendantType(userModel));
            frivewHolder.nameView.setUserInfo(userModel.nick, userModel.userLevel, userModel.vipLevel);
            // The first row's name is always white, whatever the vip level, unlike normal rows.
            frivewHolder.nameView.setTextColor(ResourceUtils.getColor(R.color.white));

            // The noble image is set only when the user is both noble and marked visible. The name
            // color animation starts only if both base and light colors are non-empty, and is
            // stopped otherwise.
            if(userModel.isNoble && userModel.isNobleVisiable) {
                if(userModel.nobleUserModel != null){
                    frivewHolder.nameView.setNobleUserImg(userModel.nobleUserModel.nobleImage);

                    if(StringUtils.isEmpty(userModel.userNameColorModel.baseColor) || StringUtils.isEmpty(userModel.userNameColorModel.lightColor)) {
                        frivewHolder.nameView.setColorAnimationStart(false);
                    }else {
                        frivewHolder.nameView.setNameColors(userModel.userNameColorModel.baseColor, userModel.userNameColorModel.lightColor);
                        frivewHolder.nameView.setColorAnimationStart(true);
                    }
                }
            }else {
                // The noble image and animation are reset here so a recycled holder does not keep
                // a previous noble user's styling.
                frivewHolder.nameView.setNobleUserImg("");
                frivewHolder.nameView.setColorAnimationStart(false);
            }

            // A non-empty abbreviated text wins: sl_abbr "" falls back to formatNumber(starlight),
            // while any other sl_abbr is shown exactly as given. The gift branch applies the same
            // rule to sg_abbr and send_gold.
            if (rankMode == 1){
                //星光
                if(TextUtils.isEmpty(userModel.sl_abbr)){
                    frivewHolder.followNumView.setText(StringUtils.formatNumber(userModel.starlight));
                }else {
                    frivewHolder.followNumView.setText(userModel.sl_abbr);
                }
                frivewHolder.followNumView.setTextColor(ResourceUtils.getColor(R.color.live_star_text_color));
                frivewHolder.rankIconView.setBackgroundResource(R.drawable.icon_star_light);
                frivewHolder.tagView.setText(ResourceUtils.getString(R.string.received_profile));
            }else {
                //礼物
                if(TextUtils.isEmpty(userModel.sg_abbr)){
                    frivewHolder.followNumView.setText(StringUtils.formatNumber(userModel.send_gold));
                }else {
                    frivewHolder.followNumView.setText(userModel.sg_abbr);
                }
                frivewHolder.rankIconView.setBackgroundResource(R.drawable.live_icon_rank_diamonds);
                frivewHolder.followNumView.setTextColor(ResourceUtils.getColor(R.color.live_gold_text_color));
                frivewHolder.tagView.setText(ResourceUtils.getString(R.string.sent_profile));
            }
            // The first row always gets the first-place badge with a white index, and position 0
            // shows as "1".
            frivewHolder.rankBgView.setBackgroundResource(R.drawable.live_icon_rank_frist);
            frivewHolder.rankIndexView.setTextColor(ResourceUtils.getColor(R.color.common_white));
            frivewHolder.rankIndexView.setText(String.valueOf(position + 1));

            bindFollowButton(frivewHolder.followView,userModel);
        }else {
            NormalRankViewHolder nrViewHolder = (NormalRankViewHolder) holder;
            nrViewHolder.model = userModel;
            nrViewHolder.avatarView.setBadgeDataWithType(userModel.portrait, getVerifiedType(userModel), getPendantUrl(userModel), getPendantType(userModel));
            nrViewHolder.nameView.setUserInfo(userModel.nick, userModel.userLevel, userModel.vipLevel);
            // Users with vipLevel above 0 get the base color; all others get the primary title
            // color.
            nrViewHolder.nameView.setTextColor(userModel.vipLevel > 0 ? ResourceUtils.getColor(R.color.common_base_color)
                    : ResourceUtils.getColor(R.color.text_title_color_primary));
            if(userModel.isNoble && userModel.isNobleVisiable) {
                if(userModel.nobleUserModel != null){
                    nrViewHolder.nameView.setNobleUserImg(userModel.nobleUserModel.nobleImage);

                    if(StringUtils.isEmpty(userModel.userNameColorModel.baseColor) || StringUtils.isEmpty(userModel.userNameColorModel.lightColor)) {
                        nrViewHolder.nameView.setColorAnimationStart(false);
                    }else {
                        nrViewHolder.nameView.setNameColors(userModel.userNameColorModel.baseColor, userModel.userNameColorModel.lightColor);
                        nrViewHolder.nameView.setColorAnimationStart(true);
                    }
                }
            }else {
                nrViewHolder.nameView.setNobleUserImg("");
                nrViewHolder.nameView.setColorAnimationStart(false);
            }

            // The number is position plus one, so position 4 shows "5" with no medal and dark
            // text.
            nrViewHolder.rankIndexView.setText(String.valueOf(position + 1));
            nrViewHolder.rankIndexView.setVisibility(View.VISIBLE);
            // Positions 0 to 2 get medal backgrounds. Position 0 reaches this branch only when
            // viewMode is not 1.
            if(position == 0){
                nrViewHolder.rankBgView.setBackgroundResource(R.drawable.live_icon_rank_frist);
                nrViewHolder.rankBgView.setVisibility(View.VISIBLE);
                nrViewHolder.rankIndexView.setTextColor(ResourceUtils.getColor(R.color.common_white));
            }else if(position == 1){
                nrViewHolder.rankBgView.setBackgroundResource(R.drawable.live_icon_rank_second);
                nrViewHolder.rankBgView.setVisibility(View.VISIBLE);
                nrViewHolder.rankIndexView.setTextColor(ResourceUtils.getColor(R.color.common_white));
            }else if(position == 2){
                nrViewHolder.rankBgView.setBackgroundResource(R.drawable.live_icon_rank_third);
                nrViewHolder.rankBgView.setVisibility(View.VISIBLE);
                nrViewHolder.rankIndexView.setTextColor(ResourceUtils.getColor(R.color.common_white));
            }else{
                // Resource 0 removes the background and GONE hides the view, so a recycled
                // top-three row does not keep its medal.
                nrViewHolder.rankBgView.setBackgroundResource(0);
                nrViewHolder.rankBgView.setVisibility(View.GONE);
                nrViewHolder.rankIndexView.setTextColor(ResourceUtils.getColor(R.color.st_light_black));
            }

            // Same score rule as the first row: a non-empty abbreviation is shown as is, otherwise
            // the formatted raw number.
            if (rankMode == 1){
                //星光
                if(TextUtils.isEmpty(userModel.sl_abbr)){
                    nrViewHolder.playNumView.setText(StringUtils.formatNumber(userModel.starlight));
                }else {
                    nrViewHolder.playNumView.setText(userModel.sl_abbr);
                }
                nrViewHolder.playNumView.setTextColor(ResourceUtils.getColor(R.color.live_star_text_color));
                nrViewHolder.rankIconView.setBackgroundResource(R.drawable.icon_star_light);
                nrViewHolder.tagView.setText(ResourceUtils.getString(R.string.received_profile));
            }else {
                //礼物
                if(TextUtils.isEmpty(userModel.sg_abbr)){
                    nrViewHolder.playNumView.setText(StringUtils.formatNumber(userModel.send_gold));
                }else {
                    nrViewHolder.playNumView.setText(userModel.sg_abbr);
                }
                nrViewHolder.playNumView.setTextColor(ResourceUtils.getColor(R.color.live_gold_text_color));
                nrViewHolder.rankIconView.setBackgroundResource(R.drawable.live_icon_rank_diamonds);
                nrViewHolder.tagView.setText(ResourceUtils.getString(R.string.sent_profile));
            }
            bindFollowButton(nrViewHolder.followView,userModel);
        }
    }

    /**
     * Shows a following or follow button based on model.isFollow, unless selfUid is non-empty and
     * equals the row's uid. For example, selfUid "42" hides the button on the row whose uid is
     * "42", and an empty selfUid shows it on every row. Visibility is set in both branches so a
     * recycled row that was hidden becomes visible again.
     */
    private void bindFollowButton(TextView followView,StarModel model){
        if(TextUtils.isEmpty(selfUid) || !selfUid.equals(model.uid)){
            if(model.isFollow){
                followView.setText(ResourceUtils.getString(R.string.following_new));
                followView.setTextColor(ResourceUtils.getColor(R.color.text_following));
                followView.setBackground(ResourceUtils.getDrawable(R.drawable.bg_following_btw));
            }else {
                followView.setText(ResourceUtils.getString(R.string.follow_new));
                followView.setTextColor(ResourceUtils.getColor(R.color.text_follow));
                followView.setBackground(ResourceUtils.getDrawable(R.drawable.bg_follow_btw));
            }
            followView.setVisibility(View.VISIBLE);
        }else{
            followView.setVisibility(View.GONE);
        }
    }

    /**
     * The boxed verifiedType is checked for null before unboxing, so a missing model, info object
     * or value all give 0.
     */
    private int getVerifiedType(StarModel user) {
        return user != null && user.verifiedInfoModel != null && user.verifiedInfoModel.verifiedType != null ? user.verifiedInfoModel.verifiedType : 0;
    }
    /**
     * Like getVerifiedType, this returns 0 when the model, the pendant info or its type is null.
     */
    private int getPendantType(StarModel user) {
        return user != null && user.portraitPendantInfo != null && user.portraitPendantInfo.type != null ? user.portraitPendantInfo.type : 0;
    }
    /**
     * This returns an empty string rather than null when there is no pendant url.
     */
    private String getPendantUrl(StarModel user) {
        return user != null && user.portraitPendantInfo != null && user.portraitPendantInfo.url != null ? user.portraitPendantInfo.url : "";
    }

    @Override
    public int getItemCount() {
        return stars != null ? stars.size() : 0;
    }

    /**
     * notifyDataSetChanged rebinds every visible row. The list object itself is kept, so later
     * changes to it appear only after another notify.
     */
    public void setData(List<StarModel> stars){
        this.stars = stars;
        notifyDataSetChanged();
    }

    /**
     * This does not notify, so it takes effect only on rows bound afterwards; call it before
     * setData or refresh the list afterwards.
     */
    public void setSelfUid(String selfUid){
        this.selfUid = selfUid;
    }

    /**
     * Holder for the first-row layout. model is replaced on each bind, so taps report the user
     * currently shown.
     */
    static class FirstRankViewHolder extends RecyclerView.ViewHolder{

        StarModel model;
        RankItemListener listener;

        ImageView rankBgView;
        AppCompatImageView iconBgView;
        BadgeAvatarView avatarView;
        ImageView rankIconView;
        UserNameView nameView;
        TextView followNumView;
        TextView tagView;
        TextView followView;
        TextView rankIndexView;

        FirstRankViewHolder(View itemView, RankItemListener itemListener) {
            super(itemView);

            this.listener = itemListener;
            iconBgView = (AppCompatImageView) itemView.findViewById(R.id.icon_bg);
            avatarView = (BadgeAvatarView) itemView.findViewById(R.id.icon_iv);
            rankIconView = (ImageView) itemView.findViewById(R.id.live_icon_rank);
            nameView = (UserNameView) itemView.findViewById(R.id.name_tv);
            followNumView = (TextView) itemView.findViewById(R.id.follow_num_tv);
            tagView = (TextView) itemView.findViewById(R.id.tag_tv);
            followView = (TextView) itemView.findViewById(R.id.txt_follow);
            rankIndexView = (TextView) itemView.findViewById(R.id.rank_index_tv);
            rankBgView = (ImageView) itemView.findViewById(R.id.image_rank);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row
                        // is being removed or is not yet laid out, and the listener receives that
                        // value as is.
                        listener.onItemClick(model,getAdapterPosition());
                    }
                }
            });
            followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onFollowClick(model);
                    }
                }
            });
        }
    }

    /**
     * Holder for every other row, and for the first row when viewMode is not 1. model is set on
     * each bind for the click callbacks.
     */
    static class NormalRankViewHolder extends RecyclerView.ViewHolder{

        StarModel model;
        RankItemListener listener;

        BadgeAvatarView avatarView;
        ImageView rankIconView;
        UserNameView nameView;
        TextView rankIndexView;
        TextView playNumView;
        TextView tagView;
        TextView followView;
        ImageView rankBgView;

        NormalRankViewHolder(View itemView, RankItemListener itemListener) {
            super(itemView);

            this.listener = itemListener;
            avatarView = (BadgeAvatarView) itemView.findViewById(R.id.icon_iv);
            rankIconView = (ImageView) itemView.findViewById(R.id.live_icon_rank);
            nameView = (UserNameView) itemView.findViewById(R.id.name_tv);
            rankIndexView = (TextView) itemView.findViewById(R.id.rank_index_tv);
            playNumView = (TextView) itemView.findViewById(R.id.play_num_tv);
            tagView = (TextView) itemView.findViewById(R.id.tag_tv);
            followView = (TextView) itemView.findViewById(R.id.txt_follow);
            rankBgView = (ImageView) itemView.findViewById(R.id.image_rank);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onItemClick(model,getAdapterPosition());
                    }
                }
            });

            followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onFollowClick(model);
                    }
                }
            });
        }
    }

    /**
     * Receives row taps, with the adapter position, and follow-button taps, each with the bound
     * StarModel.
     */
    public interface RankItemListener{
        void onItemClick(StarModel model, int position);
        void onFollowClick(StarModel model);
    }
}
