/*
 * Supplies the row for one selectable friend in a multi-type invite list. The row shows the
 * friend's profile image, stage name and selected state, and it reports row clicks to an optional
 * listener. The click handler is attached once per holder, while bindFriend stores the current
 * friend in the holder, so a click reports whichever friend was bound last.
 */
package com.lorrenia.quasato.share.bind;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;
import com.lorrenia.quasato.share.friend2.SelectableFriend;

public class InviteCollabFriendBinder extends ItemViewBinder {
    protected Context context;
    /**
     * May be null, in which case clicks are ignored.
     */
    protected OnInviteClickListener listener;

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder2(LayoutInflater inflater, ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder2(RecyclerView.ViewHolder holder, Object item) {
        // The item must be a SelectableFriend, or the cast throws ClassCastException.
        bindFriend((ViewHolder) holder, (SelectableFriend) item);
    }

    public InviteCollabFriendBinder(Context context, OnInviteClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    protected ViewHolder inflateViewHolder(LayoutInflater inflater, final ViewGroup parent) {
        final View view = inflater.inflate(R.layout.item_invite_collab_friend, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // The handler reads holder.item at click time instead of capturing a friend, which keeps
        // it correct after the holder is recycled for another row.
        view.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onInviteClick(parent, view, holder.item);
            }
        });
        return holder;
    }

    protected void bindFriend(ViewHolder holder, SelectableFriend friend) {
        // Stored so that the click handler can report this friend; a holder clicked before any
        // bind reports null.
        holder.item = friend;
        GlideSdk.getRequestManager(context)
                .load(friend.profileImage)
                .into(holder.avatar);
        holder.stagename.setText(friend.stageName);
        // Only reflects friend.selected; this class never changes selected.
        holder.invite.setChecked(friend.selected);
    }

    public static interface OnInviteClickListener {
        void onInviteClick(ViewGroup parent, View view, SelectableFriend friend);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        SelectableFriend item;
        @BindView(R.id.img_avatar)
        CircleImageView avatar;
        @BindView(R.id.txt_stagename)
        TextView stagename;
        @BindView(R.id.chk_invite)
        CheckBox invite;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
