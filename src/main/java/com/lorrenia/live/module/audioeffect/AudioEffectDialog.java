/*
 * Shows a bottom-anchored dialog with six fixed sound effects in a horizontal list, ordered by how
 * often each was chosen, and passes a tapped effect to OnSoundChosenListener.
 * EffectSoundResourcesHelper copies the sound files from assets into a cache folder on a
 * background thread started at construction. A tap on an effect whose file is not there yet copies
 * that one file first. Each choice bumps a per-effect counter in SharedPreferences, and the next
 * showAt reads the counters back and re-sorts.
 */
package com.lorrenia.live.module.audioeffect;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.live.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

/**
 * 音效弹窗.
 */
public class AudioEffectDialog implements DialogInterface.OnDismissListener, View.OnClickListener, EffectSoundAdapter.OnItemClickListener {
    private Context context;
    private SharedPreferences prefs;
    // sharepencaches key pre
    private String sortKeyPrefix = "EFFECT_SOUND_";
    private OnSoundChosenListener listener;
    private androidx.appcompat.app.AlertDialog dialog;
    private View contentView;
    // 关闭按钮
    private View closeButton;
    private RecyclerView recyclerView;
    private EffectSoundAdapter adapter;
    private EffectSoundResourcesHelper soundHelper;
    private List<SoundEffectEntity> soundList;
    // 上次点击时间
    private long lastClickTime;
    private View tempView;
    private View triangleView;
    /**
     * In pixels; when above 0 the triangle is shown at this left margin, otherwise the triangle is
     * hidden and the placeholder height is set instead.
     */
    private int triangleLeftMargin;

    /**
     * 构造函数.
     *
     * @param context
     */
    public AudioEffectDialog(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(this.context).inflate(R.layout.audio_effect_dialog, null);
        // Play counts live in the shared quasato preferences file, keyed by sortKeyPrefix.
        prefs = this.context.getSharedPreferences("quasato", Context.MODE_PRIVATE);
        // Starts the background asset copy at construction; the later call in initViews then finds
        // the helper already set and does nothing, unless release cleared it.
        prepareSoundFiles();
    }

    public void setListener(OnSoundChosenListener listener) {
        this.listener = listener;
    }

    /**
     * 显示弹窗.
     *
     * @param dpAt 不显示三角标时占位视图的高度(dp)
     */
    public void showAt(int dpAt) {
        if (dialog == null) {
            dialog = new androidx.appcompat.app.AlertDialog.Builder(context).create();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener(this);
        }
        dialog.show();
        // setContentView follows show() because showing runs AlertDialog's onCreate, which
        // installs its own layout. Views, window style and list are redone on every call, so
        // counts are re-read and re-sorted each time.
        dialog.setContentView(contentView);
        applyWindowStyle(dialog.getWindow());
        initViews(dialog.getWindow(), dpAt);
    }

    private void applyWindowStyle(Window window) {
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Full width, wrap height, anchored to the bottom, no dimming behind, and a transparent
        // background so only the layout's own drawing shows.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);
        window.setDimAmount(0);
        window.setWindowAnimations(R.style.party_room_bottom_dialog);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void initViews(Window window, int dpAt) {
        closeButton = window.findViewById(R.id.icon_close);
        recyclerView = window.findViewById(R.id.recylerview);
        tempView = window.findViewById(R.id.temp_view);
        triangleView = window.findViewById(R.id.iv_triangle);
        if (triangleLeftMargin > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) triangleView.getLayoutParams();
            layoutParams.leftMargin = triangleLeftMargin;
            triangleView.setLayoutParams(layoutParams);
            triangleView.setVisibility(View.VISIBLE);
        } else {
            triangleView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tempView.getLayoutParams();
            // dpAt is converted to pixels and becomes the placeholder's height; the placeholder
            // also dismisses the dialog when tapped.
            layoutParams.height = DimenUtils.dpToPx(dpAt);
            tempView.setLayoutParams(layoutParams);
        }
        prepareSoundFiles();
        buildSoundList();
        // reverseLayout uses the same RTL flag that flips the sort order in buildSoundList, so the
        // two settings have to change together.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, ResourceUtils.isLayoutRtl()));
        adapter = new EffectSoundAdapter(context);
        adapter.setItems(soundList);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        closeButton.setOnClickListener(this);
        tempView.setOnClickListener(this);
    }

    private void prepareSoundFiles() {
        // Because of the null check, the copy runs once per helper. It is asynchronous, so the
        // list can be built before the files exist, which is why onItemClick checks each file.
        if (soundHelper == null) {
            soundHelper = new EffectSoundResourcesHelper(context);
            Schedulers.io().scheduleDirect(new Runnable() {  // 拷贝文件
                @Override
                public void run() {
                    long start_time = System.currentTimeMillis();
                    soundHelper.copyAssetFolder(context, "effect", soundHelper.getFolderPath(context));
                    LogUtils.debug("EffectSoundDialog", "copyFilesFassets use time =" + (System.currentTimeMillis() - start_time));
                }
            });
        }
    }

    private void buildSoundList() {
        // Each path is root plus a file name with no separator added, so it lands inside the
        // folder only if root ends with one.
        String root= soundHelper.getFolderPath(context);
        soundList=new ArrayList<>();
        SoundEffectEntity soundModel=new SoundEffectEntity(1,ResourceUtils.getString(R.string.audio_effect_crow),R.drawable.icon_effect_crow,root+"effect_crow.m4a");
        // A missing key reads as 0, so an effect that was never chosen sorts with a count of 0.
        soundModel.sort=prefs.getInt(sortKeyPrefix+soundModel.id,0);
        soundList.add(soundModel);
        soundModel=new SoundEffectEntity(2,ResourceUtils.getString(R.string.audio_effect_awkward),R.drawable.icon_effect_awkward,root+"effect_awkward.m4a");
        soundModel.sort=prefs.getInt(sortKeyPrefix+soundModel.id,0);
        soundList.add(soundModel);
        soundModel=new SoundEffectEntity(3,ResourceUtils.getString(R.string.audio_effect_applause),R.drawable.icon_effect_applause,root+"effect_applause.m4a");
        soundModel.sort=prefs.getInt(sortKeyPrefix+soundModel.id,0);
        soundList.add(soundModel);
        soundModel=new SoundEffectEntity(4,ResourceUtils.getString(R.string.audio_effect_cheers),R.drawable.icon_effect_cheers,root+"effect_cheers.m4a");
        soundModel.sort=prefs.getInt(sortKeyPrefix+soundModel.id,0);
        soundList.add(soundModel);
        soundModel=new SoundEffectEntity(5,ResourceUtils.getString(R.string.audio_effect_horror),R.drawable.icon_effect_horror,root+"effect_horror.m4a");
        soundModel.sort=prefs.getInt(sortKeyPrefix+soundModel.id,0);
        soundList.add(soundModel);
        soundModel=new SoundEffectEntity(6,ResourceUtils.getString(R.string.audio_effect_laugh),R.drawable.icon_effect_laughing,root+"effect_laughing.m4a");
        soundModel.sort=prefs.getInt(sortKeyPrefix+soundModel.id,0);
        soundList.add(soundModel);
        // 根据sort排序，RTL时升序，否则降序
        Collections.sort(soundList, new Comparator<SoundEffectEntity>() {
            @Override
            public int compare(SoundEffectEntity o1, SoundEffectEntity o2) {
                // Collections.sort is stable, so ties keep id order. Example, not RTL, with crow
                // at 5, applause at 2 and the rest at 0: crow, applause, awkward, cheers, horror,
                // laugh.
                if (ResourceUtils.isLayoutRtl()) {
                    return o1.sort - o2.sort;
                }
                return o2.sort - o1.sort;
            }
        });
        LogUtils.debug("EffectSoundDialog","mList="+JsonUtils.toJson(soundList));
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Nothing is torn down on dismiss; the dialog, views and helper are kept for the next showAt.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.icon_close||v.getId() == R.id.temp_view) {
            dismiss();
        }
    }

    /**
     * Called with the chosen entity before its count is incremented.
     */
    public interface OnSoundChosenListener {
        void onSoundChosen(SoundEffectEntity sound);
    }

    @Override
    public void onItemClick(final SoundEffectEntity entity) {
        // 防抖点击
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            // The one-second window runs from the last accepted tap, and dropped taps do not reset
            // it. The first tap always passes because lastClickTime starts at 0.
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // After release the helper is null, so taps do nothing.
        if (soundHelper != null) {
            LogUtils.debug("EffectSoundDialog","onItemClick entity="+JsonUtils.toJson(entity));
            // A file that is present is reported at once; otherwise the single asset is copied
            // synchronously on this thread and reported only if the copy succeeds.
            if (soundHelper.fileExists(entity.soundPath)) {
                recordSelection(entity);
            } else {
                String fileName = entity.soundPath;
                // The substring drops the leading slash, so the asset path reads effect/name;
                // copyAssetFile still writes only the last segment into the cache folder.
                if (entity.soundPath.contains("/")) {
                    fileName = entity.soundPath.substring(entity.soundPath.lastIndexOf("/") + 1);
                }
                soundHelper.copyAssetFile(context, "effect/" + fileName, entity.soundPath, new EffectSoundResourcesHelper.CopyCallback() {
                    @Override
                    public void onCopied(String newPath) {
                        LogUtils.debug("EffectSoundDialog", "copyFileFassets entity=" + JsonUtils.toJson(entity));
                        recordSelection(entity);
                    }
                });
            }
        }
    }

    // 存储记录，播放
    private void recordSelection(SoundEffectEntity musicModelIndex) {
        // With no listener, the choice is neither reported nor counted.
        if (listener != null) {
            listener.onSoundChosen(musicModelIndex);
            // The count changes in memory and in preferences, but the visible order only changes
            // on the next showAt, when buildSoundList re-sorts.
            musicModelIndex.sort++;
            prefs.edit().putInt(sortKeyPrefix + musicModelIndex.id, musicModelIndex.sort).apply();
            prefs.edit().commit();
        }
    }

    /**
     * Drops references without dismissing a showing dialog; a later showAt creates a new dialog,
     * and initViews creates a new helper and restarts the asset copy.
     */
    public void release() {
        listener = null;
        soundHelper = null;
        // The adapter holds this same list, so clearing it also empties the adapter's data.
        if (soundList != null) {
            soundList.clear();
        }
        dialog = null;
    }


}
