// Stand-in for Tencent Cloud's core SDK auth package (renamed com.tencent.qcloud.core.do_):
// QCloudCredentialProvider, which a COS service asks for the keys that sign its requests. The app's
// credential providers implement it; the app never names this type itself.
package com.tencent.qcloud.core.do_;

import com.tencent.qcloud.core.common.QCloudClientException;

public interface QCloudCredentialProvider {
    QCloudCredentials getCredentials() throws QCloudClientException;

    void refresh() throws QCloudClientException;
}
