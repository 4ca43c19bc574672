// Stand-in for Tencent COS, renamed CosXmlService (com.tencent.cos.xml.f). Tencent's object storage
// is a host this machine lacks: the service keeps its config and credential provider, and an upload
// through it to any place but an HTTP address (see int_.q) fails as the network would, with a
// POOR_NETWORK client error.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.qcloud.core.do_.QCloudCredentialProvider;

public class f {
    final c config;
    final QCloudCredentialProvider credentialProvider;

    public f(Context context, c config, QCloudCredentialProvider credentialProvider) {
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    public CosXmlClientException unreachable() {
        return new CosXmlClientException(com.tencent.cos.xml.do_.f.POOR_NETWORK.getCode(),
                "no COS service on this machine (region " + config.region + ")");
    }
}
