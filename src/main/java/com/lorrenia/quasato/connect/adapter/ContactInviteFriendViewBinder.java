/*
 * Renders one phone-contact invite row in a multi-type list and reports checkbox toggles.
 * onCreateViewHolder2 inflates the row, and the ViewHolder binds its views. onBindViewHolder2
 * fills them from a ContactsInviteModel. onCheckedChanged, shared by every row's checkbox,
 * forwards each toggle to the ConnectStateListener given at construction, along with the row
 * position stored on the checkbox.
 */
package com.lorrenia.quasato.connect.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.connect.ConnectStateListener;
import com.lorrenia.quasato.connect.view.TextAvatar;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;
import com.lorrenia.quasato.user.connect.bean.ContactsInviteModel;

import java.util.Random;

public class ContactInviteFriendViewBinder extends ItemViewBinder<ContactsInviteModel, ContactInviteFriendViewBinder.ViewHolder> implements CompoundButton.OnCheckedChangeListener {

    private ConnectStateListener listener;
    /**
     * Palette indexed by each item's avatarColorPosition; it must not be empty, since nextInt(0)
     * throws.
     */
    private int[] avatarColors;

    public ContactInviteFriendViewBinder(int[] color, ConnectStateListener listener) {
        this.listener = listener;
        this.avatarColors = color;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder2(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_invite_contacts, parent, false));
    }

    @Override
    protected void onBindViewHolder2(@NonNull ViewHolder holder, @NonNull ContactsInviteModel item) {
        // Assign a random avatar color the first time the item is shown
        if (-1 == item.avatarColorPosition) {
            // The index is stored on the item, so later rebinds of the same item reuse it; with
            // five colors it is one of 0 to 4.
            item.avatarColorPosition = new Random().nextInt(avatarColors.length);
        }
        holder.tvPhone.setText(item.phoneNumber);
        holder.tvUsername.setText(item.externalName);
        // The avatar shows the first character of externalName, so an empty name throws here.
        holder.tvAvatar.setContent(String.valueOf(item.externalName.charAt(0)));
        holder.tvAvatar.setBackgroundColor(avatarColors[item.avatarColorPosition]);
        // The listener is detached before setChecked so that restoring a recycled row's checked
        // state does not reach the listener as if the user had toggled it.
        holder.checkBoxInvite.setOnCheckedChangeListener(null);
        holder.checkBoxInvite.setChecked(item.isInvite);
        // The position is captured at bind time, and onCheckedChanged reads it back from this tag
        // to tell the listener which row changed.
        holder.checkBoxInvite.setTag(R.id.key_invite, getDataPosition(holder));
        holder.checkBoxInvite.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (listener != null) {
            // With a null listener a toggle only changes the checkbox; the model's isInvite is not
            // updated here.
            listener.onConnectStateChanged(isChecked, (Integer) buttonView.getTag(R.id.key_invite));
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.invite_username)
        TextView tvUsername;
        @BindView(R.id.invite_phone)
        TextView tvPhone;
        @BindView(R.id.invite_avatar)
        TextAvatar tvAvatar;
        @BindView(R.id.invite)
        AppCompatCheckBox checkBoxInvite;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
