/*
 * Runs the broadcaster's camera preview before and during a live stream. inflateViews inflates the
 * preview, prepare and filter-level views from their stubs and builds an SMRecordingScheduler over
 * the preview surface. setupPreview then wires the prepare view's buttons to cover picking, camera
 * switching, the filter panels and the start of the broadcast. Filter and props panels are added
 * as fragments whose tag and back-stack name are their class simple name, which is how
 * closeTopLayer and the dismiss helpers find them. Audio stays muted in LiveRoomState from
 * inflateViews until startLive, which also registers the headset receiver that drives the
 * callback, the headphone popup and the stream controller's play and mute state.
 */
package com.lorrenia.livelib.room.delegate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.theartofdev.edmodo.cropper.CropImage;
import com.lorrenia.common.view.bubbleseekbar.BubbleSeekBar;
import com.lorrenia.log.AppLogger;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.FileUtils;
import com.lorrenia.framework.utils.ImageUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.bean.LiveFilterBean;
import com.lorrenia.livelib.filter.FilterDialogFragment;
import com.lorrenia.livelib.props.PropsDialogFragment;
import com.lorrenia.livelib.room.LiveFilterManager;
import com.lorrenia.livelib.room.pk.PkManager;
import com.lorrenia.livelib.room.presenter.LiveRoomInfoProvider;
import com.lorrenia.livelib.room.sdk.LiveStreamController;
import com.lorrenia.livelib.room.view.LiveRoomPrepareView;
import com.lorrenia.live.backpack.GiftBackpackCache;
import com.lorrenia.quasato.general.publish.ClipImageActivity;
import com.lorrenia.quasato.general.recorder.config.RecordDataUtils;
import com.lorrenia.quasato.general.view.dialog.HeadphonePopupWindow;
import com.lorrenia.quasato.live.state.LiveRoomState;
import com.lorrenia.quasato.live.model.LiveModel;
import com.lorrenia.quasato.live.video.SMRecordingScheduler;
import com.lorrenia.quasato.live.video.preview.SMRecordingPreviewView;
import com.lorrenia.stvideosdk.core.camera.CameraErrorListener;
import com.lorrenia.stvideosdk.core.exception.STCameraException;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LivePreviewDelegate extends LiveRoomPage {
    /**
     * Receives the start of the broadcast and headset changes; release2 sets it to null, so later
     * receiver events skip the callback.
     */
    private Callback callback;
    /**
     * Set in inflateViews and cleared in release2, so it is null before inflation and after
     * release, hence the null checks around most uses.
     */
    private LiveRoomPrepareView prepareView;
    /**
     * These three are found only if the filter-level stub was present; updateFilterVisibility and
     * filterListener use bottomAreaLayout and filterLevelBar without null checks.
     */
    private View outsideArea;
    private LinearLayout bottomAreaLayout;
    private BubbleSeekBar filterLevelBar;
    /**
     * Handler that the prepare view passes in onCoverPick; crop results are sent to it as message
     * 3 carrying the cover path.
     */
    private LiveRoomPrepareView.PrepareHandler prepareHandler;
    private HeadphonePopupWindow headphonePopup;
    /**
     * False until startLive runs; it blocks a second start, keeps the beautify filter from
     * reappearing on camera resume, and gates the close event reported by filter panels.
     */
    private boolean live = false;
    /**
     * Set by registerHeadsetReceiver, so release2 only unregisters when startLive actually
     * registered the receiver.
     */
    private boolean receiverRegistered = false;
    /**
     * Seeded at registration from the sticky plug broadcast and AudioManager, then overwritten by
     * every plug broadcast.
     */
    private boolean headsetPlugged = false;
    /**
     * Starts true and flips on each camera switch request; it counts toggles rather than reading
     * the camera's real facing.
     */
    private boolean frontCamera = true;
    private HeadsetReceiver headsetReceiver;
    private SMRecordingScheduler videoManager;
    private SMRecordingPreviewView previewView;

    /**
     * The most recently opened filter panel; the level seek bar forwards user drags to it, and it
     * is not cleared when the panel closes.
     */
    private FilterDialogFragment filterFragment;
    private FilterDialogFragment.FilterSelectListener filterListener;
    /**
     * Lists handed back by filter panels of type 1 and 0; each is null until a panel of that type
     * has reported one, then passed to the next panel of that type.
     */
    private List<LiveFilterBean> beautyFilters;
    private List<LiveFilterBean> propFilters;
    /**
     * Last applied props item, passed to the next props panel and replaced only when applyMagic
     * gets past the PK check.
     */
    private int magicId;
    /**
     * Path returned by ImageUtils.openCamera, read when the camera result (request 2) comes back;
     * an empty string means no photo.
     */
    private String photoPath;

    public LivePreviewDelegate(Activity activity, LiveRoomInfoProvider roomInfo, Callback callback) {
        super(activity, roomInfo);
        this.callback = callback;
    }

    /**
     * Null before inflateViews has run and after release2.
     */
    public SMRecordingScheduler getVideoManager() {
        return videoManager;
    }

    /**
     * Closes both panels before the base pause.
     */
    @Override
    public void onPause() {
        dismissFilterPanel();
        dismissPropsPanel();
        super.onPause();
    }

    /**
     * Unregisters the headset receiver first, then stops encoding before stopping the recorder.
     * Queued handler messages are removed so no delayed camera opening runs after release. The
     * deactivate call pairs with the activate in inflateViews.
     */
    @Override
    public void release2() {
        unregisterHeadsetReceiver();
        if (videoManager != null) {
            videoManager.stopEncoding();
            videoManager.stop();
            videoManager = null;
        }
        if (prepareHandler != null) {
            prepareHandler.removeCallbacksAndMessages(null);
            prepareHandler = null;
        }
        if (prepareView != null) {
            prepareView.release();
            prepareView = null;
        }
        if (headphonePopup != null && headphonePopup.isShowing()) {
            headphonePopup.dismiss();
            headphonePopup = null;
        }
        callback = null;
        LiveRoomState.instance.deactivate();
        super.release2();
    }

    /**
     * Back-press handler that returns true when it consumed the press. Panels are only searched
     * while the back stack is non-empty, the filter panel before the props panel. With a filter
     * sub-panel open, the first back hides the sub-panel, the second pops the panel inclusively,
     * and the third goes to the prepare view.
     */
    public boolean closeTopLayer() {
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        if (manager.getBackStackEntryCount() != 0) {
            Fragment fragment = manager.findFragmentByTag(FilterDialogFragment.class.getSimpleName());
            if (fragment instanceof FilterDialogFragment) {
                if (!((FilterDialogFragment) fragment).hideSubPanelIfShown())
                    manager.popBackStack(FilterDialogFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                return true;
            }
            fragment = manager.findFragmentByTag(PropsDialogFragment.class.getSimpleName());
            if (fragment instanceof PropsDialogFragment) {
                manager.popBackStack(PropsDialogFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                return true;
            }
        }
        return prepareView != null && prepareView.handleBackPressed();
    }

    public boolean isLive2() {
        return live;
    }

    public boolean isHeadsetPlugged() {
        return headsetPlugged;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    /**
     * Each stub is inflated only if it can still be found; an inflated ViewStub replaces itself
     * with its layout, so a later lookup by the same id returns null. setupPreview needs
     * previewView and prepareView, which are found here.
     */
    public void inflateViews() {
        if (ActivityUtils.isFinishing(activity)) return;

        ViewStub stub = activity.findViewById(R.id.preview_surface_frame);
        if (stub != null) {
            View layout = stub.inflate();
            stub.setVisibility(View.VISIBLE);
            if (layout != null) {
                previewView = layout.findViewById(R.id.preview_surface);
                previewView.setVisibility(View.VISIBLE);
            }
        }

        stub = activity.findViewById(R.id.room_live_prepare_frame);
        if (stub != null) {
            View layout = stub.inflate();
            stub.setVisibility(View.VISIBLE);
            if (layout != null) {
                prepareView = layout.findViewById(R.id.room_live_prepare_view);
                prepareView.setVisibility(View.VISIBLE);
            }
        }

        stub = activity.findViewById(R.id.room_filter_level_frame);
        if (stub != null) {
            View layout = stub.inflate();
            stub.setVisibility(View.VISIBLE);
            if (layout != null) {
                bottomAreaLayout = layout.findViewById(R.id.ll_bottom_outside_area_performance);
                outsideArea = layout.findViewById(R.id.v_bottom_outside_area_performance);
                filterLevelBar = layout.findViewById(R.id.bsb_filter_level_performance);

                // Taps on the empty area above the bottom panel close any open filter or props
                // panel.
                outsideArea.setOnClickListener(this::onOutsideAreaClick);
                filterLevelBar.setOnProgressChangedListener(new BubbleSeekBar.ProgressListenerAdapter() {
                    @Override
                    public void onProgressChanged(BubbleSeekBar bar, int progress, float offset, boolean fromUser) {
                        super.onProgressChanged(bar, progress, offset, fromUser);
                        if (null != filterFragment && fromUser) {
                            filterFragment.onLevelChanged(progress / 100f);
                        }
                    }

                    @Override
                    public void onProgressFinished(BubbleSeekBar bar, int progress, float offset, boolean fromUser) {
                        super.onProgressFinished(bar, progress, offset, fromUser);
                        if (null != filterFragment && fromUser) {
                            filterFragment.onLevelChanged(progress / 100f);
                        }
                    }
                });
            }
        }

        setupPreview();
        //挂起音频推流，待主播确认开始直播才取消静音
        LiveRoomState.instance.setMuted(true);
        // Matched by deactivate in release2.
        LiveRoomState.instance.activate();
        GiftBackpackCache.INSTANCE.loadBackpack();
    }

    private void onOutsideAreaClick(View view) {
        dismissFilterPanel();
        dismissPropsPanel();
    }

    /**
     * Works only once per delegate because live is set before anything else can run again, and
     * only when room info exists. Audio is reset, the headset receiver is registered, and then the
     * stream is unmuted.
     */
    public void startLive() {
        if (ActivityUtils.isFinishing(activity)) return;
        if (!live && null != getRoomInfo()) {
            getRoomInfo().resetAudio();
            live = true;
            registerHeadsetReceiver();
            //启动音频推流
            LiveRoomState.instance.setMuted(false);
        }
    }

    private void setupPreview() {
        // The scheduler is given postPrepare as a callback, which reposts resumeCamera to the main
        // thread.
        videoManager = new SMRecordingScheduler(previewView, this::postPrepare);
        videoManager.setErrorListener(new CameraErrorListener() {
            @Override
            public void onStartFailed(STCameraException e) {
                // Start and preview failures go to the room message handler as message 96; switch and
                // flashlight failures only show a toast, built on the main thread because the
                // listener may run elsewhere.
                sendLiveMessage(96, e);
            }

            @Override
            public void onSwitchFailed(STCameraException e) {
                AndroidSchedulers.mainThread().scheduleDirect(() -> showSwitchFailedToast(e));
            }

            // Builds the localized message followed by "(code: N)" in an English locale, so digits
            // stay ASCII; for example, error code 5 gives the text plus "(code: 5)".
            private void showSwitchFailedToast(STCameraException e) {
                ToastUtils.show(ResourceUtils.getString3(R.string.live_preview_camera_switch_failed)
                        + String.format(Locale.ENGLISH, "(code: %d)", e.getErrorCode()));
            }

            @Override
            public void onPreviewFailed(STCameraException e) {
                sendLiveMessage(96, e);
            }

            @Override
            public void onFlashlightFailed(STCameraException e) {
                AndroidSchedulers.mainThread().scheduleDirect(() -> showFlashFailedToast(e));
            }

            private void showFlashFailedToast(STCameraException e) {
                ToastUtils.show(ResourceUtils.getString3(R.string.live_preview_flash_open_failed)
                        + String.format(Locale.ENGLISH, "(code: %d)", e.getErrorCode()));
            }
        });

        prepareView.setPrepareListener(new LiveRoomPrepareView.PrepareListener() {
            @Override
            public void onStartLive(LiveModel data, String roomId) {
                // Ignored once the activity is gone. Otherwise the listener is detached, so
                // onPrepared reaches the callback at most once per setup.
                if (activity == null || activity.isFinishing()) return;
                setLiveModel(data);
                prepareView.setVisibility(View.GONE);
                prepareView.setPrepareListener(null);
                if (callback != null) {
                    callback.onPrepared(data, roomId);
                }
            }

            @Override
            public void onCoverPick(int type, LiveRoomPrepareView.PrepareHandler handler) {
                prepareHandler = handler;
                if (type == 1 && videoManager != null) {
                    videoManager.stopPreview();
                    handler.postDelayed(() -> refreshPhotoPath(), 500);
                }
            }

            private void refreshPhotoPath() {
                // Stores an empty path when the activity is null, which onActivityResult treats as
                // no photo.
                photoPath = activity == null ? "" : ImageUtils.openCamera(activity);
            }

            @Override
            public void onClose() {
                if (!ActivityUtils.isFinishing(activity)) {
                    AppLogger.log(getClassName(), "activity finish by liveCreateDelegate onLivePrepareCancel");
                    activity.finish();
                }
            }

            @Override
            public void onCameraSwitch() {
                if (videoManager != null) {
                    videoManager.toggleMirror();
                }
                frontCamera = !frontCamera;
            }

            @Override
            public void onHdChanged(boolean hd) {

            }

            @Override
            public void onBeautify() {
                showFilterPanel(1, LiveFilterManager.getBeautyFilterType());
                EventLogger.getInstance().log("open_live", "beauty_btn", getSource(), null);
            }

            @Override
            public void onFilter() {
                showFilterPanel(0, LiveFilterManager.getStyleFilterType());
                EventLogger.getInstance().log("open_live", "filter_btn", getSource(), null);
            }
        });

        // Shared by every filter panel. Levels run 0..1 and are scaled to the 0..100 bar, so 0.4
        // becomes 40.
        filterListener = new FilterDialogFragment.FilterSelectListener() {
            @Override
            public void onFilterChangedWithSub(LiveFilterBean filterBean, int filterType, LiveFilterBean subBean) {
                // For beauty filters the chosen sub-item's level is applied to the recorder; other
                // types only move the bar.
                if (filterType == 1) {
                    LiveFilterManager.applyFilterLevel(videoManager, subBean);
                }
                filterLevelBar.setProgress(subBean.level * 100);
            }

            @Override
            public void onFilterChanged(LiveFilterBean bean, int filterType) {
                // Beauty and style filters are applied to the recorder by type; any other type
                // only updates the bar.
                if (filterType == 1) {
                    LiveFilterManager.applyBeautyFilter(videoManager, bean);
                } else if (filterType == 0) {
                    LiveFilterManager.applyStyleFilter(videoManager, bean);
                }
                filterLevelBar.setProgress(bean.level * 100);
            }
        };
    }

    /**
     * Reposts to the main thread so resumeCamera, which touches views and fragments, runs there
     * whatever thread invoked the callback.
     */
    private void postPrepare() {
        AndroidSchedulers.mainThread().scheduleDirect(this::resumeCamera);
    }

    /**
     * Reapplies the stored filters to the recorder and hands it to BottomFragment.instance. The
     * beautify filter is shown only before going live and while the activity is active.
     */
    private void resumeCamera() {
        if (videoManager != null) {
            //更新GLFilter
            LiveFilterManager.applyFilters(videoManager);
            BottomFragment.instance.setVideoView(videoManager);
        }
        if (!live && ActivityUtils.isActive(activity) && prepareView != null) {
            prepareView.showBeautifyFilter();
        }
    }

    /**
     * The seek bar is never visible without the bottom area: (true, false) shows the area without
     * the bar, and (false, anything) hides both.
     */
    private void updateFilterVisibility(boolean showPanel, boolean showSeekBar) {
        if (showPanel) {
            bottomAreaLayout.setVisibility(View.VISIBLE);
            filterLevelBar.setVisibility(showSeekBar ? View.VISIBLE : View.GONE);
        } else {
            bottomAreaLayout.setVisibility(View.GONE);
            filterLevelBar.setVisibility(View.GONE);
        }
    }


    /**
     * Opens the crop flow in ClipImageActivity with the fixed arguments shown; its result returns
     * through onActivityResult under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void cropImage(Uri sourceUri) {
        if (sourceUri == null || activity == null) return;
        CropImage.activity(sourceUri)
                .f(1, 1)
                .d(640, 640)
                .start(activity, ClipImageActivity.class);
    }

    /**
     * Reacts only to request 10 and only to the first permission's result; a grant opens the
     * camera and records the photo path.
     */
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (10 == requestCode && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                photoPath = ImageUtils.openCamera(activity);
            }
        }
    }

    /**
     * Cover flow: request 1 carries a picked image Uri, and request 2 means the camera wrote to
     * photoPath. Both go to cropImage, and the crop result's path goes to the prepare view as
     * message 3. Results other than RESULT_OK are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK != resultCode) return;
        switch (requestCode) {
            case 1:
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        cropImage(uri);
                    }
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(photoPath)) {
                    cropImage(FileUtils.getFileUri(photoPath));
                }
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                // Reached only with RESULT_OK; the cover path is dropped if no prepare handler has
                // been stored.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                String coverPath = result.f().getPath();
                if (prepareHandler != null) {
                    Message msg = new Message();
                    msg.obj = coverPath;
                    msg.what = 3;
                    prepareHandler.sendMessage(msg);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The base class handles the message first. 3016 opens props unless the PK preference is on,
     * in which case it only shows a toast. 3009 and 3011 open the beauty and style panels, and
     * 3010 closes both panels. Other codes are left to the base class.
     */
    @Override
    public void handleMessage2(Message msg) {
        super.handleMessage2(msg);
        int what = msg.what;
        switch (what) {
            case 3016:
                if (PkManager.Companion.getInstance().isPkPreferOn()) {
                    ToastUtils.show(R.string.live_pk_punishing_tip);
                    return;
                }
                showPropsPanel();
                EventLogger.getInstance().log("live_room", "props_btn", getSource(), null);
                break;
            case 3009:
                showFilterPanel(1, LiveFilterManager.getBeautyFilterType());
                EventLogger.getInstance().log("live_room", "beauty_btn", getSource(), null);
                break;
            case 3011:
                showFilterPanel(0, LiveFilterManager.getStyleFilterType());
                EventLogger.getInstance().log("live_room", "beauty_btn", getSource(), null);
                break;
            case 3010:
                dismissFilterPanel();
                dismissPropsPanel();
                break;
            default:
                break;
        }
    }

    /**
     * Only types 1 and 0 open a panel; any other type returns. Each call creates a new fragment
     * seeded with the cached list for that type, which may still be null. commitAllowingStateLoss
     * lets the transaction go through even after the activity's state is saved.
     */
    private void showFilterPanel(int filterType, int filterId) {
        if (ActivityUtils.isFinishing(activity)) return;
        List<LiveFilterBean> filters;
        if (filterType == 1) {
            filters = beautyFilters;
        } else if (filterType == 0) {
            filters = propFilters;
        } else {
            return;
        }
        filterFragment = FilterDialogFragment.newInstance(filters, filterId, filterType);
        filterFragment.setPanelListener(new FilterDialogFragment.FilterPanelListener() {
            @Override
            public void onSubPanelToggled(boolean isShowing) {
                updateFilterVisibility(true, isShowing);
            }

            @Override
            public void onAdjustableChanged(boolean adjustable) {
                if (prepareView != null) {
                    prepareView.hideBottomButtons();
                }
                updateFilterVisibility(true, adjustable);
            }

            @Override
            public void onFilterListReady(List<LiveFilterBean> filters, int type) {
                if (type == 1) {
                    beautyFilters = filters;
                } else if (type == 0) {
                    propFilters = filters;
                }
                if (prepareView != null) {
                    prepareView.showBottomButtons();
                }
                updateFilterVisibility(false, false);
                if (activity != null && live) {
                    LiveFilterManager.reportFilterEvent(getSource(), "close_beautify_dialog");
                }
            }
        });
        filterFragment.setSelectListener(filterListener);
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fade_up_in, R.anim.fade_down_out, R.anim.fade_up_in, R.anim.fade_down_out)
                .add(R.id.bottom_control_lyt, filterFragment, FilterDialogFragment.class.getSimpleName())
                .addToBackStack(FilterDialogFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    /**
     * Finds the panel by its tag and does nothing when none is attached; activity must be a
     * FragmentActivity.
     */
    private void dismissFilterPanel() {
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(FilterDialogFragment.class.getSimpleName());
        if (fragment instanceof FilterDialogFragment)
            ((FilterDialogFragment) fragment).dismiss();
    }

    /**
     * Opens a props panel seeded with the last applied item, using the same tag and back-stack
     * scheme as the filter panel. While it shows, the bottom area is visible without the seek bar.
     */
    private void showPropsPanel() {
        if (ActivityUtils.isFinishing(activity)) return;
        PropsDialogFragment fragment = PropsDialogFragment.createInstance(magicId);
        fragment.setDismissListener(new PropsDialogFragment.PropsDialogListener() {
            @Override
            public void onShow2() {
                if (prepareView != null) {
                    prepareView.hideBottomButtons();
                }
                updateFilterVisibility(true, false);
            }

            @Override
            public void onHide() {
                if (prepareView != null) {
                    prepareView.showBottomButtons();
                }
                updateFilterVisibility(false, false);
            }
        });
        fragment.setPropsSelectListener((item, filterShader) -> applyMagic(item, filterShader));
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fade_up_in, R.anim.fade_down_out, R.anim.fade_up_in, R.anim.fade_down_out)
                .add(R.id.bottom_control_lyt, fragment, PropsDialogFragment.class.getSimpleName())
                .addToBackStack(PropsDialogFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    /**
     * While the PK preference is on, nothing is stored, applied or tracked beyond the toast.
     * Otherwise the item id is kept for the next panel, its shader goes to the recorder, and a
     * magic_mask event records the id.
     */
    private void applyMagic(int item, String filterShader) {
        if (PkManager.Companion.getInstance().isPkPreferOn()) {
            ToastUtils.show(R.string.live_pk_punishing_tip);
            return;
        }
        magicId = item;
        if (videoManager != null) {
            videoManager.applyFilter(filterShader);
        }

        Map<String, Object> params = new HashMap<>();
        params.put("magic_id", item);
        trackEvent("live_room", "magic_mask", params);
    }

    private void dismissPropsPanel() {
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(PropsDialogFragment.class.getSimpleName());
        if (fragment instanceof PropsDialogFragment)
            ((PropsDialogFragment) fragment).dismiss();
    }

    /**
     * registerReceiver returns the last sticky plug broadcast, if there is one; a "state" above 0
     * means plugged. The result is ORed with AudioManager, so sticky state 1 gives true, and no
     * sticky intent plus no wired headset gives false.
     */
    private void registerHeadsetReceiver() {
        if (activity == null) return;
        headsetReceiver = new HeadsetReceiver();
        IntentFilter headsetFilter = new IntentFilter();
        headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        headsetFilter.setPriority(Integer.MAX_VALUE);
        Intent headset = null;
        try {
            headset = activity.registerReceiver(headsetReceiver, headsetFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (headset != null) {
            if (headset.hasExtra("state")) {
                headsetPlugged = headset.getIntExtra("state", 0) > 0;
            }
        }
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        headsetPlugged = headsetPlugged || audioManager.isWiredHeadsetOn();
        receiverRegistered = true;
    }

    /**
     * Does nothing unless the receiver was registered; headsetReceiver is cleared even if
     * unregistering throws.
     */
    private void unregisterHeadsetReceiver() {
        if (receiverRegistered) {
            try {
                activity.unregisterReceiver(headsetReceiver);
                receiverRegistered = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            headsetReceiver = null;
        }
    }

    /**
     * The popup and its listener are created once and reused; showing is skipped while it is
     * already visible.
     */
    public void showHeadphonePopup(View anchor) {
        if (headphonePopup == null) {
            headphonePopup = new HeadphonePopupWindow(activity);
            headphonePopup.setEarBackListener(this::onHeadsetChanged);
        }
        if (!headphonePopup.isShowing()) {
            headphonePopup.showAt(anchor);
        }
    }

    /**
     * Ear-back toggle from the popup: monitoring data is reset, then the new setting is stored.
     * The stream is muted only when a headset is plugged and ear-back is enabled, so plugged and
     * enabled gives true and unplugged gives false.
     */
    private void onHeadsetChanged(boolean isEnable) {
        RecordDataUtils.getInstance().reset();
        RecordDataUtils.getInstance().setMonitoring(isEnable);
        if (getRoomInfo() != null) {
            getRoomInfo().setMuteState(headsetPlugged && isEnable);
        }
    }

    /**
     * onPrepared fires from the prepare view's start action, after which that listener is
     * detached; onHeadsetStateChanged fires on each plug broadcast once startLive has registered
     * the receiver.
     */
    public interface Callback {
        /**
         * 开始直播
         */
        void onPrepared(LiveModel data, String roomId);

        /**
         * 耳机插入状态变化
         */
        void onHeadsetStateChanged(boolean headsetOn);
    }

    /**
     * Headset plug receiver. It is usable only when a headset is plugged, monitoring is on and the
     * host is not playing. For example, plugged with monitoring on while the host plays gives
     * false, which closes the popup. The controller's play state follows the plug, and it is muted
     * only when plugged, monitoring and ear-back all hold.
     */
    private class HeadsetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts arriving while the activity is finishing are ignored.
            if (ActivityUtils.isFinishing(activity)) return;
            String action = intent.getAction();
            if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                headsetPlugged = intent.getIntExtra("state", 0) > 0;
                boolean playing = getHost() != null && getHost().isPlaying();
                boolean availableHeadset = headsetPlugged && RecordDataUtils.getInstance().isMonitoring() && !playing;

                if (callback != null) {
                    callback.onHeadsetStateChanged(availableHeadset);
                }
                if (!availableHeadset && headphonePopup != null && headphonePopup.isShowing()) {
                    headphonePopup.dismiss();
                }
                LiveStreamController controller = getRoomInfo();
                if (controller != null) {
                    controller.setPlayState(headsetPlugged);
                    controller.setMuteState(headsetPlugged && RecordDataUtils.getInstance().isMonitoring()
                            && RecordDataUtils.getInstance().isEarBackEnabled());
                }
            }
        }
    }
}
