package com.lorrenia.quasato.publish.upload.cos;

import android.text.TextUtils;

import com.tencent.qcloud.core.common.QCloudClientException;
import com.tencent.qcloud.core.do_.QCloudCredentialProvider;
import com.tencent.qcloud.core.do_.QCloudCredentials;
import com.tencent.qcloud.core.do_.u;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.quasato.bean.CosCredentialBean;
import com.lorrenia.quasato.common.AppPreferences;

/**
 * The COS service's credential provider for recording uploads: the temporary keys that the last
 * upload credential fetch stored in AppPreferences, signed from the server's sign start time.
 */
public class CredentialStore implements QCloudCredentialProvider {
    private long signStartTime;
    private QCloudCredentials credentials;

    public CredentialStore(long signStartTime) {
        this.signStartTime = signStartTime;
    }

    public void setSignStartTime(long signStartTime) {
        this.signStartTime = signStartTime;
    }

    /** The stored credential, or null when none has been fetched. */
    public static CosCredentialBean load() {
        String credentialJson = AppPreferences.getInstance().getCosCredential();
        if (TextUtils.isEmpty(credentialJson)) {
            return null;
        }
        return JsonUtils.fromJson(credentialJson, CosCredentialBean.class);
    }

    @Override
    public synchronized QCloudCredentials getCredentials() throws QCloudClientException {
        if (credentials == null) {
            refresh();
        }
        return credentials;
    }

    @Override
    public synchronized void refresh() throws QCloudClientException {
        CosCredentialBean bean = load();
        if (bean == null) {
            throw new QCloudClientException("no COS credential stored");
        }
        credentials = new u(bean.tmpSecretId, bean.tmpSecretKey, bean.sessionToken, signStartTime, bean.expiredTime);
    }
}
