/*
 * Renders the star ranking row: a star count with a horizontal strip of at most four ranked users,
 * or a no-data panel when the count is zero or below. The holder constructor installs a
 * PlayDetailGiftRankingAdapter on the inner list and routes clicks on the user strip, the no-data
 * panel and the gift rank view to a StarRankingListener. bindViewHolder refills that adapter on
 * each bind. A holder receives the listener only when it is created, so setListener must be called
 * before the list builds its holders.
 */
package com.lorrenia.quasato.playdetail.viewbinder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.adapter.BaseListAdapter;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;
import com.lorrenia.quasato.playdetail.adapter.PlayDetailGiftRankingAdapter;
import com.lorrenia.quasato.playdetail.bean.GiftRankBean;
import com.lorrenia.quasato.user.model.UserModel;

import java.util.ArrayList;
import java.util.List;

public class PlayDetailStarRankingBinder extends ItemViewBinder<Recordings.StarBean, PlayDetailStarRankingBinder.StarRankingViewHolder> implements View.OnClickListener {

    /**
     * Passed to each new holder as the context for its LayoutManager and gift adapter.
     */
    private Activity activity;
    /**
     * Copied into each holder in createViewHolder; later changes do not reach holders that already
     * exist.
     */
    private StarRankingListener listener;

    public void setListener(StarRankingListener listener) {
        this.listener = listener;
    }

    /**
     * onItemClick receives the list and position reported by the gift adapter; the other three
     * methods fire on taps of the user strip, the no-data panel and the gift rank view.
     */
    public interface StarRankingListener {
        void onItemClick(List<GiftRankBean> items, int position);

        void onUsersClick();

        void onNoDataClick();

        void onRankGiftClick();

    }

    @Override
    protected StarRankingViewHolder onCreateViewHolder2(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder2(@NonNull StarRankingViewHolder viewHolder, @NonNull Recordings.StarBean starBean) {
        bindViewHolder(viewHolder, starBean);
    }

    protected StarRankingViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_ranking_playdetail, parent, false);
        StarRankingViewHolder viewHolder = new StarRankingViewHolder(view, this.activity);
        // When no listener is set, the holder's listener stays null and its click handlers do
        // nothing.
        if (this.listener != null) {
            viewHolder.setListener(this.listener);
        }
        return viewHolder;
    }

    @Override
    public void onClick(View view) {

    }

    protected void bindViewHolder(StarRankingViewHolder viewHolder, Recordings.StarBean starBean) {
        // A starlight of 0 or below shows only the no-data panel and hides both the count and the
        // user strip.
        if (starBean.starlight <= 0) {
            viewHolder.tvStarNum.setVisibility(View.GONE);
            viewHolder.rlUsers.setVisibility(View.GONE);
            viewHolder.lyNoData.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvStarNum.setText(String.valueOf(starBean.starlight));
            // The cast holds because the holder constructor installs a
            // PlayDetailGiftRankingAdapter on rcUsers.
            PlayDetailGiftRankingAdapter adapter = (PlayDetailGiftRankingAdapter) viewHolder.rcUsers.getAdapter();
            List<GiftRankBean> items = new ArrayList<>();
            for (UserModel userModel : starBean.users)
                items.add(new GiftRankBean(true, userModel));
            // Caps the strip at four users: with 3 users the end index is items.size() = 3, and
            // with 7 users it is 4. items has one entry per user, so both ends stay in range.
            adapter.setItems(items.subList(0, starBean.users.size()<=4? items.size():4));
            // All three visibilities are set on each bind so that a recycled row which showed the
            // no-data panel switches back.
            viewHolder.lyNoData.setVisibility(View.GONE);
            viewHolder.rlUsers.setVisibility(View.VISIBLE);
            viewHolder.tvStarNum.setVisibility(View.VISIBLE);
        }
    }

    public static class StarRankingViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_root_item_gift_ranking_playdetail)
        public LinearLayout llRoot;
        @BindView(R.id.tv_starnum_item_gift_ranking_playdetail)
        public TextView tvStarNum;
        @BindView(R.id.rv_users_item_gift_ranking_playdetail)
        public RecyclerView rcUsers;
        @BindView(R.id.rl_users_item_gift_ranking_playdetail)
        public RelativeLayout rlUsers;
        @BindView(R.id.ly_no_data)
        public LinearLayout lyNoData;
        @BindView(R.id.rank_ll_gift)
        public View rankLLGift;
        @BindView(R.id.iv_torank_item_gift_ranking_playdetail)
        public View rankRightView;

        /**
         * The click lambdas and the adapter callback read this field at tap time, so they use
         * whatever setListener stored last.
         */
        private StarRankingListener listener;

        public void setListener(StarRankingListener listener) {
            this.listener = listener;
        }

        public StarRankingViewHolder(View itemView, Activity activity) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // A horizontal, non-reversed layout places the ranked users in adapter order along one
            // row.
            rcUsers.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            PlayDetailGiftRankingAdapter adapter = new PlayDetailGiftRankingAdapter(activity, new BaseListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(List list, int position) {
                    if (listener != null)
                        listener.onItemClick(list, position);
                }
            });
            rcUsers.setAdapter(adapter);
            rcUsers.setNestedScrollingEnabled(false);
            // Each handler below forwards to the matching listener method only when a listener is
            // set, and ignores the view argument.
            rlUsers.setOnClickListener(view -> {
                handleUsersClick(view);
            });

            lyNoData.setOnClickListener(view -> {
                handleNoDataClick(view);
            });

            rankLLGift.setOnClickListener(view -> {
                handleRankGiftClick(view);
            });
        }

        private void handleUsersClick(View view) {
            if (listener != null)
                listener.onUsersClick();
        }

        private void handleNoDataClick(View view) {
            if (listener != null)
                listener.onNoDataClick();
        }

        private void handleRankGiftClick(View view) {
            if (listener != null)
                listener.onRankGiftClick();
        }
    }
}
