/*
 * Before any work, every environment-variable action is gated on API 21, the level at which
 * android.system.Os appeared. The view setup reads the current environment into the QUIC info text
 * and the disable checkbox. The stream-type switch goes out only after a burst of rapid taps,
 * counted in clickCount and lastClickTime. The DNS settings are rebuilt from the text field each
 * time the DNS button or the forceAkamai checkbox is tapped. refreshDebugInfo shows fields of
 * LiveRoomState's live model and consumes BottomFragment's pending message.
 */
package com.lorrenia.livelib.room.dialog;

import android.app.Activity;
import android.os.Build;
import android.system.Os;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.room.delegate.BottomFragment;
import com.lorrenia.livelib.room.sdk.StreamTypeSupport;
import com.lorrenia.quasato.live.state.LiveRoomState;
import com.lorrenia.quasato.live.model.LiveModel;

import java.util.List;

/**
 * Developer dialog for a live room. It switches the stream type and camera filter through
 * BottomFragment and changes QUIC and DNS settings by writing process environment variables.
 */
public class LiveDebugDialog extends LiveBaseDialog implements View.OnClickListener {
    private static final String LOG_TAG = LiveDebugDialog.class.getSimpleName();
    /**
     * Static, so it keeps its value across dialog instances in the process. initViews restores it
     * into the checkbox, and applyDnsHack rewrites it.
     */
    private static boolean forceAkamai = false;
    private TextView debugMsgView;
    private CheckBox quicDisabledCheckBox;
    private final String segReplaceDomainKey = "KAX_SEG_REPLACE_DOMAIN";
    /**
     * applyDnsHack writes this as the redirect target when forceAkamai is unchecked.
     */
    private final String proxyUrl = "https://livequic.example/proxy";
    /**
     * applyDnsHack writes this as the redirect target when forceAkamai is checked.
     */
    private final String quicUrl = "https://fk-live-quic.example";
    private RadioGroup streamTypeGroup;
    private View switchCameraFilterButton;
    private View switchStreamTypeButton;
    private RadioButton cameraDisabledRadio;
    private CheckBox akamaiCheckBox;
    private TextView dnsTextView;
    private RadioButton hardwareEncodeRadio;
    private RadioButton softwareEncodeRadio;
    private TextView quicInfoView;

    public LiveDebugDialog(Activity activity) {
        super(activity);
    }

    @Override // com.lorrenia.livelib.room.dialog.LiveBaseDialog
    public int getLayoutRes() {
        return R.layout.dialog_live_room_debug;
    }

    @Override // com.lorrenia.livelib.room.dialog.LiveBaseDialog
    public void initWindowViews(Window dialogWindow) {
        initViews(dialogWindow);
        refreshDebugInfo();
    }

    public int getGravity() {
        return -1;
    }

    @Override // com.lorrenia.livelib.room.dialog.LiveBaseDialog
    public int getDialogHeight() {
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the dialog is as tall as its content.
        return -2;
    }

    @Override // com.lorrenia.livelib.room.dialog.LiveBaseDialog
    public boolean isCancelable() {
        return true;
    }

    /**
     * Binds the views, wires the listeners, adds one radio button per supported stream type and
     * loads the current QUIC state from the environment.
     */
    private void initViews(Window dialogWindow) {
        this.switchStreamTypeButton = dialogWindow.findViewById(R.id.btn_switch_stream_type);
        this.switchCameraFilterButton = dialogWindow.findViewById(R.id.btn_switch_camera_filter);
        this.debugMsgView = (TextView) dialogWindow.findViewById(R.id.text_debug_msg);
        this.streamTypeGroup = (RadioGroup) dialogWindow.findViewById(R.id.radio_group_stream_type);
        this.cameraDisabledRadio = (RadioButton) dialogWindow.findViewById(R.id.radio_group_camera_disabled);
        this.hardwareEncodeRadio = (RadioButton) dialogWindow.findViewById(R.id.hardware_encode);
        this.softwareEncodeRadio = (RadioButton) dialogWindow.findViewById(R.id.software_encode);
        this.quicInfoView = (TextView) dialogWindow.findViewById(R.id.quic_info_txt);
        this.quicDisabledCheckBox = (CheckBox) dialogWindow.findViewById(R.id.quic_disabled_checkbox);
        this.dnsTextView = (TextView) dialogWindow.findViewById(R.id.live_stream_dns_text);
        this.akamaiCheckBox = (CheckBox) dialogWindow.findViewById(R.id.force_use_akamai_checkbox);
        View dnsHackButton = dialogWindow.findViewById(R.id.live_stream_dns_hack_btn);
        // Below API 21 the DNS button and checkbox are disabled, because the Os environment calls
        // are unavailable.
        if (Build.VERSION.SDK_INT >= 21) {
            dnsHackButton.setOnClickListener(this);
            this.akamaiCheckBox.setOnClickListener(this);
            this.akamaiCheckBox.setChecked(forceAkamai);
        } else {
            dnsHackButton.setEnabled(false);
            this.akamaiCheckBox.setEnabled(false);
        }
        // The radios are added after any children the layout already holds. getSelectedStreamType
        // casts every child to RadioButton.
        if (this.streamTypeGroup != null) {
            if (this.switchStreamTypeButton != null) {
                this.switchStreamTypeButton.setOnClickListener(this);
            }
            List<String> streamTypes = StreamTypeSupport.INSTANCE.getAllSupportedTypes();
            for (int i = 0; i < streamTypes.size(); i++) {
                String type = streamTypes.get(i);
                RadioButton radioButton = new RadioButton(dialogWindow.getContext());
                RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(-2, -2);
                radioButton.setPadding(5, 5, 5, 5);
                radioButton.setText(type);
                this.streamTypeGroup.addView(radioButton, param);
            }
        }
        // In room mode one the camera section is hidden (8 is View.GONE). Otherwise the beauty
        // state is queried, and the filter button is wired.
        if (LiveRoomState.instance.isRoomModeOne()) {
            dialogWindow.findViewById(R.id.camera_config_frame).setVisibility(8);
        } else {
            BottomFragment.instance.sendBeautyQuery();
            this.switchCameraFilterButton.setOnClickListener(this);
        }
        // Below API 21 the text stays "quic info not found". An unset variable reads as null, so
        // altsvc can show "null".
        if (this.quicInfoView != null) {
            String info = "quic info not found";
            if (Build.VERSION.SDK_INT >= 21) {
                String usedQuic = Os.getenv("KAX_SEG_QUIC_USED");
                if (!TextUtils.isEmpty(usedQuic)) {
                    info = "Use QUIC: " + usedQuic;
                } else {
                    info = "Use QUIC: no";
                }
                info = info + "\n, altsvc: " + Os.getenv("KAX_SEG_QUIC_ALT");
            }
            this.quicInfoView.setText(info);
        }
        // The checkbox starts unchecked and disabled. It is enabled only on API 21+, and checked
        // only when KAX_SEG_QUIC_DISABLED is exactly "1".
        CheckBox checkBox = this.quicDisabledCheckBox;
        if (checkBox != null) {
            checkBox.setChecked(false);
            this.quicDisabledCheckBox.setEnabled(false);
            if (Build.VERSION.SDK_INT >= 21) {
                this.quicDisabledCheckBox.setEnabled(true);
                String disabled = Os.getenv("KAX_SEG_QUIC_DISABLED");
                if (!TextUtils.isEmpty(disabled) && disabled.equals("1")) {
                    this.quicDisabledCheckBox.setChecked(true);
                }
                this.quicDisabledCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public void onClick(View view) {
                        boolean isDisabled = LiveDebugDialog.this.quicDisabledCheckBox.isChecked();
                        try {
                            // Writes "1" or "0" and overwrites any existing value. A failure is
                            // only logged, and the checkbox keeps its new state.
                            Os.setenv("KAX_SEG_QUIC_DISABLED", isDisabled ? "1" : "0", true);
                            LogUtils.warn("[QUIC]force live quic disabled: " + isDisabled);
                        } catch (Exception ex) {
                            LogUtils.warn("[QUIC]force live quic disabled error," + ex);
                        }
                    }
                });
            }
        }
    }

    /**
     * Together these gate the stream switch. lastClickTime starts at construction, so a tap within
     * a second of opening already counts as rapid.
     */
    private int clickCount = 0;
    private long lastClickTime = System.currentTimeMillis();

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (v.getId() == R.id.btn_switch_stream_type) {
            String streamType = getSelectedStreamType();
            LogUtils.warn(LOG_TAG, "force to switch stream type:" + streamType);
            if (!TextUtils.isEmpty(streamType)) {
                // Trace: a tap after a pause of 1000 ms or more resets the count to 0, and each of
                // the next taps under a second apart adds one. The seventh tap in such a run
                // reaches 6, which passes the check.
                if (System.currentTimeMillis() - this.lastClickTime < 1000) {
                    this.clickCount++;
                } else {
                    this.clickCount = 0;
                }
                this.lastClickTime = System.currentTimeMillis();
                // the switch only fires after several rapid clicks
                if (this.clickCount > 5) {
                    LogUtils.warn(LOG_TAG, "force to switch stream type -->" + streamType);
                    // The button is disabled once the switch is sent, so it fires at most once per
                    // dialog instance.
                    this.switchStreamTypeButton.setEnabled(false);
                    // 0 when the hardware radio is checked or absent, otherwise 1.
                    int disableMcu = (this.hardwareEncodeRadio == null || this.hardwareEncodeRadio.isChecked()) ? 0 : 1;
                    BottomFragment.instance.sendStreamConfig(streamType, disableMcu);
                }
            }
        } else if (v.getId() == R.id.btn_switch_camera_filter) {
            if (this.cameraDisabledRadio == null) {
                return;
            }
            // Sends the radio's checked state and then disables the button, so it can be used once
            // per dialog.
            BottomFragment.instance.setDisableCamera(this.cameraDisabledRadio.isChecked());
            this.switchCameraFilterButton.setEnabled(false);
        } else if (v.getId() == R.id.live_stream_dns_hack_btn) {
            applyDnsHack();
        } else if (v.getId() == R.id.force_use_akamai_checkbox) {
            // Tapping the checkbox re-applies the settings with the current text, so its new state
            // takes effect at once.
            applyDnsHack();
        }
    }

    /**
     * First clears both KAX_DNS_ keys and KAX_SEG_REPLACE_DOMAIN. Empty text, or text starting
     * with "##", stops there and resets forceAkamai. Text starting with a single "#" sets the
     * redirect with an empty DNS value. Any other text is stored as is under the key for the
     * chosen host.
     */
    private void applyDnsHack() {
        if (Build.VERSION.SDK_INT >= 21) {
            // "" + getText() turns the CharSequence into a String before trimming.
            String newDns = ("" + this.dnsTextView.getText()).trim();
            try {
                Os.unsetenv("KAX_DNS_fk-live-quic.example");
                Os.unsetenv("KAX_DNS_livequic.example");
                Os.unsetenv("KAX_SEG_REPLACE_DOMAIN");
            } catch (Exception e) {
            }
            if (TextUtils.isEmpty(newDns) || newDns.startsWith("##")) {
                forceAkamai = false;
                this.akamaiCheckBox.setChecked(false);
                try {
                    LogUtils.warn("[QUIC] clear all hack flag");
                    return;
                } catch (Exception ex) {
                    return;
                }
            }
            forceAkamai = this.akamaiCheckBox.isChecked();
            String redictUrl = forceAkamai ? quicUrl : proxyUrl;
            // The key's host part matches the redirect chosen above, so both switch together with
            // the checkbox.
            String resoveDns = "KAX_DNS_" + (forceAkamai ? "fk-live-quic.example" : "livequic.example");
            if (newDns.startsWith("#")) {
                newDns = "";
            }
            try {
                Os.setenv("KAX_SEG_REPLACE_DOMAIN", redictUrl, true);
                Os.setenv(resoveDns, newDns, true);
                LogUtils.warn("[QUIC] set live dns hack, redirect:" + redictUrl + ",resoveDns:" + resoveDns + "->" + newDns);
            } catch (Exception ex2) {
                LogUtils.warn("[QUIC]set live dns hack error," + ex2);
            }
        }
    }

    /**
     * Returns the text of the first checked child. Returns null when the group is missing or
     * nothing is checked.
     */
    private String getSelectedStreamType() {
        if (this.streamTypeGroup == null) {
            return null;
        }
        int radioCount = this.streamTypeGroup.getChildCount();
        for (int i = 0; i < radioCount; i++) {
            RadioButton button = (RadioButton) this.streamTypeGroup.getChildAt(i);
            if (button != null && button.isChecked()) {
                return "" + button.getText();
            }
        }
        return null;
    }

    /**
     * liveModel must be non-null here. Room mode one lists the encoder settings and push URL.
     * Other modes list peer info and BottomFragment.message, which is then cleared so each message
     * is shown once.
     */
    private void refreshDebugInfo() {
        if (this.debugMsgView == null) {
            return;
        }
        LiveModel liveModel = LiveRoomState.instance.getLiveModel();
        String creatorId = LiveRoomState.instance.getCreatorUid();
        String liveId = "" + LiveRoomState.instance.getLiveId();
        String rtcType = liveModel.rtc_type;
        String streamType = liveModel.stream_type;
        String pushUrl = liveModel.pushURL;
        StringBuilder debugMsgBuilder = new StringBuilder();
        debugMsgBuilder.append("creatorId:" + creatorId + "\n");
        debugMsgBuilder.append("liveId:" + liveId + "\n");
        debugMsgBuilder.append("rtc_type:" + rtcType + "\n");
        debugMsgBuilder.append("stream_type:" + streamType + "\n");
        if (LiveRoomState.instance.isRoomModeOne()) {
            debugMsgBuilder.append("size:" + liveModel.outputWidth + "x" + liveModel.outputHeight + "\n");
            debugMsgBuilder.append("audioEncBitRate:" + liveModel.audioEncBitRate + "\n");
            debugMsgBuilder.append("videoEncStrategy:" + liveModel.videoEncStrategy + "(0:硬编,1:软编)\n");
            debugMsgBuilder.append("hdVideoEncStrategy:" + liveModel.hdVideoEncStrategy + "(0:硬编,1:软编)\n");
            debugMsgBuilder.append("videoHwEncBitrateMode:" + liveModel.videoHwEncBitrateMode + "(0:VBR, 1:CBR)\n");
            debugMsgBuilder.append("pushURL:" + pushUrl + "\n");
        } else {
            debugMsgBuilder.append("url:" + liveModel.creatorPeerInfo + "\n");
            debugMsgBuilder.append(BottomFragment.instance.message + "\n");
            BottomFragment.instance.message = "";
        }
        this.debugMsgView.setText(debugMsgBuilder);
        // videoEncStrategy 0 checks the hardware radio. Any other value checks the software radio.
        if (this.hardwareEncodeRadio != null) {
            this.hardwareEncodeRadio.setChecked(liveModel.videoEncStrategy == 0);
        }
        if (this.softwareEncodeRadio != null) {
            this.softwareEncodeRadio.setChecked(!(liveModel.videoEncStrategy == 0));
        }
    }
}
