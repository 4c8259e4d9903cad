// Stand-in for the Tencent captcha SDK (com.tencent.captchasdk; not served): its web captcha service cannot be
// had here, so the dialog answers as the SDK does when the captcha fails to load (ret -1001).
package com.tencent.captchasdk;

import org.json.JSONObject;

public interface TCaptchaVerifyListener {

    void onVerifyCallback(JSONObject result);
}
