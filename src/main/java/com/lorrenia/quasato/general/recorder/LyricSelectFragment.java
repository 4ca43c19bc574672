/*
 * Shows a song's lyric preview and lets the user pick a part to sing, reporting the choice or a
 * back press to a listener found at attach time. Arguments from newInstance give the media type,
 * song id and player number, while the LyricInfo comes in through setLyricInfo and is applied when
 * the view is created. The media type and player decide which of the pink and blue part buttons
 * are visible; the pink button reports part 1 and the blue one part 2. A feedback button opens a
 * confirmation dialog whose positive action logs a lyric_feedback event under this page.
 */
package com.lorrenia.quasato.general.recorder;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lorrenia.framework.base.BaseFragment2;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.fragment.CollabGuideFragment;
import com.lorrenia.quasato.general.recorder.performance.LyricInfo;
import com.lorrenia.quasato.general.recorder.ui.lyric.PreviewChorusLyricView;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.utils.MediaTypeUtils;

import java.util.HashMap;
import java.util.Map;

public final class LyricSelectFragment extends BaseFragment2 implements LogRecordSource {

    public static final String TAG = LyricSelectFragment.class.getSimpleName();

    @BindView(R.id.song_name_tv)
    TextView songNameTv;
    @BindView(R.id.song_artist_tv)
    TextView songArtistTv;
    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.pink_part_tv)
    TextView pinkPartTv;
    @BindView(R.id.blue_part_tv)
    TextView bluePartTv;
    @BindView(R.id.lyric_view)
    PreviewChorusLyricView lyricView;

    private String mediaType;
    private String songId;
    /**
     * Matched against 1 or 2 in onViewCreated; it reads as 0 when missing from the arguments.
     */
    private int player;

    private LyricSelectListener listener;

    /**
     * Held only in this field and not in the arguments, so it has to be set before onViewCreated
     * for the song name, artist and lyric view to be filled.
     */
    private LyricInfo lyricInfo;

    private CollabGuideFragment.OnJoinClickListener guideFragment;

    private Unbinder unbinder;

    public static LyricSelectFragment newInstance(String type, String songId, int player) {
        LyricSelectFragment fragment = new LyricSelectFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("song_id", songId);
        args.putInt("player", player);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getSource2() {
        // The log source is the host activity's page name when the host also implements
        // LogRecordSource, and null otherwise.
        Context context = getContext();
        if (context instanceof LogRecordSource) {
            return ((LogRecordSource) context).getPage();
        }
        return null;
    }

    public void setLyricInfo(LyricInfo lyricInfo) {
        this.lyricInfo = lyricInfo;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults of null, null and 0.
        if (getArguments() != null) {
            mediaType = getArguments().getString("type");
            songId = getArguments().getString("song_id");
            player = getArguments().getInt("player");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_lyric_select, container, false);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (lyricInfo != null) {
            songNameTv.setText(lyricInfo.name);
            songArtistTv.setText(lyricInfo.artist);
            lyricView.setLyric(lyricInfo);
        }
        // No media type hides both part buttons, and a chorus shows both. Any other type shows
        // only the player's part: player 2 shows blue and hides pink, and a player outside 1 and 2
        // leaves both as the layout declared them.
        if (mediaType == null) {
            pinkPartTv.setVisibility(View.GONE);
            bluePartTv.setVisibility(View.GONE);
        } else if (MediaTypeUtils.isChorus(mediaType)) {
            pinkPartTv.setVisibility(View.VISIBLE);
            bluePartTv.setVisibility(View.VISIBLE);
        } else {
            switch (player) {
                case 1:
                    pinkPartTv.setVisibility(View.VISIBLE);
                    bluePartTv.setVisibility(View.GONE);
                    break;
                case 2:
                    bluePartTv.setVisibility(View.VISIBLE);
                    pinkPartTv.setVisibility(View.GONE);
                    break;
            }
        }

        // The collab guide is placed only when a join listener has been supplied.
        if (guideFragment != null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.lyt_collab_guide, CollabGuideFragment.Companion.newInstance(guideFragment))
                    .commit();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is checked first, then each parent fragment up the chain; the first one
        // that implements LyricSelectListener wins.
        if (context instanceof LyricSelectListener) {
            listener = (LyricSelectListener) context;
        } else {
            Fragment parent = getParentFragment();
            while (parent != null) {
                if (parent instanceof LyricSelectListener) {
                    listener = (LyricSelectListener) parent;
                    break;
                }
                parent = parent.getParentFragment();
            }

        }
        // Attaching without any listener fails at once with a RuntimeException.
        if (listener == null) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that the click handlers, which null-check it, do nothing after detach.
        listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the view fields and click listeners; the null check keeps a second call
        // from reaching the binder, which throws once cleared.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @OnClick(R.id.btn_feedback)
    public void clickFeedback(View view) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setMessage(R.string.record_dialog_feedback_message);
        dialogBuilder.setNegativeButton(R.string.cancle, null);
        // Cancel dismisses without action; only the positive button submits feedback.
        dialogBuilder.setPositiveButton(R.string.recording_lyric_feedback, (di, i) -> submitFeedback(di, i));
        dialogBuilder.show();
    }

    /**
     * The toast shows before logging, and the dialog and button index are not used. The event
     * carries the media type, song id and current user id.
     */
    private void submitFeedback(DialogInterface di, int i) {
        ToastUtils.show(R.string.record_dialog_feedback_tip);

        Map<String, Object> params = new HashMap<>();
        params.put("media_type", mediaType);
        params.put("song_id", songId);
        params.put("user_id", UserManager.INSTANCE.getCurrentUserId());
        EventLogger.getInstance().log(getPage(), "lyric_feedback", getSource2(), params);
    }

    @OnClick(R.id.back_img)
    public void clickBack(View view) {
        if (listener != null) listener.onBackClicked();
    }

    @OnClick(R.id.pink_part_tv)
    public void clickPinK(View view) {
        if (listener != null) listener.onPartSelected(1);
    }

    @OnClick(R.id.blue_part_tv)
    public void clickBlue(View view) {
        if (listener != null) listener.onPartSelected(2);
    }

    @Override
    public String getPage() {
        return "collab_lyric";
    }

    public interface LyricSelectListener {

        void onBackClicked();

        void onPartSelected(int part);

    }
}
