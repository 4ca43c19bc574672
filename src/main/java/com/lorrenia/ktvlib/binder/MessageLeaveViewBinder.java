/*
 * Renders a row for a MessageLeaveBean by loading the user's profile image into the avatar view
 * through Glide; the name text is not set here. A holder is inflated from the
 * ktv_item_comment_join_normal layout and rebound per item. Rows whose bean has no user are
 * hidden, and all others are made visible again after the image request is started. No long-press
 * handling is attached.
 */
package com.lorrenia.ktvlib.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.fragment.KtvRoomFragment;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;
import com.lorrenia.quasato.online.bean.MessageLeaveBean;

public class MessageLeaveViewBinder extends ItemViewBinder<MessageLeaveBean, MessageLeaveViewBinder.CommentViewHolder> {

    static class CommentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.civ_avatar)
        CircleImageView civAvatar;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.root_view)
        View rootView;

        CommentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The context is used as the source of the Glide request manager at bind time.
     */
    private Context context;
    private KtvRoomFragment fragment;

    public MessageLeaveViewBinder(Context context, KtvRoomFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    protected CommentViewHolder onCreateViewHolder2(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder2(CommentViewHolder holder, MessageLeaveBean item) {
        bindLeaveMessage(holder, item);
    }

    /**
     * The inflater parameter is unused; the parent's context inflates the layout without attaching
     * it.
     */
    protected CommentViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ktv_item_comment_join_normal, parent, false);
        CommentViewHolder holder = new CommentViewHolder(view);
        return holder;
    }

    protected void bindLeaveMessage(CommentViewHolder holder, MessageLeaveBean messageBean) {
        com.lorrenia.quasato.online.smgateway.bean.UserInfo userInfo = messageBean.userBean;

        // Only a missing user hides the row; the fragment's state is not checked here.
        if (userInfo == null ) {
            holder.rootView.setVisibility(View.GONE);
            return;
        }

        // dontTransform clears earlier transformations before RoundedCorners is applied, with a
        // radius of DimenUtils.dpToPx(100.0F). The placeholder is shown while loading and the
        // error drawable on failure. dontAnimate skips the fade.
        GlideSdk.getRequestManager(context).load(userInfo.profile_image).dontTransform()
                .transform(new RoundedCorners(DimenUtils.dpToPx(100.0F))).error(R.drawable.singer_place_holder).placeholder(R.drawable.singer_place_holder)
                .dontAnimate()
                .into(holder.civAvatar);
        // Recycled rows may have been hidden earlier, so visibility is restored on every
        // successful bind.
        holder.rootView.setVisibility(View.VISIBLE);

    }
}
