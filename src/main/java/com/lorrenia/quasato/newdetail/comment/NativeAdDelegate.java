/*
 * Shows native ads as rows in the play-detail list. f builds a PlayDetailAdView wrapped in an
 * AdViewHolder, and the second f binds a NativeAdBean into it. The holder keeps that bean so its
 * close callback can send it out through a CacheManager event. Each bind also logs an ad show for
 * the play-detail page.
 */
package com.lorrenia.quasato.newdetail.comment;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.quasato.general.event.AdMuteEvent;
import com.lorrenia.quasato.nativead.AdPage;
import com.lorrenia.quasato.nativead.NativeAdLogger;
import com.lorrenia.quasato.nativead.bean.NativeAdBean;
import com.lorrenia.quasato.nativead.view.PlayDetailAdView;
import com.lorrenia.quasato.event.NativeAdItem;

public class NativeAdDelegate extends com.quavarex.lego.e {
    @Override
    public RecyclerView.ViewHolder f(ViewGroup viewGroup) {
        return createAdViewHolder(viewGroup);
    }

    @Override
    public void f(RecyclerView.ViewHolder holder, Object obj) {
        // Both casts assume that every item routed here is a NativeAdBean and that every holder
        // came from createAdViewHolder.
        bindAdViewHolder((AdViewHolder) holder, (NativeAdBean) obj);
    }

    class AdViewHolder extends RecyclerView.ViewHolder {
        private NativeAdBean adBean;
        private PlayDetailAdView adView;

        AdViewHolder(View view) {
            super(view);
            this.adView = (PlayDetailAdView) view;
            this.adView.setOnCloseListener(() -> onCloseClicked());
            this.adView.setMMuteListener(muted -> onMuteChanged(muted));
        }

        private void onCloseClicked() {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the row has already left
            // the adapter; listeners receive the position and the bean together.
            CacheManager.getInstance().emit(new NativeAdItem(getAdapterPosition(), this.adBean));
        }

        // Announces when the ad's sound gets turned on
        private void onMuteChanged(boolean muted) {
            if (!muted) {
                CacheManager.getInstance().emit(new AdMuteEvent(0));
            }
        }

        public void bind(NativeAdBean nativeAdBean) {
            this.adBean = nativeAdBean;
            this.adView.bindData(nativeAdBean);
            // This runs on every bind, so a recycled holder rebound to the same ad logs another
            // show.
            NativeAdLogger.logAdShow(AdPage.PLAY_DETAIL_PAGE.getKey(), nativeAdBean.getAdUnitId(),
                    nativeAdBean.getShowIndex());
        }
    }

    public AdViewHolder createAdViewHolder(ViewGroup viewGroup) {
        PlayDetailAdView playDetailAdView = new PlayDetailAdView(viewGroup.getContext());
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        playDetailAdView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        return new AdViewHolder(playDetailAdView);
    }

    public void bindAdViewHolder(AdViewHolder adViewHolder, NativeAdBean nativeAdBean) {
        adViewHolder.bind(nativeAdBean);
    }
}
