/*
 * A jukebox row holder that also binds the tv_sing text view. bind gives that view the same click
 * listener as the row, and setAddClickListener can set a different one. The holder reports
 * "jukebox" as its page and "my_songs" as its source.
 */
package com.lorrenia.quasato.live.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.adapter.JukeboxHolder;
import com.lorrenia.quasato.general.bean.SongBean;

public class LiveSingerSongListHolder extends JukeboxHolder {

    @BindView(R.id.tv_sing)
    public TextView addLyt;

    public LiveSingerSongListHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(SongBean bean, View.OnClickListener listener) {
        super.bind(bean, listener);
        addLyt.setOnClickListener(listener);
    }

    public void setAddClickListener(SongBean bean, View.OnClickListener listener) {
        // Calling this after bind replaces the listener that bind gave addLyt.
        addLyt.setOnClickListener(listener);
    }

    @Override
    public String getPage() {
        return "jukebox";
    }

    @Override
    public String getSource() {
        return "my_songs";
    }
}
