/*
 * Static helpers for the recording flow: a string-array resource lookup, a check of enabled audio
 * effects from AudioEffectManager, integer arithmetic over a duration and a start/end range,
 * MaterialDialog prompts, feedback and share text, a remote-configured hardware acceleration
 * decision and rotation mapping. Each dialog method builds and shows its dialog in one call with
 * pink buttons, and those taking a callback attach it to the positive button only. Apart from the
 * log tag, no state is shared, so the methods can be called in any order.
 */
package com.lorrenia.baserecord.util;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;
import com.google.gson.reflect.TypeToken;
import com.lorrenia.baserecord.R;
import com.lorrenia.framework.utils.DeviceUtils2;
import com.lorrenia.framework.utils.DeviceUtils3;
import com.lorrenia.framework.utils.Gsons;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.date.DateFormat2;
import com.lorrenia.framework.utils.date.DateFormatUtils;
import com.lorrenia.framework.prefs.RemoteConfigManager;
import com.lorrenia.quasato.audio.StreamConfig;
import com.lorrenia.quasato.audio.effect.EffectType;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.quasato.general.recorder.config.AudioEffectManager;

import java.util.ArrayList;
import java.util.List;

public class RecordUtils {
    /**
     * Log tag used by isHwAccEnabled when it reports a disabled device or a config failure.
     */
    private static final String tag = RecordUtils.class.getSimpleName();

    /**
     * Linear scan with case-sensitive equals; an empty array gives false, and so does a null name
     * as long as the array entries are non-null.
     */
    public static boolean containsFilter(String name) {
        String[] names = ResourceUtils.getStringArray2(R.array.baserecord_record_vip_filters);
        for (String s : names) {
            if (s.equals(name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * True as soon as any valid config is both enabled and sourced from the given type, compared
     * by reference; disabled configs never count.
     */
    public static boolean isAudioPlaying(EffectType effectType) {
        List<StreamConfig> configs = AudioEffectManager.getInstance().getValidEffects();
        for (StreamConfig c : configs) {
            if (c.isEnabled() && c.getSource() == effectType) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts buckets of 8 units plus one and divides the duration by that count, truncating:
     * duration 1000, start 0, end 80 gives 80/8+1 = 11 and a step of 90. A range difference from
     * -15 to -8 makes the divisor 0 and throws ArithmeticException.
     */
    public static int calcSampleStep(int duration, int start, int end) {
        return duration / ((end - start) / 8 + 1);
    }

    /**
     * 1000/125 is the constant 8, so the divisor is the range length plus 8; multiplying first can
     * overflow int for large values. Example: a 20, duration 1000, start 0, end 80 gives
     * 60*1000/88 = 681 after truncation.
     */
    public static int calcScaledValue(int a, int duration, int start, int end) {
        return (end - a) * duration / ((end - start) + (1000 / 125));
    }

    //网络弱断开提示
    public static void showNetworkErrorDialog(Activity activity, MaterialDialog.SingleButtonCallback callback) {
        // Content and confirm label are resolved to strings first, whereas the cancel label is
        // passed as a resource id for the builder to resolve.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.content(ResourceUtils.getString3(R.string.recorderlib_publish_network_error_tips));
        builder.negativeText(R.string.Cancel);
        builder.negativeColor(ResourceUtils.getColor2(R.color.follow_bt_pink));
        builder.positiveText(ResourceUtils.getString3(R.string.recorderlib_dialog_ok));
        builder.positiveColor(ResourceUtils.getColor2(R.color.follow_bt_pink));
        builder.onPositive(callback);
        // This dialog alone makes this extra cancelable(true) call before being shown. The other
        // dialogs leave it out.
        builder.cancelable(true);
        builder.show();
    }

    //退出歌词选择时的提示
    public static void showLyricExitDialog(Activity activity, MaterialDialog.SingleButtonCallback callback) {
        // The callback runs only on yes; cancel has no handler set here.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.content(R.string.recorderlib_record_dialog_select_lyric_exit_text);
        builder.positiveText(R.string.recorderlib_recording_dialog_yes);
        builder.negativeText(R.string.recorderlib_dialog_cancel);
        builder.positiveColor(ResourceUtils.getColor2(R.color.follow_bt_pink));
        builder.negativeColor(ResourceUtils.getColor2(R.color.follow_bt_pink));
        builder.onPositive(callback);
        builder.show();
    }

    //提前结束时的提示
    public static void showFinishEarlyDialog(Activity activity, MaterialDialog.SingleButtonCallback callback) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.content(R.string.recorderlib_record_dialog_finish_early_text);
        builder.positiveText(R.string.recorderlib_recording_dialog_yes);
        builder.negativeText(R.string.recorderlib_recording_dialog_no);
        builder.positiveColor(ResourceUtils.getColor2(R.color.follow_bt_pink));
        builder.negativeColor(ResourceUtils.getColor2(R.color.follow_bt_pink));
        builder.onPositive(callback);
        builder.show();
    }

    //录制时长过短的提示
    public static void showTooShortDialog(Activity activity, int maxDur, MaterialDialog.SingleButtonCallback callback) {
        // maxDur is substituted into the message, so the string resource needs a matching format
        // placeholder.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.content(ResourceUtils.getFormattedString(R.string.recorderlib_record_dialog_too_short_text, maxDur));
        builder.positiveText(R.string.recorderlib_recording_dialog_yes);
        builder.negativeText(R.string.recorderlib_recording_dialog_no);
        builder.positiveColor(ResourceUtils.getColor2(R.color.follow_bt_pink));
        builder.negativeColor(ResourceUtils.getColor2(R.color.follow_bt_pink));
        builder.onPositive(callback);
        builder.show();
    }

    //合唱邀请逻辑-提前退出提示语
    public static void showCollabInviteDialog(Activity activity, MaterialDialog.SingleButtonCallback callback) {
        // Positive is labelled exit and negative continue, so the callback fires when the user
        // chooses to leave.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.content(R.string.recorderlib_record_dialog_collab_invite_too_short_text);
        builder.positiveText(R.string.recorderlib_recording_dialog_exit);
        builder.negativeText(R.string.recording_dialog_continue);
        builder.positiveColor(ResourceUtils.getColor2(R.color.follow_bt_pink));
        builder.negativeColor(ResourceUtils.getColor2(R.color.follow_bt_pink));
        builder.onPositive(callback);
        builder.show();
    }

    //保存成功的提示
    public static void showSaveSuccessTip(Activity activity, String saveType) {
        // Reports success with a toast rather than a dialog, so no button or callback is involved.
        ToastUtils.show(ResourceUtils.getString3(R.string.capturelib_saved_success));
    }

    //保存失败的提示，确定后重新保存
    public static void showSaveFailedDialog(Activity activity, MaterialDialog.SingleButtonCallback callback) {
        // Retry is the positive button, so the callback is where the caller repeats the save.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.content(R.string.saved_failed);
        builder.positiveText(R.string.retry);
        builder.negativeText(R.string.recorderlib_dialog_cancel);
        builder.positiveColor(ResourceUtils.getColor2(R.color.follow_bt_pink));
        builder.negativeColor(ResourceUtils.getColor2(R.color.follow_bt_pink));
        builder.onPositive(callback);
        builder.show();
    }

    /**
     * The only button just dismisses the dialog; the caller gets no notification when it closes.
     */
    public static void showMessageDialog(Activity activity, String message) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.content(message);
        builder.positiveText(ResourceUtils.getString3(R.string.recorderlib_ok));
        builder.positiveColor(ResourceUtils.getColor2(R.color.follow_bt_pink));
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    //没有歌词的反馈
    private static String buildNoLyricsFeedback() {
        // Fixed order: feedback text, device model, "-", OS version tag, "-", app name, then
        // channel with no separator before it.
        StringBuilder sb = new StringBuilder();
        sb.append(ResourceUtils.getString3(R.string.recorderlib_sm_song_no_lyrics_feedback));
        sb.append(DeviceUtils3.getDeviceModel());
        sb.append("-");
        sb.append(DeviceUtils2.getOsVersionTag());
        sb.append("-");
        sb.append(ResourceUtils.getString3(R.string.app_name));
        sb.append(DeviceUtils2.getChannel());
        return sb.toString();
    }

    /**
     * Produces up to three dash-prefixed lines (title, singer, feedback), a blank line and an
     * indented timestamp. A null bean skips the first two lines; an exception stops appending, is
     * printed, and the partial text is still returned.
     */
    public static String buildShareText(SMMediaBean bean) {
        StringBuilder sb = new StringBuilder();
        try {
            if (bean != null) {
                sb.append("- ").append(bean.getSong().title).append("\n");
                sb.append("- ").append(bean.getSongerName()).append("\n");
            }
            sb.append("- ").append(buildNoLyricsFeedback()).append("\n\n");
            sb.append("        ").append(DateFormatUtils.formatDate(System.currentTimeMillis(), DateFormat2.YYYY_MM_DD_HH_MM));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //内容为空时只返回反馈信息
        if (TextUtils.isEmpty(sb)) {
            // Applies only when nothing was appended before an exception.
            sb.append(buildNoLyricsFeedback());
        }
        return sb.toString();
    }

    /**
     * Below API 27 (O_MR1) the result is always true. Otherwise it is false only when the remote
     * flag is on and the current model is in the remote JSON list; any exception is logged
     * verbosely and also yields true.
     */
    public static boolean isHwAccEnabled() {
        // enabled in default
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            return true;
        }

        try {
            boolean isOpen = RemoteConfigManager.INSTANCE.getBoolean("record_hw_acc_strategy");
            if (isOpen) {
                String jsonTxt = RemoteConfigManager.INSTANCE.getString("record_hw_acc_disable_devices");
                List<String> devices = Gsons.getGson().fromJson(jsonTxt, new TypeToken<ArrayList<String>>() {
                }.getType());
                String currentDevice = Build.MODEL;
                // Only the model is lowercased, so list entries must be lowercase: model "XY-1"
                // matches entry "xy-1" but not "XY-1". A null list, as Gson returns for empty
                // JSON, keeps acceleration on.
                if (devices != null && devices.contains(currentDevice.toLowerCase())) {
                    LogUtils.warn(tag, "disable hw acc device: " + currentDevice);
                    return false;
                }
            }
        } catch (Exception e) {
            LogUtils.verbose(tag, "get Config error: " + e.getMessage());
        }

        return true;
    }

    /**
     * 2 maps to 90 and 3 to -90; every other value, including the 1 and 4 accepted by
     * isUprightRotation, maps to 0.
     */
    public static int rotationToDegrees(int rotation) {
        switch (rotation) {
            case 2:
                return 90;
            case 3:
                return -90;
            default:
                return 0;
        }
    }

    /**
     * True only for 1 and 4; 2 and 3, which rotationToDegrees turns into 90 and -90, are false.
     */
    public static boolean isUprightRotation(int rotation) {
        return rotation == 1 || rotation == 4;
    }
}
