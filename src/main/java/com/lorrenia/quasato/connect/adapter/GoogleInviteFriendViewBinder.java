/*
 * Renders one Google-contact invite row and reports checkbox toggles to a ConnectStateListener.
 * Binding fills the row from a GoogleInviteModel, gives it a stable random avatar color and tags
 * the checkbox with the row position. onCheckedChanged is registered on every bound checkbox and
 * passes that position and the new checked state to the listener.
 */
package com.lorrenia.quasato.connect.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.connect.ConnectStateListener;
import com.lorrenia.quasato.connect.view.TextAvatar;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;
import com.lorrenia.quasato.user.connect.bean.GoogleInviteModel;

import java.util.Random;

public class GoogleInviteFriendViewBinder extends ItemViewBinder<GoogleInviteModel, GoogleInviteFriendViewBinder.ViewHolder> implements CompoundButton.OnCheckedChangeListener {

    private ConnectStateListener listener;
    private int[] avatarColors;

    public GoogleInviteFriendViewBinder(int[] color, ConnectStateListener listener) {
        this.listener = listener;
        this.avatarColors = color;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder2(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_invite_google, parent, false));
    }

    @Override
    protected void onBindViewHolder2(@NonNull ViewHolder holder, @NonNull GoogleInviteModel item) {
        // Assign a random avatar color the first time the item is shown
        if (-1 == item.avatarColorPosition) {
            // The color is picked once and saved on the item, so scrolling away and back keeps the
            // same color; avatarColors must not be empty or nextInt throws.
            item.avatarColorPosition = new Random().nextInt(avatarColors.length);
        }
        // The name line is optional: a null or empty externalName removes it from the layout with
        // GONE instead of showing blank text.
        if (!TextUtils.isEmpty(item.externalName)) {
            holder.tvUsername.setVisibility(View.VISIBLE);
            holder.tvUsername.setText(item.externalName);
        } else {
            holder.tvUsername.setVisibility(View.GONE);
        }
        holder.tvEmail.setText(item.emailAddress);
        // Unlike the contact row, the avatar letter comes from the email address, so the email
        // must not be empty even when the name is missing.
        holder.tvAvatar.setContent(String.valueOf(item.emailAddress.charAt(0)));
        holder.tvAvatar.setBackgroundColor(avatarColors[item.avatarColorPosition]);
        // Clearing the listener first keeps setChecked on a recycled holder from reaching the
        // listener with the state of a different item.
        holder.checkBoxInvite.setOnCheckedChangeListener(null);
        holder.checkBoxInvite.setChecked(item.isInvite);
        // getDataPosition gives the item's position at bind time; the Integer cast in
        // onCheckedChanged relies on this tag.
        holder.checkBoxInvite.setTag(R.id.key_invite, getDataPosition(holder));
        holder.checkBoxInvite.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (listener != null) {
            listener.onConnectStateChanged(isChecked, (Integer) buttonView.getTag(R.id.key_invite));
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.invite_email)
        TextView tvEmail;
        @BindView(R.id.invite_username)
        TextView tvUsername;
        @BindView(R.id.invite)
        CheckBox checkBoxInvite;
        @BindView(R.id.invite_avatar)
        TextAvatar tvAvatar;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
