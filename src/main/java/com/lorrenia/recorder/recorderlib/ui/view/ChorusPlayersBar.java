/*
 * A custom row showing two chorus participants' avatars, each over a ripple background. The
 * constructor inflates the layout into this view, and ButterKnife fills the four child fields in
 * onFinishInflate. setSMRecordEntry, setPlayerImages and setPlayingState dereference those fields,
 * so they need the binding done first. Avatars load through Glide, and setPlayingState chooses
 * which avatar is dimmed and which ripples animate.
 */
package com.lorrenia.recorder.recorderlib.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.recorder.recorderlib.R;
import com.lorrenia.quasato.audio.parms.RecordVars;
import com.lorrenia.quasato.general.view.RippleBackground;

public class ChorusPlayersBar extends LinearLayout {

    @BindView(R.id.player_a_iv)
    ImageView playerAIv;
    @BindView(R.id.player_b_iv)
    ImageView playerBIv;
    @BindView(R.id.play_a_bg)
    RippleBackground playerABg;
    @BindView(R.id.play_b_bg)
    RippleBackground playerBBg;

    public ChorusPlayersBar(Context context) {
        this(context, null);
    }

    public ChorusPlayersBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChorusPlayersBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout's children are attached directly to this LinearLayout, so ButterKnife finds
        // them under this view.
        inflate(context, R.layout.recorderlib_layout_chorus_players, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fills the @BindView fields through ChorusPlayersBar_ViewBinding. Until this runs, the
        // fields are null.
        ButterKnife.bind(this);
    }

    /**
     * Either URL from the entry may be null. setPlayerImages then picks that player's fallback
     * drawable.
     */
    public void setSMRecordEntry(RecordVars entry) {
        String a = entry.getPlayerAUrl();
        String b = entry.getPlayerBUrl();
        setPlayerImages(a, b);
    }

    /**
     * A null URL falls back to that player's default drawable; non-null URLs are cropped to a circle.
     */
    public void setPlayerImages(String a, String b) {
        if (a != null) {
            GlideSdk.with(getContext()).load(a).transform(new CircleCrop()).into(playerAIv);
        } else {
            GlideSdk.with(getContext()).load(R.drawable.sm_chorus_player_a).into(playerAIv);
        }
        if (b != null) {
            GlideSdk.with(getContext()).load(b).transform(new CircleCrop()).into(playerBIv);
        } else {
            GlideSdk.with(getContext()).load(R.drawable.sm_chorus_player_b).into(playerBIv);
        }
    }

    /**
     * An unknown value hits default and leaves alpha and animation as they were. For example, 1
     * keeps A opaque with its ripple running and dims B to half alpha with its ripple stopped, and
     * 2 is the mirror image. Both 0 and 3 keep both avatars opaque; 0 stops both ripples and 3
     * starts both.
     */
    public void setPlayingState(int playingState) {
        switch (playingState) {
            case 0:
                playerAIv.setAlpha(1f);
                playerBIv.setAlpha(1f);
                playerABg.stopRippleAnimation();
                playerBBg.stopRippleAnimation();
                break;
            case 3:
                playerAIv.setAlpha(1f);
                playerBIv.setAlpha(1f);
                playerABg.startRippleAnimation();
                playerBBg.startRippleAnimation();
                break;
            case 1:
                playerAIv.setAlpha(1f);
                playerBIv.setAlpha(0.5f);
                playerABg.startRippleAnimation();
                playerBBg.stopRippleAnimation();
                break;
            case 2:
                playerAIv.setAlpha(0.5f);
                playerBIv.setAlpha(1f);
                playerABg.stopRippleAnimation();
                playerBBg.startRippleAnimation();
                break;
            default:
                break;
        }
    }
}
