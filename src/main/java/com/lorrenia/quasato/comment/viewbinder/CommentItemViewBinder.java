/*
 * Renders one comment row in a RecyclerView and routes its taps to a CommentItemListener.
 * onCreateViewHolder2 inflates the row once and attaches the listeners. onBindViewHolder2 fills
 * the views from a CommentItemBean and stores that bean as the tag of each clickable view, which
 * is how the shared handlers later find the comment that was touched. Liking first checks the
 * network and login, then flips the bean's liked flag and count in place and redraws only the
 * heart and the count. The send state decides whether the time, like and reply controls or an
 * error tip are shown.
 */
package com.lorrenia.quasato.comment.viewbinder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.framework.utils.NetworkUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.comment.CommentItemListener;
import com.lorrenia.quasato.comment.bean.CommentItemBean;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.general.comment.ReadMoreTextView;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;
import com.lorrenia.quasato.message.span.LogRunnable;
import com.lorrenia.quasato.message.span.RunnableClickSpan;
import com.lorrenia.quasato.user.LoginTips;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.BaseUserModel;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.user.tourist.RxLoginHelper;
import com.lorrenia.quasato.user.view.UserNameView;
import com.lorrenia.quasato.util.TextFormatter;
import com.lorrenia.quasato.view.animView.HeartView;

public class CommentItemViewBinder extends ItemViewBinder<CommentItemBean, CommentItemViewBinder.CommentViewHolder> implements View.OnClickListener {

    private Activity activity;
    private CommentItemListener commentListener;
    /**
     * Read once in the constructor and used to hide the reply button on the user's own comments. A
     * later change of user is not picked up by this binder.
     */
    private String currentUserId;

    public CommentItemViewBinder(Activity activity, CommentItemListener commentListener) {
        this.activity = activity;
        this.currentUserId = UserManager.instance.getCurrentUserId();
        this.commentListener = commentListener;
    }

    @Override
    protected CommentViewHolder onCreateViewHolder2(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {

        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_list_normal, parent, false);
        final CommentViewHolder holder = new CommentViewHolder(rootView);
        // Avatar, name and reply share this binder's onClick, which tells them apart by view id.
        holder.civAvatar.setOnClickListener(this);
        holder.tvName.setOnClickListener(this);
        holder.tvReply.setOnClickListener(this);
        // Listeners are attached once per holder, not on each bind. They therefore read the
        // current bean from view tags instead of capturing an item.
        holder.flLike.setOnClickListener(view -> onLikeClicked(holder, view));
        // Stores the expanded state on the bean so that a recycled row restores it through
        // setIsExpanded on the next bind.
        holder.tvComment.setAfterReadMoreClickListener(expanded -> onReadMoreToggled(holder, expanded));
        holder.itemView.setOnClickListener(this::onItemClick);
        holder.itemView.setOnLongClickListener(this::onItemLongClick);
        return holder;
    }

    private void onLikeClicked(CommentViewHolder holder, View view) {
        // Without a connection a toast is shown, and neither login nor the like state is touched.
        if (!NetworkUtils.isNetworkConnected(QuasaToApplication.getAppContext())) {
            CommonUtils.showToast(R.string.no_network_toast);
            return;
        }
        // The Boolean emitted by requestLogin is passed to toggleLike, which acts only when it is
        // true.
        new RxLoginHelper(holder.ivLike.getContext()).requestLogin(false, LoginTips.loginTipLike).subscribe(like -> toggleLike(view, holder, like));
    }

    /**
     * Updates the bean before the listener is told. Example: not liked with a count of 3 becomes
     * liked with 4. Liked with a count of 0 becomes not liked and stays at 0, because the count is
     * never lowered below zero.
     */
    private void toggleLike(View view, CommentViewHolder holder, Boolean isLiked) throws Exception {
        if (!isLiked) {
            return;
        }
        // The bean comes from the tag of the tapped flLike view, which onBindViewHolder2 sets.
        CommentItemBean commentItemBean = (CommentItemBean) view.getTag();
        commentItemBean.setLiked(!commentItemBean.isLiked());
        int likeNum = commentItemBean.getLikeCount();
        if (commentItemBean.isLiked()) {
            likeNum++;
        } else if (likeNum > 0) {
            likeNum--;
        }
        commentItemBean.setLikeCount(likeNum);
        holder.ivLike.setLikeState(commentItemBean.isLiked() ? HeartView.LikeState.LIKE : HeartView.LikeState.UNLIKE, true);
        if (commentListener != null) {
            // The listener receives onReportAt with the changed bean and the holder's position
            // from getItemPosition.
            commentListener.onReportAt(commentItemBean, getItemPosition(holder));
        }
        // Only the count is redrawn here; it is hidden when it drops to zero.
        bindLikeCount(holder, commentItemBean);
    }

    /**
     * Static because it needs only the holder; the bean is read from tvComment's tag.
     */
    private static void onReadMoreToggled(CommentViewHolder holder, boolean expanded) {
        ((CommentItemBean) holder.tvComment.getTag()).setCommentExpanded(expanded);
    }

    private void onItemClick(View view) {
        CommentItemBean commentItemBean = (CommentItemBean) view.getTag();
        if (commentListener != null) {
            commentListener.onReport(commentItemBean);
        }
    }

    /**
     * Returning false leaves the long press unconsumed, so a click can still be delivered after
     * it.
     */
    private boolean onItemLongClick(View view) {
        CommentItemBean commentItemBean = (CommentItemBean) view.getTag();
        if (commentListener != null) {
            commentListener.onLike(commentItemBean);
        }
        return false;
    }

    @Override
    protected void onBindViewHolder2(@NonNull CommentViewHolder holder, @NonNull CommentItemBean item) {

        // With a null user, the avatar and name keep whatever the recycled holder showed for its
        // previous item.
        UserModel userModel = item.getUser();

        if (null != userModel) {
            holder.civAvatar.setBadgeDataWithNameAndType(userModel.avatar, BaseUserModel.CREATOR.getVerifiedType(userModel), BaseUserModel.CREATOR.getPendantUrl(userModel), BaseUserModel.CREATOR.getPendantType(userModel));
            holder.tvName.setName(userModel.stageName);
            holder.tvName.setFamilySlogan(userModel.family);
            holder.tvName.setVipLevel(userModel.vipLevel);
            // VIP users get the base accent colour for the name and others get the primary title
            // colour. The noble branch below may add an animated two-colour name.
            holder.tvName.setTextColor(userModel.isVip ? ResourceUtils.getColor2(R.color.common_base_color) : ResourceUtils.getColor2(R.color.text_title_color_primary));

            /**如果此用户是贵族*/
            if (userModel.isNoble && userModel.isNobleVisiable) {
                holder.tvName.setNobleUserImg(userModel.nobleUserModel.nobleImage);
                // The name animation starts only when both colours are non-empty; otherwise it is
                // switched off, so a recycled row does not keep animating.
                if (!StringUtils.isEmpty(userModel.userNameColorModel.baseColor) && !StringUtils.isEmpty(userModel.userNameColorModel.lightColor)) {
                    holder.tvName.setNameColors(userModel.userNameColorModel.baseColor, userModel.userNameColorModel.lightColor);
                    holder.tvName.setColorAnimationStart(true);
                } else {
                    holder.tvName.setColorAnimationStart(false);
                }
            } else {
                // Non-noble users clear the noble image and stop the animation, either of which a
                // recycled holder could still carry from a noble user.
                holder.tvName.setNobleUserImg("");
                holder.tvName.setColorAnimationStart(false);
            }


        }


        holder.ivLike.setLikeState(item.isLiked() ? HeartView.LikeState.LIKE : HeartView.LikeState.UNLIKE, false);
        bindSendState(holder, item);


        // Content is built only when the bean asks for it. A reply adds a clickable span that runs
        // a LogRunnable for the replied user's id.
        if (item.isNeedBuildCommentContent()) {

            if (item.getReplyUser() == null) {
                item.buildCommentContent(holder.tvComment.getContext());
            } else {
                item.buildCommentContent(holder.tvComment.getContext(), new RunnableClickSpan(new LogRunnable(activity, item.getReplyUser().userID, "playdetail:comments", "playdetail:comments")));
            }

        }

        // Restores the expanded state that onReadMoreToggled recorded on the bean.
        holder.tvComment.setIsExpanded(item.isCommentExpanded());
        // If the content is null, the text from the previously bound item stays in place.
        if (item.getCommentContent() != null) {
            holder.tvComment.setText(ResourceUtils.wrapIfRtlStart(item.getCommentContent()));
        }

        //设置tag
        holder.civAvatar.setTag(item);
        // Every listener set in onCreateViewHolder2 reads its bean from these tags, so they must
        // be refreshed on each bind or taps would act on a recycled item.
        holder.ivLike.setTag(item);
        holder.tvName.setTag(item);
        holder.tvComment.setTag(item);
        holder.tvTime.setTag(item);
        holder.tvLikeNum.setTag(item);
        holder.flLike.setTag(item);
        holder.tvReply.setTag(item);
        holder.itemView.setTag(item);

    }

    @Override
    public void onClick(View v) {
        CommentItemBean itemBean = (CommentItemBean) v.getTag();
        // Ids not listed here fall through without calling the listener.
        switch (v.getId()) {
            case R.id.item_comment_list_normal_civ_avatar:
                if (null != commentListener) {
                    commentListener.onReply(itemBean);
                }
                break;
            case R.id.tv_name:
                if (commentListener != null) {
                    commentListener.onDelete(itemBean);
                }
                break;
            case R.id.tv_reply:
                if (commentListener != null) {
                    commentListener.onReport(itemBean);
                }
                break;
        }
    }

    /**
     * A count of zero hides the view; a positive count is shown through formatCompactInt.
     */
    private void bindLikeCount(CommentViewHolder holder, CommentItemBean item) {
        if (item.getLikeCount() > 0) {
            holder.tvLikeNum.setVisibility(View.VISIBLE);
            holder.tvLikeNum.setText(TextFormatter.formatCompactInt(item.getLikeCount()));
        } else {
            holder.tvLikeNum.setVisibility(View.GONE);
        }
    }

    /**
     * A comment that needs resending hides the time, heart and count and shows its error message
     * instead. tvReply is not touched in that branch, so it keeps its previous visibility.
     */
    private void bindSendState(CommentViewHolder holder, CommentItemBean item) {
        if (item.needResend()) {
            holder.lytTimeRoot.setVisibility(View.GONE);
            holder.ivLike.setVisibility(View.GONE);
            holder.tvLikeNum.setVisibility(View.GONE);
            holder.tvResendTip.setVisibility(View.VISIBLE);
            String errMsg = item.getErrorMessage();
            holder.tvResendTip.setText(errMsg);
        } else {
            holder.lytTimeRoot.setVisibility(View.VISIBLE);
            // The count is made visible first, and bindLikeCount then hides it again if it is
            // zero.
            holder.tvLikeNum.setVisibility(View.VISIBLE);
            holder.ivLike.setVisibility(View.VISIBLE);
            holder.tvResendTip.setVisibility(View.GONE);
            holder.tvTime.setText(TextFormatter.formatDate(item.getCreateTime()));
            bindLikeCount(holder, item);
            // Reply is hidden only on the signed-in user's own comments. An empty current user id
            // shows reply on every row.
            if (!TextUtils.isEmpty(currentUserId) && currentUserId.equals(item.getUserId())) {
                holder.tvReply.setVisibility(View.GONE);
            } else {
                holder.tvReply.setVisibility(View.VISIBLE);
            }
        }
    }

    static class CommentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_comment_list_normal_civ_avatar)
        BadgeAvatarView civAvatar;
        @BindView(R.id.iv_like)
        HeartView ivLike;
        @BindView(R.id.tv_name)
        UserNameView tvName;
        @BindView(R.id.tv_comment)
        ReadMoreTextView tvComment;
        @BindView(R.id.lyt_time_root)
        LinearLayout lytTimeRoot;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_like_num)
        TextView tvLikeNum;

        @BindView(R.id.tv_reply)
        TextView tvReply;
        @BindView(R.id.tv_resend_tip)
        TextView tvResendTip;
        @BindView(R.id.fl_like)
        View flLike;

        CommentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
