// Stand-in for Tencent's captcha SDK, renamed TCaptchaDialog (com.tencent.captchasdk.f). The real
// dialog shows Tencent's web captcha, a host this machine lacks: this dialog shows only its title
// and never verifies, so the listener is not told of a pass.
package com.tencent.captchasdk;

import android.app.Dialog;
import android.content.Context;

public class f extends Dialog {
    public f(Context context, String appId, c listener, String params) {
        super(context);
        setTitle("Captcha");
        setCancelable(true);
    }
}
