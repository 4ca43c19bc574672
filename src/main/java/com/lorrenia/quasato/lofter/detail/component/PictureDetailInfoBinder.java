/*
 * Renders a picture-detail info row in a multi-type RecyclerView list. The base class calls the
 * two hooks, which cast their arguments and delegate to createViewHolder and bindViewHolder. Those
 * inflate the info layout and pass the item's model to the user-info view. The adapter must route
 * only PictureDetailInfoBean items to this binder, paired with holders this binder created.
 */
package com.lorrenia.quasato.lofter.detail.component;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;
import com.lorrenia.quasato.lofter.detail.model.PictureDetailInfoBean;
import com.lorrenia.quasato.lofter.detail.model.PictureDetailModel;
import com.lorrenia.quasato.playdetail.view.UserInfoItemView;

public class PictureDetailInfoBinder extends ItemViewBinder {

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder2(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder2(RecyclerView.ViewHolder holder, Object item) {
        // The casts throw ClassCastException if another item or holder type reaches this binder.
        bindViewHolder((PictureDetailInfoViewHolder) holder, (PictureDetailInfoBean) item);
    }

    protected PictureDetailInfoViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The inflater argument is not used; a new one comes from the parent's context. The parent
        // supplies layout params, and attachToRoot is false because RecyclerView attaches item
        // views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playdetail_info, parent, false);
        PictureDetailInfoViewHolder viewHolder = new PictureDetailInfoViewHolder(view);
        return viewHolder;
    }

    protected void bindViewHolder(PictureDetailInfoViewHolder holder, PictureDetailInfoBean item) {
        PictureDetailModel model = item.model;
        // With a null model nothing is set, so a recycled holder keeps whatever an earlier bind
        // showed.
        if (model != null) {
            holder.mVUserInfo.setType(1);
            holder.mVUserInfo.setPictureData(model);
        }
    }

    static class PictureDetailInfoViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.user_info)
        UserInfoItemView mVUserInfo;

        public PictureDetailInfoViewHolder(View itemView) {
            super(itemView);
            // Fills mVUserInfo through the matching ViewBinding class, which looks up
            // R.id.user_info.
            ButterKnife.bind(this, itemView);
        }
    }

}
