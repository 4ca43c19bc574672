// Stand-in for Tencent Cloud's core SDK auth package (renamed com.tencent.qcloud.core.do_):
// QCloudCredentials, the keys that sign requests. The app never names this type.
package com.tencent.qcloud.core.do_;

public interface QCloudCredentials {
}
