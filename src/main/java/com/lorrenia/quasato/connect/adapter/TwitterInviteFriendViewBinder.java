/*
 * Binds Twitter invitees to rows with a name, an avatar loaded through GlideSdk, and an invite
 * checkbox. Each bind restores the checkbox from the model's isInvite and tags it with the item's
 * data position. The binder is the shared checked-change listener for all rows and reports each
 * toggle, with that position, to the ConnectStateListener.
 */
package com.lorrenia.quasato.connect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.connect.ConnectStateListener;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;
import com.lorrenia.quasato.user.connect.bean.TwitterInviteModel;

public class TwitterInviteFriendViewBinder extends ItemViewBinder<TwitterInviteModel, TwitterInviteFriendViewBinder.ViewHolder> implements CompoundButton.OnCheckedChangeListener
{
    private Context context;
    private ConnectStateListener listener;

    public TwitterInviteFriendViewBinder(ConnectStateListener listener, Context context)
    {
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected ViewHolder onCreateViewHolder2(LayoutInflater inflater, ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder2(ViewHolder holder, TwitterInviteModel item) {
        bindViewHolder(holder, item);
    }

    protected ViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent)
    {
        return new ViewHolder(inflater.inflate(R.layout.item_invite_twitter, parent, false));
    }

    protected void bindViewHolder(ViewHolder holder, TwitterInviteModel model)
    {
        holder.tvTwitterName.setText(model.twitterName);
        // The avatar load is tied to the context given at construction.
        GlideSdk.getRequestManager(context).load(model.twitterAvatar).into(holder.imgTwitterAvatar);

        // The listener is removed before setChecked and attached again afterwards. Otherwise
        // restoring a recycled row's state would fire onConnectStateChanged as though the user had
        // toggled it.
        holder.checkBoxInvite.setOnCheckedChangeListener(null);
        holder.checkBoxInvite.setChecked(model.isInvite);
        // The position is written on every bind because the same holder is reused for other items.
        holder.checkBoxInvite.setTag(R.id.key_invite, getDataPosition(holder));
        holder.checkBoxInvite.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (null != listener) {
            // The cast reads the Integer tag set in bindViewHolder. Only user toggles reach this
            // point, since binding detaches the listener while it sets the state.
            listener.onConnectStateChanged(isChecked, (int) buttonView.getTag(R.id.key_invite));
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.invite_username)
        TextView tvTwitterName;
        @BindView(R.id.invite_avatar)
        CircleImageView imgTwitterAvatar;
        @BindView(R.id.invite)
        CheckBox checkBoxInvite;

        public ViewHolder(View root)
        {
            super(root);
            ButterKnife.bind(this, root);
        }
    }
}
