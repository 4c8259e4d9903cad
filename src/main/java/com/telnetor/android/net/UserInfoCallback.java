package com.telnetor.android.net;

import com.telnetor.android.ui.my.bean.UserInfoBean;

/**
 * The result of a UserInfoTask: the user as the server saved it, or a failure.
 */
public interface UserInfoCallback {
    void onSuccess(UserInfoBean userInfo);

    void onFailure();
}
