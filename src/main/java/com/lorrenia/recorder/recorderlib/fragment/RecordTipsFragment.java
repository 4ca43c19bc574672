/*
 * Shows a rotating recording hint in a text switcher and, for chorus recordings, the two singers'
 * avatars with a start tip. Hints come from a string array and advance every 3 seconds on a
 * countdown timer. The timer is cancelled when the fragment is hidden or its view or the fragment
 * is destroyed, and restarted when the fragment is shown again. Chorus data arrives either as
 * arguments set before the view exists, which onViewCreated reads, or through the apply methods
 * afterwards. Both routes fill the same fields and then call refreshViews, which decides what is
 * visible.
 */
package com.lorrenia.recorder.recorderlib.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.base.PresenterFragment;
import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.recorder.recorderlib.R;
import com.lorrenia.recorderinterfacelib.model.SongRecordChorusInfo;
import com.lorrenia.quasato.audio.parms.RecordVars;

public class RecordTipsFragment extends PresenterFragment implements ViewSwitcher.ViewFactory {

    /**
     * Counts ticks and is reduced modulo the array length only when used, so it keeps growing
     * across timer restarts.
     */
    private int tipIndex;
    private String[] tipTexts;
    private TipsCountDownTimer tipTimer;
    @BindView(R.id.tv_tip_fragment_record_tip)
    TextSwitcher tvTip;
    /**
     * When false, the chorus avatars and tip are hidden; only a RecordVars can set it true, never
     * a SongRecordChorusInfo.
     */
    private boolean chorusVisible;
    /**
     * Selects the tip that names the inviting user instead of the generic start tip; it is read
     * only while chorusVisible is true.
     */
    private boolean joinMode;
    private String inviteUserName;
    @BindView(R.id.sm_chorus_playerA)
    CircleImageView smChorusPlayerA;
    @BindView(R.id.sm_chorus_playerB)
    CircleImageView smChorusPlayerB;
    TextView chorusTipsView;
    RelativeLayout chorusPlayerLayout;
    private String playerAAvatar;
    private String playerBAvatar;
    private RecordVars chorusBean;
    private SongRecordChorusInfo chorusInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recorderlib_fragment_record_tip, container, false);
        // Loaded here because onViewCreated shows the first entry straight away, so the array must
        // not be empty.
        tipTexts = getResources().getStringArray(R.array.recorderlib_recording_sing_hint_tips);
        chorusPlayerLayout = view.findViewById(R.id.sm_chorus_player_layout);
        chorusTipsView = view.findViewById(R.id.start_chorus_tips);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // The factory must be set before the first setText, so the switcher has its two TextViews
        // from makeView to swap between.
        tvTip.setFactory(this);
        tvTip.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.recorderlib_record_tips_show));
        tvTip.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.recorderlib_record_tips_hide));
        tvTip.setText(tipTexts[0]);
        // A duration of Integer.MAX_VALUE ms, about 24.8 days, keeps the timer ticking every 3000
        // ms for the life of the screen.
        tipTimer = new TipsCountDownTimer(Integer.MAX_VALUE, 3000);
        tipTimer.start();
        Bundle bundle = getArguments();
        if (bundle != null) {
            chorusInfo = bundle.getParcelable("chorus_info");
            if (chorusInfo != null) {
                // This route always hides the chorus views, even though it still stores the
                // avatars and name.
                chorusVisible = false;
                joinMode = false;
                playerAAvatar = chorusInfo.getPlayerAAvatar();
                playerBAvatar = chorusInfo.getPlayerBAvatar();
                inviteUserName = chorusInfo.getInviteUserName();
            } else {
                chorusBean = (RecordVars) bundle.getSerializable("chorus_bean");
                if (chorusBean != null) {
                    chorusVisible = chorusBean.isAnyMediaKind();
                    joinMode = chorusBean.isAudioOrVideoOnly();
                    playerAAvatar = chorusBean.getPlayerAUrl();
                    playerBAvatar = chorusBean.getPlayerBUrl();
                    inviteUserName = chorusBean.getCollaboratorUserName();
                }
            }
        }
        refreshViews();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Cancelling first means showing the fragment again restarts the 3000 ms cycle instead of
        // starting a second timer, and a hidden fragment has no timer running.
        if (tipTimer != null) {
            tipTimer.cancel();
            if (!hidden) {
                tipTimer.start();
            }
        }
    }


    /**
     * Arguments are read only in onViewCreated, so this method and setChorusInfo take effect only
     * if called before the view is created. Each call replaces the whole Bundle, so the later call
     * wins.
     */
    public void setChorusBean(RecordVars recordBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("chorus_bean", recordBean);
        setArguments(bundle);
    }

    public void setChorusInfo(SongRecordChorusInfo info) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("chorus_info", info);
        setArguments(bundle);
    }

    /**
     * Uses the same mapping as the RecordVars branch of onViewCreated but applies it at once; a
     * null argument keeps the old values and only refreshes.
     */
    @Deprecated
    public void applyChorusBean(RecordVars recordBean) {
        this.chorusBean = recordBean;
        if (chorusBean != null) {
            chorusVisible = chorusBean.isAnyMediaKind();
            joinMode = chorusBean.isAudioOrVideoOnly();
            playerAAvatar = chorusBean.getPlayerAUrl();
            playerBAvatar = chorusBean.getPlayerBUrl();
            inviteUserName = chorusBean.getCollaboratorUserName();
        }
        refreshViews();
    }

    /**
     * Matches the chorus_info branch of onViewCreated, and needs the view to exist because
     * refreshViews changes its visibility.
     */
    public void applyChorusInfo(SongRecordChorusInfo info) {
        this.chorusInfo = info;
        if (chorusInfo != null) {
            chorusVisible = false;
            joinMode = false;
            playerAAvatar = chorusInfo.getPlayerAAvatar();
            playerBAvatar = chorusInfo.getPlayerBAvatar();
            inviteUserName = chorusInfo.getInviteUserName();
        }
        refreshViews();
    }

    /**
     * Each non-empty avatar URL is loaded with a default drawable as placeholder and error image;
     * an empty URL leaves that image unchanged. Without a context the avatars are skipped, but
     * visibility and text are still set.
     */
    private void refreshViews() {
        if (chorusVisible) {
            Context context = getContext();
            if (context != null) {
                if (!TextUtils.isEmpty(playerAAvatar)) {
                    GlideSdk.getRequestManager(context)
                            .load(playerAAvatar)
                            .placeholder(R.drawable.sm_chorus_default)
                            .dontAnimate()
                            .error(R.drawable.sm_chorus_default)
                            .into(smChorusPlayerA);
                }
                if (!TextUtils.isEmpty(playerBAvatar)) {
                    GlideSdk.getRequestManager(context)
                            .load(playerBAvatar)
                            .placeholder(R.drawable.sm_chorus_default)
                            .dontAnimate()
                            .error(R.drawable.sm_chorus_default)
                            .into(smChorusPlayerB);
                }
            }
            chorusPlayerLayout.setVisibility(View.VISIBLE);
            chorusTipsView.setVisibility(View.VISIBLE);
            if (joinMode) {
                chorusTipsView.setText(getString(R.string.recorderlib_chorus_start_join_tips, inviteUserName));
            } else {
                chorusTipsView.setText(getString(R.string.recorderlib_chorus_start_tips));
            }
        } else {
            chorusPlayerLayout.setVisibility(View.GONE);
            chorusTipsView.setVisibility(View.GONE);
        }
    }

    @Override
    public View makeView() {
        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setMinLines(3);
        tv.setMaxLines(4);
        tv.setGravity(Gravity.CENTER);
        // 0xffffffff is opaque white in ARGB.
        tv.setTextColor(0xffffffff);
        return tv;
    }

    @Override
    public void onDestroy() {
        if (tipTimer != null) {
            tipTimer.cancel();
        }
        super.onDestroy();
    }


    @Override
    public void onDestroyView() {
        // Cancelled here as well as in onDestroy because ticks write to tvTip, which belongs to
        // the view being torn down; cancelling twice does nothing more.
        if (tipTimer != null) {
            tipTimer.cancel();
        }
        super.onDestroyView();
    }

    class TipsCountDownTimer extends CountDownTimer {
        public TipsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // With a 5-entry array, ticks move tipIndex from 1 to 5 and show entries 1, 2, 3, 4
            // and then 0 again.
            tipIndex++;
            tvTip.setText(tipTexts[tipIndex % tipTexts.length]);
        }

        @Override
        public void onFinish() {

        }
    }
}
