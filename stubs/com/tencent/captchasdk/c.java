// Stand-in for Tencent's captcha SDK, renamed TCaptchaPopupListener (com.tencent.captchasdk.c):
// told the captcha service's JSON answer.
package com.tencent.captchasdk;

import org.json.JSONObject;

public interface c {
    void f(JSONObject result);
}
