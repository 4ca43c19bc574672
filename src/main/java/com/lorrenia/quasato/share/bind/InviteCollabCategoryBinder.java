/*
 * Supplies the row for a category heading in a multi-type list. It inflates
 * item_invite_collab_category and sets the item, which must be a String, as the title text. The
 * ViewHolder fills its title field through ButterKnife when it is constructed.
 */
package com.lorrenia.quasato.share.bind;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;

public class InviteCollabCategoryBinder extends ItemViewBinder {
    protected Context context;

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder2(LayoutInflater inflater, ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder2(RecyclerView.ViewHolder holder, Object item) {
        // Any item that is not a String fails this cast with ClassCastException.
        bindTitle((ViewHolder) holder, (String) item);
    }

    public InviteCollabCategoryBinder(Context context) {
        this.context = context;
    }

    protected ViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.item_invite_collab_category, parent, false);
        return new ViewHolder(view);
    }

    protected void bindTitle(ViewHolder holder, String title) {
        holder.title.setText(title);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txt_title)
        TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
