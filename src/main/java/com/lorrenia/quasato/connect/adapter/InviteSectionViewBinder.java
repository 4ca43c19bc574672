/*
 * Renders a section heading in the invite list, whose text is a string resource filled with the
 * item's app name. The format string is read once, when the binder is created, and reused for
 * every bind.
 */
package com.lorrenia.quasato.connect.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;
import com.lorrenia.quasato.user.connect.bean.InviteSectionModel;

public class InviteSectionViewBinder extends ItemViewBinder<InviteSectionModel, InviteSectionViewBinder.ViewHolder> {
    /**
     * Resolved in the field initializer, so every bind uses the text as it was when this binder
     * was built.
     */
    private String inviteFormat = ResourceUtils.getString(R.string.text_invite_section);

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder2(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_invite_section, parent, false));
    }

    @Override
    protected void onBindViewHolder2(@NonNull ViewHolder holder, @NonNull InviteSectionModel item) {
        // String.format uses the default locale, and extra arguments are ignored, so a format with
        // no placeholder shows without the app name.
        holder.txtInviteSection.setText(String.format(inviteFormat, item.appName));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txt_invite_section)
        TextView txtInviteSection;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
