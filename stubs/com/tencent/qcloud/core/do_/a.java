// Stand-in for Tencent Cloud's core SDK, renamed QCloudLifecycleCredentials
// (com.tencent.qcloud.core.do_.a): credentials that are valid for a span of time.
package com.tencent.qcloud.core.do_;

public interface a extends QCloudCredentials {
}
