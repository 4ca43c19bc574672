/*
 * Runs the singer's screen in a party room: it shows the song cover, the lyrics, live pitch
 * scoring, a chorus coin face-off and a gift-challenge bar. It also drives a KtvAudioController
 * that plays the backing track and records the voice. onViewCreated builds the UI from the shared
 * RoomStateManager, or, for the second chorus singer, first fetches the song through
 * LyricPresenter, which answers via showMedia or showError. startRecording then creates a
 * ProgressTimer and the controller. Each timer tick moves the lyrics, the score line and the
 * countdowns. The song's end, a user's finish or an error hands control back to the parent
 * PartyFragment, and releaseAudioController frees the engine.
 */
package com.lorrenia.ktvlib.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.math.MathUtils;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.quasato.app.model.GetUserSongResponse;
import com.lorrenia.baserecord.view.RecordScoreView;
import com.lorrenia.baserecord.view.intonation.IntonationData;
import com.lorrenia.baserecord.view.intonation.IntonationLine;
import com.lorrenia.baserecord.view.intonation.IntonationView;
import com.lorrenia.baserecord.view.score.ScorePopup;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.framework.router.AppRouter;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.display.KeyboardUtils;
import com.lorrenia.framework.utils.extensions.ViewExtKt;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.ktvlib.PartyActivity;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.comment2.MediaContract;
import com.lorrenia.ktvlib.di.DaggerPartyComponent;
import com.lorrenia.ktvlib.di.PartyModule;
import com.lorrenia.ktvlib.element.PartyGiftChallengeProgressElement;
import com.lorrenia.ktvlib.helper.CollabInviteHelper;
import com.lorrenia.ktvlib.helper.KtvRoomHelper;
import com.lorrenia.ktvlib.log.RecordingTimeLogger;
import com.lorrenia.ktvlib.presenter.LyricPresenter;
import com.lorrenia.ktvlib.presenter.PartyPresenter;
import com.lorrenia.ktvlib.room.RoomStateManager;
import com.lorrenia.quasato.audio.LyricSentence;
import com.lorrenia.quasato.audio.SMMidiNote;
import com.lorrenia.quasato.audio.SMNoteInfo;
import com.lorrenia.quasato.audio.effect.EffectType;
import com.lorrenia.quasato.audio.engine.IAudioEngine;
import com.lorrenia.quasato.audio.parms.RecordVars;
import com.lorrenia.quasato.audio.parms.effect.AEParam;
import com.lorrenia.quasato.controller.KtvAudioController;
import com.lorrenia.quasato.controller.RecordConfig;
import com.lorrenia.quasato.general.bean.RecordingBean;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.quasato.general.bean.SongBean;
import com.lorrenia.quasato.general.jump.DialogUtilsKt;
import com.lorrenia.quasato.general.latency.AudioConfigManager;
import com.lorrenia.quasato.general.recorder.LyricDownloader;
import com.lorrenia.quasato.general.recorder.ProgressTimer;
import com.lorrenia.quasato.general.recorder.config.AudioEffectManager;
import com.lorrenia.quasato.general.recorder.config.DataFileUtils;
import com.lorrenia.quasato.general.recorder.config.RecordDataUtils;
import com.lorrenia.quasato.general.recorder.performance.LyricInfo;
import com.lorrenia.quasato.general.recorder.performance.PitchNote;
import com.lorrenia.quasato.general.recorder.ui.lyric.PlayLyricView;
import com.lorrenia.quasato.general.recorder.ui.lyric.RecordLyricView;
import com.lorrenia.quasato.general.view.transform.RoundCornerBorderTransform;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.online.smgateway.bean.GiftChallengeItem;
import com.lorrenia.quasato.online.smgateway.bean.Singer;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.bean.command.RoomMessageCommand;
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache;
import com.lorrenia.quasato.online.view.SingerPKLayout;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.utils.NativeLibLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Besides the screen, it answers four roles: logging page and source for LogRecordSource,
 * receiving the fetched song through the MediaContract.Presenter callbacks, forwarding encoded
 * audio through AudioDataCallback, and reacting to engine events through KtvEventListener.
 */
public class PartySingFragment extends KtvRoomFragment implements LogRecordSource, MediaContract.Presenter, IAudioEngine.AudioDataCallback, KtvAudioController.KtvEventListener {
    /**
     * Bar of chorus tips, shown five seconds after the view opens for the first chorus singer and
     * faded out five seconds later.
     */
    @BindView(R.id.layout_chorus_tips)
    LinearLayout chorusTipsLayout;

    /**
     * Multi-line lyric view, shown while the parent's header is expanded; setLyricVisible swaps it
     * with singleLyricView.
     */
    @BindView(R.id.lyric_view)
    RecordLyricView lyricView;
    @BindView(R.id.single_lyric_view)
    PlayLyricView singleLyricView;
    @BindView(R.id.img_cover)
    ImageView imgCover;
    /**
     * Gift-challenge bar, with its progress fed by room commands and its countdown set in
     * onProgressTick from challengeEndMs.
     */
    @BindView(R.id.lyt_gift_challenge_progress)
    PartyGiftChallengeProgressElement lytGiftChallengeProgress;
    @BindView(R.id.lyt_record_score_realtime)
    ViewGroup lytRecordScoreRealtime;
    /**
     * Total-score view; setupIntonation sets its maximum from the controller's max score, and
     * score callbacks then move its progress.
     */
    @BindView(R.id.rsv_record_score_totalize)
    RecordScoreView rsvRecordScoreTotalize;
    /**
     * Live pitch line, started, paused and stopped in step with the fragment lifecycle and the
     * engine position.
     */
    @BindView(R.id.rsv_record_score_realtime)
    IntonationView rsvRecordScoreRealtime;
    /**
     * A selected state means the live pitch line is hidden, so the next click shows it again.
     */
    @BindView(R.id.imb_record_score_switcher)
    ImageButton imbRecordScoreSwitcher;

    /**
     * Score bubble, created lazily by the first showScoreViews and reused after that; it is
     * anchored to lytHeaderRegion.
     */
    ScorePopup scoreBubble;
    @BindView(R.id.lyt_header_region)
    ViewGroup lytHeaderRegion;

    @BindView(R.id.view_chorus_singer_pk_layout)
    SingerPKLayout singerPKLayout;

    @BindView(R.id.tv_sing_duration)
    TextView singDurationTextView;

    /**
     * Progress timer whose ticks call onProgressTick; it is replaced on each startRecording and
     * cancelled in onDestroyView.
     */
    private ProgressTimer recorder;
    /**
     * Parent fragment, set only through newInstance and not restored by the framework, so most
     * callers check it for null.
     */
    private PartyFragment partyFragment;

    /**
     * Handler built with no looper argument, so it posts to the looper of the thread that built
     * the fragment; score and pitch callbacks are moved onto that thread with it.
     */
    private Handler handler = new Handler();
    /**
     * Non-null only from initAudioController until releaseAudioController, so every user checks it
     * for null first.
     */
    private KtvAudioController audioController;
    /**
     * Room state shared with the rest of the party screen, fetched once when the fragment object
     * is built.
     */
    RoomStateManager sessionState = getRoomManager();

    private Disposable chorusTipsTimer;
    private LyricDownloader lyricDownloader = new LyricDownloader();
    /**
     * Last value given to setEffectEnabled, kept so that startEngine applies it to a newly built
     * controller.
     */
    private boolean effectEnabled = false;
    /**
     * Last value given to setVoiceMuted; startEngine passes it to setPlugHeadphone and
     * setVoiceEnabled, and while it is true the controller's voice is not muted.
     */
    private boolean voiceMuted = false;
    /**
     * Set true at the end of startEngine and cleared by onAccompanyStarted, so the end-of-song
     * work runs only once per start; onResume restarts the pitch line only while it is true.
     */
    private boolean recordingStarted = false;
    /**
     * Offset handed to the controller through setDuetOffset when initAudioController runs.
     */
    private long startOffset = 0;

    /**
     * Song length in milliseconds, for example a duration of 240 gives 240000; while it is 0,
     * onProgressTick shows no countdown and never ends the song by itself.
     */
    private long songDurationMs;
    /**
     * End of the gift challenge in milliseconds on the engine clock, set by showGiftChallenge.
     */
    private long challengeEndMs;

    @Override
    public void setPresenter(Object obj) {
        // The argument must be a MediaContract.View2; any other type throws ClassCastException
        // here.
        attachPresenter((MediaContract.View2) obj);
    }

    public static PartySingFragment newInstance(PartyFragment partyFragment) {
        // The parent reference is set on the new instance directly rather than through arguments,
        // so it exists only on objects made here.
        PartySingFragment fragment = new PartySingFragment();
        fragment.partyFragment = partyFragment;
        return fragment;
    }

    @Override
    public String getPage() {
        // The host activity must implement LogRecordSource or this cast throws; while the fragment
        // is detached, both getters return null.
        LogRecordSource source = (LogRecordSource) getActivity();
        if( source!=null ){
            return source.getPage();
        }
        return null;
    }

    @Override
    public String getSource2() {
        LogRecordSource source = (LogRecordSource) getActivity();
        if( source!=null ){
            // It forwards to the activity's getSource, not getSource2.
            return source.getSource();
        }
        return null;
    }

    public PartyPresenter getAudioSink() {
        // Both a host activity and a parent are needed; onData and onCodecConfig call this for
        // every audio buffer, and drop the buffer when it gives null.
        if( getActivity()!=null && partyFragment != null) {
            return (PartyPresenter) partyFragment.getPresenter10();
        }
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must be a PartyActivity, because the Dagger component is built from it; any
        // other host throws ClassCastException.
        DaggerPartyComponent.builder().partyModule(new PartyModule(((PartyActivity) context))).build().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_party_sing, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // There are three entry paths. With media already in the room state, the UI is built at
        // once. The second chorus singer instead builds placeholder media and loads the song, and
        // applySongResponse finishes the UI later. Anyone else ends the turn with "exception".
        if (sessionState.getCurrentMedia() != null) {
            loadCoverImage(sessionState.getCurrentMedia());
            setupLyricView();
            setupSingleLyric();
            scheduleChorusTipsIfFirst();
            setupChorusPk();
            showGiftChallengeFromState();
        } else {
            final Singer singer = sessionState.getSinger();
            if (singer != null && singer.isMeChorusSecondary()) {
                startChorusJoin(singer, sessionState);
            } else {
                if( partyFragment!=null ) {
                    partyFragment.endSing("exception");
                }
            }
        }
        // The pitch view is drawn over the lyric area with a transparent background.
        rsvRecordScoreRealtime.setTransparentBg(true);
        // One second after the view is created, the challenge is read again from room state;
        // updateGiftChallenge also decides between the face-off layout and the challenge bar.
        handler.postDelayed(() -> PartySingFragment.this.syncGiftChallenge(), 1000);
    }

    private void syncGiftChallenge() {
        updateGiftChallenge(sessionState.getSinger(), sessionState.getGiftChallenge());
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a pause, the pitch line restarts at the engine's position, so it stays in line
        // with the music; once the song has ended, recordingStarted is false and the line stays
        // paused.
        if (audioController != null && recordingStarted) {
            rsvRecordScoreRealtime.start(audioController.getPosition());
        }
    }

    @Override
    public void onPause() {
        rsvRecordScoreRealtime.pause();
        super.onPause();
    }

    @Override
    public void onStop() {
        cancelChorusTimer();
        super.onStop();
    }

    private void loadCoverImage(final SMMediaBean media) {
        SongBean songBean = media.getSong();
        // A missing song or empty cover URL only logs a warning, and the image view keeps whatever
        // it showed before.
        if (songBean != null && !TextUtils.isEmpty(songBean.cover_image)) {
            GlideSdk.with(PartySingFragment.this)
                    .load(songBean.cover_image)
                    .transform(new RoundCornerBorderTransform(getContext(), 30, 2))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imgCover);
        } else {
            LogUtils.warn("PartySing", "songBean为空或songBean.cover_image为空");
        }
    }

    private void setupLyricView() {
        LyricInfo info = null;
        // The lyric info is read from the current response; with no response it stays null, and
        // the lyric view is reset but left empty.
        if (sessionState.getCurrentResponse() != null) {
            info = sessionState.getCurrentResponse().getLyricInfo(true, getActivity());
        }
        SMMediaBean media = sessionState.getCurrentMedia();
        // Only chorus media fills RecordVars with the singers' avatars and the right-to-left flag;
        // solo media skips this block.
        if (media != null && media.isChorus()) {
            RecordVars recordVars = new RecordVars();
            if (media.isChorusJoin()) {
                // For a joining chorus the part is flipped: a sing_part of 1 becomes 2, and any
                // other value becomes 1. Otherwise sing_part is passed on unchanged.
                CollabInviteHelper.fillInviteAvatars(media, recordVars, sessionState.getSinger().queueExtra.sing_part == 1 ? 2 : 1);
            } else {
                CollabInviteHelper.fillInviteAvatars(media, recordVars, sessionState.getSinger().queueExtra.sing_part);
            }
            if( info!=null ) {
                recordVars.setLyricRtl(info.mIsLyricRtl);
            }
            lyricView.setSMRecordEntry(recordVars);
        }
        // The lyric type is 1 for solo media and 2 for chorus media; touch and per-word highlight
        // are switched off because the lyrics only follow playback.
        lyricView.setLyricType(!media.isChorus() ? 1 : 2);
        lyricView.setTouchEnabled(false);
        lyricView.setWordHighlightEnabled(false);
        lyricView.reset();
        lyricView.setState(1);
        if (info != null) {
            lyricView.setLyric(info);
        }
        if (partyFragment != null) {
            // The starting visibility follows the parent's header state, so the first view shown
            // matches the current header.
            setLyricVisible(partyFragment.headerExpanded);
        }
    }

    private void setupSingleLyric() {
        // The one-line view is reset before the download; its text arrives later through
        // loadLyric's callback.
        singleLyricView.reset();
        singleLyricView.setState(1);
        singleLyricView.setEnabled(false);
        if (sessionState != null && sessionState.getCurrentResponse() != null) {
            loadLyric(sessionState.getCurrentResponse().getSongId(), sessionState.getCurrentResponse().getLyric_url());
        }
    }

    private void loadLyric(final String songId, final String lyricUrl) {
        // The download is skipped when the downloader is already keyed to this song id; otherwise
        // any pending download is cancelled first, so a late result for another song cannot
        // overwrite this one.
        if (!lyricDownloader.isCurrentKey(songId)) {
            lyricDownloader.cancel();
            lyricDownloader.loadLyric(lyricUrl, songId, new LyricDownloader.LyricCallback() {
                @Override
                public void onLyricLoaded(LyricInfo lyricInfo) {
                    // A null result or an error leaves the one-line view without lyrics; nothing
                    // is retried.
                    if (null == lyricInfo) {
                        return;
                    }
                    if (singleLyricView != null) {
                        singleLyricView.setLyric(lyricInfo);
                    }
                }

                @Override
                public void onError(int error, String msg) {

                }
            });
        }
    }

    /**
     * 初始化双人合唱布局
     */
    public void setupChorusPk() {
        // Avatars and round are filled only for a chorus singer; the second singer comes from
        // UserInfoCache by chorus_uid and chorusName, and a missing profile gives an empty avatar
        // string.
        Singer singer = sessionState.getSinger();
        if (singer != null) {
            if (singer.isChorus()) {
                UserInfo info1 = singer.getUserInfo();
                UserInfo info2 = UserInfoCache.getInstance().getOrCreateUserInfo(singer.queueExtra.chorus_uid, singer.queueExtra.chorusName);
                singerPKLayout.setAvatars((info1 != null) ? info1.profile_image : "", (info2 != null) ? info2.profile_image : "");
                singerPKLayout.setRound(singer.singing_id, singer.queueExtra.sing_part);
            }
        }

        // The click listener is set even for solo singers, and each click reads the singer again
        // at click time, not the one seen during setup.
        singerPKLayout.setListener(new SingerPKLayout.ClickListener() {
            @Override
            public void onFirstAvatarClick(View view) {
                final Singer singer = sessionState.getSinger();
                if (singer != null) {
                    UserInfo userInfo = singer.getUserInfo();
                    if (userInfo != null) {
                        UserInfoAdvanceFragment.showDialog(getChildFragmentManager(),
                                getAudioSink(),
                                RoomBean.Companion.buildUserBeanByUserInfo(userInfo),
                                getPage(), "singing_user");
                    }
                }
            }

            @Override
            public void onSecondAvatarClick(View view) {
                final Singer singer = sessionState.getSinger();
                // The second avatar needs queueExtra, because the partner's id and name live
                // there.
                if (singer != null && singer.queueExtra != null) {
                    UserInfo userInfo = UserInfoCache.getInstance().getOrCreateUserInfo(singer.queueExtra.chorus_uid, singer.queueExtra.chorusName);
                    if (userInfo != null) {
                        UserInfoAdvanceFragment.showDialog(getChildFragmentManager(),
                                getAudioSink(),
                                RoomBean.Companion.buildUserBeanByUserInfo(userInfo),
                                getPage(), "singing_user");
                    }
                }
            }
        });
    }

    /**
     * 设置麦位挑战
     */
    private void showGiftChallengeFromState() {
        showGiftChallenge(sessionState.getSinger(), sessionState.getGiftChallenge());
    }

    public void updateSingerPk(int coins1, int coins2, boolean useAnimator) {
        // Both coin counts are passed through; useAnimator picks an animated or instant update.
        singerPKLayout.addCoins(coins1, coins2, useAnimator);
    }

    public void addChallengeProgress(int progress) {
        // Progress counts only while the bar is visible, and it adds to the current value: an
        // actual of 40 plus progress 10 becomes 50.
        if (lytGiftChallengeProgress.getVisibility() == View.VISIBLE) {
            lytGiftChallengeProgress.setChallengeProgress(null, lytGiftChallengeProgress.getActual() + progress);
        }
    }

    public void startRecording(long startOffset, int audioMode) {
        // The offset must be stored before initAudioController, which reads it into setDuetOffset.
        // The timer starts even without media, and its ticks then return early because no
        // controller exists.
        setStartOffset(startOffset);
        createRecorder();
        if (sessionState.getCurrentMedia() != null) {
            initAudioController(audioMode);
        }
    }

    private void createRecorder() {
        recorder = new ProgressTimer();
        recorder.setListener(time -> PartySingFragment.this.onProgressTick(time));
        // The timer starts ticking at once, with no delay.
        recorder.scheduleUpdate(0);
    }

    private void onProgressTick(final Long time) {
        // Ticks that arrive after releaseAudioController are ignored, so a timer left running does
        // nothing once the engine is gone.
        if (audioController == null) {
            return;
        }
        long record = audioController.getPosition();
        // The multi-line view gets both the engine position and the timer value; the one-line view
        // gets their difference.
        lyricView.updatePlayback(record, time);
        singleLyricView.onProgress(record - time);
        rsvRecordScoreRealtime.updateTime(record);
        if (songDurationMs > 0) {
            // The song ends once the position reaches songDurationMs. Only the singer who is not
            // the second chorus singer ends it here, and the recordingStarted guard in
            // onAccompanyStarted keeps it to one run. Example: duration 180000 and position 175500
            // show 4500 ms left.
            if (songDurationMs - record <= 0) {
                if (sessionState != null && sessionState.getSinger() != null
                        && !sessionState.getSinger().isMeChorusSecondary()) {
                    onAccompanyStarted();
                }
            }
            singDurationTextView.setText(NativeLibLoader.formatTime(songDurationMs - record));
        }

        // The challenge countdown is clamped to the range from 0 to challengeEndMs: an end of
        // 60000 at position 75000 gives 0, and at position 20000 it gives 40000.
        long duration = (long) MathUtils.clamp(challengeEndMs - record, 0f, (float) challengeEndMs);
        lytGiftChallengeProgress.setTimer(duration);
    }


    @Override
    public boolean isOwner() {
        // The owner check is the room founder role taken from the shared room state.
        return sessionState.getRoomRelation().isFounder();
    }

    @Override
    public boolean isAdmin3() {
        return sessionState.getRoomRelation().isAdmin();
    }

    public void setLyricVisible(boolean visible) {
        // Exactly one lyric view is shown; the other turns INVISIBLE, not GONE, so the layout does
        // not shift. Both views must already be bound.
        if (lyricView != null && singleLyricView != null) {
            if (visible) {
                lyricView.setVisibility(View.VISIBLE);
                singleLyricView.setVisibility(View.INVISIBLE);
            } else {
                lyricView.setVisibility(View.INVISIBLE);
                singleLyricView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initAudioController(int audioMode) {
        try {
            String decodeFile;
            String aacPath;
            String mixtureMidiFilePath;
            String instrumentalPath;
            final SMMediaBean media = sessionState.getCurrentMedia();
            RecordConfig config = new RecordConfig();
            config.setRecordType("audio");
            // Chorus media records as "audio_collab_join" and everything else as "audio"; the part
            // is 2 for the second chorus singer and 1 otherwise.
            boolean isSpecialType = media != null && media.isChorus();

            // 生成合唱的类型
            if (isSpecialType) {
                config.setMediaType("audio_collab_join");
            } else {
                config.setMediaType("audio");
            }
            int singPart = sessionState.getSinger().isMeChorusSecondary() ? 2 : 1;
            audioController = new KtvAudioController(config, singPart, audioMode);
            // Only audio mode 2 hooks the data callback, so only in that mode do encoded frames
            // reach onData and then the PartyPresenter.
            if (audioMode == 2) {
                audioController.setAudioDataCallback(this);
            }
            audioController.setDuetOffset(startOffset);
            String path = AppRouter.getPath(getActivity(), "");
            boolean hasDataFile = false;
            GetUserSongResponse response = sessionState.getCurrentResponse();
            aacPath = response.getInstrumentalPath(getActivity());
            // A ".data" instrumental path sets hasDataFile and drops every ".data" substring from
            // the path before it goes to prepareData.
            if (DataFileUtils.isDataFile(aacPath)) {
                hasDataFile = true;
                aacPath = aacPath.replace(".data", "");
            }
            decodeFile = response.getVocalPath(getActivity());
            mixtureMidiFilePath = response.getDecodedInstrumentalPath();
            instrumentalPath = response.getResampledInstrumentalPath();
            // The singer's duration is taken as seconds; 200 becomes 200000 ms.
            songDurationMs = sessionState.getSinger().duration * 1000;
            final String soloPart;
            // Only a solo singer passes the room's vocal path as the solo part; chorus singers
            // pass an empty string.
            if (sessionState.getSinger().isSolo()) {
                soloPart = sessionState.getVocalPath();
            } else {
                soloPart = "";
            }
            if (null != audioController) {
                int latency = RecordDataUtils.getInstance().getLatency();
                // -9999 is the sentinel for no stored latency, so the default latency is used
                // instead; startEngine repeats the same rule.
                if (-9999 == latency) {
                    latency = (int) RecordDataUtils.getInstance().getDefaultLatency();
                }
                audioController.prepareData(getActivity(), path, hasDataFile, aacPath, mixtureMidiFilePath, instrumentalPath,
                        decodeFile, response.getDecodedVocalPath(), response.getResampledVocalPath(),
                        latency, RecordDataUtils.getInstance().getDefaultLatency(), AudioConfigManager.getAudioConfig(), soloPart);
                audioController.setKeyChanges(response.getSMKeyChanges());
            }

            // The song length is logged in seconds, and the media type as "collab" or "solo";
            // recording is flagged for everyone but the second chorus singer.
            RecordingTimeLogger.getInstance().putParam("song_id", response.getSongId());
            RecordingTimeLogger.getInstance().putParam("song_length", songDurationMs / 1000);
            RecordingTimeLogger.getInstance().putParam("media_type", (media != null && media.isChorus()) ? "collab" : "solo");
            RecordingTimeLogger.getInstance().setRecording(!sessionState.getSinger().isMeChorusSecondary());
            RecordingTimeLogger.getInstance().setStartTime(System.currentTimeMillis());

            // Playback covers the whole song, from 0 to songDurationMs.
            startEngine(0L, songDurationMs);
        } catch (Exception e) {
            // On any failure the logger gets song id "0" and length 0, the same recording flag
            // rule is applied, and handleSingError shows the error dialog and frees the
            // controller.
            if (sessionState != null && sessionState.getSinger() != null
                    && !sessionState.getSinger().isMeChorusSecondary()) {
                RecordingTimeLogger.getInstance().setRecording(true);
            } else {
                RecordingTimeLogger.getInstance().setRecording(false);
            }
            RecordingTimeLogger.getInstance().putParam("song_id", "0");
            RecordingTimeLogger.getInstance().putParam("song_length", 0);
            RecordingTimeLogger.getInstance().setStartTime(System.currentTimeMillis());

            e.printStackTrace();
            handleSingError();
        }
    }

    private void startEngine(long startAt, long duration) {

        int latency = RecordDataUtils.getInstance().getLatency();
        if (-9999 == latency) {
            latency = (int) RecordDataUtils.getInstance().getDefaultLatency();
        }

        // A stored volume of -1 means unset; the defaults are 70 for index 2, 50 for index 1 and
        // 50 for index 3.
        int musicVol = RecordDataUtils.getInstance().getVolume(2);
        if (musicVol == -1) {
            musicVol = 70;
        }
        int guideVol = RecordDataUtils.getInstance().getVolume(1);
        if (guideVol == -1) {
            guideVol = 50;
        }
        int recordVol = RecordDataUtils.getInstance().getVolume(3);
        if (recordVol == -1) {
            recordVol = 50;
        }

        EffectType type = AudioEffectManager.getInstance().getEffectByName2(RecordDataUtils.getInstance().getEffectName());
        // The range is started before the listener and the echo and voice switches are applied;
        // the switches reuse the last values the UI set, so a new controller matches the current
        // toggles.
        audioController.startRange(startAt, duration, latency);
        audioController.setEventListener(this);
        sessionState.setEarBack(effectEnabled);
        audioController.setEchoEnabled(effectEnabled);
        sessionState.setPlugHeadphone(voiceMuted);
        audioController.setVoiceEnabled(voiceMuted);

        Pair<List<LyricSentence>, List<SMMidiNote>> notePairs = buildNotePairs();

        // Scoring runs only when buildNotePairs returns lyric sentences; otherwise the engine just
        // sings and the score views are hidden.
        if( notePairs!=null && notePairs.first!=null ){
            SMNoteInfo noteInfo = audioController.startScoring(startAt, musicVol, guideVol, recordVol, type, notePairs.first, notePairs.second);
            // The voice is muted only when there is a record file, the record volume is above 0
            // and voiceMuted is false; a record volume of 0 keeps it unmuted.
            audioController.setVoiceMuted(audioController.hasRecordFile() && recordVol > 0 && !voiceMuted);
            if( noteInfo!=null ) {
                int maxScore = audioController.getMaxScore();
                // The max score and note info are saved to room state before the score views are
                // set up; a null note info hides them instead.
                sessionState.setScoreInfo(maxScore, noteInfo);
                setupIntonation(maxScore, noteInfo);
            }
            else {
                hideScoreViews();
            }
        }
        else {
            audioController.startSinging(startAt, musicVol, guideVol, recordVol, type);
            hideScoreViews();
        }
        // This is set last, so an exception thrown earlier in the start leaves the song unmarked
        // and onAccompanyStarted will not end it.
        recordingStarted = true;
    }

    private Pair<List<LyricSentence>, List<SMMidiNote>> buildNotePairs() {
        Singer singer = sessionState.getSinger();
        // Solo singers get a result only when both the lyric sentences and the pitch notes exist;
        // every other case returns null, which turns scoring off.
        if( singer!=null && singer.isSolo() ) { // 只有独唱显示分数
            List<LyricSentence> sentences = null;
            List<PitchNote> notes = null;
            GetUserSongResponse response = sessionState.getCurrentResponse();
            if( response!=null ) {
                LyricInfo info = response.getLyricInfo(true, getActivity());
                if( info!=null ) {
                    sentences = info.getSmLyricSentBeanList();
                }
                notes = response.getNotes(getActivity());
            }
            if( sentences!=null && notes!=null ) {
                List<SMMidiNote> midiNotes = new ArrayList<>();
                for (PitchNote note : notes) {
                    SMMidiNote midiNote = new SMMidiNote();
                    // Note times in seconds are turned into whole milliseconds; 1.25 becomes 1250.
                    // The duration field is filled from end minus start.
                    midiNote.setStartTime((int) (note.getStartTime() * 1000.0));
                    midiNote.setDuration((int) ((note.getEndTime() - note.getStartTime()) * 1000.0));
                    // The pitch is truncated to an int, so 62.7 becomes 62 cents.
                    midiNote.setCents((int) note.getPitch());
                    midiNotes.add(midiNote);
                }
                return new Pair<>(sentences, midiNotes);
            }
        }
        return null;
    }

    public void releaseAudioController() {
        // The end position is written to room state before the engine stops, so the position is
        // read while it is still valid; a failure is only logged, and the field is still cleared.
        rsvRecordScoreRealtime.pause();
        if (audioController != null) {
            try {
                sessionState.setEndTime(audioController.getPosition());
                audioController.stopSinging();
                audioController.release();
            } catch (Exception e) {
                Log.e(TAG, "exception : " + e.getLocalizedMessage());
            }
            // Clearing the field makes later calls here do nothing and makes later timer ticks
            // return early.
            audioController = null;
        }
    }

    @OnClick(R.id.party_sing_root)
    public void clickRootView(View view) {
        // A tap anywhere on the root hides the soft keyboard.
        KeyboardUtils.hideKeyboardForActivity(getActivity());
    }

    @Override
    public void onAccompanyStarted() {
        // The flag makes this run at most once per start, whether the engine or onProgressTick
        // triggers it.
        if( !recordingStarted ) {
            return;
        }
        recordingStarted = false;
        if (partyFragment != null && partyFragment.isAdded()) {
            Singer singer = sessionState.getSinger();
            // A solo singer whose position has reached 60000 ms counts as having sung long enough,
            // and this flag goes along to the parent.
            boolean isFinishSongInSpecialTime =
                    singer != null &&
                    singer.isSolo() &&
                    audioController != null &&
                    audioController.getPosition() >= 60000l;
            // With a finished score, the grade percent and its comment are sent with code 2;
            // otherwise the generic ending text goes with percent 0.
            if (audioController != null && audioController.isScoreDone()) {
                int percent = KtvRoomHelper.getScoreGrade(audioController.getTotalScore(),
                        audioController.getMaxScore());
                partyFragment.scheduleSingEnd(KtvRoomHelper.getGradeComment(percent), percent, 2, isFinishSongInSpecialTime);
            } else {
                partyFragment.scheduleSingEnd(ResourceUtils.getString3(R.string.party_singer_singing_ending), 0, 2, isFinishSongInSpecialTime);
            }
        }
        // The engine is freed even when the parent is gone or not added.
        releaseAudioController();
    }

    @Override
    public void onRecordFile(String file) {
        // This engine callback is handled the same way as a failure: error dialog plus release.
        handleSingError();
    }

    private void handleSingError() {
        final android.app.Activity activity = getActivity();
        if (activity != null) {
            // The dialog is posted with runOnUiThread, so the call works from any thread, while
            // the release below runs at once on the calling thread.
            activity.runOnUiThread(() -> showErrorDialogOnUi(activity));
        }
        releaseAudioController();
    }

    private void showErrorDialogOnUi(android.app.Activity activity) {
        showErrorDialog(activity);
    }

    public void showErrorDialog(android.app.Activity activity) {
        // The turn ends with "exception" before the dialog is built, so the parent acts even when
        // no activity is left to show it.
        if(partyFragment!=null ) {
            partyFragment.endSing("exception");
        }
        String title = ResourceUtils.getString3(
                R.string.record_dialog_sorry_title);
        String msg = ResourceUtils.getString3(
                R.string.party_error_later_retry);
        if (activity != null) {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton(ResourceUtils.getString3(R.string.OK), null)
                    .create();
            // The OK button has no listener, so it only closes the dialog; tapping outside closes
            // it too.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    @Override
    public void onDestroyView() {
        // The pitch view and timer stop first, so no tick reaches a released controller; then the
        // engine and any lyric download are cancelled.
        rsvRecordScoreRealtime.stop();
        if (recorder != null) {
            recorder.cancel();
        }
        releaseAudioController();

        if (lyricDownloader != null) {
            lyricDownloader.cancel();
        }
        super.onDestroyView();
    }

    @OnClick(R.id.btn_finish_sing)
    public void finishSing(){
        FragmentActivity activity = getActivity();
        AlertDialog dialog =
                DialogUtilsKt.createFullDialog(
                        activity,
                        "",
                        ResourceUtils.getString3(R.string.party_room_popup_finish_sing_label),
                        ResourceUtils.getString3(R.string.party_room_popup_finish_sing_yes),
                        (dialog1, which)->onFinishConfirm(dialog1, which),
                        ResourceUtils.getString3(R.string.party_room_popup_finish_sing_no),
                        (dialog1, which)->onFinishCancel(dialog1, which),
                        null
                );
        // The dialog is shown only when it was built and the activity is still active.
        if( dialog!=null && ActivityUtils.isActive(activity) ) {
            dialog.show();
        }
    }

    private void onFinishConfirm(DialogInterface dialog1, int which) {
        if( partyFragment!=null ) {
            // With a finished score, a confirmed finish sends the grade with code 1001 and the
            // 60-second flag; otherwise the turn ends as "initiative". Without a parent, nothing
            // is released and only the dialog closes.
            if (audioController != null && audioController.isScoreDone()) {
                int percent = KtvRoomHelper.getScoreGrade(audioController.getTotalScore(),
                        audioController.getMaxScore());
                partyFragment.scheduleSingEnd(KtvRoomHelper.getGradeComment(percent), percent, 1001, audioController.getPosition() >= 60000l);
            } else {
                partyFragment.endSing("initiative");
            }
            releaseAudioController();
        }
        dialog1.cancel();
    }

    private static void onFinishCancel(DialogInterface dialog1, int which) {
        dialog1.cancel();
    }

    @OnClick(R.id.imb_record_score_switcher)
    public void onToggleRecordScoreLayouts() {
        // Selected means hidden: showing slides the line in over 80 dp in 200 ms, and the selected
        // state flips only when the animation ends.
        if (imbRecordScoreSwitcher.isSelected()) {
            rsvRecordScoreRealtime.setVisibility(View.VISIBLE);
            ViewExtKt.animateShow(rsvRecordScoreRealtime, ResourceUtils.dpToPx(80), 200, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    imbRecordScoreSwitcher.setSelected(false);
                }
            });
        } else {
            ViewExtKt.animateHide(rsvRecordScoreRealtime, ResourceUtils.dpToPx(80), 200, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    rsvRecordScoreRealtime.setVisibility(View.GONE);
                    imbRecordScoreSwitcher.setSelected(true);
                }
            });
        }
    }

    public void setAudioEffect(EffectType effect, AEParam param) {
        // The effect is always saved to room state, but it reaches the engine only while a
        // controller exists.
        sessionState.setEffect(effect, param);
        if (audioController != null) {
            audioController.setEffect(effect, param);
        }
        LogUtils.warn(TAG, "AudioEffect : " + effect.name());
    }

    public void setVolume(int type, int progress) {
        sessionState.setVolume(type, progress);
        if (audioController != null) {
            audioController.setTrackVolume(type, progress);
            // Index 3 also updates voice muting, by the same rule as startEngine: a record file, a
            // nonzero level and voiceMuted false.
            if (type == 3) {
                audioController.setVoiceMuted(audioController.hasRecordFile() && progress != 0 && !voiceMuted);
            }
        }
        // The log names index 2 "voice", index 3 "guide" and any other index "music".
        LogUtils.warn(TAG, "onVolumeChange : " + (type == 2 ? "voice" : type == 3 ? "guide" : "music") + progress);
    }

    public void setEffectEnabled(boolean enabled) {
        // Room state, the live controller and the remembered flag are all updated, so a controller
        // built later starts with the same echo setting.
        sessionState.setEarBack(enabled);
        if (audioController != null) {
            audioController.setEchoEnabled(enabled);
        }
        effectEnabled = enabled;
    }

    public void setVoiceMuted(boolean enabled) {
        sessionState.setPlugHeadphone(enabled);
        if (audioController != null) {
            audioController.setVoiceEnabled(enabled);
            // Here the record level is read from stored settings, not from room state, to decide
            // whether the voice is muted.
            int recordVol = RecordDataUtils.getInstance().getVolume(3);
            audioController.setVoiceMuted(audioController.hasRecordFile() && recordVol != 0 && !enabled);
        }
        voiceMuted = enabled;
    }

    public void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }

    public void startChorusJoin(Singer singer, RoomStateManager sessionState) {
        // Placeholder media is built from the queue entry: the recording's player is the singer's
        // sing_part, only the song id is filled, and the same user model serves as both user and
        // inviter.
        RecordingBean recording = new RecordingBean();
        int collabType = singer.queueExtra.sing_part;
        recording.player = collabType;

        UserInfo userInfo = UserInfoCache.getInstance().getOrCreateUserInfo(singer.uid, singer.userName);

        SongBean song = new SongBean();
        song.id = String.valueOf(singer.song_id);

        Recordings item = new Recordings();
        UserModel userModel = new UserModel();
        userModel.userID = String.valueOf(singer.uid);
        userModel.avatar = (userInfo != null) ? userInfo.profile_image : "";

        item.user_invite = userModel;
        item.user = userModel;
        item.recording = recording;
        item.song = song;

        SMMediaBean media = new SMMediaBean();
        media.setMediaType("audio_collab_join")
                .setSong(item.song)
                .setRecording(item.recording)
                .setUserInvite(item.user_invite)
                .setUser(item.user)
                .setIndex(0);
        // Slot time and media go into the room state that was passed in, and LyricPresenter then
        // loads the song and answers through showMedia or showError.
        sessionState.setSlotTime(singer.singing_id);
        sessionState.setSlotMedia(media);

        new LyricPresenter(this, media).start4();
    }

    @Override
    public void showError(String noLyric) {
        // The message argument is not used; the turn ends with "exception" on the main thread.
        AndroidSchedulers.mainThread().scheduleDirect(() -> endSingWithException());
    }

    private void endSingWithException() {
        if (partyFragment != null) {
            partyFragment.endSing("exception");
        }
    }

    @Override
    public void showMedia(SMMediaBean media, GetUserSongResponse response) {
        // The media argument is not used; the response is applied on the main thread against the
        // slot media already stored.
        AndroidSchedulers.mainThread().scheduleDirect(() -> applySongResponse(response));
    }

    private void applySongResponse(GetUserSongResponse response) {
        // The response must be stored before the setup calls, because each of them reads it back
        // from room state.
        sessionState.setSlotResponse(response);
        sessionState.saveSlotData();

        setupLyricView();
        setupSingleLyric();
        setupChorusPk();
        showGiftChallengeFromState();
    }

    /**
     * 设置合唱提示
     */
    private void scheduleChorusTipsIfFirst() {
        if (sessionState != null && sessionState.getSinger() != null) {
            // Tips are scheduled only for the first chorus singer.
            if (sessionState.getSinger().isMeChorusFirst()) {
                scheduleChorusTips();
            }
        }
    }

    @OnClick(R.id.iv_close_chorus_tips)
    public void closeChorusTips() {
        chorusTipsLayout.setVisibility(View.GONE);
    }

    @Override
    public void onMessageReceived(Message msg) {
        // Only messages whose what is 900403 and whose obj is a RoomMessageCommand are handled;
        // all others are ignored.
        if (msg.what == 900403 && msg.obj instanceof RoomMessageCommand) {
            handleRoomCommand((RoomMessageCommand) msg.obj);
        }
    }

    private void handleRoomCommand(RoomMessageCommand command) {
        Singer singer = command.singer;
        // The singer's own challenge item takes precedence; the command's item is used only when
        // the singer has none.
        GiftChallengeItem challengeItem = singer != null && singer.giftChallengeItem != null ? singer.giftChallengeItem : command.giftChallengeItem;
        switch (command.notifyType) {
            // Types 2 and 13 rebuild the challenge, 14 refreshes its progress, 15 hides it, and
            // other types are ignored.
            case 2:
            case 13:
                updateGiftChallenge(singer, challengeItem);
                break;
            case 14:
                refreshGiftChallenge(challengeItem);
                break;
            case 15:
                hideGiftChallenge(challengeItem);
                break;
            default:
                break;
        }
    }

    private void updateGiftChallenge(Singer singer, GiftChallengeItem item) {
        // The face-off layout and the challenge bar never show together: with no item the bar
        // hides and only a chorus singer gets the face-off.
        if( item==null ) {
            hideGiftChallenge(null);
            if( singer!=null && singer.isChorus() ) {
                singerPKLayout.setVisibility(View.VISIBLE);
            }
            else {
                singerPKLayout.setVisibility(View.GONE);
            }
        }
        else {
            singerPKLayout.setVisibility(View.GONE);
            showGiftChallenge(singer, item);
        }
    }

    private void showGiftChallenge(Singer singer, GiftChallengeItem item) {
        if (item == null || item.info == null) {
            return;
        }
        // The challenge lasts for the shorter of the song and the challenge time, in seconds,
        // converted to milliseconds: 200 and 90 give 90000.
        challengeEndMs = Math.min(singer == null ? Integer.MAX_VALUE : singer.duration, item.info.challengeTime) * 1000;
        lytGiftChallengeProgress.setVisibility(View.VISIBLE);
        int target = item.info != null ? item.info.challengeScore : 1;
        lytGiftChallengeProgress.setChallengeProgress(target, item.currentScore);
    }

    private void hideGiftChallenge(GiftChallengeItem challengeItem) {
        // The item argument is not read; the bar is simply hidden.
        lytGiftChallengeProgress.setVisibility(View.GONE);
    }

    private void refreshGiftChallenge(GiftChallengeItem item) {
        if( item!=null ) {
            // Without info, the target is 1.
            int target = item.info != null ? item.info.challengeScore : 1;
            lytGiftChallengeProgress.setChallengeProgress(target, item.currentScore);
        }
    }

    private void setupIntonation(int maxScore, SMNoteInfo noteInfo) {
        try {

            List<IntonationLine> intonationLines = new ArrayList<>();
            // Each note's milliseconds go back to seconds for the view (1250 becomes 1.25), and
            // each note's cents value is passed to setActiveColor.
            for (SMMidiNote smMidiNote : noteInfo.getNoteList()) {
                IntonationLine intonationLine = new IntonationLine();
                intonationLine.setStartSec((double) (((float) smMidiNote.getStartTime()) / 1000.0f));
                intonationLine.setDurationScale((float) (smMidiNote.getDuration()) / 1000.000f);
                intonationLine.setActiveColor(smMidiNote.getCents());
                intonationLines.add(intonationLine);
            }

            final IntonationData intonationData = new IntonationData();
            intonationData.setMaxCents(noteInfo.getMaxNote());
            intonationData.setMinCents(noteInfo.getMinNote());
            intonationData.setLines(intonationLines);

            rsvRecordScoreTotalize.setMaxProgress(maxScore);
            rsvRecordScoreTotalize.setProgress(0);
            rsvRecordScoreRealtime.setSMIntonationData(intonationData);

            // Both callbacks come from the engine and are posted through handler before they touch
            // any view.
            audioController.setScoreCallback((j, duration, score) -> {
                onScoreUpdate(j, duration, score);
            });

            audioController.setNoteCallback((pitch, isRight) -> {
                onNotePitch(pitch, isRight);
            });
            showScoreViews();
        } catch (Exception e) {
            hideScoreViews();
            if(com.lorrenia.config.AppConfig.INSTANCE.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    private void onScoreUpdate(int j, int duration, int score) {
        // All three values go to room state; the callback's second value then goes to the bubble
        // and the third to the total-score progress.
        sessionState.setScoreResult(j, duration, score);
        handler.post(() -> updateScoreProgress(duration, score));
    }

    private void updateScoreProgress(int score, int progress) {
        scoreBubble.setScore(score);
        rsvRecordScoreTotalize.setProgress(progress);
    }

    private void onNotePitch(final int pitch, final boolean isRight) {
        // Every pitch event is logged before being posted to the view.
        LogUtils.info("SM-KTV", "note pitch: " + pitch + ", isHit: " + isRight);
        handler.post(() -> showHitNote(pitch, isRight));
    }

    private void showHitNote(final int pitch, final boolean isRight) {
        rsvRecordScoreRealtime.setPitch(pitch, isRight);
    }

    private void showScoreViews() {
        rsvRecordScoreTotalize.setVisibility(View.VISIBLE);
        lytRecordScoreRealtime.setVisibility(View.VISIBLE);
        rsvRecordScoreRealtime.setVisibility(View.VISIBLE);
        // The pitch line starts from 0 each time the score views are shown.
        rsvRecordScoreRealtime.start(0);
        imbRecordScoreSwitcher.setVisibility(View.VISIBLE);

        if (scoreBubble == null) {
            scoreBubble = new ScorePopup(getActivity());
        }
        scoreBubble.showAt(lytHeaderRegion, 0);
        scoreBubble.reset();

        // The total score fades in over 300 ms, and each animation frame sets its progress back to
        // 0.
        ViewExtKt.animateAlpha(rsvRecordScoreTotalize, 0, 1, 300, (ValueAnimator.AnimatorUpdateListener) animation -> resetScoreProgress(animation));
    }

    private void resetScoreProgress(ValueAnimator animation) {
        rsvRecordScoreTotalize.setProgress(0);
    }

    private void hideScoreViews() {
        // The total score turns INVISIBLE and its alpha 0, so it keeps its space, while the live
        // area and switcher turn GONE.
        rsvRecordScoreTotalize.setVisibility(View.INVISIBLE);
        lytRecordScoreRealtime.setVisibility(View.GONE);
        imbRecordScoreSwitcher.setVisibility(View.GONE);
        if (scoreBubble != null) {
            scoreBubble.dismiss();
        }
        rsvRecordScoreTotalize.setAlpha(0f);
    }

    /**
     * 启动定时显示合唱提示
     */
    private void scheduleChorusTips() {
        // The tips appear after five seconds; the handle is kept so onStop can cancel them if the
        // screen stops first.
        chorusTipsTimer = io.reactivex.Observable.timer(5L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> onChorusTipsDelay(l));
    }

    private void onChorusTipsDelay(Long aLong) throws Exception {
        showChorusTips();
        // The timer has already fired, so disposing it here only clears the handle.
        cancelChorusTimer();
    }

    private void cancelChorusTimer() {
        if (chorusTipsTimer != null && !chorusTipsTimer.isDisposed()) {
            chorusTipsTimer.dispose();
        }
    }

    private void showChorusTips() {
        // The timer can fire after the fragment leaves its activity, so the fragment must still be
        // added and have an activity.
        if (isAdded()) {
            final Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> animateChorusTipsIn(activity));
            }
        }
    }

    private void animateChorusTipsIn(Activity activity) {
        chorusTipsLayout.setVisibility(View.VISIBLE);
        Animation inAnim = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.ktv_chorus_tips_in);
        chorusTipsLayout.startAnimation(inAnim);

        // A second five-second timer hides the tips; it is registered with addDisposable rather
        // than chorusTipsTimer.
        addDisposable(io.reactivex.Observable.timer(5L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> onChorusTipsHideTimer(it)));
    }

    private void onChorusTipsHideTimer(Long aLong) throws Exception {
        // The tips are hidden only while still visible, so tips the user closed by hand are not
        // animated again.
        if (chorusTipsLayout.getVisibility() == View.VISIBLE) {
            hideChorusTips();
        }
    }

    private void hideChorusTips() {
        if (isAdded()) {
            final Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> fadeOutChorusTips());
            }
        }
    }

    private void fadeOutChorusTips() {
        AlphaAnimation animationFadeOut = new AlphaAnimation(1.0f, 0.0f);
        // The fade runs for one second, and the layout turns GONE only if the fragment is still
        // added when it ends.
        animationFadeOut.setDuration(1000);
        animationFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isAdded()) {
                    chorusTipsLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        chorusTipsLayout.startAnimation(animationFadeOut);
    }

    @Override
    public void onData(byte[] bytes, int bytesSize, long pts, long totalTime) {
        // Each encoded buffer goes to the PartyPresenter, and is dropped while no parent presenter
        // is reachable.
        if( getAudioSink()!=null ) {
            getAudioSink().sendAudioFrame(bytes, bytesSize, pts, totalTime);
        }
    }

    @Override
    public void onCodecConfig(byte[] codecConfig) {
        // The codec configuration bytes are sent through sendAudioData, not sendAudioFrame.
        if( getAudioSink()!=null ) {
            getAudioSink().sendAudioData(codecConfig);
        }
    }

    public void attachPresenter(MediaContract.View2 presenter) {
    }
}
