/*
 * Runs a login handshake over a gateway connection. When the connection reports it is connected, a
 * session request is sent and a 15-second timer is armed on the main looper. A parsed reply
 * supplies a device id, which is stored in the config and marks the session logged in. An error
 * reply, a connection error or the timer ends the attempt, and the outcome goes to the event
 * listener. The flags loginInProgress and loggedIn are shared by the connection callbacks, the
 * timer and the public success and failure methods.
 */
package com.lorrenia.framework.smgateway.connection;

import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.InvalidProtocolBufferException;
import com.tencent.bugly.crashreport.CrashReport;
import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.smgateway.GatewayConfig;
import com.lorrenia.framework.smgateway.SmGateway;
import com.lorrenia.framework.smgateway.SMGateway;
import com.lorrenia.framework.smgateway.callback.GatewayEventListener;
import com.lorrenia.framework.smgateway.callback.TimedCallback;
import com.lorrenia.framework.smgateway.chat.CharMessages;
import com.lorrenia.framework.smgateway.exception.GatewayCommonException;
import com.lorrenia.framework.smgateway.protocol.GatewayPacket;
import com.lorrenia.framework.utils.DeviceIdUtils;
import com.lorrenia.framework.utils.DeviceUtils2;
import com.lorrenia.log.AppLogger;

/**
 * 作用：登录状态更新
 */
public class LoginController {

    /**
     * Login deadline in milliseconds (15 * 1000 = 15000); used both as the post delay and as the
     * elapsed-time threshold in checkTimeout.
     */
    private static final long LOGIN_TIMEOUT = 15 * 1000;

    private Handler handler;
    private Runnable timeoutTask;
    private SmGateway connection;
    private GatewayConfig loginConfig;
    private GatewayEventListener loginCallback;

    /**
     * Set in startLogin and cleared by onLoginSuccess or abortLogin; while set, a repeated
     * onConnected does not send a second request.
     */
    private boolean loginInProgress;
    private boolean loggedIn = false;
    /**
     * Wall-clock start of the current attempt; reset to 0 on success and on abort.
     */
    private long loginStartTime;

    public LoginController(GatewayConfig loginConfig, SmGateway connection, GatewayEventListener Callback) {
        this.loginInProgress = false;
        this.loginConfig = loginConfig;
        this.connection = connection;
        this.loginCallback = Callback;
        setupConnection();
    }

    /**
     * Called from the constructor, so handler and timeoutTask exist before the listener is
     * registered and before startLogin or the error path can use them.
     */
    private void setupConnection() {
        // Timeout checks run on the main thread whichever thread delivers the connection events.
        handler = new Handler(Looper.getMainLooper());
        timeoutTask = this::checkTimeout;

        // 连接成功后登录，连接出错时中止登录
        connection.addListener(new SmGateway.StateListener() {
            @Override
            public void onConnected() {
                startLogin();
            }

            @Override
            public void onError(int code, Throwable throwable) {
                // Without this removal, the timer could still run after abortLogin and report a
                // timeout failure on top of the warning.
                if (handler != null) {
                    handler.removeCallbacks(timeoutTask);
                }
                abortLogin(2, "socket disconnect");
            }
        });
    }

    public void cancelTimeout() {
        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
        }
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Runs on each connection; the listener's onConnected is reported before the request goes out.
     */
    private void startLogin() {
        // 已经在登录了就跳过
        if (loginInProgress) {
            return;
        }
        // 获取开始登录的时间戳
        loginStartTime = System.currentTimeMillis();
        loginInProgress = true;
        // 这里已经连接成功
        loginCallback.onConnected();
        // 设置超时任务
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, LOGIN_TIMEOUT);

        // 发送登录请求
        GatewayPacket packet = GatewayPacket.createEmpty();
        packet.flags = 0x1000102;

        CharMessages.Info info = CharMessages.Info.newBuilder()
                .build();
        CharMessages.SessionInfo2 sessionInfo = CharMessages.SessionInfo2.newBuilder()
                .setProfile(info)
                .setCount(loginConfig.timeout)
                .setName(loginConfig.deviceId)
                .setTimestamp(SMGateway.generateId())
                .setTitle(DeviceIdUtils.getDeviceId())
                .setDescription(loginConfig.token)
                .setUrl(AppConfig.INSTANCE.getAppName())
                .setNote(DeviceUtils2.getChannel())
                .setLevel(2)
                .build();
        SMGateway.log("login params built");
        // The timestamp, count and title fields are logged under the labels uid, appversion and
        // deviceId, while the token and session slots print "***".
        AppLogger.info("SMGateway", "login params [ uid: %d, token: %s, appversion: %d, deviceId: %s, session: %s]", sessionInfo.getTimestamp(), "***", sessionInfo.getCount(), sessionInfo.getTitle(), "***");
        packet.body = sessionInfo.toByteArray();
        packet.bodyLength = packet.body.length;
        // The request body is the serialized SessionInfo2 sent with flag 0x1000102; the callback
        // below decides between success and failure.
        connection.send(sessionInfo.toByteArray(), 0x1000102, new TimedCallback() {
            @Override
            public void onData(byte[] data, int timeToRespond) {
                String deviceId = "";
                // If parsing fails, the exception goes to the crash service, deviceId stays "" and
                // onLoginSuccess still runs with that empty value.
                try {
                    CharMessages.WrappedResult response = CharMessages.WrappedResult.parseFrom(data);
                    deviceId = response.getMessage();
                } catch (InvalidProtocolBufferException e) {
                    CrashReport.postCatchedException(new GatewayCommonException("loginResp", e));
                }
                onLoginSuccess(deviceId);
            }

            @Override
            public void onError(int code, String info) {
                onLoginFailure();
            }
        });
    }

    /**
     * Example: started at t=1000 and run at t=16001 gives timeSpent 15001 > 15000, so the timeout
     * is reported unless the login has already succeeded.
     */
    private void checkTimeout() {
        long timeSpent = System.currentTimeMillis() - loginStartTime;
        if ((loginInProgress || !loggedIn) && timeSpent > LOGIN_TIMEOUT) {
            SMGateway.log("login time out");
            // Reports failure code 2 to the listener, then abortLogin sends warning code 3 and
            // clears the state.
            loginCallback.onFailure(2, "login time out");
            abortLogin(3, "login time out");
        }
    }

    /**
     * Shared reset for connection errors and timeouts; it clears all three state fields before
     * calling the listener's onWarning.
     */
    private void abortLogin(int errCode, String errMsg) {
        this.loggedIn = false;
        this.loginInProgress = false;
        this.loginStartTime = 0;
        this.loginCallback.onWarning(errCode, errMsg);
    }

    /**
     * 后端登录接口返回设备ID，已经成功连接
     */
    public void onLoginSuccess(String deviceId) {
        loggedIn = true;
        loginInProgress = false;
        loginStartTime = 0;
        loginConfig.deviceId = deviceId;

        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
        }

        loginCallback.onMessage(deviceId);
    }

    /**
     * Cancels the timer and reports code 3; loginInProgress and loggedIn keep their values.
     */
    public void onLoginFailure() {
        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
        }
        loginCallback.onFailure(3, "login fail");
    }

}
