/*
 * Row holder for one ad in a song detail list. It wraps a single SongDetailAdView, passes close
 * clicks to an AdCloseListener with the row's current adapter position, and turns an unmute into
 * an AdMuteEvent. Binding data logs an ad show, at most once per ad unit id for the life of this
 * holder.
 */
package com.lorrenia.quasato.view.viewHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.event.AdMuteEvent;
import com.lorrenia.quasato.nativead.NativeAdLogger;
import com.lorrenia.quasato.nativead.bean.NativeAdBean;
import com.lorrenia.quasato.nativead.view.SongDetailAdView;

import java.util.HashSet;

public class SongDetailAdViewHolder extends RecyclerView.ViewHolder {

    public SongDetailAdView adView;
    /**
     * Kept per holder, so a recycled holder does not log again for an ad unit id it has already
     * shown, while a different holder showing that same id logs it once more.
     */
    private HashSet<String> shownAdUnitIds = new HashSet<>();

    public SongDetailAdViewHolder(View itemView, final AdCloseListener mAdCloseListener) {
        super(itemView);
        adView = (SongDetailAdView) itemView.findViewById(R.id.song_detail_ad);

        // The position is read when the close happens, not at construction, so it follows moves;
        // it can be RecyclerView.NO_POSITION (-1) if the row is being removed.
        adView.setOnCloseListener(() -> {
            if (mAdCloseListener != null) {
                mAdCloseListener.onAdClosed(getAdapterPosition());
            }
        });

        adView.setMMuteListener(mute -> postMuteEvent(mute));
    }

    /**
     * Only an unmute (mute == false) emits an event; muting posts nothing.
     */
    private static void postMuteEvent(boolean mute) {
        if (!mute) {
            CacheManager.getInstance().emit(new AdMuteEvent(0));
        }
    }

    /**
     * The bean must be non-null, since trackImpression reads its ad unit id; the view gets the
     * data before the show is logged.
     */
    public void bindAd(NativeAdBean nativeAdBean) {
        adView.bindData(nativeAdBean);
        trackImpression(nativeAdBean);
    }

    // Logs the ad show only once per ad unit id
    private void trackImpression(NativeAdBean nativeAdBean) {
        if (shownAdUnitIds.contains(nativeAdBean.getAdUnitId())) {
            return;
        }
        shownAdUnitIds.add(nativeAdBean.getAdUnitId());
        NativeAdLogger.logAdShow(nativeAdBean.getPage(), nativeAdBean.getAdUnitId(),
                nativeAdBean.getShowIndex());
    }

    public interface AdCloseListener {

        void onAdClosed(int position);
    }
}
